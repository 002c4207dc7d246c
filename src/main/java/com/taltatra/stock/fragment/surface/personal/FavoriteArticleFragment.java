/*
 * Reuses HomeNewsContentFragment as it is, adding no members of its own.
 */
package com.taltatra.stock.fragment.surface.personal;

import com.taltatra.stock.fragment.surface.home.HomeNewsContentFragment;

public class FavoriteArticleFragment extends HomeNewsContentFragment{
}

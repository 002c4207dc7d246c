/*
 * Shows favorite news rows exactly as NewsListAdapter binds them, adding only a constructor that
 * passes the context and list through.
 */
package com.taltatra.stock.adapter;

import android.content.Context;

import com.taltatra.stock.bean.NewsBean;

import java.util.ArrayList;

/**
 * 收藏新闻列表适配器，沿用新闻列表适配器的显示方式
 */
public class FavoritesAdapter extends NewsListAdapter {
    public FavoritesAdapter(Context context, ArrayList<NewsBean> datas) {
        super(context, datas);
    }


}

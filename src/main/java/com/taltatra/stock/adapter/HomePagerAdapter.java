/*
 * Serves pages from a fixed list of fragments that already exist, by position. The list order is
 * the page order, and the page count is the list size.
 */
package com.taltatra.stock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 主页ViewPager的适配器，三个页面分别是首页、投票、VIP精选
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> datas;

    public HomePagerAdapter(FragmentManager fm, ArrayList<Fragment> datas) {
        super(fm);
        this.datas = datas;
    }

    @Override
    public Fragment getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }
}

/*
 * Pages through a fixed list of ready-made ImageViews. Each page object is the list's own view: it
 * is added to the container when the page is shown and removed when dropped, which is why
 * isViewFromObject compares by identity.
 */
package com.taltatra.stock.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 首页头部广告图片ViewPager的适配器
 */
public class HeadNewsAdapter extends PagerAdapter {
    private ArrayList<ImageView> datas;

    public HeadNewsAdapter(ArrayList<ImageView> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same ImageView is added again whenever its page is recreated, which works only
        // because destroyItem has already removed it from the container.
        container.addView(datas.get(position));
        return datas.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

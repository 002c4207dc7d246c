/*
 * Base list adapter that keeps the context, a LayoutInflater built from it and the caller's data
 * list. Count and item lookup read that list directly, and item ids equal positions, so subclasses
 * only have to supply getView.
 */
package com.taltatra.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器的父类，持有数据列表与布局填充器，子类只需实现 getView
 */
public abstract class BasicAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<T> datas;

    public BasicAdapter(Context context, ArrayList<T> datas) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The list is stored as given, not copied, so later changes the caller makes to it are
        // what the adapter shows; a null list makes getCount throw.
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

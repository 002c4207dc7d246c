/*
 * Grid adapter for icon-and-title cells: it inflates home_item only when no recycled cell is
 * given, then sets the image from the GridBeans drawable resource id and the text from its title.
 */
package com.taltatra.stock.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatra.stock.R;
import com.taltatra.stock.bean.GridBeans;

import java.util.ArrayList;

/**
 * 首页与VIP精选九宫格的适配器：每项显示图标和标题
 */
public class HomeContentAdapter extends BasicAdapter<GridBeans> {

    public HomeContentAdapter(Context context, ArrayList<GridBeans> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its old content until rebound, but both the image and the title
        // are set on every call, so nothing from an earlier item stays.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_item, parent, false);
        }
        GridBeans data = datas.get(position);
        ((ImageView) convertView.findViewById(R.id.home_lable)).setImageResource(data.getImage());
        ((TextView) convertView.findViewById(R.id.home_title)).setText(data.getTitle());
        return convertView;
    }
}

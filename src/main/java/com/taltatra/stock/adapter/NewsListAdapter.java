/*
 * List adapter for news rows. A row is inflated once and tagged with a ViewHolder that caches its
 * three TextViews. Each bind then fills in the title, the content rendered from HTML, and one line
 * that joins the add time and the view count.
 */
package com.taltatra.stock.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatra.stock.R;
import com.taltatra.stock.bean.NewsBean;

import java.util.ArrayList;

/**
 * 新闻列表ListView适配器类
 */
public class NewsListAdapter extends BasicAdapter<NewsBean> {

    public NewsListAdapter(Context context, ArrayList<NewsBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_item, parent, false);
            // The holder is made only when the row is first inflated, and reused rows get it back
            // from the tag, so findViewById runs once per row view.
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        NewsBean data = datas.get(position);
        holder.title.setText(data.getTitle());
        holder.text.setText(Html.fromHtml(data.getContent()));
        holder.addTimeAndViews.setText(data.getAddtime() + "　浏览：" + data.getViews());
        return convertView;
    }

    private class ViewHolder {
        private TextView title;
        private TextView text;
        private TextView addTimeAndViews;

        public ViewHolder(View layout) {
            title = (TextView) layout.findViewById(R.id.news_tv_title);
            text = (TextView) layout.findViewById(R.id.news_tv_text);
            addTimeAndViews = (TextView) layout.findViewById(R.id.news_tv_time_and_views);
        }
    }
}

/*
 * Binds NewsBean items into news_item rows for a ListView and keeps each row's views in a
 * ViewHolder stored as the row's tag. While AppLogin.vip is zero or negative, the title and body
 * are replaced by fixed VIP-only notices. The add time is shown in red for every row in both
 * cases.
 */
package com.taltatra.stock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatra.stock.AppLogin;
import com.taltatra.stock.R;
import com.taltatra.stock.bean.NewsBean;

import java.util.ArrayList;

/**
 * 精选新闻ListView适配器类，非VIP用户只显示提示文字
 */
public class ChoicenessNewsAdapter extends BasicAdapter<NewsBean> {

    public ChoicenessNewsAdapter(Context context, ArrayList<NewsBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only a new row is inflated and given a holder. A recycled row already carries its holder
        // in the tag, which the cast below relies on.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Any vip value of 0 or below counts as non-VIP. For example, vip 0 shows the notice texts
        // and vip 1 shows the item's own title and content.
        if (AppLogin.vip <= 0) {
            holder.text.setText("鉴于消息具有较高价值性，内部消息只供VIP会员访问。只有VIP会员才能阅读此消息。");
            holder.title.setText("*****该内容属于VIP会员专享资料*****");
        } else {
            holder.title.setText(datas.get(position).getTitle());
            holder.text.setText(datas.get(position).getContent());
        }
        String time=datas.get(position).getAddtime();
        holder.addTimeAndViews.setText(time);
        holder.addTimeAndViews.setTextColor(Color.RED);
        return convertView;
    }


    /**
     * Caches the three TextViews so findViewById runs once per inflated row rather than on every
     * bind.
     */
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

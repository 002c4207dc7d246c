/*
 * Reply holder that pairs a status code with a list of NewsBean. getAllItems hands out that same
 * list (null if it was never set), and getID is always 0.
 */
package com.taltatra.stock.bean;

import java.util.ArrayList;

public class NewsListBean implements ItemsInterface<NewsBean> {
    private static final long serialVersionUID = -2140516935735371318L;
    private int code;
    private ArrayList<NewsBean> news;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<NewsBean> getNews() {
        return news;
    }

    public void setNews(ArrayList<NewsBean> news) {
        this.news = news;
    }

    @Override
    public ArrayList<NewsBean> getAllItems() {
        return news;
    }

    @Override
    public int getID() {
        return 0;
    }
}

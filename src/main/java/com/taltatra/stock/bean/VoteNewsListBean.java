/*
 * Response holder for a code and a list of vote items. getAllItems returns the same news list the
 * setter stored, so generic ItemsInterface callers get it directly. getID is fixed at 0.
 */
package com.taltatra.stock.bean;

import java.util.ArrayList;

public class VoteNewsListBean implements  ItemsInterface<VoteNewsBean>{
    private static final long serialVersionUID = 801160077609330243L;
    private int code;
    private ArrayList<VoteNewsBean> news;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<VoteNewsBean> getNews() {
        return news;
    }

    public void setNews(ArrayList<VoteNewsBean> news) {
        this.news = news;
    }

    @Override
    public ArrayList<VoteNewsBean> getAllItems() {
        return news;
    }

    @Override
    public int getID() {
        return 0;
    }
}

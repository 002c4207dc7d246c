/*
 * One news item: id, title, HTML content, add time text and view count, all filled through
 * setters. As an ItemsInterface element it reports its own id through getID, but it holds no list
 * of items.
 */
package com.taltatra.stock.bean;

import java.util.ArrayList;

public class NewsBean implements ItemsInterface<NewsBean> {
    private static final long serialVersionUID = 3605232493540180221L;
    private int id;
    private String title;
    private String content;
    private String addtime;
    private int views;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    /**
     * Always throws UnsupportedOperationException, so only list holders such as NewsListBean may
     * be asked for items.
     */
    @Override
    public ArrayList<NewsBean> getAllItems() {
        throw new UnsupportedOperationException("此类型对象不支持调用此方法");
    }

    /**
     * Returns the same field as getId.
     */
    @Override
    public int getID() {
        return id;
    }
}

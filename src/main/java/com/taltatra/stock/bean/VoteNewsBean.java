/*
 * One vote topic: id, title, content, yes and no counts, and a result value, each with a getter
 * and a setter. Like NewsBean it is an item, not a list holder: getID returns the id, and
 * getAllItems always throws UnsupportedOperationException.
 */
package com.taltatra.stock.bean;

import java.util.ArrayList;

public class VoteNewsBean implements ItemsInterface<VoteNewsBean> {
    private static final long serialVersionUID = -6383349000582367127L;
    private int id;
    private String title;
    private String content;
    /**
     * The yes and no counts and the result are stored as given; nothing here derives one from
     * another.
     */
    private int yes;
    private int no;
    private int result;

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

    public int getYes() {
        return yes;
    }

    public void setYes(int yes) {
        this.yes = yes;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public ArrayList<VoteNewsBean> getAllItems() {
        throw new UnsupportedOperationException("此类型对象不支持调用此方法");
    }

    @Override
    public int getID() {
        return id;
    }
}

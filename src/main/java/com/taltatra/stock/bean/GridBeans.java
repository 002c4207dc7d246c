/*
 * Immutable grid cell data: a drawable resource id and a title, set once in the constructor.
 */
package com.taltatra.stock.bean;

/**
 * 九宫格（GridView）中一个内容项目：图标与标题
 */
public class GridBeans {
    private int image;
    private String title;

    public GridBeans(int image, String title) {
        this.image = image;
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}

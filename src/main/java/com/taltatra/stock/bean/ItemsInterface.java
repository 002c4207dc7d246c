package com.taltatra.stock.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 本类主要用于描述从服务器中获取的JSON数据的形式
 * @param <T> 元素类型
 */
public interface ItemsInterface<T> extends Serializable {
    /**
     * 获取一个ArrayList对象，它的元素类型为T
     * @return 元素列表
     */
    public ArrayList<T> getAllItems();

    /**
     * 获取此对象的ID
     * @return json object id
     */
    public int getID();
}

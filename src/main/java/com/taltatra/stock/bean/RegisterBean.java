/*
 * Carries only the integer code from a response. Both ItemsInterface methods throw
 * UnsupportedOperationException, so this bean must not go where items or an id are read.
 */
package com.taltatra.stock.bean;

import java.util.ArrayList;

public class RegisterBean implements ItemsInterface<RegisterBean>{
    private static final long serialVersionUID = -4570782648319256503L;
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public ArrayList<RegisterBean> getAllItems() {
        throw new UnsupportedOperationException("此类型对象不支持调用此方法");
    }

    @Override
    public int getID() {
        throw new UnsupportedOperationException("此类型对象不支持调用此方法");
    }
}

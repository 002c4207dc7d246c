/*
 * Holder for a reply that carries a status code and a coin amount, each with a getter and a
 * setter.
 */
package com.taltatra.stock.bean;

public class ShareBean {
    private int code;
    private int money;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}

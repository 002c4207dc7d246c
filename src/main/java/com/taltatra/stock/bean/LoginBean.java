/*
 * Mutable holder for a login reply with a status code, user id, phone, coin balance, vip flag and
 * vip end time. Every field has a getter and a setter, which is the shape fastjson's parseObject
 * fills.
 */
package com.taltatra.stock.bean;

public class LoginBean {
    private int code;
    private int id;
    private String phone;
    private int money;
    private int vip;
    /**
     * The end time is kept as the server's text, and nothing here parses it.
     */
    private String endtime;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}

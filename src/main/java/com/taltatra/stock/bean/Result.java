/*
 * Plain holder for a response code and an end-time string, filled through its setters, with no
 * logic of its own.
 */
package com.taltatra.stock.bean;

public class Result {
    int code;
    String endTime;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTiem) {
        this.endTime = endTiem;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}

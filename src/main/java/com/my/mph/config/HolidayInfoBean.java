/*
 * Holds one holiday entry; the list builder gives each date its own bean, so an index repeats once
 * per year shown, as the list tests expect.
 */
package com.my.mph.config;

/**
 * One holiday: its index, title, description and type, and the time of one of its dates.
 */
public class HolidayInfoBean {

    private String index;
    private String title;
    private String desc;
    private String type;
    /**
     * Milliseconds of the date; the constructor leaves it 0 until setDatetime is called.
     */
    private long datetime;

    public HolidayInfoBean(String index, String title, String desc, String type) {
        this.index = index;
        this.title = title;
        this.desc = desc;
        this.type = type;
    }

    public String getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }
}

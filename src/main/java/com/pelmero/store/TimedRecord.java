package com.pelmero.store;

import android.content.ContentValues;

import java.util.Date;

public class TimedRecord
        implements Comparable<TimedRecord> {
    private int order;
    private String path;
    private String time;// 时间戳
    private String content;
    private String name;



    /**
     * 构建时间列信息
     */
    public static ContentValues buildDateValues() {
        ContentValues values = new ContentValues();
        Date date = new Date();
        values.put("date", String.valueOf(date.getTime()));
        return values;
    }

    public int getOrder() {
        return order;
    }

    public String getPath() {
        return path;
    }

    public String getContent() {
        return content;
    }
    public String getName() {
        return name;
    }


    public void setOrder(int order) {
        this.order = order;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public int compareTo(TimedRecord other) {
        Date date = new Date(Long.parseLong(this.time));
        Date otherDate = new Date(Long.parseLong(other.time));
        return date.compareTo(otherDate);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

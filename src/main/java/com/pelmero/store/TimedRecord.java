/*
 * Holds an id, name, phone and password together with a timestamp string, and sorts records oldest
 * first by that timestamp.
 */
package com.pelmero.store;

import android.content.ContentValues;

import java.util.Date;

public class TimedRecord
        implements Comparable<TimedRecord> {
    private int id;
    private String password;
    /**
     * Epoch milliseconds as decimal text, the same form buildDateValues writes, and the value
     * compareTo parses.
     */
    private String date;// 时间戳
    private String phone;
    private String name;



    /**
     * 构建时间列信息
     */
    public static ContentValues buildDateValues() {
        ContentValues values = new ContentValues();
        Date date = new Date();
        // Stores the current time in milliseconds, as text, under the key date.
        values.put("date", String.valueOf(date.getTime()));
        return values;
    }

    public int getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }
    public String getName() {
        return name;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public int compareTo(TimedRecord other) {
        // Long.parseLong throws if either date is null or not numeric, so both records need
        // setDate first. Smaller values sort first, so "1000" comes before "2000".
        Date thisDate = new Date(Long.parseLong(this.date));
        Date otherDate = new Date(Long.parseLong(other.date));
        return thisDate.compareTo(otherDate);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

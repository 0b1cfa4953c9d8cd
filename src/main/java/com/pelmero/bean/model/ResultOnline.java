/*
 * Model for an online-time check result, adding three values to ResponseBean; left unset, the ints
 * stay 0 and offline stays false.
 */
package com.pelmero.bean.model;

public class ResultOnline extends ResponseBean {

    // 累计在线时长
    private int onlinetime;
    // 用户年龄
    private int age;
    // 是否下线
    private boolean offline;

    public int getAge() {
        return age;
    }

    public int getOnlinetime() {
        return onlinetime;
    }

    /**
     * Returns false unless setOffline(true) was called.
     */
    public boolean isOffline() {
        return offline;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setOnlinetime(int onlinetime) {
        this.onlinetime = onlinetime;
    }
}

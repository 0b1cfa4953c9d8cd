package com.pelmero.bean.model;

/**
 * Commission reply: the amount earned through shares.
 */
public class ResultCommission extends ResponseBean {

    /**
     * The amount is held as text and is not parsed into a number here.
     */
    private String amount;

    public String getAmount() {
        return amount;
    }
}

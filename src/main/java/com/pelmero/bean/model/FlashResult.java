/*
 * Plain holder for a response made of an integer charge status, a string code and message, and a
 * nested DataBean with a mobile name and a trade number. Callers fill it through the setters and
 * read it back through the getters, and nothing here checks or links the values.
 */
package com.pelmero.bean.model;

public class FlashResult {
    private int chargeStatus;
    private String code;
    private DataBean data;
    private String message;

    public int getChargeStatus() {
        return chargeStatus;
    }

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static, so it can be built without a FlashResult instance; the outer data field stays null
     * until setData is called.
     */
    public static class DataBean {
        private String mobileName;
        private String tradeNo;

        public String getMobileName() {
            return mobileName;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public void setMobileName(String mobileName) {
            this.mobileName = mobileName;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }
    }
}

/*
 * Parameters for placing an order. On top of ParamsBase they carry the order id, amount, product,
 * character and server ids, a session, callback info and a nested DeviceInfo block of device and
 * ad identifiers. No constructor presets ostype or productId, so a caller must set both. The
 * amount is a string and is not checked here.
 */
package com.pelmero.bean.model;

public class ParamsOrder extends ParamsBase {
    private String callbackInfo;
    private String charId;
    /**
     * Spelled the same as ParamsCheckOrder's cporderid, while OrderParams names it cpOrderId; code
     * that copies between them maps the field by hand.
     */
    private String cporderid;
    /**
     * This is the nested ParamsOrder.DeviceInfo, not com.pelmero.device.DeviceInfo, which this
     * file does not import.
     */
    private DeviceInfo deviceInfo;
    private String money;
    private String ostype;
    private String productId;
    private String productname;
    private String serverId;
    private String sessionid;

    /**
     * Each field is an independent string with a getter and a setter. None is filled
     * automatically, so a caller must copy in the device's imei, mac or OS version before calling
     * setDeviceInfo.
     */
    public static class DeviceInfo {
        private String ad_appid;
        private String ad_uid;
        private String adrid;
        private String de_appid;
        private String de_uid;
        private String ga_appid;
        private String imei;
        private String mac;
        private String osversion;

        public String getAd_appid() {
            return this.ad_appid;
        }

        public String getAd_uid() {
            return this.ad_uid;
        }

        public String getAdrid() {
            return this.adrid;
        }

        public String getDe_appid() {
            return this.de_appid;
        }

        public String getDe_uid() {
            return this.de_uid;
        }

        public String getGa_appid() {
            return this.ga_appid;
        }

        public String getImei() {
            return this.imei;
        }

        public String getMac() {
            return this.mac;
        }

        public String getOsversion() {
            return this.osversion;
        }

        public void setAd_appid(String ad_appid) {
            this.ad_appid = ad_appid;
        }

        public void setAd_uid(String ad_uid) {
            this.ad_uid = ad_uid;
        }

        public void setAdrid(String adrid) {
            this.adrid = adrid;
        }

        public void setDe_appid(String de_appid) {
            this.de_appid = de_appid;
        }

        public void setDe_uid(String de_uid) {
            this.de_uid = de_uid;
        }

        public void setGa_appid(String ga_appid) {
            this.ga_appid = ga_appid;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setOsversion(String osversion) {
            this.osversion = osversion;
        }
    }

    /**
     * Returned as stored; unlike OrderParams.getCallback, there is no fallback value when it is
     * empty.
     */
    public String getCallbackInfo() {
        return this.callbackInfo;
    }

    public String getCharId() {
        return this.charId;
    }

    public String getCporderid() {
        return this.cporderid;
    }

    /**
     * Returns the nested holder, which stays null unless setDeviceInfo was called.
     */
    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public String getMoney() {
        return this.money;
    }

    /**
     * No default here: ParamsInit and ParamsShare preset their OS or platform field to "and", but
     * this ostype stays null until set.
     */
    public String getOstype() {
        return this.ostype;
    }

    /**
     * Also null until set, because this class does not read DeviceInfo.getAppId() as several
     * sibling classes do.
     */
    public String getProductId() {
        return this.productId;
    }

    public String getProductname() {
        return this.productname;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getSessionid() {
        return this.sessionid;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setCharId(String charId) {
        this.charId = charId;
    }

    public void setCporderid(String cporderid) {
        this.cporderid = cporderid;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}

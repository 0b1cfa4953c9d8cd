/*
 * Plain mutable holder for the string values of one statistics record: device details, locale,
 * user and channel names, order and event fields. Each field starts null except two, which get
 * values when the object is created. Callers fill the rest through the setters in any order.
 * Nothing here checks or converts a value, so formatting is left to whoever sets it.
 */
package com.pelmero.bean.model;

import com.pelmero.device.DeviceInfo;

public class ParamsStatistical {
    private String androidId;
    private String advertisingId;
    /**
     * Fixed at "Android" for every instance; the class gives this field neither a getter nor a
     * setter, so nothing here can read or change it.
     */
    private String platform = "Android";
    /**
     * Evaluated once per instance as part of construction, so creating any ParamsStatistical calls
     * DeviceInfo.getInstance(). An instance keeps the app id it read then, even if DeviceInfo
     * later reports a different one, unless setProductId replaces it.
     */
    private String productId = DeviceInfo.getInstance().getAppId();
    private String productName;
    private String network;
    private String ime1;
    private String ime2;
    /**
     * Stored as text like every other field here; the class gives no meaning to its values and
     * does no boolean conversion.
     */
    private String isDevice;

    private String deviceType;
    private String deviceId;
    private String operator;
    private String remark;
    private String deviceScreen;
    private String osVersion;
    private String country;
    private String lang;
    private String langCode;

    private String userName;
    private String uid;
    private String cpChannelName;
    private String dynamicChannelName;

    private String deviceModel;
    private String address;
    private String mac;
    /**
     * Amount and battery level are kept as strings, so a numeric value must be turned into text by
     * the caller before it is set.
     */
    private String amount;
    private String charId;
    private String batteryLevel;
    private String orderId;
    private String cpOrderId;
    /**
     * Text here, while ResultStatistical holds its eventType as an int; any conversion between the
     * two happens outside these classes.
     */
    private String eventType;


    public String getAddress() {
        return address;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getAmount() {
        return amount;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public String getCharId() {
        return charId;
    }

    public String getCountry() {
        return country;
    }

    public String getCpChannelName() {
        return cpChannelName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceScreen() {
        return deviceScreen;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDynamicChannelName() {
        return dynamicChannelName;
    }

    public String getEventType() {
        return eventType;
    }

    public String getIme1() {
        return ime1;
    }

    public String getIme2() {
        return ime2;
    }

    public String getIsDevice() {
        return isDevice;
    }

    public String getLang() {
        return lang;
    }

    public String getLangCode() {
        return langCode;
    }

    public String getMac() {
        return mac;
    }

    public String getNetwork() {
        return network;
    }

    public String getOperator() {
        return operator;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Returns the DeviceInfo app id captured at construction, or whatever setProductId last
     * stored, including null.
     */
    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRemark() {
        return remark;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setCharId(String charId) {
        this.charId = charId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCpChannelName(String cpChannelName) {
        this.cpChannelName = cpChannelName;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceScreen(String deviceScreen) {
        this.deviceScreen = deviceScreen;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDynamicChannelName(String dynamicChannelName) {
        this.dynamicChannelName = dynamicChannelName;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setIme1(String ime1) {
        this.ime1 = ime1;
    }

    public void setIme2(String ime2) {
        this.ime2 = ime2;
    }

    public void setIsDevice(String isDevice) {
        this.isDevice = isDevice;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Overrides the value taken from DeviceInfo at construction; passing null clears it.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Like the other setters, stores the argument as given, with no trimming or null check.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
}

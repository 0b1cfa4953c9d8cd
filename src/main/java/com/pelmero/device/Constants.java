/*
 * Process-wide settings and flags held in public static fields. None are final, so any code can
 * read or overwrite them at run time. They cover login and pay request codes, analytics switches,
 * the channel id, a network error message, preference file and key names, session flags such as
 * online and login state, UI switches and the server endpoints.
 */
package com.pelmero.device;

public class Constants {
    public static int requestCodeLogin = 20185;
    public static int requestCodePay = 20186;

    public static boolean isTalkingDataCpaOn;

    public static boolean isDataEyeOn;
    public static boolean isTalkingDataGaOn;
    public static boolean isUmengOn;

    /**
     * Empty by default. Once it is non-empty, DeviceInfo.getMetaData returns it for SDK_CHANNEL_ID
     * in place of the manifest value.
     */
    public static String channelId = "";
    public static String networkErrorMessage = "系统错误，请大退和检查网络";
    public static boolean isOnline;
    public static boolean loginState;
    public static boolean gameState;
    public static String prefName = "htwxsdk";
    public static String xmlPurchaseName = "xml_purchase";
    public static String xmlConstantName = "xml_constant";
    public static String wxUsernameKey = "wx_username";
    public static String wxCodeKey = "wx_code";
    public static String wxOpenidKey = "wx_openid";
    public static String wxUnionidKey = "wx_unionid";
    //充值订单号
    public static String orderIdKey = "order_id";
    public static long lastTime;
    public static int counter;
    public static boolean isOneKeyLoginAvailable = true;
    public static String onlineTimeKey = "onlinetime";
    public static boolean isFloatViewShowing;
    public static boolean showLoginAfterLogout = true;
    public static boolean autoLoginTried;
    /**
     * Set from the saved-account list when login starts; shows the saved-accounts buttons.
     */
    public static boolean hasSavedAccounts;
    public static boolean showLogoutButton = true;
    /**
     * Server addresses: the SDK API, the statistics endpoint and the tracking collector (host[:port]).
     */
    public static String apiUrl = "https://api.gamesdk.example/sdkapi.php";
    public static String statsUrl = "https://stats.example/api/report_v2.php";
    public static String trackingHost = "collect.tracker.example";
}

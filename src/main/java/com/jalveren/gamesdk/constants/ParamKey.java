package com.jalveren.gamesdk.constants;

/**
 * Tags of the js bridge. The game's js sends them to FYJavaJsBridge.gameJSShout and gets its replies
 * back under the same tag. The tags that FYJavaJsBridge.invokeSDKMethod looks up by reflection are
 * also the names of the JalverenSDK methods that handle them.
 */
public class ParamKey {
    /**
     * The values are the tag texts exchanged with the game's js. Changing one breaks every js
     * caller and reply that uses it.
     */
    public static final String BASICINFO = "basicInfo";
    public static final String DEVICESIGNAL = "deviceSignal";
    public static final String SDK_INIT = "sdkInit";
    public static final String SDKCOMPLETE = "sdkComplete";
    public static final String GAME_LOGIN_TYPE = "gameLoginType";
    public static final String GAME_LOGIN = "gameLogin";
    public static final String ACCOUNT_LOGOUT = "accountLogout";
    /**
     * The tag text "shiharau" is also the name of the JalverenSDK method that handles payment. The
     * two must change together.
     */
    public static final String PAY = "shiharau";
    public static final String SCREENTOPHEIGHT = "screenTopHeight";
    public static final String CERTIFICATION = "certification";
    public static final String CERTIFICATIONINTENT = "certificationIntent";
    public static final String SUB_LOGIN = "sublogin";
    public static final String INSTALLAPK = "installApk";
    public static final String INSTALLAPKPATH = "installApkPath";
    public static final String VIBRATION = "vibration";
    public static final String CLOSE_SPLASH = "closeSplash";
    /**
     * "rigisterJrtt" is spelt exactly as the JalverenSDK method of the same name. Correcting the
     * spelling in only one place breaks the match.
     */
    public static final String RIGISTERJRTT = "rigisterJrtt";
    public static final String PAYJRTT = "payJrtt";
    public static final String THIRD_LOGOUT = "thirdLogout";
    public static final String THIRDEXIT = "thirdExit";
    public static final String BFKEFU = "bfKefu";
    public static final String SENDKEFUDATA = "sendKefuData";
    public static final String LOGOUTBFKEFU = "logoutBfKefu";
    public static final String KEY_COPY = "keyCopy";
}

/*
 * Exposes the SDK to the game as static methods that hand work on to the SdkController and
 * CallbackRegistry singletons. applicationOnCreate reads keys from the app metadata, starts each
 * analytics or login service whose key is present, and records which ones started in Constants
 * flags. The Activity lifecycle methods then check those flags before pausing or resuming
 * trackers, and they also unbind or rebind the floating ball. login, pay and antiAddiction store
 * the game's listeners in CallbackRegistry, which the login page and controller report back
 * through. initial passes the activity to DeviceInfo and SdkController.
 */
package com.pelmero.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.OrderParams;
import com.pelmero.bean.model.RoleParams;
import com.pelmero.device.Constants;
import com.pelmero.device.DeviceInfo;
import com.pelmero.util.PrefsUtils;
import com.pelmero.util.ValidationUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.Map;

/**
 * 游戏SDK核心类，以静态方法提供游戏功能。
 * 包含 Application 生命周期回调及所有公共接口方法集合。
 */
public final class HTGameSDK {
    private static final String TAG = "HTGameSDK";
    /**
     * Set to true by applicationOnCreate when a non-zero TT_APPID is configured.
     */
    public static boolean isOpenTouTiao;
    /**
     * Holds the value passed to setAutoLogin.
     */
    public static boolean gDefaultAutoLogin;

    private HTGameSDK() {
    }

    /**
     * Called from onCreate; it builds a JSON-style string of the device id and MAC address for the
     * log, and any exception is logged, not thrown.
     */
    private static void getTestDeviceInfo(Context context) {
        try {
            String deviceId = DeviceConfig.getDeviceIdForGeneral(context);
            String macAddress = DeviceConfig.getMac(context);
            String info = "{\"device_id\":\"" + deviceId + "\", \"mac\":\"" + macAddress + "\"}";
            Log.i(TAG, "getTestDeviceInfo() => " + info);
        } catch (Exception e) {
            Log.e(TAG, "getTestDeviceInfo: ", e);
        }
    }

    /**
     * Runs from applicationOnCreate and again once the login permission is granted, so each
     * tracker may be initialized twice. A JLibrary failure is printed and does not stop the
     * trackers that follow.
     */
    private static void initTracking(Context context) {
        try {
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each tracker starts only when its metadata key is non-empty, and all three use the same
        // "htdata" channel.
        String tdAdKey = ValidationUtils.getMetaDataString(context, "PELMERO_ADKEY");
        String channelId = "htdata";
        if (!TextUtils.isEmpty(tdAdKey)) {
            TalkingDataAppCpa.init(context, tdAdKey, channelId);
            Constants.isTalkingDataCpaOn = true;
        }

        String tdAnalyticsKey = ValidationUtils.getMetaDataString(context, "PELMERO_GAKEY");
        if (!TextUtils.isEmpty(tdAnalyticsKey)) {
            TalkingDataGA.init(context, tdAnalyticsKey, channelId);
            Constants.isTalkingDataGaOn = true;
        }

        String deAppId = ValidationUtils.getMetaDataString(context, "PELMERO_DEKEY");
        if (!TextUtils.isEmpty(deAppId)) {
            DCTrackingAgent.initWithAppIdAndChannelId(context, deAppId, channelId);
            Constants.isDataEyeOn = true;
        }
    }

    /**
     * 注册反沉迷回调监听器。
     */
    public static void antiAddiction(OnAntiAddictionListener listener) {
        // A null listener is ignored, so any listener set earlier stays in place.
        if (listener != null) {
            CallbackRegistry.getInstance().setAntiAddictionListener(listener);
        }
    }

    /**
     * 在应用程序的 onCreate() 中调用此方法。
     */
    public static void applicationOnCreate(Context context) {
        // Trackers start before Umeng, one-key login and AppLog. Each service is skipped when its
        // metadata key is missing.
        initTracking(context);
        String umengKey = ValidationUtils.getMetaDataString(context, "UMENG_APP_KEY");
        if (!TextUtils.isEmpty(umengKey)) {
            // Setting isUmengOn here also turns on the Umeng login and register events in
            // WxLoginPage and the Umeng pause and resume calls.
            UMGameAgent.init(context);
            UMConfigure.init(context, umengKey, "htdata", 1, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            UMConfigure.setProcessEvent(true);
            Constants.isUmengOn = true;
        }

        String flashAppId = ValidationUtils.getMetaDataString(context, "FLASH_APP_ID");
        String flashAppKey = ValidationUtils.getMetaDataString(context, "FLASH_APP_KEY");
        // One-key login needs both the app id and the key; the init status is only logged.
        if (!TextUtils.isEmpty(flashAppId) && !TextUtils.isEmpty(flashAppKey)) {
            OneKeyLoginManager.getInstance().init(context, flashAppId, new InitListener() {
                @Override
                public void getInitStatus(int code, String result) {
                    Log.i(TAG, "OneKeyLoginManager getInitStatus: " + code + " , " + result);
                }
            });
        }

        int ttAppId = ValidationUtils.getMetaDataInt(context, "TT_APPID");
        String ttAppName = ValidationUtils.getMetaDataString(context, "TT_APPNAME");
        // A TT_APPID of 0 means no AppLog setup. An app name is used only when one is given, and
        // AppLog's own logging is switched off before init.
        if (ttAppId != 0) {
            isOpenTouTiao = true;
            InitConfig config = new InitConfig(String.valueOf(ttAppId), "htdata");
            if (!TextUtils.isEmpty(ttAppName)) {
                config.setAppName(ttAppName);
            }
            config.setUriConfig(0);
            config.setEnablePlay(true);
            AppLog.setEnableLog(false);
            AppLog.init(context, config);
        }
    }

    /**
     * 禁用或启用退出游戏按钮。
     */
    public static void disableExitGameButton(boolean disabled) {
        // Constants.showLogoutButton is true while the user center shows its exit (logout) button.
        Constants.showLogoutButton = !disabled;
    }

    public static void disableFloatingBall(Context context, boolean disabled) {
        // Stores the negation: disabled true saves false under "ask_floating" in the
        // "xml_settings" preferences.
        PrefsUtils.saveBoolean(context, "xml_settings", "ask_floating", !disabled);
    }

    /**
     * 触发 OAID（Open Anonymous Identifier）的获取，当前始终返回空字符串。
     */
    public static String getOAID() {
        DeviceInfo.getInstance().initOaid();
        return "";
    }

    /**
     * 初始化 SDK 并设置上下文。
     */
    public static void initial(Activity activity) {
        // Throws instead of returning, so neither DeviceInfo nor SdkController is initialized with
        // a null activity.
        if (activity == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        DeviceInfo.getInstance().init(activity);
        // DeviceInfo is initialized before the controller.
        SdkController.getInstance().init(activity);
    }

    /**
     * 注册登录回调监听器。
     */
    public static void login(OnLoginListener listener) {
        CallbackRegistry.getInstance().setLoginListener(listener);
        // Opens the first login window whenever a listener is registered; the newest listener
        // replaces any earlier one.
        SdkController.getInstance().showFirstLogin(false);
    }

    /**
     * 注册登出回调监听器。
     */
    public static void logout(OnLogoutListener listener) {
        SdkController.getInstance().setLogoutListener(listener);
    }

    /**
     * 处理 Activity 结果。
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result carrying the pay request code matters here; the floating ball is rebound
        // to the controller's activity, and other results are ignored.
        if (Constants.requestCodePay == requestCode) {
            SdkController.getInstance().bindFloatingBall(SdkController.getInstance().getActivity());
        }
    }

    /**
     * 在 Activity 的 onCreate() 中调用。
     */
    public static void onCreate(Context context) {
        getTestDeviceInfo(context);
    }

    /**
     * 在 Activity 的 onDestroy() 中调用。
     */
    public static void onDestroy(Context context) {
        // Hides and unbinds the floating ball, then clears the account, the AppLog user id and the
        // auto-login flag.
        Log.i(TAG, "onDestroy: 关闭悬浮球");
        SdkController.getInstance().hideFloatingWindow(context);
        SdkController.getInstance().unbindFloatingBall(context);
        GAccount.get().clear();
        AppLog.setUserUniqueID(null);
        Constants.autoLoginTried = false;
    }

    /**
     * 在 Activity 的 onPause() 中调用。
     */
    public static void onPause(Context context) {
        // Mirrors onResume: each tracker is paused only if it was started, and the floating ball
        // is unbound.
        if (Constants.isDataEyeOn) {
            DCTrackingAgent.pause(context);
        }
        if (Constants.isUmengOn) {
            UMGameAgent.onPause(context);
        }
        SdkController.getInstance().unbindFloatingBall(context);
    }

    /**
     * 在 Activity 的 onStop() 中调用。
     */
    public static void onStop(Context context) {

    }

    /**
     * 处理权限请求结果。
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == Constants.requestCodeLogin) {
            // Only the first grant result is checked; when granted, the IMEI and settings are
            // initialized and the trackers run again with the controller's activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DeviceInfo.getInstance().initImei();
                SdkController.getInstance().initSettingsOnce();
                initTracking(SdkController.getInstance().getActivity());
            }
        } else if (requestCode == 2019) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Constants.isOneKeyLoginAvailable = true;
            }
        }
    }

    /**
     * 在 Activity 的 onResume() 中调用。
     */
    public static void onResume(Context context) {
        if (Constants.isDataEyeOn) {
            DCTrackingAgent.resume(context);
        }
        if (Constants.isUmengOn) {
            UMGameAgent.onResume(context);
        }
        // Any pending order is cancelled before the floating ball is bound again for the resumed
        // screen.
        SdkController.getInstance().cancelOrder();
        SdkController.getInstance().bindFloatingBall(context);
    }

    /**
     * 启动不可信的支付流程。
     */
    public static void pay(OrderParams orderParams, OnOrderPayListener listener) {
        // orderParams is checked before the listener is stored, so a null order leaves the
        // previous pay listener in place. The listener itself is stored without a check.
        if (orderParams == null) {
            throw new IllegalArgumentException("OrderParams cannot be null");
        }
        CallbackRegistry.getInstance().setOrderPayListener(listener);
        SdkController.getInstance().startOrderPay(orderParams);
    }

    public static void setAutoLogin(boolean autoLogin) {
        gDefaultAutoLogin = autoLogin;
    }

    public static void setAutoShowLoginAfterLogout(boolean show) {
        Constants.showLoginAfterLogout = show;
    }

    public static void setCpChannelName(String channelName) {
        // The channel name is stored in Constants.channelId.
        Constants.channelId = channelName;
    }

    public static void showCenter() {
        SdkController.getInstance().showUserCenter();
    }

    public static void submitEvent(String eventName, Map<String, Object> extras) {
        // Custom events are passed on to the controller's reportEvent.
        SdkController.getInstance().reportEvent(eventName, extras);
    }

    public static void submitRoleInfoWithServerid(RoleParams roleParams) {
        SdkController.getInstance().reportRole(roleParams);
    }
}

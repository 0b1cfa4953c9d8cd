/*
 * Routes string commands from the Cocos2d-x JavaScript side to device queries, local actions and a
 * reflectively loaded SDK class, and sends results back to JavaScript. gameJSShout dispatches on
 * the tag: some branches return a string at once, while SDK-bound branches go through
 * invokeSDKMethod, which runs on the UI thread, reuses or creates the SDK object cached in
 * AppManager under its class name, and passes a callback that answers through callJs on the GL
 * thread. Replies reach js as nativeShout(tag, json), with json built by buildResult. The
 * "isSdkInited" preference is shared state: sdkInit clears it and the init callback sets it from
 * the result code, so isSDKInited reads false until init reports code 0.
 */
package com.jalveren.gamesdk.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalveren.gamesdk.AppManager;
import com.jalveren.gamesdk.activity.FYActivity;
import com.jalveren.gamesdk.constants.ParamKey;
import com.jalveren.gamesdk.model.FYSDK;
import com.jalveren.gamesdk.model.ResultBase;
import com.jalveren.gamesdk.util.ClipDataManager;
import com.jalveren.gamesdk.util.FYQYKeFuManager;
import com.jalveren.gamesdk.util.PUHWDeviceUtils;
import com.jalveren.gamesdk.util.SharedPreferencesUtil;
import com.jalveren.gamesdk.util.TipUtil;
import com.shipeisdk.ScreenUtil;

import java.io.File;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FYJavaJsBridge {
    private static String TAG = "pu_FYJavaJsBridge";
    public static String path;

    /**
     * js call java method
     * 提供给js的函数 js把与sdk无关事数据提供给java，把java数据提供给sdk
     */
    public static String gameJSShout(final String tag, final String param) {
        // Unmatched tags return this default string, and so do branches that only start work, such
        // as SDK_INIT, GAME_LOGIN or PAY; for the SDK-bound branches the real outcome reaches js
        // later through callJs under the same tag name.
        String result = "no this method";
        Log.w(TAG, "gameJSShout---->" + tag);
        if (ParamKey.BASICINFO.equals(tag)) {
            Log.w(TAG, "---->" + tag);
            result = getBasicInfo();
        } else if (ParamKey.DEVICESIGNAL.equals(tag)) {
            result = getDeviceSignal();
        } else if (ParamKey.SDK_INIT.equals(tag)) {
            sdkInit(param);
        } else if (ParamKey.SDKCOMPLETE.equals(tag)) {
            result = isSDKInited();
        } else if (ParamKey.GAME_LOGIN_TYPE.equals(tag)) {
            Log.w(TAG, "getLoginMode()----->" + getLoginMode());
            result = getLoginMode();
        } else if (ParamKey.GAME_LOGIN.equals(tag)) {
            login(param, tag);
        } else if (ParamKey.ACCOUNT_LOGOUT.equals(tag)) {
            // Returns "true" right away; the third-party logout it triggers answers separately
            // through callJs under the THIRD_LOGOUT tag.
            result = logout();
        } else if (ParamKey.PAY.equals(tag)) {
            pay(param);
        } else if (ParamKey.SCREENTOPHEIGHT.equals(tag)) {
            result = ScreenUtil.getInstance().getLiuHaiHeight(FYActivity.getAppActivity());
        } else if (ParamKey.CERTIFICATION.equals(tag)) {
            certification(param);
        } else if (ParamKey.CERTIFICATIONINTENT.equals(tag)) {
            certificationIntent(param);
        } else if (ParamKey.SUB_LOGIN.equals(tag)) {
            sublogin(param);
        } else if (ParamKey.INSTALLAPK.equals(tag)) {
            installApk(param);
        } else if (ParamKey.INSTALLAPKPATH.equals(tag)) {
            result = installApkPath();
        } else if (ParamKey.VIBRATION.equals(tag)) {
            vibration();
        } else if (ParamKey.CLOSE_SPLASH.equals(tag)) {
            FYActivity.getAppActivity().removeLaunchImage();
        } else if (ParamKey.RIGISTERJRTT.equals(tag)) {
            register(param);
        } else if (ParamKey.PAYJRTT.equals(tag)) {
            payJrtt(param);
        } else if (ParamKey.THIRD_LOGOUT.equals(tag)) {
            thirdLogout(param);
        } else if (ParamKey.THIRDEXIT.equals(tag)) {
            thirdExit(param);
        } else if (ParamKey.BFKEFU.equals(tag)) {
            //启动七鱼客服
            qiyukefu(param, FYActivity.getAppActivity());
        } else if (ParamKey.SENDKEFUDATA.equals(tag)) {
            //发送七鱼客服用户数据
            sendKefuData(param, FYActivity.getAppActivity());
        }else if(ParamKey.LOGOUTBFKEFU.equals(tag)){
            logoutBFkefu(param, FYActivity.getAppActivity());
        } else if (ParamKey.KEY_COPY.equals(tag)) {
            // Copy and paste return an empty string so js receives neither the default text nor a
            // value; any pasted content must travel by another route.
            ClipDataManager.doCopy(FYActivity.getAppActivity(), param);
            result = "";
        } else if ("paste".equals(tag)) {
            ClipDataManager.doPaste(FYActivity.getAppActivity());
            result = "";
        }
        return result;

    }

    /**
     * android --> js
     * 获取基本信息
     */
    private static String getBasicInfo() {
        // Any exception is caught and the object built so far is still returned, so js may receive
        // a partial or empty object instead of an error.
        JSONObject obj = new JSONObject();
        try {
            String imei = PUHWDeviceUtils.getDeviceID(FYActivity.getAppActivity());
            String regChannel = PUHWDeviceUtils.getMetaData(FYActivity.getAppActivity(), "JALVEREN_REGISTER_CHANNEL_KEY");
            String versionName = PUHWDeviceUtils.getVersionName(FYActivity.getAppActivity());
            String payChnl = PUHWDeviceUtils.getMetaData(FYActivity.getAppActivity(), "JALVEREN_PAY_CHANNEL_KEY");
            // channelId is the first put, so if the shop meta-data is null or not a decimal
            // integer, parseInt throws before anything is stored and the method returns "{}".
            obj.put("channelId", Integer.parseInt(PUHWDeviceUtils.getMetaData(FYActivity.getAppActivity(), "JALVEREN_CHANNEL_SHOP_KEY")));
            obj.put("regChnl", regChannel);
            obj.put("imei", imei);
            // versionCode and versionName both carry the version name string; no numeric version
            // code is read here.
            obj.put("versionCode", versionName);
            obj.put("versionName", versionName);
            // The same pay-channel value is published under two keys.
            obj.put("bikoChnl", payChnl);
            obj.put("shiharauChnl", payChnl);
            obj.put("channelLogin", PUHWDeviceUtils.isThirdLogin(FYActivity.getAppActivity()));
            obj.put("channelExit", PUHWDeviceUtils.isThirdExit(FYActivity.getAppActivity()));
            obj.put("tShiharau", PUHWDeviceUtils.isThirdPay(FYActivity.getAppActivity()));
            obj.put("channelLogout",PUHWDeviceUtils.isThirdLogout(FYActivity.getAppActivity()));
            Log.w(TAG, "getAppInfo: obj->" + obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * android --> js
     * 获取设备信号
     */
    private static String getDeviceSignal() {
        Log.w(TAG, "--currNetType-->getSignal");
        JSONObject obj = new JSONObject();
        try {
            // The type code selects the strength source: 1 reads the activity's wifi strength, 2
            // its mobile strength, and any other value reports strength 0. For example, type 1
            // yields {"type":1,"strength":<wifi value>}.
            final int currNetType = PUHWDeviceUtils.getNetworkType(FYActivity.getAppActivity());
            Log.w(TAG, "--currNetType-->" + currNetType);
            obj.put("type", currNetType);
            // 1: wifi, 2: 移动网络
            switch (currNetType) {
                case 1:
                    obj.put("strength", FYActivity.getAppActivity().getWifiStrength());
                    break;
                case 2:
                    obj.put("strength", FYActivity.getAppActivity().getMobileStrength());
                    break;
                default:
                    obj.put("strength", 0);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 第三方SDK 初始化
     */
    protected static void sdkInit(final String param) {
        Log.w(TAG, "sdkInit: param->" + param);
        // The flag is cleared before the SDK call is posted, so a js poll of isSDKInited during
        // initialisation reads "false" until the init callback stores true on code 0.
        SharedPreferencesUtil.saveData(FYActivity.getAppActivity(), "isSdkInited", false);
        invokeSDKMethod(ParamKey.SDK_INIT, param);
    }

    /**
     * 第三方SDK 是否初始化
     */
    protected static String isSDKInited() {
        Log.d(TAG, "isSDKInited = " + SharedPreferencesUtil.getData(FYActivity.getAppActivity(), "isSdkInited", false));
        // Converts the stored boolean to "true" or "false", defaulting to "false" when the key has
        // never been saved.
        return String.valueOf(SharedPreferencesUtil.getData(FYActivity.getAppActivity(), "isSdkInited", false));
    }

    /**
     * 获取用户登录模式
     */
    public static String getLoginMode() {
        // The unionid check comes first, so a stored unionid gives mode 3 even when third-party
        // login is enabled; with no unionid, the third-party login flag chooses between 5 and 4.
        String unionid = String.valueOf(SharedPreferencesUtil.getData(FYActivity.getAppActivity(), "unionid", ""));
        if (!TextUtils.isEmpty(unionid)) {
            //微信登录模式
            return "3";
        } else {
            if (PUHWDeviceUtils.isThirdLogin(FYActivity.getAppActivity())) {
                //第三方登录模式
                return "5";
            } else {
                //硬核登录模式
                return "4";
            }
        }
    }

    /**
     * 登陆
     */
    protected static void login(final String param, final String loginTag) {
        // The login runnable is posted to the UI thread and invokeSDKMethod posts again, so the
        // SDK login method runs on a later turn of the UI loop, not inside this runnable.
        FYActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "login: param->" + param);
                invokeSDKMethod(ParamKey.GAME_LOGIN, param);
            }
        });
    }

    /**
     * 注销登陆
     */
    protected static String logout() {
        boolean result = true;
        Log.w(TAG, "logout: to-js->" + result);
        /**
         * 注销账号与第三方有关的内容写在这里
         */
        SharedPreferencesUtil.deleteData(FYActivity.getAppActivity());
        invokeSDKMethod(ParamKey.THIRD_LOGOUT, "");
        return String.valueOf(result);
    }

    /**
     * 支付
     */
    protected static void pay(final String param) {
        Log.w(TAG, "pay: param->" + param);
        /**
         * 支付请在这里调用
         */
        invokeSDKMethod(ParamKey.PAY, param);
    }

    /**
     * 实名认证领取礼物
     */
    protected static void certification(final String param) {
        Log.w(TAG, "certification: param->" + param);
        /**
         * 实名认证请在这里调用
         */
        invokeSDKMethod(ParamKey.CERTIFICATION, param);
    }

    /**
     * 实名认证领取礼物
     */
    protected static void certificationIntent(final String param) {
        Log.w(TAG, "certification: param->" + param);
        /**
         * 实名认证请在这里调用
         */
        invokeSDKMethod(ParamKey.CERTIFICATIONINTENT, param);
    }

    /**
     * 子账号
     */
    protected static void sublogin(final String param) {
        Log.w(TAG, "sublogin: param->" + param);
        /**
         * 子账号请在这里调用
         */
        invokeSDKMethod(ParamKey.SUB_LOGIN, param);
    }


    /**
     * 获取（必要时创建）存放apk的目录，失败时返回空串
     */
    private static String installApkPath() {
        String path = "";
        // Returns an empty string when external storage is not mounted or the directory could not
        // be created, so callers must treat "" as no install location.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory()
                    .getPath() + "/Plan");
            Log.i(TAG, "创");
            Log.i(TAG, "创" + Environment.getExternalStorageDirectory()
                    .getPath() + "/Plan");
            if (!file.exists()) {
                Log.i(TAG, "创建");
                // mkdirs returns false when the directory already exists, so after a successful
                // mkdir the result depends on isDirAfterMkdir; the directory counts as created if
                // either check succeeds.
                file.mkdir();
                boolean isDirAfterMkdir = file.isDirectory();
                boolean madeByMkdirs = file.mkdirs();
                if (!isDirAfterMkdir && !madeByMkdirs) {
                    Log.i(TAG, "创建文件夹失败");
                    Log.i(TAG, "创建文件夹失败" + path);
                } else {
                    Log.i(TAG, "创建文件夹成功");
                    path = Environment.getExternalStorageDirectory().getPath() + "/Plan";
                    Log.i(TAG, "创建文件夹成功" + path);
                }
            } else {
                path = Environment.getExternalStorageDirectory().getPath() + "/Plan";
            }
            Log.i(TAG, "-------最终path--------" + path);
        }

        return path;
    }


    /**
     * 安装游戏
     */
    public static void installApk(final String filePath) {

        // Posted to the UI thread because starting the installer activity and showing the toast
        // both use the activity.
        FYActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startApkInstaller(filePath);
            }
        });
    }

    private static void startApkInstaller(String filePath) {

        // A missing file, or a null path through fileExists, shows a toast instead of an installer
        // intent; nothing is reported back to js in either case.
        boolean apkExists = fileExists(filePath);

        if (apkExists) {
            Log.w(TAG, "---------apk存在" + filePath);
            File apkFile = new File(filePath);
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(FYActivity.getAppActivity(), FYActivity.getAppActivity().getPackageName() + ".fileprovider", apkFile);//在AndroidManifest中的android:authorities值
                intent = new Intent(Intent.ACTION_VIEW);
                // setFlags replaces every flag with the read grant, then addFlags adds NEW_TASK on
                // top of it.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                FYActivity.getAppActivity().startActivity(intent);

            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                FYActivity.getAppActivity().startActivity(intent);
            }
        } else {
            Log.w(TAG, ">>>>>>>>>>>>>apk不存在");
            Toast.makeText(FYActivity.getAppActivity(), "无法打开APK安装器", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String path) {
        // A null path makes the File constructor throw NullPointerException, which is caught and
        // reported as false.
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 震动模式
     */
    private static void vibration() {
        TipUtil.Vibrate(FYActivity.getAppActivity(), 300L);
    }


    /**
     * 注册
     */
    private static void register(final String param) {
        Log.w(TAG, "pay: param->" + param);
        invokeSDKMethod(ParamKey.RIGISTERJRTT, param);
    }

    /**
     * 支付
     */
    private static void payJrtt(final String param) {
        Log.w(TAG, "payjrtt: param->" + param);
        /**
         * 支付请在这里调用
         */
        invokeSDKMethod(ParamKey.PAYJRTT, param);
    }

    /**
     * 第三方登出
     */
    private static void thirdLogout(final String param) {
        Log.w(TAG, "pay: param->" + param);
        invokeSDKMethod(ParamKey.THIRD_LOGOUT, param);
    }

    /**
     * 调用硬核第三方退出
     */
    private static void thirdExit(final String param) {
        // The literal "exit" is the reflected method name, so the SDK result reaches js under the
        // tag "exit", not ParamKey.THIRDEXIT.
        invokeSDKMethod("exit", param);
    }


    /**
     * 七鱼客服
     */
    public static void qiyukefu(String param, Activity activity) {
        try {
            // Empty or invalid input makes parseObject return null or throw; either way the catch
            // below sends failure code 1 to js.
            JSONObject json = JSON.parseObject(param);
            Log.w(TAG, "qiyukefu #### json = " + json.toJSONString());
            // getInteger returns an Integer, and unboxing throws if pageindex is absent; that
            // exception, and a null json from empty input, are reported to js as failure code 1.
            int pageindex = json.getInteger("pageindex");
            String qyUrl = json.getString("iurl");
            String title = json.getString("title");

            // Success is reported as soon as the FYQYKeFuManager call returns without throwing;
            // nothing waits for the opened page.
            FYQYKeFuManager.openQiyu(pageindex, qyUrl, title);
            callJs(ParamKey.BFKEFU, buildResult(new ResultBase(0, "qiyukefu succ")));

        } catch (Exception e) {
            e.printStackTrace();
            callJs(ParamKey.BFKEFU, buildResult(new ResultBase(1, "qiyukefu failed")));
        }
    }

    /**
     * 七鱼客服
     */
    public static void sendKefuData(String param, Activity activity) {

        try {
            // The raw param string is passed through unparsed, and only an exception thrown by
            // this call turns the reply into code 1.
            FYQYKeFuManager.setUserInfo(param);

            callJs(ParamKey.SENDKEFUDATA, buildResult(new ResultBase(0, "sendKefuData succ")));

        } catch (Exception e) {
            e.printStackTrace();
            callJs(ParamKey.SENDKEFUDATA, buildResult(new ResultBase(1, "sendKefuData failed")));
        }
    }
    /**
     * 七鱼客服
     */
    public static void logoutBFkefu(String param, Activity activity) {
        try {
            // The param and activity arguments are not used; the reply depends only on whether
            // this call throws.
            FYQYKeFuManager.logout();
            callJs(ParamKey.LOGOUTBFKEFU, buildResult(new ResultBase(0, "logoutBFkefu succ")));
        } catch (Exception e) {
            e.printStackTrace();
            callJs(ParamKey.LOGOUTBFKEFU, buildResult(new ResultBase(1, "logoutBFkefu failed")));
        }

    }

    /**
     * 反射调用 SDK
     */
    private static void invokeSDKMethod(final String methodName, final String param) {
        // Every SDK call runs on the UI thread. If the class is missing, has no public method of
        // this name taking (Activity, String, FYSDK.Callback), or the method throws (wrapped as
        // InvocationTargetException), js receives code 1 under methodName.
        FYActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String clsName = "com.selletia.sdk.impl.JalverenSDKImpl";
                    Class<?> clz = Class.forName(clsName);
                    Method m = clz.getMethod(methodName, Activity.class, String.class, FYSDK.Callback.class);
                    // The instance is cached in AppManager under the class name, so every invoke
                    // variant shares one SDK object; newInstance needs a public no-argument
                    // constructor.
                    Object obj = AppManager.getApp().get(clsName);
                    if (obj == null) {
                        obj = clz.newInstance();
                        AppManager.getApp().set(clsName, obj);
                    }
                    m.invoke(obj, FYActivity.getAppActivity(), param, new FYSDK.Callback() {
                        @Override
                        public void onResult(ResultBase rb) {
                            Log.d(TAG, "rb = " + rb);

                            // Only the init callback updates the stored flag: code 0 stores true
                            // and any other code stores false.
                            if (methodName.equals(ParamKey.SDK_INIT)) {
                                if (rb.getCode() == 0) {
                                    SharedPreferencesUtil.saveData(FYActivity.getAppActivity(), "isSdkInited", true);
                                } else {
                                    SharedPreferencesUtil.saveData(FYActivity.getAppActivity(), "isSdkInited", false);
                                }
                            }

                            // Every callback result is forwarded with methodName as the js tag, so
                            // js matches replies by the name it used to call in.
                            callJs(methodName, buildResult(rb));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    callJs(methodName, buildResult(new ResultBase(1, "invokeSDKMethod error")));
                }
            }
        });
    }

    /**
     * SDK 生命周期函数
     */
    public static synchronized void invokeSDKLifeMethod(final String methodName, final String params) {
        // synchronized only covers posting the runnable; the reflective call itself runs later on
        // the UI thread without the class lock.
        FYActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String clsName = "com.selletia.sdk.impl.JalverenSDKImpl";
                    Class<?> clz = Class.forName(clsName);
                    // Lifecycle methods take no callback, so success sends nothing to js and only
                    // a failure reports code 1 under the method name.
                    Method m = clz.getMethod(methodName, Activity.class, String.class);
                    Object obj = AppManager.getApp().get(clsName);
                    if (obj == null) {
                        obj = clz.newInstance();
                        AppManager.getApp().set(clsName, obj);
                    }
                    // Invoked on the cached obj, the instance that also handles init and login.
                    m.invoke(obj, FYActivity.getAppActivity(), params);
                } catch (Exception e) {
                    e.printStackTrace();
                    callJs(methodName, buildResult(new ResultBase(1, "invokeSDKLifeMethod error")));
                }
            }
        });
    }

    /**
     * 其他 生命周期
     */
    public static synchronized void invokeSDKLifeMethod(final String methodName, final String params, final Intent intent) {
        FYActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String clsName = "com.selletia.sdk.impl.JalverenSDKImpl";
                    Class<?> clz = Class.forName(clsName);
                    // This overload looks for a method whose third parameter is an Intent; a
                    // method declared only with the two-parameter signature will not match.
                    Method m = clz.getMethod(methodName, Activity.class, String.class, Intent.class);
                    Object obj = AppManager.getApp().get(clsName);
                    if (obj == null) {
                        obj = clz.newInstance();
                        AppManager.getApp().set(clsName, obj);
                    }
                    m.invoke(obj, FYActivity.getAppActivity(), params, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    callJs(methodName, buildResult(new ResultBase(1, "invokeSDKOtherLifeMethod error")));
                }
            }
        });
    }


    public static synchronized void invokeSDKLifeMethod(final String methodName, final int requestCode, final String[] permissions, final int[] grantResults) {
        FYActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String clsName = "com.selletia.sdk.impl.JalverenSDKImpl";
                    Class<?> clz = Class.forName(clsName);
                    // getMethod matches parameter types exactly, so the SDK method must declare
                    // primitive int and the int[] and String[] array types, not boxed or varargs
                    // forms.
                    Method m = clz.getMethod(methodName, Activity.class, int.class, String[].class, int[].class);
                    Object obj = AppManager.getApp().get(clsName);
                    if (obj == null) {
                        obj = clz.newInstance();
                        AppManager.getApp().set(clsName, obj);
                    }
                    // Failures here are only printed and no result is sent back to js.
                    m.invoke(obj, FYActivity.getAppActivity(), requestCode, permissions, grantResults);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 回调 js
     */
    public static void callJs(final String tag, final String result) {
        // evalString is run on the Cocos GL thread, never on the caller's thread. For tag "pay"
        // and result {"result":0,"msg":"ok"} the evaluated script is
        // (nativeShout('pay','{"result":0,"msg":"ok"}'));.
        FYActivity.getAppActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Only the result is escaped; the tag is placed into the quotes unchanged.
                String cmdStr = "(nativeShout('" + tag + "','" + escapeJs(result) + "'));";
                Log.w(TAG, "cmdStr = " + cmdStr);
                Cocos2dxJavascriptJavaBridge.evalString(cmdStr);
            }
        });
    }

    // 转义后可安全放入单引号包裹的 js 字符串
    private static String escapeJs(String s) {
        // A null result becomes the text null when concatenated, so js receives the string 'null'.
        if (s == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; for example it's becomes it\'s and a\b becomes a\\b.
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 组合 sdk 返回数据
     */
    public static String buildResult(ResultBase rb) {
        // Produces {"result":code,"msg":msg}; a null rb throws inside the try and the method
        // returns "{}".
        JSONObject obj = new JSONObject();
        try {
            obj.put("result", rb.getCode());
            obj.put("msg", rb.getMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}

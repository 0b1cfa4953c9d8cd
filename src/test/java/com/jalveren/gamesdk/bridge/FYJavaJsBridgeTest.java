/*
 * Robolectric tests of the game's bridge. Each test calls FYJavaJsBridge.gameJSShout with a tag
 * and parameter as the engine would, then checks the string it returns at once. It also checks the
 * later replies, which arrive as nativeShout(...) scripts collected in
 * Cocos2dxJavascriptJavaBridge.evaluated. startGame clears the collected scripts and the adapter
 * cached under IMPL, then launches FYActivity from the app's launch intent, so each test starts
 * with no replies. Spy takes the adapter's place to record which of its methods a tag or a
 * lifecycle event reaches. Login, server and window helpers such as smsLogin, window, type and
 * click come from LoginFlowBase.
 */
package com.jalveren.gamesdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravitix.rrzj2.R;
import com.jalveren.gamesdk.AppManager;
import com.jalveren.gamesdk.activity.FYActivity;
import com.jalveren.gamesdk.activity.FYH5QYActivity;
import com.jalveren.gamesdk.model.FYSDK;
import com.jalveren.gamesdk.util.SharedPreferencesUtil;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.LoginResult;
import com.pelmero.device.Constants;
import com.pelmero.device.DeviceInfo;
import com.pelmero.popup.ActivityPopup;
import com.pelmero.sdk.CallbackRegistry;
import com.pelmero.sdk.LoginFlowBase;
import com.pelmero.util.Md5Utils;
import com.pelmero.widget.FloatWidgetManager;
import com.qiyukf.unicorn.api.Unicorn;
import com.selletia.sdk.impl.JalverenSDKImpl;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.SdkServer;

/** The game's js calls, made as the engine makes them, on FYActivity started from the launcher. */
public class FYJavaJsBridgeTest extends LoginFlowBase {
    /**
     * Key under which AppManager caches the adapter; putting null or a Spy there decides which
     * adapter the bridge uses.
     */
    private static final String IMPL = "com.selletia.sdk.impl.JalverenSDKImpl";
    /**
     * Kept so that tests can drive pause, resume, stop and destroy on the running activity.
     */
    private ActivityController<FYActivity> controller;
    private FYActivity fy;

    /** The adapter as the bridge caches it, recording which of its methods ran. */
    public static class Spy extends JalverenSDKImpl {
        /**
         * Method names in call order; onActivityResult entries also carry their string argument.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void sdkInit(Activity c, String s, FYSDK.Callback cb) {
            // Throwing here makes the bridge's sdkInit fail, which unknownTagAndFailingSdkCall
            // checks through its error reply.
            throw new IllegalStateException("init refused");
        }

        @Override
        public void exit(Activity c, String s, FYSDK.Callback cb) {
            calls.add("exit");
        }

        @Override
        public void sublogin(Activity c, String s, FYSDK.Callback cb) {
            calls.add("sublogin");
        }

        @Override
        public void certificationIntent(Activity c, String s, FYSDK.Callback cb) {
            calls.add("certificationIntent");
        }

        @Override
        public void rigisterJrtt(Activity c, String s, FYSDK.Callback cb) {
            calls.add("rigisterJrtt");
        }

        @Override
        public void payJrtt(Activity c, String s, FYSDK.Callback cb) {
            calls.add("payJrtt");
        }

        @Override
        public void onPause(Activity c, String s) {
            calls.add("onPause");
            // The lifecycle overrides call through to JalverenSDKImpl, so recording is all that
            // Spy adds.
            super.onPause(c, s);
        }

        @Override
        public void onActivityResult(Activity c, String s, Intent data) {
            calls.add("onActivityResult " + s);
            super.onActivityResult(c, s, data);
        }

        @Override
        public void onDestroy(Activity c, String s) {
            calls.add("onDestroy");
            super.onDestroy(c, s);
        }
    }

    @Before
    public void startGame() throws Exception {
        // The collected scripts list is static, so it is cleared before each test; otherwise
        // replies from earlier tests would be read as current ones.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // Removes any Spy that a previous test installed.
        AppManager.getApp().set(IMPL, null);
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        bindFloatingService();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher is FYActivity, so the tests start the game through
        // its real entry.
        assertEquals(FYActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(FYActivity.class, launch).setup();
        fy = controller.get();
        // Hands the activity to LoginFlowBase for its window and view helpers.
        activity = fy;
        idle();
    }

    /**
     * Each call is followed by idle, so replies posted to the main looper are already in evaluated
     * when the caller looks for them.
     */
    private String shout(String tag, String param) {
        String r = FYJavaJsBridge.gameJSShout(tag, param);
        idle();
        return r;
    }

    /** Every nativeShout reply under this tag, unescaped and parsed. */
    private List<JSONObject> replies(String tag) {
        List<JSONObject> list = new ArrayList<>();
        // A reply has the form (nativeShout('tag','json')); so for tag paste the head is
        // (nativeShout('paste',' and the last four characters ')); are cut off.
        String head = "(nativeShout('" + tag + "','";
        for (String js : Cocos2dxJavascriptJavaBridge.evaluated) {
            if (js.startsWith(head) && js.endsWith("'));")) {
                // The regex drops a backslash and keeps the character after it, so \' becomes '
                // and a doubled backslash becomes one.
                list.add(JSON.parseObject(js.substring(head.length(), js.length() - 4).replaceAll("\\\\(.)", "$1")));
            }
        }
        return list;
    }

    private JSONObject reply(String tag) {
        List<JSONObject> list = replies(tag);
        // The latest reply counts; null when the tag has had no reply.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static String b64(String s) {
        // Text params such as itemName and nickname are sent as Base64 of their UTF-8 bytes.
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private Spy spy() {
        Spy spy = new Spy();
        // From the next bridge call on, the bridge uses this Spy.
        AppManager.getApp().set(IMPL, spy);
        return spy;
    }

    @Test
    public void basicInfoComesFromManifestAndPackage() {
        // The IMEI is set before the call so basicInfo reports it; the other values come from the
        // manifest and the package version.
        shadowOf((TelephonyManager) fy.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");
        assertEquals(JSON.parseObject("{channelId:10007,regChnl:'10005',imei:'860000000000001',versionCode:'1.2.5',"
                        + "versionName:'1.2.5',bikoChnl:'10006',shiharauChnl:'10006',channelLogin:true,channelExit:false,"
                        + "tShiharau:true,channelLogout:true}"),
                JSON.parseObject(shout("basicInfo", "")));
    }

    @Test
    public void deviceSignalGivesNetworkTypeAndStrength() {
        assertEquals(2, JSON.parseObject(shout("deviceSignal", "")).getIntValue("type"));
        ConnectivityManager cm = (ConnectivityManager) fy.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi with a 50% signal level gives type 1 and strength 2; with no active network both
        // values are 0.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        assertEquals(JSON.parseObject("{type:1,strength:2}"), JSON.parseObject(shout("deviceSignal", "")));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(JSON.parseObject("{type:0,strength:0}"), JSON.parseObject(shout("deviceSignal", "")));
    }

    @Test
    public void sdkInitRepliesAndMarksTheSdkInited() {
        // sdkComplete reports the inited flag, which stays false until sdkInit has replied.
        assertEquals("false", shout("sdkComplete", ""));
        // sdkInit returns this string at once; its real answer is the nativeShout reply.
        assertEquals("no this method", shout("sdkInit", ""));
        assertEquals(JSON.parseObject("{result:0,msg:'init succ'}"), reply("sdkInit"));
        assertEquals("true", shout("sdkComplete", ""));
    }

    @Test
    public void loginModeFollowsManifestAndAWeChatLogin() {
        // The mode starts from the manifest value 5 and reads 3 once a WeChat account has logged
        // in.
        assertEquals("5", shout("gameLoginType", ""));
        shout("gameLogin", "");
        // The SDK reports the login of a WeChat account.
        GAccount.get().setUid("10001");
        GAccount.get().setWxUnionid("wx-union-1");
        GAccount.get().setWxnickname("微信昵称");
        // Calling the registered login listener directly acts as the SDK finishing a login with
        // the account fields set just above.
        CallbackRegistry.getInstance().getLoginListener().loginSuccess(new LoginResult());
        idle();
        // For a WeChat account, userID is the union id and not the uid.
        assertEquals(JSON.parseObject("{loginTypeTag:'thirdLogin',nickname:'微信昵称',userID:'wx-union-1',channelId:10002}"),
                reply("gameLogin").getJSONObject("msg"));
        assertEquals("3", shout("gameLoginType", ""));
    }

    @Test
    public void gameLoginOpensTheWindowAndRepliesWithTheUser() throws Exception {
        assertEquals("no this method", shout("gameLogin", ""));
        ActivityPopup msg = window("msgLoginWindow");
        assertTrue(msg.isPopupShowing());
        type(msg, "et_username", "13800138001");
        click(msg, "btn_get_code");
        // Types a code that is surely wrong: whichever of 000000 and 111111 the server did not
        // issue.
        type(msg, "et_password", "000000".equals(server.codeFor("13800138001")) ? "111111" : "000000");
        ((android.widget.CheckBox) view(msg, "check_protocol")).setChecked(true);
        click(msg, "btn_join_game");
        // A wrong code gives a result 1 reply, and the same window takes the right code next.
        assertEquals(JSON.parseObject("{result:1,msg:'登录失败'}"), reply("gameLogin"));

        type(msg, "et_password", server.codeFor("13800138001"));
        click(msg, "btn_join_game");
        GAccount account = GAccount.get();
        JSONObject user = reply("gameLogin").getJSONObject("msg");
        assertEquals(0, reply("gameLogin").getIntValue("result"));
        assertEquals("thirdLogin", user.getString("loginTypeTag"));
        assertEquals(account.getUsername(), user.getString("nickname"));
        assertEquals(account.getUid(), user.getString("userID"));
        assertEquals(10002, user.getIntValue("channelId"));
        // The login also sends a role info request whose roleid is the uid.
        assertEquals(account.getUid(), server.lastRequest("htg_roleinfo").getString("roleid"));
    }

    @Test
    public void accountLogoutClearsShellDataAndLogsOut() throws Exception {
        // No logged-in user: the SDK has no user center yet and the call fails.
        assertEquals("true", shout("accountLogout", ""));
        assertEquals(JSON.parseObject("{result:1,msg:'invokeSDKMethod error'}"), reply("thirdLogout"));

        shout("sdkInit", "");
        shout("gameLogin", "");
        smsLogin("13800138002");
        // A saved unionid that logout is expected to clear.
        SharedPreferencesUtil.saveData(fy, "unionid", "wx-union-2");
        assertEquals("true", shout("accountLogout", ""));
        assertEquals(JSON.parseObject("{result:0,msg:'logout success'}"), reply("thirdLogout"));
        assertEquals("", SharedPreferencesUtil.getData(fy, "unionid", ""));
        assertNull(GAccount.get().getUid());
        assertTrue(server.lastRequest("htg_logout") != null);
        // The SDK itself stays initialised.
        assertEquals("true", shout("sdkComplete", ""));
    }

    @Test
    public void payBuildsTheOrderAndRepliesWithTheResult() throws Exception {
        shout("gameLogin", "");
        smsLogin("13800138003");
        // itemPrice 6 comes back in the order as money 6.0, and itemName is sent Base64 encoded.
        shout("shiharau", "{\"userId\":\"r9\",\"itemPrice\":6,\"orderNo\":\"o-1\",\"itemName\":\"" + b64("60元宝") + "\"}");
        ActivityPopup recharge = window("orderHelper");
        assertTrue(recharge.isPopupShowing());
        FrameLayout frame = view(recharge, "webview");
        // The last child of the window's webview frame is the WebView that loaded the order page.
        String url = shadowOf((WebView) frame.getChildAt(frame.getChildCount() - 1)).getLastLoadedUrl();
        // The order travels as the params query value, which Md5Utils.decodeXor turns back into
        // JSON.
        JSONObject order = JSON.parseObject(Md5Utils.decodeXor(SdkServer.queryValue(url.substring(url.indexOf('?') + 1), "params")));
        assertEquals("o-1", order.getString("cporderid"));
        assertEquals("6.0", order.getString("money"));
        assertEquals("60元宝", order.getString("productname"));
        assertEquals("r9", order.getString("charId"));
        assertEquals("1", order.getString("serverId"));

        server.markPaid("o-1");
        // Once the server has marked the order paid, pausing and resuming the activity leads to
        // the pay success reply.
        controller.pause().resume();
        idle();
        assertEquals(JSON.parseObject("{result:0,msg:'pay success'}"), reply("shiharau"));

        // an order without its price is answered, not left waiting
        shout("shiharau", "{\"userId\":\"r9\",\"orderNo\":\"o-2\"}");
        assertEquals(JSON.parseObject("{result:1,msg:'pay fail'}"), reply("shiharau"));
    }

    @Test
    public void screenHeightVibrationAndSplash() {
        assertEquals("24", shout("screenTopHeight", ""));
        shout("vibration", "");
        // The vibration call runs the vibrator for 300 ms.
        assertEquals(300L, shadowOf((Vibrator) fy.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        View launch = fy.findViewById(R.id.fy_launch_image);
        assertEquals(View.VISIBLE, launch.getVisibility());
        shout("closeSplash", "");
        // closeSplash hides the launch image with GONE, not INVISIBLE.
        assertEquals(View.GONE, launch.getVisibility());
    }

    @Test
    public void certificationAndTheKeysTheImplLeavesToTheBase() {
        // With the base adapter the reply has result 1 and a msg object filled with default
        // values.
        shout("certification", "");
        assertEquals(JSON.parseObject("{result:1,msg:{result:0,age:0,isCanVerify:false,isCanNotice:false,isRealName:false}}"),
                reply("certification"));
        Spy spy = spy();
        // These tags reach the Spy but send no reply, so the number of scripts stays where it was.
        int before = Cocos2dxJavascriptJavaBridge.evaluated.size();
        for (String tag : new String[]{"certificationIntent", "rigisterJrtt", "payJrtt", "sublogin", "thirdExit"}) {
            assertEquals("no this method", shout(tag, "{}"));
        }
        assertEquals(before, Cocos2dxJavascriptJavaBridge.evaluated.size());
        // thirdExit reaches the adapter's exit method; the other tags keep their own names.
        assertEquals(List.of("certificationIntent", "rigisterJrtt", "payJrtt", "sublogin", "exit"), spy.calls);
    }

    @Test
    public void installApkPathAndInstaller() throws Exception {
        // The path call needs external storage to be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String path = shout("installApkPath", "");
        // The call returns the Plan directory under external storage and creates it.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Plan").getPath(), path);
        assertTrue(new File(path).isDirectory());
        File apk = new File(path, "game.apk");
        assertTrue(apk.createNewFile());
        shout("installApk", apk.getPath());
        Intent install = shadowOf(fy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is passed as a content URI from the app's file provider, under the plan path.
        assertEquals("content://com.bravitix.rrzj2.fileprovider/plan/game.apk", install.getData().toString());

        // A missing file starts no activity and shows a toast instead.
        shout("installApk", new File(path, "none.apk").getPath());
        assertEquals("无法打开APK安装器", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fy).getNextStartedActivity());
    }

    @Test
    public void customerServiceOpensPageOrService() {
        // pageindex 2 opens FYH5QYActivity with iurl and title. pageindex 3 opens Unicorn with
        // group 100004 and the app label as its title. Without pageindex the call fails.
        shout("bfKefu", "{\"pageindex\":2,\"iurl\":\"https://kf.example/q\",\"title\":\"常见问题\"}");
        Intent page = shadowOf(fy).getNextStartedActivity();
        assertEquals(FYH5QYActivity.class.getName(), page.getComponent().getClassName());
        FYH5QYActivity h5 = Robolectric.buildActivity(FYH5QYActivity.class, page).setup().get();
        assertEquals("常见问题", h5.getTitle().toString());
        // FYH5QYActivity's WebView is the first child of its content frame.
        WebView web = (WebView) ((FrameLayout) h5.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://kf.example/q", shadowOf(web).getLastLoadedUrl());
        assertEquals(JSON.parseObject("{result:0,msg:'qiyukefu succ'}"), reply("bfKefu"));

        shout("bfKefu", "{\"pageindex\":3}");
        assertEquals(100004L, Unicorn.openedSource.groupId);
        assertEquals(fy.getApplicationInfo().loadLabel(fy.getPackageManager()).toString(), Unicorn.openedTitle);

        shout("bfKefu", "{\"iurl\":\"x\"}");
        assertEquals(JSON.parseObject("{result:1,msg:'qiyukefu failed'}"), reply("bfKefu"));
    }

    @Test
    public void customerServiceUserDataAndLogout() {
        // real_name and nickname arrive Base64 encoded and show up decoded in Unicorn's user data.
        shout("sendKefuData", "{\"account\":\"u7\",\"real_name\":\"" + b64("张三") + "\",\"mobile_phone\":\"13800000000\","
                + "\"email\":\"a@b.c\",\"nickname\":\"" + b64("小张") + "\"}");
        assertEquals(0, reply("sendKefuData").getIntValue("result"));
        assertEquals("u7", Unicorn.userInfo.userId);
        assertTrue(Unicorn.userInfo.data.contains("\"value\":\"张三\""));
        assertTrue(Unicorn.userInfo.data.contains("\"value\":\"小张\""));
        // a player with no real name or nickname yet
        shout("sendKefuData", "{\"account\":\"u8\",\"mobile_phone\":\"13800000000\"}");
        assertEquals(0, reply("sendKefuData").getIntValue("result"));
        assertEquals("u8", Unicorn.userInfo.userId);

        shout("logoutBfKefu", "");
        assertEquals(0, reply("logoutBfKefu").getIntValue("result"));
        // logoutBfKefu sets Unicorn's user info back to null.
        assertNull(Unicorn.userInfo);
    }

    @Test
    public void copyAndPaste() {
        // The JSON holds an escaped backslash, so the clip gets one backslash, and the quote and
        // backslash come through the reply's escaping unchanged; keyCopy itself returns an empty
        // string.
        assertEquals("", shout("keyCopy", "{\"content\":\"it's \\\\ 邀请码\"}"));
        ClipboardManager clip = (ClipboardManager) fy.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("it's \\ 邀请码", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("it's \\ 邀请码", reply("keyCopy").getJSONObject("msg").getString("content"));

        clip.setPrimaryClip(ClipData.newPlainText(null, "pasted"));
        assertEquals("", shout("paste", ""));
        assertEquals(JSON.parseObject("{result:0,msg:{content:'pasted'}}"), reply("paste"));
    }

    @Test
    public void lifecycleReachesTheCachedAdapterAndTheSdk() {
        Spy spy = spy();
        // With the floating widget on, pause drops its service binding and the later activity
        // result binds it again.
        FloatWidgetManager.getInstance().setEnabled(true);
        controller.pause();
        assertEquals(List.of("onPause"), spy.calls);
        assertTrue(shadowOf(fy.getApplication()).getBoundServiceConnections().isEmpty());

        Intent pay = new Intent(fy, FYH5QYActivity.class);
        fy.startActivityForResult(pay, Constants.requestCodePay);
        shadowOf(fy).receiveResult(pay, Activity.RESULT_OK, null);
        idle();
        // substring(17) cuts the "onActivityResult " prefix, leaving the JSON built from the
        // request code passed above and RESULT_OK, which is -1.
        assertEquals(JSON.parseObject("{requestCode:20186,resultCode:-1}"), JSON.parseObject(spy.calls.get(1).substring(17)));
        assertEquals(1, shadowOf(fy.getApplication()).getBoundServiceConnections().size());

        shadowOf((TelephonyManager) fy.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000009");
        // A granted phone-state result for the login request code makes DeviceInfo read the IMEI
        // set just before.
        fy.onRequestPermissionsResult(Constants.requestCodeLogin, new String[]{"android.permission.READ_PHONE_STATE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("860000000000009", DeviceInfo.getInstance().getDeviceId());

        controller.stop().destroy();
        // onDestroy is the last method the Spy recorded.
        assertEquals("onDestroy", spy.calls.get(spy.calls.size() - 1));
    }

    @Test
    public void unknownTagAndFailingSdkCall() {
        // An unknown tag returns the same string as the asynchronous tags and sends no reply at
        // all.
        assertEquals("no this method", shout("noSuchTag", "{}"));
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());

        spy();
        // With the Spy's sdkInit throwing, the reply carries the error and the SDK stays not
        // inited.
        shout("sdkInit", "");
        assertEquals(JSON.parseObject("{result:1,msg:'invokeSDKMethod error'}"), reply("sdkInit"));
        assertEquals("false", shout("sdkComplete", ""));
    }
}

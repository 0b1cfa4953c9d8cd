package com.pelmero.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.LoginResult;
import com.pelmero.device.Constants;
import com.pelmero.popup.ActivityPopup;
import com.pelmero.store.InitConfig2;
import com.pelmero.widget.FloatingWindowHelper;
import com.pelmero.widget.HTGFloatingService;
import com.pelmero.wxapi.HTWeChat;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

/** Starts the SDK on an activity against the stand-in server, as JalverenSDKImpl does. */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginFlowBase {
    protected SdkServer server;
    protected Activity activity;
    /**
     * Listener outcomes in call order, as "ok:<uid>" or "fail:<msg>".
     */
    protected final List<String> results = new ArrayList<>();
    protected final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void loginSuccess(LoginResult r) {
            // The uid the game is handed shows in the result's text.
            results.add(r.toString().replace("LoginResult{uid='", "ok:").replace("'}", ""));
        }

        @Override
        public void loginFailure(String msg) {
            results.add("fail:" + msg);
        }

        @Override
        public void logoutSuccess(String msg) {
            loggedOut(msg);
        }
    };

    /** What the listener does with a logout; nothing here. */
    protected void loggedOut(String msg) {
    }

    @Before
    public void startServer() throws Exception {
        // Requests run as soon as they are made; their replies arrive when the main looper runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = SdkServer.start();
        server.pointAppAtMe();
        // The SDK keeps its state in statics; each test starts like a new process.
        reset(SdkController.class, "instance");
        reset(InitConfig2.class, "instance");
        reset(FloatingWindowHelper.class, "instance");
        reset(com.pelmero.widget.FloatWidgetManager.class, "instance");
        // HTWeChat keeps three static fields, and all of them are cleared.
        reset(HTWeChat.class, "mWxApi", "mHtWeChat", "mResponseReceiver");
        GAccount.get().clear();
        // These static flags are set on every run, so one test's login cannot change the path the
        // next one takes.
        Constants.autoLoginTried = false;
        Constants.isFloatViewShowing = false;
        Constants.isOneKeyLoginAvailable = true;
        HTGameSDK.gDefaultAutoLogin = false;
        // No carrier number is offered unless a test offers one, so one-key login falls back to
        // the SMS window.
        OneKeyLoginManager.offerNumberForTest(null);
        OneKeyLoginManager.getInstance().authThemeConfig = null;
    }

    /**
     * Sets each named static field of c to null. Only c's own declared fields are found, and a
     * missing name throws NoSuchFieldException. A primitive field cannot be set to null and
     * throws.
     */
    protected static void reset(Class<?> c, String... fields) throws Exception {
        for (String name : fields) {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** HTGameSDK.onCreate and initial on a new activity, as the adapter's onCreate does. */
    protected void startSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The binder is registered before onCreate, so the bind the SDK makes gets the real
        // service.
        bindFloatingService();
        HTGameSDK.onCreate(activity);
        HTGameSDK.initial(activity);
        // Runs the init reply.
        idle();
    }

    /** WeChat is installed, signed as the OpenSDK expects it to be. */
    public static void installWeChat() throws Exception {
        // The signature comes from the OpenSDK's own constant, so its installed-check matches.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** Binding the floating-ball service hands over its binder, as the system would. */
    protected static void bindFloatingService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HTGFloatingService.class),
                Robolectric.setupService(HTGFloatingService.class).onBind(null));
    }

    protected void login() {
        HTGameSDK.login(listener);
        idle();
    }

    protected static void idle() {
        // Runs only main-looper tasks. Request work already ran inline through the executor
        // override.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A window SdkController holds, by its field name. */
    @SuppressWarnings("unchecked")
    protected <T extends ActivityPopup> T window(String field) throws Exception {
        // This is null until SdkController has made that window.
        Field f = SdkController.class.getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(SdkController.getInstance());
    }

    protected <T extends View> T view(ActivityPopup popup, String id) {
        return popup.contentView.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    protected void click(ActivityPopup popup, String id) {
        view(popup, id).performClick();
        idle();
    }

    protected void type(ActivityPopup popup, String id, String text) {
        ((TextView) view(popup, id)).setText(text);
    }

    protected int count(String ac) {
        int n = 0;
        for (com.alibaba.fastjson.JSONObject r : server.requests) {
            if (ac.equals(r.getString("ac"))) n++;
        }
        return n;
    }

    /** SMS login through MsgLoginWindow with the code the server "sent". */
    protected void smsLogin(String phone) throws Exception {
        ActivityPopup msg = window("msgLoginWindow");
        type(msg, "et_username", phone);
        click(msg, "btn_get_code");
        // The code exists only once the get-code request reached the server. The protocol box is
        // ticked next, or the join click is refused.
        type(msg, "et_password", server.codeFor(phone));
        ((android.widget.CheckBox) view(msg, "check_protocol")).setChecked(true);
        click(msg, "btn_join_game");
    }
}

package com.pelmero.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelmero.bean.model.LoginResult;
import com.pelmero.bean.model.OrderParams;

import com.pelmero.device.Constants;
import com.pelmero.popup.ActivityPopup;
import com.pelmero.sdk.HTGameSDK;
import com.pelmero.sdk.LoginFlowBase;
import com.pelmero.sdk.OnLoginListener;
import com.pelmero.sdk.SdkController;
import com.pelmero.util.ActivityTracker;
import com.pelmero.util.Md5Utils;
import com.pelmero.widget.FloatWidgetManager;
import com.pelmero.widget.HTGFloatingService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.SdkServer;

/** A player logged in by SMS, with the system's part of binding the floating-ball service played. */
public abstract class AccountPagesBase extends LoginFlowBase {
    protected HTGFloatingService ball;

    @Before
    public void playSystem() throws Exception {
        for (Class<?> c : new Class<?>[]{FloatWidgetManager.class, ActivityTracker.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Constants.isOnline = false;
        Constants.isLogout = true;
        Constants.shouldReport = true;
        // Android creates the bound service and hands its binder to the connection.
        Application app = RuntimeEnvironment.getApplication();
        ball = Robolectric.buildService(HTGFloatingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HTGFloatingService.class),
                ball.onBind(new Intent(app, HTGFloatingService.class)));
    }

    /** The game's login listener; it also hears of logouts. */
    protected final OnLoginListener player = new OnLoginListener() {
        @Override
        public void loginSuccess(LoginResult r) {
            results.add("ok:" + r.getUid());
        }

        @Override
        public void loginFailure(String msg) {
            results.add("fail:" + msg);
        }

        @Override
        public void logoutSuccess(String msg) {
            results.add("logout:" + msg);
        }
    };

    protected void loggedIn(String phone) throws Exception {
        startSdk();
        HTGameSDK.login(player);
        idle();
        smsLogin(phone);
    }

    protected LoginNavigator navigator() throws Exception {
        Field f = SdkController.class.getDeclaredField("instance");
        f.setAccessible(true);
        return (LoginNavigator) f.get(null);
    }

    protected static OrderParams order(String id) {
        OrderParams order = new OrderParams();
        order.setCpOrderId(id);
        order.setMoney("6");
        order.setProductName("60 gems");
        order.setRoleId("r1");
        order.setServerId("s1");
        return order;
    }

    protected WebView web(ActivityPopup page) {
        FrameLayout frame = view(page, "webview");
        return (WebView) frame.getChildAt(frame.getChildCount() - 1);
    }

    /** The order the recharge page's pay URL carries, decoded as the server decodes it. */
    protected JSONObject payOrder(ActivityPopup recharge) {
        String url = shadowOf(web(recharge)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.gamesdk.example/sdkapi.php?params="));
        return JSONObject.parseObject(Md5Utils.decodeXor(SdkServer.queryValue(url.substring(url.indexOf('?') + 1), "params")));
    }

    protected String text(ActivityPopup popup, String id) {
        return ((TextView) view(popup, id)).getText().toString();
    }
}

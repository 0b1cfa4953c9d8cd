/*
 * Shared base for the account-page tests, built on LoginFlowBase, from which results, server,
 * reset, startSdk, login, smsLogin, window, view, click, type and idle are inherited. Before each
 * test it clears ActivityTracker's singleton and the static Constants flags, so state from one
 * test does not carry into the next. loggedIn runs a full SMS login for a phone number. The other
 * helpers reach the navigator, build a fixed order, find a page's WebView, decode the order
 * carried in the recharge page's pay URL, and read a TextView's text.
 */
package com.pelmero.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelmero.bean.model.OrderParams;
import com.pelmero.device.Constants;
import com.pelmero.popup.ActivityPopup;
import com.pelmero.sdk.LoginFlowBase;
import com.pelmero.sdk.SdkController;
import com.pelmero.util.ActivityTracker;
import com.pelmero.util.Md5Utils;

import org.junit.Before;

import java.io.IOException;
import java.lang.reflect.Field;

import standin.SdkServer;

/** The account pages after a player logged in by SMS against the stand-in server. */
public abstract class AccountPagesBase extends LoginFlowBase {
    @Before
    public void resetAccountState() throws Exception {
        // Clears the static field named "instance" so a fresh tracker is made for this test's
        // activity.
        reset(ActivityTracker.class, "instance");
        Constants.isOnline = false;
        Constants.showLogoutButton = true;
        Constants.showLoginAfterLogout = true;
    }

    /** The game's login listener also hears of logouts. */
    @Override
    protected void loggedOut(String msg) {
        // Logouts go into the same results list as login events, prefixed with "logout:", so tests
        // can check the last entry.
        results.add("logout:" + msg);
    }

    protected void loggedIn(String phone) throws Exception {
        // The SDK must be started before login opens the login window, and smsLogin then completes
        // the login with the given phone.
        startSdk();
        login();
        smsLogin(phone);
    }

    protected LoginNavigator navigator() throws Exception {
        // Reads SdkController's static "instance" field by reflection and casts it, so tests can
        // call navigator methods such as showChangePassword without a button.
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
        // The money "6" and role "r1" set here are the values the recharge tests assert in the pay
        // order and the stats query.
        return order;
    }

    protected WebView web(ActivityPopup page) {
        FrameLayout frame = view(page, "webview");
        // The WebView is taken to be the frame's last child, the one added most recently.
        return (WebView) frame.getChildAt(frame.getChildCount() - 1);
    }

    /** The order the recharge page's pay URL carries, decoded as the server decodes it. */
    protected JSONObject payOrder(ActivityPopup recharge) throws IOException {
        String url = shadowOf(web(recharge)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.gamesdk.example/sdkapi.php?params="));
        // Takes the query after '?', reads its "params" value, undoes it with decodeXor and parses
        // the result as JSON.
        return JSONObject.parseObject(Md5Utils.decodeXor(SdkServer.queryValue(url.substring(url.indexOf('?') + 1), "params")));
    }

    protected String text(ActivityPopup popup, String id) {
        return ((TextView) view(popup, id)).getText().toString();
    }
}

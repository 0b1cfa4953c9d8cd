package com.pelmero.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.LoginResult;
import com.pelmero.bean.model.OrderParams;
import com.pelmero.device.Constants;
import com.pelmero.sdk.HTGameSDK;
import com.pelmero.sdk.OnLoginListener;
import com.pelmero.sdk.OnOrderPayListener;
import com.pelmero.widget.HTGFloatingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticalTaskTest {
    private SdkServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        server = SdkServer.start();
        server.pointAppAtMe();
        // A new test is a new process: no login, no window shown.
        GAccount.get().clear();
        Constants.isAutoLogin = false;
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), HTGFloatingService.class),
                Robolectric.setupService(HTGFloatingService.class).onBind(null));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HTGameSDK.initial(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in with the carrier's one-key login, a new account for this phone. */
    private void login() {
        OneKeyLoginManager.offerNumberForTest("carrier-token");
        server.carrierToken("carrier-token", "13900002222");
        HTGameSDK.login(new OnLoginListener() {
            @Override
            public void loginSuccess(LoginResult loginResult) {
                results.add("success " + loginResult.getUid());
            }

            @Override
            public void loginFailure(String errorMessage) {
                results.add("failure " + errorMessage);
            }

            @Override
            public void logoutSuccess(String msg) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The statistics query of this event type, with its keys in order; some are sent unawaited. */
    private String query(String eventType) throws InterruptedException {
        for (int wait = 0; wait < 100; wait++) {
            for (String q : server.statsQueries) {
                if (q.contains("&eventType=" + eventType + "&")) return q;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + eventType + " in " + server.statsQueries);
    }

    @Test
    public void registerAndLoginAreReportedAndTheCloakReplyIsKept() throws Exception {
        server.isCloak = 2;
        login();
        String uid = GAccount.get().getUid();
        assertEquals(Collections.singletonList("success " + uid), results);
        assertTrue(GAccount.get().isCloak());
        assertTrue(query("4").startsWith("platform=1&productId="));
        String login = query("0");
        assertTrue(login, login.contains("&uid=" + uid + "&userName=ht" + uid + "&"));
        assertTrue(login, login.matches(".*&deviceId=[^&]*&ime1=[^&]*&ime2=[^&]*&mac=.*"));
    }

    @Test
    public void customEventsAndPaidOrdersAreReported() throws Exception {
        login();
        HTGameSDK.submitEvent("level_up", Collections.<String, Object>singletonMap("level", 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"level\":5}", SdkServer.queryValue(query("level_up"), "remark"));

        OrderParams order = new OrderParams();
        order.setCpOrderId("cp-1");
        order.setMoney("6");
        order.setProductName("60钻石");
        order.setRoleId("role-1");
        HTGameSDK.pay(order, new OnOrderPayListener() {
            @Override
            public void untrustedPaySuccess() {
                results.add("paid");
            }

            @Override
            public void untrustedPayFailure() {
                results.add("not paid");
            }
        });
        server.markPaid("cp-1");
        HTGameSDK.onResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.contains("paid"));
        assertTrue(query("3"), query("3").contains("&amount=6&charId=role-1&orderId=cp-1&"));
    }
}

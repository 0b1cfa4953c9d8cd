/*
 * Checks that the SDK reports registration, login, custom events and paid orders to the statistics
 * endpoint, by reading the query strings the local server records in statsQueries. Because the
 * class extends LoginFlowBase, each test starts on freshly reset SDK statics against a new server.
 * setUp runs startSdk, and carrierLogin then signs in through one-key login with a token the
 * server maps to a phone. Some reports are sent without being awaited, so query polls the recorded
 * queries until one of the wanted event type appears.
 */
package com.pelmero.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.OrderParams;
import com.pelmero.sdk.HTGameSDK;
import com.pelmero.sdk.LoginFlowBase;
import com.pelmero.sdk.OnOrderPayListener;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;

import standin.SdkServer;

public class StatisticalTaskTest extends LoginFlowBase {
    @Before
    public void setUp() {
        startSdk();
    }

    /** Logs in with the carrier's one-key login, a new account for this phone. */
    private void carrierLogin() {
        // The one-key manager will hand out this token, and the server is told which phone the
        // token maps to; both are set before login() so that the one-key path succeeds.
        OneKeyLoginManager.offerNumberForTest("carrier-token");
        server.carrierToken("carrier-token", "13900002222");
        login();
    }

    /** The statistics query of this event type, with its keys in order; some are sent unawaited. */
    private String query(String eventType) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds. The type is matched with '&' on both
        // sides, so "0" cannot match "03". If nothing turns up, it throws an AssertionError that
        // lists every query recorded.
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
        // The server's login reply will carry isCloak 2, which GAccount is expected to keep.
        server.isCloak = 2;
        carrierLogin();
        String uid = GAccount.get().getUid();
        assertEquals(Collections.singletonList("ok:" + uid), results);
        assertTrue(GAccount.get().isCloak());
        // Key order is part of the check: the type-4 query must begin with platform and then
        // productId.
        assertTrue(query("4").startsWith("platform=1&productId="));
        String login = query("0");
        // userName is "ht" followed by the uid; the regex requires deviceId, ime1, ime2 and mac as
        // consecutive keys, each of which may be empty.
        assertTrue(login, login.contains("&uid=" + uid + "&userName=ht" + uid + "&"));
        assertTrue(login, login.matches(".*&deviceId=[^&]*&ime1=[^&]*&ime2=[^&]*&mac=.*"));
    }

    @Test
    public void customEventsAndPaidOrdersAreReported() throws Exception {
        carrierLogin();
        HTGameSDK.submitEvent("level_up", Collections.<String, Object>singletonMap("level", 5));
        idle();
        // queryValue extracts the remark parameter, which carries the event map as JSON.
        assertEquals("{\"level\":5}", SdkServer.queryValue(query("level_up"), "remark"));
        // Text containing &, =, a space and + would break the query if sent unescaped; parsing
        // remark back must return it unchanged.
        HTGameSDK.submitEvent("chat", Collections.<String, Object>singletonMap("text", "a&b=c d+e"));
        idle();
        assertEquals("a&b=c d+e", JSON.parseObject(SdkServer.queryValue(query("chat"), "remark")).getString("text"));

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
        // The order is marked paid on the server before onResume, and the listener is then
        // expected to receive "paid".
        server.markPaid("cp-1");
        HTGameSDK.onResume(activity);
        idle();
        assertTrue(results.contains("paid"));
        // The type-3 query carries amount, charId and orderId as consecutive keys, holding the
        // order's values.
        assertTrue(query("3"), query("3").contains("&amount=6&charId=role-1&orderId=cp-1&"));
    }
}

/*
 * Follows a payment from the game's pay call to the check on resume. A null order is refused with
 * no listener kept. A valid order opens the recharge page, saves its cp order id in prefs and
 * loads a pay URL whose decoded order is checked field by field. On resume after a pause, the
 * saved id is checked once with htg_chkorder: unpaid reports failure, closes the page and clears
 * the id, while paid reports success and sends a stats query. Closing the recharge page also
 * reports failure. The paid list records the listener's calls in order.
 */
package com.pelmero.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.pelmero.bean.model.GAccount;
import com.pelmero.device.Constants;
import com.pelmero.device.DeviceInfo;
import com.pelmero.popup.ActivityPopup;
import com.pelmero.sdk.CallbackRegistry;
import com.pelmero.sdk.HTGameSDK;
import com.pelmero.sdk.OnOrderPayListener;
import com.pelmero.util.Md5Utils;
import com.pelmero.util.PrefsUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RechargePageTest extends AccountPagesBase {
    /**
     * Filled in call order and compared as a string such as "[failure, success]".
     */
    private final List<String> paid = new ArrayList<>();
    private final OnOrderPayListener payListener = new OnOrderPayListener() {
        @Override
        public void untrustedPaySuccess() {
            paid.add("success");
        }

        @Override
        public void untrustedPayFailure() {
            paid.add("failure");
        }
    };

    private String pendingOrder() {
        // The null default means a null result is "no order pending".
        return PrefsUtils.getString(activity, Constants.xmlPurchaseName, Constants.orderIdKey, null);
    }

    @Test
    public void payKeepsOrderAndResumeChecksIt() throws Exception {
        loggedIn("13800138000");
        try {
            HTGameSDK.pay(null, payListener);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // A refused pay call leaves no listener registered.
        assertNull(CallbackRegistry.getInstance().getOrderPayListener());
        HTGameSDK.pay(order("A100"), payListener);
        idle();
        ActivityPopup recharge = window("orderHelper");
        assertTrue(recharge.isPopupShowing());
        // The cp order id is saved when the page opens, so it can be checked when the player
        // returns.
        assertEquals("A100", pendingOrder());
        JSONObject order = payOrder(recharge);
        assertEquals("htg_pay", order.getString("ac"));
        assertEquals("r1", order.getString("charId"));
        assertEquals("6", order.getString("money"));
        assertEquals("and_http", order.getString("callbackInfo"));
        assertEquals(GAccount.get().getSessionid(), order.getString("sessionid"));

        // The player comes back from the pay app without paying.
        HTGameSDK.onPause(activity);
        HTGameSDK.onResume(activity);
        idle();
        JSONObject check = server.lastRequest("htg_chkorder");
        String appId = DeviceInfo.getInstance().getAppId();
        // The sign is the MD5 of the cp order id, the app id and a fixed salt, as lower-case hex.
        assertEquals(Md5Utils.md5Hex("A100" + appId + "SIGN_SALT_PLACEHOLDER").toLowerCase(), check.getString("sign"));
        assertEquals("[failure]", paid.toString());
        assertFalse(recharge.isPopupShowing());
        assertNull(pendingOrder());
        // The id is checked once: a second resume sends nothing.
        HTGameSDK.onResume(activity);
        idle();
        // Still one check in total, because the pending id was cleared after the first.
        assertEquals(1, count("htg_chkorder"));

        HTGameSDK.pay(order("A101"), payListener);
        idle();
        // Marked paid before the resume, so this time the check reports a paid order.
        server.markPaid("A101");
        // The stats query may arrive after idle returns, so the loop below polls up to 50 times
        // 100 ms for one past this baseline.
        int stats = server.statsQueries.size();
        HTGameSDK.onResume(activity);
        idle();
        assertEquals("[failure, success]", paid.toString());
        for (int i = 0; i < 50 && server.statsQueries.size() == stats; i++) {
            Thread.sleep(100);
        }
        // The first new query is the pay event, carrying eventType=3 and the order's role id.
        assertTrue(server.statsQueries.get(stats).contains("eventType=3"));
        assertTrue(server.statsQueries.get(stats).contains("charId=r1"));

        HTGameSDK.pay(order("A102"), payListener);
        idle();
        recharge = window("orderHelper");
        // Closing the page without paying reports failure at once.
        click(recharge, "btn_close");
        assertFalse(recharge.isPopupShowing());
        assertEquals("[failure, success, failure]", paid.toString());
    }
}

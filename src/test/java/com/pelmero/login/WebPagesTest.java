/*
 * Checks the web pages reached from the user center and how their back buttons return. Each page
 * loads a fixed URL into its WebView. The back helper clicks navigation and expects the page to
 * close and its opener to show again. The share page is driven by calling its WebViewClient with
 * an htg_push address, which fetches the share info and starts a send intent. The second test
 * shows that the reset and bind pages' "can't receive" buttons open the service page, whose back
 * returns to whichever page opened it. A share page opened from the recharge banner returns to the
 * same order.
 */
package com.pelmero.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelmero.popup.ActivityPopup;
import com.pelmero.sdk.HTGameSDK;

import org.junit.Test;

public class WebPagesTest extends AccountPagesBase {

    /**
     * The back button must both hide the page and show the expected page again.
     */
    private void back(ActivityPopup page, ActivityPopup expected) throws Exception {
        click(page, "btn_navigation");
        assertFalse(page.isPopupShowing());
        assertTrue(expected.isPopupShowing());
    }

    @Test
    public void serviceShareAndWithdrawPagesLoadAndShare() throws Exception {
        server.initValues.put("isshare", "1");
        server.initValues.put("iscommission", "1");
        loggedIn("13800138000");
        HTGameSDK.showCenter();
        idle();
        ActivityPopup center = window("userCenterPage");

        click(center, "ll_service");
        ActivityPopup service = window("servicePage");
        assertEquals("https://api.sdkhost.example/sdkapi.php?ac=htg_faq", shadowOf(web(service)).getLastLoadedUrl());
        back(service, center);

        click(center, "ll_commission");
        ActivityPopup withdraw = window("withdrawPage");
        assertEquals("https://api.sdkhost.example/sdkapi.php?ac=htg_withdraw", shadowOf(web(withdraw)).getLastLoadedUrl());
        back(withdraw, center);

        click(center, "tv_move_banner");
        ActivityPopup share = window("sharePage");
        WebView shareWeb = web(share);
        assertEquals("https://api.gamesdk.example/sdkapi.php?ac=htg_activity", shadowOf(shareWeb).getLastLoadedUrl());
        // The invite page asks for the share by navigating to an htg_push address.
        shadowOf(shareWeb).getWebViewClient().onPageStarted(shareWeb, "https://api.gamesdk.example/sdkapi.php?ac=htg_push", null);
        idle();
        // The share info is fetched with type "2".
        assertEquals("2", server.lastRequest("htg_getshareinfo").getString("type"));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String intro = send.getStringExtra(Intent.EXTRA_SUBJECT);
        assertEquals("邀请好友一起玩，下载地址：", intro);
        // The share text is the subject followed by an address on the loopback host.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(intro + "http://127.0.0.1:"));
        back(share, center);
    }

    @Test
    public void backButtonsFollowTheSource() throws Exception {
        server.initValues.put("isshare", "1");
        loggedIn("13800138000");
        ActivityPopup service = window("servicePage");
        ActivityPopup reset = window("resetPasswordPage");
        // Opened directly, since the test only needs the reset page as the service page's source.
        reset.showAtCenter();
        idle();
        click(reset, "btn_cant_receive");
        back(service, reset);

        ActivityPopup bind = window("bindPhonePage");
        // The reset page is closed first, so the bind page is the only possible source for the
        // service page.
        reset.dismissPopup();
        bind.showAtCenter();
        idle();
        click(bind, "btn_cant_receive");
        back(service, bind);

        // The share page opened from the recharge banner goes back to the same order.
        bind.dismissPopup();
        // A null listener is accepted, unlike a null order.
        HTGameSDK.pay(order("A100"), null);
        idle();
        ActivityPopup recharge = window("orderHelper");
        click(recharge, "tv_move_banner");
        // The banner hides the recharge page while the share page is open.
        assertFalse(recharge.isPopupShowing());
        ActivityPopup share = window("sharePage");
        back(share, recharge);
        // After going back, the page still carries order A100, so it was not rebuilt with a
        // different order.
        assertEquals("A100", payOrder(recharge).getString("cporderid"));
    }
}

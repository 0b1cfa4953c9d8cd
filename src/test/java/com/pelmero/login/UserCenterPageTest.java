/*
 * Exercises the user center after an SMS login. The first test checks the account, phone,
 * commission, uid, app id and channel rows, toggles auto-login in prefs and opens the service page
 * in place of the center. The second checks that the logout button sends the session, zeroes the
 * stored online time, clears the account, tells the login listener and reopens the saved account's
 * window with the bound service released. The third has the game log out through HTGameSDK.logout
 * with the automatic login window turned off.
 */
package com.pelmero.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.pelmero.bean.model.GAccount;
import com.pelmero.device.Constants;
import com.pelmero.device.DeviceInfo;
import com.pelmero.popup.ActivityPopup;
import com.pelmero.sdk.HTGameSDK;
import com.pelmero.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class UserCenterPageTest extends AccountPagesBase {

    @Test
    public void centerShowsAccountAndOpensItsPages() throws Exception {
        // Set before login, so the commission row comes up showing "￥:0.00".
        server.initValues.put("iscommission", "1");
        loggedIn("13800138000");
        HTGameSDK.showCenter();
        idle();
        ActivityPopup center = window("userCenterPage");
        assertTrue(center.isPopupShowing());
        assertEquals("账号  :  " + GAccount.get().getUsername(), text(center, "tv_account"));
        // The phone shows masked, keeping the first three and last four digits.
        assertEquals("手机号: 138****8000", text(center, "tv_phone"));
        assertEquals("￥:0.00", text(center, "tv_commission"));
        assertEquals("UID    :  " + GAccount.get().getUid(), text(center, "tv_uid"));
        assertEquals(DeviceInfo.getInstance().getAppId(), text(center, "tv_appid"));
        assertEquals(View.VISIBLE, view(center, "tv_channelid").getVisibility());
        // The channel row shows the manifest's channel id "10002".
        assertEquals("10002", text(center, "tv_channelid"));
        assertEquals(View.VISIBLE, view(center, "btn_logout").getVisibility());
        click(center, "btn_switch");
        // The default false means a true result proves the switch wrote the setting. The second
        // read uses default true for the same reason.
        assertTrue(PrefsUtils.getBoolean(activity, "xml_settings", "auto_login", false));
        assertEquals("打开后每次可直接登录账号进入游戏", ShadowToast.getTextOfLatestToast());
        click(center, "btn_switch");
        assertFalse(PrefsUtils.getBoolean(activity, "xml_settings", "auto_login", true));
        click(center, "ll_service");
        // The service page replaces the center rather than opening over it.
        assertFalse(center.isPopupShowing());
        assertTrue(window("servicePage").isPopupShowing());
    }

    @Test
    public void logoutButtonClearsAccountAndReopensLogin() throws Exception {
        loggedIn("13800138000");
        // Logging in leaves exactly one service connection bound.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        // A non-zero online time, so logout can be seen zeroing it. The read default of -1 shows
        // that 0 was actually stored.
        PrefsUtils.saveLong(activity, Constants.xmlConstantName, Constants.onlineTimeKey, 120000);
        HTGameSDK.showCenter();
        idle();
        String session = GAccount.get().getSessionid();
        click(window("userCenterPage"), "btn_logout");
        assertEquals(session, server.lastRequest("htg_logout").getString("sessionid"));
        assertEquals(0, PrefsUtils.getLong(activity, Constants.xmlConstantName, Constants.onlineTimeKey, -1));
        assertNull(GAccount.get().getUid());
        // The logout message reaches the base's loggedOut override.
        assertEquals("logout:推送", results.get(results.size() - 1));
        assertFalse(window("userCenterPage").isPopupShowing());
        // The saved account's window opens again, and the ball stays unbound.
        assertTrue(window("fastLoginPresenter").isPopupShowing());
        // Even after a resume, no service connection is bound again.
        HTGameSDK.onResume(activity);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void gameLogoutTellsItsListener() throws Exception {
        loggedIn("13800138000");
        // With automatic login after logout turned off, neither login window opens.
        HTGameSDK.setAutoShowLoginAfterLogout(false);
        List<String> told = new ArrayList<>();
        // told::add is the logout listener and receives the logout message.
        HTGameSDK.logout(told::add);
        idle();
        assertEquals("[主动]", told.toString());
        assertNull(GAccount.get().getSessionid());
        assertFalse(window("fastLoginPresenter").isPopupShowing());
        assertFalse(window("msgLoginWindow").isPopupShowing());
    }
}

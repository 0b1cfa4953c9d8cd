/*
 * Covers the password pages after an SMS login with a bound phone. From the user center, the reset
 * page shows the masked phone and requests a code. A wrong code keeps the page open with a toast,
 * and the right code sends the new password and returns to the center. The change page is then
 * opened through the navigator. A wrong old password keeps it open with a toast and the loading
 * dialog hidden again, and the password just set by the reset succeeds and returns to the center.
 */
package com.pelmero.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.pelmero.popup.ActivityPopup;
import com.pelmero.sdk.HTGameSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordPagesTest extends AccountPagesBase {

    @Test
    public void resetBySmsThenChangePassword() throws Exception {
        loggedIn("13800138000");
        HTGameSDK.showCenter();
        idle();
        ActivityPopup center = window("userCenterPage");
        // With a phone bound, this entry opens the reset page.
        click(center, "ll_rest_pwd");
        ActivityPopup reset = window("resetPasswordPage");
        assertTrue(reset.isPopupShowing());
        assertEquals("138****8000", text(reset, "et_username"));
        click(reset, "btn_get_code");
        // The code request from the reset page carries type "7".
        assertEquals("7", server.lastRequest("htg_checkcode_sy").getString("type"));
        String code = server.codeFor("13800138000");
        // Picks a code that surely differs from the server's: "000000", unless that is the real
        // one, in which case "111111".
        type(reset, "et_msgcode", "000000".equals(code) ? "111111" : "000000");
        type(reset, "et_password", "secret01");
        click(reset, "btn_submit");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isPopupShowing());
        type(reset, "et_msgcode", code);
        type(reset, "et_password", "secret01");
        click(reset, "btn_submit");
        // The new password travels in the password2 field.
        assertEquals("secret01", server.lastRequest("htg_reset").getString("password2"));
        assertFalse(reset.isPopupShowing());
        assertTrue(center.isPopupShowing());

        // With no phone bound the same entry opens the change page (showChangePassword).
        center.dismissPopup();
        // The phone is still bound, so the center entry would reopen the reset page. The change
        // page is reached through the navigator instead.
        navigator().showChangePassword();
        idle();
        ActivityPopup change = window("changePasswordPage");
        assertTrue(change.isPopupShowing());
        type(change, "et_password", "wrong");
        type(change, "et_new_password", "secret02");
        click(change, "btn_submit");
        assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isPopupShowing());
        // The loading dialog was shown for the request and is gone again.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
        // "secret01" is now the old password, because the reset above set it.
        type(change, "et_password", "secret01");
        click(change, "btn_submit");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isPopupShowing());
        assertTrue(center.isPopupShowing());
    }
}

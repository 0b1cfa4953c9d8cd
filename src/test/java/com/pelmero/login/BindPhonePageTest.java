/*
 * Drives the bind-phone page through unbinding and then binding another phone after an SMS login.
 * Opened while a phone is bound, the page is in unbind mode with the masked number locked.
 * Submitting the code clears the account's phone and shows the user center. With
 * Constants.isOnline set, the center's password entry shows a prompt whose confirm button reopens
 * the page in bind mode. There a malformed number is refused before any code request is sent, and
 * a valid one is bound and shown masked in the center.
 */
package com.pelmero.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.pelmero.bean.model.GAccount;
import com.pelmero.device.Constants;
import com.pelmero.popup.ActivityPopup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BindPhonePageTest extends AccountPagesBase {

    @Test
    public void unbindThenBindAnotherPhone() throws Exception {
        loggedIn("13800138000");
        ActivityPopup bind = window("bindPhonePage");
        // No button leads here with a phone bound; the navigator call opens unbind mode.
        bind.showAtCenter();
        idle();
        assertEquals("解除绑定", text(bind, "tv_title"));
        // Masking keeps the first three and last four digits: "13800138000" becomes "138****8000".
        assertEquals("138****8000", text(bind, "et_username"));
        assertFalse(view(bind, "et_username").isEnabled());
        click(bind, "btn_get_code");
        assertEquals("13800138000", server.lastRequest("htg_checkcode_sy").getString("phone"));
        // In unbind mode the code request carries bindtype "2". The later bind submission carries
        // 1.
        assertEquals("2", server.lastRequest("htg_checkcode_sy").getString("bindtype"));
        // The code button stays disabled once a code has been sent.
        assertFalse(view(bind, "btn_get_code").isEnabled());
        type(bind, "et_msgcode", server.codeFor("13800138000"));
        click(bind, "btn_submit");
        assertNull(GAccount.get().getUserphone());
        ActivityPopup center = window("userCenterPage");
        assertTrue(center.isPopupShowing());
        assertEquals("手机号: 未绑定", text(center, "tv_phone"));

        // A tourist (WeChat) account is asked to bind a phone before changing its password.
        Constants.isOnline = true;
        click(center, "ll_rest_pwd");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("游客账号无法修改密码，请先绑定手机", ((TextView) prompt.findViewById(id("tv_subtitle"))).getText().toString());
        prompt.findViewById(id("btn_confirm")).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertTrue(bind.isPopupShowing());
        assertEquals("绑定手机", text(bind, "tv_title"));

        // A baseline, so the next steps can show that no new code request goes out.
        int sent = count("htg_checkcode_sy");
        type(bind, "et_username", "1390013");
        click(bind, "btn_get_code");
        // "1390013" has only seven digits and is rejected with a toast.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        click(bind, "btn_submit");
        // Neither the code button nor submit sent anything for the bad number. The single
        // htg_bindaccount is the one from the unbind step.
        assertEquals(sent, count("htg_checkcode_sy"));
        assertEquals(1, count("htg_bindaccount"));

        type(bind, "et_username", "13900139000");
        click(bind, "btn_get_code");
        type(bind, "et_msgcode", server.codeFor("13900139000"));
        click(bind, "btn_submit");
        // Binding sends bindtype 1, and the new phone is stored on the account and shown masked in
        // the center.
        assertEquals(1, server.lastRequest("htg_bindaccount").getIntValue("bindtype"));
        assertEquals("13900139000", GAccount.get().getUserphone());
        assertEquals("手机号: 139****9000", text(center, "tv_phone"));
    }

    private int id(String name) {
        // Looks up a view id by name in the activity's package, because the dialog's views are
        // found by id rather than through a popup.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}

package com.pelmero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmero.bean.model.GAccount;
import com.pelmero.popup.ActivityPopup;
import com.pelmero.util.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SmsLoginTest extends LoginFlowBase {

    @Test
    public void smsCodeLoginSavesAccountAndReportsUid() throws Exception {
        startSdk();
        login();
        // No saved account and no carrier number: the SMS window opens after the carrier toast.
        ActivityPopup msg = window("passwordLoginHelper");
        assertTrue(msg.isPopupShowing());

        type(msg, "et_username", "12345");
        click(msg, "btn_get_code");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("htg_checkcode_sy"));

        type(msg, "et_username", "13800138000");
        click(msg, "btn_get_code");
        assertEquals("11", server.lastRequest("htg_checkcode_sy").getString("type"));
        TextView getCode = view(msg, "btn_get_code");
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("S"));

        type(msg, "et_password", "000000".equals(server.codeFor("13800138000")) ? "111111" : "000000");
        click(msg, "btn_join_game");
        assertEquals("您须授权《示例游戏用户协议》协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(msg, "check_protocol")).setChecked(true);
        click(msg, "btn_join_game");
        assertEquals("fail:验证码错误", results.get(0));

        type(msg, "et_password", server.codeFor("13800138000"));
        click(msg, "btn_join_game");
        assertEquals("ok:" + GAccount.get().getUid(), results.get(1));
        assertFalse(msg.isPopupShowing());
        assertEquals("13800138000", new AccountManager(activity).listAccounts().get(0).getContent());
        assertTrue(server.statsQueries.get(server.statsQueries.size() - 1).contains("eventType=0"));
    }
}

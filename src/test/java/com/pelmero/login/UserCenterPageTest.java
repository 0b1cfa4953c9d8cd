package com.pelmero.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmero.bean.model.GAccount;
import com.pelmero.popup.ActivityPopup;
import com.pelmero.sdk.HTGameSDK;
import com.pelmero.util.PrefsUtils;

import org.junit.Test;

public class UserCenterPageTest extends AccountPagesBase {

    @Test
    public void centerShowsAccountAndOpensItsPages() throws Exception {
        server.initValues.put("iscommission", "1");
        loggedIn("13800138000");
        HTGameSDK.showCenter();
        idle();
        ActivityPopup center = window("switchHelper");
        assertTrue(center.isPopupShowing());
        assertEquals("账号  :  " + GAccount.get().getUsername(), text(center, "tv_account"));
        assertEquals("手机号: 138****8000", text(center, "tv_phone"));
        assertEquals("￥:0.00", text(center, "tv_commission"));
        System.out.println(text(center, "tv_uid") + "|" + text(center, "tv_appid") + "|" + text(center, "tv_channelid") + "|" + text(center, "tv_realname"));
        click(center, "btn_switch");
        assertTrue(PrefsUtils.getBoolean(activity, "xml_settings", "auto_login", false));
        click(center, "ll_service");
        assertFalse(center.isPopupShowing());
        assertTrue(window("logoutHelper").isPopupShowing());
    }
}

/*
 * Verifies the real-name page end to end. Tapping the center's avatar opens it, and a first
 * submission marks the account verified, closes the page and updates the center's label. Opening
 * it again fetches the user info by uid and shows the stored name, with the ID number masked and
 * locked. The button then offers re-verification. Its first click only clears and unlocks the ID
 * field, and the next submission is sent as type "2".
 */
package com.pelmero.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmero.bean.model.GAccount;
import com.pelmero.popup.ActivityPopup;
import com.pelmero.sdk.HTGameSDK;

import org.junit.Test;

public class RealNamePageTest extends AccountPagesBase {

    @Test
    public void verifyThenShowStoredNameAndReverify() throws Exception {
        loggedIn("13800138000");
        HTGameSDK.showCenter();
        idle();
        ActivityPopup center = window("userCenterPage");
        assertEquals("未实名", text(center, "tv_realname"));
        click(center, "iv_avatar");
        ActivityPopup realName = window("realNamePage");
        assertTrue(realName.isPopupShowing());
        assertEquals("认证状态 : 未认证", text(realName, "tv_realtype"));
        type(realName, "et_username", "张三");
        type(realName, "et_idcard", "11010519491231002X");
        click(realName, "btn_submit");
        assertTrue(GAccount.get().isshiming());
        assertFalse(realName.isPopupShowing());
        assertEquals("已实名", text(center, "tv_realname"));

        click(center, "iv_avatar");
        // Reopening the page fetches the stored details with the account's uid.
        assertEquals(GAccount.get().getUid(), server.lastRequest("htg_getuserinfo").getString("uid"));
        assertEquals("认证状态 : 已认证", text(realName, "tv_realtype"));
        assertEquals("张三", text(realName, "et_username"));
        // The 18-character ID number keeps its first four and last four characters, with ten stars
        // between them.
        assertEquals("1101**********002X", text(realName, "et_idcard"));
        assertFalse(view(realName, "et_idcard").isEnabled());
        assertEquals("重新认证>", text(realName, "btn_submit"));
        // This click sends nothing. It only switches the page back to edit mode, which the label
        // and the cleared, enabled field show.
        click(realName, "btn_submit");
        assertEquals("提交认证", text(realName, "btn_submit"));
        assertTrue(view(realName, "et_idcard").isEnabled());
        assertEquals("", text(realName, "et_idcard"));
        type(realName, "et_username", "李四");
        type(realName, "et_idcard", "110105199003071239");
        click(realName, "btn_submit");
        // A re-verification is sent with type "2".
        assertEquals("2", server.lastRequest("htg_idcard").getString("type"));
    }
}

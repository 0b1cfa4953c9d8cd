/*
 * Runs the WeChat login flow end to end on top of `LoginFlowBase`'s fake server and result log.
 * Each test installs WeChat, starts the SDK and opens login, then clicks the login window's WeChat
 * button to send an authorisation request. `weChatReplies` plays WeChat's side: it sends a reply
 * as WeChat would, then builds the app's entry activity from the resulting intent. The tests cover
 * a successful login and what it saves, failure replies and single-use codes, and silent re-login
 * from the saved-account list, including a refused openid triggering fresh authorisation.
 */
package com.pelmero.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelmero.bean.model.GAccount;
import com.pelmero.device.Constants;
import com.pelmero.sdk.LoginFlowBase;
import com.pelmero.util.AccountManager;
import com.pelmero.util.PrefsUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


public class WeChatLoginTest extends LoginFlowBase {
    @Before
    public void setUp() throws Exception {
        installWeChat();
        startSdk();
        login();
    }

    /**
     * Looks up a view by its resource ID name inside the most recently shown popup window.
     */
    private View inLatestWindow(String id) {
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** The request the app last sent to WeChat, or null. */
    private static Intent sentToWeChat() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without an explicit component are skipped, as are those aimed elsewhere;
            // every intent before the match is consumed.
            if (intent.getComponent() != null && "com.tencent.mm".equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    /** Plays WeChat's part: its reply reaches the app's WXEntryActivity as WeChat sends it. */
    private void weChatReplies(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = activity.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        args.content = "";
        args.token = "com.tencent.mm.openapi.token";
        // A context that reports WeChat's package, so the sent message appears to come from
        // WeChat.
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(weChat, args);
        // The sent message is started as an activity; the entry activity is then built from that
        // intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Puts the same token on the intent that was set in the sent args.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(com.bravitix.rrzj2.wxapi.WXEntryActivity.class, intent).setup();
        idle();
    }

    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Every reply carries this one state value.
        resp.state = "diandi_wx_login";
        return resp;
    }

    private String pref(String key) {
        // Null when the key has not been saved or has been cleared.
        return PrefsUtils.getString(activity, Constants.prefName, key, null);
    }

    /** The SMS login window opens (no carrier number); its WeChat button asks WeChat to authorise. */
    private void startWeChatLogin() {
        inLatestWindow("btn_wechat").performClick();
        Intent request = sentToWeChat();
        assertNotNull(request);
        // The login request asks for the `snsapi_userinfo` scope.
        assertEquals("snsapi_userinfo", new SendAuth.Req(request.getExtras()).scope);
    }

    @Test
    public void authorisedReplyLogsInWithWeChat() {
        startWeChatLogin();
        weChatReplies(auth(BaseResp.ErrCode.ERR_OK, "wx-code-1"));

        // The reply's code reaches the server inside `userInfo` of the `htg_wxoauthlogin` request.
        assertEquals("wx-code-1", server.lastRequest("htg_wxoauthlogin").getJSONObject("userInfo").getString("code"));
        String uid = GAccount.get().getUid();
        assertEquals("[ok:" + uid + "]", results.toString());
        assertEquals("wx-code-1", pref(Constants.wxCodeKey));
        // The saved username is "wx" plus the new uid, and openid and unionid mirror the signed-in
        // account.
        assertEquals("wx" + uid, pref(Constants.wxUsernameKey));
        assertEquals(GAccount.get().getWxOpenid(), pref(Constants.wxOpenidKey));
        assertEquals(GAccount.get().getWxUnionid(), pref(Constants.wxUnionidKey));
        assertNotNull(GAccount.get().getWxOpenid());
        // The WeChat login is saved as the first account row, under "wechat" instead of a phone
        // number.
        assertEquals("wechat", new AccountManager(activity).listAccounts().get(0).getPhone());
    }

    @Test
    public void deniedCancelledAndRefusedRepliesEndInLoginFailure() {
        startWeChatLogin();
        weChatReplies(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        weChatReplies(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        // A denied reply gives the generic failure text, and a cancelled reply gives a message of
        // its own.
        assertEquals("[fail:登录失败, fail:微信登录取消]", results.toString());
        // This first use of "wx-code-2" succeeds; its result is then cleared, so only the reused
        // code's failure is checked.
        weChatReplies(auth(BaseResp.ErrCode.ERR_OK, "wx-code-2"));
        results.clear();
        // WeChat codes are single-use: the server refuses the second login with the same code.
        weChatReplies(auth(BaseResp.ErrCode.ERR_OK, "wx-code-2"));
        assertEquals("[fail:微信授权已失效，请重新授权]", results.toString());
        // After the refusal no openid or unionid stays saved.
        assertNull(pref(Constants.wxOpenidKey));
        assertNull(pref(Constants.wxUnionidKey));
    }

    @Test
    public void savedWeChatAccountLogsInSilentlyAndARefusalRestartsAuthorisation() {
        startWeChatLogin();
        weChatReplies(auth(BaseResp.ErrCode.ERR_OK, "wx-code-3"));
        String openid = pref(Constants.wxOpenidKey);

        // Next start: the saved-account window lists the WeChat row.
        GAccount.get().clear();
        results.clear();
        login();
        ListView list = (ListView) inLatestWindow("lv_accounts");
        // The first list row is the saved WeChat account; clicking it logs in with the saved
        // openid through `htg_wxlogin`, without asking WeChat again.
        list.getAdapter().getView(0, null, list).performClick();
        idle();
        assertEquals(openid, server.lastRequest("htg_wxlogin").getJSONObject("userInfo").getString("openid"));
        assertEquals("[ok:" + GAccount.get().getUid() + "]", results.toString());

        // A refused openid forgets the saved WeChat login and asks WeChat again.
        sentToWeChat();
        // Swaps in an openid the server refuses.
        PrefsUtils.saveString(activity, Constants.prefName, Constants.wxOpenidKey, "o-unknown");
        list.getAdapter().getView(0, null, list).performClick();
        idle();
        assertNull(pref(Constants.wxOpenidKey));
        // The refusal clears the saved openid and sends a new authorisation request to WeChat.
        assertNotNull(sentToWeChat());
    }
}

package com.pelmero.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.LoginResult;
import com.pelmero.device.Constants;
import com.pelmero.sdk.HTGameSDK;
import com.pelmero.sdk.OnLoginListener;
import com.pelmero.util.AccountManager;
import com.pelmero.util.PrefsUtils;
import com.pelmero.widget.HTGFloatingService;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    private SdkServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void loginSuccess(LoginResult loginResult) {
            results.add("success " + loginResult.getUid());
        }

        @Override
        public void loginFailure(String errorMessage) {
            results.add("failure " + errorMessage);
        }

        @Override
        public void logoutSuccess(String msg) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        server.pointAppAtMe();
        // A new test is a new process: HTWeChat's statics unset, no login, no window shown.
        for (String name : new String[]{"mWxApi", "mHtWeChat", "mResponseReceiver"}) {
            Field f = HTWeChat.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        GAccount.get().clear();
        Constants.isAutoLogin = false;
        // WeChat is installed, signed as the OpenSDK expects it to be.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // The system's part in binding the floating-ball service that a login shows.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), HTGFloatingService.class),
                Robolectric.setupService(HTGFloatingService.class).onBind(null));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HTGameSDK.initial(activity);
        HTGameSDK.login(listener);
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View inLatestWindow(String id) {
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** The request the app last sent to WeChat, or null. */
    private static Intent sentToWeChat() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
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
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(weChat, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(com.bravitix.rrzj2.wxapi.WXEntryActivity.class, intent).setup();
        idle();
    }

    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "diandi_wx_login";
        return resp;
    }

    private String pref(String key) {
        return PrefsUtils.getString(activity, Constants.prefName, key, null);
    }

    /** The SMS login window opens (no carrier number); its WeChat button asks WeChat to authorise. */
    private void startWeChatLogin() {
        inLatestWindow("btn_wechat").performClick();
        Intent request = sentToWeChat();
        assertNotNull(request);
        assertEquals("snsapi_userinfo", new SendAuth.Req(request.getExtras()).scope);
    }

    @Test
    public void authorisedReplyLogsInWithWeChat() {
        startWeChatLogin();
        weChatReplies(auth(BaseResp.ErrCode.ERR_OK, "wx-code-1"));

        assertEquals("wx-code-1", server.lastRequest("htg_wxoauthlogin").getJSONObject("userInfo").getString("code"));
        String uid = GAccount.get().getUid();
        assertEquals("[success " + uid + "]", results.toString());
        assertEquals("wx-code-1", pref(Constants.wxCodeKey));
        assertEquals("wx" + uid, pref(Constants.wxUsernameKey));
        assertEquals(GAccount.get().getWxOpenid(), pref(Constants.wxOpenidKey));
        assertEquals(GAccount.get().getWxUnionid(), pref(Constants.wxUnionidKey));
        assertNotNull(GAccount.get().getWxOpenid());
        assertEquals("wechat", new AccountManager(activity).listAccounts().get(0).getContent());
    }

    @Test
    public void deniedCancelledAndRefusedRepliesEndInLoginFailure() {
        startWeChatLogin();
        weChatReplies(auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        weChatReplies(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals("[failure 登录失败, failure 微信登录取消]", results.toString());
        weChatReplies(auth(BaseResp.ErrCode.ERR_OK, "wx-code-2"));
        results.clear();
        // WeChat codes are single-use: the server refuses the second login with the same code.
        weChatReplies(auth(BaseResp.ErrCode.ERR_OK, "wx-code-2"));
        assertEquals("[failure 微信授权已失效，请重新授权]", results.toString());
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
        HTGameSDK.login(listener);
        idle();
        ListView list = (ListView) inLatestWindow("lv_accounts");
        list.getAdapter().getView(0, null, list).performClick();
        idle();
        assertEquals(openid, server.lastRequest("htg_wxlogin").getJSONObject("userInfo").getString("openid"));
        assertEquals("[success " + GAccount.get().getUid() + "]", results.toString());

        // A refused openid forgets the saved WeChat login and asks WeChat again.
        sentToWeChat();
        PrefsUtils.saveString(activity, Constants.prefName, Constants.wxOpenidKey, "o-unknown");
        list.getAdapter().getView(0, null, list).performClick();
        assertNull(pref(Constants.wxOpenidKey));
        assertNotNull(sentToWeChat());
    }
}

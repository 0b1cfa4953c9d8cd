/*
 * Drives the SDK's login windows through their views, as a player would, against the local server.
 * Each test sets init values on the server, starts the SDK through LoginFlowBase and opens login.
 * It then types and clicks, and checks toasts, request counts, listener results and which window
 * is showing. Windows are read from SdkController's private fields by name, so renaming a field
 * breaks these tests. The routes covered are SMS and voice codes, saved-account quick login,
 * one-key carrier login, WeChat, the captcha, the agreement and notice windows, and the real-name
 * check.
 */
package com.pelmero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.pelmero.bean.model.GAccount;
import com.pelmero.device.Constants;
import com.pelmero.popup.ActivityPopup;
import com.pelmero.popup.WebPopup;
import com.pelmero.util.AccountManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login windows, driven through their views as a player would. */
public class LoginWindowsTest extends LoginFlowBase {

    @Test
    public void smsCodeLoginSavesAccountAndReportsUid() throws Exception {
        startSdk();
        login();
        ActivityPopup msg = window("msgLoginWindow");
        // A 5-digit number fails the client-side phone format check, so no get-code request
        // reaches the server.
        type(msg, "et_username", "12345");
        click(msg, "btn_get_code");
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("htg_checkcode_sy"));

        type(msg, "et_username", "13800138000");
        click(msg, "btn_get_code");
        // The SMS code request carries type 11; afterwards the button is disabled and counts down,
        // with text ending in S.
        assertEquals("11", server.lastRequest("htg_checkcode_sy").getString("type"));
        TextView getCode = view(msg, "btn_get_code");
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("S"));

        String code = server.codeFor("13800138000");
        // Picks a code that is sure to differ from the real one, since the server's code could
        // itself be 000000.
        type(msg, "et_password", code.equals("000000") ? "111111" : "000000");
        click(msg, "btn_join_game");
        // With the protocol box unticked, the join click only toasts and nothing is sent.
        assertEquals("您须授权《示例游戏用户协议》协议", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("htg_phonelogin_code_v2"));
        ((CheckBox) view(msg, "check_protocol")).setChecked(true);
        click(msg, "btn_join_game");
        // The wrong code reaches the server and comes back to the listener as a failure; that
        // request has registType 0.
        assertEquals("[fail:验证码错误]", results.toString());
        assertEquals(0, server.lastRequest("htg_phonelogin_code_v2").getJSONObject("userInfo").getIntValue("registType"));

        type(msg, "et_password", code);
        click(msg, "btn_join_game");
        // The success is the second entry because the failed attempt already added one. The window
        // then closes, the phone becomes the first saved account, and the latest stats query has
        // event type 0.
        assertEquals("ok:" + GAccount.get().getUid(), results.get(1));
        assertFalse(msg.isPopupShowing());
        assertEquals("13800138000", new AccountManager(activity).listAccounts().get(0).getPhone());
        assertTrue(server.statsQueries.get(server.statsQueries.size() - 1).contains("eventType=0"));
        // The post-login pages exist and the floating ball's service is bound.
        assertTrue(window("userCenterPage") != null);
        assertEquals(1, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void initSettingsSwitchToWeChatOnlyAndAreFetchedOnce() throws Exception {
        // htloginswitch 2 makes login open the WeChat page instead of the SMS window.
        server.initValues.put("htloginswitch", "2");
        startSdk();
        // A granted phone permission runs the init step again; it is not sent twice.
        HTGameSDK.onRequestPermissionsResult(Constants.requestCodeLogin, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_GRANTED});
        login();
        // Counting over the whole log shows the init request sent once, even though init ran
        // twice.
        assertEquals(1, count("htg_getloginkey"));
        assertTrue(window("wxLoginPage").isPopupShowing());
        assertFalse(window("msgLoginWindow").isPopupShowing());
    }

    @Test
    public void voiceCodeIsAskedForWhenVoiceCheckIsOn() throws Exception {
        // With these values the get-code button asks for a voice call and the WeChat button is
        // hidden.
        server.initValues.put("voiceCheck", "1");
        server.initValues.put("htloginswitch", "3");
        startSdk();
        login();
        ActivityPopup msg = window("msgLoginWindow");
        assertEquals("接听语音验证码", ((TextView) view(msg, "btn_get_code")).getText().toString());
        assertEquals(View.GONE, view(msg, "btn_wechat").getVisibility());
        type(msg, "et_username", "13800138000");
        click(msg, "btn_get_code");
        // Voice code requests go to htg_checkcode_voice with type 12, and the SMS action is never
        // called.
        assertEquals("12", server.lastRequest("htg_checkcode_voice").getString("type"));
        assertEquals(0, count("htg_checkcode_sy"));
    }

    @Test
    public void savedAccountsAreListedPickedAndDeleted() throws Exception {
        startSdk();
        login();
        // smsLogin saves an account; clearing GAccount and results makes the next login start
        // logged out while the saved account stays.
        smsLogin("13800138001");
        String uid = GAccount.get().getUid();
        GAccount.get().clear();
        results.clear();

        login();
        ActivityPopup fast = window("fastLoginPresenter");
        assertTrue(fast.isPopupShowing());
        ListView list = view(fast, "lv_accounts");
        assertEquals(1, list.getAdapter().getCount());
        // getView builds the row, and clicking it logs in with exactly one htg_quicklogin request,
        // reporting the earlier uid.
        list.getAdapter().getView(0, null, list).performClick();
        idle();
        assertEquals(1, count("htg_quicklogin"));
        assertEquals("[ok:" + uid + "]", results.toString());

        // Reopens the fast-login page; deleting the only row empties both the adapter and
        // AccountManager's stored list.
        SdkController.getInstance().showFastLogin();
        idle();
        list.getAdapter().getView(0, null, list).findViewById(
                activity.getResources().getIdentifier("btn_delete", "id", activity.getPackageName())).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new AccountManager(activity).listAccounts().isEmpty());
        // With no accounts left, the SMS button switches to msgLoginWindow.
        click(fast, "btn_msglogin");
        assertTrue(window("msgLoginWindow").isPopupShowing());
    }

    @Test
    public void autoLoginUsesTheNewestAccountAndAnOpenSessionReportsAtOnce() throws Exception {
        startSdk();
        login();
        smsLogin("13800138002");
        String uid = GAccount.get().getUid();
        // onDestroy unbinds the floating-ball service; startSdk then builds a new activity while
        // the saved account remains.
        HTGameSDK.onDestroy(activity);
        assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
        results.clear();

        // With auto-login on, login picks the newest saved account and shows neither window.
        HTGameSDK.setAutoLogin(true);
        startSdk();
        login();
        assertEquals(1, count("htg_quicklogin"));
        assertEquals("[ok:" + uid + "]", results.toString());
        assertFalse(window("fastLoginPresenter").isPopupShowing());
        assertFalse(window("msgLoginWindow").isPopupShowing());

        // A second login while the session is open reports the same uid again without another
        // quick-login request.
        login();
        assertEquals("[ok:" + uid + ", ok:" + uid + "]", results.toString());
        assertEquals(1, count("htg_quicklogin"));
    }

    @Test
    public void oneKeyLoginFallsBackToSmsWithoutNumberAndLogsInWithToken() throws Exception {
        startSdk();
        login();
        // LoginFlowBase offers no number, so one-key login toasts and falls back to the SMS
        // window, with btn_register hidden.
        assertEquals("imsi获取失败或者没有sim卡", ShadowToast.getTextOfLatestToast());
        ActivityPopup msg = window("msgLoginWindow");
        assertTrue(msg.isPopupShowing());
        assertEquals(View.GONE, view(msg, "btn_register").getVisibility());
        // Portrait: the auth page's own buttons sit 180 dp down (landscape: 194 dp).
        float density = activity.getResources().getDisplayMetrics().density;
        // Converts dp to px as (int) (dp * density + 0.5f); at density 2, for example, 180 dp
        // gives 360.
        assertEquals((int) (180 * density + 0.5f), topMargin());

        OneKeyLoginManager.offerNumberForTest("carrier-token");
        server.carrierToken("carrier-token", "13900139000");
        // Once a token is offered, btn_register starts one-key login, and the token is sent as
        // userInfo.code to htg_phonelogin_nocode_v2.
        click(msg, "btn_register");
        assertEquals("carrier-token", server.lastRequest("htg_phonelogin_nocode_v2").getJSONObject("userInfo").getString("code"));
        assertEquals("[ok:" + GAccount.get().getUid() + "]", results.toString());
        assertEquals("13900139000", new AccountManager(activity).listAccounts().get(0).getPhone());

        // Both the resource qualifiers and the configuration's orientation are switched before the
        // auth page is rebuilt, so that its landscape margin can be checked.
        RuntimeEnvironment.setQualifiers("+land");
        activity.getResources().getConfiguration().orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        SdkController.getInstance().showOneKeyLogin();
        idle();
        assertEquals((int) (194 * density + 0.5f), topMargin());
    }

    @Test
    public void emptyLoginRepliesAreReportedAsNetworkErrors() throws Exception {
        // Each action in emptyReplies gets an empty body, so the init request made by startSdk
        // ends in the network error toast.
        server.emptyReplies.add("htg_getloginkey");
        startSdk();
        assertEquals(Constants.networkErrorMessage, ShadowToast.getTextOfLatestToast());
        login();
        server.emptyReplies.add("htg_phonelogin_code_v2");
        smsLogin("13800138005");
        assertEquals(Constants.networkErrorMessage, ShadowToast.getTextOfLatestToast());

        OneKeyLoginManager.offerNumberForTest("carrier-token");
        server.carrierToken("carrier-token", "13900139005");
        server.emptyReplies.add("htg_phonelogin_nocode_v2");
        click(window("msgLoginWindow"), "btn_register");
        assertEquals(Constants.networkErrorMessage, ShadowToast.getTextOfLatestToast());
        // None of the empty replies reached the listener, either as a success or as a failure.
        assertTrue(results.isEmpty());

        // With emptyReplies cleared, a real SMS login saves an account, so quick login can then be
        // tried against an empty reply.
        server.emptyReplies.clear();
        smsLogin("13800138005");
        GAccount.get().clear();
        results.clear();
        server.emptyReplies.add("htg_quicklogin");
        login();
        ListView list = view(window("fastLoginPresenter"), "lv_accounts");
        list.getAdapter().getView(0, null, list).performClick();
        idle();
        assertEquals(Constants.networkErrorMessage, ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }

    /**
     * Reads the top margin of the custom view placed in the one-key auth page's theme config, in
     * pixels.
     */
    private static int topMargin() {
        View custom = OneKeyLoginManager.getInstance().authThemeConfig.customView;
        return ((RelativeLayout.LayoutParams) custom.getLayoutParams()).topMargin;
    }

    @Test
    public void weChatIsAskedFromEachEntryOnlyWhenInstalled() throws Exception {
        server.initValues.put("htloginswitch", "2");
        startSdk();
        login();
        // The WeChat page opened by htloginswitch 2 is dismissed so that the one-key page and the
        // SMS window can be reached.
        window("wxLoginPage").dismissPopup();
        SdkController.getInstance().showOneKeyLogin();
        idle();
        click(window("msgLoginWindow"), "btn_wechat");
        // Before WeChat is installed, the WeChat buttons on both the SMS window and the auth page
        // only toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        View authPageWeChat = OneKeyLoginManager.getInstance().authThemeConfig.customView.findViewById(
                activity.getResources().getIdentifier("btn_wechat", "id", activity.getPackageName()));
        // The toast is reset so the second check cannot pass on the first toast.
        ShadowToast.reset();
        authPageWeChat.performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // installWeChat registers the package with the signature the OpenSDK checks; afterwards
        // each of the three entries starts an activity in com.tencent.mm.
        installWeChat();
        click(window("msgLoginWindow"), "btn_wechat");
        authPageWeChat.performClick();
        ActivityPopup wx = window("wxLoginPage");
        ((CheckBox) view(wx, "check_protocol")).setChecked(true);
        click(wx, "btn_join_game");
        assertEquals(3, sentToWeChat());
    }

    /**
     * Drains the queue of started activity intents and counts those aimed at the WeChat package;
     * intents already drained are not counted again on a later call.
     */
    private int sentToWeChat() {
        int n = 0;
        android.content.Intent intent;
        while ((intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && "com.tencent.mm".equals(intent.getComponent().getPackageName())) n++;
        }
        return n;
    }

    @Test
    public void captchaResultDecidesWhetherTheCodeIsSent() throws Exception {
        // autoCheck 1 puts a captcha web popup in front of the code request.
        server.initValues.put("autoCheck", "1");
        startSdk();
        login();
        ActivityPopup msg = window("msgLoginWindow");
        type(msg, "et_username", "13800138000");
        click(msg, "btn_get_code");
        WebPopup<?> captcha = window("captchaDialog");
        assertTrue(captcha.isPopupShowing());
        // CHECK_N toasts a failure and sends nothing; CHECK_Y then sends the code once, and the
        // SMS window stays open.
        captchaAnswers(captcha, "CHECK_N");
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("htg_checkcode_sy"));

        click(msg, "btn_get_code");
        captchaAnswers(captcha, "CHECK_Y");
        assertEquals(1, count("htg_checkcode_sy"));
        assertTrue(msg.isPopupShowing());
    }

    /**
     * Calls the page's JavaScript interface registered as "Android" by reflection, as the captcha
     * page would, then runs the main looper.
     */
    private static void captchaAnswers(WebPopup<?> captcha, String result) throws Exception {
        Object bridge = shadowOf(captcha.webView).getJavascriptInterface("Android");
        bridge.getClass().getMethod("onJsBridgeListener", String.class).invoke(bridge, result);
        idle();
    }

    @Test
    public void agreementReturnsToItsWindowAndNoticeConfirmReportsLogin() throws Exception {
        // gonggaostatus 1 with a URL shows the notice window after login, and the login is held
        // back until its confirm button is pressed.
        server.initValues.put("gonggaostatus", "1");
        server.initValues.put("gonggaourl", "http://127.0.0.1/notice.html");
        startSdk();
        login();
        ActivityPopup msg = window("msgLoginWindow");
        // The agreement window replaces the SMS window, and closing it brings the SMS window back.
        click(msg, "btn_protocol");
        ActivityPopup agreement = window("agreementWindow");
        assertTrue(agreement.isPopupShowing());
        assertFalse(msg.isPopupShowing());
        click(agreement, "iv_close");
        assertTrue(msg.isPopupShowing());

        smsLogin("13800138003");
        ActivityPopup notice = window("noticesWindow");
        assertTrue(notice.isPopupShowing());
        assertTrue(results.isEmpty());
        click(notice, "btn_confirm");
        assertEquals("[ok:" + GAccount.get().getUid() + "]", results.toString());
    }

    @Test
    public void realNameCheckAtLoginRefusesBadInputThenCompletesLogin() throws Exception {
        // With htsmrz 0, the real-name window opens after login and the listener gets nothing
        // until a submission is accepted.
        server.initValues.put("htsmrz", "0");
        startSdk();
        login();
        smsLogin("13800138004");
        ActivityPopup realName = window("realNamePresenter");
        assertTrue(realName.isPopupShowing());
        assertTrue(results.isEmpty());

        // An empty name is refused on the client, and so is the first ID number; no htg_idcard
        // request is sent until the number ending in X is entered.
        click(realName, "btn_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(realName, "et_username", "张三");
        type(realName, "et_idcard", "110105194912310021");
        click(realName, "btn_submit");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("htg_idcard"));

        type(realName, "et_idcard", "11010519491231002X");
        click(realName, "btn_submit");
        // The accepted submission sends type 1 to htg_idcard, reports the login, and marks the
        // account as verified.
        assertEquals("1", server.lastRequest("htg_idcard").getString("type"));
        assertEquals("[ok:" + GAccount.get().getUid() + "]", results.toString());
        assertTrue(GAccount.get().isshiming());
    }
}

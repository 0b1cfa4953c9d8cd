/*
 * Exercises the SDK's HTTP request path under Robolectric against a local SdkServer. A click on
 * the reset-password page's get-code button sends an encoded request and shows a loading dialog.
 * Once the reply is handled on the main looper, the dialog closes and a toast appears. setUp
 * starts the server and points the app at it before building the activity, DeviceInfo and
 * GAccount, so the page's requests in a test reach that server; tearDown stops it. The remaining
 * tests check the wire encoding of request params and that JsonParser maps reply JSON onto each
 * result bean.
 */
package com.pelmero.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.jalveren.gamesdk.AppStart;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.ParamsLogout;
import com.pelmero.bean.model.ResponseBean;
import com.pelmero.bean.model.ResultCommission;
import com.pelmero.bean.model.ResultLogin;
import com.pelmero.bean.model.ResultOnline;
import com.pelmero.bean.model.ResultShare;
import com.pelmero.bean.model.ResultStatistical;
import com.pelmero.device.Constants;
import com.pelmero.device.DeviceInfo;
import com.pelmero.login.ResetPasswordPage;
import com.pelmero.popup.ParamsEncoder;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    /**
     * Phone number put into GAccount before the page is built; the get-code request is expected to
     * carry it, and the server keys the code it issues by it.
     */
    private static final String PHONE = "13800001111";
    private SdkServer server;
    private Activity activity;
    private ResetPasswordPage page;

    @Before
    public void setUp() {
        server = SdkServer.start();
        // Aims the app's requests at this server; it comes before the page is built so that the
        // page's requests land here.
        server.pointAppAtMe();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo.getInstance().init(activity);
        // GAccount is a shared singleton, so it is cleared first to drop state from an earlier
        // test; the phone is set afterwards because the get-code request is checked for it.
        GAccount.get().clear();
        GAccount.get().setUserphone(PHONE);
        // The page is built only after the account holds the phone, and it is given a null second
        // argument.
        page = new ResetPasswordPage(activity, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks up btn_get_code by resource name through getIdentifier rather than a generated id
     * constant, then clicks it on the test thread.
     */
    private void clickGetCode() {
        page.contentView.findViewById(activity.getResources()
                .getIdentifier("btn_get_code", "id", activity.getPackageName())).performClick();
    }

    @Test
    public void encodedRequestReachesApiWhileTheLoadingDialogShows() throws Exception {
        clickGetCode();
        // Robolectric's latest dialog is the loading dialog that the click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the click returns at once: the reply is handled later, on the main looper
        assertNull(ShadowToast.getTextOfLatestToast());
        // AppStart.settle lets the pending reply be handled; only after that is the dialog
        // dismissed and the result toast shown.
        AppStart.settle();
        assertFalse(dialog.isShowing());

        // lastRequest gives back the body the server received for action htg_checkcode_sy as JSON,
        // so single fields can be checked.
        JSONObject sent = server.lastRequest("htg_checkcode_sy");
        assertEquals(PHONE, sent.getString("phone"));
        assertEquals("sy_1.2.5", sent.getString("sdkversion"));
        // The server issues a 6-character code per phone; its length shows that a code was issued
        // for PHONE.
        assertEquals(6, server.codeFor(PHONE).length());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerGivesTheNetworkErrorMessage() throws Exception {
        // With the server stopped before the click, the connection fails; the dialog is still
        // dismissed and the SDK's networkErrorMessage is toasted in place of a reply message.
        server.stop();
        clickGetCode();
        AppStart.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Constants.networkErrorMessage, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestEncodingIsXorThenBase64ThenUrlEncoding() throws Exception {
        // '{' ^ 0x7b = 0x00, '}' ^ 0x7b = 0x06: two bytes, one Base64 group with padding.
        assertEquals("AAY=", Md5Utils.encodeXor("{}"));
        ParamsLogout params = new ParamsLogout();
        // The username holds '+', '/' and '=', which Base64 output can also contain; the assertion
        // below shows that URL encoding turned every such character into an escape.
        params.setUsername("玩家+1/=");
        String wire = ParamsEncoder.encodeParams(params);
        assertFalse(wire.contains("+") || wire.contains("/") || wire.contains("="));
        // Undoing the steps in reverse, URL decoding first and then decodeXor, must yield JSON
        // that still holds the original username.
        String json = Md5Utils.decodeXor(URLDecoder.decode(wire, "UTF-8"));
        assertEquals("玩家+1/=", JSONObject.parseObject(json).getString("username"));
    }

    @Test
    public void repliesParseIntoTheirBeans() {
        JsonParser parser = JsonParser.get();
        // Reply fields arrive as strings, for example isnew "1", but the bean exposes isNew() as a
        // boolean.
        ResultLogin login = parser.fromJson("{\"code\":1,\"msg\":\"ok\",\"uid\":\"10001\",\"isnew\":\"1\","
                + "\"sessionid\":\"s1\",\"openid\":\"o1\",\"unionid\":\"u1\"}", ResultLogin.class);
        assertEquals(1, login.getCode());
        assertTrue(login.isNew());
        assertEquals("s1", login.getSessionid());
        assertEquals("u1", login.getUnionid());
        // A refused reply carries code 0 and only a message, and it still parses into the base
        // ResponseBean.
        ResponseBean refused = parser.fromJson("{\"code\":0,\"msg\":\"验证码错误\"}", ResponseBean.class);
        assertEquals(0, refused.getCode());
        assertEquals("验证码错误", refused.getMsg());
        ResultShare share = parser.fromJson("{\"code\":1,\"intro\":\"来玩\",\"url\":\"http://s\"}", ResultShare.class);
        assertEquals("来玩http://s", share.getIntro() + share.getUrl());
        assertEquals("9.50", parser.fromJson("{\"code\":1,\"amount\":\"9.50\"}", ResultCommission.class).getAmount());
        ResultOnline online = parser.fromJson("{\"code\":1,\"onlinetime\":95,\"age\":15,\"offline\":true}", ResultOnline.class);
        assertTrue(online.isOffline());
        assertEquals(95, online.getOnlinetime());
        // In ResultStatistical the code is a string: success() is true for "200" and false for
        // "500", and isCloak 2 reads as true.
        ResultStatistical stats = parser.fromJson("{\"code\":\"200\",\"isCloak\":2}", ResultStatistical.class);
        assertTrue(stats.success());
        assertTrue(stats.isCloak());
        assertFalse(parser.fromJson("{\"code\":\"500\"}", ResultStatistical.class).success());
    }
}

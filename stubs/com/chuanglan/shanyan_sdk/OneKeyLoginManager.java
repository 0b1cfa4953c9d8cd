// Stand-in for the ShanYan one-key carrier login SDK (a sign-in service). This
// machine has no SIM, so by default no phone number is offered: getPhoneInfo reports 200002.
// Only a test's own call to offerNumberForTest makes it offer a number (code 1022) and, after
// openLoginAuth, a one-time token (code 1000, result {"token":...}). Results are posted to the
// main looper, as the SDK answers asynchronously.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONObject;

public class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static String offeredToken;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The theme last set, with the custom view whose buttons the auth page would show. */
    public ShanYanUIConfig authThemeConfig;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: offer a phone number whose login yields this token; null withdraws the offer. */
    public static synchronized void offerNumberForTest(String token) {
        offeredToken = token;
    }

    public void init(Context context, String appId, final InitListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(1022, result("init", "ok"));
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        authThemeConfig = config;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final boolean offered;
        synchronized (OneKeyLoginManager.class) {
            offered = offeredToken != null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (offered) {
                    listener.getPhoneInfoStatus(1022, result("message", "number available"));
                } else {
                    listener.getPhoneInfoStatus(200002, result("message", "no SIM card"));
                }
            }
        });
    }

    /** The token is handed out once; without an offered number both listeners get a failure. */
    public void openLoginAuth(boolean autoFinish, final OpenLoginAuthListener authListener,
                              final OneKeyLoginListener loginListener) {
        final String token;
        synchronized (OneKeyLoginManager.class) {
            token = offeredToken;
            offeredToken = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    authListener.getOpenLoginAuthStatus(200002, result("message", "no SIM card"));
                    return;
                }
                authListener.getOpenLoginAuthStatus(1000, result("message", "auth page shown"));
                loginListener.getOneKeyLoginStatus(1000, result("token", token));
            }
        });
    }

    /**
     * Does nothing; the SDK closes its auth page here, and this stub never opens one.
     */
    public void finishAuthActivity() {
    }

    private static String result(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

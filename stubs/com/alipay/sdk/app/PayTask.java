// Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt). It answers unpaid: no
// page is ever taken over as an Alipay payment, so the WebView loads it as usual.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Never intercepts the url and never calls back with a payment result. */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        return false;
    }
}

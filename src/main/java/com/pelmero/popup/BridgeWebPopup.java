/*
 * Full-screen popup hosting a JS-bridge WebView that watches page loads for payment and exit pages
 * and reports them through onPayStatus. After construction a subclass calls initWebView, which
 * adds the WebView to the layout frame, configures it and loads the URL. Navigation is routed by
 * scheme: http and https go first to the payment SDK's interceptor, and app schemes are launched
 * as external intents. showAtCenter also starts an endless scrolling animation on the banner, so
 * it and setBannerClickListener need initWebView to have run.
 */
package com.pelmero.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.pelmero.login.LoginNavigator;
import com.pelmero.util.AppUtils;
import com.pelmero.util.CommonUtils;
import com.pelmero.widget.FloatView;

import java.lang.reflect.Constructor;

public abstract class BridgeWebPopup<T extends ParamsEncoder> extends
		PresenterPopup<T> {

	protected BridgeWebView bridgeWebView;
	protected FrameLayout webFrame;
	/**
	 * Created lazily by reflection on the first http or https navigation and reused afterwards.
	 */
	private Object payTask;

	private TextView bannerView;

	/**
	 * Field initializers run after the ActivityPopup constructor, so this is still null during
	 * setupView and the other construction hooks.
	 */
	private Handler handler = new Handler();

	public BridgeWebPopup(Activity activity, LoginNavigator loginNavigator) {
		super(activity, loginNavigator);
	}

	private boolean openIntentUrl(String url) {
		boolean opened = true;
		try {
			PackageManager manager = this.activity.getPackageManager();
			// Clearing component and selector means only activities matched by action, data and
			// categories can resolve, and BROWSABLE limits those to ones accepting browser
			// launches.
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			// Returns true only when a default activity resolves and is started; no match, a
			// malformed URI or any throwable gives false.
			if (manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null)
				this.activity.startActivity(intent);
			else
				opened = false;
		} catch (Throwable throwable) {
			opened = false;
		}
		return opened;
	}

	public int getLayoutResId() {
		return getLayoutId("htsdk_win_webview");
	}

	private void openExternalApp(String url) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			// Any exception, such as no app handling the URI, is swallowed, so the caller cannot
			// tell whether anything opened.
			this.activity.startActivity(intent);
		} catch (Exception e) {

		}
	}

	@Override
	public void showAtCenter() {
		// bannerView is assigned only in initWebView, so that must have run first.
		startBannerAnimation(bannerView);

		super.showAtCenter();
	}

	// 滚动横幅
	public void startBannerAnimation(View bannerView) {
		// Slides from one own width right to one own width left and restarts; for a 300 px banner
		// the offset runs from +300 to -300, 600 px in 8000 ms, a steady 75 px per second under
		// the linear interpolator.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1
				, Animation.RELATIVE_TO_SELF, -1
				, Animation.RELATIVE_TO_SELF, 0
				, Animation.RELATIVE_TO_SELF, 0);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		animation.setInterpolator(new LinearInterpolator()); 
		animation.setDuration(8000);
		bannerView.startAnimation(animation);
	}

	@Override
	public void dismissPopup() {
		super.dismissPopup();
	}

	private void handleIntentUrl(String url) {
		try {
			// Only non-empty intent URLs are opened, and whether opening succeeded is ignored.
			if (!TextUtils.isEmpty(url) && url.startsWith("intent://")) {
				openIntentUrl(url);
			}

		} catch (Throwable throwable) {
		}
	}

	@Override
	public void setupView(Context context, View view) {
		// Runs from the ActivityPopup constructor and is what assigns popupWindow, sized to the
		// full screen, so the window gets initialized there.
		this.popupWindow = new FloatView(view, CommonUtils.getScreenWidth(context),
				CommonUtils.getScreenHeight(context));
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(View view, String url) {
		super.onViewBound(view);

		webFrame = view.findViewById(getViewId("webview"));
		bannerView = view.findViewById(getViewId("tv_move_banner"));

		// The WebView is built in code and placed into the layout's webview frame to fill it.
		bridgeWebView = new BridgeWebView(activity);
		bridgeWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webFrame.addView(bridgeWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		WebSettings webSettings = bridgeWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDatabaseEnabled(true);
		// A minimum of 1 keeps pages from being clamped up to a larger default font size.
		webSettings.setMinimumFontSize(1);
		webSettings.setMinimumLogicalFontSize(1);

		BridgeWebViewClient webViewClient = new BridgeWebViewClient(
				bridgeWebView) {

			@Override
			public void onPageFinished(WebView webview, String url) {
				super.onPageFinished(webview, url);

				// These checks are separate ifs, not else-if, so one URL can report more than one
				// status: a URL matching the first host and checkmweb destroys the WebView and
				// reports jestExit, then also reports an empty status from the next check.
				if (url.contains("wx.tenpay.com") && (url.contains("checkmweb"))) {
					bridgeWebView.destroy();
					onPayStatus("jestExit");
				}

				if (url.contains("wx.tenpay.com") || url.contains("web.iapppay.com")) {
					onPayStatus("");
				}

				if (url.contains("mclient.alipay.com/cashier/mobilepay.htm")) {
					onPayStatus("alipay");
				}

				if (url.contains("cashierPayResultQuery")) {
					onPayStatus("close");
				}

				if (url.contains("gamesdk.example/mobile.php?ac=login")) {
					onPayStatus("exit");
				}

			}

			@Override
			public void onPageStarted(WebView webview, String url, Bitmap favicon) {

				super.onPageStarted(webview, url, favicon);

				// Both branches schedule a goBack after 1000 ms to step off the page that just
				// started, only when there is history to return to.
				if (url.contains("ac=htg_push")) {
					onPayStatus("");

					handler.postDelayed(new Runnable() {
						public void run() {
							if (bridgeWebView.canGoBack()) {
								bridgeWebView.goBack();
							}
						}
					}, 1000);

				} else if (url.endsWith(".apk")) {
					// For an .apk link a fixed package is launched if it can be; otherwise the
					// link is handed to whatever handles ACTION_VIEW for it.
					if(AppUtils.canLaunchPackage(BridgeWebPopup.this.activity, "com.bravitix.htgcps")){
						AppUtils.launchApp(BridgeWebPopup.this.activity, "com.bravitix.htgcps");
					} else {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						BridgeWebPopup.this.activity.startActivity(intent);

					}

					handler.postDelayed(new Runnable() {
						public void run() {
							if (bridgeWebView.canGoBack()) {
								bridgeWebView.goBack();
							}
						}
					}, 1000);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the URL; intent and the wap pay
				// scheme are always consumed, while the next two app schemes are consumed only
				// when their intent opens and otherwise fall through to BridgeWebViewClient like
				// any other scheme.
				boolean handled = true;
				if (url.startsWith("http://") || url.startsWith("https://")) {
					// Loading proceeds in the WebView unless the payment interceptor takes the
					// URL.
					handled = interceptPayUrl(view, url);
				} else if (url.startsWith("intent://")) {
					handleIntentUrl(url);
				} else if (url.startsWith("weixin://wap/pay?")) {
					openExternalApp(url);
				} else if (url.startsWith("alipays://") && openIntentUrl(url)) {

				} else if (url.startsWith("mqqapi://") && openIntentUrl(url)) {

				} else {
					handled = super.shouldOverrideUrlLoading(view, url);
				}
				return handled;
			}
		};
		// Clients are set before loadUrl so the very first navigation already goes through them.
		bridgeWebView.setWebChromeClient(new WebChromeClient());

		bridgeWebView.setWebViewClient(webViewClient);

		bridgeWebView.loadUrl(url);
	}
	
	public void setBannerClickListener(View.OnClickListener listener) {
		// Needs initWebView first; the banner becomes visible only once a listener is supplied.
		bannerView.setVisibility(View.VISIBLE);
		bannerView.setOnClickListener(listener);
	}

	private boolean interceptPayUrl(final WebView webView, final String url) {
		boolean bReturn = false;
		try {
			// Built once by reflection with an Activity constructor; if the class or constructor
			// is absent, the throwable is caught and false is returned, so the WebView loads the
			// page itself.
			if (this.payTask == null) {
				Class<?> clazz = Class.forName("com.alipay.sdk.app.PayTask");
				Constructor<?> constructor = clazz
						.getConstructor(new Class[] { Activity.class });
				payTask = constructor
						.newInstance(new Object[] { this.activity });
			}
			// The result reports whether the SDK took over the URL; when it later yields a
			// non-empty return URL, that URL is loaded back into the same WebView through
			// runOnMainThread.
			bReturn = ((PayTask) this.payTask).payInterceptorWithUrl(url, true,
					new H5PayCallback() {
						public void onPayResult(H5PayResultModel h5PayResult) {
							final String returnUrl = h5PayResult.getReturnUrl();
							if (!TextUtils.isEmpty(returnUrl))
								BridgeWebPopup.this
										.runOnMainThread(new Runnable() {
											public void run() {
												webView.loadUrl(returnUrl);
											}
										});
						}
					});
			return bReturn;
		} catch (Throwable throwable) {

		}
		return bReturn;
	}

	public void runOnMainThread(Runnable runnable) {
		// Falls back to the main Looper only when handler is null; otherwise posts to the Looper
		// of the thread that constructed this popup.
		if (this.handler == null)
			this.handler = new Handler(Looper.getMainLooper());
		this.handler.post(runnable);
	}

	/**
	 * Receives the status strings set by the page hooks above, including an empty string.
	 */
	public abstract void onPayStatus(final String status);

}

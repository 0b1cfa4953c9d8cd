/*
 * Full-screen popup with a plain WebView. setupView sizes the FloatView to the screen. A subclass
 * then calls initWebView, which finds the layout's container views, adds and configures a WebView,
 * and finally invokes onWebReady.
 */
package com.pelmero.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelmero.login.LoginNavigator;
import com.pelmero.util.CommonUtils;
import com.pelmero.widget.FloatView;

public abstract class WebPopup<T extends ParamsEncoder> extends PresenterPopup<T> {
	public FrameLayout webContainer;
	public LinearLayout webParent;
	public WebView webView;

	public void setupView(Context context, View view) {
		this.popupWindow = new FloatView(view, CommonUtils.getScreenWidth(context),
				CommonUtils.getScreenHeight(context));
	}

	public WebPopup(Activity activity, LoginNavigator loginNavigator) {
		super(activity, loginNavigator);
	}

	public int getLayoutResId() {
		return getLayoutId("htsdk_win_webview2");
	}

	public void initWebView(View view, String url) {
		super.onViewBound(view);
		// Looks up the wv_parent and webview views by resource name; the WebView is created in
		// code to fill the webview frame.
		this.webParent = view
				.findViewById(getViewId("wv_parent"));
		this.webContainer = view
				.findViewById(getViewId("webview"));
		this.webView = new WebView(this.activity);
		this.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.webContainer.addView(this.webView,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		WebSettings webSettings = this.webView.getSettings();
		// Same settings as the bridge variant: JavaScript, DOM storage and database storage on,
		// wide viewport with overview mode, and a minimum font size of 1.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setMinimumFontSize(1);
		webSettings.setMinimumLogicalFontSize(1);

		// Called only after the WebView is attached and configured, so implementations can set
		// clients and load content here.
		onWebReady();
	}

	public abstract void onWebReady();

	@Override
	public void dismissPopup() {
		super.dismissPopup();
	}

}

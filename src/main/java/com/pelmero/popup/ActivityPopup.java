/*
 * Base for full-screen popups shown over an Activity. The constructor inflates the subclass
 * layout, then runs onViewBound, onViewInflated and setupView in that order. Only if setupView
 * assigned popupWindow is that window initialized with the navigator and given its window layout
 * type. Later calls show, dismiss and query that window, show toasts, and lazily manage one
 * LoadingDialog, while resource ids are looked up by name against the activity.
 */
package com.pelmero.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmero.login.LoginNavigator;
import com.pelmero.util.ResourceUtils;
import com.pelmero.widget.FloatView;
import com.pelmero.widget.LoadingDialog;

import java.lang.reflect.Method;

public abstract class ActivityPopup implements PopupController {
	protected Activity activity;
	public View contentView;
	protected FloatView popupWindow;
	private LoadingDialog dialog;

	public abstract int getLayoutResId();

	public abstract void setupView(Context context, View view);

	public ActivityPopup(Activity activity, LoginNavigator loginNavigator) {
		this.activity = activity;
		// Inflated with no parent, and before any subclass field initializer has run, so
		// getLayoutResId must not depend on subclass fields.
		contentView = LayoutInflater.from(activity).inflate(getLayoutResId(),
				null);

		// These hooks run while subclass constructors have not finished, so subclass fields set by
		// initializers or constructors are still unset here.
		onViewBound(contentView);
		onViewInflated(contentView);
		setupView(activity, contentView);

		// setupView is the only step here that can assign popupWindow; when it stays null the
		// window setup is skipped, and dismissPopup, isPopupShowing and showAtCenter still require
		// it to be non-null.
		if (this.popupWindow != null) {
			this.popupWindow.init(this.activity, loginNavigator);

			applyWindowLayoutType();
		}
	}

	private void applyWindowLayoutType() {
		// Call the hidden PopupWindow.setWindowLayoutType through reflection
		for (Method method : PopupWindow.class.getMethods()) {
			// Stops at the first public method with that name; any exception from invoke is
			// printed and ignored, and the loop ends either way.
			if (method.getName().equals("setWindowLayoutType")) {
				try {
					method.invoke(popupWindow, WindowManager.LayoutParams.TYPE_APPLICATION);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	public void showToast(String msg) {
		// Null or empty messages are dropped; shown toasts sit at the top, 50 pixels down.
		if (!TextUtils.isEmpty(msg)) {
			Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 50);
			toast.show();
		}
	}

	public void dismissPopup() {
		popupWindow.dismiss();
	}

	public boolean isPopupShowing() {
		return popupWindow.isShowing();
	}

	public void showDialog() {
		// One LoadingDialog is created on first use and reused; the isShowing check keeps repeated
		// calls from showing it twice.
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
		}

		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		// Does nothing before showDialog has ever run, since dialog is null until then.
		if ((dialog != null) && (dialog.isShowing()))
			dialog.dismissDialog();
	}

	public void showAtCenter() {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one; the show happens in a later message, after the current one finishes.
		new Handler().post(new Runnable() {
			public void run() {
				// Focusable is set before showing so it applies to this show.
				popupWindow.setFocusable(true);
				popupWindow.showAtLocation(new TextView(activity),
						Gravity.CENTER, 0, 0);
			}
		});
	}

	public void showMessage(String msg) {
		showToast(msg);
	}

	/**
	 * These helpers resolve resource ids by name through ResourceUtils using the activity.
	 */
	protected int getViewId(String name) {
		return ResourceUtils.getViewId(activity, name);
	}

	protected int getLayoutId(String name) {
		return ResourceUtils.getLayoutId(activity, name);
	}

	protected int getStringId(String name) {
		return ResourceUtils.getStringId(activity, name);
	}

	protected int getDrawableId(String name) {
		return ResourceUtils.getDrawableId(activity, name);
	}

	protected int getColorId(String name) {
		return ResourceUtils.getColorId(activity, name);
	}

	/**
	 * Empty hooks for subclasses; onViewBound runs just before onViewInflated, and both run before
	 * setupView.
	 */
	public void onViewBound(View view) {

	}

	public void onViewInflated(View rootView) {

	}
}

/*
 * Base for dialogs whose view is inflated from getLayoutResId and handed to setupView in the
 * constructor; setupView must assign dialog, which show, isShowing and dismissDialog then use
 * directly.
 */
package com.pelmero.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmero.util.ResourceUtils;

public abstract class BaseDialog {
	protected Dialog dialog;
	protected Context mContext;

	public BaseDialog(Context context) {
		// Assigned before inflation so getLayoutId and getViewId work inside getLayoutResId and
		// setupView.
		this.mContext = context;
		setupView(context,
				LayoutInflater.from(context).inflate(getLayoutResId(), null));
	}

	public void dismissDialog() {
		dialog.dismiss();
	}

	public abstract int getLayoutResId();

	protected int getLayoutId(String name) {
		return ResourceUtils.getLayoutId(mContext, name);
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void show() {
		dialog.show();
	}

	protected int getViewId(String name) {
		return ResourceUtils.getViewId(mContext, name);
	}

	public abstract void setupView(Context context, View view);

}

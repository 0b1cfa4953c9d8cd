/*
 * Adds a presenter from createPresenter and an onInit hook; the presenter field is set only after
 * the ActivityPopup constructor returns, so it is null in setupView and the view hooks but ready
 * in onInit.
 */
package com.pelmero.popup;

import android.app.Activity;

import com.pelmero.login.LoginNavigator;

public abstract class PresenterPopup<T extends ParamsEncoder> extends
		ActivityPopup {
	protected T presenter = createPresenter();

	public abstract T createPresenter();

	public PresenterPopup(Activity activity, LoginNavigator loginNavigator) {
		super(activity, loginNavigator);

		onInit();
	}

	public void onInit() {

	}

	@Override
	public void dismissPopup() {
		super.dismissPopup();
	}

}

package com.pelmero.popup;

public abstract interface PopupController {
	void showToast(String message);

	void showMessage(String message);

	void dismissDialog();

	void showDialog();
}

/*
 * Contract for showing toast or message text and for showing or dismissing a loading dialog.
 */
package com.pelmero.popup;

public interface PopupController {
	void showToast(String message);

	void showMessage(String message);

	void dismissDialog();

	void showDialog();
}

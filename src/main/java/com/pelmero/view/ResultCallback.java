/*
 * Shared parent of the callbacks, adding login-report success and failure hooks to
 * PopupController.
 */
package com.pelmero.view;

import com.pelmero.popup.PopupController;

public interface ResultCallback
        extends PopupController {

    void onLoginReported();

    void onLoginReportFailed();
}

/*
 * Extends PopupController with a single hook for a changed password.
 */
package com.pelmero.view;

import com.pelmero.popup.PopupController;

public interface PayView extends PopupController {

    /**
     * 修改密码成功
     */
    void onPasswordChanged();
}

/*
 * LogoutPresenter reports commission lookups and logout success here, and uses the inherited
 * showToast for messages.
 */
package com.pelmero.view;

import com.pelmero.bean.model.ResultCommission;
import com.pelmero.popup.PopupController;

public interface CommissionView extends PopupController {
    /**
     * 展示佣金信息
     * @param result
     */
    void showCommission(ResultCommission result);

    void onLogoutSuccess();
}

/*
 * Receives a real-name result bean to display, plus a separate success hook.
 */
package com.pelmero.view;

import com.pelmero.bean.model.ResultRealName;
import com.pelmero.popup.PopupController;

public interface RealNameView extends PopupController {

    void showRealNameResult(ResultRealName realNameResult);
    void onRealNameSuccess();
}

/*
 * Receives a ResultShare bean to display and inherits PopupController's members.
 */
package com.pelmero.view;

import com.pelmero.bean.model.ResultShare;
import com.pelmero.popup.PopupController;

public interface ShareResultView extends PopupController {

    /**
     * 展示推广结果
     *
     * @param shareResult
     */
    void showShareResult(ResultShare shareResult);

}

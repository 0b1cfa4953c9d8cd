package com.pelmero.view;

import com.pelmero.popup.PopupController;

public interface PayView extends PopupController {

    /**
     * 支付结束
     */
    void onPayFinished();
}

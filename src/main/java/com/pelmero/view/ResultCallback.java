package com.pelmero.view;

import com.pelmero.popup.PopupController;

public interface ResultCallback
        extends PopupController {

    void onCountdownStart();

    void onCountdownEnd();
}

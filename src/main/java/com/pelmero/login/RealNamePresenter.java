package com.pelmero.login;

import android.app.Activity;
import android.view.View;

import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.LoginResult;
import com.pelmero.sdk.CallbackRegistry;
import com.pelmero.store.InitConfig2;

/**
 * The real-name check that a login result can require: the real-name page without its way back to
 * the user center. A successful check, or closing it where real name is not strictly required
 * (isSrn other than "1"), goes on with the login as the login windows do after their own check.
 */
public class RealNamePresenter extends RealNamePage {
    private LoginNavigator navigator;

    public RealNamePresenter(Activity activity, LoginNavigator navigator) {
        super(activity, navigator);
        this.navigator = navigator;
    }

    @Override
    public void onViewInflated(View contentView) {
        super.onViewInflated(contentView);
        // The way back to the user center is hidden, so this page only leads on to the rest of the
        // login.
        contentView.findViewById(getViewId("btn_navigation")).setVisibility(View.GONE);
        contentView.findViewById(getViewId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing dismisses first and then goes on with the login as a success would, but
                // isshiming stays unset.
                dismissPopup();
                continueLogin(navigator);
            }
        });
    }

    @Override
    public void showAtCenter() {
        // This is set on every show rather than at inflation, so the current account's isSrn
        // decides. With "1" the only way on is a successful check.
        contentView.findViewById(getViewId("btn_close"))
                .setVisibility("1".equals(GAccount.get().getIsSrn()) ? View.GONE : View.VISIBLE);
        super.showAtCenter();
    }

    @Override
    public void onRealNameSuccess() {
        // The account is marked before continueLogin, so the windows that follow see it as
        // verified.
        GAccount.get().setIsshiming("1");
        dismissPopup();
        continueLogin(navigator);
    }

    /** After the real-name check: the notice window, or the login reported as done. */
    static void continueLogin(LoginNavigator navigator) {
        // With notices on, no login callback is sent from here.
        if (InitConfig2.getInstance().isGonggaoOn()) {
            navigator.showNotices();
        } else {
            // Without a registered listener no callback is sent, but the success window is still
            // shown.
            if (CallbackRegistry.getInstance().getLoginListener() != null) {
                LoginResult loginResult = new LoginResult();
                loginResult.setUid(GAccount.get().getUid());
                CallbackRegistry.getInstance().getLoginListener().loginSuccess(loginResult);
            }
            navigator.showLoginSuccess();
        }
    }
}

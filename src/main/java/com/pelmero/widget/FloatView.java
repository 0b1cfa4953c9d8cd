package com.pelmero.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.pelmero.device.Constants;
import com.pelmero.login.LoginNavigator;
import com.pelmero.util.CommonUtils;

/**
 * A popup that sets Constants.isFloatViewShowing while it is shown, and HTGFloatingService ignores clicks
 * while that flag is set. init must be called first, or attach and detach are skipped.
 */
public class FloatView extends PopupWindow {
    private Context context;
    private LoginNavigator navigator;
    private boolean dismissEnabled = true;//默认可以被关闭

    public void setDismissEnabled(boolean dismissEnabled) {
        this.dismissEnabled = dismissEnabled;
    }

    public FloatView(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void dismiss() {
        // The flag stays set while dismissal is disabled and the popup stays open.
        if(dismissEnabled){
            Constants.isFloatViewShowing = false;
            if(null != navigator) {
                navigator.bindFloatingBall(context);
            }
            super.dismiss();
        }
    }

    /**
     * 显示弹出层
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Constants.isFloatViewShowing = true;

        if(null != navigator) {
            navigator.unbindFloatingBall(context);
        }
        //重新设置宽高
        setWidth(CommonUtils.getScreenWidth(context));
        setHeight(CommonUtils.getScreenHeight(context));

        super.showAtLocation(parent, gravity, x, y);
    }

    //设置上下文和监听器
    public void init(Context context, LoginNavigator navigator) {
        this.context = context;
        this.navigator = navigator;
    }

}

/*
 * Builds the ShanYan one-tap login page configuration, in a landscape or portrait variant, with an
 * inflated panel of extra buttons for saved-account history, WeChat and SMS login placed below the
 * built-in controls. Clicks on those buttons go to whatever FloatingWindowListener is set at click
 * time, so setCallback may be called before or after getConfig. The helper is a lazily created
 * singleton that keeps the Context from its first creation.
 */
package com.pelmero.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.pelmero.device.Constants;
import com.pelmero.store.InitConfig2;
import com.pelmero.util.ResourceUtils;

/**
 * 闪验授权页配置 helper
 */
public class FloatingWindowHelper {


    private Context context;


    private static FloatingWindowHelper instance;

    private FloatingWindowListener callback;

    private FloatingWindowHelper(Context context) {
        this.context = context;
    }


    /**
     * Created without locking on the first call; only that call's Context is stored and then used
     * for all inflation, resource lookups and screen measuring in buildConfig.
     */
    public static FloatingWindowHelper getInstance(Context context) {
        if(instance == null) {
            instance = new FloatingWindowHelper(context);
        }
        return instance;
    }

    public void setCallback(FloatingWindowListener callback) {
        this.callback = callback;
    }


    public ShanYanUIConfig getConfig(int type) {
        return buildConfig(context, type);
    }

    // 构建横屏和竖屏的授权页配置，type 为 1 时按横屏构建
    private ShanYanUIConfig buildConfig(final Context context, int type) {

        boolean isLand = type == 1;
        // Inflated without a parent, so the layout params set below are what position the panel.
        RelativeLayout customView = (RelativeLayout) LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"flash_customview"), null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top margin converted from dp to px: 194 dp in landscape, 180 dp in portrait; at density
        // 2.625 the portrait value is 180 × 2.625 + 0.5 = 473 px.
        layoutParams.setMargins(0, dipToPx(context, isLand ? 194 : 180), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        customView.setLayoutParams(layoutParams);


        View btnHistory = customView.findViewById(ResourceUtils.getViewId(context,"btn_history"));
        View btnWechat = customView.findViewById(ResourceUtils.getViewId(context,"btn_wechat"));
        View btnMsgLogin = customView.findViewById(ResourceUtils.getViewId(context,"btn_msglogin"));

        // The history button is visible only while Constants.hasSavedAccounts is set.
        if(Constants.hasSavedAccounts){
            btnHistory.setVisibility(View.VISIBLE);
        }else{
            btnHistory.setVisibility(View.GONE);
        }
        // The WeChat button is hidden when the init config login switch is the string "3";
        // otherwise its visibility stays as the layout defines it.
        if("3".equals(InitConfig2.getInstance().getHtloginswitch())){
            btnWechat.setVisibility(View.GONE);
        }

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onHistoryClick();
                }
            }
        });

        btnMsgLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onMsgLoginClick();
                }
            }
        });

        btnWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onWechatClick();
                }
            }
        });

        Drawable back_drawable = context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"htsdk_background_login"));
        Drawable return_drawable = context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"sy_sdk_left"));
        Drawable logo_drawable = context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"htsdk_4398_logo2"));
        Drawable login_drawable = context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"htsdk_btn_login"));
        Drawable uncheck_drawable = context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"umcsdk_uncheck_image"));
        Drawable check_drawable = context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"umcsdk_check_image"));

        // In landscape the first size passed to setDialogTheme is the screen width in dp minus 86,
        // e.g. 780 − 86 = 694 on a 2340-px-wide display at density 3; portrait uses fixed 300 and
        // 280. Landscape also adds 10 to the logo, number field, slogan and login button offsets.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                .setDialogTheme(true, isLand ? getScreenWidth(context,true) - 86 : 300, isLand ? 300 : 280, 0, 0, false)
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavTextColor(0xff080808)
                .setNavReturnImgPath(return_drawable)
                .setNavReturnImgHidden(false)
                .setAuthNavHidden(true)
                .setAuthBGImgPath(back_drawable)
                .setLogoImgPath(logo_drawable)
                .setLogoWidth(108)
                .setLogoHeight(45)
                .setLogoOffsetY(isLand ? 30 : 20)
                .setLogoHidden(false)
                .setNumberColor(0xff30b960)
                .setNumFieldOffsetY(isLand ? 82 : 72)
                .setNumberSize(18)
                .setLogBtnText("一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(login_drawable)
                .setLogBtnOffsetY(isLand ? 144 : 134)
                .setLogBtnTextSize(15)
                .setLogBtnWidth(250)
                .setLogBtnHeight(40)
                .setAppPrivacyColor(0xff666666, 0xff30b960)
                .setPrivacyOffsetBottomY(10)
                .setUncheckedImgPath(uncheck_drawable)
                .setCheckedImgPath(check_drawable)
                .setSloganTextColor(0xff30b960)
                .setSloganOffsetY(isLand ? 120 : 110)
                .setSloganTextSize(9)
                .addCustomView(customView, false, false, null)
        .build();



        return uiConfig;
    }


    /**
     * Returns the default display's width in pixels, or in dp when isDp is true by dividing by
     * density and truncating: 1080 px at density 2.75 gives 392.
     */
    public static int getScreenWidth(Context context, boolean isDp) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        if (isDp) {
            return (int) (dm.widthPixels / dm.density);
        } else {
            return dm.widthPixels;
        }

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast, e.g. 194 dp at density 2.625
     * is 509.25 + 0.5 = 509.75, cast to 509.
     */
    private int dipToPx(Context context,float dip){
        float density=context.getResources().getDisplayMetrics().density;
        return (int) (dip*density+0.5f);
    }



    /**
     * Receives clicks from the three custom buttons; each method runs only if a listener is set
     * when its button is clicked.
     */
    public interface FloatingWindowListener {
        void onMsgLoginClick();
        void onWechatClick();
        void onHistoryClick();
    }
}

// Stand-in for the ShanYan one-key login SDK's ShanYanUIConfig: the look of the carrier auth
// page. No auth page is drawn here, so the builder keeps only the custom view (with the app's
// own buttons); the other settings are taken and dropped.
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Keeps only the custom view; every other Builder setter ignores its arguments and just returns
 * the builder.
 */
public class ShanYanUIConfig {

    /** Told when a custom view added with a listener is clicked. */
    public interface CustomViewListener {
        void onClick(Context context, View view);
    }

    /** The custom view added to the auth page, or null. */
    public final View customView;

    private ShanYanUIConfig(View customView) {
        this.customView = customView;
    }

    public static class Builder {

        private View customView;

        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetX, int offsetY, boolean bottom) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setNavText(String text) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        public Builder setNavReturnImgPath(Drawable image) {
            return this;
        }

        public Builder setNavReturnImgHidden(boolean hidden) {
            return this;
        }

        public Builder setAuthNavHidden(boolean hidden) {
            return this;
        }

        public Builder setAuthBGImgPath(Drawable image) {
            return this;
        }

        public Builder setLogoImgPath(Drawable image) {
            return this;
        }

        public Builder setLogoWidth(int width) {
            return this;
        }

        public Builder setLogoHeight(int height) {
            return this;
        }

        public Builder setLogoOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setNumberSize(int size) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            return this;
        }

        public Builder setLogBtnImgPath(Drawable image) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int offsetY) {
            return this;
        }

        public Builder setUncheckedImgPath(Drawable image) {
            return this;
        }

        public Builder setCheckedImgPath(Drawable image) {
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        /**
         * finishOnClick, inNavBar and listener are dropped, so a click never reaches the listener
         * or closes an auth page, and only the last view added is kept.
         */
        public Builder addCustomView(View view, boolean finishOnClick, boolean inNavBar, CustomViewListener listener) {
            customView = view;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(customView);
        }
    }
}

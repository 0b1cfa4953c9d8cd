/*
 * Loading dialog using the "htsdk_dialog_loading" layout; setupView wraps the view in a Dialog of
 * the "dialog" style that the user cannot cancel, with the content laid out to match its parent.
 */
package com.pelmero.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelmero.popup.BaseDialog;
import com.pelmero.util.ResourceUtils;

public class LoadingDialog extends BaseDialog{

    public LoadingDialog(Context context) {
        super(context);
    }
   @Override
   public int getLayoutResId() {
        return getLayoutId("htsdk_dialog_loading");
    }

    @Override
    public void setupView(Context context, View view) {
        dialog = new Dialog(context, ResourceUtils.getStyleId(context,"dialog"));
        dialog.setCancelable(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

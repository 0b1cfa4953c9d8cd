/*
 * Shows a prompt dialog built from the htsdk_dialog_prompt layout. It has a subtitle, a cancel
 * button that dismisses it, and a confirm button whose action the caller supplies. setupView binds
 * the views and creates the Dialog. The setters use those bound views, so they work only after
 * setupView has run, and they return this so calls can be chained.
 */
package com.pelmero.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmero.popup.BaseDialog;
import com.pelmero.util.ResourceUtils;

/**
 * 提示弹框
 */

public class PromptDialog extends BaseDialog {
    public PromptDialog(Context context) {
        super(context);
    }

    private TextView subtitleView;
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * The listener receives the dialog so it can dismiss it or read its state.
     */
    public interface DialogClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * This and setConfirmButton both install the confirm button's click listener, so whichever is
     * called last replaces the other.
     */
    public PromptDialog setOnConfirmListener(final DialogClickListener listener) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is read when the click happens, so it refers to the Dialog that setupView
                // created.
                listener.onClick(dialog);
            }
        });
        return this;
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("htsdk_dialog_prompt");
    }

    public PromptDialog setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        return this;
    }

    /**
     * Same as setOnConfirmListener, but also replaces the button label.
     */
    public PromptDialog setConfirmButton(String buttonText, final DialogClickListener listener) {
        confirmButton.setText(buttonText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog);
            }
        });
        return this;
    }

    @Override
    public void setupView(Context context, View view) {
        bindViews(view);
        // The style is looked up by its name "dialog" through ResourceUtils rather than through a
        // generated R constant.
        dialog = new Dialog(context, ResourceUtils.getStyleId(context, "dialog"));
        // The layout fills the dialog window in both directions.
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void bindViews(View view) {
        subtitleView = view.findViewById(getViewId("tv_subtitle"));
        cancelButton = view.findViewById(getViewId("btn_cancel"));
        confirmButton = view.findViewById(getViewId("btn_confirm"));
        CheckBox checkBox = view.findViewById(getViewId("checkbox"));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; no listener is told about it.
                dialog.dismiss();
            }
        });

    }
}

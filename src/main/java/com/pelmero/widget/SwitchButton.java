/*
 * On/off switch that draws itself. A tap flips checked, redraws through invalidate and then
 * notifies the listener, while setChecked changes the state without notifying. onDraw depends only
 * on checked and the view's size.
 */
package com.pelmero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换选中状态并通知监听器
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton switchButton, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state changes before the listener runs, so the listener sees the new value
                // and may call setChecked to change it again.
                setChecked(!checked);
                if (listener != null) {
                    listener.onCheckedChanged(SwitchButton.this, checked);
                }
            }
        });
    }

    /**
     * Sets the state without notifying the listener; only a tap notifies it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Track: green when on, grey when off; the white thumb sits at the right when on.
        paint.setColor(checked ? Color.rgb(0x30, 0xB9, 0x60) : Color.rgb(0xBB, 0xBB, 0xBB));
        rect.set(0, 0, w, h);
        // A corner radius of h / 2 makes both ends full semicircles.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb is 3 px smaller than the track's half-height, leaving a rim, and its centre
        // sits h / 2 from the end it rests at.
        float r = h / 2 - 3;
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}

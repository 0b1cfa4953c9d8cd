/*
 * Draws the floating-ball bitmap scaled into its padded area, at a fixed size read from two
 * dimension resources at construction; HTGFloatingService reads the public width and height fields
 * to size its window and to compute edge positions.
 */
package com.pelmero.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.pelmero.util.ResourceUtils;

public class FloatingView extends View {
    public int width;
    public int height;

    private Paint paint;//画笔
    private Rect rect;//绘制范围
    private Bitmap mImage;//绘制的图

    public FloatingView(Context context) {
        super(context);
        height = (int) context.getResources().getDimension(ResourceUtils.getDimenId(context,"floating_size_w"));
        width = (int) context.getResources().getDimension(ResourceUtils.getDimenId(context,"floating_size_h"));
        paint = new Paint();
        rect = new Rect();
        mImage = BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableId(context,"htsdk_floating_image"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.CYAN);
        // The target rectangle comes from the stored fields minus padding rather than
        // getWidth()/getHeight(), so the image fills the size chosen in the constructor.
        rect.left = getPaddingLeft();
        rect.right = width - getPaddingRight();
        rect.top = getPaddingTop();
        rect.bottom = height - getPaddingBottom();
        canvas.drawBitmap(mImage, null, rect, paint);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the result of the parent's measuring, so the view always reports the
        // resource-based size whatever the parent offers.
        setMeasuredDimension(height, width);
    }
}

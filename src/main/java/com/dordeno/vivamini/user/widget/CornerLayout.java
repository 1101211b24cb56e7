/*
 * Clips the layout and its children to a rounded rectangle. draw opens one layer holding an opaque
 * white rounded rectangle, then a second layer whose paint uses SRC_IN, and draws the normal
 * content into it. On restore, content is kept only where the mask is opaque, so the corners
 * outside the rounded shape are cut away.
 */
package com.dordeno.vivamini.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * @desc : 设置圆角的容器
 * @usage 原理使用Xfermode绘制圆角
 */
public class CornerLayout extends RelativeLayout {
    /**
     * Paint for content
     */
    private final Paint contentPaint;

    /**
     * Paint for mask
     */
    private final Paint maskPaint;

    /**
     * inner bounds of the view
     */
    private final RectF bounds = new RectF();

    /**
     * corner radius
     */
    private float cornerRadius = 10.0f;

    public CornerLayout(Context context) {
        this(context, null);
    }

    public CornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        contentPaint = new Paint();
        maskPaint = new Paint();
        initPaints(context, attrs);
    }

    /**
     * Initialize {@link Paint} objects
     */
    private void initPaints(Context context, AttributeSet attrs) {
        contentPaint.setAntiAlias(true);
        // SRC_IN keeps the content's pixels only where the layer below already has pixels, which
        // here is the rounded mask.
        contentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xFFFFFFFF);

        if (getBackground() == null) {
            // A layout with no background is skipped for drawing by default, which would bypass
            // this draw override and its clipping.
            setWillNotDraw(false);
        }
    }


    public void setCorner(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = getWidth();
        int height = getHeight();
        // Bounds are refreshed on every layout and draw relies on them, so before the first layout
        // they are empty.
        bounds.set(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        //绘制圆角遮罩
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
        //绘制Xfermode内容背景
        canvas.saveLayer(bounds, contentPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // The first restore composites the content layer onto the mask with SRC_IN, and the second
        // returns the rounded result to the canvas. These two must stay in this order and match
        // the two saveLayer calls.
        canvas.restore();
        canvas.restore();
    }
}

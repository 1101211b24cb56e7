/*
 * Gives a RelativeLayout the same aspect-ratio measuring and corner clipping as ImageViewEx, so
 * the whole drawn subtree, background and children included, is clipped to the rounded shape.
 */
package com.dordeno.mobile.component.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public class RelativeLayoutEx extends RelativeLayout {
    private float aspectRatio;
    private final AspectRatioHelper.Measure measure = new AspectRatioHelper.Measure();
    private CornerPainter cornerPainter;
    private final RectF bounds = new RectF();

    public RelativeLayoutEx(Context context) {
        // Delegates with null attributes, so the ratio and the painter's radius both stay 0, and
        // both effects stay off until set in code.
        this(context, (AttributeSet) null);
    }

    public RelativeLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public RelativeLayoutEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Created before reading attributes because readAttributes writes into it. Its constructor
        // also enables drawing when there is no background.
        this.cornerPainter = new CornerPainter(this);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicLoadingImageView);
            this.aspectRatio = a.getFloat(R.styleable.DynamicLoadingImageView_aspectRatio, 0.0F);
            this.cornerPainter.readAttributes(a);
            Log.d("ImageLoader-Ex", this.getClass().getSimpleName() + ":mAspectRatio = " + this.aspectRatio);
            a.recycle();
        }

    }

    public void setCorner(int radius) {
        // Integer pixels; setting the radius also invalidates the layout.
        this.cornerPainter.setRadius(radius);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measure.width = widthMeasureSpec;
        this.measure.height = heightMeasureSpec;
        // Padding is summed per axis so that the ratio applies to the content area only.
        AspectRatioHelper.applyAspectRatio(this.measure, this.aspectRatio, this.getLayoutParams(), this.getPaddingLeft() + this.getPaddingRight(), this.getPaddingTop() + this.getPaddingBottom());
        super.onMeasure(this.measure.width, this.measure.height);
    }

    public void setAspectRatio(float aspectRatio) {
        if (aspectRatio != this.aspectRatio) {
            this.aspectRatio = aspectRatio;
            this.requestLayout();
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = this.getWidth();
        int height = this.getHeight();
        // Bounds start at 0,0 to match the corner squares the painter draws.
        this.bounds.set(0.0F, 0.0F, (float) width, (float) height);
    }

    public void draw(Canvas canvas) {
        // The layers must be open before super.draw so that the background and children land
        // inside them.
        if (this.cornerPainter.needsRounding()) {
            this.cornerPainter.draw(this.bounds, canvas);
        }

        super.draw(canvas);
        if (this.cornerPainter.needsRounding()) {
            canvas.restore();
        }

    }
}

/*
 * Extends AppCompatImageView with two optional effects read from the DynamicLoadingImageView
 * attributes. An aspect ratio fixes the wrapping dimension during measure through
 * AspectRatioHelper, and a CornerPainter gives rounded or circular clipping. onLayout records the
 * view's local bounds, which draw hands to the painter before drawing the image.
 */
package com.dordeno.mobile.component.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewEx extends AppCompatImageView {
    private float aspectRatio;
    /**
     * Reused on each measure pass to carry the specs into and out of AspectRatioHelper.
     */
    private final AspectRatioHelper.Measure measure = new AspectRatioHelper.Measure();
    private CornerPainter cornerPainter;
    private final RectF bounds = new RectF();

    public ImageViewEx(Context context) {
        super(context);
        this.init(context, null);
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public ImageViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.cornerPainter = new CornerPainter(this);
        // Without attributes, aspectRatio and the painter's radius both stay 0, so neither effect
        // applies until a setter is called.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicLoadingImageView);
            this.aspectRatio = array.getFloat(R.styleable.DynamicLoadingImageView_aspectRatio, 0.0F);
            this.cornerPainter.readAttributes(array);
            Log.d("ImageLoader-Ex", "ImageViewEx:mAspectRatio = " + this.aspectRatio);
            array.recycle();
        }

        this.invalidate();
    }

    public void setCornerRadius(float r) {
        // The radius is truncated, e.g. 12.7 becomes 12.
        this.cornerPainter.setRadius((int) r);
    }

    public void setRoundAsCircle(boolean roundAsCircle) {
        this.cornerPainter.setRoundAsCircle(roundAsCircle);
    }

    public void setRoundEnable(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.cornerPainter.setCorners(topLeft, topRight, bottomLeft, bottomRight);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measure.width = widthMeasureSpec;
        this.measure.height = heightMeasureSpec;
        AspectRatioHelper.applyAspectRatio(this.measure, this.aspectRatio, this.getLayoutParams(), this.getPaddingLeft() + this.getPaddingRight(), this.getPaddingTop() + this.getPaddingBottom());
        // The possibly rewritten specs go to the image view's own measuring.
        super.onMeasure(this.measure.width, this.measure.height);
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            // Only a changed ratio triggers a new measure pass.
            this.requestLayout();
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = this.getWidth();
        int height = this.getHeight();
        // Local coordinates starting at 0,0, which the painter's corner squares rely on.
        this.bounds.set(0.0F, 0.0F, (float) width, (float) height);
    }

    public void draw(Canvas canvas) {
        // The painter's layers are opened before the image draws into them, and the canvas is
        // restored afterwards.
        if (this.cornerPainter.needsRounding()) {
            this.cornerPainter.draw(this.bounds, canvas);
        }

        super.draw(canvas);
        if (this.cornerPainter.needsRounding()) {
            canvas.restore();
        }

    }
}

/*
 * Clips a host view's drawing to rounded corners or a circle using canvas layers. The host
 * configures it from styled attributes or setters. On each draw the host calls draw with its local
 * bounds before drawing its content, then restores the canvas afterwards. draw stacks a mask
 * layer, a layer composited with SRC_IN and a content layer. Radius, circle mode and the
 * per-corner flags are shared state read on every draw.
 */
package com.dordeno.mobile.component.imageview;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

class CornerPainter {
    private int radius;
    private boolean roundAsCircle;
    private boolean roundTopRight;
    private boolean roundTopLeft;
    private boolean roundBottomRight;
    private boolean roundBottomLeft;
    /**
     * Copy of the bounds, created on the first draw and updated only in circle mode.
     */
    private RectF bounds;
    private final Paint clearPaint = new Paint();
    private final Paint maskPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private View view;

    CornerPainter(View view) {
        this.view = view;
        this.clearPaint.setAntiAlias(true);
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.maskPaint.setAntiAlias(true);
        this.maskPaint.setColor(-1);
        this.fillPaint.setColor(-65536);
        this.fillPaint.setAntiAlias(true);
        if (view.getBackground() == null) {
            // A view with no background may be skipped for drawing; clearing the flag makes sure
            // draw runs so the rounding is applied.
            view.setWillNotDraw(false);
        }

    }

    void readAttributes(TypedArray a) {
        // A missing radius reads as -1, so needsRounding stays false unless circle mode is on.
        // Every corner defaults to rounded.
        int r = a.getDimensionPixelSize(R.styleable.DynamicLoadingImageView_roundedCornerRadius, -1);
        boolean circle = a.getBoolean(R.styleable.DynamicLoadingImageView_roundAsCircle, false);
        boolean roundTopLeft = a.getBoolean(R.styleable.DynamicLoadingImageView_roundTopLeft, true);
        boolean roundTopRight = a.getBoolean(R.styleable.DynamicLoadingImageView_roundTopRight, true);
        boolean roundBottomRight = a.getBoolean(R.styleable.DynamicLoadingImageView_roundBottomRight, true);
        boolean roundBottomLeft = a.getBoolean(R.styleable.DynamicLoadingImageView_roundBottomLeft, true);
        this.radius = r;
        this.roundAsCircle = circle;
        this.roundTopRight = roundTopRight;
        this.roundTopLeft = roundTopLeft;
        this.roundBottomRight = roundBottomRight;
        this.roundBottomLeft = roundBottomLeft;
        Log.d(CornerPainter.class.getSimpleName(), "CornerPainter init radius = " + r + ",roundAsCircle = " + circle + ",roundTopRight = " + roundTopRight + ",roundTopLeft = " + roundTopLeft + ",roundBottomRight = " + roundBottomRight + ",roundBottomLeft = " + roundBottomLeft);
    }

    void setRadius(int radius) {
        this.radius = radius;
        this.invalidateView();
    }

    void invalidateView() {
        if (this.view != null) {
            this.view.invalidate();
        }

    }

    void setCorners(boolean topLeftRounded, boolean topRightRounded, boolean bottomLeftRounded, boolean bottomRightRounded) {
        this.roundTopLeft = topLeftRounded;
        this.roundTopRight = topRightRounded;
        this.roundBottomLeft = bottomLeftRounded;
        this.roundBottomRight = bottomRightRounded;
        this.invalidateView();
    }

    void draw(RectF bounds, Canvas canvas) {
        if (this.bounds == null) {
            this.bounds = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }

        // this.bounds is always a separate copy, so in circle mode the reference check passes and
        // the radius is recomputed from the current bounds on each draw.
        if (this.roundAsCircle && this.bounds != bounds) {
            this.bounds.left = bounds.left;
            this.bounds.top = bounds.top;
            this.bounds.right = bounds.right;
            this.bounds.bottom = bounds.bottom;
            this.radius = this.computeCircleRadius(bounds);
        }

        // Everything drawn in this first layer forms the mask that later layers are kept inside.
        canvas.saveLayer(bounds, this.maskPaint, 31);
        if (this.roundTopLeft && this.roundTopRight && this.roundBottomLeft && this.roundBottomRight) {
            canvas.drawRoundRect(bounds, (float) this.radius, (float) this.radius, this.maskPaint);
        } else {
            // Fill the corners that stay square before drawing the rounded mask
            if (!this.roundTopLeft) {
                // A filled square over a corner survives the round rect drawn over it, so that
                // corner of the mask stays square. The squares assume the bounds start at 0,0, as
                // the host views set them.
                canvas.drawRect(0.0F, 0.0F, (float) this.radius, (float) this.radius, this.fillPaint);
            }

            if (!this.roundTopRight) {
                // Example: radius 20 on 200 by 100 bounds fills from (180, 0) to (200, 20).
                canvas.drawRect(bounds.right - (float) this.radius, 0.0F, bounds.right, (float) this.radius, this.fillPaint);
            }

            if (!this.roundBottomLeft) {
                canvas.drawRect(0.0F, bounds.bottom - (float) this.radius, (float) this.radius, bounds.bottom, this.fillPaint);
            }

            if (!this.roundBottomRight) {
                canvas.drawRect(bounds.right - (float) this.radius, bounds.bottom - (float) this.radius, bounds.right, bounds.bottom, this.fillPaint);
            }

            canvas.drawRoundRect(bounds, (float) this.radius, (float) this.radius, this.maskPaint);
        }

        // Saved with the SRC_IN paint, so when this layer is composited onto the mask layer, only
        // pixels where the mask is drawn are kept.
        canvas.saveLayer(bounds, this.clearPaint, 31);
        // The host's content is drawn into this topmost layer.
        canvas.saveLayer(bounds, this.fillPaint, 31);
    }

    private int computeCircleRadius(RectF bounds) {
        int width = (int) (bounds.right - bounds.left);
        int height = (int) (bounds.bottom - bounds.top);
        int radius;
        // The radius is half the shorter side, e.g. 300 by 200 bounds give 100.
        if (height >= width) {
            radius = width / 2;
        } else {
            radius = height / 2;
        }

        Log.d("CornerPainter", "getCircleRadius width=" + width + ",height=" + height + ",radius=" + radius);
        return radius;
    }

    /**
     * No invalidate here; the change shows on the next draw.
     */
    void setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
    }

    boolean needsRounding() {
        return this.radius > 0 || this.roundAsCircle;
    }
}

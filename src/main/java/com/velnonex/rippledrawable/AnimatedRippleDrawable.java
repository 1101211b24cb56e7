/*
 * Draws the layered content and, while a touch animation runs, a circle of the given color centred
 * on the hotspot and masked to the content's shape. updateState starts an expanding, fading-in
 * wave when clickable and enabled, and an outward, fading-out wave when inactive. Each animator
 * frame sets the shared radius and paint alpha and invalidates. draw paints the circle only while
 * the wave holds an animator, and hiding the drawable ends the wave and drops the cached mask
 * shader.
 */
package com.velnonex.rippledrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.animation.DecelerateInterpolator;

class AnimatedRippleDrawable extends LayeredDrawable {

    /**
     * Fill paint for the circle: its shader is the content mask, and its SRC_IN filter recolors
     * that mask with the color at alpha 185.
     */
    private final Paint paint;
    private final PointF hotspot;
    private final RippleWave wave;
    /**
     * Length, in animator units, of the fade-in in enter and of the whole exit animation.
     */
    private final int duration= 350;
    /**
     * Peak alpha of the wave, read after setColor, so it is the alpha of the color passed in.
     */
    private int alpha;

    AnimatedRippleDrawable(Drawable content, Drawable ripple, int color) {
        super(content, ripple);
        hotspot = new PointF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setColorFilter(new PorterDuffColorFilter(
                Color.argb(185, Color.red(color), Color.green(color), Color.blue(color))
                , PorterDuff.Mode.SRC_IN));
        alpha = paint.getAlpha();
        wave = new RippleWave();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (wave.animator != null) {
            canvas.drawCircle(hotspot.x, hotspot.y, wave.radius, paint);
        }
    }

    /**
     * With farthest false this returns the bounds diagonal; with true, the distance from the
     * hotspot to the farthest corner. For 300 by 400 bounds and hotspot (100, 100) the diagonal is
     * 500 and the farthest distance is sqrt(200^2 + 300^2), about 360.6.
     */
    private float getMaxRadius(boolean farthest) {
        float w = bounds.width();
        float h = bounds.height();
        if (farthest) {
            w = Math.max(hotspot.x, bounds.width() - hotspot.x);
            h = Math.max(hotspot.y, bounds.height() - hotspot.y);
        }
        return (float) Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2));
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (!visible) {
            // end, unlike cancel, jumps to the last frame and fires end listeners. Clearing the
            // animator stops draw from painting the circle, and clearing the shader makes
            // updateShader build a new mask.
            wave.finishAnimation();
            wave.animator = null;
            paint.setShader(null);
        }
        return super.setVisible(visible, restart);
    }

    @Override
    void updateState(boolean clickable, boolean enabled, boolean focused, boolean longClickable) {
        boolean active = clickable && (enabled || focused || longClickable);
        if (clickable && enabled) {
            wave.enter();
        }

        if (active) {
            updateShader();
        } else {
            wave.exit();
        }

        if (wave.animator != null) {
            invalidateSelf();
        }
    }

    private void updateShader() {
        // The mask is built once and reused until the shader is cleared, and empty bounds are
        // skipped so a later call can retry. Drawing into an ALPHA_8 bitmap keeps only coverage,
        // so the circle shows only where the content draws; with no content, an empty
        // ShapeDrawable fills the bounds.
        if (paint.getShader() == null && bounds.width() != 0 && bounds.height() != 0) {
            Drawable content = getContent();
            Bitmap mask = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ALPHA_8);
            BitmapShader shader = new BitmapShader(mask, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Canvas maskCanvas = new Canvas(mask);
            if (content == null) {
                content = new ShapeDrawable();
                content.setBounds(bounds);
            }
            content.draw(maskCanvas);
            paint.setShader(shader);
        }
    }

    @Override
    public void setHotspot(float x, float y) {
        super.setHotspot(x, y);
        // Clamping keeps getMaxRadius(true) within the diagonal: x = -20 becomes 0, and x = 500 in
        // 300-wide bounds becomes 300.
        final float _x = Math.min(Math.max(x, 0), bounds.width());
        final float _y = Math.min(Math.max(y, 0), bounds.height());
        hotspot.set(_x, _y);
    }

    class RippleWave {
        private float radius = 0.0f;
        private ValueAnimator animator;

        private ValueAnimator createAnimator(int duration,
                                             ValueAnimator.AnimatorUpdateListener listener) {
            ValueAnimator va = ValueAnimator.ofInt(0, duration);
            va.setDuration(duration);
            va.addUpdateListener(listener);
            return va;
        }

        void enter() {
            float maxRadius = getMaxRadius(false);
            float allMaxRadius = getMaxRadius(true);
            // The wave starts at a quarter of the farthest-corner distance, capped at 50.
            float minRadius = Math.min(allMaxRadius / 4, 50);
            int alpha = AnimatedRippleDrawable.this.alpha;
            // cancel fires the old exit animator's end listener, which nulls animator, so it must
            // run before the new animator is stored below.
            cancelAnimation();
            // Equals maxRadius squared over allMaxRadius: 500 / 360.6 * 500 is about 693 in the
            // example, while a corner hotspot gives exactly 500, so central touches expand longer.
            int duration = (int) (maxRadius / allMaxRadius * maxRadius);

            this.animator = createAnimator(duration, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int percent = (int) animation.getAnimatedValue();
                    // fade in during the first part of the expansion
                    if (percent <= AnimatedRippleDrawable.this.duration) {
                        // Rises linearly from 0 to the peak, so at value 175 with peak 255 the
                        // alpha is 127.
                        paint.setAlpha((int) (percent / (float) AnimatedRippleDrawable.this.duration * alpha));
                    } else {
                        if (paint.getAlpha() != alpha) {
                            paint.setAlpha(alpha);
                        }
                    }
                    // Grows linearly in the animated value from minRadius to maxRadius, which is
                    // 50 to 500 in the example.
                    radius = percent / (float) duration * (maxRadius - minRadius) + minRadius;
                    invalidateSelf();
                }
            });
            this.animator.setInterpolator(new DecelerateInterpolator(0.8f));
            this.animator.start();
        }

        void exit() {
            if (animator == null) {
                return;
            }
            cancelAnimation();
            float allMaxRadius = getMaxRadius(true);
            // An interrupted enter keeps growing from its current radius instead of jumping back
            // to a third of the farthest-corner distance.
            float minRadius = Math.max(allMaxRadius / 3, radius);
            int alpha = AnimatedRippleDrawable.this.alpha;
            this.animator = createAnimator(AnimatedRippleDrawable.this.duration, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // duration here is the outer 350, so percent runs from 0 to 1.
                    float percent = (int) animation.getAnimatedValue() / (float) duration;
                    radius = percent * (allMaxRadius - minRadius) + minRadius;
                    // Caps a starting radius already past allMaxRadius, since an enter grows
                    // toward the full diagonal.
                    radius = Math.min(radius, allMaxRadius);
                    paint.setAlpha((int) ((1 - percent) * alpha));
                    invalidateSelf();
                }
            });
            this.animator.setInterpolator(new DecelerateInterpolator());
            this.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the animator stops the circle being drawn and makes exit return
                    // early until the next enter.
                    animator = null;
                }
            });
            this.animator.start();
        }

        void cancelAnimation() {
            if (this.animator != null && this.animator.isRunning()) {
                this.animator.cancel();
            }
        }

        void finishAnimation() {
            if (this.animator != null && this.animator.isRunning()) {
                this.animator.end();
            }
        }
    }
}

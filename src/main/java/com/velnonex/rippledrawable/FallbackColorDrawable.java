/*
 * While the drawable is active, overlays the layered content with a copy of the content tinted in
 * the given color, or with a solid color when no copy can be made. updateState recomputes active,
 * builds the overlay on activation, and detaches and drops it on deactivation. draw paints the
 * overlay on top only while active.
 */
package com.velnonex.rippledrawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

class FallbackColorDrawable extends LayeredDrawable {

    private int color;
    private Drawable fallback;
    private boolean active;

    FallbackColorDrawable(Drawable content, Drawable ripple, int color) {
        super(content, ripple);
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (active && fallback != null) {
            fallback.draw(canvas);
        }
    }

    @Override
    void updateState(boolean clickable, boolean enabled, boolean focused, boolean longClickable) {
        active = clickable && (enabled || focused || longClickable);
        if (active) {
            updateFallback();
        } else if (fallback != null) {
            // Bounds are applied only when the overlay is created, so dropping it makes the next
            // activation use the bounds current at that time.
            fallback.setCallback(null);
            fallback = null;
        }
        invalidateSelf();
    }

    /**
     * Creates the overlay drawn while the drawable is active: a copy of the
     * content tinted with the color, or a plain color drawable otherwise.
     */
    private void updateFallback() {
        // Content that is a StateListDrawable never gets an overlay, so nothing extra is drawn for
        // it.
        if (fallback == null && !(content instanceof StateListDrawable)) {
            if (content != null) {
                Drawable.ConstantState state = content.getConstantState();
                if (state != null) {
                    fallback = tintDrawable(state.newDrawable(),
                            ColorStateList.valueOf(color));
                    // setLayoutDirection exists only from API 23, so older versions keep the
                    // copy's default direction.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fallback.setLayoutDirection(content.getLayoutDirection());
                    }
                }
            }
            if (fallback == null) {
                fallback = new ColorDrawable(color);
            }
            fallback.setBounds(bounds);
            // The callback passes the overlay's invalidation requests to this drawable.
            fallback.setCallback(this);
        }
    }

    private Drawable tintDrawable(Drawable drawable, ColorStateList tint) {
        // mutate gives the wrapped copy its own state, so the tint does not reach other drawables
        // made from the same constant state.
        final Drawable tempDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(tempDrawable, tint);
        return tempDrawable;
    }
}

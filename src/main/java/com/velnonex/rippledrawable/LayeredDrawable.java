/*
 * Paints a content drawable, which may be null, that fills this drawable's bounds, and passes
 * alpha and color filter on to it. As a Drawable.Callback it relays redraw and scheduling requests
 * from a child to its own host. Subclasses add the press layer and react to updateState.
 */
package com.velnonex.rippledrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the content below whatever press effect a subclass paints. RippleLayout reports its press
 * state through updateState.
 */
abstract class LayeredDrawable extends Drawable implements Drawable.Callback {

    final Drawable content;
    /**
     * Copy of the latest bounds from onBoundsChange, kept even when there is no content.
     */
    final Rect bounds = new Rect();

    LayeredDrawable(Drawable content, Drawable ripple) {
        this.content = content;
    }

    Drawable getContent() {
        return content;
    }

    abstract void updateState(boolean clickable, boolean enabled, boolean focused, boolean longClickable);

    @Override
    protected void onBoundsChange(Rect rect) {
        bounds.set(rect);
        // Content may be null, so every forwarding method checks it first; without content,
        // nothing is drawn underneath.
        if (content != null) {
            content.setBounds(rect);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (content != null) {
            content.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (content != null) {
            content.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (content != null) {
            content.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Stays TRANSLUCENT whatever the content is.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // A child that has this drawable as its callback is redrawn through this drawable's own
        // host.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}

/*
 * Draws the layered content and, while active, a rectangle over the bounds painted through a mask
 * of the content's coverage. An SRC_IN filter tints that mask with the color, so the content's
 * shape appears overlaid in that color. updateState builds the mask shader lazily, and setVisible
 * discards it when the drawable is shown again after being hidden.
 */
package com.velnonex.rippledrawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

class MaskRippleDrawable extends LayeredDrawable {

    private final Paint maskPaint;
    private boolean active;

    MaskRippleDrawable(Drawable content, Drawable ripple, int color) {
        super(content, ripple);
        maskPaint = new Paint();
        maskPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Nothing extra is drawn when inactive, or when the shader was never built because the
        // bounds were empty.
        if (!active) {
            return;
        }
        final Shader shader = maskPaint.getShader();
        if (shader != null) {
            canvas.drawRect(bounds, maskPaint);
        }
    }

    @Override
    void updateState(boolean clickable, boolean enabled, boolean focused, boolean longClickable) {
        active = clickable && (enabled || focused || longClickable);
        if (active) {
            updateShader();
        }
        invalidateSelf();
    }

    private void updateShader() {
        // The mask is built at most once until the shader is cleared, and zero-size bounds defer
        // it to a later call. Without content, an empty ShapeDrawable fills the bounds, giving a
        // plain tinted rectangle.
        if (maskPaint.getShader() == null && bounds.width() != 0 && bounds.height() != 0) {
            Drawable content = getContent();
            Bitmap mask = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ALPHA_8);
            BitmapShader shader = new BitmapShader(mask, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Canvas maskCanvas = new Canvas(mask);
            if (content == null) {
                content = new ShapeDrawable();
                content.setBounds(bounds);
            }
            content.draw(maskCanvas);
            maskPaint.setShader(shader);
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // isVisible still reports the state before this call, so the shader is reset only on a
        // hidden-to-shown change. It is rebuilt at once only if the drawable is active; otherwise
        // the next active updateState builds it.
        if (!isVisible()) {
            maskPaint.setShader(null);
            if (visible && active) {
                updateShader();
            }
        }
        return super.setVisible(visible, restart);
    }
}

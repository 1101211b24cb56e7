package com.velnonex.rippledrawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container whose background shows a press effect in the given color, over the background it
 * was given.
 */
public class RippleLayout extends FrameLayout {

    private static final int PRESS_COLOR = 0x1A000000;

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setBackground(createRippleDrawable(getBackground(), null, PRESS_COLOR));
    }

    /**
     * The press effect the platform can draw: an expanding wave from Lollipop on, a masked overlay
     * before that.
     */
    public static Drawable createRippleDrawable(Drawable content, Drawable ripple, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new AnimatedRippleDrawable(content, ripple, color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return new MaskRippleDrawable(content, ripple, color);
        }
        return new FallbackColorDrawable(content, ripple, color);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable background = getBackground();
        if (background instanceof LayeredDrawable) {
            ((LayeredDrawable) background).updateState(isPressed(), isEnabled(), isFocused(), isLongClickable());
        }
    }
}

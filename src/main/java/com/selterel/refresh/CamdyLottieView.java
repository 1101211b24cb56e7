/*
 * A LottieAnimationView with one convenience call that loads an animation asset by path, sets its
 * repeat count and starts it only when asked. The constructors just pass through to the parent.
 */
package com.selterel.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class CamdyLottieView extends LottieAnimationView {

    public CamdyLottieView(Context context) {
        super(context);
    }

    public CamdyLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CamdyLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimation(String path, int repeatCount, boolean start) {
        setAnimation(path);
        setRepeatCount(repeatCount);
        if (start) {
            playAnimation();
        }
    }
}

/*
 * A SmartRefreshLayout whose two-argument constructor sets a 400 ms rebound duration. The one- and
 * three-argument constructors both route through it, so every instance gets that duration.
 */
package com.selterel.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class VidRefreshLayout extends SmartRefreshLayout {
    private int animationDuration = 400;
    public VidRefreshLayout(Context context) {
        this(context, null);
    }

    public VidRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setReboundDuration(animationDuration);
    }

    // SmartRefreshLayout 2.x takes no style argument, so defStyle is not passed on.
    public VidRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }
}

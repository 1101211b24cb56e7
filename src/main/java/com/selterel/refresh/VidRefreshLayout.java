package com.selterel.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VidRefreshLayout extends SmartRefreshLayout {
    private int animationDuration = 400;
    public VidRefreshLayout(Context context) {
        this(context, null);
    }

    public VidRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VidRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        b(animationDuration);
    }
}

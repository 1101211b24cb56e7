/*
 * RelativeLayout that reports each measure pass to one optional listener, after the normal
 * measurement, so the layout and its children are already measured; the listener gets the same
 * specs. Setting a listener replaces the previous one, and null stops the reporting.
 */
package com.elnerex.mobile.h5api.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class H5RelativeLayout extends RelativeLayout {
    private LayoutListener layoutListener;

    public H5RelativeLayout(Context context) {
        super(context);
    }

    public H5RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutListener(LayoutListener listener) {
        this.layoutListener = listener;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.layoutListener != null) {
            this.layoutListener.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

/*
 * Package-private callback that H5RelativeLayout invokes after each of its measure passes.
 */
package com.elnerex.mobile.h5api.api;

interface LayoutListener {
    void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
}

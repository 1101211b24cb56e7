/*
 * A ScrollView that takes a vertical drag away from its children once the finger has moved more
 * than the system touch slop. Each constructor loads the slop, and the intercept method compares
 * each move against the Y position recorded at the last down event.
 */
package com.dordeno.vivamini.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecyclerScrollView extends ScrollView {
    private int lastTouchY;
    private int touchSlop;

    public RecyclerScrollView(Context context) {
        super(context);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlop(context);
    }

    public RecyclerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSlop(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = (int) ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Raw screen Y is used, so the distance is not thrown off as the view itself
                // scrolls. With a slop of 8, a down at 100 and a move to 109 gives 9, so the
                // gesture is intercepted.
                final int dy = (int) ev.getRawY() - lastTouchY;
                if (Math.abs(dy) > touchSlop) {
                    return true;
                }
            }
            // A move within the slop falls through to here, leaving the choice to ScrollView.
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The slop is scaled to the display density.
     */
    private void setSlop(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }
}

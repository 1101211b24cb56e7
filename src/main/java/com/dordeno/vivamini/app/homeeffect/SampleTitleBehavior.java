/*
 * Slides a title view in step with a RecyclerView sibling inside a CoordinatorLayout.
 * CoordinatorLayout uses layoutDependsOn to tie the title to that list, then calls
 * onDependentViewChanged each time the list moves, and the behavior turns the gap above the list
 * into an upward translation of the title.
 */
package com.dordeno.vivamini.app.homeeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 标题行为控制
 */
public class SampleTitleBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Gap between the list's top and the title height; stays 0 until a layout makes it positive.
     */
    private float scrollRange;

    public SampleTitleBehavior() {
        super();
    }

    public SampleTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Captured from the first layout where the gap is positive. It is recaptured until then.
        if (scrollRange <= 0) {
            scrollRange = dependency.getY() - child.getHeight();
            if (scrollRange <= 0) {
                // Returning false tells CoordinatorLayout the title was not changed.
                return false;
            }
        }
        float old = dependency.getY() - child.getHeight();
        if (old < 0) {
            old = 0;
        }
        // Example: title height 100 and first list y 300 give range 200 and translation -100; at y
        // 200 the gap is 100, giving -50; at y 100 or less it is 0.
        child.setTranslationY(-(old / scrollRange) * child.getHeight());
        return true;
    }
}

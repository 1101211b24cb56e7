/*
 * Linear layout manager that records each laid-out item's width by adapter position, so it can
 * report a horizontal scroll offset in pixels. Widths enter the map from two places: each time a
 * child is laid out, and for every attached child once a layout pass completes.
 * computeHorizontalScrollOffset then adds the recorded widths of every position before the first
 * visible one and corrects for how far that item is scrolled off its left edge.
 */
package com.dordeno.vivamini.editor.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class OffsetLinearLayoutManager extends LinearLayoutManager {

    public static final String TAG = "OffsetLinenager";

    /**
     * Item widths are recorded by adapter position as items get laid out, in a layout pass or as
     * they scroll into view. Positions never laid out have no entry and count as zero below.
     */
    private Map<Integer, Integer> widthMap = new HashMap<>();

    private Integer headerWidth = 0;

    public OffsetLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        final int visibleChildCount = getChildCount();
        View view;
        final int firstVisiblPosition = findFirstVisibleItemPosition();
        // Assumes attached child i sits at adapter position firstVisiblPosition + i, so widths are
        // keyed by that sum rather than by getPosition.
        for (int i = 0; i < visibleChildCount; i++) {
            view = getChildAt(i);

            int pos = firstVisiblPosition + i;
            widthMap.put(pos, view.getWidth());
        }
    }

    @Override
    public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
        super.layoutDecoratedWithMargins(child, left, top, right, bottom);
        // The width is read after the superclass call, so it is the width this layout has just
        // given the child.
        widthMap.put(getPosition(child), child.getWidth());
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        // With no children there is no first visible item to measure from.
        if (getChildCount() == 0) {
            return 0;
        }

        int firstVisiblPosition = 0;
        try {
            firstVisiblPosition = findFirstVisibleItemPosition();
            View firstVisiblView = findViewByPosition(firstVisiblPosition);
            // A first item partly scrolled off has a negative x, so negating it adds the hidden
            // part; for example widths of 100 at positions 0 to 2 and position 3 at x = -40 give
            // 300 + 40 = 340.
            int offset = -(int) (firstVisiblView.getX());

            for (int i = 0; i < firstVisiblPosition; i++) {
                // 将顶部之前所有Item的宽度相加，得到总的偏移量
                offset += widthMap.get(i) == null ? 0 : widthMap.get(i);
            }

            return offset;
        } catch (Exception e) {
            return 0;
        }
    }
}

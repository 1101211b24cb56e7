/*
 * Makes a FrameLayout act as a vertical nested-scrolling link. As a child it turns its own drags
 * into nested pre-scroll, scroll and fling calls to its parent and never scrolls its own content.
 * As a parent it accepts vertical nested scrolls from descendants and relays each step to its own
 * parent, so an ancestor can react to scrolling deep inside. Touch state (active pointer, last y,
 * drag flag, velocity tracker and window offset) lives in fields reset on down, up or cancel.
 */
package com.dordeno.vivamini.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.VelocityTrackerCompat;

public class NestedFrameLayout extends FrameLayout implements NestedScrollingChild, NestedScrollingParent {

    private final NestedScrollingChildHelper childHelper;
    private final NestedScrollingParentHelper parentHelper;

    /**
     * Distance in pixels a finger must travel before a touch becomes a drag.
     */
    private final float touchSlop;
    private final float maxFlingVelocity;
    private final float minFlingVelocity;

    /**
     * Active pointer's y at the previous event, corrected for how far the view itself moved in the
     * window.
     */
    private int lastMotionY;
    private int activePointerId;

    /**
     * Obtained lazily and recycled on reset or when a descendant disallows interception.
     */
    private VelocityTracker velocityTracker;
    /**
     * Reused output arrays for the helper; index 1 holds the vertical consumed distance or window
     * shift.
     */
    private final int[] nestedScrollConsumed = new int[2];
    private final int[] nestedScrollOffset = new int[2];
    private boolean isBeingDragged;
    /**
     * Total vertical shift of this view in the window since the last down, applied to the
     * tracker's copy of each event.
     */
    private int nestedYOffset;

    public NestedFrameLayout(Context context) {
        this(context, null);
    }

    public NestedFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NestedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);

        childHelper = new NestedScrollingChildHelper(this);
        parentHelper = new NestedScrollingParentHelper(this);

        setNestedScrollingEnabled(true);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
    }

    /**
     * Consumes every event by always returning true; each call works on a copy shifted by
     * nestedYOffset, so velocity is measured in screen-stable coordinates while parents move this
     * view.
     */
    protected boolean handleTouchEvent(MotionEvent ev) {
        MotionEvent vtev = MotionEvent.obtain(ev);
        ensureVelocityTracker();
        final int action = MotionEventCompat.getActionMasked(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            nestedYOffset = 0;
        }
        vtev.offsetLocation(0, nestedYOffset);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker.addMovement(ev);
                lastMotionY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                // Offers the gesture to vertical nested-scrolling parents before any movement.
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    break;
                }

                int y = (int) ev.getY(activePointerIndex);
                // Positive when the finger moves up, as with y going from 100 to 70 giving 30.
                int deltaY = lastMotionY - y;

                // The parent may consume part of the move first: with 30 asked and 10 consumed, 20
                // remain.
                if (dispatchNestedPreScroll(
                        0, deltaY, nestedScrollConsumed, nestedScrollOffset)) {
                    deltaY -= nestedScrollConsumed[1];
                    vtev.offsetLocation(0, nestedScrollOffset[1]);
                    nestedYOffset += nestedScrollOffset[1];
                }
                // The slop test uses the raw finger movement, not what is left after the parent's
                // share.
                if (!isBeingDragged && Math.abs(lastMotionY - y) > touchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    isBeingDragged = true;
                    // The slop is taken off once, when dragging starts: 20 with a slop of 8 leaves
                    // 12, and -5 leaves 0 rather than flipping sign.
                    deltaY =
                            deltaY > 0
                                    ? Math.max(0, (int) (deltaY - touchSlop))
                                    : Math.min(0, (int) (deltaY + touchSlop));
                }
                if (isBeingDragged) {
                    velocityTracker.addMovement(vtev);

                    lastMotionY = y - nestedScrollOffset[1];

                    // This view scrolls nothing itself, so all of deltaY is reported as unconsumed
                    // for the parent.
                    if (dispatchNestedScroll(
                            0, 0, 0, deltaY, nestedScrollOffset)) {
                        // If the parent moved this view, shifting the reference y keeps the next
                        // delta from counting that motion as finger travel.
                        lastMotionY -= nestedScrollOffset[1];
                        vtev.offsetLocation(0, nestedScrollOffset[1]);
                        nestedYOffset += nestedScrollOffset[1];
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = MotionEventCompat.getActionIndex(ev);
                lastMotionY = (int) ev.getY(index);
                activePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                // After onPointerUp may have switched pointers, deltas restart from the active
                // pointer's position.
                lastMotionY = (int) ev.getY(ev.findPointerIndex(activePointerId));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity in pixels per second, capped at the system maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                    int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);

                    if (Math.abs(initialVelocity) > minFlingVelocity) {
                        // Negated because scrolling runs opposite to finger motion, matching the
                        // sign of deltaY.
                        fling(-initialVelocity);
                    }
                }
                // Cancel ends the gesture the same way up does, including a possible fling, so the
                // nested scroll is always stopped.
                activePointerId = -1;
                resetTouch();
                break;
        }
        vtev.recycle();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouchEvent(event);
    }

    private void onPointerUp(MotionEvent ev) {
        final int index = MotionEventCompat.getActionIndex(ev);
        final int pointerId = ev.getPointerId(index);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new active pointer and adjust
            // accordingly.
            final int newIndex = index == 0 ? 1 : 0;
            lastMotionY = (int) ev.getY(newIndex);
            activePointerId = ev.getPointerId(newIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * Ends the nested scroll after dropping drag state, so the next down starts clean.
     */
    private void resetTouch() {
        isBeingDragged = false;
        recycleVelocityTracker();
        stopNestedScroll();
    }

    private void fling(int velocityY) {
        float velocity = velocityY;
        // Ancestors get the fling first; only if none takes it is it dispatched again, marked as
        // consumed by this view.
        if (!dispatchNestedPreFling(0, velocity)) {
            dispatchNestedFling(0, velocity, true);
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A descendant taking over the gesture drops the tracker; ensureVelocityTracker makes a
        // new one on the next event.
        if (disallowIntercept) {
            recycleVelocityTracker();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(
                dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(
            int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts any nested scroll that includes the vertical axis, whatever the child.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
        // Starting its own nested scroll here links this view to its parent, so the relays below
        // have a receiver.
        startNestedScroll(View.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onStopNestedScroll(View target) {
        parentHelper.onStopNestedScroll(target);
        stopNestedScroll();
    }

    @Override
    public void onNestedScroll(
            View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed) {
        // Passes the child's leftover scroll on unchanged, without a window offset.
        dispatchNestedScroll(
                dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Forwards the child's consumed array so an ancestor's consumption is reported straight
        // back to the child.
        dispatchNestedPreScroll(dx, dy, consumed, null);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY,
                                 boolean consumed) {
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }
}

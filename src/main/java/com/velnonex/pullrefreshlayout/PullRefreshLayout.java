/*
 * Keeps the content offset by moveDistance and lets touches, an animator and refreshComplete
 * change it. The two touch handlers start a drag once the finger moves down past the touch slop
 * while the target cannot scroll up. Each move goes through moveTo, which stores the offset,
 * requests layout and reports progress to the header. onLayout then draws the content lower by
 * that offset, with the header just above it. On release, onRelease either starts a refresh and
 * settles at the trigger distance, or animates back to 0. The refreshing flag blocks all dragging
 * until refreshComplete animates the content home.
 */
package com.velnonex.pullrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Pull-to-refresh container. Its content (the children other than the header, or the view given
 * to {@link #setTargetView}) can be dragged down when the target cannot scroll up; the header
 * shows above it. Letting go beyond the header's height (at least {@link #DEFAULT_TRIGGER_DP} dp)
 * starts a refresh: the header stays in view and the listener's onRefresh runs until
 * {@link #refreshComplete()}. A header that is an {@link OnPullListener} is told each step.
 */
public class PullRefreshLayout extends ViewGroup {

    /**
     * Told of each pull step. {@code onPullChange} gets the pull distance over the trigger
     * distance (1 = far enough to refresh).
     */
    public interface OnPullListener {
        void onPullChange(float percent);

        /**
         * Called when a drag first reaches the trigger distance, and called again only after
         * onPullHoldUnTrigger.
         */
        void onPullHoldTrigger();

        /**
         * Called when a drag that had reached the trigger goes back below it.
         */
        void onPullHoldUnTrigger();

        /**
         * Called as the finger lets go past the trigger, just before the header settles at the
         * trigger distance.
         */
        void onPullHolding();

        /**
         * Only refreshComplete calls this, and always with true.
         */
        void onPullFinish(boolean success);

        /**
         * Called whenever the content comes back to 0 while no refresh runs; it also clears the
         * trigger state.
         */
        void onPullReset();
    }

    public interface OnRefreshListener {
        /**
         * Called once per refresh, right as the settle animation starts, not after it ends.
         */
        void onRefresh();

        void onLoading();
    }

    /**
     * An {@link OnRefreshListener} with empty bodies, to override only what is needed.
     */
    public static abstract class OnRefreshListenerAdapter implements OnRefreshListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoading() {
        }
    }

    /**
     * Replaces the built-in scroll check of the target. Up: true while the target can still
     * scroll towards its top (no pull then). Down: the same towards its bottom.
     */
    public interface OnTargetScrollCheckListener {
        boolean onScrollUpAbleCheck();

        boolean onScrollDownAbleCheck();
    }

    /**
     * The smallest trigger in pixels comes from this value. At density 3 it is (int)(60 * 3 + 0.5)
     * = 180 px.
     */
    private static final int DEFAULT_TRIGGER_DP = 60;
    /**
     * The content follows the finger at this rate: a 100 px finger move shifts it 60 px.
     */
    private static final float DRAG_DAMPING_RATIO = 0.6f;
    /**
     * Used both for returning to 0 and for settling at the trigger distance.
     */
    private static final long BACK_DURATION_MS = 300;

    private View headerView;
    private View targetView;
    private OnRefreshListener onRefreshListener;
    private OnTargetScrollCheckListener onTargetScrollCheckListener;

    private final int touchSlop;
    private final int minTriggerDistance;

    /** How far the content is moved down, in pixels. */
    private int moveDistance;
    /**
     * While true, both touch handlers return false, so touches pass to the children and no new
     * pull can start.
     */
    private boolean refreshing;
    /**
     * Remembers the side of the trigger last reported, so each crossing is reported once.
     */
    private boolean beyondTrigger;
    private boolean dragging;
    private float lastY;
    private float downY;
    /**
     * -1 means no gesture is tracked. findPointerIndex then gives -1 and moves are ignored.
     */
    private int activePointerId = -1;
    private ValueAnimator animator;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minTriggerDistance = (int) (DEFAULT_TRIGGER_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Any earlier header is removed first. Without layout params, the header gets full width and
     * its own height.
     */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        if (header != null) {
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            addView(header, lp);
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnTargetScrollCheckListener(OnTargetScrollCheckListener listener) {
        onTargetScrollCheckListener = listener;
    }

    /**
     * The view whose scroll position decides whether a pull may start.
     */
    public void setTargetView(View view) {
        targetView = view;
    }

    /**
     * On first use, picks the first child that is not the header and keeps it. A header set later
     * does not change this choice. With no children the result is null, and the default check then
     * allows a pull.
     */
    public View getTargetView() {
        if (targetView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView) {
                    targetView = child;
                    break;
                }
            }
        }
        return targetView;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends a running refresh: the header is told the refresh finished and the content moves back.
     */
    public void refreshComplete() {
        // A call while no refresh runs does nothing, so repeated calls are harmless.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView instanceof OnPullListener) {
            ((OnPullListener) headerView).onPullFinish(true);
        }
        animateTo(0);
    }

    /**
     * The larger of the measured header height and the minimum. A 240 px header gives 240, a 100
     * px header gives 180, and an unmeasured header gives 180.
     */
    private int triggerDistance() {
        int headerHeight = headerView == null ? 0 : headerView.getMeasuredHeight();
        return Math.max(headerHeight, minTriggerDistance);
    }

    /**
     * A set listener fully replaces the default check of the target view.
     */
    private boolean canTargetScrollUp() {
        if (onTargetScrollCheckListener != null) {
            return onTargetScrollCheckListener.onScrollUpAbleCheck();
        }
        return PRLCommonUtils.canChildScrollUp(getTargetView());
    }

    /**
     * Takes the spec sizes as its own size whatever the mode. The header gets its fixed height
     * exactly, or is unbounded for WRAP_CONTENT and MATCH_PARENT. The other children fill the
     * padded area exactly.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int contentHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == headerView) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                int hSpec = lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), hSpec);
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * The header's bottom meets the content's top, so at offset 0 it sits above the top padding.
     * Non-header children all start at the same top and overlap.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + moveDistance;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == headerView) {
                int h = child.getMeasuredHeight();
                child.layout(left, top - h, left + child.getMeasuredWidth(), top);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    /**
     * Returning true here takes the rest of the gesture away from the children. This happens only
     * once a downward drag has started; upward moves never start one.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }
                float y = ev.getY(index);
                // lastY restarts here so the content does not jump by the slop. With a slop of 24
                // and a finger 30 px below downY, the first step counts from this point.
                if (!dragging && y - downY > touchSlop && !canTargetScrollUp()) {
                    dragging = true;
                    lastY = y;
                    // Grabbing the content mid-animation freezes it where it is, and the drag
                    // continues from there.
                    cancelAnimation();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                activePointerId = -1;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            // Only reached when no child took the down event.
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downY = lastY = ev.getY();
                // Taken only so a later move in this gesture reaches here.
                return true;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }
                float y = ev.getY(index);
                if (!dragging) {
                    if (y - downY > touchSlop && !canTargetScrollUp()) {
                        dragging = true;
                        lastY = y;
                        cancelAnimation();
                    }
                    return true;
                }
                // Example: lastY 500 and y 550 give dy 30, so an offset of 100 becomes 130.
                // Pushing up is clamped at 0.
                float dy = (y - lastY) * DRAG_DAMPING_RATIO;
                lastY = y;
                moveTo(Math.max(0, (int) (moveDistance + dy)));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                activePointerId = -1;
                if (wasDragging) {
                    onRelease();
                }
                // Only a finished drag reports the up or cancel as handled.
                return wasDragging;
        }
        return true;
    }

    private void onRelease() {
        // Example with a trigger of 180: release at 200 starts a refresh, and release at 150 goes
        // back to 0.
        if (moveDistance >= triggerDistance()) {
            startRefresh();
        } else {
            animateTo(0);
        }
    }

    private void startRefresh() {
        // Set before the animation starts so touches are already blocked while the header settles.
        refreshing = true;
        if (headerView instanceof OnPullListener) {
            ((OnPullListener) headerView).onPullHolding();
        }
        animateTo(triggerDistance());
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * Moves the content (and the header above it) and tells the header.
     */
    private void moveTo(int distance) {
        // An unchanged value causes no layout and no header callback.
        if (distance == moveDistance) {
            return;
        }
        moveDistance = distance;
        requestLayout();
        if (!(headerView instanceof OnPullListener)) {
            return;
        }
        OnPullListener header = (OnPullListener) headerView;
        int trigger = triggerDistance();
        // Example: 90 / 180 gives 0.5. The value goes above 1 when pulled past the trigger.
        header.onPullChange(trigger == 0 ? 0f : (float) distance / trigger);
        // Trigger changes are told only while the finger drags, not while the content moves back.
        if (dragging) {
            boolean beyond = distance >= trigger;
            if (beyond != beyondTrigger) {
                beyondTrigger = beyond;
                if (beyond) {
                    header.onPullHoldTrigger();
                } else {
                    header.onPullHoldUnTrigger();
                }
            }
        }
        if (distance == 0 && !refreshing) {
            beyondTrigger = false;
            header.onPullReset();
        }
    }

    /**
     * Always starts from the current offset, cancelling any running animation.
     */
    private void animateTo(int distance) {
        cancelAnimation();
        if (distance == moveDistance) {
            // No frames will run through moveTo, so the reset at 0 is reported here instead.
            if (distance == 0 && !refreshing && headerView instanceof OnPullListener) {
                beyondTrigger = false;
                ((OnPullListener) headerView).onPullReset();
            }
            return;
        }
        animator = ValueAnimator.ofInt(moveDistance, distance);
        animator.setDuration(BACK_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through moveTo, so the header hears the whole way back.
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps a running animator from moving a view that is no longer attached.
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}

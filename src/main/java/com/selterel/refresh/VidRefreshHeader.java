/*
 * A SmartRefreshLayout header that shows a circle holding a Lottie animation and drives it through
 * the pull-to-refresh lifecycle. The circle sits just above the header's top edge and slides down
 * by the pull offset while fading in. The animation moves from a pull asset scrubbed by drag
 * progress, to a release asset, to a looping asset while refreshing, and then to a finish asset.
 * Once finished and back at offset 0, the pull asset is reloaded, stopped, for the next pull.
 */
package com.selterel.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smart.refresh.layout.util.SmartUtil;

/**
 * 圆形loading效果刷新头
 */
public class VidRefreshHeader extends SimpleComponent implements RefreshHeader {

    protected VidRefreshCircleView circleView;
    private CamdyLottieView lottieView;

    private String logTag = "VidRefreshHeader";
    /**
     * Given in dp and converted to pixels in the constructor. After that it serves as both the
     * minimum height and the circle's exact side length.
     */
    private int headerHeight = 44;
    private int circleColor = 0xfffafafa;
    /**
     * Set by onFinish, so onMoving reloads the pull asset once the header is back at offset 0.
     */
    protected boolean finished;

    public VidRefreshHeader(Context context) {
        this(context, null);
    }

    public VidRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VidRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A failure while building the views is only printed. Construction still completes,
        // possibly without the circle.
        try {
            super.mSpinnerStyle = SpinnerStyle.MatchLayout;
            headerHeight = SmartUtil.dp2px((float) headerHeight);
            // 高度最小值为44dp
            setMinimumHeight(headerHeight);

            lottieView = new CamdyLottieView(context);
            FrameLayout.LayoutParams lottieLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lottieLp.gravity = Gravity.CENTER;
            lottieView.setLayoutParams(lottieLp);
            circleView = new VidRefreshCircleView(context, circleColor);
            circleView.addView(lottieView);
            addView(circleView);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size from each spec whatever its mode, while the circle gets its own
        // fixed square below.
        super.setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        // Forces a headerHeight square. On API below 21, the circle's own onMeasure then adds
        // twice its shadow radius.
        circleView.measure(
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        final View CircleView = this.circleView;
        final int widthHalf = getMeasuredWidth() / 2;
        final int pgsWidthHalf = CircleView.getMeasuredWidth() / 2;
        final int pgsHeight = CircleView.getMeasuredHeight();
        // Centres the circle horizontally with its bottom on the header's top edge, so it starts
        // hidden. For example, width 1080 with a 132px circle gives left 474, right 606 and top
        // -132.
        CircleView.layout(widthHalf - pgsWidthHalf, -pgsHeight, widthHalf + pgsWidthHalf, 0);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        Log.d(logTag, "onInitialized height = " + height + "; maxDragHeight = " + maxDragHeight);
        kernel.requestDefaultTranslationContentFor(this, false);
        lottieView.setAnimation("loading_pull.json");
        // Starts invisible; onMoving raises the alpha as the pull grows.
        circleView.setAlpha(0);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        Log.d(logTag, "onMoving percent = " + percent + "; offset = " + offset + ";height = " + height + "; maxDragHeight = " + maxDragHeight);
        if (isDragging) {
            // Clamping holds the animation on its last frame when the pull goes past the header
            // height.
            if(percent > 1.f){
                percent = 1.f;
            }
            lottieView.setProgress(percent);
        }
        if (finished && offset == 0) {
            this.lottieView.setAnimation("loading_pull.json", 0, false);
        }
        final View CircleView = this.circleView;
        // The translation equals the offset, so the circle's bottom edge tracks the pulled
        // distance.
        CircleView.setTranslationY(offset);
        // The circle is fully opaque after a quarter of the header height. With headerHeight 88px,
        // an offset of 11 gives 0.5 and 22 gives 1.
        final float Alpha = Math.min(1, 4f * offset / headerHeight);
        CircleView.setAlpha(Alpha);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Log.d(logTag, "onReleased height = " + height + "; maxDragHeight = " + maxDragHeight);
        // A repeat count of 0 plays the release animation once.
        lottieView.setAnimation("loading_release.json", 0, true);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Log.d(logTag, "onStartAnimator height = " + height + "; maxDragHeight = " + maxDragHeight);
        // A repeat count of -1 makes Lottie loop until another animation replaces this one.
        lottieView.setAnimation("loading_loop.json", -1, true);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        Log.d(logTag, "onFinish");
        lottieView.setAnimation("loading_finish.json", 0,true);
        finished = true;
        // Returns the parent's value, so the finish delay stays the base class's choice.
        return super.onFinish(refreshLayout, success);
    }

}

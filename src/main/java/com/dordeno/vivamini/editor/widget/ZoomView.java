/*
 * Relative layout the user can drag with one finger and pinch to scale and twist to rotate with
 * two. onTouchEvent keeps a mode flag: ACTION_DOWN starts a drag, ACTION_POINTER_DOWN switches to
 * pinch mode and records the first two pointers' distance and angle, and any pointer or finger
 * lifting ends both. Every change is applied through the view's own translation, scale and
 * rotation properties, and reset puts them back to zero offset, zero rotation and defaultScale.
 */
package com.dordeno.vivamini.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dordeno.jallarix.common.LogUtilsV2;

public class ZoomView extends RelativeLayout {
    //用于区分操作类型  移动/缩放/旋转
    private int moveType;
    //默认缩放比例
    public float defaultScale;
    //缩放比例
    private float scale = 1f;
    //偏移的角度 根据初始角度操作
    private float rotation;
    //偏移量
    private float translationX;
    private float translationY;
    //屏幕触摸点
    private float actionX;
    private float actionY;
    //记录两个触摸点的距离
    private float spacing;
    //旋转的角度
    private float degree;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A clickable view has super.onTouchEvent return true for ACTION_DOWN, so the later move
        // and pointer events of the gesture still reach this view.
        setClickable(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
          // Asks the parent not to intercept, so a scrolling parent does not take the drag or
          // pinch away from this view.
          this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index bits, so a second finger going down or up matches
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                moveType = 1;
                actionX = event.getRawX();
                actionY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (moveType == 1) {
                    // Raw screen coordinates are used because coordinates relative to the view
                    // would shift as the view itself is translated.
                    translationX += (event.getRawX() - actionX);
                    translationY += (event.getRawY() - actionY);
                    setTranslationX(translationX);
                    setTranslationY(translationY);
                    actionX = event.getRawX();
                    actionY = event.getRawY();
                } else if (moveType == 2) {
                    float newDist = getSpacing(event);
                    //缩放
                    scale = scale * newDist / spacing;
                    setScaleX(scale);
                    setScaleY(scale);
                    LogUtilsV2.e("scalescale"+scale);
                    //旋转
                    rotation += getDegree(event) - degree;
                    // Keeps the accumulated rotation between -360 and 360 degrees by removing one
                    // full turn when it passes either limit.
                    if (rotation > 360) {
                        rotation -= 360;
                    }
                    if (rotation < -360) {
                        rotation += 360;
                    }
                    setRotation(rotation);
                }
                break;
            case MotionEvent.ACTION_UP:
                moveType = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moveType = 2;
                // Baseline distance and angle between pointers 0 and 1 that later moves in pinch
                // mode are measured against.
                spacing = getSpacing(event);
                degree = getDegree(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                moveType = 0;
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Straight-line distance between pointers 0 and 1, so the event must hold at least two
     * pointers.
     */
    private float getSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    /**
     * Angle of the line from pointer 1 to pointer 0 in degrees from -180 to 180; for example equal
     * x and y differences give 45.
     */
    private float getDegree(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Also sets the current scale, but the view's scale properties change only on the next pinch
     * or reset.
     */
    public void setDefaultScale(float defaultScale){
        this.defaultScale = defaultScale;
        scale = defaultScale;
    }

    public void reset() {
        translationX = 0f;
        translationY = 0f;
        scale = defaultScale;
        rotation = 0;
        degree = 0;
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(0f);
        setTranslationY(0f);
        setRotation(0);
    }

}

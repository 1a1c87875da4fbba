/*
 * Decides whether to intercept from finger movement accumulated since ACTION_DOWN. A down event
 * resets the totals and records the start point, and each move adds the absolute x and y deltas.
 * The view intercepts only once vertical travel exceeds horizontal travel and reaches the touch
 * slop, and then only if scrolling is enabled. Setters can turn scrolling as a whole, or upward
 * finger drags alone, on and off at any time.
 */
package com.renrevia.app.folk.common.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * NestedScrollView:判断滑动方向的滑动视图
 * 左右滑动时不拦截事件，交给子视图处理
 * 上下滑动时由自己拦截处理
 * 可以设置是否允许向上滑动
 */

public class JudgeNestedScrollView extends NestedScrollView {
    /**
     * The distances are sums of absolute per-move deltas, so back-and-forth motion keeps adding to
     * them instead of cancelling out.
     */
    private float xDistance, yDistance, xLast, yLast;
    private boolean isNeedScroll = true;
    private boolean isNeedScrollUp = true;
    private boolean isNeedScrollDown = true;
    /**
     * The system touch slop in pixels, cached once per construction.
     */
    private int scaledTouchSlop;

    public JudgeNestedScrollView(Context context) {
        super(context);
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isNeedScrollUp() {
        return isNeedScrollUp;
    }

    public void setNeedScrollUp(boolean needScrollUp) {
        isNeedScrollUp = needScrollUp;
    }

    public boolean isNeedScrollDown() {
        return isNeedScrollDown;
    }

    public void setNeedScrollDown(boolean needScrollDown) {
        isNeedScrollDown = needScrollDown;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                // Screen y grows downward, so a negative curY - yLast is an upward drag. When
                // upward drags are off, this returns before updating the last point, so the next
                // move's delta is measured from the last accepted point.
                if (xDistance < yDistance && curY - yLast < 0 && !isNeedScrollUp) {//手指是向上滑动,不消耗掉事件
                    return false;
                } else {
                    //这个时候不需要在ACTION_DOWN中判断了，因为每一次MOVE事件
                    //可能该事件已经不是手指第一次按下屏幕的情况，而是继上一次滑动进行的移动动作
                    xLast = curX;
                    yLast = curY;
                }
                Log.e("ScrollDebug", "xDistance ：" + xDistance + "---yDistance:" + yDistance);
                // For example, down at (100,100) then a move to (104,130) gives xDistance 4 and
                // yDistance 30; if 30 reaches the slop the result is isNeedScroll, otherwise the
                // child keeps the event.
                if (xDistance > yDistance || yDistance < scaledTouchSlop) {
                    return false;
                }
                return isNeedScroll;
        }
        // Down events and every action other than MOVE reach the superclass; MOVE always decides
        // above without it.
        return super.onInterceptTouchEvent(ev);
    }

    public void setNeedScroll(boolean needScroll) {
        isNeedScroll = needScroll;
    }
}

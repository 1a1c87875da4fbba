/*
 * Paints a filled circle behind its children, with 18 small lights on the rim alternating yellow
 * and white. While running, a runnable posted on the view flips the pattern and reposts itself
 * every mDelayTime milliseconds. stopLuckLight and detaching from the window end the loop.
 */
package com.renrevia.app.folk.common.luckpanViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 抽奖转盘的外框：一圈彩灯交替闪烁，间隔由 setDelayTime 设定（转动时更快）。
 */
public class LuckPanLayout extends RelativeLayout {

    private static final int LIGHT_COUNT = 18;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDelayTime = 500;
    private boolean mSwitch;
    private boolean mRunning;

    private final Runnable mBlink = new Runnable() {
        @Override
        public void run() {
            mSwitch = !mSwitch;
            invalidate();
            if (mRunning) {
                // The runnable reposts only while running; stopLuckLight clears the flag and any
                // pending post, so the loop ends.
                postDelayed(this, mDelayTime);
            }
        }
    };

    public LuckPanLayout(Context context) {
        this(context, null);
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; this turns drawing on so the rim and lights appear.
        setWillNotDraw(false);
    }

    public void setDelayTime(int delayTime) {
        // The new delay applies from the next repost; a loop that is already running is not
        // restarted.
        mDelayTime = delayTime;
    }

    public void startLuckLight() {
        mRunning = true;
        // Removing the pending post first stops a second start from running two loops, which would
        // flip twice per delay.
        removeCallbacks(mBlink);
        post(mBlink);
    }

    public void stopLuckLight() {
        mRunning = false;
        removeCallbacks(mBlink);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the smaller side. For example, a 480×480 view gives radius 240 and light
        // radius 10, with light centres 220 from the middle.
        float radius = Math.min(cx, cy);
        float lightRadius = radius / 24f;
        mPaint.setColor(Color.parseColor("#FF6B4A"));
        canvas.drawCircle(cx, cy, radius, mPaint);
        for (int i = 0; i < LIGHT_COUNT; i++) {
            double angle = 2 * Math.PI * i / LIGHT_COUNT;
            float x = (float) (cx + (radius - lightRadius * 2) * Math.cos(angle));
            float y = (float) (cy + (radius - lightRadius * 2) * Math.sin(angle));
            // When mSwitch is true the even lights are yellow, and when it is false the odd ones
            // are, so each flip swaps the two sets.
            mPaint.setColor((i % 2 == 0) == mSwitch ? Color.YELLOW : Color.WHITE);
            canvas.drawCircle(x, y, lightRadius, mPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no posts fire after detach.
        stopLuckLight();
        super.onDetachedFromWindow();
    }
}

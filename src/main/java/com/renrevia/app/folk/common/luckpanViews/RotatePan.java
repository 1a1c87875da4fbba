/*
 * Draws the awards as equal slices starting at the top, rotated by mRotation, each with its title
 * and optional bitmap on the slice's centre line. startRotate animates mRotation from its current
 * angle modulo 360 to five full turns plus the offset that puts the chosen slice under the top
 * pointer. The listener gets the index only if that animation ends without being cancelled.
 * setAwardsBean copies the list but does not call invalidate.
 */
package com.renrevia.app.folk.common.luckpanViews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.renrevia.app.folk.common.bean.AwardsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 抽奖转盘：按奖品平分扇形，显示奖品名称与图片；startRotate 转几圈后停在指定奖品（-1 为随机）并回调其序号。
 * 指针在正上方。
 */
public class RotatePan extends View {

    public interface AnimationEndListener {
        /**
         * Receives the index of the award the wheel stopped on.
         */
        void endAnimation(int position);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<AwardsBean> mAwards = new ArrayList<>();
    private AnimationEndListener mListener;
    /**
     * The rotation in degrees that is applied to the canvas; positive values turn clockwise.
     */
    private float mRotation;
    private ValueAnimator mAnimator;

    public RotatePan(Context context) {
        this(context, null);
    }

    public RotatePan(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        mListener = listener;
    }

    public void setAwardsBean(List<AwardsBean> awards) {
        // The list is copied, so later changes to the caller's list do not affect drawing; null
        // leaves the wheel empty.
        mAwards.clear();
        if (awards != null) {
            mAwards.addAll(awards);
        }
    }

    private float sweep() {
        // An empty list yields 360 instead of dividing by zero.
        return mAwards.isEmpty() ? 360f : 360f / mAwards.size();
    }

    /**
     * 转 5 圈后停在 index 号奖品（扇形中线对准正上方的指针）。
     */
    public void startRotate(int index) {
        if (mAwards.isEmpty()) {
            return;
        }
        // Any index out of range, including -1, picks a random award.
        final int target = index >= 0 && index < mAwards.size() ? index : new Random().nextInt(mAwards.size());
        // 第 i 个扇形的中线起始在 -90 + (i + 0.5) * sweep 度；转到 -90 度即正上方。
        float targetRotation = -(target + 0.5f) * sweep();
        // With 6 awards, sweep is 60, and target 2 gives -150, so end is 1650. Slice 2's centre at
        // 60° plus 1650 is 1710, which equals -90 modulo 360, the top. Starting from mRotation %
        // 360 keeps each spin at about five turns.
        float start = mRotation % 360;
        float end = 360 * 5 + targetRotation;
        if (mAnimator != null) {
            // Cancelling the previous spin sets its own cancel flag, so only the latest spin
            // reports an end.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(start, end);
        // Over 4000 ms the decelerate curve makes the wheel slow down into the target.
        mAnimator.setDuration(4000);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // The flag is per spin because Animator calls onAnimationEnd after onAnimationCancel;
            // it stops a cancelled spin from reporting.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null && !mCanceled) {
                    mListener.endAnimation(target);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAwards.isEmpty()) {
            return;
        }
        // The wheel fits the smaller side and is centred in the view.
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = sweep();
        canvas.save();
        canvas.rotate(mRotation, cx, cy);
        for (int i = 0; i < mAwards.size(); i++) {
            // Slice 0 begins at -90 (the top) and the slices follow clockwise; this matches the
            // target formula in startRotate.
            float startAngle = -90 + i * sweep;
            mPaint.setColor(i % 2 == 0 ? Color.parseColor("#FFF4D6") : Color.parseColor("#FFE08A"));
            canvas.drawArc(oval, startAngle, sweep, true, mPaint);
            double mid = Math.toRadians(startAngle + sweep / 2);
            // The label anchor sits at 70% of the radius along the slice's centre line.
            float tx = (float) (cx + radius * 0.7 * Math.cos(mid));
            float ty = (float) (cy + radius * 0.7 * Math.sin(mid));
            canvas.save();
            // Adding 90 to the centre angle makes the text upright when its slice is at the top.
            canvas.rotate(startAngle + sweep / 2 + 90, tx, ty);
            mPaint.setColor(Color.parseColor("#E5502E"));
            AwardsBean award = mAwards.get(i);
            canvas.drawText(award.getTitle() == null ? "" : award.getTitle(), tx, ty, mPaint);
            Bitmap bitmap = award.getBitmap();
            if (bitmap != null) {
                // With radius 200, half is 25, so the bitmap box is 50 wide and runs from ty+12.5
                // to ty+62.5, under the title.
                float half = radius / 8;
                canvas.drawBitmap(bitmap, null, new RectF(tx - half, ty + half / 2, tx + half, ty + half * 2.5f), null);
            }
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The cancel flag in the listener keeps this cancellation from calling endAnimation.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}

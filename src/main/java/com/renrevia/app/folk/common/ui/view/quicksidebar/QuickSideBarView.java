/*
 * Splits its height into equal slots, one per letter, draws each letter centered in its slot, and
 * maps the touch y to a slot index. During a press or drag it highlights the touched letter and
 * reports it once per change of slot, along with the slot's center y. On release or cancel it
 * clears the highlight. Drawing and touch handling share the highlighted index.
 */
package com.renrevia.app.folk.common.ui.view.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renrevia.app.folk.common.ui.view.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 右侧竖排的字母索引条：按住或滑过某个字母时回调该字母、序号与纵坐标。
 */
public class QuickSideBarView extends View {

    /**
     * These are the default index letters. setLetters replaces this list with the one passed in,
     * without copying it.
     */
    private List<String> mLetters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private OnQuickSideBarTouchListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter, or -1 when no letter is pressed.
     */
    private int mChoose = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        mListener = listener;
    }

    public void setLetters(List<String> letters) {
        mLetters = letters;
        mChoose = -1;
        invalidate();
    }

    private float itemHeight() {
        // Returns 0 for an empty list, which avoids dividing by zero.
        return mLetters.isEmpty() ? 0 : (float) getHeight() / mLetters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#4A90E2") : Color.parseColor("#666666"));
            // Baseline that centers the text vertically in slot i. Ascent is negative, so
            // subtracting half of descent plus ascent moves the baseline down.
            float y = itemHeight * i + itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mLetters.get(i), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = itemHeight();
        // With zero height or no letters no slot can be hit, so the event is not consumed.
        if (itemHeight <= 0) {
            return false;
        }
        // Example: a height of 540 with 27 letters gives 20 px slots, so y 75 maps to index 3. A y
        // below the bottom gives an index past the end, which the check below ignores.
        int index = (int) (event.getY() / itemHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The callback fires only when the slot changes, so dragging within one letter
                // does not repeat it.
                if (index >= 0 && index < mLetters.size() && index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onLetterChanged(mLetters.get(index), index, itemHeight * index + itemHeight / 2);
                    }
                    invalidate();
                }
                // This is sent on every down and move event, even when the letter did not change.
                if (mListener != null) {
                    mListener.onLetterTouching(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting lets the next press report its letter even when it is the same as the
                // last one.
                mChoose = -1;
                invalidate();
                if (mListener != null) {
                    mListener.onLetterTouching(false);
                }
                return true;
            default:
                // Other actions fall through to the default View handling.
                return super.onTouchEvent(event);
        }
    }
}

/*
 * A ViewFlipper that builds one single-line TextView per string and cycles through them every 3
 * seconds, sliding each new line in from the left as the old one slides out to the right. Colour
 * and size must be set before startWithList, because they are applied only to lines created there.
 */
package com.renrevia.app.folk.common.ui.view.MarqueeView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 一行一行向上翻动的文字（如最新中奖记录），每 3 秒换一条。
 */
public class MarqueeView extends ViewFlipper {

    private int textColor = 0xff333333;
    private int textSizeSp = 14;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.slide_in_left);
        setOutAnimation(context, android.R.anim.slide_out_right);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(int sp) {
        textSizeSp = sp;
    }

    public void startWithList(List<String> notices) {
        stopFlipping();
        // Previous lines are cleared, so each call replaces the whole list rather than appending
        // to it.
        removeAllViews();
        for (String notice : notices) {
            TextView tv = new TextView(getContext());
            tv.setText(notice);
            tv.setTextColor(textColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            tv.setSingleLine(true);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            addView(tv);
        }
        // With zero or one line no flipping starts, and a single line just stays in place.
        if (notices.size() > 1) {
            startFlipping();
        }
    }
}

/*
 * A text button for requesting an SMS code. A click is forwarded to the listener, and
 * startTickWork makes the button unclickable for 60 seconds, reports the remaining seconds once a
 * second, and at the end restores the text it had at the start. The view does not change its own
 * label during the countdown; that is left to the listener's onTick.
 */
package com.renrevia.app.folk.common.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 获取短信验证码按钮：点击交给监听发送验证码；startTickWork 开始 60 秒倒计时，每秒回调剩余秒数，
 * 结束后恢复原来的文字。
 */
public class SDSendValidateButton extends TextView {

    /**
     * The countdown length; the timer runs for this many seconds at a one-second interval.
     */
    private static final int TICK_SECONDS = 60;

    public interface SDSendValidateButtonListener {
        void onClickSendValidateButton();

        void onTick(int restSec);
    }

    private SDSendValidateButtonListener mListener;
    private CountDownTimer mTimer;

    public SDSendValidateButton(Context context) {
        this(context, null);
    }

    public SDSendValidateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickSendValidateButton();
                }
            }
        });
    }

    public void setListener(SDSendValidateButtonListener listener) {
        mListener = listener;
    }

    /**
     * 倒计时文字 "剩余 N" 之后的部分。
     */
    public String getDisableString() {
        return "秒";
    }

    public void startTickWork() {
        // Captured before the listener starts rewriting the label, so onFinish can put the
        // original text back.
        final CharSequence normalText = getText();
        setSelected(false);
        setClickable(false);
        // A restart cancels the running timer so that two countdowns never both call onTick.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new CountDownTimer(TICK_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mListener != null) {
                    // Rounded because the timer's ticks drift slightly, e.g. 59 980 ms left
                    // reports 60 rather than 59.
                    mListener.onTick((int) Math.round(millisUntilFinished / 1000.0));
                }
            }

            @Override
            public void onFinish() {
                if (mListener != null) {
                    // Zero is reported explicitly because CountDownTimer ends with onFinish
                    // instead of a final onTick.
                    mListener.onTick(0);
                }
                setText(normalText);
            }
        };
        mTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled on detach so that no ticks reach the listener or the text after the view
        // leaves the window.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDetachedFromWindow();
    }
}

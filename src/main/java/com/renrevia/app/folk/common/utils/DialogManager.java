/*
 * Builds a centered, fixed-size Dialog whose layout depends on the chosen Style. Callers then set
 * its title, content, button labels, colors, listeners and an optional tip image through the views
 * that init looked up. The constructor builds a FLAT dialog at once. setStyle throws the old
 * Dialog away and builds a new one, so it must be called before any text, color or listener
 * setter, or their effects are lost with the old views. The close-view flag is kept in a field so
 * the rebuilt dialog can restore it.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

public class DialogManager {
    private Dialog mDialog;
    /**
     * Read only by init, so a new value takes effect only through setStyle, which rebuilds the
     * dialog.
     */
    private Style mStyle = Style.FLAT;
    private TextView mTvContent;
    private TextView mTvRight;
    private TextView mTvLeft;
    private View mCloseView;
    private boolean mShowCloseView = true;
    private TextView mTvTitle;
    private ImageView mIvTips;
    private Context mContext;

    public enum Style {
        CLASSIC_ALERT, CLASSIC_CONFIRM, FLAT, CONFLICT_,ALARM
    }

    public DialogManager(Context context) {
        mContext = context;
        init();
    }


    private void init() {
        mDialog = new Dialog(mContext, R.style.customDialog);
        View dialogView;
        // CLASSIC_ALERT, CLASSIC_CONFIRM and ALARM each have their own layout, and the close view
        // is looked up in each of them. FLAT and CONFLICT_ both fall through to the plain confirm
        // layout, where no close view is looked up.
        if (mStyle == Style.CLASSIC_ALERT) {
            dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert_classic, null);
            mCloseView = dialogView.findViewById(R.id.iv_close);
        } else if (mStyle == Style.CLASSIC_CONFIRM) {
            dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_classic, null);
            mCloseView = dialogView.findViewById(R.id.iv_close);
        } else if (mStyle == Style.ALARM) {
            dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_call_the_police, null);
            mCloseView = dialogView.findViewById(R.id.iv_close);
        } else {
            dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
        }
        if (mCloseView != null) {
            mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null && mDialog.isShowing()) {
                        // When the owning Activity is finishing, the dismiss is skipped, so a tap
                        // during teardown does nothing.
                        if (mContext instanceof Activity) {
                            if (!((Activity) mContext).isFinishing()) {
                                mDialog.dismiss();
                            }
                        } else {
                            mDialog.dismiss();
                        }
                    }
                }
            });
        }
        mTvTitle = dialogView.findViewById(R.id.tv_title);
        mTvContent = dialogView.findViewById(R.id.tv_content);
        mTvRight = dialogView.findViewById(R.id.tv_confirm);
        mTvLeft = dialogView.findViewById(R.id.tv_cancel);
        // Only the ALARM layout is searched for the tip image; while mIvTips is null, setImageTip
        // returns without effect.
        if (mStyle == Style.ALARM) {
            mIvTips = dialogView.findViewById(R.id.iv_tips);
        }
        mDialog.setContentView(dialogView);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Width and height come from dimension resources in pixels, so every style gets the same
        // window size.
        layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_conrim_width);
        layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_conrim_height);
        window.setAttributes(layoutParams);
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTvTitle.setText(resId);
    }

    public void setImageTip(int resId) {
        if (mIvTips == null) {
            return;
        }
        mIvTips.setImageResource(resId);
    }

    public void setShowCloseView(boolean showCloseView) {
        mShowCloseView = showCloseView;
        if (mCloseView != null) {
            mCloseView.setVisibility(showCloseView ? View.VISIBLE : View.GONE);
        }
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public void setContent(int resId) {
        mTvContent.setText(resId);
    }

    public void setRightLabel(String label) {
        mTvRight.setText(label);
    }

    public void setLeftLabel(String label) {
        mTvLeft.setText(label);
    }

    public void setRightListener(View.OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }

    public void setLeftListener(View.OnClickListener listener) {
        mTvLeft.setOnClickListener(listener);
    }

    public void setTitleTextSize(float size) {
        mTvTitle.setTextSize(size);
    }


    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        // Checking isShowing first means a call on a dialog that was never shown, or is already
        // closed, does nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setStyle(Style style) {
        mStyle = style;
        // Rebuilding replaces every view reference, so labels, texts, colors and listeners set
        // earlier are gone. The saved close flag is then applied to the new close view.
        init();
        setShowCloseView(mShowCloseView);
    }

    public void setContentColor(int color) {
        mTvContent.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        mTvRight.setTextColor(color);
    }

    public void setLeftTextColor(int color) {
        mTvLeft.setTextColor(color);
    }

}

/*
 * Builds a centered, fixed-size Dialog whose content layout is chosen by a Style value, and
 * exposes setters for its title, content, two button labels, click listeners and colors. The
 * constructor calls init() with the default FLAT style. setStyle() stores a new style and calls
 * init() again, which creates a fresh Dialog and inflates a new layout. Texts, listeners and
 * colors applied before setStyle() therefore stay on the old views and must be set again
 * afterwards. show() and dismiss() act on whichever Dialog init() created last.
 */
package com.renrevia.app.folk.common.smartAlarm.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

public class DialogManagerSmart {

    /**
     * Close icon that init() looks up for every style except FLAT and CONFLICT_; it is null after
     * the first init() with the default style.
     */
    private View mCloseView;
    // 上下文
    private Context mContext;
    private Dialog mDialog;
    // 标题文本
    private TextView mTvTitle;
    // 内容文本、确认按钮、取消按钮
    private TextView mTvContent, mTvRight, mTvLeft;
    /**
     * Read only by init(); FLAT, like CONFLICT_, falls into the default branch that inflates
     * dialog_confirm.
     */
    private Style mStyle = Style.FLAT;
    /**
     * Only recorded; init() does not apply it, so the close view's visibility changes only through
     * setShowCloseView().
     */
    private boolean mShowCloseView = true;
    private ImageView mIvTips;


    /**
     * Builds the dialog right away with the FLAT layout, so the setters can be called as soon as
     * the object exists.
     */
    public DialogManagerSmart(Context context) {

        mContext = context;
        init();

    }


    /**
     * Rebuilds everything: a new Dialog, a layout picked by mStyle, and new references to the
     * title, content and both buttons.
     */
    private void init() {

        // dialog样式
        mDialog = new Dialog(mContext, R.style.customDialog);

        View contentV;
        // The non-default branches differ only in the layout they inflate; each looks up iv_close
        // the same way.
        if (mStyle == Style.CLASSIC_ALERT) {
            // 当前风格为经典alert
            contentV = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert_classic, null);
            mCloseView = contentV.findViewById(R.id.iv_close);
        } else if (mStyle == Style.CLASSIC_CONFIRM) {
            // 当前风格为经典confirm
            contentV = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_classic, null);
            mCloseView = contentV.findViewById(R.id.iv_close);
        } else if (mStyle == Style.ALARM) {
            //解除布防
            contentV = LayoutInflater.from(mContext).inflate(R.layout.dialog_call_the_police, null);
            mCloseView = contentV.findViewById(R.id.iv_close);

        } else if (mStyle == Style.CALL110) {
            //推送报警智能化
            contentV = LayoutInflater.from(mContext).inflate(R.layout.dialog_alarm_call, null);
            mCloseView = contentV.findViewById(R.id.iv_close);

        } else if (mStyle == Style.CALL119) {
            //推送报警智能化
            contentV = LayoutInflater.from(mContext).inflate(R.layout.dialog_alarm_call_119, null);
            mCloseView = contentV.findViewById(R.id.iv_close);

        } else if (mStyle == Style.CALL120) {
            //推送报警智能化
            contentV = LayoutInflater.from(mContext).inflate(R.layout.dialog_alarm_call_120, null);
            mCloseView = contentV.findViewById(R.id.iv_close);

        } else if (mStyle == Style.CALLDUPLICATED) {
            //重复报警
            contentV = LayoutInflater.from(mContext).inflate(R.layout.dialog_alarm_call_duplicated, null);
            mCloseView = contentV.findViewById(R.id.iv_close);

        } else {
            // 当前默认风格为正常confirm
            contentV = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
        }

        // Null for the default layout on first init, so no close handler is attached in that case.
        if (mCloseView != null) {
            mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the context is an Activity that is already finishing, the dismiss is
                    // skipped.
                    if (mDialog != null && mDialog.isShowing()) {
                        if (mContext instanceof Activity) {
                            Activity activity = (Activity) mContext;
                            if (!activity.isFinishing()) {
                                mDialog.dismiss();
                            }

                        } else {
                            mDialog.dismiss();
                        }

                    }
                }
            });
        }

        // The setters below call these fields directly, so every layout used here must contain
        // tv_title, tv_content, tv_confirm and tv_cancel.
        mTvTitle = contentV.findViewById(R.id.tv_title);
        mTvContent = contentV.findViewById(R.id.tv_content);
        mTvRight = contentV.findViewById(R.id.tv_confirm);
        mTvLeft = contentV.findViewById(R.id.tv_cancel);
        // The tip image is looked up only for ALARM, so setImageTip() does nothing unless the
        // current layout is ALARM.
        if (mStyle == Style.ALARM) {
            mIvTips = contentV.findViewById(R.id.iv_tips);
        } else {
            mIvTips = null;
        }
        mDialog.setContentView(contentV);


        // 设置window属性
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Width and height come from dimension resources, not from the layout, so every style gets
        // the same centered window size.
        lp.gravity = Gravity.CENTER;
        lp.width = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_conrim_width);
        lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_conrim_height);
        mDialog.getWindow().setAttributes(lp);

        // 点击外围不可解散
        mDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * 设置提示标题
     *
     * @param title
     */
    public void setTitle(String title) {

        mTvTitle.setText(title);

    }

    /**
     * 设置提示标题
     *
     * @param title
     */
    public void setTitle(int title) {

        mTvTitle.setText(title);

    }

    /**
     * Does nothing unless the current style is ALARM, because only then is mIvTips set.
     */
    public void setImageTip(int id) {
        if (mIvTips == null) {
            return;
        }
        mIvTips.setImageResource(id);
    }

    /**
     * 显示右上角closeview
     *
     * @param show
     */
    public void setShowCloseView(boolean show) {
        // The flag is stored even when there is no close view to update yet.
        this.mShowCloseView = show;
        if (mCloseView != null) {
            mCloseView.setVisibility(mShowCloseView ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置提示内容
     *
     * @param content
     */
    public void setContent(String content) {

        mTvContent.setText(content);

    }

    /**
     * 设置提示内容
     *
     * @param content
     */
    public void setContent(int content) {

        mTvContent.setText(content);

    }

    /**
     * 设置右边Label
     *
     * @param label
     */
    public void setRightLabel(String label) {

        mTvRight.setText(label);

    }

    /**
     * 设置左边Label
     *
     * @param label
     */
    public void setLeftLabel(String label) {

        mTvLeft.setText(label);

    }

    /**
     * 设置右边按钮监听
     *
     * @param listener
     */
    public void setRightListener(View.OnClickListener listener) {

        mTvRight.setOnClickListener(listener);

    }

    /**
     * 设置左边按钮监听
     *
     * @param listener
     */
    public void setLeftListener(View.OnClickListener listener) {

        mTvLeft.setOnClickListener(listener);

    }

    public void setTitleTextSize(float dimension) {
        mTvTitle.setTextSize(dimension);
    }


    /**
     * Shows the Dialog from the most recent init(); a Dialog built before the last setStyle() is
     * no longer referenced here.
     */
    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * Picks the layout inflated in init(); FLAT and CONFLICT_ share the default dialog_confirm
     * layout.
     */
    public enum Style {

        CLASSIC_ALERT,
        CLASSIC_CONFIRM,
        FLAT,
        CONFLICT_,
        ALARM, //智能化联动
        CALL110, //智能化联动推送
        CALL120, //智能化联动推送
        CALL119, //智能化联动推送
        CALLDUPLICATED
        //重复报警
    }

    /**
     * Call this before setting texts or listeners, because init() replaces the Dialog and every
     * view reference.
     */
    public void setStyle(Style style) {
        this.mStyle = style;
        init();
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

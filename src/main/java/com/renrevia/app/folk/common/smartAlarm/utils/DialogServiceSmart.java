/*
 * Builds and shows the app's dialogs from one process-wide instance. Bottom sheets cover
 * publishing, audio review, option lists and comments; centered cards cover push alerts, votes,
 * shares, point changes and conflict responses. Most show methods inflate a layout, call show(),
 * and then size the window: full screen width at the bottom, or the dialog_push_width dimension at
 * the center. Clicks go to listeners passed in by the caller, or to the OnActionListener and
 * OnMediaActionListener stored on the instance. The conflict dialog shares one MediaPlayer field
 * and one play-icon view with startPlay and stopPlay, and player state carries over from one
 * dialog to the next.
 */
package com.renrevia.app.folk.common.smartAlarm.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.DialogOptionAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.IOException;
import java.util.List;

public class DialogServiceSmart {
    /**
     * volatile is required by the double-checked locking in getInstance. It makes a thread that
     * skips the lock see a fully constructed instance rather than a half-initialised one.
     */
    private static volatile DialogServiceSmart instance = null;

    /**
     * There is a single listener slot, shared by the publish dialog and the option dialog. The
     * singleton keeps it after those dialogs close, and setting a new listener replaces the old
     * one for both dialogs.
     */
    private OnActionListener mOnActionListener;
    private OnMediaActionListener mOnMediaActionListener;
    /**
     * This is null when no clip is loaded. startPlay creates it; stopPlay, the completion callback
     * and a failed setDataSource release it and set it back to null. The conflict dialog's play
     * tap uses this null check to choose between stopping and starting.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Holds the play row of the most recent showPlayDialog, so that stopPlay(BaseActivity) can
     * stop its drawable animation after the dialog has been built.
     */
    private View mPlayView;
    /**
     * Holds the icon of the most recent conflict dialog. Its background animation is started and
     * reset around playback, and the key handler and click handler read this field rather than a
     * local.
     */
    private View playIcon;
    /**
     * Read once when showPlayDialog builds its duration label, so it must be set before that call
     * to appear.
     */
    private String mMediaDuration;
    /**
     * Holds the URL of the first audio attachment of the latest conflict dialog, or null if it had
     * no audio. Each new conflict dialog overwrites it.
     */
    private String mCurrentAudioUrl;

    /**
     * The outer check avoids taking the lock once the instance exists. The inner check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static DialogServiceSmart getInstance() {
        if (instance == null) {                 //Double-Check locking
            synchronized (DialogServiceSmart.class) {
                if (instance == null) {
                    instance = new DialogServiceSmart();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null whenever no clip is loaded or playback has finished, so callers must check
     * before using it.
     */
    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    public View getPlayIcon() {
        return playIcon;
    }

    public String getmCurrentAudioUrl() {
        return mCurrentAudioUrl;
    }

    /**
     * Shows a full-width bottom sheet and returns it already shown. Each tappable child of
     * option_layout dismisses the sheet and reports its child index to mOnActionListener. The last
     * two children are visible only when hasMore is true.
     */
    public Dialog showPublishDialog(Context context, boolean hasMore) {
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_pubish_moment, null);
        dialog.setContentView(content);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The width is set to the screen width in pixels so the sheet spans edge to edge, and the
        // height wraps the content. The attributes are written back once the dialog is already
        // showing.
        attributes.width = dm.widthPixels; //宽度占比
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle); //通过style设置动画

        dialog.getWindow().setAttributes(attributes);

        ViewGroup viewGroup = (ViewGroup) dialog.findViewById(R.id.option_layout);

        // Child indices are reported as they stand in the layout, so hiding a child does not shift
        // the numbers of the others. Example: with five children and hasMore false, children 3 and
        // 4 become INVISIBLE, and taps on 0 to 2 report 0 to 2.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            final int finalI = i;
            // This selects the last two children. With a single child the bound is -1, so that
            // child also follows hasMore.
            if (i >= viewGroup.getChildCount() - 2) {
                if (hasMore) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the hidden options' space, so the remaining
                    // row keeps its layout.
                    child.setVisibility(View.INVISIBLE);
                }
            }
            // Only children visible at this point get a listener. A child the layout already marks
            // GONE or INVISIBLE never reports its index, though it still uses up its number.
            if (child.getVisibility() == View.VISIBLE) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The sheet is dismissed before the listener runs, so a listener that
                        // opens another dialog does not stack it on this one.
                        dialog.dismiss();
                        if (mOnActionListener != null) {
                            // finalI is copied from the loop counter because the anonymous
                            // listener can only capture an effectively final local.
                            mOnActionListener.onClick(finalI);
                        }
                    }
                });
            }
        }
        return dialog;
    }

    /**
     * Shows a bottom sheet for reviewing a recorded clip. The play row only toggles a drawable
     * animation through the BaseActivity helpers; no MediaPlayer call is made here. Record and
     * submit stop that animation, notify mOnMediaActionListener, and close the sheet.
     */
    public Dialog showPlayDialog(BaseActivity context) {
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_comment_audio, null);
        dialog.setContentView(content);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        attributes.width = dm.widthPixels; //宽度占比
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle); //通过style设置动画

        dialog.getWindow().setAttributes(attributes);

        TextView tvDuration = (TextView) dialog.findViewById(R.id.tv_play_duration);
        // The label comes from mMediaDuration, which setMediaDuration must have set before this
        // call.
        tvDuration.setText(mMediaDuration);

        final View rlPlay = dialog.findViewById(R.id.rl_play);
        // The play row is stored on the singleton so that stopPlay(BaseActivity) can later stop
        // its animation from outside this dialog.
        mPlayView = rlPlay;
        TextView tvRecord = (TextView) dialog.findViewById(R.id.tv_record_audio);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tv_submit_audio);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == rlPlay) {
                    // Tapping the play row toggles its animation: a running animation is stopped,
                    // otherwise it is started.
                    if (context.isPlayingDrawableAnim(rlPlay)) {
                        context.stopDrawableAnim(rlPlay);
                    } else {
                        context.startDrawableAnim(rlPlay);
                    }
                } else if (view == tvRecord) {
                    // The animation is stopped before the callback and the dismissal, so it does
                    // not keep running on a view that is leaving the screen.
                    if (context.isPlayingDrawableAnim(rlPlay)) {
                        context.stopDrawableAnim(rlPlay);
                    }
                    if (mOnMediaActionListener != null) {
                        mOnMediaActionListener.onRecord();
                    }
                    dialog.dismiss();
                } else if (view == tvSubmit) {
                    if (context.isPlayingDrawableAnim(rlPlay)) {
                        context.stopDrawableAnim(rlPlay);
                    }
                    if (mOnMediaActionListener != null) {
                        mOnMediaActionListener.onSubmit();
                    }
                    dialog.dismiss();
                }
            }
        };
        rlPlay.setOnClickListener(onClickListener);
        tvRecord.setOnClickListener(onClickListener);
        tvSubmit.setOnClickListener(onClickListener);
        return dialog;
    }

    /**
     * Passes a null callback, so the chosen position reaches only the shared mOnActionListener.
     */
    public <T> void showOptionDialog(Context context, List<T> options) {
        showOptionDialog(context, options, null);
    }

    /**
     * Shows a bottom-sheet list of options with a cancel button. A picked row dismisses the sheet
     * and reports its position to both the shared mOnActionListener and the per-call callback,
     * when each is set.
     */
    public <T> void showOptionDialog(Context context, List<T> options, OptionCallback callback) {
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_option, null);
        dialog.setContentView(content);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        attributes.width = dm.widthPixels; //宽度占比
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle); //通过style设置动画

        dialog.getWindow().setAttributes(attributes);
        ListView lvOptions = content.findViewById(R.id.lv_options);
        // The cast assumes any adapter already on this ListView is a DialogOptionAdapter. A
        // freshly inflated list normally has none, so the first branch creates one around options;
        // otherwise the existing adapter is refreshed.
        DialogOptionAdapter adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) {
            lvOptions.setAdapter(new DialogOptionAdapter(context, options));
        } else {
            adapter.refresh(options);
        }
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dialog.dismiss();
                // Both receivers get the same position. If a caller has also set a shared
                // listener, that listener fires here too, in addition to the callback.
                if (mOnActionListener != null) {
                    mOnActionListener.onClick(position);
                }
                if (callback != null) {
                    callback.onCallback(position);
                }
            }
        });
        TextView tvCancel = content.findViewById(R.id.tv_cancel);
        // Cancel only dismisses the sheet and reports nothing to either listener.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Works like showOptionDialog with the dialog_list layout. Differences: only the per-call
     * callback hears the picked position, mOnActionListener is not consulted, and no cancel button
     * is wired.
     */
    public <T> void showListDialog(Context context, List<T> options, OptionCallback callback) {
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        dialog.setContentView(content);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        attributes.width = dm.widthPixels; //宽度占比
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle); //通过style设置动画

        dialog.getWindow().setAttributes(attributes);
        ListView lvOptions = content.findViewById(R.id.lv_options);
        DialogOptionAdapter adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) {
            lvOptions.setAdapter(new DialogOptionAdapter(context, options));
        } else {
            adapter.refresh(options);
        }
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCallback(position);
                }
            }
        });
    }

    /**
     * Receives the zero-based list position of the row picked in the option or list dialogs.
     */
    public interface OptionCallback {
        void onCallback(int position);
    }

    public interface OnOptionListener {
        void onItemClick(int position);
    }

    /**
     * Chooses the styling in showPushDialog. Info and Survey set their own background and button
     * drawables. Conflict keeps the layout's defaults and the view_now label.
     */
    public enum AlertType {
        Info, Survey, Conflict
    }

    /**
     * Shows a centered alert card that an outside touch cannot close. The confirm button and the
     * close icon both dismiss the card and clear PushEventManager's dialog list; only confirm then
     * calls listener. cancelListener runs whenever the card closes.
     */
    public Dialog showPushDialog(Context context, String title, String content, View.OnClickListener listener, View.OnClickListener cancelListener, AlertType alertType) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_by_push, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // The same cancelListener is attached to cancel and to dismiss. Because Dialog.cancel also
        // dismisses, a back-press cancel reaches it through both listeners, while a button tap
        // reaches it through dismiss alone.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        ImageView ivBg = view.findViewById(R.id.iv_bg);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        // Survey titles may take two lines; every other type is cut to one line.
        if (AlertType.Survey == alertType) {
            tvTitle.setMaxLines(2);
        } else {
            tvTitle.setMaxLines(1);
        }
        // Content is shown, limited to two lines by Utils.setMaxEcplise, only when it is non-empty
        // and the type is not Survey. A Survey card always hides the content view, even when text
        // is passed.
        if (!TextUtils.isEmpty(content) && AlertType.Survey != alertType) {
            Utils.setMaxEcplise(tvContent, 2, content);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        tvTitle.setText(title);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is dismiss, then clear the pending push dialogs, then run the confirm
                // listener. A listener that queues a new push dialog therefore does not lose it to
                // the clear.
                dialog.dismiss();
                clearPushDialog();
                if (v == tvConfirm) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            }
        };
        // view_now is the default label; only Survey replaces it with immediately_participate.
        String confirmText = context.getString(R.string.view_now);
        if (AlertType.Info == alertType) {
            ivBg.setImageResource(R.drawable.ic_annc_dialog_bg);
            ivBg.setBackgroundResource(R.drawable.dialog_bg_c4c9fff);
            tvConfirm.setBackgroundResource(R.drawable.bg_round_50_c4c9fff);
        } else if (AlertType.Survey == alertType) {
            confirmText = context.getString(R.string.immediately_participate);
            ivBg.setImageResource(R.drawable.ic_survey_dialog_bg);
            ivBg.setBackgroundResource(R.drawable.dialog_bg_c41c7b6);
            tvConfirm.setBackgroundResource(R.drawable.bg_round_50_c41c7b6);
        }
        tvConfirm.setText(confirmText);
        tvConfirm.setOnClickListener(onClickListener);
        ivClose.setOnClickListener(onClickListener);

        // The card is shown first and then sized, with center gravity and a width taken from the
        // dialog_push_width dimension.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_push_width);

        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(attributes);
        return dialog;
    }

    /**
     * Shows a centered vote card styled like the push alert, with the same cancel and dismiss
     * wiring and the same button handling. The content argument fills the title view, which allows
     * two lines, and the separate content view is hidden.
     */
    public Dialog showVoteDialog(Context context, String content, String title, String imageUrl, String btnText, View.OnClickListener listener, View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vote, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        ImageView ivBg = view.findViewById(R.id.iv_bg);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvTitle.setMaxLines(2);
        tvContent.setVisibility(View.GONE);
        tvTitle.setText(content);
        // The image at imageUrl fills the background view, and the slideshow default drawable is
        // passed for the two fallback arguments of Utils.loadPic.
        Utils.loadPic(imageUrl,ivBg,R.drawable.ic_slideshow_default,R.drawable.ic_slideshow_default);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearPushDialog();
                if (v == tvConfirm) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            }
        };
        tvConfirm.setOnClickListener(onClickListener);
        ivClose.setOnClickListener(onClickListener);

        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_push_width);

        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(attributes);
        return dialog;
    }

    /**
     * Builds a centered dialog but does not show it, so the caller must call show(). It can be
     * closed by back or by an outside touch, and only the confirm button is wired, to
     * onClickListener.
     */
    public Dialog creatPointsNotEnoughDialog(Context context, View.OnClickListener navViewClickListener, View.OnClickListener onClickListener) {
        Dialog builder = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_points_not_enough, null);
        // requestFeature must come before setContentView, since Android rejects window features
        // requested after content is added.
        builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(view);
        builder.setCanceledOnTouchOutside(true);
        builder.getWindow();
        builder.getWindow().setGravity(Gravity.CENTER);
        builder.setCancelable(true);
        view.findViewById(R.id.tv_confirm)
                .setOnClickListener(onClickListener);
        return builder;
    }

    /**
     * Shows a centered card for sending shared content to toName with an optional typed message.
     * Outside touches do not close it, and cancelListener runs on cancel and on dismiss just as in
     * showPushDialog.
     */
    public Dialog showShareDialog(Context context, final String toName, String content, String headImageUrl, final String extraMessage,
                                  View.OnClickListener listener, View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        LinearLayout ll_share = view.findViewById(R.id.ll_share);
        ImageView ivTag = view.findViewById(R.id.iv_image);
        TextView tvShareContent = view.findViewById(R.id.tv_share_content);
        final EditText et_message = view.findViewById(R.id.et_message);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        // The recipient name is wrapped by CommonUtil.getColorText with a hex color and parsed by
        // Html.fromHtml, so the name appears colored after the fixed prefix.
        String sendTo = "发送给： " + CommonUtil.getColorText(toName,"#4A90E2");

        tvTitle.setMaxLines(2);
        tvTitle.setText(Html.fromHtml(sendTo));
        tvShareContent.setText(content);
        Utils.loadPic(headImageUrl, ivTag, R.drawable.icon_lianjie, R.drawable.icon_lianjie);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the card and clear the push dialog list; only confirm calls
                // listener.
                dialog.dismiss();
                clearPushDialog();
                if (v == tv_confirm) {
                    if (listener != null) {
                        // The EditText is passed as the clicked view rather than the button, so
                        // the listener can cast it and read the typed message.
                        listener.onClick(et_message);
                    }
                }
            }
        };
        tv_confirm.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);

        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_push_width);

        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(attributes);
        return dialog;
    }

    /**
     * Shows a centered dialog with a signed point change and returns it already shown, then
     * schedules a message to the caller's handler. Example: a change of 5 shows "+5" in
     * points_change_add, -3 shows "-3" in points_change_reduce, and 0 shows "0" in the layout's
     * color.
     */
    public Dialog creatPointsChangeDialog(Context context, Handler handler, View.OnClickListener navViewClickListener, View.OnClickListener onClickListe, int change) {
        Dialog builder = new Dialog(context, R.style.AnimateDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_points_change, null);
        TextView tvChange = view.findViewById(R.id.tv_point_change);
        builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(view);
        builder.setCanceledOnTouchOutside(true);
        builder.getWindow();
        builder.getWindow().setGravity(Gravity.CENTER);
        builder.setCancelable(true);
        if (change > 0) {
            tvChange.setText("+" + change);
            tvChange.setTextColor(context.getResources().getColor(R.color.points_change_add));
        } else if (change < 0) {
            // No sign is added here because a negative int already prints its minus sign.
            tvChange.setText("" + change);
            tvChange.setTextColor(context.getResources().getColor(R.color.points_change_reduce));
        } else {
            tvChange.setText("" + change);
        }
        builder.show();
        // the caller's handler receives message 0 after 1.5 seconds
        Message message = new Message();
        message.what = 0;
        // handler must be non-null, because the message is posted without a check.
        handler.sendMessageDelayed(message, 1500);
        return builder;
    }

    /**
     * Shows a centered card with one conflict's creator, time, matched parties, text, images and
     * first audio clip. context must be a BaseActivity, because it is cast to register the audio
     * service on entry and to unregister it on every path that closes the card. Playback goes
     * through the shared MediaPlayer and the playIcon field.
     */
    public Dialog showConflictDialog(final Context context, String title, ConflictBean conflictBean, View.OnClickListener listener) {
        ((BaseActivity) context).registerAudioService();
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int code, KeyEvent keyEvent) {
                // Key-up and other non-down events are swallowed for the volume and back keys and
                // passed on for all others. Each press is therefore handled once, on ACTION_DOWN.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN || code == KeyEvent.KEYCODE_BACK;
                }
                // When the activity's audio service or its AudioManager is null, a volume-up press
                // fails its own check and the volume-down check, and ends in the back-key branch.
                // For example, with no audio service, volume up stops playback and closes the
                // card.
                switch (code) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        if (((BaseActivity) context).getmAudioService() != null && ((BaseActivity) context).getmAudioService().getmAudioManager() != null) {
                            ((BaseActivity) context).getmAudioService().getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                            return true;
                        }
                        // without an audio manager, fall through
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        if (((BaseActivity) context).getmAudioService() != null && ((BaseActivity) context).getmAudioService().getmAudioManager() != null) {
                            ((BaseActivity) context).getmAudioService().getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                            return true;
                        }
                        // without an audio manager, fall through and close
                    case KeyEvent.KEYCODE_BACK:
                        // Back stops any clip and resets the icon before dismissing, then
                        // unregisters the audio service registered on entry.
                        stopPlay(playIcon);
                        dialog.dismiss();
                        ((BaseActivity) context).unregisterAudioService();
                        return true;
                    default:
                        return false;
                }
            }
        });

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_conflict_response, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_push_width);

        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(attributes);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // An empty title keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        ImageView ivAvatar = view.findViewById(R.id.iv_avatar);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvTime = view.findViewById(R.id.tv_time);
        TextView tvParty = view.findViewById(R.id.tv_party);
        TextView tvMatchedName = view.findViewById(R.id.tv_target);
        View rlPlay = view.findViewById(R.id.rl_play);
        playIcon = view.findViewById(R.id.play_icon);
        TextView tvVoice = view.findViewById(R.id.tv_voice_duration);
        GridView gvImages = view.findViewById(R.id.gv_images);
        TextView tvContent = view.findViewById(R.id.tv_content);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);

        // These empty defaults are what the views show when conflictBean is null.
        String mCreator = "", mAvatar = "", mPartyName = "", mTargetName = "", mContent = "";
        Attachment mAudio = null;
        List<Attachment> mImages = null;
        List<Attachment> mAudios = null;
        String mCreatedTime = "";
        if (conflictBean != null) {
            mCreator = conflictBean.getUsername();
            mAvatar = conflictBean.getIcon();
            mCreatedTime = DateUtils.getFormatTime(conflictBean.getCreatedAt());
            List<ConflictBean.MatchTarget> mMatchTargets = conflictBean.getMatched();
            ConflictBean.MatchTarget mMatchedTarget = null;
            if (mMatchTargets != null && mMatchTargets.size() > 0) {
                // The target name comes from the last matched entry, while the party name below
                // comes from the first. Example: with matched entries A, B and C, target is C and
                // party is A; with a single entry, both show the same name.
                mMatchedTarget = mMatchTargets.get(mMatchTargets.size() - 1);
                mTargetName = mMatchedTarget.getUsername();
            }
            mContent = conflictBean.getContent();
            AttachmentData attachments = conflictBean.getAttachment();
            if (attachments != null) {
                mImages = attachments.getImages();
                mAudios = attachments.getAudio();
            }
            mMatchedTarget = null;
            if (mMatchTargets != null && mMatchTargets.size() > 0) {
                mMatchedTarget = mMatchTargets.get(0);
            }
            mPartyName = mMatchedTarget != null ? mMatchedTarget.getUsername() : "";
        }
        tvName.setText(mCreator);
        tvParty.setText(mPartyName);
        tvTime.setText(mCreatedTime);
        tvMatchedName.setText(mTargetName);
        tvContent.setText(mContent);
        // An empty avatar URL loads the local default directly. Otherwise the URL is loaded with
        // the default as placeholder and error image, and rounded with a center crop.
        if (TextUtils.isEmpty(mAvatar)) {
            Glide.with(context).load(R.drawable.ic_avatar).into(ivAvatar);
        } else {
            Glide.with(context).load(mAvatar)
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(context))
                    .into(ivAvatar);
        }
        // The image grid is shown only when there is at least one image. A new adapter is set to
        // read-only Rect style; an existing one is refreshed, and then the activity resizes the
        // grid to fit.
        if (mImages != null && mImages.size() >= 1) {
            gvImages.setVisibility(View.VISIBLE);
            ImageAddAdapter adapter = (ImageAddAdapter) gvImages.getAdapter();
            if (adapter == null) {
                adapter = new ImageAddAdapter(context, mImages);
                adapter.setImageStyleType(ImageStyleType.Rect);
                adapter.setEdit(false);
                gvImages.setAdapter(adapter);
            } else {
                adapter.refresh(mImages);
            }
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).updateGridViewSize(gvImages, adapter);
            }
        } else {
            gvImages.setVisibility(View.GONE);
        }
        // Only the first audio attachment is used. Its length is shown as seconds plus "s", so 12
        // shows "12s".
        if (mAudios != null && mAudios.size() >= 1) {
            rlPlay.setVisibility(View.VISIBLE);
            mAudio = mAudios.get(0);
            tvVoice.setText(mAudio.getSeconds() + "s");
        } else {
            rlPlay.setVisibility(View.GONE);
        }
        // A card without audio sets the shared URL to null, so it never reuses the clip from a
        // previous card.
        mCurrentAudioUrl = mAudio != null ? mAudio.getUrl() : null;

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm runs the caller's listener before dismissing, then stops playback and
                // unregisters the audio service, the same cleanup the close icon and back key
                // perform.
                if (v == tvConfirm) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    dialog.dismiss();
                    LogUtils.e("dialog", "dialog.dismiss();执行一次");
                    stopPlay(playIcon);
                    ((BaseActivity) context).unregisterAudioService();

                } else if (v == rlPlay) {
                    // An existing player is stopped only if it is playing; otherwise the tap does
                    // nothing. With no player, the icon is reset to its first frame and playback
                    // of mCurrentAudioUrl starts.
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            stopPlay(playIcon);
                        }
                    } else {
                        stopPlayAnim(playIcon);
                        startPlay(mCurrentAudioUrl, playIcon);
                    }
                } else if (v == ivClose) {
                    stopPlay(playIcon);

                    dialog.dismiss();
                    ((BaseActivity) context).unregisterAudioService();
                }
            }
        };
        // The play row gets a click handler only when there is an audio URL, so a card without
        // audio has no play action.
        if (!TextUtils.isEmpty(mCurrentAudioUrl)) {
            rlPlay.setOnClickListener(onClickListener);
        }
        tvConfirm.setOnClickListener(onClickListener);
        ivClose.setOnClickListener(onClickListener);
        return dialog;
    }

    /**
     * Installs a key-down hook on the activity. Volume up and down move the music stream by one
     * step with the system UI and sound, and every other key goes to the activity's own onKeyDown.
     * Volume keys need a non-null audio service and AudioManager, since neither is checked here.
     */
    private void initListenner(final BaseActivity context) {
        context.setOnKeyDownListenner(new BaseActivity.OnKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        context.getmAudioService().getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        context.getmAudioService().getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                        return true;
                }

                return context.onKeyDown(keyCode, event);
            }
        });
    }

    /**
     * Starts the animation only when the icon's background is an AnimationDrawable; any other
     * background is left untouched.
     */
    private void startPlayAnim(View playIcon) {
        Drawable drawable = playIcon.getBackground();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    /**
     * Besides stopping, this selects frame 0, so the icon rests on its first frame instead of
     * wherever the animation paused.
     */
    private void stopPlayAnim(View playIcon) {
        Drawable drawable = playIcon.getBackground();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    /**
     * Stops, releases and clears the shared player if one exists, then resets the icon. With no
     * player loaded it only resets the icon.
     */
    public void stopPlay(View playIcon) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        stopPlayAnim(playIcon);
    }

    /**
     * Starts the icon animation at once, then loads path into the shared player and prepares it
     * asynchronously. Playback begins only in onPrepared, so the icon animates during loading. The
     * player is created here if none exists.
     */
    public void startPlay(String path, final View playIcon) {
        startPlayAnim(playIcon);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                mMediaPlayer.start();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer player, int arg1, int arg2) {
                LogUtils.e("error===========>>>what:" + arg1);
                LogUtils.e("error===========>>>extra:" + arg2);
                // Returning false lets MediaPlayer treat the error as unhandled and call the
                // completion listener, which releases the player and resets the icon.
                return false;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer player) {
                // The finished player is released and the field cleared, so the next play tap
                // creates a fresh player instead of reusing a released one.
                player.release();
                mMediaPlayer = null;
                stopPlayAnim(playIcon);
            }
        });
        // If setDataSource fails, the player is released and the animation is reset.
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
            stopPlayAnim(playIcon);
        }
    }


    public interface OnActionListener {
        void onClick(int position);
    }

    /**
     * Sets the single shared listener used by showPublishDialog and showOptionDialog, replacing
     * any earlier one.
     */
    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    public OnActionListener getOnActionListener() {
        return mOnActionListener;
    }

    public OnMediaActionListener getOnMediaActionListener() {
        return mOnMediaActionListener;
    }

    public void setOnMediaActionListener(OnMediaActionListener mOnMediaActionListener) {
        this.mOnMediaActionListener = mOnMediaActionListener;
    }

    public String getMediaDuration() {
        return mMediaDuration;
    }

    /**
     * Must be called before showPlayDialog, which reads the value once when it builds the label.
     */
    public void setMediaDuration(String mediaDuration) {
        this.mMediaDuration = mediaDuration;
    }

    /**
     * showPlayDialog calls onRecord and onSubmit from its record and submit buttons.
     */
    public interface OnMediaActionListener {
        void onPlay();

        void onPause();

        void onStop();

        void onRecord();

        void onSubmit();
    }

    /**
     * Stops the drawable animation of the play row from the last showPlayDialog, and does nothing
     * if none has been shown. The MediaPlayer is not touched.
     */
    public void stopPlay(BaseActivity context) {
        if (mPlayView != null) {
            context.stopDrawableAnim(mPlayView);
        }
        if (mPlayView != null) {
            context.stopDrawableAnim(mPlayView);
        }
    }

    /**
     * Shows a bottom sheet with a comment field, sized MATCH_PARENT wide instead of screen pixels,
     * with no window animation set. The caller's editor-action listener decides what happens when
     * the keyboard action key is pressed.
     */
    public Dialog showCommentDialog(Context context, TextView.OnEditorActionListener onEditorActionListener) {
        Dialog dialog = new Dialog(context, R.style.AnimateDialog);
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
        dialog.setContentView(content);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(attributes);

        EditText editText = content.findViewById(R.id.et_comment);
        editText.setOnEditorActionListener(onEditorActionListener);
        return dialog;
    }

    /**
     * Empties PushEventManager's dialog list. The push, vote and share cards call this on every
     * button tap, before the caller's listener runs.
     */
    private void clearPushDialog() {
        PushEventManager.getDialogList().clear();
    }
}

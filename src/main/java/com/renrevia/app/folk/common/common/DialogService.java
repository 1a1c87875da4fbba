/*
 * Adds dialogs to those inherited from DialogServiceSmart and is reached as one shared instance,
 * created lazily with double-checked locking. Option dialogs delegate to the inherited
 * showOptionDialog, and the scope chooser is a single-choice list. The remaining dialogs are
 * AlertDialogs whose buttons get their listeners only once shown. bindButtons does that wiring for
 * the auth, info and activity-choose dialogs, while the vote dialog wires its own positive button
 * so it can stay open until a rating is chosen. Methods that return the Dialog return it already
 * showing.
 */
package com.renrevia.app.folk.common.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrevia.app.folk.common.community.adapter.ActivityChooseAdapter;
import com.renrevia.app.folk.common.community.bean.ActivityChooseData;
import com.renrevia.app.folk.common.community.bean.ActivityChooseEntity;
import com.renrevia.app.folk.common.community.bean.ChooseBean;
import com.renrevia.app.folk.common.smartAlarm.utils.DialogServiceSmart;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 应用里的各种弹框。选项框、发布框、播放框、纠纷框、分享框、积分框等与智能报警模块共用（DialogServiceSmart），
 * 这里补充主程序另外用到的几种。
 */
public class DialogService extends DialogServiceSmart {

    /**
     * volatile ensures that a thread passing the unlocked null check sees a fully constructed
     * instance.
     */
    private static volatile DialogService instance;

    public static DialogService getInstance() {
        // The outer check skips the lock once the instance exists. The inner one stops two threads
        // that both saw null from building two instances.
        if (instance == null) {
            synchronized (DialogService.class) {
                if (instance == null) {
                    instance = new DialogService();
                }
            }
        }
        return instance;
    }

    public interface VoteCallBack {
        /**
         * @param stars     评分（1 到 5 星）
         * @param content   评价内容
         * @param anonymous 是否匿名
         */
        void onConfirm(int stars, String content, boolean anonymous);
    }

    /**
     * 选项固定的选择框（如群分类）。
     */
    public <T> void showFixedOptionDialog(Context context, List<T> options, OptionCallback callback) {
        showOptionDialog(context, options, callback);
    }

    /**
     * 联系发布人：0 在线沟通，1 拨打电话。
     */
    public void showContactDialog(Context context, OptionCallback callback) {
        showOptionDialog(context, Arrays.asList("在线沟通", "拨打电话"), callback);
    }

    /**
     * 选择查看范围：0 本区（县），1 本街道（乡镇），2 本社区（村）；checked 为当前选中项。
     */
    public void showChooseScopeDialog(Context context, int checked, final OptionCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle("选择范围")
                .setSingleChoiceItems(new String[]{"本区（县）", "本街道（乡镇）", "本社区（村）"}, checked,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A tap both dismisses and reports the index, so there is no OK
                                // button. Closing with back reports nothing.
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onCallback(which);
                                }
                            }
                        })
                .show();
    }

    /**
     * 需要实名认证的提示：确认去认证或取消。
     */
    public Dialog showRealNameAuthDialog(Context context, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("实名认证")
                .setMessage("参加活动需要先完成实名认证，是否现在去认证？")
                .setPositiveButton("去认证", null)
                .setNegativeButton("取消", null)
                .create();
        // Must come before show so the show listener is in place when the buttons first exist.
        bindButtons(dialog, confirmListener, cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * 说明信息（如证件照片的拍摄要求），点 "知道了" 关闭。
     */
    public Dialog showIdInfoDialog(Context context, final View.OnClickListener listener, String content) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("说明")
                .setMessage(content)
                .setPositiveButton("知道了", null)
                .create();
        // No negative button is added, so getButton returns null for it and bindButtons skips the
        // cancel side.
        bindButtons(dialog, listener, null);
        dialog.show();
        return dialog;
    }

    /**
     * 报名活动前确认并选择活动选项：每组按 type 单选（1）或多选（2），选择结果写回 chooseData。
     */
    public Dialog showActivityChooseDialog(Context context, String title, ActivityChooseData chooseData, final View.OnClickListener confirmListener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels: at density 3.0 this gives 48 px on the sides and 24 px on top.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
        layout.setPadding(padding, padding / 2, padding, 0);
        if (chooseData != null) {
            for (ActivityChooseEntity entity : chooseData.list) {
                TextView groupTitle = new TextView(context);
                // Falls back to the name when the title is null or empty.
                groupTitle.setText(TextUtils.isEmpty(entity.title) ? entity.name : entity.title);
                layout.addView(groupTitle);
                RecyclerView recyclerView = new RecyclerView(context);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                // items is the entity's own list, so toggling selected writes straight into
                // chooseData, where the confirm listener can read the choices.
                final List<ChooseBean> items = entity.list;
                final ActivityChooseAdapter adapter = new ActivityChooseAdapter(items);
                adapter.type = entity.type;
                // Only type 1 is single choice. Type 2 or any other value lets items toggle
                // independently.
                final boolean single = entity.type == 1;
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                        // The new state is computed before clearing. In a single-choice group,
                        // tapping the selected item therefore leaves none selected, while tapping
                        // item 3 when item 1 is selected clears 1 and selects 3.
                        boolean selected = !items.get(position).selected;
                        if (single) {
                            for (ChooseBean bean : items) {
                                bean.selected = false;
                            }
                        }
                        items.get(position).selected = selected;
                        // The whole group is redrawn because a single-choice tap may change rows
                        // other than the tapped one.
                        adapter.notifyDataSetChanged();
                    }
                });
                recyclerView.setAdapter(adapter);
                layout.addView(recyclerView);
            }
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .create();
        bindButtons(dialog, confirmListener, null);
        dialog.show();
        return dialog;
    }

    /**
     * 评价：星级、内容、是否匿名。未评星时提示。
     */
    public Dialog showMentalityVoteDialog(final Context context, final VoteCallBack callBack) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
        layout.setPadding(padding, padding / 2, padding, 0);
        final RatingBar ratingBar = new RatingBar(context);
        // Three stars in whole steps, so getRating yields 0, 1, 2 or 3 here.
        ratingBar.setNumStars(3);
        ratingBar.setStepSize(1f);
        // A WRAP_CONTENT width keeps the bar at exactly numStars stars; a stretched RatingBar can
        // draw more.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(ratingBar, lp);
        final EditText etContent = new EditText(context);
        etContent.setHint("请输入评价内容");
        etContent.setMinLines(3);
        layout.addView(etContent);
        final CheckBox cbAnonymous = new CheckBox(context);
        cbAnonymous.setText("匿名评价");
        layout.addView(cbAnonymous);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("评价")
                .setView(layout)
                .setPositiveButton("提交", null)
                .setNegativeButton("取消", null)
                .create();
        // The positive listener is set here rather than in bindButtons so the dialog stays open
        // when no star is chosen. The negative button keeps AlertDialog's default close without a
        // callback.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int stars = (int) ratingBar.getRating();
                        if (stars < 1) {
                            MyToastUtils.showToast("请选择评分");
                            return;
                        }
                        dialog.dismiss();
                        if (callBack != null) {
                            // Only the rating is required; the trimmed content may be empty.
                            callBack.onConfirm(stars, etContent.getText().toString().trim(), cbAnonymous.isChecked());
                        }
                    }
                });
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 确认按钮：先交给监听再关闭；取消按钮：先关闭再交给监听。
     */
    private void bindButtons(final AlertDialog dialog, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        // getButton returns the buttons only after the dialog is shown, hence the show listener.
        // This replaces any show listener set earlier on the same dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm listener runs while the dialog is still open, so it can read
                        // the dialog's state. The dialog closes afterwards whatever the listener
                        // does.
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
                View negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negative != null) {
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel closes first and then notifies, the reverse of the confirm
                            // order.
                            dialog.dismiss();
                            if (cancelListener != null) {
                                cancelListener.onClick(v);
                            }
                        }
                    });
                }
            }
        });
    }
}

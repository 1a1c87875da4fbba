/*
 * Assorted UI helpers. They shorten and clean text, format prices, cap input length with a live
 * counter, and toggle buttons and the status bar text color. They also open contact profiles and
 * post an EventBus event when a group is left.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.tencent.qcloud.uikit.common.Bean.DataBeanExitGroup;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;

public class UiUtils {

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /**
     * 超过 max 个字时截断并加 "..."。
     */
    public static String subStringWithEnd(String text, int max) {
        if (text == null) {
            return "";
        }
        // Length counts UTF-16 characters, and text exactly max long is kept whole; with max 5,
        // "abcdefg" becomes "abcde...".
        return text.length() > max ? text.substring(0, max) + "..." : text;
    }

    /**
     * 推送标题去掉开头的 "【…】" 标签，如 "【通知】会议" 为 "会议"。
     */
    public static String subStringTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        int index = title.indexOf("】");
        // Only the first "】" counts, and only when the title starts with "【". Otherwise the title
        // comes back unchanged.
        return title.startsWith("【") && index != -1 ? title.substring(index + 1) : title;
    }

    /**
     * 内容超过 max 个字时截断加 "..."。
     */
    public static void updateTextView(TextView textView, String content, int max) {
        textView.setText(subStringWithEnd(content, max));
    }

    /**
     * 去掉空格、制表符与换行。
     */
    public static String replaceBlank(String text) {
        if (text == null) {
            return "";
        }
        // The \s alternative already covers tab, CR and LF, so all ASCII whitespace is removed; "a
        // b\tc" becomes "abc".
        return text.replaceAll("\\s*|\t|\r|\n", "");
    }

    /**
     * 价格保留两位小数并加 "¥"，如 "12.5" 为 "¥12.50"；不是数字时原样显示。
     */
    public static String getDoublePrice(String price) {
        try {
            // Half-up rounding: "12.345" gives "¥12.35". A null or non-numeric price throws inside
            // the try and is returned unchanged.
            return "¥" + new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return price;
        }
    }

    /**
     * 限制输入字数，并在 countView 中显示 "已输入/上限"。
     */
    public static void setTextChangedListenner(EditText editText, final int max, final TextView countView) {
        // This replaces any filters already on the field with the single length cap.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        // The counter is set right away from the current text, before any edit happens.
        countView.setText(editText.length() + "/" + max);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                countView.setText(s.length() + "/" + max);
            }
        });
    }

    /**
     * 提交中禁用按钮，请求结束后恢复，防止重复提交。
     */
    public static void setViewClickAble(View view, boolean clickable) {
        view.setClickable(clickable);
        // Both flags change together, so a disabled view also stops taking clicks.
        view.setEnabled(clickable);
    }

    /**
     * 状态栏文字颜色：dark 为 true 时深色文字（浅色背景），否则浅色文字。
     */
    public static void setStatusBarFont(Activity activity, boolean dark) {
        // The light status bar flag exists only from API 23, so older versions keep their default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // The current flags are read first, so only the status bar bit changes and the others are
        // kept.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 列表条目间的分隔线。
     */
    public static RecyclerView.ItemDecoration initItemDecoration(Context context) {
        // A new vertical divider is made on each call; it must be added to a RecyclerView to show.
        return new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
    }

    /**
     * 打开用户资料页。userId 不大于 0 时没有可打开的用户。
     */
    public static void jumpToContactDetail(Context context, long userId, long myUserId) {
        // Passes to the two-argument variant, with the same userId check.
        jumpToContactDetail(context, userId);
    }

    public static void jumpToContactDetail(Context context, long userId) {
        // Non-positive ids do not open anything.
        if (userId <= 0) {
            return;
        }
        ContactDetailActivity_.intent(context).contactUserID(userId).start();
    }

    /**
     * 按聊天账号（IM 账号）打开用户资料页。
     */
    public static void jumpToContactDetail(Context context, String imUserId) {
        if (TextUtils.isEmpty(imUserId)) {
            return;
        }
        // Opens the profile by chat account name and not by numeric id.
        ContactDetailActivity_.intent(context).userName(imUserId).start();
    }

    /**
     * 已不在群中：通知会话列表删去该群的会话并刷新。
     */
    public static void refreshConversitionListForGroup(String groupId) {
        // Any EventBus subscriber for DataBeanExitGroup receives the group id in conversionId.
        DataBeanExitGroup event = new DataBeanExitGroup();
        event.conversionId = groupId;
        EventBus.getDefault().post(event);
    }
}

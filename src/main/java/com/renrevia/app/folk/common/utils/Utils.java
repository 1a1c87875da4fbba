package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.widget.MsgView;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.BuildConfig;
import com.renrevia.app.folk.common.bean.BaseData;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChange;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChangeInPage;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class Utils {

    /**
     * 红点：每种消息类型的未读数以类型数字为键存在 PreferencesUtils 中（推送到达时由 PushEventManager 加一）。
     * 汇总红点（如首页 400、服务 200、家乡 100、矛盾纠纷 10003）显示其下各类型未读数之和。
     */
    private static final Map<Integer, List<Integer>> RED_BALL_CHILDREN = new HashMap<>();

    static {
        RED_BALL_CHILDREN.put(400, Arrays.asList(1, 31, 61, 80, 81, 401, 402, 1001, 1002, 10003));
        RED_BALL_CHILDREN.put(401, Arrays.asList(9, 50, 70));
        RED_BALL_CHILDREN.put(1001, Arrays.asList(31));
        RED_BALL_CHILDREN.put(1002, Arrays.asList(80));
        RED_BALL_CHILDREN.put(1003, Arrays.asList(78, 79));
        RED_BALL_CHILDREN.put(1005, Arrays.asList(2009, 2010, 2016));
        RED_BALL_CHILDREN.put(10003, Arrays.asList(21, 22, 23, 24, 41, 42));
        RED_BALL_CHILDREN.put(200, Arrays.asList(54, 71, 72, 73, 74, 75, 201, 202, 402, 10001, 10003));
        RED_BALL_CHILDREN.put(100, Arrays.asList(19, 28, 101, 102, 10002, 10004));
        RED_BALL_CHILDREN.put(10002, Arrays.asList(101));
        RED_BALL_CHILDREN.put(10004, Arrays.asList(105, 108));
    }

    private static final String APP_MODEL_PREFS = "app_model";
    private static final int TEST_MODE_CLICKS = 5;

    /**
     * 版本：2 一家亲（默认），0 长安一家亲，1 志愿者版，3 其它，取自构建配置 whichApp。
     */
    public static int getApp() {
        try {
            return Integer.parseInt(getConfigApp());
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    public static String getConfigApp() {
        return BuildConfig.whichApp;
    }

    /**
     * 测试包（连测试服务器与测试 IM），调试构建或在登录页切换到测试模式时为 true。
     */
    public static boolean getAppIsTestMode() {
        return "true".equals(BuildConfig.isDebug) || modelPrefs().getBoolean("testMode", false);
    }

    /**
     * 登录页连续点击应用图标：点满 5 次切换测试模式与正式模式，其它次数不切换。
     */
    public static void setAPPModel(int clickCounts) {
        if (clickCounts < TEST_MODE_CLICKS) {
            return;
        }
        boolean testMode = !modelPrefs().getBoolean("testMode", false);
        modelPrefs().edit().putBoolean("testMode", testMode).apply();
        MyToastUtils.showToast(testMode ? "已切换到测试模式，重启应用后生效" : "已切换到正式模式，重启应用后生效");
    }

    private static SharedPreferences modelPrefs() {
        return BesafeApplication.applicationContext.getSharedPreferences(APP_MODEL_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 是否已实名认证。
     */
    public static boolean isCertified() {
        return BesafeApplication.getInstance().getMyPrefs() != null
                && BesafeApplication.getInstance().getMyPrefs().certified().get() == 1;
    }

    public static boolean isContainNumber(String text) {
        return text != null && text.matches(".*\\d.*");
    }

    public static int convertDpToPixel(float dp) {
        return DensityUtil.dip2px(dp);
    }

    /**
     * 下拉刷新控件的统一设置：保持头部、关闭时长、下拉阻力。
     */
    public static void initPtrFrame(PtrFrameLayout ptrFrame) {
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    public static void loadPic(String url, ImageView imageView, int placeholderId, int errorId) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholderId).error(errorId).into(imageView);
    }

    /**
     * 最多显示 maxLines 行，超出部分以省略号结尾。
     */
    public static void setMaxEcplise(TextView textView, int maxLines, String content) {
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(content);
    }

    /**
     * 最多显示 maxLines 行，超出时截断并在末尾显示 "...查看更多"。
     */
    public static void setMaxEcpliseEndWithFindMore02(final TextView textView, final int maxLines, final String content) {
        textView.setText(content);
        textView.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = textView.getLayout();
                if (layout == null || content == null || layout.getLineCount() <= maxLines) {
                    return;
                }
                String more = "...查看更多";
                int end = Math.max(0, layout.getLineEnd(maxLines - 1) - more.length());
                SpannableStringBuilder sb = new SpannableStringBuilder(content.substring(0, end).replace("\n", " "));
                int start = sb.length() + 3;
                sb.append(more);
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#4A90E2")), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(sb);
            }
        });
    }

    /**
     * 标签页上的红点样式。
     */
    public static void setMsgViewStyle(MsgView msgView) {
        if (msgView != null) {
            msgView.setBackgroundColor(Color.parseColor("#F25E4B"));
        }
    }

    /**
     * 请求失败的提示。
     */
    public static void showErrorToast(Throwable t) {
        if (t instanceof SocketTimeoutException) {
            MyToastUtils.showToast("网络连接超时，请稍后再试");
        } else if (t instanceof ConnectException || t instanceof UnknownHostException) {
            MyToastUtils.showToast("网络不可用，请检查网络设置");
        } else if (t != null && !TextUtils.isEmpty(t.getMessage()) && !(t instanceof java.io.IOException)) {
            MyToastUtils.showToast(t.getMessage());
        } else {
            MyToastUtils.showToast("网络出现错误，请稍后再试...");
        }
    }

    // ---- 红点 ----

    private static int unread(int type) {
        int count = Math.max(0, PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + type, 0));
        List<Integer> children = RED_BALL_CHILDREN.get(type);
        if (children != null) {
            for (int child : children) {
                count += unread(child);
            }
        }
        return count;
    }

    /**
     * 任一类型（含其下各类型）有未读时显示红点，否则隐藏。
     */
    public static void setRedBallVisibility(View view, int... types) {
        int count = 0;
        for (int type : types) {
            count += unread(type);
        }
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public static void setRedBallVisibility(View view, List<Integer> types) {
        int count = 0;
        if (types != null) {
            for (int type : types) {
                count += unread(type);
            }
        }
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 清除该类型自己的未读数。
     */
    public static void clearRedBallDate(int type) {
        PreferencesUtils.putInt(BesafeApplication.applicationContext, "" + type, 0);
    }

    /**
     * 清除该类型之下各类型的未读数。
     */
    public static void resetAllUrendRedBall(int type) {
        List<Integer> children = RED_BALL_CHILDREN.get(type);
        if (children == null) {
            return;
        }
        for (int child : new ArrayList<>(children)) {
            clearRedBallDate(child);
            resetAllUrendRedBall(child);
        }
    }

    /**
     * 通知各界面按类型刷新红点（粘性事件，之后注册的界面也能收到）。
     */
    public static void postEventRedBallChange(int type) {
        DataBeanRedBallChange event = new DataBeanRedBallChange();
        event.setType(type);
        EventBus.getDefault().postSticky(event);
    }

    /**
     * 通知页面内的子页面刷新红点。
     */
    public static void postEventRedBallChange_Fragment(int type) {
        DataBeanRedBallChangeInPage event = new DataBeanRedBallChangeInPage();
        event.setType(type);
        EventBus.getDefault().postSticky(event);
    }

    // ---- 桌面角标 ----

    public static void setHuaweiBadgeNum(Context context, int num) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            bundle.putString("class", launch == null || launch.getComponent() == null ? "" : launch.getComponent().getClassName());
            bundle.putInt("badgenumber", num);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            LogUtils.e("Utils", "华为角标设置失败：" + e.getMessage());
        }
    }

    public static void setOppoBadgeNumber(Context context, int num) {
        Intent intent = new Intent("com.oppo.unsettledevent");
        intent.putExtra("pakeageName", context.getPackageName());
        intent.putExtra("number", num);
        intent.putExtra("upgradeNumber", num);
        context.sendBroadcast(intent);
    }

    public static void setVivoBadgeNumber(Context context, int num) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("className", component == null ? "" : component.getClassName());
        intent.putExtra("notificationNum", num);
        context.sendBroadcast(intent);
    }

    // ---- 支付宝 ----

    public static boolean hasInstalledAlipayClient(Context context) {
        return ApkUtils.isAppAvilible(context, "com.eg.android.AlipayGphone");
    }

    /**
     * 用支付宝打开付款码/付款链接。
     */
    public static void startAlipayActivity(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("alipays://platformapi/startapp?saId=10000007&qrcode=" + URLEncoder.encode(url, "UTF-8")));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // ---- 联系人缓存 ----

    /**
     * 群成员资料写入本地联系人缓存（聊天界面显示头像、名称用）。
     */
    public static void updateContactToCache(GroupDetailBean.MembersBean member) {
        if (member == null || TextUtils.isEmpty(member.getThirdParty())) {
            return;
        }
        EaseUser user = new EaseUser(member.getThirdParty());
        user.settImUserId(member.getThirdParty());
        user.setMyAppUserId(member.getUserId());
        user.setAvatar(member.getUserIcon());
        user.setNick(member.getUserName());
        user.setUsername(member.getUserName());
        user.setUserRemark(member.getFriendRemark());
        BaseActivity.updateContactToCache(user);
    }

    // ---- 积分 ----

    /**
     * 积分变动提示，1.5 秒后关闭；finishActivity 为 true 时随后以 RESULT_OK 关闭当前界面。
     */
    public static void showPointsChangeDialog(final Activity activity, int change, final boolean finishActivity) {
        final Dialog[] dialog = new Dialog[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (dialog[0] != null && dialog[0].isShowing() && !activity.isFinishing()) {
                    dialog[0].dismiss();
                }
                if (finishActivity && !activity.isFinishing()) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        };
        dialog[0] = DialogService.getInstance().creatPointsChangeDialog(activity, handler, null, null, change);
    }

    public static void showPointsChangeDialogByDataResult(Activity activity, BaseData data, boolean finishActivity) {
        showPointsChangeDialog(activity, data.getBonusExchange().getChange(), finishActivity);
    }

    /**
     * 问卷提交后：有积分变动时提示积分，否则提示提交成功；finishActivity 为 true 时关闭当前界面。
     */
    public static void showPointsChangeDialogSurveyByDataResult(Activity activity, BaseData data, boolean finishActivity) {
        if (data != null && data.getBonusExchange() != null && data.getBonusExchange().getChange() != 0) {
            showPointsChangeDialog(activity, data.getBonusExchange().getChange(), finishActivity);
            return;
        }
        MyToastUtils.showToast("提交成功");
        if (finishActivity) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * 积分不足的提示，点 "知道了" 关闭。
     */
    public static void showPointsNotEnoughDialog(Activity activity) {
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = DialogService.getInstance().creatPointsNotEnoughDialog(activity, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
            }
        });
        dialog[0].show();
    }
}

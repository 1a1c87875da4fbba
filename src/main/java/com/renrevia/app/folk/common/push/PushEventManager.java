/*
 * Turns incoming pushes into unread counts, in-app alert dialogs and screen launches, all through
 * one application-scoped singleton. updateSuperscript stores the count per type in preferences and
 * posts a sticky EventBus event. Both showPushAlert overloads attach to the activity from
 * ActivityCollector.getLast and record each dialog in the static dialogList. Their confirm buttons
 * route into launch, which picks the target activity and stores the id under EXTRA_ENTITY_ID so
 * the opened screen can read it back with getEntityId. conflictDialog keeps the most recent
 * conflict-type dialog so that closePushConflictDialog can close it later.
 */
package com.renrevia.app.folk.common.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChange;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.smartAlarm.utils.DialogServiceSmart;
import com.renrevia.app.folk.common.ui.activity.AlarmDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.FeedbackDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity_;
import com.renrevia.app.folk.common.ui.activity.RescueActivity_;
import com.renrevia.app.folk.common.ui.activity.TaskDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 推送消息的处理：应用内提示框、角标计数，以及点通知后打开对应的界面。
 * 打开的界面用 getEntityId 取推送带来的对象 id（"entityId"，没有时为 -1）。
 */
public class PushEventManager {

    /**
     * The single extra key that both launch and getEntityId use; changing it on one side breaks
     * the handoff of the id.
     */
    private static final String EXTRA_ENTITY_ID = "entityId";

    /** 推送类型：1 通知公告，2 任务，3 线索，4 求助，5 报警；21–24、41、42 矛盾纠纷。 */
    private static final int TYPE_NOTICE = 1;
    /**
     * These type codes are matched in launch. Any type not listed there, conflict types included,
     * opens MyMainActivity_.
     */
    private static final int TYPE_TASK = 2;
    private static final int TYPE_CUE = 3;
    private static final int TYPE_RESCUE = 4;
    private static final int TYPE_ALARM = 5;
    /**
     * Membership here does two things: the alert uses the Conflict style, and its dialog is
     * tracked in conflictDialog.
     */
    private static final List<Integer> CONFLICT_TYPES = Arrays.asList(21, 22, 23, 24, 41, 42);

    private static PushEventManager instance;
    /**
     * Static, so it is shared by every caller of getDialogList. It also outlives the activities
     * whose dialogs it holds until their cancel listener removes them.
     */
    private static final List<Dialog> dialogList = new ArrayList<>();

    /**
     * Holds the application context rather than the activity passed in. Because of this, launch
     * must add FLAG_ACTIVITY_NEW_TASK to start activities.
     */
    private final Context context;
    /**
     * Holds only the latest conflict dialog. A newer conflict push replaces the reference, so
     * closePushConflictDialog closes only the newest one.
     */
    private Dialog conflictDialog;

    private PushEventManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized lazy creation. Only the first call's context is used; the context passed in
     * every later call is ignored.
     */
    public static synchronized PushEventManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushEventManager(context);
        }
        return instance;
    }

    /**
     * 当前显示着的推送提示框。
     */
    public static List<Dialog> getDialogList() {
        // Returns the live static list itself, so removals or additions by the caller change what
        // this manager tracks.
        return dialogList;
    }

    /**
     * 推送带来的对象 id，没有时为 -1。
     */
    public long getEntityId(Intent intent) {
        // Yields -1 both for a null intent and for an intent that lacks the extra, so callers
        // cannot tell the two cases apart.
        return intent == null ? -1 : intent.getLongExtra(EXTRA_ENTITY_ID, -1);
    }

    /**
     * 收到一条推送：该类型的未读数加一，并通知各界面刷新红点。
     */
    public void updateSuperscript(int type) {
        // The preference key is the type's decimal text; for example, type 2 uses key "2". An
        // absent key reads as 0, so the first push for a type stores 1.
        String key = "" + type;
        PreferencesUtils.putInt(context, key, PreferencesUtils.getInt(context, key, 0) + 1);
        DataBeanRedBallChange event = new DataBeanRedBallChange();
        event.setType(type);
        // Posted sticky, so a subscriber that registers after this call still receives the most
        // recent event.
        EventBus.getDefault().postSticky(event);
    }

    /**
     * 在当前界面弹出推送提示，"立即查看" 打开推送对应的界面。
     */
    public void showPushAlert(String title, String content, final long entityId, final int pushType) {
        final Activity activity = ActivityCollector.getLast();
        // A dialog needs a live window, so nothing is shown when no activity is available or it is
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Chooses the style: 22 gives Conflict, 1 gives Info, and any other value, such as 2, 5 or
        // 99, gives Survey.
        DialogServiceSmart.AlertType alertType = CONFLICT_TYPES.contains(pushType)
                ? DialogServiceSmart.AlertType.Conflict
                : (pushType == TYPE_NOTICE ? DialogServiceSmart.AlertType.Info : DialogServiceSmart.AlertType.Survey);
        // A one-element array lets the anonymous listeners, which are created before the dialog
        // exists, reach the dialog once it is assigned.
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = DialogService.getInstance().showPushDialog(activity, title, content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes no url and no title, so launch chooses the screen by pushType alone.
                launch(entityId, null, pushType, null);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogList.remove(dialog[0]);
            }
        }, alertType);
        // Added after showPushDialog returns, so the list holds each dialog from this call until
        // its cancel listener runs.
        dialogList.add(dialog[0]);
        if (alertType == DialogServiceSmart.AlertType.Conflict) {
            conflictDialog = dialog[0];
        }
    }

    /**
     * 带图片与链接的推送提示：图片为 ext，"立即查看" 打开 url。
     */
    public void showPushAlert(String title, String content, String ext, final String url, final long entityId, final int pushType) {
        Activity activity = ActivityCollector.getLast();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final String pageTitle = title;
        final Dialog[] dialog = new Dialog[1];
        // The button text is given here, while the image comes from ext.
        dialog[0] = DialogService.getInstance().showVoteDialog(activity, content, title, ext, "立即查看", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the url and title, so a non-empty url opens the web page. An empty url
                // falls back to choosing the screen by pushType.
                launch(entityId, url, pushType, pageTitle);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogList.remove(dialog[0]);
            }
        });
        dialogList.add(dialog[0]);
    }

    /**
     * 关闭还开着的矛盾纠纷推送提示。
     */
    public void closePushConflictDialog() {
        if (conflictDialog != null) {
            // Dismisses only if the dialog is still showing. Clearing the field afterwards makes a
            // second call do nothing.
            if (conflictDialog.isShowing()) {
                conflictDialog.dismiss();
            }
            dialogList.remove(conflictDialog);
            conflictDialog = null;
        }
    }

    /**
     * 打开推送对应的界面：有链接时打开网页，否则按类型打开通知、任务、线索、求助或报警详情，其它类型回到首页。
     */
    public void launch(long id, String url, int type, String title) {
        Intent intent;
        // The url is checked before the type, so any non-empty url wins over the type.
        // TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(url)) {
            intent = WebviewCommonActivity_.intent(context).url(url).title(title).get();
        } else if (type == TYPE_NOTICE) {
            intent = WebViewArticleActivity_.intent(context).id(id).get();
        } else if (type == TYPE_TASK) {
            intent = TaskDetailsActivity_.intent(context).mTaskId(id).get();
        } else if (type == TYPE_CUE) {
            intent = FeedbackDetailActivity_.intent(context).id(id).get();
        } else if (type == TYPE_RESCUE) {
            intent = RescueActivity_.intent(context).id(id).get();
        } else if (type == TYPE_ALARM) {
            intent = AlarmDetailActivity_.intent(context).id(id).get();
        } else {
            intent = MyMainActivity_.intent(context).get();
        }
        // The id goes on every intent, including the web and main-screen intents, so getEntityId
        // works in whichever screen opens.
        intent.putExtra(EXTRA_ENTITY_ID, id);
        // Needed because startActivity is called on the application context, which has no task of
        // its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

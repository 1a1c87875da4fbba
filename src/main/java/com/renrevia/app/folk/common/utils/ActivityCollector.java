/*
 * Keeps a static list of activities in the order they were added. The list is used to find the top
 * screen, close groups of screens, and start the login or main screen. Loops that remove entries
 * while scanning iterate over a copy of the list.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renrevia.app.folk.common.ui.activity.LoginExActivity;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity_;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈：BaseActivity 在 onCreate 加入、onDestroy 移除，按打开顺序保存，最后一个即最上层的界面。
 */
public class ActivityCollector {

    /**
     * Duplicates are not prevented, and removeActivity removes only the first match.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static boolean contains(Activity activity) {
        return activities.contains(activity);
    }

    /**
     * 最上层的界面，栈为空时返回 null。
     */
    public static Activity getLast() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared right away instead of waiting for each activity's own removal, so
        // getLast returns null after this call.
        activities.clear();
    }

    public static boolean containLoginActivity() {
        for (Activity activity : activities) {
            // A login screen that is already finishing does not count.
            if (activity instanceof LoginExActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭除登录页以外的所有界面。
     */
    public static void finishAllNotContainLogin() {
        for (Activity activity : new ArrayList<>(activities)) {
            // Login screens stay in the list and keep running. Every other entry is removed at
            // once and finished if it is not already finishing.
            if (!(activity instanceof LoginExActivity)) {
                activities.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 退出登录：关闭所有界面并打开登录页。
     */
    public static void goLogin(Context context) {
        finishAll();
        // NEW_TASK lets a non-activity context start the login screen. CLEAR_TASK clears the
        // current task, so back does not return to the closed screens.
        LoginExActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
    }

    /**
     * 回到首页：关闭首页之上的所有界面，首页不在栈中时重新打开首页。
     */
    public static void goMainActivity(Context context) {
        boolean hasMain = false;
        for (Activity activity : new ArrayList<>(activities)) {
            // Every main-screen instance is kept, and only the fact that one exists is recorded.
            if (activity instanceof MyMainActivity) {
                hasMain = true;
            } else {
                activities.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        if (!hasMain) {
            // NEW_TASK is set so a non-activity context can also start the main screen.
            MyMainActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        }
    }

    /**
     * 回到栈中第 index 个界面：保留栈底的 index 个界面，关闭其上的所有界面。
     */
    public static void goToAppointedActivity(int index) {
        // Pops from the top until index entries remain. Example: five entries with index 2 finish
        // the top three. A negative index, or one at or above the size, does nothing.
        while (activities.size() > index && index >= 0) {
            Activity activity = activities.remove(activities.size() - 1);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

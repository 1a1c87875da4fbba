/*
 * Starts the member-assignment flow for one entity. It builds an AssignRequestBean from the
 * current session id and the given category, id and assigned count. It then resets the shared
 * selection in AssignDataUtils, marks it as an ASSIGN request and opens RegionsActivity_.
 */
package com.renrevia.app.folk.common.workstation.utils;

import android.content.Context;

import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.workstation.activity.RegionsActivity_;
import com.renrevia.app.folk.common.workstation.bean.AssignRequestBean;

public class IntentJumpUtils
{
    /**
     * Category codes kept as named constants; jumpToAssign takes the category as a plain int and
     * does not check it against them.
     */
    public static final int CATEGORY_TYPE_KSWD = 9;
    public static final int CATEGORY_TYPE_BXXX = 10;
    public static final int CATEGORY_TYPE_JFTT = 11;
    public static final int CATEGORY_TYPE_QT = 16;
    public static final int CATEGORY_TYPE_SARI = 23;
    public static final int CATEGORY_TYPE_LeftBehind = 32;
    public static final int CATEGORY_TYPE_WORK_DISPATCH = 33;
    public static final int CATEGORY_TYPE_HOTLINE = 36;
    public static final int CATEGORY_TYPE_COMMUNITY_EVENT = 39;
    public static final int CATEGORY_TYPE_CIVIL_EVENT = 44;

    public static void jumpToAssign(Context context, int entityCategory, int entityId, int assignedCount)
    {
        LoginUserPrefs_ mPrefs = BesafeApplication.getInstance().getMyPrefs();
        // The session id is read from login prefs at call time, so the request carries the current
        // login.
        AssignRequestBean requestBean = new AssignRequestBean(mPrefs.sessionId().get());
        requestBean.entityCategory = entityCategory;
        requestBean.entityId = entityId;
        requestBean.assignedCount = assignedCount;

        // Clear the list and set the type and bean before starting the activity, so the next
        // screen sees this request with an empty selection instead of an earlier one.
        AssignDataUtils.clear();
        AssignDataUtils.type = AssignDataUtils.ASSIGN;
        AssignDataUtils.assignRequestBean = requestBean;
        RegionsActivity_.intent(context).start();
    }
}

/*
 * Keeps the members picked for an assignment, and the request they belong to, in static fields
 * shared across screens. updateData adds or removes a member by its selected flag, while
 * removeData matches entries on userId, departmentId and groupId together. recovery sets the
 * selected flags on a newly loaded list from what is stored. The state lasts as long as the
 * process, so it must be cleared before a new pick, as IntentJumpUtils does.
 */
package com.renrevia.app.folk.common.workstation.utils;

import com.renrevia.app.folk.common.workstation.bean.AssignRequestBean;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.SaveEventAssignRequestBean;

import java.util.ArrayList;

public class AssignDataUtils
{
    public static final int SAVE_EVENT_ASSIGN = 0;
    public static final int ASSIGN = 1;
    public static ArrayList<MemberBean> userDataList = new ArrayList<>();
    public static AssignRequestBean assignRequestBean;
    public static SaveEventAssignRequestBean saveEventAssignRequestBean;
    /**
     * Chooses which of the two request beans the selection is used with; it starts as
     * SAVE_EVENT_ASSIGN.
     */
    public static int type = SAVE_EVENT_ASSIGN;

    public static void clear()
    {
        userDataList.clear();
    }

    public static void removeData(MemberBean memberBean)
    {
        for (MemberBean bean : userDataList)
        {
            // All three ids must agree, so the same user under another department or group counts
            // as a separate entry.
            Boolean isExist = ((bean.userId == memberBean.userId) && (bean.departmentId == memberBean.departmentId) && (bean.groupId == memberBean.groupId));
            if (isExist)
            {
                userDataList.remove(bean);
                // Leaving right after remove keeps the for-each from advancing over the changed
                // list, which would throw ConcurrentModificationException. It also means only the
                // first match is removed.
                break;
            }
        }
    }

    public static void updateData(MemberBean memberBean)
    {
        if (!memberBean.selected)
            removeData(memberBean);
        else
            userDataList.add(memberBean);
    }

    public static int getCount()
    {
        return userDataList.size();
    }

    public static ArrayList<MemberBean> getData()
    {
        // Returns the shared list itself, so changes made by the caller show up here.
        return userDataList;
    }

    /**
     * Example: if the stored list holds user 5, department 2, group 0, a loaded bean with those
     * ids becomes selected and every other bean is set to false, so no stale flags remain.
     */
    public static void recovery(ArrayList<MemberBean> allData)
    {
        for (MemberBean allBean : allData)
        {
            boolean selected = false;
            for (MemberBean bean : userDataList)
            {
                boolean isExist = ((bean.userId == allBean.userId) && (bean.departmentId == allBean.departmentId) && (bean.groupId == allBean.groupId));
                if (isExist)
                {
                    selected = true;
                    allBean.selected = true;
                    break;
                }
            }
            if (!selected)
                allBean.selected = false;
        }
    }
}

/*
 * Keeps, in static memory for the life of the process, sets of ids recorded as removed for
 * moments, activities and votes. A static block creates one empty set for each category key before
 * any method runs, so the getters for those keys never return null and the insert methods can add
 * directly.
 */
package com.renrevia.app.folk.common.common;

import java.util.HashMap;
import java.util.HashSet;

public class GlobalDataSet {


    /**
     * Plain HashMap and HashSets with no synchronization. The getters return the live sets, so a
     * caller's changes go straight into this shared state.
     */
    private static HashMap<String, HashSet<Long>> mRemovedMap = new HashMap<>();

    static {
        String[] keys = {"Moment", "Activity", "Vote", "Info", "InfoParty", "InfoVillage"};
        for (String key : keys) {
            mRemovedMap.put(key, new HashSet<Long>());
        }
    }

    /***************************** 动态 ****************************/
    /**
     * 获取删除ID
     *
     * @return
     */
    public static HashSet<Long> getRemovedMomentIds() {
        return mRemovedMap.get("Moment");
    }

    /***************************** 活动 ****************************/
    /**
     * 获取删除ID
     *
     * @return
     */
    public static HashSet<Long> getRemovedActivityIds() {
        return mRemovedMap.get("Activity");
    }

    /***************************** 投票 ****************************/
    /**
     * 获取删除ID
     *
     * @return
     */
    public static HashSet<Long> getRemovedVoteIds() {
        return mRemovedMap.get("Vote");
    }


    /**
     * 动态插入ID
     *
     * @param momentId 记录ID
     */
    public static void insertRemovedMomentId(long momentId) {
        // Adding an id already present leaves the set unchanged; the long is boxed to Long.
        getRemovedMomentIds().add(momentId);
    }

    /**
     * 活动插入ID
     *
     * @param activityId 记录ID
     */
    public static void insertRemovedActivityId(long activityId) {
        getRemovedActivityIds().add(activityId);
    }

    /**
     * 投票插入ID
     *
     * @param voteId 记录ID
     */
    public static void insertRemovedVotetId(long voteId) {
        getRemovedVoteIds().add(voteId);
    }

}

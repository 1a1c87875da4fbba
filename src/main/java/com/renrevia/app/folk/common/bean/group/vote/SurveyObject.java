/*
 * Holds one survey or vote: title, cutoff, options, author and group fields, plus int codes for
 * status, voted and type. The boolean helpers turn those codes into checks so callers need not
 * compare raw numbers, and every field is read-only.
 */
package com.renrevia.app.folk.common.bean.group.vote;

import java.io.Serializable;
import java.util.List;

public class SurveyObject implements Serializable {
    private int collected;
    private String title;
    private String typeDesc;
    private String cutoffAt;
    private String groupName;
    private List<VoteOption> options;
    private int status;
    private int voted;
    /**
     * type drives isRadio, isMultipleChoice and isMultipleChoiceLimit; a type of 0 or 3 makes all
     * three false, so none of their branches is taken.
     */
    private int type;
    private String img;
    private long id;
    private long userId;
    private long surveyId;
    private long groupUserId;
    private String username;
    private String userIcon;

    public int getCollected() {
        return collected;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getCutoffAt() {
        return cutoffAt;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<VoteOption> getOptions() {
        return options;
    }

    public int getStatus() {
        return status;
    }

    public int getVoted() {
        return voted;
    }

    /**
     * Any nonzero voted counts as voted: 1 and 2 both give true, and only 0 gives false.
     */
    public boolean isVoted() {
        return voted != 0;
    }

    public int getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    /** Vote type 1: 单选 (the codes GroupSurveyCreateActivity sends). */
    public boolean isRadio() {
        return type == 1;
    }

    /** Vote type 2: 多选. */
    public boolean isMultipleChoice() {
        return type == 2;
    }

    /** Vote type 4: 最多选两项. */
    public boolean isMultipleChoiceLimit() {
        return type == 4;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public long getGroupUserId() {
        return groupUserId;
    }

    public String getUsername() {
        return username;
    }

    public String getUserIcon() {
        return userIcon;
    }
}

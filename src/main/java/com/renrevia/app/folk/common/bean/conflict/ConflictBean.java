/*
 * Holds one conflict case: who raised it, its content and attachment, a status code and its text,
 * the solvers and their response flags, assignment values, comments, relations, process steps, and
 * the target and client parties. The nested types describe the list elements and the parties, and
 * every one implements Serializable. A whole case, lists included, can therefore go through
 * default Java serialization, provided that AttachmentData and the list implementations also
 * serialize. status, statusDesc, assignedCount and the ConflictTarget fields are the only fields
 * that can be reassigned through this class.
 */
package com.renrevia.app.folk.common.bean.conflict;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

import java.io.Serializable;
import java.util.List;

public class ConflictBean implements Serializable {
    private String username;
    private String icon;
    /**
     * A long here, while CommentItem keeps its createdAt as a string.
     */
    private long createdAt;
    private List<ConflictBean.MatchTarget> matched;
    private String content;
    private AttachmentData attachment;
    private List<ConflictBean.UserMapBean> solvers;
    private long id;
    private int status;
    private String statusDesc;
    /**
     * viceResponded and majorResponded are plain int values per solver role; nothing here derives
     * respondStatus from them.
     */
    private int viceResponded;
    private int majorResponded;
    private List<ConflictBean.CommentItem> comments;
    private List<ConflictBean.RelationItem> relations;
    private String respondStatus;
    /**
     * Solver ids are long here, while ConflictAssistantData.ListBean and UserMapBean hold ids as
     * int.
     */
    private long majorSolverId;
    private long viceSolverId;
    private int assigned;
    private int assignable;
    /**
     * Public with no accessor, so callers read and write it directly, next to the getter-only
     * assigned and assignable.
     */
    public int assignedCount;
    private List<ConflictBean.ProcessBean> process;
    private long userId;
    private String majorSolverIcon;
    private String majorSolverName;
    /**
     * solvers and userMap share the UserMapBean element type; their getters return the stored
     * lists, which are null if never assigned.
     */
    private List<ConflictBean.UserMapBean> userMap;
    private ConflictBean.ConflictTarget target;
    /**
     * target and client share ConflictTarget, the only nested type whose fields all have setters.
     */
    private ConflictBean.ConflictTarget client;

    public String getUsername() {
        return username;
    }

    public String getIcon() {
        return icon;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public List<ConflictBean.MatchTarget> getMatched() {
        return matched;
    }

    public String getContent() {
        return content;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public List<ConflictBean.UserMapBean> getSolvers() {
        return solvers;
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes the code only; statusDesc keeps its old text unless setStatusDesc is also called, so
     * update both together.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public int getViceResponded() {
        return viceResponded;
    }

    public int getMajorResponded() {
        return majorResponded;
    }

    public List<ConflictBean.CommentItem> getComments() {
        return comments;
    }

    public List<ConflictBean.RelationItem> getRelations() {
        return relations;
    }

    public String getRespondStatus() {
        return respondStatus;
    }

    public long getMajorSolverId() {
        return majorSolverId;
    }

    public long getViceSolverId() {
        return viceSolverId;
    }

    public int getAssigned() {
        return assigned;
    }

    public int getAssignable() {
        return assignable;
    }

    public List<ConflictBean.ProcessBean> getProcess() {
        return process;
    }

    public long getUserId() {
        return userId;
    }

    public String getMajorSolverIcon() {
        return majorSolverIcon;
    }

    public String getMajorSolverName() {
        return majorSolverName;
    }

    public List<ConflictBean.UserMapBean> getUserMap() {
        return userMap;
    }

    public ConflictBean.ConflictTarget getTarget() {
        return target;
    }

    public ConflictBean.ConflictTarget getClient() {
        return client;
    }

    /**
     * A comment on the case, with stars and solved held as int values; all fields are read-only.
     */
    public static class CommentItem implements Serializable {
        private String username;
        private String createdAt;
        private String content;
        private String icon;
        /**
         * stars is an int here but a string in ProcessBean.
         */
        private int stars;
        private int solved;

        public String getUsername() {
            return username;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public int getStars() {
            return stars;
        }

        public int getSolved() {
            return solved;
        }
    }

    /**
     * A party to the conflict; because every field has a setter, an instance can be filled field
     * by field after creation.
     */
    public static class ConflictTarget implements Serializable {
        private String username;
        private String userIcon;
        private long userId;
        private String address;
        private String cellPhone;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public void setCellPhone(String cellPhone) {
            this.cellPhone = cellPhone;
        }
    }

    /**
     * A matched user with a name, long id, title and icon, all read-only.
     */
    public static class MatchTarget implements Serializable {
        private String username;
        private long userId;
        private String title;
        private String icon;

        public String getUsername() {
            return username;
        }

        public long getUserId() {
            return userId;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * One process step with time and name text, a stars string and an AttachmentData, all
     * read-only.
     */
    public static class ProcessBean implements Serializable {
        private String time;
        private String name;
        private String stars;
        private String contentX;
        private AttachmentData attachment;

        public String getTime() {
            return time;
        }

        public String getName() {
            return name;
        }

        public String getStars() {
            return stars;
        }

        public String getContentX() {
            return contentX;
        }

        public AttachmentData getAttachment() {
            return attachment;
        }
    }

    /**
     * Wraps a single description string for each relation.
     */
    public static class RelationItem implements Serializable {
        private String description;

        public String getDescription() {
            return description;
        }
    }

    /**
     * userId is an int here, narrower than the long userId of ConflictBean and ConflictTarget;
     * ConflictAssistantData.ListBean.UserMapBean extends this class.
     */
    public static class UserMapBean implements Serializable {
        private int userId;
        private String title;
        private String userIcon;
        private String userName;

        public int getUserId() {
            return userId;
        }

        public String getTitle() {
            return title;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserName() {
            return userName;
        }
    }
}

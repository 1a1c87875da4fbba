/*
 * Groups three nested models for a group's details: GroupUpdate with four int fields, MembersBean
 * for one member, and ObjectBean for the group itself, which keeps its members as a List of
 * MembersBean. MembersBean and ObjectBean implement Serializable, so an ObjectBean can be
 * serialized along with its member list; GroupUpdate does not. ObjectBean.isContainMember scans
 * that list by userId.
 */
package com.renrevia.app.folk.common.bean.contacts;

import java.io.Serializable;
import java.util.List;

public class GroupDetailBean {
    /**
     * Four read-only int fields with no setters; unlike the two classes below, this one is not
     * Serializable.
     */
    public static class GroupUpdate {
        private int moment;
        private int question;
        private int activity;
        private int vote;

        public int getMoment() {
            return moment;
        }

        public int getQuestion() {
            return question;
        }

        public int getActivity() {
            return activity;
        }

        public int getVote() {
            return vote;
        }
    }

    /**
     * name, icon, userId and groupOwner can be changed after creation; thirdParty, mute and
     * friendRemark have getters only. A field added here must itself be serializable, or
     * serializing an ObjectBean that holds this member fails with NotSerializableException.
     */
    public static class MembersBean implements Serializable {
        private String thirdParty;
        private int mute;
        private String userName;
        private String userIcon;
        /**
         * Stored as a long; isContainMember compares against this value.
         */
        private long userId;
        private boolean groupOwner;
        private String friendRemark;

        public String getThirdParty() {
            return thirdParty;
        }

        public int getMute() {
            return mute;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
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

        public boolean isGroupOwner() {
            return groupOwner;
        }

        public void setGroupOwner(boolean groupOwner) {
            this.groupOwner = groupOwner;
        }

        public String getFriendRemark() {
            return friendRemark;
        }
    }

    public static class ObjectBean implements Serializable {
        private int id;
        private int modifyType;
        private int groupCategoryId;
        private int validate;
        private int hide;
        private String name;
        private String icon;
        private String description;
        private String thirdParty;
        private String userThirdParty;
        private int userId;
        private String groupCategory;
        /**
         * Serialized with the ObjectBean, so the runtime List implementation must be serializable
         * as well.
         */
        private List<GroupDetailBean.MembersBean> members;
        private int memberTotal;
        /**
         * type is public and has no accessor, so callers read and write the field directly.
         */
        public int type;
        private int isMember;
        private int status;

        public int getId() {
            return id;
        }

        public int getModifyType() {
            return modifyType;
        }

        public void setModifyType(int modifyType) {
            this.modifyType = modifyType;
        }

        public int getGroupCategoryId() {
            return groupCategoryId;
        }

        public void setGroupCategoryId(int groupCategoryId) {
            this.groupCategoryId = groupCategoryId;
        }

        public int getValidate() {
            return validate;
        }

        public void setValidate(int validate) {
            this.validate = validate;
        }

        public int getHide() {
            return hide;
        }

        public void setHide(int hide) {
            this.hide = hide;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDescription() {
            return description;
        }

        public String getThirdParty() {
            return thirdParty;
        }

        public String getUserThirdParty() {
            return userThirdParty;
        }

        public int getUserId() {
            return userId;
        }

        public String getGroupCategory() {
            return groupCategory;
        }

        public void setGroupCategory(String groupCategory) {
            this.groupCategory = groupCategory;
        }

        public List<GroupDetailBean.MembersBean> getMembers() {
            return members;
        }

        public int getMemberTotal() {
            return memberTotal;
        }

        public int getIsMember() {
            return isMember;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Walks members in order and returns true at the first entry whose userId equals the
         * argument; a null members list returns false without scanning. Example: members with ids
         * 5 and 9, asked for 9, returns true on the second entry; asked for 7, it finishes the
         * loop and returns false.
         */
        public boolean isContainMember(long userId) {
            if (members != null) {
                for (MembersBean member : members) {
                    // Plain long equality; an int id passed in widens to long before the
                    // comparison.
                    if (member.getUserId() == userId) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}

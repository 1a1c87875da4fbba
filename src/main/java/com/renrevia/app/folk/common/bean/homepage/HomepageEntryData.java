/*
 * Holds the data for a home page: filter tags, latest items, vote links, a list of HomepageEntry
 * moments, several counters, category lists, adverts and service lists. Most fields are private
 * with getters only. communitys, the disaster fields and the three service lists are public with
 * no getters, so they are read directly. The nested types are plain holders for single list
 * elements.
 */
package com.renrevia.app.folk.common.bean.homepage;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;

import java.io.Serializable;
import java.util.List;

public class HomepageEntryData {
    private long policyModuleId;
    private List<HomepageEntryData.FilterEntry> filters;
    private List<HomepageEntryData.LatestEntry> latest;
    private List<HomepageEntryData.VotesEntry> votes;
    private List<HomepageEntryData.HomepageEntry> moments;
    /**
     * The single paging value in this class; none of the lists has an offset of its own.
     */
    private int offset;
    /**
     * Plain int counters kept independently of every list here, so none is derived from a list
     * size.
     */
    private int answerCount;
    private int policyCount;
    private int invitationCount;
    private int conflictCount;
    private List<HomepageEntryData.SuperiorCategories> superiorCategories;
    private List<HomepageEntryData.GroupCategories> groupCategories;
    private List<AdversInfo> adverts;
    private int conflictPrincipal;
    /**
     * These public fields are set and read directly; unfilled ones stay null, or 0 for
     * disasterControl.
     */
    public List<VillageEntryData.ModuleInfo> communitys;
    public int disasterControl;
    public String disasterURL;
    public List<HomepageEntryData.Services> services;
    /**
     * topCommunityServices and villageServices reuse CivilTabBean, while services uses the nested
     * Services type, so the three service lists hold different element types.
     */
    public List<CivilTabBean> topCommunityServices;
    public List<CivilTabBean> villageServices;

    public long getPolicyModuleId() {
        return policyModuleId;
    }

    public List<HomepageEntryData.FilterEntry> getFilters() {
        return filters;
    }

    public List<HomepageEntryData.LatestEntry> getLatest() {
        return latest;
    }

    public List<HomepageEntryData.VotesEntry> getVotes() {
        return votes;
    }

    public List<HomepageEntryData.HomepageEntry> getMoments() {
        return moments;
    }

    public int getOffset() {
        return offset;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getPolicyCount() {
        return policyCount;
    }

    public int getInvitationCount() {
        return invitationCount;
    }

    public int getConflictCount() {
        return conflictCount;
    }

    public List<HomepageEntryData.SuperiorCategories> getSuperiorCategories() {
        return superiorCategories;
    }

    public List<HomepageEntryData.GroupCategories> getGroupCategories() {
        return groupCategories;
    }

    public List<AdversInfo> getAdverts() {
        return adverts;
    }

    public int getConflictPrincipal() {
        return conflictPrincipal;
    }

    /**
     * A filter tag: name, numeric tagId and a category string.
     */
    public static class FilterEntry {
        private String name;
        private int tagId;
        private String category;

        public String getName() {
            return name;
        }

        public int getTagId() {
            return tagId;
        }

        public String getCategory() {
            return category;
        }

        /**
         * Returns the bare name, so anything that converts entries with toString shows the name; a
         * null name makes this return null rather than the text null.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * An id and name pair. It and SuperiorCategories are the only nested types here that implement
     * Serializable, so they can be passed where a Serializable is required.
     */
    public static class GroupCategories implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * One moment item, with generic post fields and, for surveys, surveyOptions, surveyType and
     * surveyImg. Setters exist only for likeit, likeitCount, commentCount and collected, so just
     * those values can be updated in place.
     */
    public static class HomepageEntry {
        private String category;
        private long entityId;
        /**
         * likeit and likeitCount are separate fields, so toggling a like means calling setLikeit
         * and setLikeitCount together, for example moving the count from 7 to 8; neither setter
         * changes the other.
         */
        private int likeit;
        private int likeitCount;
        private int commentCount;
        private int collected;
        private long userId;
        private String title;
        private String content;
        private String icon;
        private AttachmentData attachment;
        private String username;
        private String createdAt;
        private String groupName;
        /**
         * A long here but a String in SurveyObject, so the two cutoff values need different
         * formatting.
         */
        private long cutoffAt;
        private String tag;
        private List<HomepageEntryData.SurveyOption> surveyOptions;
        private int surveyType;
        private String surveyImg;

        public String getCategory() {
            return category;
        }

        public long getEntityId() {
            return entityId;
        }

        public int getLikeit() {
            return likeit;
        }

        public void setLikeit(int likeit) {
            this.likeit = likeit;
        }

        public int getLikeitCount() {
            return likeitCount;
        }

        public void setLikeitCount(int likeitCount) {
            this.likeitCount = likeitCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getCollected() {
            return collected;
        }

        public void setCollected(int collected) {
            this.collected = collected;
        }

        public long getUserId() {
            return userId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public AttachmentData getAttachment() {
            return attachment;
        }

        public String getUsername() {
            return username;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getGroupName() {
            return groupName;
        }

        public long getCutoffAt() {
            return cutoffAt;
        }

        public String getTag() {
            return tag;
        }

        public List<HomepageEntryData.SurveyOption> getSurveyOptions() {
            return surveyOptions;
        }

        public int getSurveyType() {
            return surveyType;
        }

        public String getSurveyImg() {
            return surveyImg;
        }
    }

    /**
     * A short latest item: id, title, category and its description text.
     */
    public static class LatestEntry {
        private String catDesc;
        private String title;
        private int id;
        private String category;

        public String getCatDesc() {
            return catDesc;
        }

        public String getTitle() {
            return title;
        }

        public int getId() {
            return id;
        }

        public String getCategory() {
            return category;
        }
    }

    /**
     * A service link with public fields only: type, name, url, and a nested params holder with its
     * own name and url; params is null when not filled.
     */
    public static class Services {
        public int type;
        public String name;
        public String url;
        public HomepageEntryData.Services.ParamsBean params;

        public static class ParamsBean {
            public String name;
            public String url;
        }
    }

    public static class SuperiorCategories implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Only the content text of a survey option, much narrower than VoteOption.
     */
    public static class SurveyOption {
        private String content;

        public String getContent() {
            return content;
        }
    }

    /**
     * An icon and url pair for the votes list.
     */
    public static class VotesEntry {
        private String icon;
        private String url;

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }
}

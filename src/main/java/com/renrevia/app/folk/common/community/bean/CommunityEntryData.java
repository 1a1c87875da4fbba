/*
 * Holds the payload for a community entry screen: its info with modules, image articles, entry
 * tabs, moment settings, latest notices, adverts and several single values. Lists start empty, so
 * a freshly constructed object has no null lists. The nested types describe parts of the payload
 * and do nothing beyond holding values and, for LatestEntry, getters and setters.
 */
package com.renrevia.app.folk.common.community.bean;

import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityEntryData implements Serializable {
    public Info info;
    public List<ArticlesBean> images = new ArrayList<>();

    public List<CivilTabBean> entries = new ArrayList<>();

    public Moment moment;

    public List<LatestEntry> notices = new ArrayList<>();

    public long noticeModuleId;

    public String homeTitle;
    public String voteUrl;

    public long surveyCategory;

    public String brief;

    public List<AdversInfo> adverts = new ArrayList<>();

    /**
     * Static nested class, so an instance can be created without an enclosing CommunityEntryData.
     */
    public static class LatestEntry {
        private int id;
        private String title;
        private String category;
        private String catDesc;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCatDesc() {
            return catDesc;
        }

        public void setCatDesc(String catDesc) {
            this.catDesc = catDesc;
        }
    }


    /**
     * Inner (non-static) class, so each instance needs an enclosing CommunityEntryData instance;
     * modules starts empty.
     */
    public class Info implements Serializable {
        public String name;
        public List<ModuleInfo> modules = new ArrayList<>();
    }

    public class ModuleInfo implements Serializable {

        public long id;
        public String name;
        /**
         * Boxed Integer, so unlike the int fields it can be null when no value is set.
         */
        public Integer messageType;

        public String pushAccount;

        public int editable;
    }

    public class Moment implements Serializable {
        public String name;
        public int publish;
        public int delete;
        public int sticky;
    }
}

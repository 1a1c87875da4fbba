/*
 * Serializable description of one civil tab: display name, icon, link, type, new-item flags and
 * nested Params.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.bean.village.VillageEntryBean;
import com.renrevia.app.folk.common.mentality.bean.Module;

import java.io.Serializable;
import java.util.List;

public class CivilTabBean implements Serializable {

    public String name;
    public String icon;
    public String url;
    public int type;
    public boolean hasNew;
    public Params params;
    public int newNum;


    public List<String> pushAccounts;

    /**
     * CivilTabAdapter reads params.messageTypes for badges and clicks, not this top-level list.
     */
    public List<Integer> messageTypes;


    /**
     * Params and ContentType are inner, non-static classes, so each instance is tied to an
     * enclosing CivilTabBean.
     */
    public class Params implements Serializable {

        public int editable;
        public int contentType;
        public int moduleId;//模块id
        public int categoryId;
        public String url;
        public int withOrgs;

        public List<ContentType> contentTypes;
        public List<Module> categories;
        public List<Integer> messageTypes;
        public List<Module> moduleIds;

        public List<VillageEntryBean.ImagesEntry> images;
        public VillageEntryBean.Param moduleLaw;

        public long category;
    }

    public class ContentType implements Serializable {

        public String name;
        public int type;


    }
}

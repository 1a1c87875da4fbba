/*
 * Serializable holder for two category lists, group and superior, each with a getter and setter.
 * Java serialization also writes the lists' elements, so it only succeeds if the HomepageEntryData
 * nested types and the list implementations are serializable too.
 */
package com.renrevia.app.folk.common.bean.superior;

import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;

import java.io.Serializable;
import java.util.List;

public class CapableEntry implements Serializable {
    private List<HomepageEntryData.GroupCategories> groupCategories;
    private List<HomepageEntryData.SuperiorCategories> superiorCategories;

    public List<HomepageEntryData.GroupCategories> getGroupCategories() {
        return groupCategories;
    }

    public void setGroupCategories(List<HomepageEntryData.GroupCategories> groupCategories) {
        this.groupCategories = groupCategories;
    }

    public List<HomepageEntryData.SuperiorCategories> getSuperiorCategories() {
        return superiorCategories;
    }

    public void setSuperiorCategories(List<HomepageEntryData.SuperiorCategories> superiorCategories) {
        this.superiorCategories = superiorCategories;
    }
}

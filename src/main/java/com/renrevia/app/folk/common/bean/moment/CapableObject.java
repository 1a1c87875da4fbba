/*
 * Holds one profile entry of the kind SuperiorListData carries in its list: name, icon, region,
 * certification fields, contact fields and a nested list of GroupItem records. Only expandable has
 * a setter, so it is the one value that code can change through this class. Every other private
 * field is read through a getter.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.io.Serializable;
import java.util.List;

public class CapableObject implements Serializable {
    private String name;
    /**
     * Each entry may carry several groups. getGroups returns this same list reference, so a caller
     * that edits the list changes this object. The result is null when no list was filled.
     */
    private List<CapableObject.GroupItem> groups;
    /**
     * Starts false and changes only through setExpandable. No other field depends on it.
     */
    private boolean expandable;
    /**
     * typeDesc, field and gap are public and have no accessors, so code reads and writes them
     * directly.
     */
    public String typeDesc;
    public String field;
    private String regionFather;
    private String brief;
    /**
     * certified and isFriend are ints rather than booleans, and they are returned unchanged.
     * Nothing here limits their values.
     */
    private int certified;
    private String certRegName;
    private String icon;
    private long id;
    private int isFriend;
    private String cellPhone;
    private String thirdParty;
    /**
     * productCount is kept as a String, not a number.
     */
    private String productCount;
    public String gap;

    public String getName() {
        return name;
    }

    public List<CapableObject.GroupItem> getGroups() {
        return groups;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public String getRegionFather() {
        return regionFather;
    }

    public String getBrief() {
        return brief;
    }

    public int getCertified() {
        return certified;
    }

    public String getCertRegName() {
        return certRegName;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getThirdParty() {
        return thirdParty;
    }

    public String getProductCount() {
        return productCount;
    }

    /**
     * A group summary attached to an entry. Ids are long, while memberTotal and recordTotal are
     * int, and every field is read-only.
     */
    public static class GroupItem implements Serializable {
        private int isMember;
        private long id;
        private String name;
        private String icon;
        private int memberTotal;
        private int recordTotal;

        public int getIsMember() {
            return isMember;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getMemberTotal() {
            return memberTotal;
        }

        public int getRecordTotal() {
            return recordTotal;
        }
    }
}

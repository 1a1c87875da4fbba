/*
 * Holds the data of a logged-in session: the user, a config block, a session id, a group id, a
 * region with its parent and county names and ids, a tourist region string and a Broker. Every
 * field except the public homeTitle is private with a getter only, so callers read this object but
 * cannot change it through methods. The nested ConfigBean, LoginUserBean and RegionBean follow the
 * same read-only pattern.
 */
package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.bean.user.Broker;

public class LoginBean {
    private LoginBean.LoginUserBean loginUser;
    private LoginBean.ConfigBean config;
    private String mm;
    public String homeTitle;
    private String sessionId;
    /**
     * groupId is a long while regionFatherId and regionCountyId are ints, so these ids are not
     * interchangeable without a cast.
     */
    private long groupId;
    private LoginBean.RegionBean region;
    /**
     * The parent and county regions are kept as flat name and id pairs beside the nested
     * RegionBean, not as RegionBean objects of their own.
     */
    private String regionFather;
    private int regionFatherId;
    private String regionCounty;
    private int regionCountyId;
    private String touristRegion;
    private Broker broker;

    public LoginBean.LoginUserBean getLoginUser() {
        return loginUser;
    }

    public LoginBean.ConfigBean getConfig() {
        return config;
    }

    public String getMm() {
        return mm;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getGroupId() {
        return groupId;
    }

    public LoginBean.RegionBean getRegion() {
        return region;
    }

    public String getRegionFather() {
        return regionFather;
    }

    public int getRegionFatherId() {
        return regionFatherId;
    }

    public String getRegionCounty() {
        return regionCounty;
    }

    public int getRegionCountyId() {
        return regionCountyId;
    }

    public String getTouristRegion() {
        return touristRegion;
    }

    public Broker getBroker() {
        return broker;
    }

    public static class ConfigBean {
        /**
         * ConfigBean's capable is an int, like the capable field of LoginUserBean; the two are
         * separate values and neither is derived from the other.
         */
        private int capable;
        private String group;
        private String notifyAccount;

        public int getCapable() {
            return capable;
        }

        public String getGroup() {
            return group;
        }

        public String getNotifyAccount() {
            return notifyAccount;
        }
    }

    public static class LoginUserBean {
        private String password;
        private String thirdParty;
        /**
         * The user id is a long, unlike the int id in ContantDetailBean.ObjectBean, so comparing
         * the two needs a widening conversion.
         */
        private long id;
        private String name;
        private String icon;
        private String position;
        /**
         * gender is a String here but an int in ContantDetailBean and FrindListBean, so comparing
         * across these beans needs a conversion.
         */
        private String gender;
        private String account;
        private String cellPhone;
        /**
         * complete, type, isLeader, capable, certified and groupsChecked are all ints rather than
         * booleans, so callers compare their values instead of testing them as true or false.
         */
        private int complete;
        private int type;
        private int isLeader;
        private int capable;
        private int certified;
        private int groupsChecked;
        private String address;

        public String getPassword() {
            return password;
        }

        public String getThirdParty() {
            return thirdParty;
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

        public String getPosition() {
            return position;
        }

        public String getGender() {
            return gender;
        }

        public String getAccount() {
            return account;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public int getComplete() {
            return complete;
        }

        public int getType() {
            return type;
        }

        public int getIsLeader() {
            return isLeader;
        }

        public int getCapable() {
            return capable;
        }

        public int getCertified() {
            return certified;
        }

        public int getGroupsChecked() {
            return groupsChecked;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class RegionBean {
        /**
         * Latitude and longitude are strings. They must be parsed, for example with
         * Double.parseDouble, before any numeric use, and that call throws on null or malformed
         * text.
         */
        private String latitude;
        private String longitude;
        /**
         * tier is an int and is not derived from the alias or coordinates.
         */
        private int tier;
        private String alias;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getTier() {
            return tier;
        }

        public String getAlias() {
            return alias;
        }
    }
}

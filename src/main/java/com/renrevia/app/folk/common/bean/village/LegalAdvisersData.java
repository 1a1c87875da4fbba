/*
 * One page of legal adviser entries, together with the int offset returned with it. Each entry
 * holds a user id, a cell phone, a thirdParty string, a name, a brief and an icon, all read-only.
 */
package com.renrevia.app.folk.common.bean.village;

import java.util.List;

public class LegalAdvisersData {
    private List<LegalAdvisersData.LegalAdviser> list;
    private int offset;

    public List<LegalAdvisersData.LegalAdviser> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public static class LegalAdviser {
        /**
         * userId is a long, so ids beyond the int range are kept intact.
         */
        private long userId;
        private String cellPhone;
        private String thirdParty;
        private String name;
        private String brief;
        private String icon;

        public long getUserId() {
            return userId;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public String getThirdParty() {
            return thirdParty;
        }

        public String getName() {
            return name;
        }

        public String getBrief() {
            return brief;
        }

        public String getIcon() {
            return icon;
        }
    }
}

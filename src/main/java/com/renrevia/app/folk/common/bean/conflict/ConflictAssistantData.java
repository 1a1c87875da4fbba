/*
 * Holds a page of conflict assistants with an int offset. Each ListBean has int solver ids, a vice
 * value, relation description strings and a userMap list.
 */
package com.renrevia.app.folk.common.bean.conflict;

import java.util.List;

public class ConflictAssistantData {
    private List<ConflictAssistantData.ListBean> list;
    private int offset;

    public List<ConflictAssistantData.ListBean> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public static class ListBean {
        private int vice;
        private int majorSolverId;
        private int viceSolverId;
        private List<String> relationDescList;
        private List<ConflictAssistantData.ListBean.UserMapBean> userMap;

        public int getVice() {
            return vice;
        }

        public int getMajorSolverId() {
            return majorSolverId;
        }

        public int getViceSolverId() {
            return viceSolverId;
        }

        public List<String> getRelationDescList() {
            return relationDescList;
        }

        public List<ConflictAssistantData.ListBean.UserMapBean> getUserMap() {
            return userMap;
        }

        /**
         * Adds nothing to ConflictBean.UserMapBean; it inherits the userId, title, userIcon and
         * userName getters, so changes there change this type too.
         */
        public static class UserMapBean extends ConflictBean.UserMapBean {
        }
    }
}

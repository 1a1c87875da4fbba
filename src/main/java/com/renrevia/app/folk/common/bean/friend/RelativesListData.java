/*
 * Wraps a list of RelativesListBean entries, each pairing a long id with a target name and a
 * target phone string. No offset is kept, and nothing has a setter.
 */
package com.renrevia.app.folk.common.bean.friend;

import java.util.List;

public class RelativesListData {
    private List<RelativesListData.RelativesListBean> list;

    public List<RelativesListData.RelativesListBean> getList() {
        return list;
    }

    public static class RelativesListBean {
        private long id;
        private String targetName;
        private String targetPhone;

        public long getId() {
            return id;
        }

        public String getTargetName() {
            return targetName;
        }

        public String getTargetPhone() {
            return targetPhone;
        }
    }
}

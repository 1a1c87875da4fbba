/*
 * One page of group questions: an offset, a list of QuestionBean, a ts string and a public
 * isWorkbenMember flag. The file also declares the url-only QuestionAttachment type used by
 * GroupEventObject's audio list.
 */
package com.renrevia.app.folk.common.bean.group.question;

import java.io.Serializable;
import java.util.List;

public class QuestionList {
    private int offset;
    private List<QuestionBean> list;
    private String ts;
    public int isWorkbenMember;

    public int getOffset() {
        return offset;
    }

    public List<QuestionBean> getList() {
        return list;
    }

    public String getTs() {
        return ts;
    }

    public static class QuestionAttachment implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

/*
 * Builds an answer to send: a question id, the chosen options and free text, each written through
 * a setter with no getter. OptionsBean takes its id in the constructor and has no other members,
 * so each option's id is fixed once the option is built.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

public class SubmitQuestionBean {
    private int id;
    private List<SubmitQuestionBean.OptionsBean> options;
    private String otherContent;

    public void setId(int id) {
        this.id = id;
    }

    public void setOptions(List<SubmitQuestionBean.OptionsBean> options) {
        this.options = options;
    }

    public void setOtherContent(String otherContent) {
        this.otherContent = otherContent;
    }

    public static class OptionsBean {
        private int id;

        public OptionsBean(int id) {
            this.id = id;
        }
    }
}

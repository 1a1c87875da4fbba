/*
 * Holds one survey question as a ListBean, with its choices as nested OptionsBean items and a
 * free-text "other" answer. Only content, the OptionsBean isChecked flag and the public fields
 * otherIsCheck and otherTip can be reassigned through this class. Every other field keeps its
 * default of null, 0 or false unless something outside these methods assigns it.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

public class SurveyQuestionBean {
    public static class ListBean {
        private int type;
        private String content;
        private List<SurveyQuestionBean.ListBean.OptionsBean> options;
        private int other;
        /**
         * Public with no accessor, so callers read and write it directly.
         */
        public boolean otherIsCheck;
        private String img;
        private String title;
        public String otherTip;
        private int id;
        private String otherContent;

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Returns the stored list itself, not a copy, so changes through it change this question;
         * it is null until options is assigned.
         */
        public List<SurveyQuestionBean.ListBean.OptionsBean> getOptions() {
            return options;
        }

        public int getOther() {
            return other;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public int getId() {
            return id;
        }

        public String getOtherContent() {
            return otherContent;
        }

        public static class OptionsBean {
            private int checked;
            private String content;
            private int id;
            private boolean isChecked;

            public int getChecked() {
                return checked;
            }

            public boolean isChecked() {
                return isChecked;
            }

            /**
             * Writes only the boolean isChecked; the int checked, which getChecked reads, is left
             * as it was.
             */
            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            public String getContent() {
                return content;
            }

            public int getId() {
                return id;
            }
        }
    }
}

/*
 * Collects five Tip entries, for notice, polls, system, group and vote, plus a friendApply count.
 * Each Tip carries text, a url, a visible flag, a count and a createdAt timestamp.
 */
package com.renrevia.app.folk.common.bean.interact;

public class InteractData {
    private InteractData.Tip noticeTip;
    private InteractData.Tip pollsTip;
    private InteractData.Tip sysTip;
    private InteractData.Tip groupTip;
    private InteractData.Tip voteTip;
    private int friendApply;

    public InteractData.Tip getNoticeTip() {
        return noticeTip;
    }

    public InteractData.Tip getPollsTip() {
        return pollsTip;
    }

    public InteractData.Tip getSysTip() {
        return sysTip;
    }

    public InteractData.Tip getGroupTip() {
        return groupTip;
    }

    public InteractData.Tip getVoteTip() {
        return voteTip;
    }

    public int getFriendApply() {
        return friendApply;
    }

    /**
     * Shared shape for every tip field. It has getters only, except setTip, so the text can be
     * replaced after loading while url, count and visibility stay fixed; MessageOptionItem also
     * holds one of these.
     */
    public static class Tip {
        private String tip;
        private String url;
        private int visible;
        private int count;
        private long createdAt;

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getUrl() {
            return url;
        }

        public int getVisible() {
            return visible;
        }

        public int getCount() {
            return count;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }
}

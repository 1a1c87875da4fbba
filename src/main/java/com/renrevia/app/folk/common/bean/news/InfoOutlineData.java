/*
 * Groups an Info record, a BonusExchange record and a public int canReply as a plain holder with
 * no logic beyond getters and setters. Info carries a long id, a text string and four int fields,
 * and BonusExchange carries two ints and a tip string. Both nested classes are static, so each can
 * be built on its own without an outer instance. Of the three classes, only BonusExchange
 * implements Serializable.
 */
package com.renrevia.app.folk.common.bean.news;

import java.io.Serializable;

public class InfoOutlineData {

    /**
     * Both references start null and stay so until set; the getters hand back the stored object
     * itself, so changes made through it show here too.
     */
    private Info info;
    private BonusExchange bonusExchange;
    
    /**
     * Read and written directly as a field, with no accessor; it is 0 until assigned.
     */
    public int canReply;
    
    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public BonusExchange getBonusExchange() {
        return bonusExchange;
    }

    public void setBonusExchange(BonusExchange bonusExchange) {
        this.bonusExchange = bonusExchange;
    }

    public static class BonusExchange implements Serializable {
        private int change;
        private int balance;
        private String tip;

        public int getChange() {
            return change;
        }
        public void setChange(int change) {
            this.change = change;
        }
        public int getBalance() {
            return balance;
        }
        public void setBalance(int balance) {
            this.balance = balance;
        }
        public String getTip() {
            return tip;
        }
        public void setTip(String tip) {
            this.tip = tip;
        }
    }

    public static class Info {
        
        private int likeit;//是否点赞了
        private long id;//信息id
        private int likeitCount;//点赞人数
        private String plainContent;//信息内容
        private int collected;//是否收藏
        /**
         * Has no comment and no checks, so any int is accepted and stored as given.
         */
        private int status;

        public int getLikeit() {
            return likeit;
        }

        public void setLikeit(int likeit) {
            this.likeit = likeit;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getLikeitCount() {
            return likeitCount;
        }

        public void setLikeitCount(int likeitCount) {
            this.likeitCount = likeitCount;
        }

        public String getPlainContent() {
            return plainContent;
        }

        public void setPlainContent(String plainContent) {
            this.plainContent = plainContent;
        }

        public int getCollected() {
            return collected;
        }

        public void setCollected(int collected) {
            this.collected = collected;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }
}

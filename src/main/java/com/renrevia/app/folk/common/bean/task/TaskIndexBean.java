/*
 * Groups task summaries into three lists, all typed as the nested PrivateTaskBean, which in turn
 * holds a nested FunctionsBean of integer fields. Nothing here is Parcelable and there is no logic
 * beyond getters and setters. The objects are filled through setters or by code that sets fields
 * directly, and the outer lists stay null until set. isLastOne is the only field with an explicit
 * initial value.
 */
package com.renrevia.app.folk.common.bean.task;

import java.util.List;

public class TaskIndexBean {

    /**
     * The getters return these list references without copying, so changes a caller makes to a
     * returned list show up in the bean.
     */
    private List<PrivateTaskBean> rectifyTask;
    private List<PrivateTaskBean> privateTask;
    private List<PrivateTaskBean> publicTask;

    public List<PrivateTaskBean> getRectifyTask() {
        return rectifyTask;
    }

    public void setRectifyTask(List<PrivateTaskBean> rectifyTask) {
        this.rectifyTask = rectifyTask;
    }

    public List<PrivateTaskBean> getPrivateTask() {
        return privateTask;
    }

    public void setPrivateTask(List<PrivateTaskBean> privateTask) {
        this.privateTask = privateTask;
    }

    public List<PrivateTaskBean> getPublicTask() {
        return publicTask;
    }

    public void setPublicTask(List<PrivateTaskBean> publicTask) {
        this.publicTask = publicTask;
    }

    /**
     * Shared element type for all three lists. It has no equals or hashCode, so two instances
     * compare by identity.
     */
    public static class PrivateTaskBean {

        /**
         * isLastOne is declared below its accessors and starts as false. It stays false unless
         * setLastOne is called, since no other code here touches it.
         */
        public boolean isLastOne() {
            return isLastOne;
        }

        public void setLastOne(boolean lastOne) {
            isLastOne = lastOne;
        }

        private boolean isLastOne = false;

        /**
         * Counts and codes are plain ints that stay 0 when never set, so a 0 cannot be told apart
         * from a missing value.
         */
        private int newClue;
        private String region;
        private String createdAt;
        private int newReply;
        private int bonus;
        private int status;
        private int type;
        /**
         * id is a long, unlike the int fields around it; narrowing it to int would drop its high
         * 32 bits.
         */
        private long id;
        private String brief;
        private String title;
        private int scope;
        /**
         * Null until set, so a caller chaining getFunctions().getPatrol() or similar needs a null
         * check first.
         */
        private FunctionsBean functions;
        private String number;

        public int getNewClue() {
            return newClue;
        }

        public void setNewClue(int newClue) {
            this.newClue = newClue;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public int getNewReply() {
            return newReply;
        }

        public void setNewReply(int newReply) {
            this.newReply = newReply;
        }

        public int getBonus() {
            return bonus;
        }

        public void setBonus(int bonus) {
            this.bonus = bonus;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getScope() {
            return scope;
        }

        public void setScope(int scope) {
            this.scope = scope;
        }

        public FunctionsBean getFunctions() {
            return functions;
        }

        public void setFunctions(FunctionsBean functions) {
            this.functions = functions;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        /**
         * Five int fields with plain accessors; like the outer fields, they read 0 until set.
         */
        public static class FunctionsBean {

            private int patrol;
            private int call;
            private int loc;
            private int clue;
            private int react;

            public int getPatrol() {
                return patrol;
            }

            public void setPatrol(int patrol) {
                this.patrol = patrol;
            }

            public int getCall() {
                return call;
            }

            public void setCall(int call) {
                this.call = call;
            }

            public int getLoc() {
                return loc;
            }

            public void setLoc(int loc) {
                this.loc = loc;
            }

            public int getClue() {
                return clue;
            }

            public void setClue(int clue) {
                this.clue = clue;
            }

            public int getReact() {
                return react;
            }

            public void setReact(int react) {
                this.react = react;
            }
        }
    }
}

/*
 * Models the full detail of one question: its author and content, int permission flags, counters,
 * comments, and two nested trees. The first tree is ReplyBean with ChildrenBean sub-replies; the
 * second is TracesBean with an ExtraBean of targets and users. QuestionObjectDetail wraps one
 * instance. QuestionReplyListData and TraceListData carry pages of the same ReplyBean and
 * TracesBean types, so entries from a later page share the type of those held here. Only the
 * nested ReplyBean and ChildrenBean expose setters, for changing reply state in place.
 */
package com.renrevia.app.folk.common.bean.group.question;

import com.renrevia.app.folk.common.bean.CommentsBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;

import java.io.Serializable;
import java.util.List;

public class QuestionBeanDetail implements Serializable {
    /**
     * The question id is an int, while userId and ReplyBean ids are long; passing it where a long
     * is expected widens it silently, but the reverse needs a cast.
     */
    private int id;
    /**
     * A numeric timestamp here, whereas ReplyBean and QuestionBean keep createdAt as a String, so
     * each needs its own formatting path.
     */
    private long createdAt;
    private int category;
    private long userId;
    private String icon;
    private String username;
    /**
     * Replies can sit in two separate fields: this one, read through getReply, and the public
     * replies field below. Nothing here copies one into the other, so code must read whichever
     * field was filled.
     */
    private List<QuestionBeanDetail.ReplyBean> reply;
    private String content;
    private int anonymous;
    private int assignable;
    private int assigned;
    private int replyable;
    public int assignedCount;
    /**
     * Paging positions for the reply and trace lists; QuestionReplyListData and TraceListData hold
     * the matching element types together with their own offset field.
     */
    private int replyOffset;
    private int tracesOffset;
    private List<CommentsBean> comments;
    private AttachmentData attachment;
    public List<QuestionBeanDetail.ReplyBean> replies;
    private List<QuestionBeanDetail.TracesBean> traces;
    /**
     * This block of public fields has no getters or setters; they are read and assigned directly.
     */
    public String postUserIcon;
    public String postUserName;
    public int commentPermit;
    public String contactName;
    public String contactNumber;
    public String targetName;
    public String targetAddr;
    public String targetRegionName;
    /**
     * Stored separately from the reply lists, so it can differ from their size; commentTotal
     * likewise sits apart from comments.
     */
    private int replyTotal;
    public int commentTotal;
    private int resolved;
    public String contentTypeDesc;
    private int priority;
    public int publishCategory;

    public int getId() {
        return id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getCategory() {
        return category;
    }

    public long getUserId() {
        return userId;
    }

    public String getIcon() {
        return icon;
    }

    public String getUsername() {
        return username;
    }

    public List<QuestionBeanDetail.ReplyBean> getReply() {
        return reply;
    }

    public String getContent() {
        return content;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public int getAssignable() {
        return assignable;
    }

    public int getAssigned() {
        return assigned;
    }

    public int getReplyable() {
        return replyable;
    }

    public int getReplyOffset() {
        return replyOffset;
    }

    public int getTracesOffset() {
        return tracesOffset;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public List<QuestionBeanDetail.TracesBean> getTraces() {
        return traces;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public int getResolved() {
        return resolved;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * One top-level reply with its sub-replies in children. Its setters let the sub-reply list,
     * counts and the like, adopted and delete flags be changed in place after the object is
     * filled.
     */
    public static class ReplyBean implements Serializable {
        private String content;
        private String postUserName;
        private AttachmentData attachment;
        private String postUserIcon;
        private String createdAt;
        private long id;
        private List<QuestionBeanDetail.ReplyBean.ChildrenBean> children;
        /**
         * childTotal is independent of children.size(): a reply holding two loaded children may
         * report eight, and replacing children through setChildren does not update it.
         */
        private int childTotal;
        private boolean canDelete;
        private long postUserId;
        /**
         * liked and likedTotal are separate fields, so marking a reply liked takes two calls,
         * setLiked with the new flag and setLikedTotal(4) when the total was 3; neither setter
         * adjusts the other.
         */
        private int liked;
        private int likedTotal;
        private int adopted;

        public String getContent() {
            return content;
        }

        public String getPostUserName() {
            return postUserName;
        }

        public AttachmentData getAttachment() {
            return attachment;
        }

        public String getPostUserIcon() {
            return postUserIcon;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public long getId() {
            return id;
        }

        public List<QuestionBeanDetail.ReplyBean.ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<QuestionBeanDetail.ReplyBean.ChildrenBean> children) {
            this.children = children;
        }

        public int getChildTotal() {
            return childTotal;
        }

        public void setChildTotal(int childTotal) {
            this.childTotal = childTotal;
        }

        public boolean isCanDelete() {
            return canDelete;
        }

        public void setCanDelete(boolean canDelete) {
            this.canDelete = canDelete;
        }

        public long getPostUserId() {
            return postUserId;
        }

        public int getLiked() {
            return liked;
        }

        public void setLiked(int liked) {
            this.liked = liked;
        }

        public int getLikedTotal() {
            return likedTotal;
        }

        public void setLikedTotal(int likedTotal) {
            this.likedTotal = likedTotal;
        }

        public int getAdopted() {
            return adopted;
        }

        public void setAdopted(int adopted) {
            this.adopted = adopted;
        }

        /**
         * A sub-reply that holds its own id plus rootId and questionId; only canDelete can be
         * changed after loading.
         */
        public static class ChildrenBean implements Serializable {
            private String postUserName;
            private String receiveUserName;
            private String content;
            private boolean canDelete;
            private long postUserId;
            private long id;
            private long rootId;
            private long questionId;
            private String postUserIcon;

            public String getPostUserName() {
                return postUserName;
            }

            public String getReceiveUserName() {
                return receiveUserName;
            }

            public String getContent() {
                return content;
            }

            public boolean isCanDelete() {
                return canDelete;
            }

            public void setCanDelete(boolean canDelete) {
                this.canDelete = canDelete;
            }

            public long getPostUserId() {
                return postUserId;
            }

            public long getId() {
                return id;
            }

            public long getRootId() {
                return rootId;
            }

            public long getQuestionId() {
                return questionId;
            }

            public String getPostUserIcon() {
                return postUserIcon;
            }
        }
    }

    /**
     * One entry in the trace list. Its id is a public String, unlike the numeric ids elsewhere
     * here, and createdAt is a numeric timestamp. extra nests three more levels: ExtraBean,
     * TargetsBean and UsersBean.
     */
    public static class TracesBean implements Serializable {
        private QuestionBeanDetail.TracesBean.ExtraBean extra;
        public String id;
        private String name;
        private String content;
        private String action;
        private int type;
        private long userId;
        private AttachmentData attachment;
        private long createdAt;

        public QuestionBeanDetail.TracesBean.ExtraBean getExtra() {
            return extra;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getAction() {
            return action;
        }

        public int getType() {
            return type;
        }

        public long getUserId() {
            return userId;
        }

        public AttachmentData getAttachment() {
            return attachment;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        /**
         * Holds stars as a String, a list of targets and two public fields read directly. Reaching
         * a user name takes getTargets, then getUsers, then getName, and each list is null if it
         * was never filled.
         */
        public static class ExtraBean implements Serializable {
            public String assignRecordId;
            private String stars;
            private List<QuestionBeanDetail.TracesBean.ExtraBean.TargetsBean> targets;
            public int revocationAllowed;

            public String getStars() {
                return stars;
            }

            public List<QuestionBeanDetail.TracesBean.ExtraBean.TargetsBean> getTargets() {
                return targets;
            }

            /**
             * Groups users under a region name.
             */
            public static class TargetsBean implements Serializable {
                private String region;
                private List<QuestionBeanDetail.TracesBean.ExtraBean.TargetsBean.UsersBean> users;

                public String getRegion() {
                    return region;
                }

                public List<QuestionBeanDetail.TracesBean.ExtraBean.TargetsBean.UsersBean> getUsers() {
                    return users;
                }

                public static class UsersBean implements Serializable {
                    private String name;

                    public String getName() {
                        return name;
                    }
                }
            }
        }
    }
}

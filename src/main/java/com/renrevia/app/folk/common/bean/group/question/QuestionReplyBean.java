/*
 * One reply in a QuestionBean's reply list, with author, content, attachment, like and adopted
 * counters and an anonymous flag; only loginUserId can be set after loading.
 */
package com.renrevia.app.folk.common.bean.group.question;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

import java.io.Serializable;

public class QuestionReplyBean implements Serializable {
    /**
     * loginUserId and postUserId are int while id is long. Comparing either one with a long user
     * id elsewhere, such as QuestionBean.userId, widens the int, and values past the int range
     * cannot be held here.
     */
    private int loginUserId;
    private int postUserId;
    private String postUserName;
    private String content;
    private String createdAt;
    private String postUserIcon;
    private AttachmentData attachment;
    private int liked;
    private int likedTotal;
    private int adopted;
    private int anonymous;
    private long id;

    public int getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(int loginUserId) {
        this.loginUserId = loginUserId;
    }

    public int getPostUserId() {
        return postUserId;
    }

    public String getPostUserName() {
        return postUserName;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPostUserIcon() {
        return postUserIcon;
    }

    public AttachmentData getAttachment() {
        return attachment;
    }

    public int getLiked() {
        return liked;
    }

    public int getLikedTotal() {
        return likedTotal;
    }

    public int getAdopted() {
        return adopted;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public long getId() {
        return id;
    }
}

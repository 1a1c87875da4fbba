/*
 * One message in a MessageResponseBean page: id, type, title, time, read flag, an entityId and an
 * entityDel int beside it. Only status has a setter.
 */
package com.renrevia.app.folk.common.bean.message;

public class MessageBean {
    private long entityId;
    private int entityDel;
    private int type;
    private long id;
    private int status;
    private String title;
    private String createdAt;
    private boolean readed;

    public long getEntityId() {
        return entityId;
    }

    public int getEntityDel() {
        return entityDel;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public boolean isReaded() {
        return readed;
    }
}

/*
 * Mutable holder of a long id, an int status, a statusDes string and a refresh flag, each with a
 * getter and a setter. A new instance starts with 0, 0, null and false until its setters are
 * called.
 */
package com.renrevia.app.folk.common.bean.eventBus;

public class DataBeanConflictChanged {
    private long id;
    private int status;
    private String statusDes;
    private boolean refresh;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

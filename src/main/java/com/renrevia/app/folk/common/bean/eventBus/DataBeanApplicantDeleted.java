/*
 * Holds one long userID, set in the constructor and never changed afterward.
 */
package com.renrevia.app.folk.common.bean.eventBus;

public class DataBeanApplicantDeleted {
    private long userID;

    public DataBeanApplicantDeleted(long userID) {
        this.userID = userID;
    }

    public long getUserID() {
        return userID;
    }
}

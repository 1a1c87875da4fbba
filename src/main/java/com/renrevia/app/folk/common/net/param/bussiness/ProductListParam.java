/*
 * Adds a user id to the session and offset that the constructor passes to OffsetParam; userId
 * reads 0 until setUserId assigns it.
 */
package com.renrevia.app.folk.common.net.param.bussiness;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class ProductListParam extends OffsetParam {

    long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public ProductListParam(String session, int offset) {
        super(session, offset);
    }
}

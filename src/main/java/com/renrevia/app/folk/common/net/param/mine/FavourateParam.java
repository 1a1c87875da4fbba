/*
 * Pairs a category string with the session and offset given to OffsetParam; the category is null
 * until setCategory assigns one.
 */
package com.renrevia.app.folk.common.net.param.mine;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class FavourateParam  extends OffsetParam{

    private String category;

    public FavourateParam(String session, int offset) {
        super(session, offset);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}

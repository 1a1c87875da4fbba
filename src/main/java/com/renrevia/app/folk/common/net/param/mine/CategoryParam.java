/*
 * Adds a category string to the session and offset forwarded to OffsetParam; it stays null until
 * setCategory is called.
 */
package com.renrevia.app.folk.common.net.param.mine;

import com.renrevia.app.folk.common.net.param.OffsetParam;

public class CategoryParam extends OffsetParam {

    private String category;

    public CategoryParam(String session, int offset) {
        super(session, offset);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}

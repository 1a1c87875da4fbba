/*
 * Gathers group-list filter values on top of the session passed to SessionParam: category and
 * community ids, scope, a ts string, offset, keyword, superior, ordering and region. Each field
 * starts at its Java default, 0 or null, and the class does no checking of the values it stores.
 */
package com.renrevia.app.folk.common.net.param.group;

import com.renrevia.app.folk.common.net.param.SessionParam;

public class GroupListIndexParam extends SessionParam {
    /**
     * category and communityId are public with no accessors, so callers read and write them
     * directly.
     */
    public long category;
    public long communityId;
    private int categoryId;

    private int scope;

    /**
     * ts is public but also has getTs and setTs, so both paths reach the same field.
     */
    public String ts;
    private int offset;

    private String keyword;
    private int superior;
    private int orderby;
    private int regionId;

    public GroupListIndexParam(String session) {
        super(session);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSuperior() {
        return superior;
    }

    public void setSuperior(int superior) {
        this.superior = superior;
    }

    public int getOrderby() {
        return orderby;
    }

    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }
}

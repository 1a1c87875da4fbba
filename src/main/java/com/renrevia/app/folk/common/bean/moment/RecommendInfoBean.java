/*
 * Read-only pair of an int total and a String code. Neither has a setter.
 */
package com.renrevia.app.folk.common.bean.moment;

public class RecommendInfoBean {
    private int total;
    private String code;

    public int getTotal() {
        return total;
    }

    public String getCode() {
        return code;
    }
}

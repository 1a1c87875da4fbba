/*
 * Wraps a single int count, num, read through getNum.
 */
package com.renrevia.app.folk.common.bean.message;

public class MessageUnreadBean {
    private int num;

    public int getNum() {
        return num;
    }
}

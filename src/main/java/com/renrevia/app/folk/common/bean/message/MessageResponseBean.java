/*
 * One page of MessageBean items with the offset that accompanies it.
 */
package com.renrevia.app.folk.common.bean.message;

import java.util.List;

public class MessageResponseBean {
    private int offset;
    private List<MessageBean> list;

    public int getOffset() {
        return offset;
    }

    public List<MessageBean> getList() {
        return list;
    }
}

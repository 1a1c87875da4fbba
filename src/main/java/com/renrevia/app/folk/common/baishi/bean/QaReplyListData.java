/*
 * A page of reply QaBeans with an offset and a long descendantTotal.
 */
package com.renrevia.app.folk.common.baishi.bean;

import java.util.List;

public class QaReplyListData {
    public int offset;
    public List<QaBean> list;
    public long descendantTotal;
}

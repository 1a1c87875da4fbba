/*
 * One page of QaBean items, with an integer offset.
 */
package com.renrevia.app.folk.common.baishi.bean;

import java.util.List;

public class QaListData {
    public int offset;
    public List<QaBean> list;
}

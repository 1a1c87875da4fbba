/*
 * One page of assignment records together with a paging offset.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.util.List;

public class AssignRecordData {
    public List<AssignRecordBean> list;
    public int offset;
}

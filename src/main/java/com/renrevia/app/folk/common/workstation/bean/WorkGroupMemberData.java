/*
 * One page of MemberBean entries in an ArrayList, with a paging offset.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.util.ArrayList;

public class WorkGroupMemberData {
    public int offset;
    public ArrayList<MemberBean> list;
}

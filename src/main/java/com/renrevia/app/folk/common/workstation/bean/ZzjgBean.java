/*
 * Serializable tree node: each node holds its parent id, a children list, a level, view flags and
 * two member counts.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 组织机构
 *
 */
public class ZzjgBean implements Serializable {

    public int id = 0; // 编辑时候会传入
    public String name;
    public String code; // "devId" 机构的唯一标识
    public int parentId = 0;
    /**
     * Starts empty rather than null, so children can be appended directly.
     */
    public ArrayList<ZzjgBean> children = new ArrayList<>();
    public int level = 0;
    /**
     * Display flags default to shown with children shown, no children and not selected; callers
     * change them as the tree is built or edited.
     */
    public boolean isShow = true;
    public boolean isShowChild = true;
    public boolean hasChild = false;
    public boolean isSelected = false; // 编辑时候会传入

    //工作组成员数量
    public int gMember;
    public int cMember;

}

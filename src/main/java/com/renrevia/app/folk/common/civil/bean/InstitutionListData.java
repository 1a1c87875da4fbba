/*
 * One page of institutions with the offset used for paging. The list starts empty rather than
 * null.
 */
package com.renrevia.app.folk.common.civil.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InstitutionListData implements Serializable {

    public int offset;
    public List<CivilDepartmentBean> list = new ArrayList<>();
}

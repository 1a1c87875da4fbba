/*
 * Plain data holder: a name and a list of CivilTabBean entries, in public fields.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.civil.bean.CivilTabBean;

import java.util.List;

public class BoardEntryBean {
    public String name;
    public List<CivilTabBean> entries;
}

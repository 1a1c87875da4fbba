/*
 * Payload of CivilEntryResult holding tab entries, modules and adverts. Each list starts empty, so
 * an unpopulated instance yields empty lists rather than null.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.mentality.bean.Module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CivilEntryData implements Serializable {
    public List<CivilTabBean> entries = new ArrayList<>();
    public List<Module> modules = new ArrayList<>();
    //公民广告
    public List<AdversInfo> adverts = new ArrayList<>();
}

/*
 * Payload of CivilInstitutionResult: one department in obj plus its modules list. The modules list
 * starts empty, while obj starts null.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.mentality.bean.Module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CivilInstitutionData implements Serializable {

    public List<Module> modules = new ArrayList<>();
    public CivilDepartmentBean obj;
}

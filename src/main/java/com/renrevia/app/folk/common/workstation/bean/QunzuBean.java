/*
 * Serializable id, name and icon, so it can travel in an Intent or Bundle.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.io.Serializable;

public class QunzuBean implements Serializable {
    public int id;
    public String name;
    public String icon;
}

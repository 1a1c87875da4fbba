/*
 * Module list entry with an id, display name, icon and an int messageType code.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;

public class Module implements Serializable {
    public int id;
    public String name;
    public String icon;
    public int messageType;

}

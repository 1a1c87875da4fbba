/*
 * Describes one selectable option: an id (0 by default), a name and a selected flag.
 */
package com.renrevia.app.folk.common.community.bean;

import java.io.Serializable;

public class ChooseBean implements Serializable {
    public long id = 0;

    public String name;
    public boolean selected;
}

/*
 * One main-menu entry; EpcMainAdapter shows its icon and title.
 */
package com.renrevia.app.folk.common.epc.bean;

import java.io.Serializable;

public class EpcMainBean implements Serializable {
    public String icon;
    public int id;
    public String title;
    public int type;
}

/*
 * Tag entry with an id, a name and a boolean select flag.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;

public class MentalityTagBean implements Serializable {
    public int id;
    public String name;
    public boolean select;

}

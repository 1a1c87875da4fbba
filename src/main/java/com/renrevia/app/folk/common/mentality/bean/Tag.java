/*
 * Tag with id, name and select flag, used in person profiles and the entry payload's tag list.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;

public class Tag implements Serializable {
    public int id;
    public String name;
    public boolean select;

}

/*
 * Holds one contact entry with a name, an initial letter, a long id and several short-named string
 * and int fields. Only name and initialLetter have setters, so those two are the only fields
 * callers can change through methods.
 */
package com.renrevia.app.folk.common.bean;

public class ContactListBeanDetail {
    private String name;
    private String ac;
    private String dc;
    private String initialLetter;
    private String ic;
    private int ss;
    private int fs;
    private long id;

    public String getName() {
        return name;
    }

    /**
     * One of two mutators. The other fields have no setters and keep Java defaults (null or 0)
     * unless they are set from outside this class.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getAc() {
        return ac;
    }

    public String getDc() {
        return dc;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    public String getIc() {
        return ic;
    }

    public int getSs() {
        return ss;
    }

    public int getFs() {
        return fs;
    }

    public long getId() {
        return id;
    }
}

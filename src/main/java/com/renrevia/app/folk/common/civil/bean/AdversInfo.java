/*
 * Serializable holder for one item's image, integer type, content and name, so it can travel in an
 * Intent or Bundle. The fields are public as well as exposed through getters, and img has no
 * setter.
 */
package com.renrevia.app.folk.common.civil.bean;

import java.io.Serializable;

public class AdversInfo implements Serializable {
    public String img;
    public int type;
    public String content;
    public String name;

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Holds a categoryDesc and a selected flag behind getters only. No setter or constructor argument
 * assigns them, so they read as null and false unless filled by means outside this class.
 */
package com.renrevia.app.folk.common.net.param.moment;

public class MomentListParam {
    private String categoryDesc;
    private boolean selected;

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public boolean isSelected() {
        return selected;
    }
}

/*
 * Holds one int type, which is exposed through a getter only.
 */
package com.renrevia.app.folk.common.bean.eventBus;

public class DataBean_lib_common_019 {
    private int type;

    public int getType() {
        return type;
    }
}

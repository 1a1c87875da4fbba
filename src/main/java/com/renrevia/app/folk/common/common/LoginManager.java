/*
 * Holds a LoginUserPrefs_ reference that the caller supplies through setPerfs.
 */
package com.renrevia.app.folk.common.common;

import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

public class LoginManager {


    private LoginUserPrefs_ mPerfs;

    public void setPerfs(LoginUserPrefs_ perfs) {
        mPerfs = perfs;
    }

    public void save() {
    }
}

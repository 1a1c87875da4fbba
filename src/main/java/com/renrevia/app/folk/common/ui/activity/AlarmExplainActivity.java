/*
 * Sets the screen title from the functional specifications string resource.
 */
package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;

public class AlarmExplainActivity extends BaseActivity {

    void initView() {
        setTitleText(R.string.functional_specifications);
    }
}

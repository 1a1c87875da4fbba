/*
 * Screen that, when created, inflates the activity_change_way layout and then sets its title text;
 * it holds no other state.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;

import com.renrevia.app.folk.common.R;

/**
 * 兑换方法
 */
public class ChangeWayActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the title, since setTitleText works on the inflated views.
        setContentView(R.layout.activity_change_way);
        setTitleText("兑换方法");
    }
}

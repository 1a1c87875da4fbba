/*
 * Shows a screen that sets its title and hosts an AlarmFragment in its content container.
 */
package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.AlarmFragment;
import com.renrevia.app.folk.common.ui.fragment.AlarmFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 直播地图界面
 */
@EActivity(R.layout.activity_livemap)
public class LiveMapActivity extends BaseActivity {
    @AfterViews
    void initViews() {
        setTitleText(R.string.sharp_video);
        // After the activity is recreated, the fragment manager restores the earlier fragment into
        // the container, so it is reused instead of adding a second one on top.
        if (getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof AlarmFragment) {
            mFragment = (AlarmFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        } else {
            mFragment = AlarmFragment_.builder().build();
            getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, mFragment).commit();
        }
    }
    AlarmFragment mFragment;
}

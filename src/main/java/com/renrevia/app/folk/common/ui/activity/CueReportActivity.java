/*
 * Shows the activity_cue_report layout and, once its views are bound, sets the screen title to
 * 线索上报.
 */
package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 线索上报
 */
@EActivity(R.layout.activity_cue_report)
public class CueReportActivity extends BaseActivity {

    @AfterViews
    void onInit() {
        setTitleText("线索上报");
    }
}

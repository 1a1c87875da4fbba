/*
 * Detail screen that receives a task id extra and, once its views exist, sets its title.
 */
package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 整改详情
 */
@EActivity(R.layout.activity_modify_detail)
public class ModifyDetailActivity extends BaseActivity {

    /**
     * Stays 0 when launched without the extra.
     */
    @Extra
    long taskId;

    @AfterViews
    void onInit() {
        setTitleText("整改详情");
    }
}

package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;


/**
 * 组织架构
 */
@EActivity(R.layout.activity_division)
public class DivisionActivity extends BaseActivity {

    @AfterViews
    void onInit() {
        setTitleText("组织架构");
    }
}

package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 激活账号说明
 */
@EActivity(R.layout.activity_activate_account)
public class ActivateAccountActivity extends BaseActivity {

    @AfterViews
    void onInit() {
        setTitleText("激活账号");
    }
}

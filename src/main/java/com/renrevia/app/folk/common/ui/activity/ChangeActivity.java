/*
 * Screen whose only setup is setting its title; it declares no views or fields of its own.
 */
package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;


/**
 * 积分兑换
 */
@EActivity(R.layout.activity_change)
public class ChangeActivity extends BaseActivity {

    @AfterViews
    void onInit() {
        setTitleText("积分兑换");
    }
}

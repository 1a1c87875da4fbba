package com.renrevia.app.folk.common.workstation.activity;

import com.renrevia.app.folk.common.R;

import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 成员信息
 */
@EActivity(R.layout.activity_member_info)
public class MemberInfoActivity extends BaseActivity {

    @Extra
    long departmentId;
    @Extra
    long id;

    @AfterViews
    void onInit() {
        setTitleText("成员信息");
    }
}

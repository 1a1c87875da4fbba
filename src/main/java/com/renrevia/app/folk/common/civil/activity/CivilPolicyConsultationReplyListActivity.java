package com.renrevia.app.folk.common.civil.activity;

import com.renrevia.app.folk.common.R;

import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 全部回复
 */
@EActivity(R.layout.activity_civil_policy_consultation_reply_list)
public class CivilPolicyConsultationReplyListActivity extends BaseActivity {

    @Extra
    long id;

    @AfterViews
    void onInit() {
        setTitleText("全部回复");
    }
}

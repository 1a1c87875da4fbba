package com.renrevia.app.folk.common.community.activity;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 法律顾问
 */
@EActivity(R.layout.activity_community_lawyer_list)
public class CommunityLawyerListActivity extends BaseActivity {

    @Extra
    VillageEntryData.ModuleInfo communitybean;
    @Extra
    long category;

    @AfterViews
    void onInit() {
        setTitleText("法律顾问");
    }
}

package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;


/**
 * 亲友求助
 */
@EActivity(R.layout.activity_relative_friend_rescue)
public class RelativeFriendRescueActivity extends BaseActivity {

    @AfterViews
    void onInit() {
        setTitleText("亲友求助");
    }
}

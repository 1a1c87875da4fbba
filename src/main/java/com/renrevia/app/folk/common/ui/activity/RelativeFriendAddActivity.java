package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;


/**
 * 添加亲友
 */
@EActivity(R.layout.activity_relative_friend_add)
public class RelativeFriendAddActivity extends BaseActivity {

    @AfterViews
    void onInit() {
        setTitleText("添加亲友");
    }
}

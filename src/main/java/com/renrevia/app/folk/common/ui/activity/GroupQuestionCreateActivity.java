/*
 * Small screen that holds a long groupId. onCreate inflates its layout, and onInit sets the title
 * from the notice string resource.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;

import com.renrevia.app.folk.common.R;

public class GroupQuestionCreateActivity extends BaseActivity{

    long groupId;

    void onInit(){
        setTitleText(getResources().getString(R.string.notice));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}

/*
 * Extends the shared create screen with an agreement checkbox and a category field. Its onInit
 * runs the parent setup first and then sends ll_type clicks to onClickView.
 */
package com.renrevia.app.folk.common.community.activity;

import android.view.View;
import android.widget.CheckBox;

import com.renrevia.app.folk.common.baishi.activity.BaishiCreateActivity;

/**
 * 社区好物共享发布：与百事发布相同，另有同意须知勾选和分类
 */
public class CommunityBaishiCreateActivity extends BaishiCreateActivity {

    CheckBox cb_agree;
    long category;

    /** 类型一栏同样打开类型选择 */
    @Override
    protected void onInit() {
        super.onInit();
        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickView(v);
            }
        });
    }
}

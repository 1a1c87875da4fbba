package com.renrevia.app.folk.common.community.activity;

import android.widget.CheckBox;

import com.renrevia.app.folk.common.baishi.activity.BaishiCreateActivity;

/**
 * 社区好物共享发布：与百事发布相同，另有同意须知勾选和分类
 */
public class CommunityBaishiCreateActivity extends BaishiCreateActivity {

    CheckBox cb_agree;
    long category;
}

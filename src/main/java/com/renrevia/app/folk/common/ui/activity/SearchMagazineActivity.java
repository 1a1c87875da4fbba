package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;


/**
 * 搜索
 */
@EActivity(R.layout.activity_search_magazine)
public class SearchMagazineActivity extends BaseActivity {

    @AfterViews
    void onInit() {
        setTitleText("搜索");
    }
}

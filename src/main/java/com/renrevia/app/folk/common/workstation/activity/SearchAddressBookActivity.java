package com.renrevia.app.folk.common.workstation.activity;

import com.renrevia.app.folk.common.R;

import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 搜索通讯录
 */
@EActivity(R.layout.activity_search_address_book)
public class SearchAddressBookActivity extends BaseActivity {

    @Extra
    int searchType;

    @AfterViews
    void onInit() {
        setTitleText("搜索通讯录");
    }
}

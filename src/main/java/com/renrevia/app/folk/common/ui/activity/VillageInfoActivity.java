/*
 * Holds a list, a pull-to-refresh frame, an empty view and title and action strings; onInit only
 * sets the screen title from title.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 村情信息
 */
public class VillageInfoActivity extends BaseActivity {

    ListView mLv;
    PtrClassicFrameLayout refreshView;
    View mEmptyView;

    String title;
    String actionParam;

    void onInit() {
        setTitleText(title);
    }
}

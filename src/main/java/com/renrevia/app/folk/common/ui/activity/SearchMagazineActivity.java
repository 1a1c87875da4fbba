/*
 * Hosts InfoSearchFragment in the container layout, with the search box shown and focused as soon
 * as the screen opens.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.main.InfoSearchFragment;
import com.renrevia.app.folk.common.ui.fragment.main.InfoSearchFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;


/**
 * 搜索：按关键字搜索资讯（InfoSearchFragment，如 InfoSearchListActivity），点开看文章
 */
@EActivity(R.layout.activity_fragment_container)
public class SearchMagazineActivity extends BaseActivity {

    @AfterViews
    void onInit() {
        InfoSearchFragment fragment = InfoSearchFragment_.builder().build();
        Bundle args = new Bundle();
        // These two flags make the fragment show its search view and focus the search field.
        args.putBoolean("k_show_search_view", true);
        args.putBoolean("k_search_edit_focus", true);
        fragment.setArguments(args);
        // replace swaps out any fragment already in the container. commitAllowingStateLoss does
        // not throw after state is saved, but the change can then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commitAllowingStateLoss();
    }
}

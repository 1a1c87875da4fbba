/*
 * Hosts CustomEventDetailsFragment in fl_container and hands it the event id received as an extra.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.main.CustomEventDetailsFragment;
import com.renrevia.app.folk.common.ui.fragment.main.CustomEventDetailsFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 事件详情（CustomEventDetailsFragment）
 */
@EActivity(R.layout.activity_fragment_container)
public class CustomEventDetailsActivity extends BaseActivity {

    /**
     * This field is filled from the "id" extra before setup; it stays 0 when the intent has none,
     * and the fragment then receives 0.
     */
    @Extra
    long id;

    @AfterViews
    void onInit() {
        Fragment fragment = CustomEventDetailsFragment_.builder().build();
        Bundle args = new Bundle();
        args.putLong(CustomEventDetailsFragment.K_ID, id);
        fragment.setArguments(args);
        // replace drops whatever fragment fl_container held, and commitAllowingStateLoss lets the
        // commit through even after state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commitAllowingStateLoss();
    }
}

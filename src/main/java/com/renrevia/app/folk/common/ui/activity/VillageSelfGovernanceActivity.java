/*
 * Hosts a SelfGovernanceFragment in fl_container. It accepts a moduleId extra, but onInit builds
 * the fragment without arguments and only places it in the container.
 */
package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.hometown.SelfGovernanceFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 村民自治（SelfGovernanceFragment）
 */
@EActivity(R.layout.activity_fragment_container)
public class VillageSelfGovernanceActivity extends BaseActivity {

    @Extra
    long moduleId;

    @AfterViews
    void onInit() {
        // replace keeps at most one fragment in fl_container when onInit runs again, and
        // commitAllowingStateLoss commits even if state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, SelfGovernanceFragment_.builder().build())
                .commitAllowingStateLoss();
    }
}

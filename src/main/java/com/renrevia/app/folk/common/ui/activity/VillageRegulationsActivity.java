package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.hometown.VillageRegulationFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 村规民约（VillageRegulationFragment）
 */
@EActivity(R.layout.activity_fragment_container)
public class VillageRegulationsActivity extends BaseActivity {

    @Extra
    long moduleId;

    @AfterViews
    void onInit() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, VillageRegulationFragment_.builder().build())
                .commitAllowingStateLoss();
    }
}

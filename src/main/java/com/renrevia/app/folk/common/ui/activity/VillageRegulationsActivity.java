/*
 * Hosts a SimpleInfoFragment for the module given by the moduleId extra. onInit builds the
 * fragment, passes moduleId and the village type as arguments, and places it in fl_container.
 */
package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;
import android.os.Bundle;

import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 村规民约：本模块的文章（SimpleInfoFragment）
 */
@EActivity(R.layout.activity_fragment_container)
public class VillageRegulationsActivity extends BaseActivity {

    @Extra
    long moduleId;

    @AfterViews
    void onInit() {
        // the module's articles, as the moral models' screen lists its module
        SimpleInfoFragment fragment = SimpleInfoFragment_.builder().build();
        // The fragment gets its input only through this bundle, under the keys "moduleId" and
        // "type".
        Bundle bundle = new Bundle();
        bundle.putLong("moduleId", moduleId);
        bundle.putInt("type", SimpleInfoFragment.TYPE_VILLAGE);
        fragment.setArguments(bundle);
        // replace swaps out any fragment already in fl_container, so running onInit again does not
        // stack copies. commitAllowingStateLoss lets the commit go through even after state is
        // saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commitAllowingStateLoss();
    }
}

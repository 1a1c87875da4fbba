/*
 * Shows a titled screen hosting a SimpleInfoFragment for one module id. onInit sets the titles,
 * then either reuses a SimpleInfoFragment already in the container or adds a new one given the
 * module id and type 1.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment_;

public class MoralModelActivity extends BaseActivity {

    private SimpleInfoFragment mFragment;

    TextView mTvTitle;

    long moduleId;

    String title;

    public static final int REQUEST_TYPE_MORAL_MODEL = 0;
    public static final int REQUEST_TYPE_PSYCHOLOGICAL_SERVICE = 1;

    int requestType = REQUEST_TYPE_MORAL_MODEL;

    void onInit() {
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.moral_model);
        if (!isEmptyText(title)){
            setTitleText(title);
        }

        // The container is checked first so that a fragment restored by the fragment manager, for
        // example after recreation, is not added a second time.
        if (getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof SimpleInfoFragment) {
            mFragment = (SimpleInfoFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        } else {
            mFragment = SimpleInfoFragment_.builder().build();
            Bundle bundle = new Bundle();
            bundle.putLong("moduleId",moduleId);
            bundle.putInt("type",1);
            mFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.contentContainer,mFragment)
                    .commit();
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }
}

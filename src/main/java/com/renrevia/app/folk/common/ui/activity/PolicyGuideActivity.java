/*
 * Shows the policy guide in a single info fragment placed in the content container. The fragment
 * gets a fixed type, the module id and a request to show its search view.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment_;

public class PolicyGuideActivity extends BaseActivity {

    private SimpleInfoFragment mFragment;
    TextView mTvTitle;

    long moduleId;

    /**
     * If a SimpleInfoFragment already occupies the container, for example one restored after
     * recreation, it is reused instead of adding a second one.
     */
    void initView() {
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.policy_guide);
        if (getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof SimpleInfoFragment) {
            mFragment = (SimpleInfoFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        } else {
            mFragment = SimpleInfoFragment_.builder().build();
            mFragment.setArguments(getArguments());
            getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, mFragment).commit();
        }
    }

    /**
     * The type argument is the constant 9 and the search view is always requested; only moduleId
     * varies between launches.
     */
    public Bundle getArguments() {
        Bundle arguments = new Bundle();
        arguments.putInt("type", 9);
        arguments.putLong("moduleId", moduleId);
        arguments.putBoolean("k_show_search_view", true);
        return arguments;
    }
}

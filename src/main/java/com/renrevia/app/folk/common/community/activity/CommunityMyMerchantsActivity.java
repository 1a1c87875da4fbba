/*
 * Shows a CommunityMyMerchantsFragment in R.id.root, titled from the title field and given the
 * community id as the fragment's only argument.
 */
package com.renrevia.app.folk.common.community.activity;

import android.os.Bundle;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.community.fragment.CommunityMyMerchantsFragment;
import com.renrevia.app.folk.common.community.fragment.CommunityMyMerchantsFragment_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

public class CommunityMyMerchantsActivity extends BaseActivity {


    VillageEntryData.ModuleInfo communitybean;

    String title;

    /**
     * Adds a new fragment to R.id.root unless one was already restored there.
     */
    private CommunityMyMerchantsFragment mFragment;

    @Override
    protected void afterViews() {
        setTitleText(title);
        // A restored fragment is kept and makeArguments is skipped, so communitybean is not read
        // on that path.
        if (getSupportFragmentManager().findFragmentById(R.id.root) instanceof CommunityMyMerchantsFragment) {
            mFragment = (CommunityMyMerchantsFragment) getSupportFragmentManager().findFragmentById(R.id.root);
            return;
        }
        mFragment = CommunityMyMerchantsFragment_.builder().build();
        mFragment.setArguments(makeArguments());
        // commit() schedules the add, so the fragment is not yet attached when afterViews returns.
        getSupportFragmentManager().beginTransaction().add(R.id.root, mFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    private Bundle makeArguments() {
        Bundle args = new Bundle();
        // Throws NullPointerException when communitybean is null.
        args.putLong("communityId", communitybean.id);
        return args;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}

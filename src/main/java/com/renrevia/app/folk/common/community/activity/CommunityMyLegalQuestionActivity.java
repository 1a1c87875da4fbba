/*
 * Hosts a CommunityMyLegalQuestionFragment in R.id.root, titled from the title field and given the
 * module and community ids as fragment arguments.
 */
package com.renrevia.app.folk.common.community.activity;

import android.os.Bundle;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.community.fragment.CommunityMyLegalQuestionFragment;
import com.renrevia.app.folk.common.community.fragment.CommunityMyLegalQuestionFragment_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

public class CommunityMyLegalQuestionActivity extends BaseActivity {


    VillageEntryData.ModuleInfo communitybean;
    /**
     * Stays 1 when no moduleId extra arrives; the value is copied into the fragment's "moduleId"
     * argument.
     */
    long moduleId = 1;    //当前页面的moduleId

    String title;

    private CommunityMyLegalQuestionFragment mFragment;

    @Override
    protected void afterViews() {
        setTitleText(title);
        Object existing = getSupportFragmentManager().findFragmentById(R.id.root);
        // Reusing the restored instance keeps a second fragment from being stacked in the same
        // container after recreation.
        if (existing instanceof CommunityMyLegalQuestionFragment) {
            mFragment = (CommunityMyLegalQuestionFragment) existing;
            return;
        }
        mFragment = CommunityMyLegalQuestionFragment_.builder().build();
        mFragment.setArguments(makeArguments());
        // Adds a new fragment to R.id.root unless one was already restored there.
        getSupportFragmentManager().beginTransaction().add(R.id.root, mFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    private Bundle makeArguments() {
        Bundle args = new Bundle();
        args.putLong("moduleId",moduleId);
        // communitybean must be set before afterViews runs; if it is null this line throws
        // NullPointerException.
        args.putLong("communityId", communitybean.id);
        return args;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}

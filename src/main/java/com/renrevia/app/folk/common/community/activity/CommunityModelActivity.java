/*
 * Hosts one PublicityInfoFragment in R.id.root and passes it moduleId, matchTouristCode and, when
 * communitybean is set, communityId as arguments. The title and these fields are read in
 * afterViews.
 */
package com.renrevia.app.folk.common.community.activity;

import android.os.Bundle;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.fragment.main.PublicityInfoFragment;
import com.renrevia.app.folk.common.ui.fragment.main.PublicityInfoFragment_;

/**
 * 便民信息界面
 */
public class CommunityModelActivity extends BaseActivity {
    String title;
    boolean matchTouristCode;// 是否需要自行匹配游客id
    VillageEntryData.ModuleInfo communitybean;
    /**
     * Sent as moduleId unless replaced before afterViews.
     */
    long moduleId =1L;

    private PublicityInfoFragment mFragment;

    @Override
    protected void afterViews() {
        setTitleText(title);

        // After recreation the fragment manager has already restored the fragment; reusing it
        // avoids adding a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.root) instanceof PublicityInfoFragment) {
            mFragment = (PublicityInfoFragment) getSupportFragmentManager().findFragmentById(R.id.root);
            return;
        }
        mFragment = PublicityInfoFragment_.builder().build();
        Bundle args=makeArguments();
        mFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.root, mFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private Bundle makeArguments(){
        Bundle bundle=new Bundle();
        bundle.putLong("moduleId",moduleId);
        bundle.putBoolean("matchTouristCode",matchTouristCode);
        // communityId is omitted when communitybean is null.
        if(communitybean!=null){
            bundle.putLong("communityId",communitybean.id);
        }
        return bundle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

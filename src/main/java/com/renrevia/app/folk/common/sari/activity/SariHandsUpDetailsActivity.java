/*
 * Hosts the hands-up details fragment in contentContainer and, when closed through back, returns
 * the fragment's current bean to the caller under the object_change extra with RESULT_OK.
 */
package com.renrevia.app.folk.common.sari.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.sari.fragment.SariHandsUpDetailsFragment;
import com.renrevia.app.folk.common.sari.fragment.SariHandsUpDetailsFragment_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

public class SariHandsUpDetailsActivity extends BaseActivity {
    RelativeLayout contentContainer;
    SariHandsUpDetailsFragment mFragment;
    /**
     * 详情id
     */
    long id;
    int type = 0;

    void onInit() {
        setTitleText(R.string.details);
        contentContainer = (RelativeLayout) findViewById(R.id.contentContainer);
        // After recreation the fragment manager already holds the fragment, so it is reused
        // instead of adding a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof SariHandsUpDetailsFragment) {
            mFragment = (SariHandsUpDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        } else {
            mFragment = SariHandsUpDetailsFragment_.builder().build();
            // The fragment receives only the id, under the key k_id.
            mFragment.setArguments(getArguments());
            getSupportFragmentManager().beginTransaction().add(R.id.contentContainer,mFragment).commit();
        }
    }

    @Override
    public void back() {
        // obj stays null when no fragment exists, so the caller then gets a null object_change
        // extra.
        PolicyAdviceBean obj = null;
        if (mFragment!=null){
            obj = mFragment.getBean();
        }
        Intent intent = new Intent();
        intent.putExtra("object_change",obj);
        setResult(RESULT_OK, intent);
        this.finish();
    }
    private Bundle getArguments(){
        Bundle args = new Bundle();
        args.putLong("k_id",id);
        return args;
    }
}

/*
 * Shows a details fragment for the record given by the id and title extras, titled with the title
 * extra. onInit reuses a fragment already present in the content container or adds a new one with
 * both values as arguments. On back it returns the fragment's bean as "object_change" with an OK
 * result.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.ui.fragment.hometown.SelfGovernDetailsFragment;
import com.renrevia.app.folk.common.ui.fragment.hometown.SelfGovernDetailsFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class SelfGovernDetailsActivity extends BaseActivity {
    @Extra
    long id;

    @Extra
    String title;

    SelfGovernDetailsFragment mFragment;

   @AfterViews
    void onInit() {
       setTitleText(title);
       // Reusing the fragment already in the container avoids adding a second one on top of it.
       if (getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof SelfGovernDetailsFragment) {
           mFragment = (SelfGovernDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
       } else {
           mFragment = SelfGovernDetailsFragment_.builder().build();
           // The fragment receives the same id and title the activity was launched with, under the
           // keys "id" and "title".
           mFragment.setArguments(getArguments());

           getSupportFragmentManager().beginTransaction().add(R.id.contentContainer,mFragment).commit();
       }
   }
    /**
     * Because super is not called, the activity's fragment state is not written to the bundle
     * either.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //重写不保存状态
    }

    @Override
    public void back() {
        // Returns a null bean when no fragment was set up; the result is OK in either case.
        PolicyAdviceBean bean = (mFragment != null) ? mFragment.getBean() : null;
        Intent i = new Intent();
        i.putExtra("object_change", bean);
        setResult(RESULT_OK, i);
        finish();
    }
    private Bundle getArguments() {
        Bundle b = new Bundle();
        b.putLong("id", id);
        b.putString("title", title);
        return b;
    }
}

/*
 * Hosts the legal-question details fragment. onInit reuses a fragment already in the container, as
 * after recreation, or else builds a new one from the id and noAssign fields. back returns that
 * fragment's bean to the caller, and a deletion event shows the message and closes the screen.
 */
package com.renrevia.app.folk.common.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.community.fragment.CommunityLegalQuestionDetailsFragment;
import com.renrevia.app.folk.common.community.fragment.CommunityLegalQuestionDetailsFragment_;
import com.renrevia.app.folk.common.net.result.group.QuestionResultDetail;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CommunityLegalQuestionDetailsActivity extends BaseActivity {
    /**
     * Package-visible so the generated subclass can fill these from intent extras before onInit
     * runs.
     */
    long id;
    int type = 0;
    boolean noAssign;

    RelativeLayout contentContainer;

    CommunityLegalQuestionDetailsFragment mFragment;

    void onInit() {
        setTitleText(R.string.details);

        contentContainer = (RelativeLayout) findViewById(R.id.contentContainer);
        // Reusing the existing fragment avoids adding a second one on top of the one the fragment
        // manager restored.
        if (getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof CommunityLegalQuestionDetailsFragment) {
            mFragment = (CommunityLegalQuestionDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        } else {
            mFragment = CommunityLegalQuestionDetailsFragment_.builder().build();
            mFragment.setArguments(getArguments());
            getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, mFragment).commit();
        }

    }

    @Override
    public void back() {
        QaBean bean = null;
        if (mFragment != null) {
            bean = mFragment.getBean();
        }
        Intent intent = new Intent();
        // bean is null when no fragment exists, and the caller still gets RESULT_OK.
        intent.putExtra("object_change", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private Bundle getArguments() {
        // Only id and noAssign are forwarded; type is not passed to the fragment.
        Bundle bundle = new Bundle();
        bundle.putLong("k_id", id);
        bundle.putBoolean("noAssign", noAssign);
        return bundle;
    }

    /**
     * 对象被删除后提示并关闭页面
     */
    @Subscriber(tag = "object_delete")
    private void object_delete(QuestionResultDetail result) {
        showError(contentContainer, result.getStatus());
        showAlertDialog(result.getMsg(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other subscribers are told to refresh only after the user dismisses the dialog.
                EventBus.getDefault().post("", "object_delete_refresh");
                CommunityLegalQuestionDetailsActivity.this.finish();
            }
        });
    }

}

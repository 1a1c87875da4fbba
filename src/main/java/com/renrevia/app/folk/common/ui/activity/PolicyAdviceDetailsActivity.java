/*
 * Shows the details of a single policy-advice item by placing a details fragment in the content
 * container. The fragment receives the item id and entity category as arguments. A delete event
 * from elsewhere triggers an alert that closes the screen. Going back returns the fragment's
 * current bean to the caller as the activity result.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.net.result.group.QuestionResultDetail;
import com.renrevia.app.folk.common.ui.fragment.main.PolicyAdviceDetailsFragment;
import com.renrevia.app.folk.common.ui.fragment.main.PolicyAdviceDetailsFragment_;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PolicyAdviceDetailsActivity extends BaseActivity {

    PolicyAdviceDetailsFragment mFragment;
    long         id;
    int          type        = 0;
    boolean      noAssign;
    int          entityCategory;

    RelativeLayout contentContainer;

    /**
     * If the container already holds a details fragment, that instance is reused, for example one
     * restored by the FragmentManager after recreation. Otherwise a new fragment is created and
     * added, so the container never ends up with two copies.
     */
    void onInit() {

        setTitleText(R.string.details);
        contentContainer = (RelativeLayout) findViewById(R.id.contentContainer);
        if (getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof PolicyAdviceDetailsFragment) {
            mFragment = (PolicyAdviceDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        } else {
            mFragment = PolicyAdviceDetailsFragment_.builder().build();
            mFragment.setArguments(getArguments());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentContainer, mFragment)
                    .commit();
        }

    }

    /**
     * The fragment reads the item id under the key "k_id", not "id", together with the entity
     * category.
     */
    private Bundle getArguments() {
        Bundle arguments = new Bundle();
        arguments.putLong("k_id", id);
        arguments.putInt("entityCategory", entityCategory);
        return arguments;
    }

    /**
     * Handles events posted with the tag "object_delete". It shows the error state for the
     * result's status in the container, then an alert with the result's message.
     */
    @Subscriber(tag = "object_delete")
    private void object_delete(final QuestionResultDetail result) {
        showError(contentContainer, result.getStatus());
        showAlertDialog(result.getMsg(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the alert broadcasts an empty string under "object_delete_refresh"
                // before closing, so subscribers to that tag can reload.
                EventBus.getDefault().post("", "object_delete_refresh");
                finish();
            }
        });
    }
    
    /**
     * Always finishes with RESULT_OK. The "object_change" extra holds the fragment's bean, or null
     * when no fragment exists.
     */
    @Override
    public void back() {
        QaBean topicBean = null;
        if (null != mFragment) {
            topicBean = mFragment.getBean();
        }
        Intent intent = new Intent();
        intent.putExtra("object_change", topicBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}

/*
 * Hosts a SimpleInfoFragment listing the entries of one module, with a back button and an optional
 * release button. initView sets the title, decides the fragment arguments and adds the fragment.
 * The release button opens InfoCreateActivity_ for a result, and a RESULT_OK return refreshes the
 * fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment;
import com.renrevia.app.folk.common.ui.fragment.main.SimpleInfoFragment_;

/************
 corresponding layout:(activity_faq.xml)
 ***************/
public class FAQActivity extends BaseActivity {

    View v_submit;
    TextView tv_submit;

    boolean isSearch;

    /**
     * Zero means no module was passed; initView replaces it before building the fragment
     * arguments.
     */
    int moduleId = 0;

    int type = 0;

    String title;

    boolean editable; // 是否可发布


    /**
     * Fragment field
     */
    private SimpleInfoFragment mFragment;
    private boolean showController = true;

    void initView() {
        // An empty or missing title falls back to the faq string resource.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        } else {
            setTitleText(R.string.faq);
        }

        tv_submit.setText(R.string.release);

        // The release row appears only when editable is true.
        if (editable) {
            v_submit.setVisibility(View.VISIBLE);
        } else {
            v_submit.setVisibility(View.GONE);
        }

        // without a module id the FAQ module is shown, without controller
        if (0 == moduleId) {
            moduleId = 8;
            showController = false;
        }

        // The fragment is added once and reused after recreation, and gets its arguments only after
        // moduleId has been defaulted.
        FragmentManager manager = getSupportFragmentManager();
        mFragment = (SimpleInfoFragment) manager.findFragmentById(R.id.container);
        if (mFragment == null) {
            mFragment = SimpleInfoFragment_.builder().build();
            mFragment.setArguments(makeArguments());
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.container, mFragment).commit();
        }
    }

    private Bundle makeArguments() {
        final Bundle b = new Bundle();
        // moduleId is widened to long here, while type, the search focus flag and show_controller
        // go as given. The search view is always requested.
        b.putLong("moduleId", moduleId);
        b.putInt("type", type);
        b.putBoolean("k_show_search_view", true);
        b.putBoolean("k_search_edit_focus", isSearch);
        b.putBoolean("show_controller", showController);
        return b;
    }

    void onClickView(View view) {
        int i = view.getId();
        if (i == R.id.tv_submit) {
            publishModule();
        }
    }

    private void publishModule() {
        // Request code 1002 ties this launch to the check in onActivityResult. The same moduleId
        // and title go to the create screen.
        InfoCreateActivity_.intent(this).moduleId(moduleId).title(title).startForResult(1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            // Any other request code, or a cancelled result, leaves the list as it is.
            mFragment.refresh();
        }
    }
}

/*
 * Screen that shows the title it was given in mTvTitle and closes itself when the back view is
 * clicked.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

public class OrganizationRuleActivity extends BaseActivity{
    TextView mTvTitle;
    String title;

    void onInit() {
        mTvTitle.setText(title);
    }

    void onClickView(View v){
        if(v.getId()==R.id.iv_back){
            finish();
        }
    }
}

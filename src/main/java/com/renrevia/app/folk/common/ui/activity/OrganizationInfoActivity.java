/*
 * Screen that shows the title it was given and routes clicks: the back view closes it, and the
 * rule entry opens VillageInfoActivity.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

public class OrganizationInfoActivity extends BaseActivity{
    TextView mTvTitle;
    String title;

    void onInit() {
        mTvTitle.setText(title);
    }

    void onClickView(View v){
        if(v.getId()==R.id.iv_back){
            finish();
        }else if(v.getId() == R.id.rule_layout){
            showRule();
        }else if(v.getId() == R.id.org_layout){
            showOrg("");
        }
    }

    private void showOrg(String templateCode) {

    }

    private void showRule() {
        // Opens the village info screen with a fixed title and the "agreements" action parameter.
        VillageInfoActivity_.intent(this).title("村(居)规民约").actionParam("agreements").start();
    }
}

/*
 * Shows the personal details layout with a visible title and opens TousuTypeActivity_ when the
 * view with id ll_tousu is clicked.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

public class PersonalDetailsActivity extends BaseActivity {
    TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);
        mTvTitle.setVisibility(View.VISIBLE);
        setTitleText("聊天设置");
    }

    /**
     * Clicks on any other view id are ignored.
     */
    void onClickView(View view) {
        if (view.getId() == R.id.ll_tousu) {
            //投诉
            TousuTypeActivity_.intent(this).start();
        }
    }
}

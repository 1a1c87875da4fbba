/*
 * Moment list screen whose shown behaviour is setting its title and opening the create screen from
 * either publish control.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 动态：发布入口进入发布动态
 */
public class MomentActivity extends BaseActivity {

    EditText mEtContent;
    LinearLayout mLlEdit;
    ListView mLv;
    PtrClassicFrameLayout mPtrFrame;
    TextView mTvTitle;
    View mCover;
    View mEmptyView;
    View mRootView;
    ViewGroup mOptionsGroup;

    void onInit() {
        mTvTitle.setText("动态");
    }

    void onClickView(View view) {
        int id = view.getId();
        // The edit icon and the publish label open the same create screen; any other id is
        // ignored.
        if (id == R.id.iv_edit || id == R.id.tv_publish) {
            MomentCreateActivity_.intent(this).start();
        }
    }
}

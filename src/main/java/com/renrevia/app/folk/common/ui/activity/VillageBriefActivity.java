package com.renrevia.app.folk.common.ui.activity;

import android.widget.TextView;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 村情简介全文
 */
@EActivity(R.layout.activity_village_brief)
public class VillageBriefActivity extends BaseActivity {

    @Extra
    String brief;
    @Extra
    boolean editable;

    @ViewById(R.id.tv_content)
    TextView mTvContent;

    @AfterViews
    void onInit() {
        setTitleText("简介");
        mTvContent.setText(brief);
    }
}

package com.renrevia.app.folk.common.mentality.activity;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.mentality.bean.Tag;

import java.util.ArrayList;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 心理咨询师
 */
@EActivity(R.layout.activity_mentality_person_list)
public class MentalityPersonListActivity extends BaseActivity {

    @Extra
    ArrayList<Tag> tags;
    @Extra
    int selected;

    @AfterViews
    void onInit() {
        setTitleText("心理咨询师");
    }
}

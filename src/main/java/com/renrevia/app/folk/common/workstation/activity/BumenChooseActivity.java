package com.renrevia.app.folk.common.workstation.activity;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 选择部门
 */
@EActivity(R.layout.activity_bumen_choose)
public class BumenChooseActivity extends BaseActivity {

    @Extra
    ZzjgBean param;

    @AfterViews
    void onInit() {
        setTitleText("选择部门");
    }
}

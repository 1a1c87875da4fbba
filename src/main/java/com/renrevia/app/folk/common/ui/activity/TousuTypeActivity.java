/*
 * Shows the type-choice screen and sets its title; any row tap that the fast-click guard doesn't
 * reject opens TousuActivity with no extras.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.ButtonFastClick;

public class TousuTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tousu_type);
        setTitleText("投诉类型");
    }
    void onViewClick(View view){
        if (ButtonFastClick.isFastDoubleClickLong()){
            return;
        }
        TousuActivity_.intent(this).start();
    }
}

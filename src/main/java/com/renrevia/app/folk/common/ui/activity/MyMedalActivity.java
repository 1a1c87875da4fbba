/*
 * Shows the medal screen by inflating its layout and setting a fixed title through the inherited
 * setTitleText.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;

import com.renrevia.app.folk.common.R;

public class MyMedalActivity extends BaseActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_medal);
    setTitleText("我的勋章");
  }
}

/*
 * Sets the main layout and finishes at once, so opening it only passes through.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.renrevia.app.folk.common.R;

/**
 * 中转页
 */
public class MediumActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        finish();

    }

}

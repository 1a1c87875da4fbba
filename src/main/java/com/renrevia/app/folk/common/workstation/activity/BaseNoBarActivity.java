package com.renrevia.app.folk.common.workstation.activity;

import com.renrevia.app.folk.common.ui.activity.BaseActivity;

/**
 * 工作台发布类页面的基类
 */
public class BaseNoBarActivity extends BaseActivity {
}

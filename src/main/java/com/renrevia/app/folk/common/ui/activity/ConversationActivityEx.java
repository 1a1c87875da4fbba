/*
 * Screen that, once its views are bound, replaces whatever is in fl_container with a new
 * MessageFragment_. commitAllowingStateLoss lets the commit go through even after the activity's
 * state has been saved.
 */
package com.renrevia.app.folk.common.ui.activity;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.fragment.MessageFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 消息：聊天会话列表（MessageFragment）
 */
@EActivity(R.layout.activity_fragment_container)
public class ConversationActivityEx extends BaseActivity {

    @AfterViews
    void onInit() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, MessageFragment_.builder().build())
                .commitAllowingStateLoss();
    }
}

/*
 * Shows the new-message notification settings: onCreate sets the layout, which lets
 * MessageNotifyActivity_ bind the four check boxes, then sets the title and calls ininSetting.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.widget.CheckBox;

import com.renrevia.app.folk.common.R;

/****
 * 消息通知
 */
public class MessageNotifyActivity extends BaseActivity {
    CheckBox cb_voice;//声音
    CheckBox cb_vibrate;//震动
    CheckBox cb_content;//通知显示内容
    CheckBox cb_Harass;//免打扰模式

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_message_notify);
        setTitleText("新消息通知");
        ininSetting();

    }


    /**
     * 初始化通知设置
     */
    private void ininSetting() {

    }



}

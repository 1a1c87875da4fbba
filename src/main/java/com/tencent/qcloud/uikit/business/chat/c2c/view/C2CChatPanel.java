/*
 * Chat panel for one-to-one conversations. It reports the C2C conversation type to the base panel
 * and registers itself with C2CChatManager when a chat starts. It also appends voice and video
 * call buttons, which post start-call events carrying the alarm flag and a random room id.
 */
package com.tencent.qcloud.uikit.business.chat.c2c.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager;
import com.tencent.qcloud.uikit.business.chat.c2c.presenter.C2CChatPresenter;
import com.tencent.qcloud.uikit.business.chat.view.ChatPanel;
import com.tencent.qcloud.uikit.common.Bean.DataBeanStartVoiceCall;
import com.tencent.qcloud.uikit.common.Bean.DataBeanStartVideoCall;

import org.greenrobot.eventbus.EventBus;

import java.util.Random;

/**
 * 单聊面板
 */
public class C2CChatPanel extends ChatPanel {

    /**
     * Built during field initialization, before the constructor body runs, so the presenter
     * receives this panel before the panel is fully set up.
     */
    private final C2CChatPresenter mPresenter = new C2CChatPresenter(this);
    /**
     * False until setIsAlarm is called.
     */
    private boolean isAlarm;

    public C2CChatPanel(Context context) {
        super(context);
    }

    public C2CChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否与报警席位（110/119/120）的会话
     */
    public void setIsAlarm(boolean isAlarm) {
        this.isAlarm = isAlarm;
    }

    /**
     * 单聊另有语音、视频通话：发出事件，由聊天页面打开通话界面（房间号随机）
     */
    @Override
    public void initDefault() {
        // The base layout is set up first, so the call row lands after the base panel's children.
        super.initDefault();
        LinearLayout calls = new LinearLayout(getContext());
        Button voice = new Button(getContext());
        voice.setText("语音通话");
        voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataBeanStartVoiceCall call = new DataBeanStartVoiceCall();
                // The flag is read on each click, so calling setIsAlarm after initDefault still
                // takes effect.
                call.setAlarm(isAlarm);
                // nextInt(Integer.MAX_VALUE - 1) gives 0 to MAX_VALUE - 2, and adding 1 shifts the
                // range to 1 to MAX_VALUE - 1, so the room id is never 0 or negative.
                call.setRoomId(new Random().nextInt(Integer.MAX_VALUE - 1) + 1);
                EventBus.getDefault().post(call);
            }
        });
        calls.addView(voice);
        Button video = new Button(getContext());
        video.setText("视频通话");
        video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataBeanStartVideoCall call = new DataBeanStartVideoCall();
                call.setAlarm(isAlarm);
                // Same room id range as the voice button, drawn independently on each click.
                call.setRoomId(new Random().nextInt(Integer.MAX_VALUE - 1) + 1);
                EventBus.getDefault().post(call);
            }
        });
        calls.addView(video);
        addView(calls);
    }

    public C2CChatPresenter getmPresenter() {
        return mPresenter;
    }

    @Override
    protected TIMConversationType getConversationType() {
        return TIMConversationType.C2C;
    }

    @Override
    protected void onChatStarted() {
        // Registering here lets C2CChatManager destroy this chat later.
        C2CChatManager.getInstance().setCurrentChat(this);
    }
}

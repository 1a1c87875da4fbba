package com.tencent.qcloud.uikit.business.chat.c2c.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager;
import com.tencent.qcloud.uikit.business.chat.c2c.presenter.C2CChatPresenter;
import com.tencent.qcloud.uikit.business.chat.view.ChatPanel;

/**
 * 单聊面板
 */
public class C2CChatPanel extends ChatPanel {

    private final C2CChatPresenter mPresenter = new C2CChatPresenter(this);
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

    public C2CChatPresenter getmPresenter() {
        return mPresenter;
    }

    @Override
    protected TIMConversationType getConversationType() {
        return TIMConversationType.C2C;
    }

    @Override
    protected void onChatStarted() {
        C2CChatManager.getInstance().setCurrentChat(this);
    }
}

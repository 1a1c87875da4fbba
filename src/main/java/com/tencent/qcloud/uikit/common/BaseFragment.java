/*
 * Base chat fragment that, when its view is created, copies the chat's peer, names, flags and
 * product link details from the argument Bundle into fields for subclasses.
 */
package com.tencent.qcloud.uikit.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

/**
 * 聊天页的基类：onCreateView 时从参数中取出会话对象与附带的商品链接信息
 */
public class BaseFragment extends Fragment {

    /**
     * 单聊为对方IM账号，群聊为IM群id
     */
    public String toChatUsername;
    /**
     * The string fields start as "", and Bundle returns the given "" for missing or null values,
     * so here they stay non-null; only toChatUsername can be null.
     */
    protected String mNickname = "";
    protected String groupName = "";
    protected boolean isAlarm;
    /**
     * 从商品页发起的单聊，带商品链接信息
     */
    protected boolean isChatToSeller;
    protected long productId;
    protected String content = "";
    protected String url = "";
    protected String imageUrl = "";
    protected String price = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            toChatUsername = args.getString("userId");
            mNickname = args.getString("user_nick", "");
            groupName = args.getString("group_name", "");
            isAlarm = args.getBoolean("isAlarm", false);
            isChatToSeller = args.getBoolean("sellchattype", false);
            // Read with getInt, so a missing key gives 0.
            productId = args.getInt("id");
            content = args.getString("title", "");
            url = args.getString("url", "");
            imageUrl = args.getString("img", "");
            price = args.getString("price", "");
        }
        // The fields are filled before super runs, so a subclass that calls super first already
        // sees them set.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 发送一条消息；聊天页在此之后交给自己的面板发送
     */
    public void sendMessage(MessageInfo msg) {
    }
}

package com.tencent.qcloud.uikit.business.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.Utils.SharedPrefTool;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;
import com.tencent.qcloud.uikit.common.Bean.DataBeanCustomMessageClick;
import com.tencent.qcloud.uikit.common.Bean.DataBeanOpenSenderDetail;
import com.tencent.qcloud.uikit.common.Bean.DataBeanOpenPaymentCode;
import com.tencent.qcloud.uikit.common.Bean.DataBeanMessageSent;
import com.tencent.qcloud.uikit.common.Bean.DataBeanAssignMessage;
import com.tencent.qcloud.uikit.common.Bean.DataBeanLocation;
import com.tencent.qcloud.uikit.common.Bean.DataBeanMap;
import com.tencent.qcloud.uikit.common.EaseConstant;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;
import com.tencent.qcloud.uikit.common.utils.CacheUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 单聊、群聊面板共用部分：标题栏、消息列表、文字输入与发送；打开会话后接收该会话的新消息。
 * 发位置、收款码，点位置消息、点链接卡片、点发送人，长按消息发布事项，都发出事件由聊天页面或主界面处理
 */
public abstract class ChatPanel extends LinearLayout {

    private static final int MESSAGE_PAGE_SIZE = 20;

    private PageTitleBar mTitleBar;
    private ListView mMessageList;
    private EditText mInput;
    private final List<MessageInfo> mMessages = new ArrayList<>();
    private final MessageAdapter mAdapter = new MessageAdapter();
    protected TIMConversation mConversation;
    private TIMMessageListener mMessageListener;

    public ChatPanel(Context context) {
        super(context);
    }

    public ChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract TIMConversationType getConversationType();

    /**
     * 当前面板交给对应的会话管理器，退出聊天时由它停止接收消息
     */
    protected abstract void onChatStarted();

    public void initDefault() {
        setOrientation(VERTICAL);
        mTitleBar = new PageTitleBar(getContext());
        addView(mTitleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mMessageList = new ListView(getContext());
        mMessageList.setAdapter(mAdapter);
        mMessageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        addView(mMessageList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageInfo info = mAdapter.getItem(position);
                if (info.getMsgType() == MessageInfo.MSG_TYPE_LOCATION) {
                    TIMLocationElem elem = (TIMLocationElem) info.getTIMMessage().getElement(0);
                    DataBeanMap map = new DataBeanMap();
                    map.latitude = elem.getLatitude();
                    map.longitude = elem.getLongitude();
                    EventBus.getDefault().post(map);
                } else if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM) {
                    // 点链接卡片：分享链接、商品、收款码，由聊天页面按 2 网页、3 商品详情、4 支付宝打开
                    try {
                        JSONObject data = new JSONObject(new String(((TIMCustomElem) info.getTIMMessage().getElement(0)).getData()));
                        int type = data.optInt("type");
                        if (type >= EaseConstant.CUSTOM_MESSAGE_TYPE_NEWS && type <= EaseConstant.CUSTOM_MESSAGE_TYPE_PAY) {
                            data.put("type", type - EaseConstant.CUSTOM_MESSAGE_TYPE_NEWS + 2);
                            EventBus.getDefault().post(new Gson().fromJson(data.toString(), DataBeanCustomMessageClick.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mMessageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 有消息指派权限（msg_assignable 为 1）时，长按消息可发布为事项
                if (SharedPrefTool.getIntValue(SharedPrefTool.user, getContext(), "msg_assignable") != 1) {
                    return false;
                }
                final MessageInfo info = mAdapter.getItem(position);
                PopupMenu menu = new PopupMenu(getContext(), view);
                menu.getMenu().add("发布事项");
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        DataBeanAssignMessage event = new DataBeanAssignMessage();
                        event.msgInfo = info;
                        EventBus.getDefault().post(event);
                        return true;
                    }
                });
                menu.show();
                return true;
            }
        });

        LinearLayout inputBar = new LinearLayout(getContext());
        inputBar.setOrientation(HORIZONTAL);
        mInput = new EditText(getContext());
        mInput.setHint("请输入消息");
        inputBar.addView(mInput, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(text) || mConversation == null) {
                    return;
                }
                mInput.setText("");
                sendMessage(MessageInfoUtil.buildTextMessage(text));
            }
        });
        inputBar.addView(send, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(inputBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout more = new LinearLayout(getContext());
        Button location = new Button(getContext());
        location.setText("位置");
        location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DataBeanLocation());
            }
        });
        more.addView(location);
        Button payment = new Button(getContext());
        payment.setText("收款码");
        payment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DataBeanOpenPaymentCode());
            }
        });
        more.addView(payment);
        addView(more);
    }

    public PageTitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * 打开与 chatId 的会话（单聊为对方账号，群聊为群id），并载入最近的消息
     */
    public void setBaseChatId(String chatId) {
        mConversation = TIMManager.getInstance().getConversation(getConversationType(), chatId);
        if (mMessageListener == null) {
            mMessageListener = new TIMMessageListener() {
                @Override
                public boolean onNewMessages(final List<TIMMessage> msgs) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onReceived(msgs);
                        }
                    });
                    return false;
                }
            };
            TIMManager.getInstance().addMessageListener(mMessageListener);
            onChatStarted();
        }
        refreshData();
    }

    public void refreshData() {
        if (mConversation == null) {
            return;
        }
        mConversation.getMessage(MESSAGE_PAGE_SIZE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(final List<TIMMessage> msgs) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mMessages.clear();
                        // 取回的消息新的在前，显示时按时间先后
                        List<TIMMessage> ordered = new ArrayList<>(msgs);
                        Collections.reverse(ordered);
                        for (TIMMessage msg : ordered) {
                            MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(msg, getConversationType() == TIMConversationType.Group);
                            if (info != null) {
                                mMessages.add(info);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // 打开时停在最新一条
                        mMessageList.setSelection(mAdapter.getCount() - 1);
                        setRead();
                    }
                });
            }
        });
    }

    private void onReceived(List<TIMMessage> msgs) {
        if (mConversation == null) {
            return;
        }
        boolean added = false;
        for (TIMMessage msg : msgs) {
            TIMConversation conversation = msg.getConversation();
            if (conversation == null || conversation.getType() != getConversationType()
                    || !TextUtils.equals(conversation.getPeer(), mConversation.getPeer())) {
                continue;
            }
            MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(msg, getConversationType() == TIMConversationType.Group);
            if (info != null) {
                mMessages.add(info);
                added = true;
            }
        }
        if (added) {
            mAdapter.notifyDataSetChanged();
            setRead();
        }
    }

    /**
     * 会话标为已读后，通知首页刷新消息角标
     */
    private void setRead() {
        mConversation.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new DataBeanMessageSent());
            }
        });
    }

    public void sendMessage(final MessageInfo msg) {
        if (mConversation == null || msg == null || msg.getTIMMessage() == null) {
            return;
        }
        msg.setGroup(getConversationType() == TIMConversationType.Group);
        mConversation.sendMessage(msg.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                        // 没发出去的文字放回输入框
                        if (msg.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
                            mInput.getText().insert(0, msg.getTitle());
                        }
                    }
                });
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        addMessage(msg);
                    }
                });
            }
        });
    }

    /**
     * 只在本地列表末尾加一条消息，不发送
     */
    public void addMessage(MessageInfo msg) {
        mMessages.add(msg);
        mAdapter.notifyDataSetChanged();
    }

    public void clearDataSource() {
        mMessages.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 退出聊天：不再接收新消息
     */
    public void destroyChat() {
        if (mMessageListener != null) {
            TIMManager.getInstance().removeMessageListener(mMessageListener);
            mMessageListener = null;
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public MessageInfo getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            final MessageInfo info = getItem(position);
            TextView sender = convertView.findViewById(android.R.id.text1);
            TextView content = convertView.findViewById(android.R.id.text2);
            String name;
            sender.setOnClickListener(null);
            if (info.isSelf()) {
                name = "我";
            } else {
                name = info.getFromUser();
                final EaseUser user = CacheUtils.getUserInfo(info.getFromUser());
                // 点发送人打开其资料页（30001：跳转）
                sender.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataBeanOpenSenderDetail jump = new DataBeanOpenSenderDetail();
                        jump.setType(EaseConstant.JUMP);
                        jump.setMyAppUserId(user == null ? 0 : user.getMyAppUserId());
                        jump.settImUserId(info.getFromUser());
                        EventBus.getDefault().post(jump);
                    }
                });
                if (user != null && !TextUtils.isEmpty(user.getUserRemark())) {
                    name = user.getUserRemark();
                } else if (user != null && !TextUtils.isEmpty(user.getNick())) {
                    name = user.getNick();
                }
            }
            sender.setText(name);
            content.setText(info.getTitle());
            int gravity = info.isSelf() ? Gravity.END : Gravity.START;
            sender.setGravity(gravity);
            content.setGravity(gravity);
            return convertView;
        }
    }
}

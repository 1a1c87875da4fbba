/*
 * Hosts a one-to-one chat screen: it gets the C2C conversation for toChatUsername, wires the title
 * bar and chat panel, and shows a product link header that can send a custom message. getEaseUser
 * fetches the peer's contact details in the background, which fill the nick and icon later passed
 * to the call screen. EventBus events start voice or video calls in TRTCMainActivity, close alarm
 * chats, or insert a local text message into the panel. Leaving can delete the conversation and
 * post a sticky DataBeanConversationDeleted. The fragment registers on the bus in onCreateView and
 * unregisters in onDestroy.
 */
package com.renrevia.app.folk.common.chatui.timchat.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.business.chat.c2c.presenter.C2CChatPresenter;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.chat.view.widget.MessageOperaUnit;
import com.tencent.qcloud.uikit.common.BaseFragment;
import com.tencent.qcloud.uikit.common.EaseConstant;
import com.tencent.qcloud.uikit.common.Bean.DataBeanStartVoiceCall;
import com.tencent.qcloud.uikit.common.Bean.DataBeanStartVideoCall;
import com.tencent.qcloud.uikit.common.Bean.DataBeanConversationDeleted;
import com.tencent.qcloud.uikit.common.Bean.DataBeanCloseAlarmChat;
import com.tencent.qcloud.uikit.common.Bean.DataBean032;
import com.tencent.qcloud.uikit.common.Bean.DataBeanRefreshChatMessage;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ContantDetailBean;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.param.SessionAndThirdPartyParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.PersonalDetailsActivity_;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.rallavan.lib_tim_trtc.trtc.Constants;
import com.rallavan.lib_tim_trtc.trtc.TRTCMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalChatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Not read or written anywhere in this class; the peer id actually used is toChatUsername.
     */
    private String chatId;
    private C2CChatPanel chatPanel;
    private View mBaseView;
    private ImageView iv_back, right_image_1, right_image_2,iv_goods_image;
    private TextView tv_title,tv_price,tv_send,tv_chatcontent;

    private RelativeLayout right_layout_1, right_layout_2,rl_goods,rl_lianjie;

    private PageTitleBar chatTitleBar;
    /**
     * Never filled or read here.
     */
    private List<MessageOperaUnit> actions= new ArrayList<>();

    /**
     * The C2C conversation with toChatUsername, set in onCreateView. The send-link click, the
     * local-message handler and the deletion paths all read conversation.getPeer() or send through
     * it.
     */
    private TIMConversation conversation;

    /**
     * Exposes the panel that initView looks up from the layout.
     */
    public C2CChatPanel getChatPanel() {
        return chatPanel;
    }

    public void setChatPanel(C2CChatPanel chatPanel) {
        this.chatPanel = chatPanel;
    }

    /**
     * Both start empty and are only replaced when the contact-detail request succeeds. A call
     * started before that response passes empty strings to the call screen.
     */
    private String toChatUserNick = "";
    private String toChatUserIcon = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mBaseView = inflater.inflate(R.layout.chat_fragment_personal, container, false);
        // Registration here is paired with unregister in onDestroy, so the call and close handlers
        // keep firing until the fragment is destroyed.
        EventBus.getDefault().register(this);

        getArguments();
        // Must run before initView, because the link-header click and the back handling use this
        // conversation.
        conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,//会话类型：单聊
                toChatUsername);//会话对方用户帐号

        initView();

        // The returned EaseUser is ignored here; the call only matters for the side effects of its
        // response callback.
        getEaseUser(toChatUsername);
        return mBaseView;
    }

    private void initView() {
        rl_lianjie = mBaseView.findViewById(R.id.rl_lianjie);
        iv_goods_image = mBaseView.findViewById(R.id.iv_goods_image);
        rl_goods = mBaseView.findViewById(R.id.rl_goods);
        tv_price = mBaseView.findViewById(R.id.tv_price);
        tv_send = mBaseView.findViewById(R.id.tv_send);
        tv_chatcontent = mBaseView.findViewById(R.id.tv_chatcontent);
		
		right_image_1 = (ImageView) mBaseView.findViewById(R.id.right_image_1);
        right_layout_1 = (RelativeLayout) mBaseView.findViewById(R.id.right_layout_1);
		
		// The first right-hand slot shows the details icon; its layout opens
		// PersonalDetailsActivity_ in onClick.
		right_image_1.setImageResource(R.drawable.ic_details);

        // Runs before chatPanel and tv_title are looked up, since it only touches the link-header
        // views found above.
        initHeaderLianjie();

        chatPanel = (C2CChatPanel) mBaseView.findViewById(R.id.chat_panel);
        iv_back = (ImageView) mBaseView.findViewById(R.id.iv_back);
        tv_title = (TextView) mBaseView.findViewById(R.id.tv_title);

        String title = mNickname;
        // The nickname is shortened by UiUtils.subStringWithEnd with a limit of 10 before display.
        tv_title.setText(UiUtils.subStringWithEnd(title,10));
        chatPanel.setIsAlarm(isAlarm);
        chatPanel.initDefault();
        chatPanel.setBaseChatId(toChatUsername);
        chatTitleBar = chatPanel.getTitleBar();
        // The panel's own title bar is hidden because this layout supplies tv_title and iv_back
        // instead.
        chatTitleBar.setVisibility(View.GONE);

        initListenner();
    }

    private void initListenner() {
        iv_back.setOnClickListener(this);
        right_layout_1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back removes the conversation and its local messages only when the nickname contains
        // "110", "119" or "120", then finishes the activity in every case. backPressed applies the
        // same nickname test.
        if (v.getId() == R.id.iv_back){
                        if (mNickname.contains("110") || mNickname.contains("119") || mNickname.contains("120")) {
                TIMManager.getInstance().deleteConversationAndLocalMsgs(
                        TIMConversationType.C2C,//会话类型
                        conversation.getPeer());//会话对方用户帐号

                DataBeanConversationDeleted deletedEvent = new DataBeanConversationDeleted();
                EventBus.getDefault().postSticky(deletedEvent);
            }
            getActivity().finish();

        }else if (v.getId() == R.id.right_layout_1){
            // The username argument is not forwarded; the details screen is started with no
            // extras.
            toPersonalDetails(toChatUsername);
        }
    }

    private void toPersonalDetails(String username) {
        PersonalDetailsActivity_.intent(getActivity()).start();
    }

    /**
     * Same as the DataBeanStartVideoCall handler except for callType 1 and request code 1123. Keep the two in
     * step when editing either.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanStartVoiceCall callRequest) {
        Intent intent = new Intent(getContext(), TRTCMainActivity.class);
        // The user id and signature come from the thirdParty and thirdPwd preferences. The room id
        // comes from the event, and this side is always marked as room owner.
        String userId = BesafeApplication.getInstance().getMyPrefs().thirdParty().get();
        String userSig = BesafeApplication.getInstance().getMyPrefs().thirdPwd().get();
        int roomId = callRequest.getRoomId();
        intent.putExtra(Constants.ROOMID, roomId);
        intent.putExtra(Constants.USERID, userId);
        intent.putExtra(Constants.USERSIG, userSig);
        intent.putExtra("callType", 1);
        intent.putExtra(Constants.ISROOMOWNER, true);
        intent.putExtra(Constants.SDKAPPID, 1400188997);
                intent.putExtra(Constants.CONVERSIONID, toChatUsername);
        intent.putExtra(Constants.TOCHATUSERNICK, toChatUserNick);
        intent.putExtra(Constants.TOCHATUSERICON, toChatUserIcon);
        intent.putExtra("isAlarm", isAlarm);
        startActivityForResult(intent, 1123);
    }

    /**
     * Video-call counterpart of the voice handler. It differs only in callType 0 and request code
     * 1122.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanStartVideoCall callRequest) {
        Intent intent = new Intent(getContext(), TRTCMainActivity.class);
        String userId = BesafeApplication.getInstance().getMyPrefs().thirdParty().get();
        String userSig = BesafeApplication.getInstance().getMyPrefs().thirdPwd().get();
        int roomId = callRequest.getRoomId();
        intent.putExtra(Constants.ROOMID, roomId);
        intent.putExtra(Constants.USERID, userId);
        intent.putExtra(Constants.USERSIG, userSig);
        intent.putExtra("callType", 0);
        intent.putExtra(Constants.ISROOMOWNER, true);
        intent.putExtra(Constants.SDKAPPID, 1400188997);
                intent.putExtra(Constants.CONVERSIONID, toChatUsername);
        intent.putExtra(Constants.TOCHATUSERNICK, toChatUserNick);
        intent.putExtra(Constants.TOCHATUSERICON, toChatUserIcon);
        intent.putExtra("isAlarm", isAlarm);
        startActivityForResult(intent,1122);
    }

    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanCloseAlarmChat closeEvent) {
        // Non-alarm chats ignore this event and stay open.
        if (isAlarm){

            getActivity().finish();
        }
    }

    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBean032 dataBean032) {
        String conversionId = dataBean032.getConversionId();
        String messageText = dataBean032.getMessageText();

        // The text element and message are built before the peer check, so events for other
        // conversations still create a message object that is then dropped.
        TIMMessage msg = new TIMMessage();
        //添加文本内容
        TIMTextElem elem = new TIMTextElem();
        elem.setText(messageText);

        //将elem添加到消息
        msg.addElement(elem);

        // Only events whose conversionId equals this conversation's peer go on; the others return
        // here.
        if(!conversionId.equals(conversation.getPeer()) ){
            return;
        }
        if(chatPanel!=null) {
            C2CChatPresenter c2CChatPresenter = chatPanel.getmPresenter();

            MessageInfo msgInfo = new MessageInfo();
            // The message is shown as a self-sent, non-group text, with title and extra both set
            // to the text.
            msgInfo.setMsgType(0);
            msgInfo.setTitle(elem.getText());
            msgInfo.setExtra(elem.getText());
            msgInfo.setMsgId(msg.getMsgId());
            msgInfo.setGroup(false);
            msgInfo.setSelf(true);
            msgInfo.setTIMMessage(msg);
            // TIMMessage.timestamp() is in seconds and the panel expects milliseconds. For
            // example, 5 becomes 5000.
            msgInfo.setMsgTime(msg.timestamp() * 1000L);

            // Adds the message to the presenter's list locally; nothing is sent through
            // conversation here.
            c2CChatPresenter.addLocalC2CMessage(0,msgInfo);
        }
    }

    /**
     * Same deletion rule as the back button: the nickname must contain "110", "119" or "120". This
     * method does not finish the activity.
     */
    public void backPressed() {
        if (mNickname.contains("110") || mNickname.contains("119") || mNickname.contains("120")) {
            //从会话列表和消息列表中移除
            TIMManager.getInstance().deleteConversationAndLocalMsgs(
                    TIMConversationType.C2C,//会话类型
                    conversation.getPeer());//会话对方用户帐号

            DataBeanConversationDeleted deletedEvent = new DataBeanConversationDeleted();
            EventBus.getDefault().postSticky(deletedEvent);
        }
    }
        /**
         * When isChatToSeller is false, the link header is just hidden. Otherwise it shows the
         * product image, text and price, and wires tv_send to send them as one custom message.
         */
        private void initHeaderLianjie() {
        if(isChatToSeller){

            // The same icon_lianjie drawable serves as both placeholder and error image.
            Utils.loadPic(PersonalChatFragment.this.imageUrl,iv_goods_image, R.drawable.icon_lianjie, R.drawable.icon_lianjie);
            String strs = UiUtils.replaceBlank(content);
            tv_chatcontent.setText(strs);
            // Null, empty, "0", "0.0" and "0.00" all show "面议". Any other string, such as "0.000"
            // or "12.5", is formatted by UiUtils.getDoublePrice.
            if (price == null || TextUtils.isEmpty(price) || price.equals("0") || price.equals("0.0") || price.equals("0.00")){
                tv_price.setText("面议");
            }else {
                String str = String.valueOf(price);
                str = UiUtils.getDoublePrice(str);
                tv_price.setText(str);
            }

            rl_lianjie.setVisibility(View.VISIBLE);
            tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty content sends nothing.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    final JSONObject obj = new JSONObject();
                    // The "[链接]" prefix goes into both the JSON title and the element description,
                    // so the description matches the title.
                    String desc = "[链接]" + content;
                    // If a put throws, the exception is only printed and the partly filled object
                    // is still sent.
                    try {
                        obj.put("url",url);
                        obj.put("img",imageUrl);
                        obj.put("title", desc);
                        obj.put("id", productId);
                        obj.put("price",price);
                        // The receiver reads this type as a link card.
                        obj.put("type",EaseConstant.CUSTOM_MESSAGE_TYPE_PRODUCT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TIMMessage msg = new TIMMessage();
                    TIMCustomElem elem = new TIMCustomElem();
                    String jsonData = obj.toString();
                    final String msgContent = desc;
                    // String.getBytes() with no argument encodes with the platform default
                    // charset.
                    byte[] data = jsonData.getBytes(); // 自定义的json数据
                    elem.setData(data);
                    elem.setDesc(msgContent);
                    //将elem添加到消息
                    if(msg.addElement(elem) != 0) {
                        LogUtils.e(getClass().getSimpleName(),"addElement failed");
                        return;
                    }
                    // A failed send is only logged; the header stays visible so the user can tap
                    // send again.
                    conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                        @Override
                        public void onError(int code, String desc) {//发送消息失败
                            //错误码 code 和错误描述 desc，可用于定位请求失败原因
                            LogUtils.e(getClass().getSimpleName(),"send message failed. code: " + code + " errmsg: " + desc);
                        }

                        @Override
                        public void onSuccess(TIMMessage msg) {//发送消息成功


                            // The sticky refresh event tells subscribers to reload messages, since
                            // this custom message bypasses the chat panel.
                            DataBeanRefreshChatMessage dataBeanRefreshChatMessage = new DataBeanRefreshChatMessage();
                            EventBus.getDefault().postSticky(dataBeanRefreshChatMessage);
                            MyToastUtils.showToast("发送成功！");

                            // Posting to the view queues the hide on the UI thread, whatever
                            // thread the callback runs on.
                            rl_lianjie.post(new Runnable() {
                                @Override
                                public void run() {
                                    rl_lianjie.setVisibility(View.GONE);
                                }
                            });
                        }
                    });

                }
            });
        }else {
            rl_lianjie.setVisibility(View.GONE);
        }


    }

    /**
     * Returns at once with an EaseUser that holds only the username; the other fields are filled
     * later, inside onResponse. The Retrofit call is tracked in NetworkTaskManager under the
     * username from enqueue until the response or failure.
     */
    public EaseUser getEaseUser(final String username) {

        final EaseUser easeUser = new EaseUser(username);

        Call<ContactDetailResult> contactDetailResultCall = BaseActivity.userBiz.contactDetail(new SessionAndThirdPartyParam(BesafeApplication.getInstance().getMyPrefs().sessionId().get(),username));
        contactDetailResultCall.enqueue(new Callback<ContactDetailResult>() {
            @Override
            public void onResponse(Call<ContactDetailResult> call, Response<ContactDetailResult> response) {

                ContactDetailResult contactDetailResult = response.body();

                // A null body is skipped, and any status other than 1 is ignored. Either way, the
                // task is still removed below.
                if (null != contactDetailResult) {
                    switch (contactDetailResult.getStatus()) {
                        case 1:

                            ContantDetailBean contantDetailBean = contactDetailResult.getData();
                            ContantDetailBean.ObjectBean objectBean = null;
                            if (contantDetailBean != null) {
                                objectBean = contantDetailBean.getObject();
                            }
                            // If the data or object is missing, the cache is still updated, with
                            // an EaseUser that carries only the username.
                            if (objectBean !=null) {
                                easeUser.setAvatar(objectBean.getIcon());
                                easeUser.setMyAppUserId(objectBean.getId());
                                easeUser.setNick(objectBean.getName());
                                easeUser.settImUserId(objectBean.getThirdParty());

                                toChatUserNick = objectBean.getName();
                                toChatUserIcon = objectBean.getIcon();
                            }

                            // 更新联系人缓存
                            BaseActivity.updateContactToCache(easeUser);
                            break;
                        default:
                            break;
                    }
                }

                // Removal happens on both success and failure, so the task registered below does
                // not stay in the manager.
                NetworkTaskManager.getInstance().removeTask(username, call);
            }

            @Override
            public void onFailure(Call<ContactDetailResult> call, Throwable t) {
                NetworkTaskManager.getInstance().removeTask(username, call);
            }
        });

        // The task is added after enqueue, so a callback that ran before this line would try to
        // remove it before it was added.
        NetworkTaskManager.getInstance().addTask(username, contactDetailResultCall);

        return easeUser;
    }
        /**
         * Alarm chats are always deleted with their local messages when the fragment detaches,
         * whatever the nickname.
         */
        @Override
    public void onDetach() {
        if (isAlarm){
            //从会话列表和消息列表中移除
            TIMManager.getInstance().deleteConversationAndLocalMsgs(
                    TIMConversationType.C2C,//会话类型
                    conversation.getPeer());//会话对方用户帐号

            DataBeanConversationDeleted deletedEvent = new DataBeanConversationDeleted();
            EventBus.getDefault().postSticky(deletedEvent);
        }
        // The superclass is called only after the conversation has been deleted.
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Balances the register in onCreateView, so the handlers above stop receiving events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs the base-class handling first, then hands the message to the chat panel to send. A call
     * here before initView has set chatPanel would fail.
     */
    @Override
    public void sendMessage(MessageInfo msg) {
        super.sendMessage(msg);
        chatPanel.sendMessage(msg);
    }

}

package com.renrevia.app.folk.common.chatui.timchat.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager;
import com.tencent.qcloud.uikit.business.chat.group.view.GroupChatPanel;
import com.tencent.qcloud.uikit.business.chat.model.BaseChatManager;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.common.BaseFragment;
import com.tencent.qcloud.uikit.common.Bean.DataBean031;
import com.tencent.qcloud.uikit.common.Bean.DataBean032;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;
import com.tencent.qcloud.uikit.common.utils.CacheUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ContantDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupMemberBean;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndThirdPartyParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.GroupMemberResult;
import com.renrevia.app.folk.common.net.result.group.GroupUpdateTotalResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1_;
import com.renrevia.app.folk.common.ui.activity.GroupMyDetailsActivity_;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupChatFragment extends BaseFragment implements View.OnClickListener {

    private GroupChatPanel chatPanel;
    private PageTitleBar chatTitleBar;// 群聊标题栏
    private ImageView iv_back;// 返回
    private TextView tv_title;// 标题
    private ImageView right_image_1;// 群属性
    private ImageView right_image_2;// 文件
    private ImageView right_notification;// 新通知

    private RelativeLayout right_layout_1;// 群属性 父布局
    private RelativeLayout right_layout_2;// 群动态 父布局

    private String groupChatId;// 群聊id
    private boolean mute = false;// 是否被禁言，默认为false
    private View mBaseView;

    public long myAppGroupId;//自己的服务器上群号

    public GroupChatPanel getChatPanel() {
        return chatPanel;
    }

    public void setChatPanel(GroupChatPanel chatPanel) {
        this.chatPanel = chatPanel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mBaseView = inflater.inflate(R.layout.chat_fragment_group, container, false);
        EventBus.getDefault().register(this);
        getArguments();
        initView();
        loadData();
        return mBaseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        chatPanel = mBaseView.findViewById(R.id.chat_panel);
        iv_back = mBaseView.findViewById(R.id.iv_back);
        tv_title = mBaseView.findViewById(R.id.tv_title);
        right_image_1 = mBaseView.findViewById(R.id.right_image_1);
        right_image_2 = mBaseView.findViewById(R.id.right_image_2);

        right_layout_1 = mBaseView.findViewById(R.id.right_layout_1);
        right_layout_2 = mBaseView.findViewById(R.id.right_layout_2);

        right_notification = mBaseView.findViewById(R.id.right_notification);

        right_image_1.setImageResource(R.drawable.icon_discuss);
        right_image_2.setImageResource(R.drawable.ic_group_file);

        tv_title.setText(UiUtils.subStringWithEnd(groupName, 10));
        chatPanel.initDefault();
        chatPanel.setBaseChatId(toChatUsername);

        // 隐藏面板自带的标题栏
        chatTitleBar = chatPanel.getTitleBar();
        chatTitleBar.setVisibility(View.GONE);
        initListenner();
    }

    private void initListenner() {
        iv_back.setOnClickListener(this);
        right_layout_1.setOnClickListener(this);
        right_layout_2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_layout_1) {
            toGroupDetails(toChatUsername);
        } else if (v.getId() == R.id.right_layout_2) {
            getArguments();
            if (myAppGroupId > 0) {
                showGroupMoments(myAppGroupId, "");
            } else {
                MyToastUtils.showToast("群动态内容为空");
            }
            right_notification.setVisibility(View.GONE);
        } else if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90, sticky = false)
    public void onEventMessageReceive(DataBean031 dataBean031) {
        dataBean031.getPeer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90, sticky = false)
    public void onEventMessageReceive(DataBean032 dataBean032) {
        String chatType = dataBean032.getPeer();
        String groupName = dataBean032.getGroupName();
        if (tv_title != null && chatType.equals(toChatUsername)) {
            tv_title.setText(UiUtils.subStringWithEnd(groupName, 10));
        }
    }

    private void loadData() {
        if (BaseActivity.mActivity == null || BaseActivity.mActivity.myPrefs == null) {
            return;
        }
        if (TextUtils.isEmpty(toChatUsername)) {
            MyToastUtils.showToast("该群组已失效");
            getActivity().finish();
        } else {
            getGroupMessage(toChatUsername);
            upDataUserInfo();
        }
    }

    private void upDataUserInfo() {
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group,    //会话类型：群组
                toChatUsername);                      //群组Id
        conversation.getMessage(25, null, new TIMValueCallBack<List<TIMMessage>>() {//TIMMessage 消息实体
            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                List<String> stimUserIdList = new ArrayList<>();
                for (TIMMessage msg : msgs) {
                    if (!msg.isSelf() && CacheUtils.getUserInfo(msg.getSender()) == null) {
                        LogUtils.e("获取msg.getSender()的信息,并进行了缓存");
                        if (stimUserIdList.indexOf(msg.getSender()) == -1)
                            stimUserIdList.add(msg.getSender());
                    }
                }
                if (stimUserIdList.size() > 0) {
                    BaseChatManager.upDataContactInfo(stimUserIdList, conversation);
                }
            }

            // 错误码 string 错误描述
            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private void updateGroupUnread(long groupId) {
        Call<GroupUpdateTotalResult> resultCall = BaseActivity.userBiz.groupUpdateTotal(new GroupIdParam(BaseActivity.mActivity.myPrefs.sessionId().get(), groupId));
        resultCall.enqueue(new MyCallback<GroupUpdateTotalResult>(this, resultCall) {
            @Override
            public void onSuccessRequest(GroupUpdateTotalResult totalResult) {
                int count = 0;
                if (totalResult.getData() != null) {
                    count = totalResult.getData().getTotal();
                }
                updateNotification(count);
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupUpdateTotalResult> call, Throwable t) {

            }
        });
    }

    public void getGroupMessage(String toChatUsername) {
        Call<GroupDetailResult> resultCall = BaseActivity.userBiz.groupDetail(
                new SessionAndThirdPartyParam(
                        BesafeApplication.getInstance().getMyPrefs().sessionId().get(),
                        toChatUsername));
        resultCall.enqueue(new MyCallback<GroupDetailResult>(toChatUsername, resultCall) {
            @Override
            public void onSuccessRequest(GroupDetailResult groupDetailResult) {
                if (groupDetailResult == null || groupDetailResult.getStatus() != 1 || groupDetailResult.getData() == null)
                    return;
                //同步服务器上群信息到本地
                GroupDetailBean.ObjectBean groupBean = groupDetailResult.getData().getObject();
                BaseActivity.mActivity.updateToDb(groupBean);
                List<TIMConversation> conversationsList = new ArrayList<>();
                TIMConversation conversation = TIMManager.getInstance().getConversation(
                        TIMConversationType.Group,    //会话类型：群组
                        toChatUsername);
                conversationsList.add(conversation);
                SessionManager.getInstance().onRefreshConversation(conversationsList);
                long groupId = groupBean.getId();
                myAppGroupId = groupId;
                updateGroupUnread(groupId);
            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> groupDetailResultCall, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * 加载群成员的方式。
     */
    public void loadGroupMembersRemote(String groupId, final IUIKitCallBack callBack) {
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                List<Object> members = new ArrayList<>();
                for (int i = 0; i < timGroupMemberInfos.size(); i++) {
                    Object uiInfo = GroupChatManager.TIMGroupMember2GroupMember(timGroupMemberInfos.get(i));
                    members.add(uiInfo);
                }
            }
        });
    }

    private void loadGroupMember(long groupId) {
        SessionAndIdParam param = new SessionAndIdParam(groupId, BesafeApplication.getInstance().getMyPrefs().sessionId().get());
        param.setKeyword("");
        Call<GroupMemberResult> resultCall = BaseActivity.userBiz.groupMembers(param);
        resultCall.enqueue(new MyCallback<GroupMemberResult>(this, resultCall) {
            @Override
            public void onSuccessRequest(GroupMemberResult groupMemberResult) {
                GroupMemberBean data = groupMemberResult.getData();
                if (data != null) {
                    List<GroupDetailBean.MembersBean> list = data.getList();
                    if (list != null && list.size() > 0) {
                        GroupDetailBean.MembersBean bean;
                        for (int i = 0; i < list.size(); i++) {
                            bean = list.get(i);
                            if (bean.getThirdParty().equals(TIMManager.getInstance().getLoginUser()) && bean.getMute() == 1) {
                                mute = true;
                            }
                            //缓存到数据库
                            Utils.updateContactToCache(bean);
                        }
                    }
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatPanel.setBaseChatId(toChatUsername);
                    }
                });
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupMemberResult> call, Throwable t) {

            }
        });
    }

    //显示群动态、
    private void showGroupMoments(long groupId, String groupName) {
        GroupMomentsActivity1_.intent(this).groupId(groupId).groupName(groupName).start();
    }

    private void refreshChatView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatPanel.refreshData();
            }
        });
    }

    protected void toGroupDetails(String groupId) {
        final ArrayList<String> groupIdList = new ArrayList<String>();
        groupIdList.add(groupId);
        TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack = new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                String imId = "";
                for (TIMGroupDetailInfo info : timGroupDetailInfoResults) {
                    imId = info.getGroupId();
                    Log.e("tim获取的群组", "groupId: " + info.getGroupId() + " group name: " + info.getGroupName() + " group owner: "
                            + info.getGroupOwner() + " group create time: " + info.getCreateTime() + " group last info time: "
                            + info.getLastInfoTime() + " group last msg time: " + info.getLastMsgTime() + " group member num: "
                            + info.getMemberNum());
                }
                if (TextUtils.isEmpty(imId)) {
                    Toast.makeText(getActivity(), "Can not find this group", Toast.LENGTH_SHORT).show();
                    return;
                }
                GroupMyDetailsActivity_.intent(getActivity()).groupId(imId).myGroupId(String.valueOf(myAppGroupId)).startForResult(102);

            }
        };
        TIMGroupManagerExt.getInstance().getGroupInfo(groupIdList, callBack);
    }

    public EaseUser getEaseUser(String tImUserId) {
        final EaseUser easeUser = new EaseUser(tImUserId);
        Call<ContactDetailResult> resultCall = BaseActivity.userBiz.contactDetail(
                new SessionAndThirdPartyParam(BesafeApplication.getInstance().getMyPrefs().sessionId().get(),
                        tImUserId));
        resultCall.enqueue(new Callback<ContactDetailResult>() {
            @Override
            public void onResponse(Call<ContactDetailResult> call, Response<ContactDetailResult> response) {
                ContactDetailResult result = response.body();
                if (result != null && result.getStatus() == 1) {
                    ContantDetailBean bean = result.getData();
                    ContantDetailBean.ObjectBean object = null;
                    if (bean != null) {
                        object = bean.getObject();
                    }
                    if (object != null) {
                        easeUser.setAvatar(object.getIcon());
                        easeUser.setMyAppUserId(object.getId());
                        easeUser.setNick(object.getName());
                        easeUser.settImUserId(object.getThirdParty());
                    }
                    //缓存到数据库
                    BaseActivity.updateContactToCache(easeUser);
                }
                NetworkTaskManager.getInstance().removeTask(tImUserId, call);
            }

            @Override
            public void onFailure(Call<ContactDetailResult> call, Throwable t) {
                NetworkTaskManager.getInstance().removeTask(tImUserId, call);
            }
        });
        //添加到网络请求管理器
        NetworkTaskManager.getInstance().addTask(tImUserId, resultCall);
        return easeUser;
    }

    private void updateNotification(int newPosition) {
        if (newPosition < 1) {
            right_notification.setVisibility(View.GONE);
        } else {
            right_notification.setVisibility(View.VISIBLE);
            right_notification.setBackgroundResource(R.drawable.notice_ball_bg);
        }
    }

    private long getMyGroupId() {
        if (getArguments() != null && getArguments().containsKey("my_app_group_id")) {
            return getArguments().getLong("my_app_group_id");
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void sendMessage(MessageInfo messageInfo) {
        super.sendMessage(messageInfo);
        chatPanel.sendMessage(messageInfo);
    }
}

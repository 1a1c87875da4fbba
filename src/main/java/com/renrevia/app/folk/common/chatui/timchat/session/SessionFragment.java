package com.renrevia.app.folk.common.chatui.timchat.session;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.uikit.api.session.ISessionAdapter;
import com.tencent.qcloud.uikit.business.chat.model.RedDotManager;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.business.session.view.SessionListView;
import com.tencent.qcloud.uikit.business.session.view.SessionPanel;
import com.tencent.qcloud.uikit.business.session.view.wedgit.SessionClickListener;
import com.tencent.qcloud.uikit.common.BaseFragment;
import com.tencent.qcloud.uikit.common.Bean.DataBeanConversationDeleted;
import com.tencent.qcloud.uikit.common.Bean.DataBeanExitGroup;
import com.tencent.qcloud.uikit.common.utils.ErrorCodeTIM;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MessageOptionAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChangeInPage;
import com.renrevia.app.folk.common.bean.interact.InteractData;
import com.renrevia.app.folk.common.bean.message.MessageOptionItem;
import com.renrevia.app.folk.common.chatui.timchat.thirdpush.ThirdPushTokenMgr;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.common.OnMessageListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.interact.InteractResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.GroupReceivedApplyListActivity_;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.SurveyActivity_;
import com.renrevia.app.folk.common.ui.activity.SystemMessageListActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.rallavan.lib_tim_trtc.trtc.Bean.DataBeanImConnection;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 展示消息队列和最近联系人的界面
 */
public class SessionFragment extends BaseFragment implements SessionClickListener {
    private SessionPanel sessionPanel;
    private LinearLayout headView;
    private ImageButton clearSearch;
    private EditText query;
    private View mEmptyView;
    private PtrClassicFrameLayout refreshView;
    private MessageOptionAdapter mOptionAdapter;
    private ListView mOptionList;
    /**
     * Shared with mOptionAdapter and rebuilt in place by initOptionData. Entry 0 is always the
     * system message item, and entry 1 exists only while the group tip is visible.
     */
    private List<MessageOptionItem> mOptionDataSet = new ArrayList<>();
    public TextView errorText;
    private View baseView;
    private View errorView;
    private View mOptionsView;
    private InteractData mInteractData = null;
    private OnMessageListener mOnMessageListener;
    private OnRefreshListener mOnRefreshListener;
    InteractData.Tip voteTip = null;
    private BaseActivity baseActivity;
    private String userNick = "";
    private Activity mActivity;

    /**
     * Receives the red dot count as an Integer.
     */
    public interface OnRefreshListener<T> {
        void onRefresh(T t);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragment_session, container, false);
        initView();
        // Two event buses are used. The @Subscribe handlers belong to the greenrobot bus, and the
        // tagged @Subscriber handler belongs to the simple eventbus, so each library needs its own
        // registration. Both are released in onDestroy.
        EventBus.getDefault().register(this);
        org.simple.eventbus.EventBus.getDefault().register(this);
        return baseView;
    }

    private void initView() {
        headView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.header_container, null);
        errorView = View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        headView.addView(errorView, 0);
        sessionPanel = (SessionPanel) baseView.findViewById(R.id.session_panel);
        sessionPanel.initDefault();
        sessionPanel.setSessionClick(this);
        refreshView = (PtrClassicFrameLayout) baseView.findViewById(R.id.refresh_view);
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.list_empty_common, null);
        SessionListView sessionList = sessionPanel.getmSessionList();


        // The error banner stays hidden until an event reports a connection problem.
        errorView.setVisibility(View.GONE);
        initRefresh(refreshView, sessionList);
        // initOption must run after errorView is added at index 0 (previous lines), because it
        // inserts the option list at index 1. On an empty header, addView at index 1 throws
        // IndexOutOfBoundsException.
        initOption();
        initListenner();
        if (sessionList != null) {
            sessionList.addHeaderView(headView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh(202);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        org.simple.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initListenner() {
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The longer double-click guard stops repeated taps from starting several
                    // login attempts.
                    if (ButtonFastClick.isFastDoubleClickLong()) {
                        return;
                    }
                    // Stored in the field because tImLogin's success callback reads baseActivity.
                    // That callback also needs the fragment still attached, since it calls
                    // getActivity().
                    baseActivity = (BaseActivity) getActivity();
                    if (baseActivity != null) {
                        String username = baseActivity.myPrefs.thirdParty().get();
                        String userpwd = baseActivity.myPrefs.thirdPwd().get();
                        MyToastUtils.showToast("正在尝试重新链接到聊天服务器...");
                        tImLogin(username, userpwd);
                    }
                }
            });
        }
    }

    private void initOption() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.message_default_option_list, null);
        mOptionList = (ListView) view.findViewById(R.id.option_list);
        initOptionData(false);
        mOptionAdapter = new MessageOptionAdapter(getActivity(), mOptionDataSet);
        mOptionList.setAdapter(mOptionAdapter);
        // Index 1 places the option list directly below the connection error banner, which sits at
        // index 0.
        headView.addView(view, 1);
    }

    private void initMessageOption(InteractData data) {
        if (mOptionsView == null) {
            mOptionsView = LayoutInflater.from(getActivity()).inflate(R.layout.messsage_option_item_2, null);
        }
        // mOptionsView is inflated once and reused. The index check keeps it from being added to
        // the header a second time.
        if (headView.indexOfChild(mOptionsView) == -1) {
            headView.addView(mOptionsView, 1);
        }
        ImageView ivNotice = (ImageView) mOptionsView.findViewById(R.id.iv_notice);
        ImageView ivSurvey = (ImageView) mOptionsView.findViewById(R.id.iv_survey);
        ImageView ivSysMsg = (ImageView) mOptionsView.findViewById(R.id.iv_sys_msg);
        ImageView ivVote = (ImageView) mOptionsView.findViewById(R.id.iv_vote);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonFastClick.isFastDoubleClickShort()) {
                    return;
                }
                // Clicks are matched by identity against the four image views captured above.
                if (view == ivNotice) {
                    showNotice();
                } else if (view == ivSurvey) {
                    showPoll();
                } else if (view == ivSysMsg) {
                    showSysMsg();
                } else if (view == ivVote) {
                    showVote();
                }
            }
        };
        ivNotice.setOnClickListener(listener);
        ivSurvey.setOnClickListener(listener);
        ivSysMsg.setOnClickListener(listener);
        ivVote.setOnClickListener(listener);
        bindMessageOption(mOptionsView, data);
    }

    /**
     * Full-width params 95 dp high, with left, top and right margins taken from dimension
     * resources.
     */
    private LinearLayout.LayoutParams getOptionItemLayoutParams(int weightSum) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UiUtils.dip2px(getContext(), 95));
        int margin_left = getResources().getDimensionPixelOffset(R.dimen.message_option_left_margin);
        int margin_top = getResources().getDimensionPixelOffset(R.dimen.message_option_top_margin);
        int margin_right = getResources().getDimensionPixelOffset(R.dimen.message_option_right_margin);
        int margin_bottom = getResources().getDimensionPixelOffset(R.dimen.message_option_right_margin);

        params.leftMargin = margin_left;
        params.rightMargin = margin_right;
        params.topMargin = margin_top;
        return params;
    }

    private void initOptionData(boolean isVote) {
        // getResources needs the fragment attached to its activity. When it is not attached, the
        // data set is left exactly as it was.
        if (!isAdded()) {
            return;
        }
        // Cleared first because this runs on every interaction response, and appending again would
        // duplicate the entries.
        mOptionDataSet.clear();
        String[] mTitleArray = getResources().getStringArray(R.array.message_option_2);
        int[] mIconResArray = new int[]{R.drawable.ic_message_sys_msg, R.drawable.ic_group_message_apply};
        // Without the group flag, the loop stops after the first entry, leaving only the system
        // message item. With the flag, both items are added. The title array must hold at least as
        // many entries as the items added here, or indexing it throws.
        for (int group = 0; group < mIconResArray.length; group++) {
            if (isVote) {
                MessageOptionItem item = new MessageOptionItem();
                item.title = mTitleArray[group];
                item.iconResId = mIconResArray[group];
                mOptionDataSet.add(item);
            } else {
                if (group > 0) {
                    break;
                }
                MessageOptionItem item = new MessageOptionItem();
                item.title = mTitleArray[group];
                item.iconResId = mIconResArray[group];
                mOptionDataSet.add(item);
            }
        }

        // Click positions map to entries in mOptionDataSet: 0 is system messages and 1 is group
        // applications. This list has no header views, so positions match the data set order.
        // Reordering the icons or titles requires reordering these cases as well.
        mOptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (ButtonFastClick.isFastDoubleClickShort()) {
                    return;
                }
                switch (i) {
                    case 0:
                        showSysMsg();
                        break;
                    case 1:
                        showGroupApply();
                        break;

                    default:
                        break;
                }
            }
        });
        // Rebuilding drops the previous unread counts, so the system message item gets its count
        // and tip text again here.
        bindMessageOption(null, null);
    }

    /**
     * 会话列表项点击事件
     *
     * @param session 被点击会话项
     */
    @Override
    public void onSessionClick(SessionInfo session) {
        if (ButtonFastClick.isFastDoubleClickShort()) {
            return;
        }
        if (session.isGroup()) {
            // 判断群状态
            String groupId = session.getPeer();
            // An empty app chat id is treated as having left the group, and the list is refreshed
            // instead of opening the chat. Past this check the id is non-empty, and it is later
            // parsed with Long.parseLong, so it must also be numeric.
            if (TextUtils.isEmpty(session.getMyAppChatId())) {
                UiUtils.refreshConversitionListForGroup(groupId);
                MyToastUtils.showToast("您已被移出群组");
                return;
            }
            toGroupDetailsWithMemberCheck(session.getPeer(), session);
        } else {
            ChatUtils.toChat(getActivity(), session.getPeer(), session.getTitle());
        }
    }

    /**
     * Only the first option entry is updated here, from the local red dot count. The tip text
     * switches on whether that count is above zero.
     */
    private void bindMessageOption(View view, InteractData interactData) {
        int mNotice = (int) RedDotManager.getUnreadNumC2C("sys_push_pt_0501");
        if (mOptionDataSet.size() > 0) {
            mOptionDataSet.get(0).unreaded = mNotice;
            mOptionDataSet.get(0).tip = new InteractData.Tip();
            if (mNotice > 0) {
                mOptionDataSet.get(0).tip.setTip("您有新系统消息");
            } else {
                mOptionDataSet.get(0).tip.setTip("暂无新系统消息");
            }
        }

    }

    private void showNotice() {
        NoticesActivity_.intent(this).title("通知公告").magOrnot(1).start();
    }

    private void showPoll() {
        SurveyActivity_.intent(this).start();
    }

    private void showSysMsg() {
        SystemMessageListActivity_.intent(this).start();
    }

    /**
     * Counts below 1 hide the badge, and counts above 99 are capped. For example, 150 shows "99+"
     * and 42 shows "42".
     */
    private void updateTipText(TextView view, int num) {
        if (num < 1) {
            view.setText("0");
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (num > 99) {
                view.setText("99+");
            } else {
                view.setText(String.valueOf(num));
            }
        }
    }

    private void showVote() {
        // Nothing happens while voteTip is null. An empty URL shows a toast and opens nothing.
        if (voteTip != null) {
            String url = voteTip.getUrl();
            if (TextUtils.isEmpty(url)) {
                MyToastUtils.showToast("暂无投票信息...");
                return;
            }
            checkPermissions(url);
            // The vote red dot is marked read even when the permission request is shown instead of
            // the page.
            RedDotManager.setReadMessage("sys_push_0039");
        }
    }

    public void showGroupApply() {
        GroupReceivedApplyListActivity_.intent(getActivity()).start();

    }

    /**
     * 获取群组会话数据
     */
    private void getInteractData() {
        // The session id is read from BaseActivity preferences, so no request is sent while
        // detached or when hosted by another activity type.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) activity;

        String sessionId = baseActivity.myPrefs.sessionId().get();
        SessionParam param = new SessionParam(sessionId);
        Call<InteractResult> call = BaseActivity.userBiz.interactEntry(param);
        call.enqueue(new MyCallback<InteractResult>(this, call) {
            @Override
            public void onSuccessRequest(InteractResult result) {
                InteractData.Tip mGroupTip = null;
                mInteractData = result.getData();
                if (mInteractData != null) {
                    //Notice
                    InteractData.Tip mNotice = mInteractData.getNoticeTip();
                    //Project
                    InteractData.Tip mPoll = mInteractData.getPollsTip();
                    //Sys
                    InteractData.Tip mSys = mInteractData.getSysTip();
                    //Message
                    mGroupTip = mInteractData.getGroupTip();
                    //Vote
                    InteractData.Tip mVote = mInteractData.getVoteTip();
                    int mNotice_1 = 0;
                    //status_RedPoint
                    if (mOnRefreshListener != null) {
                        // The red dot count is read and passed on only when a refresh listener is
                        // set.
                        mNotice_1 = (int) RedDotManager.getUnreadNumC2C("sys_push_0013");
                        mOnRefreshListener.onRefresh(mNotice_1);
                    }
                }
                // The group entry is added only when the visible value is exactly 1. A missing
                // response or missing group tip leaves just the system message entry.
                boolean mGroupVisible = mGroupTip != null && mGroupTip.getVisible() == 1;
                initOptionData(mGroupVisible);
                // The size check holds only when the group entry was added, so the count and tip
                // are never written to a missing index.
                if (mOptionDataSet.size() > 1) {
                    mOptionDataSet.get(1).unreaded = mGroupTip != null ? mGroupTip.getCount() : 0;
                    mOptionDataSet.get(1).tip = mGroupTip;
                }
                mOptionAdapter.refresh(mOptionDataSet);
                //Status
                if (mOnMessageListener != null) {
                    // The unread total passed on is every option entry's count plus the pending
                    // friend applications.
                    int unread = 0;
                    for (int i = 0; i < mOptionDataSet.size(); i++) {
                        unread += mOptionDataSet.get(i).unreaded;
                    }
                    unread += mInteractData.getFriendApply();
                    mOnMessageListener.onUnread(unread);
                }
                boolean mOptionVisibale = false;
                if (mGroupTip != null) {
                    // Any positive visible value counts as showing options when deciding whether
                    // to show the empty view.
                    if (mGroupTip.getVisible() > 0) {
                        mOptionVisibale = true;
                    }
                }
                boolean mSessionVisibale = false;
                ISessionAdapter mSessionAdapter = sessionPanel.getSessionAdapter();
                int mSessionCount = mSessionAdapter != null ? mSessionAdapter.getCount() : 0;
                // The session list counts as non-empty only when the adapter reports more than one
                // entry. The empty view is shown only when neither the options nor the sessions
                // count as visible.
                if (mSessionCount > 1) {
                    mSessionVisibale = true;
                }
                //Options
                bindMessageOption(mOptionsView, mInteractData);
                if (!mOptionVisibale && !mSessionVisibale) {
                    setEmpty();
                } else {
                    removeEmpty();
                }
            }

            @Override
            public void onFailureRequest(Call<InteractResult> call, Throwable t) {
                // Both the failure path and afterRequest end the pull-to-refresh, so the header
                // does not stay open.
                loadComplete();
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
        NetworkTaskManager.getInstance().addTask(getActivity(), call);
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanImConnection event) {
        // Type 0 hides the connection error banner, and any other type shows it.
        if (event.getType() == 0) {
            errorView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanConversationDeleted event) {
        refresh(0);
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanRedBallChangeInPage event) {
        getInteractData();
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanExitGroup event) {
        String conversionId = event.conversionId;
        // A bare SessionInfo carrying only the peer id and the group flag identifies the session
        // to delete. The list is then reloaded.
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setPeer(conversionId);
        sessionInfo.setGroup(true);
        sessionPanel.deleteSession(sessionInfo);
        refresh(0);
    }

    /**
     * 移除empty空消息
     */
    protected void removeEmpty() {
        // Undoes setEmpty: the panel's parent shrinks back to wrap its content, and the empty view
        // is removed if present.
        ViewGroup layout = (ViewGroup) sessionPanel.getParent();
        ViewGroup.LayoutParams ll = layout.getLayoutParams();
        ll.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(ll);
        if (layout.indexOfChild(mEmptyView) != -1) {
            layout.removeView(mEmptyView);
        }
    }

    /**
     * 到群详情
     */

    protected void toGroupDetails(String peer, final SessionInfo session) {
        ArrayList<String> groupIds = new ArrayList<>();
        //需要获取详情的群id，可以有多个群
        groupIds.add(peer);
        final String groupId = peer;
        TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack =
                new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMGroupDetailInfoResult> result) {
                        // ids ends up holding the id of the last returned group. An empty value
                        // means no group came back, which is treated as removal.
                        String ids = "";
                        for (TIMGroupDetailInfo info : result) {
                            ids = info.getGroupId();
                            Log.e("tim获取的群组", "groupId: " + info.getGroupId()
                                    + " group name: " + info.getGroupName()
                                    + " group owner: " + info.getGroupOwner()
                                    + " group create time: " + info.getCreateTime()
                                    + " group last info time: " + info.getLastInfoTime()
                                    + " group last msg time: " + info.getLastMsgTime()
                                    + " group member num: " + info.getMemberNum());
                        }
                        if (TextUtils.isEmpty(ids)) {
                            MyToastUtils.showToast("您已被从群众移除");
                            // The conversation is fetched before its messages are deleted, so it
                            // can still be handed to the session refresh.
                            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                            TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId);
                            ArrayList<TIMConversation> arrayList = new ArrayList<TIMConversation>();
                            arrayList.add(conversation);
                            SessionManager.getInstance().onRefreshConversation(arrayList);
                        } else {
                            ChatUtils.toChatForGroup(mActivity, groupId, Long.parseLong(session.getMyAppChatId()), session.getTitle(), 0, 1121);
                        }
                    }
                };
        TIMGroupManager.getInstance().getGroupInfo(groupIds, callBack);
    }

    /**
     * 群成员判断
     */

    protected void toGroupDetailsWithMemberCheck(final String peer, final SessionInfo session) {
        ArrayList<String> groupIds = new ArrayList<>();
        groupIds.add(peer);
        TIMValueCallBack<List<TIMGroupMemberInfo>> callBack =
                new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                    @Override
                    public void onError(int code, String desc) {
                        // Only the no-permission and group-not-found codes remove the local
                        // conversation and reload sessions. Any other error leaves everything as
                        // it was.
                        if (code == ErrorCodeTIM.GROUP_NO_PERMISSION) {
                            MyToastUtils.showToast("您已被移出群组");
                            TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, peer);
                            SessionManager.getInstance().loadSession(null);
                        } else if (code == ErrorCodeTIM.GROUP_NOT_EXCIT) {
                            MyToastUtils.showToast("该群已解散");
                            TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, peer);
                            SessionManager.getInstance().loadSession(null);
                        }

                    }

                    @Override
                    public void onSuccess(List<TIMGroupMemberInfo> imGroupMember) {
                        // num stays -1 unless the login user appears among the returned members.
                        // Any other result is reported as removal from the group.
                        int num = -1;
                        for (TIMGroupMemberInfo info : imGroupMember) {
                            if (info.getUser().equals(TIMManager.getInstance().getLoginUser())) {
                                num = 1;
                            }
                        }
                        if (num != 1) {
                            MyToastUtils.showToast("您已被移出群组");
                            UiUtils.refreshConversitionListForGroup(peer);
                        } else {
                            // mActivity is null after onDetach, so a callback arriving late does
                            // not start the chat screen.
                            if (mActivity != null) {
                                ChatUtils.toChatForGroup(mActivity, peer, Long.parseLong(session.getMyAppChatId()), session.getTitle(), 0, 1121);
                            }
                        }
                    }
                };
        // Only the current login user is queried, so the member list returned holds at most that
        // one user.
        String loginedUserTIMIdentifier = TIMManager.getInstance().getLoginUser();
        ArrayList<String> peerIds = new ArrayList<>();
        peerIds.add(loginedUserTIMIdentifier);
        TIMGroupManager.getInstance().getGroupMembersInfo(peer, peerIds, callBack);
    }

    /**
     * 设置empty空
     */

    protected void setEmpty() {
        // The panel's parent is stretched to full height so the empty view can fill it. The view
        // is added only once, with a layout params type that matches the parent so the side
        // margins apply. Other parent types get their default params and no margins.
        ViewGroup layout = (ViewGroup) sessionPanel.getParent();
        ViewGroup.LayoutParams ll = layout.getLayoutParams();
        ll.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(ll);
        final Resources res = getResources();
        int margin_left = res.getDimensionPixelOffset(R.dimen.conversation_list_margin_left);
        int margin_right = res.getDimensionPixelOffset(R.dimen.conversation_list_margin_right);
        if (layout.indexOfChild(mEmptyView) == -1) {
            ViewGroup.MarginLayoutParams lp = null;
            if (layout instanceof LinearLayout) {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ((LinearLayout.LayoutParams) lp).leftMargin = margin_left;
                ((LinearLayout.LayoutParams) lp).rightMargin = margin_right;
            } else if (layout instanceof RelativeLayout) {
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ((RelativeLayout.LayoutParams) lp).leftMargin = margin_left;
                ((RelativeLayout.LayoutParams) lp).rightMargin = margin_right;
            } else if (layout instanceof FrameLayout) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ((FrameLayout.LayoutParams) lp).leftMargin = margin_left;
                ((FrameLayout.LayoutParams) lp).rightMargin = margin_right;
            }
            if (lp != null) {
                mEmptyView.setLayoutParams(lp);
            }
            layout.addView(mEmptyView);
        }

    }

    private void checkPermissions(String url) {
        baseActivity = (BaseActivity) this.getActivity();
        // Requires the host to be a BaseActivity, because the cast fails otherwise.
        String hardId = baseActivity.myPrefs.deviceId().get();
        //6.0动态申请电话权限，如果没有则取消原来的方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 9995);
            } else {
                WebviewCommonActivity_.intent(this).url(url).withoutTitle(true).start();
            }
        } else {
            WebviewCommonActivity_.intent(this).withoutTitle(true).url(url).start();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        mOnMessageListener = listener;
    }

    /**
     * 重载此方法，重新显示时获取数据
     *
     * @param hidden 是否隐藏
     */

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Data is fetched again whenever the fragment becomes visible after being hidden.
        if (!hidden) {
            getInteractData();
        }
    }

    protected void loadComplete() {
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
    }

    /**
     * Initialize the refresh layout
     */
    private void initRefresh(PtrClassicFrameLayout refreshLayout, final View childContent) {
        refreshLayout.setLastUpdateTimeRelateObject(getActivity());
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only while the session list is scrolled to its top.
                // Load-more is always refused.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, childContent, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh(202);
            }
        });

        refreshLayout.setDurationToCloseFooter(200);
        refreshLayout.setResistance(1.7f);
        // A refresh starts once the pull reaches 1.2 times the header height. Because
        // pull-to-refresh is off, it triggers on release rather than during the pull.
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Reloads both the interaction data and the session list.
     */
    private void refresh(int delaymillis) {
        getInteractData();
        if (sessionPanel != null) {
            sessionPanel.loadDataAndrefresh();
        }
    }


    @Subscriber(tag = "type_group_no")
    private void groupApply(String event) {
        getInteractData();
    }


    /**
     * Precondition: the baseActivity field must already be set, here or in checkPermissions,
     * before login succeeds.
     */
    public void tImLogin(final String username, final String password) {
        TIMManager.getInstance().login(
                username,
                password,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        MyToastUtils.showToast(desc);
                    }

                    @Override
                    public void onSuccess() {
                        ((BesafeApplication) getActivity().getApplication()).entityName = baseActivity.myPrefs.thirdParty().get();
                        BesafeApplication.currentUserNick = baseActivity.myPrefs.name().get();

                        // The login flag and the cleared token-set flag are updated before the
                        // token push is requested, so that call sees the new login state.
                        ThirdPushTokenMgr.getInstance().setIsLogin(true);
                        ThirdPushTokenMgr.getInstance().setmIsTokenSet(false);
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept as an Activity for starting group chats from callbacks, and is cleared
        // again in onDetach.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mActivity = null;
    }
}

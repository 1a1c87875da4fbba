/*
 * Shows a paged list of groups for one community and category, and lets the user open a group chat
 * or ask to join a group. onInit reads the arguments and wires the refresh, click and
 * endless-scroll listeners. Then fetch loads pages from userBiz.groupIndex into mDataSet, which
 * the adapter displays. mOffset, mHasMore and ts carry paging state between calls, and
 * pull-to-refresh, refresh() or an update_group_list event restarts at offset 0. A child click
 * opens a dialog whose confirm sends a join request through userBiz.groupApply.
 */
package com.renrevia.app.folk.common.community.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.community.adapter.CommunityGroupListAdapter;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.group.GroupListIndexParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class CommunityGroupFragment extends BaseFragment {
    private static final String TAG = CommunityGroupFragment.class.getSimpleName();
    RecyclerView mRecyclerView;
    long communityId;
    long category;

    View mEmptyView;
    SmartRefreshLayout refreshLayout;
    NestedScrollView nestedScrollView;

    public int mType = TYPE_0;
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;

    /**
     * Offset to send for the next page; set from each response with a nonzero offset and reset to
     * 0 on refresh.
     */
    private int mOffset;
    /**
     * True while the last response returned a nonzero offset; only then does scrolling to the end
     * load more.
     */
    private boolean mHasMore = false;

    private List<GroupListBean.ListBean> mDataSet = new ArrayList<>();

    EndLessOnScrollListener endLessOnScrollListener;

    private CommunityGroupListAdapter mAdapter;

    /**
     * Holds the ts value from the last response with data and sends it back with the next request;
     * it is null until then.
     */
    String ts;

    /**
     * Called from onViewChanged once the views are bound, so the view fields it uses are non-null
     * here. Missing argument keys leave communityId and category at 0.
     */
    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("communityId")) {
                communityId = getArguments().getLong("communityId");
            }
            if (getArguments().containsKey("category")) {
                category = getArguments().getLong("category");
            }
        }

        // Pull-to-refresh reloads from the first page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetch(true);
            }
        });

        mAdapter = new CommunityGroupListAdapter(mDataSet);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(),
                LinearLayout.VERTICAL, false);

        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupListBean.ListBean item = mAdapter.getItem(position);
                // Only groups the user belongs to (isMember 1) open the chat; a tap on any other
                // group does nothing here.
                if (item.getIsMember() == 1) {
                    startChat(item); // 进入聊天
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Takes the item from the clicked child view's tag rather than from the position,
                // so the cast needs that tag to hold a ListBean. Type 1 shows the group name in
                // the dialog and sends a join request on confirm.
                GroupListBean.ListBean item = (GroupListBean.ListBean) view.getTag();
                showApplyDialog(getApplyTips(1), item.getIcon(), String.valueOf(item.getId()), item.getName(), 1);
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        endLessOnScrollListener = new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Loads the next page only while the last response reported more pages.
                if (mHasMore) {
                    fetch(false);
                }
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        // Initial load, starting at offset 0.
        fetch(true);
    }

    /**
     * Opens the group chat through ChatUtils. A group with an empty thirdParty value can't be
     * opened, so the user gets a toast instead.
     */
    private void startChat(GroupListBean.ListBean item) {
        if (item == null) {
            return;
        }
        String thirdParty = item.getThirdParty();
        long id = item.getId();
        String groupName = item.getName();
        long adviserId = item.getUserId();
        if (TextUtils.isEmpty(thirdParty)) {
            MyToastUtils.showToast(getResources().getString(R.string.no_personnel_alarm));
            return;
        }
        ChatUtils.toChatForGroup(getActivity(), thirdParty, id, groupName, adviserId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests one page of groups. With refresh true it asks for offset 0 and replaces the list;
     * with false it asks for mOffset and appends. Both outcomes end in loadComplete, which hides
     * the loading indicator and stops the refresh animation.
     */
    public void fetch(boolean refresh) {
        showLoading("");
        if (refresh) {
            // Resets the scroll listener's previous total so its count starts over with the
            // reloaded list.
            endLessOnScrollListener.setPreviousTotal(0);
        }

        GroupListIndexParam param = new GroupListIndexParam(myPrefs.sessionId().get());
        param.communityId = communityId;
        param.category = category;
        param.setOffset(refresh ? 0 : mOffset);
        // Sends the ts stored from the previous response; a refresh doesn't clear it.
        param.ts = ts;
        Call<GroupListResult> call = userBiz.groupIndex(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {

            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(GroupListResult result) {
                if (refresh) {
                    mOffset = 0;
                }
                // The old list is cleared only once a response arrives, so it stays on screen
                // while loading, and a failed refresh keeps it.
                if (refresh && !mDataSet.isEmpty()) {
                    mDataSet.clear();
                    mAdapter.notifyDataSetChanged();
                }
                GroupListBean data = result.getData();
                if (data != null) {
                    ts = data.getTs();
                    int offset = data.offset;
                    // A returned offset of 0 means there are no more pages. For example, offset 20
                    // sets mHasMore, and the next scroll load sends offset 20; a later 0 stops
                    // loading and leaves mOffset unchanged.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                        mOffset = offset;
                    }

                    // A null or empty list appends nothing, but ts and the paging fields above are
                    // still updated.
                    if (data.getList() != null && !data.getList().isEmpty()) {
                        mDataSet.addAll(data.getList());
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // Runs even when data is null, so a refresh that returns no data clears the list
                // and shows the empty view.
                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable e) {
                // On failure the list and paging state stay as they were.
                loadComplete();
            }

        });
    }

    private void updateData() {
        // mEmptyView and refreshLayout are set to null when the view is destroyed, so these checks
        // stop a late response from dereferencing null.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void loadComplete() {
        closeLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    public void refresh() {
        fetch(true);
    }

    /**
     * Any event posted with the tag update_group_list reloads from the first page; the string
     * payload is ignored.
     */
    @Subscriber(tag = "update_group_list")
    private void update_group_list(String result) {
        fetch(true);
    }

    /**
     * Type 0 gives a greeting with the user's saved name; any other type gives a join-group
     * request with that name. The text becomes the dialog hint and the default message.
     */
    private String getApplyTips(int type) {
        String userName = myPrefs.name().get();
        if (type == 0) {
            return "您好，我是" + userName + "～";
        } else {
            return userName + "申请加入群～";
        }
    }

    /**
     * Shows the apply dialog at 70% of the window width, with a wrap-content height; for example,
     * a 1080 px wide window gives 756 px. Only type 1 fills in the name, and confirm sends a join
     * request for any nonzero type using id.
     */
    private void showApplyDialog(String applyTips, String iconUrl, String id, String name, int type) {
        CustomDialog customDialog = new CustomDialog(getContext(), R.style.customDialog, R.layout.dialog_apply_friend);
        customDialog.show();
        //把自定义的对话框设置到窗口上
        WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
        customDialog.getWindow().setGravity(Gravity.CENTER);
        // 设置对话框的宽
        params.width = (int) (SystemInfoUtils.getWindowsWidth(getActivity()) * 0.70);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        customDialog.getWindow().setAttributes(params);
        //具体的view布局初始化
        ImageView ivAvatar = (ImageView) customDialog.getCustomView().findViewById(R.id.iv_avatar);
        if (type == 1) {
            TextView tvName = (TextView) customDialog.getCustomView().findViewById(R.id.tv_name);
            tvName.setText(name);
        }
        final EditText etContent = (EditText) customDialog.getCustomView().findViewById(R.id.et_content);
        final TextView tvConfirm = (TextView) customDialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tvCancel = (TextView) customDialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setHint(applyTips);
        // An empty icon URL falls back to the default group avatar; both images are cropped to a
        // circle.
        if (TextUtils.isEmpty(iconUrl)) {
            Glide.with(CommunityGroupFragment.this)
                    .load(R.drawable.ic_group_avatar)
                    .transform(new GlideCircleTransform(getContext()))
                    .into(ivAvatar);
        } else {
            Glide.with(CommunityGroupFragment.this)
                    .load(iconUrl)
                    .transform(new GlideCircleTransform(getContext()))
                    .into(ivAvatar);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm always closes the dialog; with type 0 that is all it does.
                customDialog.dismiss();
                if (type != 0) {
                    // the typed text, or the hint if nothing was entered
                    String tip = !TextUtils.isEmpty(etContent.getText()) ? etContent.getText().toString() : applyTips;
                    joinGroup(id, tip);
                }
            }
        });

        customDialog.show();
    }

    /**
     * Sends a join request for one group. An id that isn't a valid long is logged and leaves
     * groupIds empty, and the request is still sent.
     */
    private void joinGroup(String id, String content) {
        List<Long> groupIds = new ArrayList<>();
        try {
            groupIds.add(Long.parseLong(id));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setGroupIds(groupIds);

        Call<StatusResult> call = userBiz.groupApply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {

            @Override
            public void afterRequest() {
                // closeLoading runs here and in the failure callback.
                closeLoading();
            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                // Status 1 in the returned data means the application was sent; otherwise the
                // server's message is shown.
                if (result.getData() != null && result.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable e) {
                closeLoading();
            }
        });
    }
}

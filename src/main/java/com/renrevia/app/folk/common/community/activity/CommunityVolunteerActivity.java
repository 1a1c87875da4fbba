/*
 * Shows a paged list of volunteer activities for one community and category, and sends the
 * title-bar and footer actions to other screens. getActivityListInfo fetches ten rows at a time
 * through userBiz.activityList and appends them to mDataList, which setCapable hands to the
 * RecyclerView adapter. The pull-to-refresh and load-more handlers set up in initRefresh drive
 * that call, using mOffset and mHasMore as shared paging state. Screens started for a result
 * report back in onActivityResult, which reloads the list or drops a deleted row. The extras
 * communitybean and category must be set before onInit runs, because every list request reads
 * them.
 */
package com.renrevia.app.folk.common.community.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.VolunteerActivityListAdapter;
import com.renrevia.app.folk.common.bean.capable.VolunteerListBean;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.event.ActivityListParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.CapableApplyActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableInfoActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerActivityListActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerEventCreateActivity_;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@EActivity(R.layout.activity_volunteer_activity)
public class CommunityVolunteerActivity extends BaseActivity
{
    @ViewById
    RecyclerView recyclerView;
    /**
     * Read back from the RecyclerView on each setCapable call, so it stays null until the first
     * reply is handled.
     */
    private VolunteerActivityListAdapter mAdapter;
    /**
     * Becomes false once a reply carries offset 0; after that, load-more only closes the footer
     * and sends no request.
     */
    private boolean mHasMore;
    /**
     * Last non-zero offset returned by the server. It is sent as the start of the next load-more
     * request and reset to 0 on refresh.
     */
    private int mOffset;
    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    @ViewById
    TextView tv_confirm;
    /**
     * Message box of the most recently shown apply dialog; the confirm listener reads it when
     * tapped.
     */
    private EditText etContent;

    /**
     * Community whose id goes into every list request and into the create and my-activities
     * screens, so it must be non-null.
     */
    @Extra
    VillageEntryData.ModuleInfo communitybean;
    @Extra
    long category;
    /**
     * Runs after the views are injected; the first request is made last, once the title texts and
     * pull handler are in place.
     */
    @AfterViews
    void onInit() {
        initView();
        initRefresh();
        initData();
    }
    /**
     * Starts over from offset 0; the old rows are replaced only when the reply arrives.
     */
    @Override
    public void reloadData() {
        getActivityListInfo(true);
    }
    private void initView() {
        setTitleText("志愿服务");
        setRightText("我的活动");
        tv_confirm.setText("发起活动");
    }

    /**
     * Rows on screen in server order. The adapter is given this same list, and both tap handling
     * and deletion index into it by position.
     */
    private List<VolunteerListBean.ListBean> mDataList = new ArrayList<>();

    private void initData() {
        getActivityListInfo(true);
    }

    /**
     * Greeting built from the user name stored in myPrefs.
     */
    public String getHint() {
        return "您好，我是" + myPrefs.name().get() + "～";
    }

    /**
     * Shows a centered dialog 70% of the window width (756 px on a 1080 px screen) with the
     * target's avatar and name; confirming sends a join request for groupId.
     */
    public void showApplyDialog(final String hint, String avatar, final String groupId, String name) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        attributes.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        ((TextView) dialog.getCustomView().findViewById(R.id.tv_name)).setText(name);
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tvCancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setHint(hint);
        // With no avatar URL the default round image is shown; otherwise Glide loads the URL
        // cropped to a circle.
        if (TextUtils.isEmpty(avatar)) {
            ivAvatar.setImageResource(R.drawable.ic_avatar_round);
        } else {
            Glide.with(this).load(avatar).bitmapTransform(new GlideCircleTransform(this)).into(ivAvatar);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // an empty message falls back to the hint text
                applyToJoinGroup(groupId, isEmptyText(etContent) ? hint : etContent.getText().toString());
            }
        });
        dialog.show();
    }

    /**
     * Sends one join request for a single group. If groupId does not parse as a long, the stack
     * trace is printed and the request still goes out with an empty id list.
     */
    private void applyToJoinGroup(String groupId, String content) {
        List<Long> groupIds = new ArrayList<>();
        try {
            groupIds.add(Long.parseLong(groupId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setGroupIds(groupIds);
        final Call<StatusResult> call = userBiz.groupApply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {

            @Override
            public void onSuccessRequest(StatusResult result) {
                // Only a data status of 1 counts as success; any other reply shows the server's
                // message instead.
                if (result.getData() != null && result.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                    closeLoading();
                    return;
                }
                MyToastUtils.showToast(result.getMsg());
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    /**
     * 志愿活动列表
     *
     * @param refresh true 加载数据完成后是否清空原数据
     */
    private void getActivityListInfo(final boolean refresh) {
        showLoading("");
        // A refresh requests offset 0, but the old rows and the paging state are reset only once
        // the response arrives, so the list stays on screen while loading.
        ActivityListParam param = new ActivityListParam(myPrefs.sessionId().get());
        // Category, type, status and region are all sent as 0, and the page is selected by
        // communityId and categoryType. Each page asks for 10 rows.
        param.setCategory(0);
        param.setSize(10);
        param.setType(0);
        param.setStatus(0);
        // Load-more continues from the offset returned by the previous reply.
        param.setOffset(refresh ? 0 : mOffset);
        param.setRegionId(0);
        param.communityId=communitybean.id;
        param.categoryType=category;
        final Call<VolunteerListResult> call = userBiz.activityList(param);
        call.enqueue(new MyCallback<VolunteerListResult>(this, call) {

            @Override
            public void onSuccessRequest(VolunteerListResult result) {
                if (refresh) {
                    mDataList.clear();
                    mOffset = 0;
                    mHasMore = true;
                }
                VolunteerListBean data = result.getData();
                if (data != null) {
                    // The reply's offset marks the next page, and 0 ends paging. For example, a
                    // reply with offset 20 makes the next load-more request rows from 20.
                    int offset = data.getOffset();
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<VolunteerListBean.ListBean> list = data.getList();
                    if (list != null) {
                        mDataList.addAll(list);
                    }
                }
                // Pushes the whole list to the adapter even when the reply had no data, then
                // closes the spinner and the pull header.
                setCapable(mDataList);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<VolunteerListResult> call, Throwable t) {
                // On failure the current rows and paging state are kept; only the loading UI is
                // closed and the error is shown.
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });

    }

    /**
     * On later calls, reuses the adapter already attached to the RecyclerView and refreshes it. On
     * the first call, creates one with a linear layout and the divider decoration, so the
     * decoration is added only once. The click listener is set again on every call.
     */
    private void setCapable( final List<VolunteerListBean.ListBean> data) {
        if (recyclerView != null) {
            mAdapter = (VolunteerActivityListAdapter) recyclerView.getAdapter();
        }
        if (mAdapter == null) {
            RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(manager);
            }

            mAdapter = new VolunteerActivityListAdapter(this, data);
            if(recyclerView!=null)
            {
                recyclerView.setAdapter(mAdapter);
                recyclerView.addItemDecoration(UiUtils.initItemDecoration(this));
            }
        } else {
            mAdapter.refresh(data);
        }

        mAdapter.setOnActionListener(new VolunteerActivityListAdapter.OnActionListener() {
            @Override
            public void onClick(int position) {
                VolunteerListBean.ListBean capableListBean = data.get(position);
                // A tap opens the row's web page with its url and id. Request code 1109 lets
                // onActivityResult drop the row if that page reports a deletion.
                CommunityVolunteerActivityWebviewActivity_.intent(CommunityVolunteerActivity.this).
                        url(mDataList.get(position).getUrl()).
                        id(mDataList.get(position).getId()).startForResult(1109);
            }

            @Override
            public void onClick(int position, int subPosition) {

            }

            @Override
            public void onExpandableClick(int position) {

            }

        });
    }
    /**
     * The right title opens the user's own activities (1104), and the confirm text opens the
     * create screen (1103). The second right icon opens the capable info screen when the stored
     * capable flag is non-zero, otherwise the capable application.
     */
    @Click({R.id.tv_right_title,R.id.tv_confirm,R.id.iv_right2})
    void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.tv_right_title)
        {
            VolunteerActivityListActivity_.intent(this).category(category).communityId(communitybean.id). startForResult(1104);
        }
        else if (id == R.id.tv_confirm)
        {
            VolunteerEventCreateActivity_.intent(this).category(category).communityId(communitybean.id).startForResult(1103);
        }
        else if (id == R.id.iv_right2)
        {
            if(myPrefs.capable().get()!=0)
            {
                showCapableInfo();
            }
            else
            {
                applyCapable();
            }
        }
    }
    /**
     * Both gestures are checked against the RecyclerView rather than the frame's content view, so
     * pulling starts only when the list is at its top or bottom edge.
     */
    private void initRefresh()
    {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

                // With no more pages, the footer is closed at once without a request.
                if (mHasMore) {
                    getActivityListInfo(false);
                } else {
                    loadComplete();

                }
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getActivityListInfo(true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // Refresh starts on release rather than when the threshold is crossed, and the header
        // stays visible until refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }


    /**
     * Both capable screens use request 1013, and any result from it reloads the list.
     */
    private void showCapableInfo() {
        CapableInfoActivity_.intent(this).startForResult(1013);
    }

    private void applyCapable() {
        CapableApplyActivity_.intent(this).startForResult(1013);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * Every list request, success or failure, ends here. The loading spinner is closed only while
     * the activity is still alive, and any pull or load-more animation is ended.
     */
    private void loadComplete()
    {
        if(!ActivityIsDistory(this))
        closeLoading();
        if(mPtrFrame!=null)
        {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * Both back paths return RESULT_OK to the caller.
     */
    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void ivBack() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode)
        {
            // On RESULT_OK, a 1103 result from the create screen reloads the list; with no break,
            // it then also runs the 1109 deletion check.
            case 1103:
                if(resultCode==RESULT_OK)
                {
                    reloadData();
                }
            case 1109:
                // A returned object_deleted flag removes the row with the matching id locally,
                // without sending a new request.
                if(data!=null)
                {

                    boolean object_deleted=data.getBooleanExtra("object_deleted",false);
                    long  id=data.getLongExtra("id",0);

                    if(mDataList!=null&&object_deleted)
                    {
                        for (int i=0;i<mDataList.size();i++)
                        {

                            if(mDataList.get(i).getId()==id)
                            {
                                mDataList.remove(i);
                                mAdapter.notifyDataSetChanged();
                                mAdapter.refresh(mDataList);
                            }
                        }
                    }

                }
                break;
            case 1011:
                // A 1011 result reloads the list only when it is RESULT_OK and carries data.
                if(resultCode==RESULT_OK&&data!=null)
                {
                    getActivityListInfo(true);
                }
                break;
            case 1013://提交志愿者申请回调

                // Reloads whatever the result code, including a cancel.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivityListInfo(true);
                    }
                });
                break;
        }
    }
}

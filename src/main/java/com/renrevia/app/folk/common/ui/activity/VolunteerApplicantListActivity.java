/*
 * Shows the applicants of one volunteer activity in a paged, pull-to-refresh list and lets the
 * user remove them. initView registers with EventBus and loads the first page. loadData fetches
 * pages of 10 into mDataSet, and setData builds or refreshes the adapter from that list. Tapping
 * delete opens a confirm dialog; cancelApply sends the sign-down request, and on success it
 * removes that user from mDataSet and posts DataBeanRefresh. Removals made elsewhere arrive as
 * DataBeanApplicantDeleted, and a RESULT_OK from the search screen reloads the list from offset 0.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.VolunteerApplicantListAdapter;
import com.renrevia.app.folk.common.bean.capable.VolunteerApplicantListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanApplicantDeleted;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefresh;
import com.renrevia.app.folk.common.bean.friend.RescueListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.ActivityLogListParam;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerApplicantListResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class VolunteerApplicantListActivity extends BaseActivity {
    @ViewById
    RecyclerView mRecyclerView;
    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    /**
     * The activity id is sent with both the list request and the sign-down request, and is passed
     * on to the search screen.
     */
    @Extra
    long id;
    /**
     * Passed to the adapter and to the search screen; this class does not branch on it itself.
     */
    @Extra
    boolean isMyActivity;
    /**
     * Set from each page reply; when it is false, load-more makes no request.
     */
    private boolean mHasMore = true;
    /**
     * The single list of loaded applicants. The load, delete and event paths all change it, and
     * refresh calls receive copies of it.
     */
    private List<VolunteerApplicantListBean.ListBean> mDataSet = new ArrayList<>();
    private VolunteerApplicantListAdapter mAdapter;
    /**
     * The offset sent with the next page request. A refresh resets it to 0, and each reply
     * replaces it with the offset the server returns.
     */
    private int mCurentOffset = 0;

    @AfterViews
    void initView() {
        // Registered here and unregistered in onDestroy, so events stop reaching the screen once
        // it is destroyed.
        EventBus.getDefault().register(this);
        setTitleText("报名列表");
        setRight1SRC(R.drawable.ic_search_white);
        initRefresh();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // loadComplete closes this loading dialog on both success and failure.
        showLoading("");
        loadData(true);
    }

    /**
     * Delivered on the main thread, the same thread Retrofit callbacks use on Android, so this
     * change to mDataSet runs on one thread with the loads and deletes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 90)
    public void onApplicantDeleted(DataBeanApplicantDeleted bean) {
        long userID = bean.getUserID();
        if (mDataSet != null) {
            for (int i = 0; i < mDataSet.size(); i++) {
                if (mDataSet.get(i).getUserId() == userID) {
                    mDataSet.remove(i);
                }
            }
            // Passes the adapter a copy of mDataSet rather than the list itself.
            List<VolunteerApplicantListBean.ListBean> listBeans = new ArrayList<>();
            listBeans.addAll(mDataSet);
            mAdapter.refresh(listBeans);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        // PtrDefaultHandler2 handles both pull-down refresh and pull-up load-more. Both checks
        // test mRecyclerView rather than the content view the frame passes in.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When mHasMore is false, no request is made.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
                loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });

        mPtrFrame.disableWhenHorizontalMove(true);
        // A resistance of 1.7 makes the pull move slower than the finger. Refresh fires once the
        // pull reaches 1.2 times the header height. The frame closes in 200 ms and the header in
        // 1000 ms.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // false means refresh starts on release rather than as soon as the threshold is crossed;
        // the header stays visible while the data loads.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData(final boolean refresh) {

        if (refresh) {
            // A refresh restarts at offset 0. The old rows are cleared only when the reply
            // arrives, so a failed refresh keeps them.
            mCurentOffset = 0;
        }
        ActivityLogListParam param = new ActivityLogListParam(myPrefs.sessionId().get());
        param.setActivityId(id);
        // Pages hold up to 10 rows; each page starts at whatever offset the previous reply
        // returned.
        param.setSize(10);
        param.setOffset(mCurentOffset);
        Call<VolunteerApplicantListResult> call = userBiz.activityMemberList(param);
        MyCallback<VolunteerApplicantListResult> callback =
                new MyCallback<VolunteerApplicantListResult>(this, call) {
                    @Override
                    public void onSuccessRequest(VolunteerApplicantListResult result) {
                        if (refresh) {
                            mDataSet.clear();
                        }

                        VolunteerApplicantListBean data = result.getData();
                        if (data != null) {
                            // The server's offset becomes the next request's offset, and 0 means
                            // no more pages. For example, a reply with offset 20 makes the next
                            // load-more ask from 20, while a reply with 0 stops further load-more
                            // requests.
                            int offset = data.getOffset();
                            mCurentOffset = offset;
                            if (offset == 0) {
                                mHasMore = false;
                            } else {
                                mHasMore = true;
                            }
                            List<VolunteerApplicantListBean.ListBean> list = data.getList();
                            // A null or empty list adds nothing, but setData still runs, so a
                            // refresh with no rows shows an empty list.
                            if (list != null && !list.isEmpty()) {
                                mDataSet.addAll(list);
                            }
                        }
                        setData(mDataSet);
                        loadComplete();
                    }

                    @Override
                    public void onFailureRequest(Call<VolunteerApplicantListResult> call, Throwable t) {
                        loadComplete();
                    }

                    @Override
                    public void afterRequest() {

                    }
                };
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }

    private void setData(List<VolunteerApplicantListBean.ListBean> dataList) {
        // The adapter is created on the first successful load and reused after that; mAdapter is
        // read back from the RecyclerView each time.
        mAdapter = (VolunteerApplicantListAdapter) mRecyclerView.getAdapter();
        if (mAdapter == null) {
            // The first adapter receives mDataSet itself, not a copy.
            mAdapter = new VolunteerApplicantListAdapter(this, dataList, isMyActivity);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // Signals removal of every old row and a change over the new count, then refresh hands
            // over a copy of mDataSet. dataList is mDataSet on every call in this class.
            int itemCount = mAdapter.getDataItemCount();
            if (itemCount > 0) {
                mAdapter.notifyItemRangeRemoved(0, itemCount);
            }
            if (!dataList.isEmpty()) {
                mAdapter.notifyItemRangeChanged(0, dataList.size());
            }
            List<VolunteerApplicantListBean.ListBean> newList = new ArrayList<>();
            newList.addAll(mDataSet);
            mAdapter.refresh(newList);
        }
        // Set after every load, so the handlers below work against the current mAdapter.
        mAdapter.setOnItemClickListener(new VolunteerApplicantListAdapter.OnItemClickListener<VolunteerApplicantListBean.ListBean>() {
            @Override
            public void onItemDelete(final int position,
                                     final VolunteerApplicantListBean.ListBean bean,
                                     final RecyclerView.ViewHolder holder) {
                final DialogManager dialogManager = new DialogManager(VolunteerApplicantListActivity.this);
                dialogManager.setContent(R.string.delete_confirm);
                dialogManager.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel returns the tapped row to its normal look, using the holder
                        // captured when delete was tapped.
                        mAdapter.showNormal((VolunteerApplicantListAdapter.ViewHolder) holder);
                        dialogManager.dismiss();
                    }
                });
                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that isFastDoubleClickShort flags return early, so a quick double
                        // tap does not send the request twice.
                        if (ButtonFastClick.isFastDoubleClickShort()) {
                            return;
                        }
                        // position is captured when delete was tapped. On success the applicant
                        // is removed from mDataSet by user id.
                        cancelApply(bean.getUserId(), position, holder);
                        dialogManager.dismiss();
                    }
                });
                dialogManager.show();
            }

            @Override
            public void onItemClick(int position, VolunteerApplicantListBean.ListBean bean) {

            }

            @Override
            public void onItemLongClick(int position, VolunteerApplicantListBean.ListBean bean) {

            }

        });
    }

    /**
     * Removes the given user from the activity on the server. position is passed in but not read
     * here.
     */
    private void cancelApply(final long userId, final int position, final RecyclerView.ViewHolder holder) {
        showLoading("");
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(id);
        param.setUserId(userId);
        Call<BaseResult> reject = userBiz.activitySignDown(param);
        MyCallback<BaseResult> callback = new MyCallback<BaseResult>(this, reject) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                loadComplete();
                mAdapter.showNormal((VolunteerApplicantListAdapter.ViewHolder) holder);
                // Loops from the end so that removing an item does not shift an index still to be
                // checked; every entry with this user id is removed.
                for (int i = mDataSet.size() - 1; i >= 0; i--) {
                    if (mDataSet.get(i).getUserId() == userId) {
                        mDataSet.remove(i);
                    }
                }
                List<VolunteerApplicantListBean.ListBean> listBeanList = new ArrayList<>();
                listBeanList.addAll(mDataSet);
                mAdapter.refresh(listBeanList);
                // Tells other subscribers that the data changed; this class does not subscribe to
                // DataBeanRefresh.
                EventBus.getDefault().post(new DataBeanRefresh());
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                // On failure the list and the row's look are left as they were.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        };
        callback.setTag(this);
        reject.enqueue(callback);
        addTask(reject);
    }

    @Click
    void onClickView(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            back();
        } else if (viewId == R.id.iv_right1) {
            // Opens the search screen with the same id and flag. onActivityResult does not check
            // request code 1113, so any RESULT_OK reloads the list.
            VolunteerApplicantListSearchActivity_
                    .intent(this)
                    .id(id)
                    .isMyActivity(isMyActivity)
                    .startForResult(1113);
        }
    }

    private void showDetails(RescueListData.RescueListBean bean) {
        CallThePoliceDetailsActivity_.intent(this)
                .id(bean.getId())
                .start();
    }

    /**
     * Closes both the pull indicator and the loading dialog. The null check covers calls made
     * before the frame is bound.
     */
    private void loadComplete() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
        closeLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK reloads from offset 0; other results change nothing.
        if (resultCode == RESULT_OK) {
            loadData(true);
        }
    }
}

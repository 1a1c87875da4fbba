/*
 * Lists friend applications for the logged-in user and lets them be accepted. The list is fetched
 * with the session id on every onResume, and the results replace the contents of mDataSet; the
 * adapter shares that list, so row positions index straight into it. Tapping a row's content opens
 * FriendApplyDetailsActivity_ for pending items and the contact page otherwise. The action button
 * and the agree action both send a friendHandle request with status 1 and reload the list on
 * success. mLv and mEmptyView must be assigned before onInit runs, and in-flight calls are
 * cancelled in onDestroy.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendApplyAdapter;
import com.renrevia.app.folk.common.bean.StatusObject;
import com.renrevia.app.folk.common.bean.user.FriendApplyBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FriendHandleParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.FriendApplyListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class FriendApplyListActivity extends BaseActivity {

    /**
     * Assigned from outside this class before onInit, which dereferences mLv.
     */
    ListView mLv;
    View mEmptyView;
    private FriendApplyAdapter mAdapter;
    /**
     * The same list instance the adapter was built with; it is cleared and refilled in place so
     * adapter positions keep matching it.
     */
    private ArrayList<FriendApplyBean> mDataSet = new ArrayList<>();

    /**
     * Each field holds only the most recent call of its kind, and that call is what onDestroy
     * cancels; earlier calls replaced here are not tracked.
     */
    private Call<FriendApplyListResult> mCall;
    private Call<StatusResult> mApplyHandleCall;
    private Call<StatusResult> mAgreeCall;

    void onInit() {
        mAdapter = new FriendApplyAdapter(this, mDataSet);
        mAdapter.setOnClickListener(new FriendApplyAdapter.OnClickListener() {
            @Override
            public void onClickContentView(int position) {
                FriendApplyBean bean = mDataSet.get(position);
                showFriendApplyDetails(bean);
            }

            @Override
            public void onClick(int position) {
                // Drops a second tap that arrives within ButtonFastClick's short window, so one
                // press sends one handle request.
                if (ButtonFastClick.isFastDoubleClickShort()) {
                    return;
                }
                handleApply(mDataSet.get(position).getId());
            }
        });
        mAdapter.setOnActionListener(new FriendApplyAdapter.OnActionListener() {
            @Override
            public void onAgree(int position) {
                agreeApply(mDataSet.get(position));
            }
        });

        mLv.setAdapter(mAdapter);
        mLv.setEmptyView(mEmptyView);
    }

    /**
     * 同意
     *
     * @param bean
     */
    private void agreeApply(FriendApplyBean bean) {
        // Sends status 1 as the agree action. No loading indicator is shown, and the list reloads
        // only when the response data has status 1; afterRequest and failure do nothing.
        FriendHandleParam param = new FriendHandleParam(myPrefs.sessionId().get());
        param.setFriendApplyId(bean.getId());
        param.setStatus(1);
        Call<StatusResult> friendHandle = userBiz.friendHandle(param);
        mAgreeCall = friendHandle;
        friendHandle.enqueue(new MyCallback<StatusResult>(this, friendHandle) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                StatusObject data = result.getData();
                if (data != null) {
                    if (data.getStatus() == 1) {
                        queryApplyList();
                    }
                }

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable e) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list after returning from the details or contact
        // screen.
        queryApplyList();
    }

    private void showFriendApplyDetails(FriendApplyBean bean) {
        // Status 0 marks an application still awaiting a decision and opens the review screen.
        // address, groupName and applyType are not passed, so injectExtras_ leaves those fields
        // unset. Any other status opens the applicant's contact page.
        if (bean.getStatus() == 0) {
            //跳到申请审核页面
            FriendApplyDetailsActivity_
                    .intent(this)
                    .userId(bean.getPostUserId())
                    .userName(bean.getUsername())
                    .icon(bean.getIcon())
                    .friendApplyId(bean.getId())
                    .status(bean.getStatus())
                    .applyContent(bean.getContent())
                    .start();
        } else {
            //跳转到联系人详细
            ContactDetailActivity_.intent(this).contactUserID((int) bean.getPostUserId()).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps callbacks from reaching this activity after it is destroyed; the
        // loading dialog is closed before the base onDestroy.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        if (mApplyHandleCall != null && !mApplyHandleCall.isCanceled()) {
            mApplyHandleCall.cancel();
        }
        if (mAgreeCall != null && !mAgreeCall.isCanceled()) {
            mAgreeCall.cancel();
        }
        closeLoading();
        super.onDestroy();
    }

    private void queryApplyList() {
        // Loading is closed from both afterRequest and onFailureRequest below.
        showLoading("");
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        mCall = userBiz.friendApplyList(param);
        mCall.enqueue(new MyCallback<FriendApplyListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(FriendApplyListResult result) {
                // Clearing before refilling means a response with null data or a null list leaves
                // the list empty, and the empty view shows.
                mDataSet.clear();
                if (result.getData() != null) {
                    List<FriendApplyBean> list = result.getData().getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                }
                mAdapter.refresh(mDataSet);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<FriendApplyListResult> call, Throwable e) {
                closeLoading();
            }
        });
    }

    /**
     * Works like agreeApply but adds a loading indicator and a toast. The toast appears only when
     * the returned status is 1, but any non-null data reloads the list; for example, a returned
     * status of 0 shows no toast but still refreshes.
     */
    private void handleApply(long applyId) {
        showLoading("");
        FriendHandleParam param = new FriendHandleParam(myPrefs.sessionId().get());
        param.setFriendApplyId(applyId);
        param.setStatus(1);
        mApplyHandleCall = userBiz.friendHandle(param);
        mApplyHandleCall.enqueue(new MyCallback<StatusResult>(this, mApplyHandleCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                closeLoading();
                if (result.getData() != null) {
                    if (result.getData().getStatus() == 1) {
                        MyToastUtils.showToast("已同意好友申请");
                    }
                    queryApplyList();
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable e) {
                closeLoading();
            }
        });
    }


    /**
     * Only the back view is handled here; other ids are ignored.
     */
    void onClickView(View view) {
        if(view.getId() == R.id.iv_back){
            finish();
        }
    }
}

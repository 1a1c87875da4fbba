/*
 * Shows the group join applications the signed-in user has received. It reloads them from the
 * server on every resume and lets the user open one, approve it, delete one by long press, or
 * clear them all from the title bar. The adapter and every callback share one ArrayList, mDataSet,
 * which each network reply edits in place before pushing it to the adapter with refresh. Views are
 * bound and onInit is run during onCreate, so the adapter exists before the first query in
 * onResume returns. Deletes edit the local list on success, while an approval triggers a full
 * reload.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendApplyAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.group.GroupApplyListData;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyDelParam;
import com.renrevia.app.folk.common.net.param.group.GroupHandleParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupApplyListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class GroupReceivedApplyListActivity extends BaseActivity {

    /**
     * Bound from the layout before onInit runs; the empty view is attached to the list only after
     * the first successful load.
     */
    ListView mLv;
    View mEmptyView;
    private FriendApplyAdapter mAdapter;
    private Call<StatusResult> mApplyHandleCall;
    private Call<GroupApplyListResult> mCall;
    /**
     * Backing list handed to the adapter at construction; loads and deletes change it in place and
     * then call refresh, so adapter positions and click handlers index the same rows.
     */
    private ArrayList<GroupApplyListData.GroupApplyListBean> mDataSet = new ArrayList<>();

    /**
     * Runs once the content view is bound. Tapping a row or its content opens the details screen,
     * a long press asks to delete that single row, and the agree action approves it.
     */
    void onInit() {
        setTitleText(R.string.group_application);
        setRightText(R.string.clear);
        mAdapter = new FriendApplyAdapter<>(this, mDataSet);
        mAdapter.setOnClickListener(new FriendApplyAdapter.OnClickListener() {
            @Override
            public void onClickContentView(final int position) {
                showDetails(position);
            }

            @Override
            public void onClick(final int position) {
                showDetails(position);
            }
        });
        mAdapter.setOnItemLongClickListener(new MyBaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false for an empty list leaves the long press unconsumed instead of
                // opening a dialog.
                if (!mDataSet.isEmpty()) {
                    showDeleteDialog(position, mDataSet.get(position), false);
                    return true;
                }
                return false;
            }
        });
        //设置同意监听
        mAdapter.setOnActionListener(new FriendApplyAdapter.OnActionListener() {
            @Override
            public void onAgree(final int position) {
                // Adapter positions match mDataSet because the adapter was built from this same
                // list.
                agreeApply(mDataSet.get(position));
            }
        });
        mLv.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means an application handled on the details screen shows its
        // new state when the user comes back.
        queryApplyList();
    }

    /**
     * Sends the application id with status 1 and reloads only when the reply carries data and its
     * status is 1; any other reply leaves the list unchanged, and a transport failure shows an
     * error toast.
     */
    private void agreeApply(GroupApplyListData.GroupApplyListBean data) {
        GroupHandleParam param = new GroupHandleParam(myPrefs.sessionId().get());
        param.setGroupApplyId(data.getId());
        param.setStatus(1);
        Call<StatusResult> call = userBiz.groupApplyHandle(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {

            @Override
            public void onSuccessRequest(StatusResult result) {
                if (result.getData() != null) {
                    if (result.getStatus() == 1) {
                        queryApplyList();
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending list request so its callback does not touch the views of a destroyed
        // screen.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        if (mApplyHandleCall != null && !mApplyHandleCall.isCanceled()) {
            mApplyHandleCall.cancel();
        }
        closeLoading();
        super.onDestroy();
    }

    private void queryApplyList() {
        // The indicator is closed again in afterRequest and in the failure callback.
        showLoading("");
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        // Kept in a field so onDestroy can cancel it; a newer query replaces the reference to an
        // older one.
        mCall = userBiz.groupApplyList(param);
        mCall.enqueue(new MyCallback<GroupApplyListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(GroupApplyListResult result) {
                // Clearing before the null checks means a reply with no data or no list empties
                // the screen rather than keeping stale rows.
                mDataSet.clear();
                if (result.getData() != null) {
                    List<GroupApplyListData.GroupApplyListBean> dataSet = result.getData().getList();
                    if (dataSet != null) {
                        mDataSet.addAll(dataSet);
                    }
                }
                mAdapter.refresh(mDataSet);
                // Attached only after the first successful reply, so the empty message does not
                // appear while the first load is still in flight.
                if (mLv.getEmptyView() == null) {
                    mLv.setEmptyView(mEmptyView);
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupApplyListResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    /**
     * Passes the bean at this position to the details screen; the position must lie within
     * mDataSet.
     */
    private void showDetails(int position) {
        GroupApplyListData.GroupApplyListBean bean = mDataSet.get(position);
        GroupReceivedApplyDetailsActivity_.intent(this).bean(bean).start();
    }

    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right_title) {
            // Index 0 and a null bean are placeholders here; with clearAll true neither is read.
            showDeleteDialog(0, null, true);
        }
    }

    private void showDeleteDialog(final int index, final GroupApplyListData.GroupApplyListBean bean, final boolean clearAll) {
        // With nothing to delete, no dialog is shown for either a single row or clear-all.
        if (mDataSet.isEmpty()) {
            return;
        }
        showDeleteDialog(bean, clearAll ? R.string.clear_group_hint : R.string.delete_group_hint, new OnDataCallback<Object>() {

            @Override
            public void onDelete(Object data) {
                if (clearAll) {
                    // Clear-all sends id 0; on success the whole local list is emptied.
                    delete(0, 0, true);
                } else {
                    // bean is non-null here because only the long-press path passes clearAll
                    // false, and it always passes that row's bean.
                    delete(index, bean.getId(), false);
                }

            }
        });
    }

    /**
     * On success the list is edited in place without a reload. The row is looked up by its id
     * when the response arrives.
     */
    private void delete(final int index, final long id, final boolean clearAll) {
        GroupApplyDelParam param = new GroupApplyDelParam(myPrefs.sessionId().get());
        param.setId(id);
        Call<EmptyResult> call = userBiz.groupDelApply(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast(result.getMsg());
                // Example: with rows of ids 4, 9 and 12, deleting 9 removes only the middle row,
                // even if a reload reordered the list while the request was pending.
                if (clearAll) {
                    mDataSet.clear();
                } else {
                    for (int i = 0; i < mDataSet.size(); i++) {
                        if (mDataSet.get(i).getId() == id) {
                            mDataSet.remove(i);
                            // Stops at the first match, so a duplicate id leaves later copies; if
                            // the id is already gone, nothing is removed.
                            break;
                        }
                    }
                }
                mAdapter.refresh(mDataSet);
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }
}

/*
 * Shows a grid of recommended groups that the user can tick before joining, then sends one join
 * request for the chosen groups and moves on to the main screen. Groups come from the groups field
 * when it is filled before initViews runs, and otherwise from a server query. mGroupData holds the
 * rows that grid clicks toggle and that the selection reads; tapping a group flips its isMember
 * flag, which serves as the selection mark. Groups with mustType 2 cannot be toggled and are
 * always included in the request.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renrevia.app.folk.common.adapter.GroupRecommendAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.group.GroupRecommendParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class GroupRecommendActivity extends BaseActivity {

    /**
     * When non-empty by the time initViews runs, these groups are shown instead of querying the
     * server.
     */
    ArrayList<GroupListBean.ListBean> groups;


    private GroupRecommendAdapter mAdapter;
    /**
     * Rows that the click handler toggles and joinGroup reads; the adapter is refreshed from this
     * list after each toggle.
     */
    List<GroupListBean.ListBean> mGroupData = new ArrayList<>();
    GridView mGridView;
    private Call<GroupListResult> mCall;
    private Call<StatusResult> mApplyCall;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStatuBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoading();
    }

    void initViews() {
        if (groups != null && !groups.isEmpty()) {
            mGroupData.addAll(groups);
            setData(mGroupData);
        } else {
            //网络请求
            showLoading("");
            loadData();
        }
    }

    private void loadData() {
        // Asks for recommendations with the fixed arguments 0 and an empty keyword.
        GroupRecommendParam param = new GroupRecommendParam(myPrefs.sessionId().get(), 0);
        param.setKeyword("");
        mCall = userBiz.groupRecommend(param);
        mCall.enqueue(new MyCallback<GroupListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                closeLoading();
                GroupListBean data = result.getData();
                List<GroupListBean.ListBean> dataSet = null;
                if (data != null) {
                    dataSet = data.getList();
                }
                // A reply without data or list leaves mGroupData empty, so nothing is selected and
                // joinGroup sends an empty id list.
                mGroupData.clear();
                if (dataSet != null) {
                    mGroupData.addAll(dataSet);
                }
                setData(dataSet);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    private <T> void setData(final List<T> dataSet) {
        // Reuses the adapter already on the grid, so later calls refresh the rows instead of
        // rebuilding them; the cast assumes the grid only ever holds a GroupRecommendAdapter.
        mAdapter = (GroupRecommendAdapter) mGridView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new GroupRecommendAdapter<T>(this, dataSet);
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(dataSet);
        }
        // Replaced on every setData call; the handler reads mGroupData by the clicked position.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupListBean.ListBean bean = mGroupData.get(position);
                // Groups with mustType 2 stay fixed: a tap neither selects nor deselects them.
                if (bean.getMustType() == 2) {
                    return;
                }
                // Flips 0 to 1 and any other value to 0; for example, a row read as 2 becomes 0
                // after one tap.
                mGroupData.get(position).setIsMember(bean.getIsMember() == 0 ? 1 : 0);
                mAdapter.refresh(mGroupData);
            }
        });
        updateGridViewSize(mGridView, mAdapter);
    }

    void onClickView() {
        joinGroup();
    }

    private void joinGroup() {
        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent("");
        // Read once when the button is pressed; later taps do not change the request already sent.
        final List<Long> applyGroupIds = this.getSelectedGroupIds(mGroupData);
        param.setGroupIds(applyGroupIds);
        showLoading("");
        mApplyCall = userBiz.groupApply(param);
        mApplyCall.enqueue(new MyCallback<StatusResult>(this, mApplyCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                closeLoading();
                if (result.getData() != null) {
                    if (result.getData().getStatus() == 1) {
                        //操作成功
                        if (applyGroupIds != null) {
                            applyGroupIds.size();
                        }
                    } else {
                        //操作失败
                        MyToastUtils.showToast(result.getMsg());
                    }
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
                // Reached on success and on a server-side refusal alike, and the failure path
                // calls it too, so the user always ends on the main screen.
                showMain();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                showMain();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * 获取选中的群ID
     */
    private List<Long> getSelectedGroupIds(List<GroupListBean.ListBean> groups) {
        // Example: rows (id 5, mustType 2), (id 7, isMember 1) and (id 9, isMember 0) give [5, 7];
        // a null list gives an empty list, never null.
        List<Long> ids = new ArrayList<>();
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                GroupListBean.ListBean bean = groups.get(i);
                if (bean.getMustType() == 2) {
                    ids.add(bean.getId());
                } else {
                    if (bean.getIsMember() == 1) {
                        ids.add(bean.getId());
                    }
                }
            }
        }

        return ids;
    }

    private void showMain() {
        // Finishing this screen means going back from the main screen does not return to the
        // recommendation grid.
        MyMainActivity_.intent(this).start();
        finish();
    }
}

/*
 * Shows a paged task list under two top tabs, each with its own row of status sub-tabs: group 0
 * queries received tasks with the statuses in TASK_STATUS_1, and group 1 queries managed tasks
 * with TASK_STATUS_2. Each (group, sub-tab) pair owns a ParamsInfo holding its request parameters
 * and paging flag, plus a cached list in mTaskList or mTaskMgrList indexed by sub-tab. Tab clicks,
 * onResume and pull-to-refresh call loadData with refresh set, and pull-up calls it without. The
 * callbacks merge new rows into the cache and draw them only if that pair is still selected.
 * onAfterViews must run once the view fields are bound.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleTaskAdapter;
import com.renrevia.app.folk.common.bean.task.TaskListBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrListBean;
import com.renrevia.app.folk.common.bean.user.Broker;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TaskListParam;
import com.renrevia.app.folk.common.net.result.TaskListResult;
import com.renrevia.app.folk.common.net.result.TaskMgrListResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TaskListExActivity extends BaseActivity {
    /**
     * Status codes sent for group 1's sub-tabs, matched by index to the labels in
     * R.array.task_status_2; TASK_STATUS_1 does the same for group 0 and R.array.task_labels.
     */
    private static final int[] TASK_STATUS_2 = {0, 2, 1, 3};
    private int[] TASK_STATUS_1 = {1, 4, 3};
    ViewGroup tabContainer;
    TextView leftTitleView;
    FrameLayout childTabContainer;
    PtrClassicFrameLayout refreshView;
    ListView taskListView;
    View emptyView;
    View submitView;

    private SimpleTaskAdapter mAdapter;

    private LayoutInflater mInflater;
    /**
     * Request state per group, then per sub-tab, built in initRequestParams with the same shape as
     * the sub-tab views.
     */
    private List<List<ParamsInfo>> mParamList;

    private int mGroupPosition = 0;
    /**
     * Selected sub-tab for each of the two groups, so switching back to a group restores its last
     * sub-tab.
     */
    private int[] mChildPosition = {0, 0};

    /**
     * Cached rows for group 0, one list per entry of TASK_STATUS_1; mTaskMgrList holds group 1's
     * rows, one list per entry of TASK_STATUS_2.
     */
    private List<List<TaskListBean>> mTaskList = new ArrayList<>();
    private List<List<TaskMgrListBean>> mTaskMgrList = new ArrayList<>();
    /**
     * Last permission read by updateView, passed on to the received-task details screen.
     */
    private boolean hasPermission = false;

    /**
     * Order matters: mInflater must be set before tabs are inflated, and initTabChildren must fill
     * childTabContainer before initRequestParams counts its children. The first data load happens
     * in onResume, not here.
     */
    void onAfterViews() {
        mInflater = LayoutInflater.from(this);
        initTabContainer(tabContainer);
        initTabChildren();
        initRequestParams();
        initDataSet();
        initRefresh();
        taskListView.setEmptyView(emptyView);

        updateView();
    }

    private void updateView() {
        // The stored flag is written by updatePermission after each received-task response, so the
        // tabs change once the server reports the broker's rights.
        boolean hasPermission = myPrefs.taskPermission().get().intValue() == 1;
        // Top tab 1 opens the managed-task group, so it is hidden when permission is missing.
        View myTaskTabView = tabContainer.getChildAt(1);

        if (hasPermission) {
            myTaskTabView.setVisibility(View.VISIBLE);
            leftTitleView.setText(R.string.received);
            submitView.setVisibility(View.VISIBLE);
            tabContainer.getChildAt(mGroupPosition).setSelected(true);
        } else {
            myTaskTabView.setVisibility(View.GONE);
            leftTitleView.setText(R.string.received);
            submitView.setVisibility(View.GONE);
            // This overrides the text set a few lines above, so without permission the title reads
            // my_tasks.
            leftTitleView.setText(getResources().getString(R.string.my_tasks));
            tabContainer.getChildAt(mGroupPosition).setSelected(false);
        }

        this.hasPermission = hasPermission;

    }

    /**
     * Sets mGroupPosition to 0 and resets group 1 to its first sub-tab and to paging from the
     * start. Passing true leaves everything unchanged.
     */
    private void updateChildTab(boolean all) {
        if (all) {
            return;
        }

        mGroupPosition = 0;
        mChildPosition[1] = 0;

        // Only group 1's parameters are reset, so their next load starts again from offset 0.
        List<ParamsInfo> paramsList = mParamList.get(1);
        for (int i = 0; i < paramsList.size(); i++) {
            paramsList.get(i).hasMore = true;
            paramsList.get(i).param.setOffset(0);
        }

        View tabGroup = childTabContainer.getChildAt(1);
        if (tabGroup instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)tabGroup;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View subView = viewGroup.getChildAt(i);
                if (i == 0) {
                    subView.setSelected(true);
                } else {
                    subView.setSelected(false);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Every return to the screen reloads the selected sub-tab from offset 0, dropping any
        // pages loaded before.
        showMyDialog("");
        loadData(mGroupPosition, mChildPosition[mGroupPosition], true);
    }

    private void initTabContainer(ViewGroup tabGroup) {
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            final View child = tabGroup.getChildAt(i);

            final ViewGroup parent = tabGroup;

            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each top tab index j is also the index of its sub-tab row in
                    // childTabContainer, so the clicked group's row is shown and all other rows
                    // are hidden.
                    for (int j = 0; j < parent.getChildCount(); j++) {
                        View subView = parent.getChildAt(j);
                        if (subView == child) {
                            mGroupPosition = j;
                            subView.setSelected(true);
                            childTabContainer.getChildAt(j).setVisibility(View.VISIBLE);

                            showMyDialog("");
                            // Reloads the sub-tab last chosen in that group.
                            loadData(mGroupPosition, mChildPosition[mGroupPosition], true);

                        } else {
                            subView.setSelected(false);
                            childTabContainer.getChildAt(j).setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }



    /**
     * Builds one LinearLayout of sub-tabs per group and adds them to childTabContainer in group
     * order, so child 0 is group 0 and child 1 is group 1.
     */
    private void initTabChildren() {
        String[][] menuArray = new String[2][0];
        menuArray[0] = getResources().getStringArray(R.array.task_labels);
        menuArray[1] = getResources().getStringArray(R.array.task_status_2);

        for (int i = 0; i < menuArray.length; i++) {
            List<View> list = getTabChildren(menuArray[i]);
            LinearLayout containView = new LinearLayout(this);
            for (View view : list) {
                containView.addView(view);
                final int groupIndex = i;
                final List<View> views = list;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mGroupPosition = groupIndex;
                        int selIndex = 0;
                        for (View subView : views) {
                            if (subView == v) {
                                // selIndex counts the views in order, so the clicked sub-tab's
                                // position indexes the status arrays and the caches.
                                mChildPosition[mGroupPosition] = selIndex;
                                subView.setSelected(true);
                                showMyDialog("");
                                loadData(mGroupPosition, mChildPosition[mGroupPosition], true);
                            } else {
                                subView.setSelected(false);
                            }
                            selIndex++;
                        }
                    }
                });
            }

            childTabContainer.addView(containView);

            // Only group 0's row is visible at start, matching mGroupPosition's initial value of
            // 0.
            if (i == 0) {
                containView.setVisibility(View.VISIBLE);
            } else {
                containView.setVisibility(View.GONE);
            }
        }
    }

    private List<View> getTabChildren(String[] menuArray) {
        List<View> childTabList = new ArrayList<>();

        // Width 1 with weight 1 gives every sub-tab an equal share of the row. One LayoutParams
        // object is shared by all views of the row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;

        for (int i = 0; i < menuArray.length; i++) {
            View view = mInflater.inflate(R.layout.item_tab, null);
            view.setBackgroundResource(R.color.white);
            view.setLayoutParams(layoutParams);

            ((TextView) view.findViewById(R.id.tv_name)).setText(menuArray[i]);
            // The first sub-tab starts selected, matching mChildPosition's initial zeros.
            if (i == 0) {
                view.setSelected(true);
            }
            childTabList.add(view);
        }

        return childTabList;
    }

    /**
     * Gives every sub-tab a TaskListParam with the session id, offset 0 and the status at its
     * index. Each label array must have no more entries than its status array, or the lookup at
     * index j throws.
     */
    private void initRequestParams() {
        mParamList = new ArrayList<>();

        for (int i = 0; i < childTabContainer.getChildCount(); i++) {
            List<ParamsInfo> menuList = new ArrayList<>();
            View tabGroup = childTabContainer.getChildAt(i);
            if (tabGroup instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup)tabGroup;
                for (int j = 0;  j < viewGroup.getChildCount(); j++) {
                    ParamsInfo params = new ParamsInfo();
                    menuList.add(params);
                    int status = i == 0 ? TASK_STATUS_1[j] : TASK_STATUS_2[j];
                    params.param = new TaskListParam(myPrefs.sessionId().get(), 0, status);
                }
            }

            mParamList.add(menuList);
        }
    }

    /**
     * Adds one empty list per status, three for group 0 and four for group 1, so the caches can be
     * indexed by sub-tab position without checks.
     */
    private void initDataSet() {
        int[][] statusArrays = new int[][]{TASK_STATUS_1, TASK_STATUS_2};
        for (int i = 0; i < statusArrays.length; i++) {
            for (int j = 0; j < statusArrays[i].length; j++) {
                if (i == 0) {
                    mTaskList.add(new ArrayList<TaskListBean>());
                } else {
                    mTaskMgrList.add(new ArrayList<TaskMgrListBean>());
                }
            }
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(refreshView);

        // Both checks test taskListView rather than the content view passed in, so the gestures
        // follow the list's own scroll position.
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, taskListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ParamsInfo info = mParamList.get(mGroupPosition).get(mChildPosition[mGroupPosition]);
                // When the last response reported no more pages, pull-up only closes the indicator
                // and sends no request.
                if (info.hasMore) {
                    loadData(mGroupPosition, mChildPosition[mGroupPosition], false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, taskListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(mGroupPosition, mChildPosition[mGroupPosition], true);
            }
        });
    }

    // Group 0 lists received tasks, the other group lists managed tasks.
    private void loadData(final int groupPosition, final int childPosition, boolean refresh) {
        // Stops the adapter's playback before the list contents change.
        stopPlay();

        if (groupPosition == 0) {
            loadTaskList(groupPosition, childPosition, refresh);
        } else {
            loadTaskMgrList(groupPosition, childPosition, refresh);
        }

    }


    /**
     * Paging state of one sub-tab: param carries the next offset, and hasMore turns false once a
     * response returns offset 0.
     */
    private static class ParamsInfo {
        TaskListParam param;
        boolean hasMore = true;
    }

    /**
     * Fetches one page of received tasks. On refresh, the offset is reset and the cached list is
     * emptied before the call.
     */
    private void loadTaskList(final int groupPosition, final int childPosition, boolean refresh) {

        final ParamsInfo pi = mParamList.get(groupPosition).get(childPosition);
        if (refresh) {
            pi.hasMore = true;
            pi.param.setOffset(0);

            mTaskList.get(childPosition).clear();
        }

        Call<TaskListResult> call = userBiz.taskList(pi.param);
        call.enqueue(new MyCallback<TaskListResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskListResult result) {
                if (result != null) {
                    if (result.getStatus() == 1) {
                        if (result.getData() != null) {
                            List<TaskListBean> list = result.getData().getList();
                            // The response's offset is the one to send next. For example, a first
                            // page returning offset 20 makes the next pull-up ask from 20. A later
                            // response returning 0 sets hasMore false, so further pull-ups send
                            // nothing.
                            int offset = result.getData().getOffset();
                            if (offset == 0) {
                                pi.hasMore = false;
                            }
                            pi.param.setOffset(offset);
                            // New rows are appended after the cached ones, skipping any that are
                            // equal to rows already cached.
                            syncData(mTaskList.get(childPosition), list);
                            // Permission is refreshed from the broker in each received-task
                            // response, and the tabs are redrawn with it.
                            updatePermission(result.getData().getBroker());
                            updateView();
                            // A response for a sub-tab the user has left still fills that
                            // sub-tab's cache, but only the selected pair is drawn.
                            if (groupPosition == mGroupPosition && childPosition == mChildPosition[mGroupPosition]) {
                                setData(groupPosition, mTaskList.get(childPosition));
                            }
                        }
                    } else {
                        MyToastUtils.showToast(result.getMsg());
                    }
                    // Closes the refresh indicator and the dialog after both success and status
                    // errors.
                    loadComplete();
                }
            }

            @Override
            public void onFailureRequest(Call<TaskListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Stores 1 only when a broker is present, is an administrator and holds the task right; any
     * other case, null included, stores 0.
     */
    private void updatePermission(Broker broker) {
        if (broker != null && Broker.isAdministrator(broker) && Broker.hasPermission(broker, "task")) {
            myPrefs.taskPermission().put(1);
        } else {
            myPrefs.taskPermission().put(0);
        }
    }

    /**
     * Appends each server item not already in localList, using equals. Null lists or an empty
     * server list change nothing. For example, local [A,B] and server [B,C] give [A,B,C]. The
     * contains check scans the whole local list for each item.
     */
    protected <T> void syncData(List<T> localList, List<T> serverList) {
        if (localList == null || serverList == null) {
            return;
        }

        if (serverList.size() < 1) {
            return;
        }

        for (T t : serverList) {
            if (!localList.contains(t))
                localList.add(t);
        }
    }

    /**
     * Same paging flow as loadTaskList, but for group 1 and without touching the permission or tab
     * state.
     */
    private void loadTaskMgrList(final int groupPosition, final int childPosition, boolean refresh) {
        final ParamsInfo pi = mParamList.get(groupPosition).get(childPosition);
        if (refresh) {
            pi.hasMore = true;
            pi.param.setOffset(0);

            mTaskMgrList.get(childPosition).clear();
        }

        Call<TaskMgrListResult> call = userBiz.taskMgrList(pi.param);
        call.enqueue(new MyCallback<TaskMgrListResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskMgrListResult result) {
                if (result != null) {
                    if (result.getStatus() == 1) {
                        if (result.getData() != null) {
                            List<TaskMgrListBean> list = result.getData().getList();
                            int offset = result.getData().getOffset();
                            if (offset == 0) {
                                pi.hasMore = false;
                            }
                            pi.param.setOffset(offset);
                            syncData(mTaskMgrList.get(childPosition), list);
                            if (groupPosition == mGroupPosition && childPosition == mChildPosition[mGroupPosition]) {
                                setData(groupPosition, mTaskMgrList.get(childPosition));
                            }
                        }
                    } else {
                        MyToastUtils.showToast(result.getMsg());
                    }
                    loadComplete();
                }
            }

            @Override
            public void onFailureRequest(Call<TaskMgrListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Reuses the list view's adapter when one exists and swaps in the new data, creating the
     * adapter on the first call. An empty list returns before the click listener is replaced.
     */
    private <T> void setData(final int groupPosition, final List<T> data) {
        mAdapter = (SimpleTaskAdapter) taskListView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new SimpleTaskAdapter<T>(this, data);
            taskListView.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(data);
        }

        if (data == null || data.size() < 1) {
            return;
        }

        final TaskListExActivity context = this;
        mAdapter.setOnClickListener(new SimpleTaskAdapter.OnClickListener() {
            @Override
            public void onClick(int pos) {
                // The listener reads the list it was created with. id stays 0 for rows of another
                // type, and nothing opens then.
                if (data.size() > pos) {
                    Object task = data.get(pos);
                    long id = 0L;
                    if (task instanceof TaskListBean) {
                        id = ((TaskListBean) task).getId();
                    } else if (task instanceof TaskMgrListBean) {
                        id = ((TaskMgrListBean) task).getId();
                    }
                    if (id != 0) {
                        // Group 0 opens received-task details with the current permission; group 1
                        // opens managed-task details.
                        if (groupPosition == 0) {
                            TaskDetailsActivity_.intent(context).extra("id", id)
                                    .extra("has_permission", hasPermission).start();
                        } else {
                            TaskMgrDetailsActivity_.intent(context).extra("id", id).start();
                        }
                    }
                }
            }
        });
    }


    private void loadComplete() {
        // refreshComplete is only called while the pull indicator is active, so loads started from
        // tabs or onResume just hide the dialog.
        if (refreshView.isRefreshing()) {
            refreshView.refreshComplete();
        }
        hideDialog();
    }

    private void stopPlay() {
        if (mAdapter != null) {
            mAdapter.stopPlay();
        }
    }

    private void createTask() {
        TaskMgrCreateActivity_.intent(this).start();
    }

    private void createVoiceTask() {
        TaskMgrVoiceEditActivity_.intent(this).start();
    }

    @Override
    protected void onStop() {
        // Playback is stopped before the activity stops.
        stopPlay();
        super.onStop();
    }

    /**
     * Click entry point for the new-task, new-voice-task and back views; other ids do nothing.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_new_task) {
            createTask();
        } else if (id == R.id.tv_new_voice_task) {
            createVoiceTask();
        } else if (id == R.id.backView) {
            finish();
        }
    }
}

/*
 * Shows a task's patrol trace records in a pull-to-refresh list and opens the trace browser for a
 * tapped record. The underscore subclass fills the views and the taskId, points and track fields,
 * then calls onAfterViews, which binds the adapter to mDataSet and starts an automatic refresh.
 * Pull-down and pull-up both run loadData, whose success callback replaces mDataSet and calls
 * setData to update the adapter and switch between the list and the empty view. The points and
 * track values play no part in loading; they are handed on unchanged when a record is opened.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.TraceHistoryAdapter;
import com.renrevia.app.folk.common.bean.TraceListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndTaskIdParam;
import com.renrevia.app.folk.common.net.result.TraceListResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TaskTraceListActivity extends BaseActivity {
    /**
     * Assigned from the layout by the subclass before onAfterViews runs, so these are null until
     * then.
     */
    PtrClassicFrameLayout refreshView;
    ListView listView;
    View emptyView;


    /**
     * Filled from the launch intent's extras; taskId picks which records the server returns, while
     * points and track only travel on to the trace browser.
     */
    long taskId;
    ArrayList<LatLng> points;
    boolean track;

    /**
     * Gates pull-up loading in onLoadMoreBegin; when false, the footer is just closed without a
     * request.
     */
    private boolean hasMore = true;

    private TraceHistoryAdapter mAdapter;
    /**
     * Backing list handed to the adapter; each successful response clears and refills it rather
     * than appending.
     */
    private List<TraceListBean.PatrolItem> mDataSet = new ArrayList<>();

    void onAfterViews() {
        setTitleText(getResources().getString(R.string.patrol_trace));
        mAdapter = new TraceHistoryAdapter(this, mDataSet);
        listView.setAdapter(mAdapter);

        initRefresh();

        // autoRefresh triggers onRefreshBegin, so the first load takes the same path as a manual
        // pull-down.
        refreshView.autoRefresh();
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footerView) {
                // Passes listView in place of the frame's content so the load-more check uses the
                // list's own scroll position.
                return super.checkCanDoLoadMore(frame, listView, footerView);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (hasMore) {
                    loadData();
                } else {
                    // The frame must still be told loading is over, or the load-more indicator
                    // would stay on screen.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when listView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The request carries only the stored session id and this task id, with no page or offset,
        // so pull-up and pull-down send the same request.
        SessionAndTaskIdParam param = new SessionAndTaskIdParam(myPrefs.sessionId().get(), taskId);
        Call<TraceListResult> call = userBiz.taskPatrolList(param);
        call.enqueue(new MyCallback<TraceListResult>(this, call) {
            @Override
            public void onSuccessRequest(TraceListResult response) {
                // Clearing first means a status other than 1, a null response or null data leaves
                // the list empty, which setData then shows as the empty view.
                mDataSet.clear();
                if(response != null
                        && response.getStatus() == 1
                        && response.getData() != null) {
                    List<TraceListBean.PatrolItem> patrols = response.getData().getPatrols();
                    if (patrols != null)
                        mDataSet.addAll(patrols);
                }
                // Runs on every success, including empty results, so the adapter, the empty view
                // and the refresh indicator always match mDataSet.
                setData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<TraceListResult> call, Throwable t) {
                // On failure the list keeps its previous contents; only the refresh indicator is
                // closed.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void setData() {
        mAdapter.refresh(mDataSet);
        // Reinstalled on each load; it reads mDataSet at tap time, so a tap always maps to the
        // latest data.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps whose position lies outside mDataSet.
                if(mDataSet.size() > position) {
                    TraceListBean.PatrolItem item = mDataSet.get(position);
                    String startAt = item.getCreatedAt();
                    String endAt = item.getEndTime();
                    String desc = item.getStatusDesc();
                    browseTrace(startAt, endAt, desc);
                }
            }
        });

        // A size of 0 hides the ListView and shows emptyView; one or more records reverse that.
        if(this.mDataSet.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }


    private void browseTrace(String startAt, String endAt, String desc) {
        // The trace browser gets the third-party id from preferences as the "entityId" extra,
        // together with the record's start time, end time and status text.
        String disEntityId = myPrefs.thirdParty().get();
        TaskTraceBrowserActivity_.intent(this)
                .startTime(startAt)
                .track(track)
                .result(desc)
                .endTime(endAt)
                .points(points)
                .extra("entityId", disEntityId)
                .start();
    }

    private void loadComplete(){
        // The null check lets this run even if the views were never bound.
        if(refreshView != null)
            refreshView.refreshComplete();
    }
}

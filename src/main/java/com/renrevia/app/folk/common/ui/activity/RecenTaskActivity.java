/*
 * Screen listing the user's tasks in three groups, fetched in one request and shown in a single
 * list whose taps open a screen chosen by task type. onCreate sets the layout, creates the shared
 * data list, then builds the pull-to-refresh container, the adapter and the empty view in
 * initPTview, and finally calls getData, which fills data and notifies the adapter. RT_PT and
 * lv_taskIndex are not assigned here; they must already be bound when setContentView returns,
 * because initPTview dereferences them. The type field that getData sets on each item drives the
 * click routing in initPTview.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.TasksAdapter;
import com.renrevia.app.folk.common.bean.task.TaskIndexBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.result.TaskIndexResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 *   近期任务
 */
public class RecenTaskActivity extends BaseActivity {
    private static final String TAG = RecenTaskActivity.class.getSimpleName();
    /**
     * Bound by id from the layout; both must be non-null before initPTview runs.
     */
    PullToRefreshScrollView RT_PT;
    ListView lv_taskIndex;

    /**
     * The same list instance is handed to TasksAdapter, so addAll followed by notifyDataSetChanged
     * in getData is how new rows reach the screen; click positions index into this list.
     */
    private List<TaskIndexBean.PrivateTaskBean> data;
    private NonScrollListView pt_ListView;
    TasksAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initPTview, which uses the views bound from this layout.
        setContentView(R.layout.activity_recen_task);
        // Created before initPTview so the adapter wraps this list rather than null.
        data = new ArrayList<TaskIndexBean.PrivateTaskBean>();
        setTitleText(getResources().getString(R.string.task_queue));
        initPTview();
        getData();
    }

    void getData() {
        // The request carries only the stored session id; results come back through MyCallback's
        // hooks.
        Call<TaskIndexResult> tzcl = userBiz.taskIndex(new SessionIdParam(myPrefs.sessionId().get()));
        tzcl.enqueue(new MyCallback<TaskIndexResult>(this, tzcl) {
            @Override
            public void onSuccessRequest(TaskIndexResult response) {
                Log.e(TAG, "result" + response.toString());
                // Only status 1 counts as success; any other status leaves data untouched, and
                // afterRequest still ends the refresh.
                if (response != null && response.getStatus() == 1) {
                    // Group tags are 1 for private, 2 for public and 3 for rectify tasks;
                    // onItemClick routes on these values.
                    for (int i = 0; i < response.getData().getPrivateTask().size(); i++) {
                        response.getData().getPrivateTask().get(i).setType(1);
                    }
                    // The last private task is flagged, and the size check keeps an empty private
                    // list from indexing -1.
                    if(response.getData().getPrivateTask().size()!=0)
                        response.getData().getPrivateTask().get(response.getData().getPrivateTask().size() - 1).setLastOne(true);
                    for (int i = 0; i < response.getData().getPublicTask().size(); i++) {
                        response.getData().getPublicTask().get(i).setType(2);
                    }
                    for (int i = 0; i < response.getData().getRectifyTask().size(); i++) {
                        response.getData().getRectifyTask().get(i).setType(3);
                    }
                    // Rows are ordered private, rectify, public, not by type number; for example,
                    // 2 private, 1 rectify and 3 public give positions 0-1 type 1 (position 1
                    // flagged last), position 2 type 3, and positions 3-5 type 2.
                    data.addAll(response.getData().getPrivateTask());
                    data.addAll(response.getData().getRectifyTask());
                    data.addAll(response.getData().getPublicTask());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailureRequest(Call<TaskIndexResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {
                // Stops both pull indicators once MyCallback signals that the request has
                // finished.
                loadComplete();
            }
        });
    }
    private void loadComplete() {
        RT_PT.onPullDownRefreshComplete();
        RT_PT.onPullUpRefreshComplete();
    }
    private void initPTview() {
        // The inflated list layout is placed inside RT_PT's ScrollView, while the adapter and
        // click handling are attached to lv_taskIndex.
        ScrollView refreshableView = RT_PT.getRefreshableView();
        View pulltoListView = View.inflate(this, R.layout.pulltoresresh_listview, null);
        pt_ListView = (NonScrollListView) pulltoListView.findViewById(R.id.pt_ListView);
        refreshableView.addView(pulltoListView);
        RT_PT.setPullLoadEnabled(true);  //上拉加载
        RT_PT.setPullRefreshEnabled(true);   //下拉刷新
        RT_PT.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //上拉加载
            }
        });
        adapter = new TasksAdapter(this,data);
        // Each image callback reads data at the given position, so those positions must match the
        // adapter's rows.
        adapter.setImageClickListener(new TasksAdapter.OnItemImageClickListener() {
            @Override
            public void onLocationClick1(int position) {
                LocationInfoActivity_.intent(RecenTaskActivity.this).id(data.get(position).getId()).start();

            }

            @Override
            public void oncLueClick2(int position) {
                FeedbackHaveIdActivity_.intent(RecenTaskActivity.this)
                        .clueTitle(data.get(position).getTitle())
                        .id(data.get(position).getId())
                    .bianhao(data.get(position).getNumber())
                        .start();

            }

            @Override
            public void onAlarmClick3(int position) {
                //110
                Intent intent = new Intent(Intent.ACTION_DIAL);  //跳转拨号界面
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call, so no call permission is needed.
                intent.setData(Uri.parse("tel:" + "110"));
                startActivity(intent);

            }

            @Override
            public void onPatrolClick4(int position) {
                //巡逻
                PatrolTaskActivity_.intent(RecenTaskActivity.this)
                        .id(data.get(position).getId()).bianhao(data.get(position).getNumber())
                        .title(data.get(position).getTitle())
                        .start();

            }

            @Override
            public void onReactClick(int position) {
                TaskResponseActivity_.intent(RecenTaskActivity.this).id(data.get(position).getId()).start();

            }
        });
        // The empty view is added to lv_taskIndex's parent, which must be a LinearLayout, because
        // a ListView only shows an empty view that is part of the view hierarchy.
        View emptyview = View.inflate(this, R.layout.listview_emptyview, null);
        ImageView iv_empty = (ImageView) emptyview.findViewById(R.id.iv_empty);
        TextView tv_empty = (TextView) emptyview.findViewById(R.id.tv_empty);
        iv_empty.setImageResource(R.drawable.image_k_rw);
        tv_empty.setText("还没有可接收的任务～");
        ((LinearLayout) lv_taskIndex.getParent()).addView(emptyview);
        lv_taskIndex.setEmptyView(emptyview);
        lv_taskIndex.setAdapter(adapter);
        lv_taskIndex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Private tasks open the patrol screen when their patrol function is 1 and the
                // detail screen otherwise; public tasks open the detail screen; rectify tasks open
                // the modify screen keyed by taskId; any other type does nothing.
                if(data.get(position).getType()==1){
                    if(data.get(position).getFunctions().getPatrol()==1) {
                        PatrolTaskActivity_.intent(RecenTaskActivity.this)
                                .id(data.get(position).getId())
                                .bianhao(data.get(position).getNumber())
                                .title(data.get(position).getTitle())
                                .start();
                    }else{
                        TskDetailActivity_.intent(RecenTaskActivity.this)
                                .id(data.get(position).getId())
                                .title(data.get(position).getTitle())
                                .bianhao(data.get(position).getNumber())
                                .start();
                    }
                }
                   else if(data.get(position).getType()==2){

                    TskDetailActivity_.intent(RecenTaskActivity.this)
                            .id(data.get(position).getId())
                            .title(data.get(position).getTitle())
                            .bianhao(data.get(position).getNumber())
                            .start();
                    }

                   else if(data.get(position).getType()==3){
                        //整改任务
                    ModifyDetailActivity_.intent(RecenTaskActivity.this)
                                .taskId(data.get(position).getId())
                                .start();
                    }


            }
        });

    }
}

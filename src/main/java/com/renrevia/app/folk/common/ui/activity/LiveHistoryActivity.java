/*
 * Shows the play history screen: a pull-to-refresh list of viewed cameras that can be searched by
 * keyword, opens a camera's live view on tap, and deletes entries in edit mode. onCreate sets the
 * layout, and through the annotation subclass this binds the @ViewById fields. It then wires list,
 * adapter and listeners in initPullToRefreshView and loads the first results with getData. getData
 * appends the server's this-week, last-week and earlier groups to the data list that the adapter
 * shows. A pull-down, a search edit and a successful delete each clear that list before reloading.
 * historyCall holds the latest request, so responses to older requests are dropped.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.LiveHistoryAdapter;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.common.LaunchUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.CameraFavoriteDelParam;
import com.renrevia.app.folk.common.net.param.CameraHistoryParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.LiveHistoryResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 历史视频界面
 */
@EActivity
public class LiveHistoryActivity extends BaseActivity {

    @ViewById(R.id.FB_pt)
    PullToRefreshScrollView FB_pt;
    /**
     * Not injected: it lives in a separately inflated layout and is looked up in
     * initPullToRefreshView.
     */
    NonScrollListView pt_listview;
    @ViewById
            TextView tv_ok;
    @ViewById
    EditText et_search;

    /**
     * The adapter holds this same list, so changes must be followed by notifyDataSetChanged to
     * appear.
     */
    private List<CameraBean.CamerasEntity> data;
    LiveHistoryAdapter adapter;
    /**
     * Pull-up loads nothing while this is 0; pull-down and search edits reset it to 0.
     */
    private int offSet = 0;
    private String keyWord = "";
    /**
     * Most recent history request; a response whose call differs from this is ignored.
     */
    private Call<LiveHistoryResult> historyCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers view binding in the annotation subclass, so FB_pt, et_search and
        // tv_ok are non-null before initPullToRefreshView uses them.
        setContentView(R.layout.activity_live_history);
        setTitleText(getResources().getString(R.string.play_history));
        initPullToRefreshView();
        getData();

    }

    //列表、下拉刷新、搜索与删除
    private void initPullToRefreshView() {
        // The list's own layout is added as the only child of the pull-to-refresh scroll view.
        ScrollView scrollView = FB_pt.getRefreshableView();
        View view = View.inflate(this, R.layout.pulltoresresh_listview, null);
        pt_listview = (NonScrollListView) view.findViewById(R.id.pt_ListView);
        data = new ArrayList<>();
        adapter = new LiveHistoryAdapter(data, this);
        pt_listview.setAdapter(adapter);
        scrollView.addView(view);
        FB_pt.setPullLoadEnabled(true);
        FB_pt.setPullRefreshEnabled(true);
        FB_pt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // getData appends to data, so the list must be cleared first or the reload would
                // duplicate every row.
                data.clear();
                offSet = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With offSet at 0 this shows the no-more toast and ends the refresh indicator
                // without sending a request.
                if (offSet == 0) {
                    MyToastUtils.showToast(getString(R.string.no_more));
                    loadComplete();
                    return;
                }
                getData();
            }
        });
        //搜索
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke resets and reloads. For example, typing "ab" sends two requests;
                // once the second has been sent, historyCall no longer matches the first, so only
                // the second response is appended.
                offSet = 0;
                keyWord = s.toString();
                data.clear();
                getData();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pt_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //处理事件
                if (data != null && data.size() > position) {
                    CameraBean.CamerasEntity camerasEntity = data.get(position);
                    LaunchUtils.startLive(LiveHistoryActivity.this, camerasEntity);
                }
            }
        });
        /**
         * 删除视频
         */
        adapter.setDeleteCameraListener(new LiveHistoryAdapter.DeleteCameraListener() {

            @Override
            public void onDeleteIconClick(int position) {
                // The dialog is hidden in cameraHistoryDel's afterRequest or onFailureRequest.
                showMyDialog(getResources().getString(R.string.deleting));
                cameraHistoryDel(data.get(position).getId());
            }
        });
    }

    //加载结束  fb
    private void loadComplete() {
        // Both directions are completed because this helper ends either kind of refresh.
        FB_pt.onPullDownRefreshComplete();
        FB_pt.onPullUpRefreshComplete();
    }

    void getData() {
        // Emoji in the search box send no request. Nulling historyCall makes any in-flight
        // response fail the call check, so the list (already cleared by the text watcher) is shown
        // empty.
        if (EditTextManager.containsEmoji(et_search.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            historyCall = null;
            adapter.notifyDataSetChanged();
            loadComplete();
            return;
        }
        final Call<LiveHistoryResult> call = userBiz.cameraHistory(new CameraHistoryParam(0, myPrefs.sessionId().get(), keyWord));
        // Recorded before enqueue so the callback's identity check compares against this call.
        historyCall = call;
        call.enqueue(new MyCallback<LiveHistoryResult>(this, call) {
            @Override
            public void onSuccessRequest(LiveHistoryResult result) {
                // Status 1 counts as success; the identity check drops responses that a newer
                // request has replaced.
                if (result.getStatus() == 1 && call == historyCall) {
                    // Stamps each entry with its group's label: "更早" (earlier), "上周" (last week)
                    // or "这周" (this week).
                    for (int i = 0; i < result.getData().getHistory().getEarlier().size(); i++) {
                        result.getData().getHistory().getEarlier().get(i).setTime("更早");
                    }
                    for (int i = 0; i < result.getData().getHistory().getLastWeek().size(); i++) {
                        result.getData().getHistory().getLastWeek().get(i).setTime("上周");
                    }
                    for (int i = 0; i < result.getData().getHistory().getThisWeek().size(); i++) {
                        result.getData().getHistory().getThisWeek().get(i).setTime("这周");
                    }
                    // Appended in the order this week, last week, earlier, so the rows run from
                    // the most recent group down.
                    data.addAll(result.getData().getHistory().getThisWeek());
                    data.addAll(result.getData().getHistory().getLastWeek());
                    data.addAll(result.getData().getHistory().getEarlier());
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterRequest() {
                // Ends the refresh indicator; the failure path does the same, so a failed load
                // does not leave it spinning.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<LiveHistoryResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * 删除
     *
     * @param cameraId
     */
    void cameraHistoryDel(long cameraId) {
        // Deletes one history entry by camera id for the current session.
        Call<EmptyResult> call = userBiz.cameraHistoryDel(new CameraFavoriteDelParam(cameraId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    // After a delete the list is rebuilt from a fresh request with the current
                    // keyword rather than by removing a single row.
                    data.clear();
                    getData();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Click(R.id.tv_ok)
    void onViewClick(View view) {
        // Only tv_ok is handled: it toggles the adapter's delete mode and switches the button
        // label between delete and complete.
        switch (view.getId()) {
            case R.id.tv_ok:
                // notifyDataSetChanged in both branches redraws the rows so they reflect the new
                // isDeleting value.
                if (adapter.isDeleting) {
                    //结束删除
                    tv_ok.setText(getResources().getString(R.string.delete));
                    adapter.isDeleting = false;
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.isDeleting = true;
                    tv_ok.setText(getResources().getString(R.string.complete));
                    //编辑状态
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Searches cameras for a live-monitor screen and pages the results into a grid. The keyboard
 * search key, a pull-down or a pull-up calls getData, which checks the text, sends a search
 * request with the stored offset and session, and appends the returned cameras to the list the
 * grid adapter shows. Paging state lives in mOffset and mHasMore: a response offset of 0 ends
 * paging, and any other value becomes the start of the next request. initView must run only after
 * the view fields are assigned, because it attaches listeners to them. Tapping a grid cell opens
 * the live view for that camera.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MonitorLiveAdapter;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.common.LaunchUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.CamareSearchParam;
import com.renrevia.app.folk.common.net.result.CameraResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 实时监控--》搜索界面
 */
public class LiveMonitorSearchActivity extends BaseActivity {


    /**
     * These view fields are assigned from the layout by the subclass before initView runs, and are
     * null until then.
     */
    PullToRefreshScrollView FB_pt;
    EditText et_search;
    ImageView mIvClear;
    CustomGridVeiw pt_GridView;
    private View mEmptyView;

    /**
     * Start position sent with the next search request; 0 asks for the first page, and it is later
     * replaced by the offset the server returns.
     */
    private int mOffset = 0;
    MonitorLiveAdapter adapter;
    /**
     * Cameras loaded so far across pages; the adapter, the item-click handler and updateData all
     * work from this list, and a new search or a pull-down empties it.
     */
    private List<CameraBean.CamerasEntity> data;
    /**
     * Turns false once a response carries offset 0; a pull-up then only shows a toast instead of
     * sending a request.
     */
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        afterViews();
    }

    void initView() {
        initPullToRefreshView();
        initSearchView();
        initEmptyView();
    }

    /**
     * 设置无搜索结果时view
     */
    private void initEmptyView() {
        // Inflated with no parent; it is only attached beside the grid when a search comes back
        // empty, and centring it places the placeholder in the middle of the LinearLayout.
        mEmptyView = View.inflate(LiveMonitorSearchActivity.this, R.layout.listview_emptyview, null);
        if (mEmptyView instanceof LinearLayout) {
            LinearLayout v = (LinearLayout) mEmptyView;
            v.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 初始化搜索view
     */
    private void initSearchView() {
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH); // 修改回车键功能
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false on empty text leaves the key to default handling, so no request
                // is sent.
                if (isEmptyText(et_search)) {
                    // 如果搜索内容为空直接返回
                    return false;
                }
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    // 搜索
                    showLoading("");
                    // The list is reset before the request so that a new term starts at offset 0
                    // and doesn't append to the previous term's results.
                    reset();
                    getData();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化下拉刷新view
     */
    private void initPullToRefreshView() {
        ScrollView s = FB_pt.getRefreshableView();
        View temp = View.inflate(this, R.layout.pulltoresresh_gridview, null);
        pt_GridView = (CustomGridVeiw) temp.findViewById(R.id.pt_GridView);
        pt_GridView.setBackgroundResource(R.drawable.base_bg_round);
        // 手动创建一个适配器
        data = new ArrayList<>();
        adapter = new MonitorLiveAdapter(data, this);
        pt_GridView.setAdapter(adapter);
        s.addView(temp);
        // 设置支持加载更多
        FB_pt.setPullLoadEnabled(true);
        // 设置支持下拉刷新
        FB_pt.setPullRefreshEnabled(true);

        // 设置下拉刷新事件
        FB_pt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts paging from offset 0, but the adapter is not notified until
                // updateData runs with the new response.
                data.clear();
                mOffset = 0;
                mHasMore = true;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With no more pages, loadComplete still has to run, so the pull-up footer stops
                // spinning.
                if (!mHasMore) {
                    MyToastUtils.showToast("没有更多了");
                    loadComplete();
                    return;
                }
                getData();
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field holds at least one character.
                if (s != null && s.length() >= 1) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });

        pt_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips taps whose position lies past the list, for example after a
                // pull-down has emptied it and the reload hasn't finished.
                if (data != null && data.size() > position) {
                    CameraBean.CamerasEntity camerasEntity = data.get(position);
                    LaunchUtils.startLive(LiveMonitorSearchActivity.this, camerasEntity);
                }
            }
        });


    }

    /**
     * Ends both the header and footer indicators whatever gesture started the load; each early
     * return in getData calls it so neither stays spinning.
     */
    private void loadComplete() {
        FB_pt.onPullDownRefreshComplete();
        FB_pt.onPullUpRefreshComplete();
    }

    void getData() {
        // The text checks apply only while the search field is visible; each failed check shows a
        // toast and ends the refresh without a request.
        if (et_search.getVisibility() == View.VISIBLE) {
            if (isEmptyText(et_search)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_content));
                loadComplete();
                return;
            }

            if (EditTextManager.containsEmoji(et_search.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                loadComplete();
                return;
            }

            if (RegexpUtils.containHtml(et_search.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                loadComplete();
                return;
            }
        }
        // The request carries the current page offset, the session id from prefs and the raw
        // search text.
        CamareSearchParam camareSearchParam = new CamareSearchParam(mOffset, myPrefs.sessionId().get(), et_search.getText().toString());
        Call<CameraResult> call = userBiz.cameraSearch(camareSearchParam);
        call.enqueue(new MyCallback<CameraResult>(this, call) {
            @Override
            public void onSuccessRequest(CameraResult result) {
                // Only status 1 changes the list; any other status leaves the list and paging
                // state as they were.
                if (result.getStatus() == 1) {
                    List<CameraBean.CamerasEntity> cameras = null;
                    CameraBean data = result.getData();
                    if (data != null) {
                        // Example: the first request sends 0 and the server returns 20, so the
                        // next pull-up sends 20; when a response returns 0, mHasMore turns false
                        // and mOffset keeps its last value.
                        int offset = data.getOffset();
                        if (offset == 0) {
                            mHasMore = false;
                        } else {
                            mOffset = offset;
                        }
                        cameras = data.getCameras();
                    }
                    // Called even when cameras stays null, so the adapter and empty-view state are
                    // still refreshed.
                    updateData(cameras);
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<CameraResult> call, Throwable t) {
                loadComplete();
                closeLoading();
            }
        });
    }

    private void updateData(List<CameraBean.CamerasEntity> list) {
        if (list != null) {
            data.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (data.size() == 0) {
            // The getEmptyView check keeps the placeholder from being added to the parent twice;
            // the cast assumes the grid's parent is a LinearLayout.
            if (pt_GridView.getEmptyView() == null) {
                ((LinearLayout) pt_GridView.getParent()).addView(mEmptyView);
                pt_GridView.setEmptyView(mEmptyView);
            }
        } else {
            if (pt_GridView.getEmptyView() != null) {
                ((LinearLayout) pt_GridView.getParent()).removeView(mEmptyView);
                pt_GridView.setEmptyView(null);
            }
        }
    }

    /**
     * Unlike reset, this also empties the text, which hides the clear icon through the watcher,
     * and notifies the adapter at once, since no request follows.
     */
    private void clear() {
        et_search.setText("");
        mHasMore = true;
        mOffset = 0;
        data.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves adapter notification to updateData, which runs when the following search returns.
     */
    private void reset() {
        mHasMore = true;
        mOffset = 0;
        data.clear();
    }

    /**
     * Handles the cancel and clear-search buttons; the subclass routes both clicks here.
     */
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.iv_clear_search) {
            clear();
        }
    }
}

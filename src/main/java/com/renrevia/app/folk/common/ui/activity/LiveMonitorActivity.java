/*
 * Shows a pull-to-refresh grid of cameras, fetched page by page from userBiz.cameraListAll and
 * filtered by the search text and cityId, and opens the live view for a tapped camera. Pull-down,
 * text changes and pull-up all go through getdata, which shares data, offSet, keyWord and
 * lastCall. Pull-down and text changes first clear data and reset offSet; only the response to the
 * latest request is applied, and each finished request closes the refresh indicators and the
 * dialog.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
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
import com.renrevia.app.folk.common.net.param.CameraListParam;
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

public class LiveMonitorActivity extends BaseActivity {
    /**
     * Filled from the launch intent by LiveMonitorActivity_.
     */
    boolean isSearch = false ;
    private View mEmptyView;
    PullToRefreshScrollView FB_pt;
    MonitorLiveAdapter adapter;
    private List<CameraBean.CamerasEntity> data;
    private String keyWord = "";
    /**
     * Offset sent with the next request; it is replaced by the offset each successful response
     * returns. Pull-up treats 0 as no further page.
     */
    private int offSet = 0;
    /**
     * The most recently enqueued request; responses from any other call are ignored.
     */
    private Call<CameraResult> lastCall;
    CustomGridVeiw pt_GridView;
    EditText et_search;
    /**
     * Set from the cityId intent extra by LiveMonitorActivity_; it stays 0 if the extra is absent.
     */
    int cityId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initPullToRefreshView, because setting the layout is what binds FB_pt
        // and et_search in LiveMonitorActivity_.
        setContentView(R.layout.activity_monitor_live);
        initPullToRefreshView();
        initEmptyView();
        // The dialog is hidden again either by a validation early return in getdata or when the
        // request finishes.
        showMyDialog("");
        getdata();
    }

    private void initEmptyView() {

        // Inflated once; it is attached to the grid's parent only while the list is empty.
        mEmptyView = View.inflate(this, R.layout.listview_emptyview, null);
        ImageView iv_empty = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView tv_empty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        // Centres the placeholder only when the inflated root is a LinearLayout.
        if (mEmptyView instanceof LinearLayout) {
            ((LinearLayout) mEmptyView).setGravity(Gravity.CENTER);
        }


    }

    private void initPullToRefreshView() {

        // The grid is placed inside FB_pt's ScrollView, so FB_pt must already be bound here.
        final ScrollView mScrollView = FB_pt.getRefreshableView();
        final View view = View.inflate(LiveMonitorActivity.this, R.layout.pulltoresresh_gridview, null);
        pt_GridView = (CustomGridVeiw) view.findViewById(R.id.pt_GridView);
        pt_GridView.setBackgroundResource(R.drawable.base_bg_round);
        data = new ArrayList<>();
        adapter = new MonitorLiveAdapter(data, this);
        pt_GridView.setAdapter(adapter);
        mScrollView.addView(view);
        FB_pt.setPullLoadEnabled(true);
        FB_pt.setPullRefreshEnabled(true);
        FB_pt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Clearing before the fetch makes the first page replace the old list instead of
                // being appended to it.
                data.clear();
                offSet = 0;
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // For example, a first page returning offset 20 lets pull-up request from 20; if a
                // later page returns 0, pull-up shows the toast and only closes the indicator.
                if (offSet == 0) {
                    MyToastUtils.showToast("没有更多了");
                    loadComplete();
                } else {
                    getdata();
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke restarts from the first page with the new keyword. Any older
                // in-flight call becomes stale once getdata replaces lastCall.
                offSet = 0;
                LiveMonitorActivity.this.keyWord = s.toString();
                LiveMonitorActivity.this.data.clear();
                getdata();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pt_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Guards against a tap whose position is no longer in the list, for example after
                // data was cleared.
                if (data != null && data.size() > position) {
                    CameraBean.CamerasEntity camera = data.get(position);
                    LaunchUtils.startLive(LiveMonitorActivity.this, camera);

                }
            }
        });


    }


    /**
     * 关闭加载
     */
    private void loadComplete() {
        // Both directions are completed because callers do not track which pull started the load.
        FB_pt.onPullDownRefreshComplete();
        FB_pt.onPullUpRefreshComplete();
    }


    /**
     * 刷新数据
     */

    void getdata() {

        // Input is validated only while the search box is visible. Each rejection closes the
        // indicators and dialog itself, because no request is sent to do so.
        if (et_search.getVisibility() == View.VISIBLE) {
            if (isEmptyText(et_search)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_content));
                loadComplete();
                hideDialog();
                return;
            } else if (EditTextManager.containsEmoji(et_search.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                loadComplete();
                hideDialog();
                return;
            } else if (RegexpUtils.containHtml(et_search.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                loadComplete();
                hideDialog();
                return;
            }
        }


        // Session and location come from the login preferences; offset, city and keyword come from
        // this screen's state.
        final CameraListParam param = new CameraListParam(myPrefs.sessionId().get(), myPrefs.longitude().get(), myPrefs.latitude().get());
        param.setOffset(offSet);
        param.setCityId(cityId);
        param.setKeyword(keyWord);
        final Call<CameraResult> cameraResultCall = userBiz.cameraListAll(param);
        // lastCall is set before enqueue, so a newer getdata call always supersedes this one.
        lastCall = cameraResultCall;
        cameraResultCall.enqueue(new MyCallback<CameraResult>(this, cameraResultCall) {

            @Override
            public void onSuccessRequest(CameraResult cameraResult) {
                // If the user types "a" and then "ab", the reply for "a" arrives with lastCall
                // pointing at the "ab" call and returns here without touching data.
                if (cameraResultCall != lastCall) {
                    return;
                }

                // Only status 1 changes the list; any other status leaves data and offSet as they
                // were.
                if (cameraResult.getStatus() == 1) {

                    // Appends the page, so pull-up accumulates results across requests.
                    offSet = cameraResult.getData().getOffset();
                    data.addAll(cameraResult.getData().getCameras());
                    adapter.notifyDataSetChanged();

                    // Shows the placeholder when the list is empty and removes it otherwise. This
                    // assumes the grid's parent is a LinearLayout.
                    if (data.size() == 0) {
                        // The null check keeps mEmptyView from being added to the parent twice
                        // across empty responses.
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

            }


            @Override
            public void afterRequest() {
                // Runs for every response that reaches this callback, stale ones included, so the
                // indicators and dialog always close.
                loadComplete();
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<CameraResult> call, Throwable t) {
                loadComplete();
                hideDialog();
            }
        });
    }

    private void showSearchCameras() {
        LiveMonitorSearchActivity_.intent(this).start();
    }

    /**
     * Click handler shared by several views; it dispatches on view id.
     */
    void onViewClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_history) {
            LiveHistoryActivity_.intent(this).start();

        } else if (i == R.id.ll_Collection) {
            // The ll_Collection view closes this screen rather than opening another.
            finish();

        } else if (i == R.id.ll_right_title) {
            LiveMapActivity_.intent(this).start();

        } else if (i == R.id.searchContainer) {
            showSearchCameras();

        }
    }
}

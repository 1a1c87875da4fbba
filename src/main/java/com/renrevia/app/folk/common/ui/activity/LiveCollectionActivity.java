/*
 * Shows the user's favourite cameras in a grid inside a pull-to-refresh scroll view, paged by an
 * offset the server returns and filtered by a search keyword. onResume and pull-down restart at
 * offset 0, pull-up continues from the last returned offset, and typing in the search box resets
 * offset and keyword and empties the grid without fetching. Tapping a camera opens its live view;
 * the tv_ok toggle puts the adapter into a delete mode whose icon calls cameraFavoriteDel and then
 * reloads the first page. After each successful load an empty-state view is added to or removed
 * from beside the grid.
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
import com.renrevia.app.folk.common.net.param.CameraFavoriteDelParam;
import com.renrevia.app.folk.common.net.param.CameraHistoryParam;
import com.renrevia.app.folk.common.net.result.CameraResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;

/**
 * 摄像机列表
 */
public class LiveCollectionActivity extends BaseActivity {
    /**
     * Holds the same data list by reference, so edits to data appear once notifyDataSetChanged is
     * called.
     */
    MonitorLiveAdapter adapter;
    TextView tv_ok;
    EditText et_search;
    CustomGridVeiw pt_GridView;
    PullToRefreshScrollView FB_pt;


    private String keyWord = "";
    /**
     * Start offset for the next page request; 0 means begin from the first page, and pull-up
     * treats 0 as having no further page.
     */
    private int offSet = 0;
    /**
     * Single list behind the adapter; it is only cleared and refilled in place, never reassigned,
     * so the adapter's reference stays valid.
     */
    private List<CameraBean.CamerasEntity> data = new ArrayList<>();

    /**
     * Passed on to LiveMonitorActivity_ when ll_Collection is clicked.
     */
    int cityId;
    private AtomicBoolean mStarting = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_collection);
        initPullToRefreshView();
        initEmptyView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading from the first page on every resume refreshes the list when the user comes
        // back from another screen.
        offSet = 0;
        getData(true);

    }

    private void initPullToRefreshView() {
        // The grid layout is inflated separately and added as the scroll view's only content.
        android.widget.ScrollView scrollview_ = FB_pt.getRefreshableView();
        scrollview_.setVerticalScrollBarEnabled(false);
        View view_ = View.inflate(this, R.layout.pulltoresresh_gridview, null);
        pt_GridView = (CustomGridVeiw) view_.findViewById(R.id.pt_GridView);
        adapter = new MonitorLiveAdapter(data, this);
        pt_GridView.setAdapter(adapter);
        scrollview_.addView(view_);
        FB_pt.setPullLoadEnabled(true);
        FB_pt.setPullRefreshEnabled(true);
        FB_pt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                data.clear();
                offSet = 0;
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With offSet at 0 no request is sent; the toast reports the end and loadComplete
                // stops the pull-up indicator.
                if (offSet == 0) {
                    MyToastUtils.showToast("没有更多了");
                    loadComplete();
                } else {
                    getData(false);
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke resets paging and empties the grid without fetching; the filtered
                // results arrive on the next refresh or resume.
                offSet = 0;
                keyWord = charSequence.toString();
                data.clear();
                adapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        pt_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check guards against a click arriving after the list was cleared, for
                // example by a search edit.
                if (data != null && data.size() > position) {
                    CameraBean.CamerasEntity entity = data.get(position);
                    entity.setFavourate(1);
                    if (entity != null) {
                        LaunchUtils.startLive(LiveCollectionActivity.this, entity);
                    }
                }
            }
        });

        adapter.setDeleteCameraListener(new MonitorLiveAdapter.DeleteCameraListener() {
            @Override
            public void onDeleteIconClick(int position) {
                // The dialog is closed again by hideDialog in the delete callback.
                showMyDialog(R.string.deleting);
                // The item's id, the camera's, is what cameraFavoriteDel receives as the entry to delete.
                deleteCamera(data.get(position).getId());
            }
        });
    }

    void deleteCamera(long cameraId) {
        // The sessionId from the login preferences identifies the user making the delete.
        Call<EmptyResult> call = userBiz.cameraFavoriteDel(new CameraFavoriteDelParam(cameraId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }

            @Override
            public void onSuccessRequest(EmptyResult response) {
                // Only status 1 counts as success; then the list reloads from offset 0 so the
                // removed camera disappears.
                if (response.getStatus()==1){
                    MyToastUtils.showToast(R.string.delete);
                    data.clear();
                    offSet = 0;
                    getData(true);
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }
        });

    }

    private void initEmptyView() {

        // Built once and reused; getData attaches it beside the grid only when a load leaves no
        // cameras.
        mEmptyView = View.inflate(this, R.layout.listview_emptyview, null);
        ImageView iv_empty = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView tv_empty = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        tv_empty.setText("暂无相关信息");
        if (mEmptyView instanceof LinearLayout) {
            ((LinearLayout) mEmptyView).setGravity(Gravity.CENTER);
        }
    }

    private View mEmptyView;

    void getData(final boolean isRefresh) {
        // Search text with emoji stops the request before any network call, and loadComplete still
        // ends the refresh indicator.
        if (EditTextManager.containsEmoji(et_search.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            loadComplete();
            return;
        }
        // The request reads the current offSet and keyWord fields, so callers set them before
        // calling.
        Call<CameraResult> call = userBiz.cameraFavorite(new CameraHistoryParam(offSet, myPrefs.sessionId().get(), keyWord));
        call.enqueue(new MyCallback<CameraResult>(this, call) {
            @Override
            public void onFailureRequest(Call<CameraResult> call, Throwable t) {

            }

            @Override
            public void onSuccessRequest(CameraResult response) {
                if (response.getStatus() == 1) {
                    // A refresh replaces the list while a page load appends: 20 shown plus 10
                    // returned gives 30.
                    if (isRefresh) {
                        data.clear();
                    }
                    data.addAll(response.getData().getCameras());
                    adapter.notifyDataSetChanged();
                    // The server's offset becomes the start of the next pull-up request.
                    offSet = response.getData().getOffset();

                    if (data.size() == 0) {
                        // A null empty view means it is not attached yet, which stops it from
                        // being added to the parent twice.
                        if (pt_GridView.getEmptyView()==null){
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
                // Stops both pull indicators once the request has finished.
                loadComplete();
            }
        });

    }

    private void loadComplete() {
        // Both are reset because this same method ends either a pull-down or a pull-up.
        FB_pt.onPullDownRefreshComplete();
        FB_pt.onPullUpRefreshComplete();
    }

    void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_ok) {
            // Toggles delete mode: leaving it shows the delete label again, entering it shows the
            // complete label, and the adapter is redrawn either way.
            if (this.adapter.isDeleting) {
                tv_ok.setText(R.string.delete);
                this.adapter.isDeleting = false;
                this.adapter.notifyDataSetChanged();
            } else {
                this.adapter.isDeleting = true;
                tv_ok.setText(R.string.complete);
                this.adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.ll_Collection) {
            LiveMonitorActivity_.intent(this).cityId(cityId).start();
        }
    }
}

/*
 * Shows a tappable list of entries fetched once from the civil_outreach request and opens the
 * chosen entry's URL in the common web view screen. onCreate sets the layout before onInit because
 * CivilWSBSActivity_ binds mPtrFrame, recyclerView and mEmptyView in response to setContentView.
 * If onInit ran first, initRefresh and the adapter setup would dereference null views. The adapter
 * is built over zlist, and fetch refills that same list in place and then notifies the adapter.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.adapter.CivilWSBSAdapter;
import com.renrevia.app.folk.common.civil.bean.CivilEntryData;
import com.renrevia.app.folk.common.civil.bean.CivilEntryResult;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;

public class CivilWSBSActivity extends BaseActivity {
    protected PtrClassicFrameLayout mPtrFrame;
    protected View mEmptyView;
    protected RecyclerView recyclerView;

    /**
     * Holds the payload of the last successful response whose data was non-null.
     */
    CivilEntryData villageEntryData;
    /**
     * The adapter keeps a reference to this list object, so it must be updated with clear/addAll
     * rather than reassigned, or the adapter would keep showing the old list.
     */
    ArrayList<CivilTabBean> zlist = new ArrayList<>();

    CivilWSBSAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede onInit: the subclass's setContentView override is what assigns the view
        // fields used there.
        setContentView(R.layout.activity_list_refresh);
        onInit();
    }

    void onInit() {
        setTitleText("网上办事");
        // Configures the pull frame before the adapter is attached; requires mPtrFrame to be bound
        // already.
        initRefresh();

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new CivilWSBSAdapter(zlist);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The click position is used directly as an index into zlist, the list the adapter
                // displays.
                showList(zlist.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        fetch();
    }

    private void showList(CivilTabBean bean) {
        // Requires bean.params to be non-null; the entry's params.url becomes the page loaded by
        // the web view screen.
        WebviewCommonActivity_.intent(CivilWSBSActivity.this).url(bean.params.url).start();
    }

    private void setData() {
    }


    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes recyclerView instead of the frame's content view, so the load-more check
                // looks at the list's own scroll position.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down refresh may start only when recyclerView can no longer scroll up,
                // meaning it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPtrFrame.refreshComplete();
            }

        });

        // With ratio 1.2 the header must be dragged to 1.2 times its height before a release
        // triggers refresh; setPullToRefresh(false) makes the release, not the drag, start it.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Stops the frame's refresh animation when the frame is bound, then closes the loading
     * indicator through BaseActivity's closeLoading.
     */
    public void loadComplete() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
        closeLoading();
    }

    private Call<CivilEntryResult> call;

    private void fetch() {
        // myPrefs is injected by the subclass in init_ before onCreate, so the session id is
        // available here; the same Call object is passed to MyCallback.
        call = userBiz.civil_outreach(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<CivilEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(CivilEntryResult response) {
                villageEntryData = response.getData();
                // A null payload leaves the previously shown entries untouched; a non-null one
                // replaces them all.
                if (villageEntryData != null) {
                    zlist.clear();
                    zlist.addAll(villageEntryData.entries);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<CivilEntryResult> call, Throwable throwable) {

            }
        });
    }
}

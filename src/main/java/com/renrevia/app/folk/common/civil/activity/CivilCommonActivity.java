/*
 * Shows a pull-to-refresh, paged list of articles for one module and opens an article in a web
 * view when it is tapped. moduleId and title are set before onCreate, and the layout's views must
 * be bound before onInit runs. fetch requests a page from userBiz with the session id, paging
 * offset and timestamp, and setData merges the result into zlist, which the adapter shares.
 * mOffset and mHasMore carry paging state between calls: a refresh starts again from offset 0, and
 * a load-more continues from the offset the server last returned.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.civil.adapter.CommonListAdapter;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;

public class CivilCommonActivity extends BaseActivity {

    protected RecyclerView recyclerView;
    protected PtrClassicFrameLayout mPtrFrame;
    protected View mEmptyView;


    int moduleId;
    String title;
    CommonListAdapter adapter;
    /**
     * This is the same list the adapter displays; setData changes it in place and then notifies
     * the adapter.
     */
    ArrayList<ArticlesBean> zlist = new ArrayList();

    /**
     * Set to false once the server reports offset 0; a refresh resets it to true.
     */
    protected boolean mHasMore = true;
    protected int mOffset = 0;
    protected String mTs = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_refresh);
        // Runs after setContentView, whose override in the subclass binds the list, refresh and
        // empty views.
        onInit();
    }

    void onInit() {
        setTitleText(title);
        initRefresh();
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(CivilCommonActivity.this));
        adapter = new CommonListAdapter(zlist);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               // The adapter is built on zlist, so the click position indexes that same list.
               showDetails(zlist.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        fetch(true);
    }
    private void showDetails(ArticlesBean articles) {
        WebViewArticleActivity_.intent(CivilCommonActivity.this)
                .articlesBean(articles)
                .showController(false)
                .start();
    }
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, the footer is simply closed and no request is sent.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The scroll check is made on recyclerView rather than the passed content view, so
                // load-more starts only when the list itself is at its end.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Likewise, refresh starts only when recyclerView can scroll no further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        // The pull moves against a resistance of 1.7, and refresh fires past 1.2 header heights.
        // Because pull-to-refresh is off, refresh fires only on release, and the header stays
        // visible while the request runs.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Ends both the pull indicator and the loading dialog. mPtrFrame is null-checked in case the
     * view was not bound.
     */
    public void loadComplete() {
        if (mPtrFrame != null){
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }


    public void fetch(final boolean refresh) {
        showLoading("");
        // A refresh asks for offset 0; a load-more uses the offset kept from the previous
        // response.
        InfoParam param = new InfoParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        param.setTs(mTs);
        param.setModuleId(this.moduleId);
        Call<InfoListResult> call = userBiz.infoEntry(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoListResult obj) {
                setData(refresh, obj);
                LogUtils.e("+++", "走了 Fetch() 刷新:");

            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Example: a refresh that returns offset 20 sets mOffset to 20, and the next load-more
     * requests offset 20. If that reply carries offset 0, its items are still appended but
     * mHasMore turns false. A response with null data adds nothing but still updates the adapter
     * and the empty view.
     */
    private void setData(boolean refresh, InfoListResult obj) {
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
            zlist.clear();
        }
        if (obj.getData() != null) {
            int offset = obj.getData().getOffset();
            // offset 为 0 表示没有更多数据
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(obj.getData().getList());
        }
        adapter.notifyDataSetChanged();
        // The empty view shows whenever the list ends up empty, for example after a refresh that
        // returned no items.
        mEmptyView.setVisibility(zlist.isEmpty() ? View.VISIBLE : View.GONE);
    }

}

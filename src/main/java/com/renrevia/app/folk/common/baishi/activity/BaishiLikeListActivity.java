/*
 * Shows the users who liked one item as a paged list inside a pull-to-refresh frame. onInit sets
 * up the refresh handler and the adapter, then starts a first fetch. Pull-down and pull-up both
 * end in fetch, which picks one of two like-list endpoints by isReply. On reply, fetch rewrites
 * the shared favourRows list, the offset and mHasMore before notifying the adapter. The views,
 * prefs, targetId and isReply must already be set when onInit runs, because onCreate calls it
 * right after setContentView.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.adapter.BaishiLikeListAdapter;
import com.renrevia.app.folk.common.bean.like.FavorListData;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionIdOffsetParam;
import com.renrevia.app.folk.common.net.result.like.FavorListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BaishiLikeListActivity extends BaseActivity {

    protected View mEmptyView;
    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView recyclerView;
    
    /**
     * Id of the item whose likes are listed, sent as param.id on every fetch; it stays 0 if no
     * value was given.
     */
    long targetId;
    /**
     * Chooses the endpoint: false uses qa_like_list and true uses residentDiscuss_like_list.
     */
    boolean isReply;
    BaishiLikeListAdapter adapter;

    /**
     * Backing list shared with the adapter by reference; fetch changes it in place and then
     * notifies, so it must not be swapped for a new list.
     */
    private List<Favour> favourRows = new ArrayList<Favour>();

    /**
     * Turns false once the server returns offset 0; after that, load-more only closes the footer
     * until a refresh sets it true again.
     */
    protected boolean mHasMore = true;
    protected int mOffset = 0;
    protected String mTs = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_list_refresh);
        onInit();
    }

    void onInit() {
        setTitleText("赞");
        initRefresh();

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new BaishiLikeListAdapter(favourRows);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // position indexes favourRows directly, which holds because the adapter was built
                // on this same list.
                showDetails(favourRows.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        fetch(true);
    }

    private void showDetails(Favour favour) {
        UiUtils.jumpToContactDetail(BaishiLikeListActivity.this, favour.getUserId(), myPrefs.id().get());

    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks the RecyclerView instead of the frame's content view, so load-more starts
                // only when the list itself is scrolled to its end.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Likewise for pull-down: a refresh is allowed only while the RecyclerView is at
                // its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        mPtrFrame.setResistance(1.7F);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2F);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release after pulling past 1.2 times the
        // header height, not during the drag.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Ends both the frame's refresh or load-more state and the loading dialog opened in fetch;
     * success and failure both call it.
     */
    public void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }

        closeLoading();
    }

    public void fetch(final boolean refresh) {
        showLoading("");
        // mOffset is the offset the server returned for the previous page. A refresh sends 0.
        SessionIdOffsetParam param = new SessionIdOffsetParam(refresh ? 0 : mOffset, myPrefs.sessionId().get());
        param.id = targetId;

        Call<FavorListResult> call;
        if (!isReply) {
             call = userBiz.qa_like_list(param);
        }else {
            call=userBiz.residentDiscuss_like_list(param);
        }
        call.enqueue(new MyCallback<FavorListResult>(this, call) {

            @Override
            public void onSuccessRequest(FavorListResult result) {
                // Reset before reading the reply, so a refresh always starts from page state zero.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                }
                List<Favour> items = null;
                if (result.getData() != null) {
                    int offset = result.getData().getOffset();
                    // Example: a refresh returns offset 20 with 20 rows, so the next load-more
                    // sends 20; if that reply carries offset 0, mHasMore becomes false and mOffset
                    // becomes 0.
                    if (offset == 0) {//已到最后 mHasMore
                        mHasMore = false;
                    }
                    mOffset = offset;
                    items = result.getData().getList();
                }

                // The clear happens only after the reply arrives, so the old rows stay on screen
                // while a refresh is in flight.
                if (refresh) {
                    // 显示刚刚更新的内容
                    favourRows.clear();
                }
                if (items != null) {
                    favourRows.addAll(items);
                }
                adapter.notifyDataSetChanged();

                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<FavorListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Only iv_back is handled here; any other view passed in does nothing.
     */
    void onClickView(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}

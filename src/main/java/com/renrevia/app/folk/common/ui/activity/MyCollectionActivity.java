/*
 * Shows the articles returned by the collection list request in a pull-to-refresh list with paged
 * loading. Views are bound before onInit, which sets the title and empty view and installs the
 * refresh handler. loadData sends the session id and an offset, appends the reply's page to the
 * shared mDataSet and hands that list to the adapter. Pull-down restarts from the first page,
 * pull-up asks for the next page while the server reports more, every resume reloads from the
 * first page, and tapping a row opens the article screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.NewsListAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SwipeAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.news.InfoCollectListResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyCollectionActivity extends BaseActivity {
    ViewGroup mEmpty;
    ListView mLv;
    PtrClassicFrameLayout mPtrFrame;
    /**
     * Cleared when the server returns offset 0; pull-up then closes the indicator without sending
     * a request.
     */
    private boolean mHasMore = true;
    private NewsListAdapter mAdapter;

    UltimateRecyclerView ultimateRecyclerView;


    private SwipeAdapter mSwipeAdapter;

    /**
     * Offset to send for the next page, taken from the last accepted reply; 0 means the first
     * page.
     */
    private int mOffset;
    /**
     * Incremented for each request; a reply whose captured number no longer matches is dropped.
     */
    private int mRequestSeq;
    /**
     * The single list shown by the adapter; pages are appended here and a refresh clears it.
     */
    private ArrayList<ArticlesBean> mDataSet = new ArrayList<>();

    void onInit() {

        setTitleText(R.string.collection);
        mLv.setEmptyView(mEmpty);
        initRefresh();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The offset argument has no effect because refresh forces 0, so each return to this
        // screen, such as back from an article, reloads from the first page.
        loadData(true, mOffset);
    }

    private void loadData(final boolean refresh, int offset) {
        // A refresh empties the list on screen at once, before the reply arrives, and requests
        // offset 0.
        if (refresh) {
            mDataSet.clear();
            mOffset = offset = 0;
            setData(mDataSet);

        }
        final int seq = ++mRequestSeq;

        OffsetParam param = new OffsetParam(myPrefs.sessionId()
                .get(), offset);

        Call<InfoCollectListResult> call = userBiz.infoCollectList(param);
        call.enqueue(new MyCallback<InfoCollectListResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoCollectListResult result) {
                // Example: a pull-up with seq 2 is in flight when a refresh starts seq 3; the
                // seq-2 reply is ignored so an old page is not appended to the cleared list. A
                // dropped reply does not close the indicator; the newer reply does.
                if (seq != mRequestSeq) {
                    return;
                }
                if (result.getData() != null) {
                    // The returned offset is where the next page starts: 20 keeps mHasMore true
                    // and makes the next pull-up send 20, while 0 ends paging.
                    int offset = result.getData()
                            .getOffset();
                    mHasMore = offset != 0;
                    mOffset = offset;
                    List<ArticlesBean> list = result.getData()
                            .getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                }
                // Runs even when the data or its list is null, so the adapter still shows the
                // current list and the indicator closes.
                setData(mDataSet);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InfoCollectListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void setData(final ArrayList<ArticlesBean> list) {
        // Reuses the adapter already on the ListView and creates one only on the first call.
        mAdapter = (NewsListAdapter) mLv.getAdapter();
        if (mAdapter == null) {
            mAdapter = new NewsListAdapter(this, list);
            mAdapter.setShowType(true);
            mLv.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(list);
        }

        // The listener is replaced on every call; position indexes the same list the adapter
        // shows.
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showArticleDetails(list.get(position));
            }
        });
    }

    private void showArticleDetails(ArticlesBean bean) {
        // Opens the article screen as a news article, passing both the bean and its id.
        WebViewArticleActivity_.intent(this)
                .articleType(WebViewArticleActivity_.ARTICLE_TYPE_NEWS)
                .articlesBean(bean)
                .id(bean.getId())
                .start();
    }


    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            //用户自定的是否可以checkContentCanBePulledUp
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Tests the ListView itself rather than the content view handed in.
                return super.checkCanDoLoadMore(frame, mLv, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                //添加判断是否有更多数据 如果没有直接加载完成
                if (mHasMore) {
                    loadData(false, mOffset);
                } else {
                    loadComplete();
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting mHasMore lets paging resume after an earlier reply had ended it.
                mOffset = 0;
                mHasMore = true;
                loadData(true, mOffset);
            }
        });
    }


    private void loadComplete() {
        // Does nothing when the layout has no refresh frame.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }


    protected void enableEmptyViewPolicy() {
        ultimateRecyclerView.setEmptyView(R.layout.list_empty_common, UltimateRecyclerView.EMPTY_KEEP_HEADER_AND_LOARMORE);
    }

    //设置加载更多
    protected void enableLoadMore() {
        ultimateRecyclerView.setLoadMoreView(R.layout.custom_bottom_progressbar);
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {

            }
        });
    }


}

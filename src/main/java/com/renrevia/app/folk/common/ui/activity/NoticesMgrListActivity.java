/*
 * Shows a paged list of notices behind two pull-to-refresh widgets. One is a
 * PullToRefreshScrollView hosting an inflated NonScrollListView; the other is a
 * PtrClassicFrameLayout around noticeList. Refresh gestures reset page to 0 and call
 * loadData(true), and load-more gestures call loadData(false) with the current page. loadData
 * sends the session id and page offset, merges the returned notices into the shared data list and
 * takes the next offset from the server. setData then binds that list to a NoticesAdapter and
 * switches between the list and the empty view. View fields are assigned by
 * NoticesMgrListActivity_ when setContentView runs.
 */
package com.renrevia.app.folk.common.ui.activity;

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
import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.board.NoticesMgrBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.NoticeMgrResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class NoticesMgrListActivity extends BaseActivity {
    /**
     * Read here only for the log line and the empty-view text.
     */
    int magOrnot = 0;
    String title;
    TextView mTvSubmit;

    PullToRefreshScrollView FB_pt;
    PtrClassicFrameLayout refresh;
    ListView noticeList;
    View emptyView;
    private NonScrollListView pt_ListView;
    /**
     * Becomes false once the server returns offset 0; set back to true only by a frame refresh.
     */
    private boolean hasMore = true;
    /**
     * Offset sent with each request, 0 meaning the first page. After each successful response it
     * is replaced by the server's offset.
     */
    private int page;
    NoticesAdapter adapter;
    /**
     * Shared list that the adapter is built on and that item clicks index into.
     */
    List<ArticlesBean> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass binds the view fields inside this call, so onViewInit can use FB_pt and
        // mTvSubmit right after.
        setContentView(R.layout.activity_mgr_notices_list);
        onViewInit();
        initRefresh(refresh, noticeList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate on first display, so the first load happens here.
        // Returning to the screen always reloads from the start.
        page = 0;
        loadData(true);
    }

    void onViewInit() {
        setTitleText(getResources().getString(R.string.notice_management));
        data = new ArrayList<ArticlesBean>();
        // Puts the inflated list layout inside the scroll view; pt_ListView is only used later as
        // the anchor for an empty view.
        ScrollView sv = FB_pt.getRefreshableView();
        View v = View.inflate(this, R.layout.pulltoresresh_listview, null);
        pt_ListView = (NonScrollListView) v.findViewById(R.id.pt_ListView);
        sv.addView(v);
        FB_pt.setPullLoadEnabled(true);
        FB_pt.setPullRefreshEnabled(true);
        FB_pt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                data.clear();
                page = 0;
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // page is 0 when the last response returned offset 0, so the gesture just ends
                // with a toast and no request.
                if (page == 0) {
                    loadComplete();
                    MyToastUtils.showToast("没有更多了");
                    return;
                }
                showLoading("");
                loadData(false);
            }
        });
        mTvSubmit.setText(R.string.new_board);
    }

    /**
     * childContent is noticeList; both checks test it instead of the frame's own content view.
     */
    private void initRefresh(final PtrClassicFrameLayout refresh, final View childContent) {
        Utils.initPtrFrame(refresh);
        refresh.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, childContent, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, the spinner is only stopped.
                if (hasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, childContent, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                data.clear();
                hasMore = true;
                page = 0;
                loadData(true);
            }
        });
    }

    /**
     * The new adapter is built on the field, while refresh gets the parameter; every call here
     * passes the field, so both are the same list. The item listener is attached again on every
     * call.
     */
    private void setData(List<ArticlesBean> data) {
        adapter = (NoticesAdapter) noticeList.getAdapter();
        if (adapter == null) {
            adapter = new NoticesAdapter(this, this.data);
            noticeList.setAdapter(adapter);
        } else {
            adapter.refresh(data);
        }
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the field list, so it relies on the adapter showing that list
                // in the same order.
                WebViewArticleActivity_.intent(NoticesMgrListActivity.this).articlesBean(NoticesMgrListActivity.this.data.get(position)).start();
            }
        });
        // A null or empty list hides noticeList and shows emptyView.
        if (data != null && data.size() > 0) {
            noticeList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            noticeList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends both refresh widgets and the loading dialog. FB_pt is only told to finish while it is
     * visible.
     */
    private void loadComplete() {
        if (FB_pt != null && FB_pt.getVisibility() == View.VISIBLE) {
            FB_pt.onPullDownRefreshComplete();
            FB_pt.onPullUpRefreshComplete();
        }
        closeLoading();
        if (refresh != null)
            refresh.refreshComplete();
    }

    void loadData(final boolean clear) {
        // Clearing before the request empties the adapter at once, so the list is blank until the
        // response arrives.
        if (clear) {
            data.clear();
            if (adapter != null) {
                adapter.refresh(data);
            }
        }
        Call<NoticeMgrResult> call = userBiz.noticeMgrList(
                new OffsetParam(myPrefs.sessionId().get(), page));
        Log.e("aaa", "{" + magOrnot + "," + page + "}");
        call.enqueue(new MyCallback<NoticeMgrResult>(this, call) {

            @Override
            public void onSuccessRequest(NoticeMgrResult body) {
                int status = body.getStatus();
                if (status == 1) {
                    List<ArticlesBean> articleses = null;
                    NoticesMgrBean data = body.getData();
                    if (null != data) {
                        articleses = data.getNotices();
                        // The server's offset drives paging: a response with offset 20 makes the
                        // next load-more send 20. A response with offset 0 sets hasMore to false
                        // and turns pull-up into the toast path.
                        page = data.getOffset();
                        hasMore = page != 0;
                    }
                    if (articleses != null && articleses.size() > 0) {
                        for (ArticlesBean a : articleses) {
                            // contains() relies on ArticlesBean equality; notices already in the
                            // list are skipped, so overlapping pages add nothing twice.
                            if (!NoticesMgrListActivity.this.data.contains(a))
                                NoticesMgrListActivity.this.data.add(a);
                        }
                    }
                    NoticesMgrListActivity.this.setData(NoticesMgrListActivity.this.data);
                    NoticesMgrListActivity.this.loadComplete();
                    Log.e("aaa", "data.size " + NoticesMgrListActivity.this.data.size());
                } else {
                    // Any status other than 1 shows the server message and leaves the list as it
                    // was.
                    MyToastUtils.showToast(body.getMsg());
                    NoticesMgrListActivity.this.loadComplete();
                }
            }

            @Override
            public void onFailureRequest(Call<NoticeMgrResult> call, Throwable t) {
                NoticesMgrListActivity.this.loadComplete();
                NoticesMgrListActivity.this.hideDialog();
            }

            @Override
            public void afterRequest() {
                // Adds an empty view under pt_ListView only when the first page left the list
                // empty. Once one is set, getEmptyView() is non-null and this block is skipped.
                if (page == 0 && NoticesMgrListActivity.this.data.size() == 0 && pt_ListView.getEmptyView() == null) {
                    View emptyView = View.inflate(NoticesMgrListActivity.this, R.layout.listview_emptyview, null);
                    ImageView iv_empty = (ImageView) emptyView.findViewById(R.id.iv_empty);
                    TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
                    iv_empty.setImageResource(R.drawable.image_k_tz);
                    if (magOrnot == 0) {
                        tv_empty.setText(R.string.no_data);
                    } else if (magOrnot == 2) {
                        tv_empty.setText(R.string.no_data);
                    }
                    ((LinearLayout) pt_ListView.getParent()).addView(emptyView);
                    pt_ListView.setEmptyView(emptyView);
                }
            }
        });
    }

    /**
     * Only tv_submit is acted on; other ids are ignored.
     */
    void onClickView(View v) {
        if (v.getId() == R.id.tv_submit) {
            createNotice();
        }
    }

    private void createNotice() {
        NoticesMgrCreateActivity_.intent(this).start();
    }
}

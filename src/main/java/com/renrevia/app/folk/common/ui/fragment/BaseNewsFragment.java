/*
 * Shows a paged list of news articles for one tag and lets the host drive loading through a
 * RefreshLoader callback. The pull handler set up in initRefresh only forwards refresh and
 * load-more gestures to mRefreshLoader. getNewsData and getMoreData send the requests, keep
 * mOffset as the server's paging cursor and fill the shared mNewsList that the adapter displays. A
 * response offset of 0 marks the last page. onCreate must run before initListView, because it
 * creates the adapter the list view is given, and the fragment needs arguments holding a
 * parcelable under OBJECT.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.InfoImgBean;
import com.renrevia.app.folk.common.bean.NoticesBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.NoticesParam;
import com.renrevia.app.folk.common.net.param.SessionIdAndTagParam;
import com.renrevia.app.folk.common.net.result.InfoImaResult;
import com.renrevia.app.folk.common.net.result.NoticeResult;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BaseNewsFragment extends BaseFragment {
    private static final String TAG = BaseNewsFragment.class.getSimpleName();
    /**
     * Shared with mNewsAdapter, which is built on this same list; the click handler indexes it
     * directly, so it must stay in step with what the adapter shows.
     */
    protected List<ArticlesBean> mNewsList = new ArrayList<>();
    protected NoticesAdapter mNewsAdapter;
    public static final String OBJECT = "tagId";
    protected long mTagId;
    /**
     * Paging cursor sent with each request; getNewsData resets it to 0 on refresh, and any
     * non-zero offset a response returns replaces it.
     */
    protected int mOffset;
    /**
     * Set to true once a response reports offset 0, meaning there are no further pages; nothing in
     * this class sets it back to false.
     */
    protected boolean mIsLoadCompleted = false;
    protected TagArrayBean mTagArrayBean;
    /**
     * Set by the host through setRefreshLoader; every call site checks it for null, so without one
     * the fragment still runs but no gesture starts a load.
     */
    protected RefreshLoader mRefreshLoader;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "=====>onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is given mNewsList itself, so later changes to that list are what it renders
        // after refresh or notifyDataSetChanged.
        mNewsAdapter = new NoticesAdapter(getContext(), mNewsList);
        // getArguments() must be non-null here, so whoever creates the fragment has to set
        // arguments holding a parcelable TagArrayBean under the key OBJECT.
        mTagArrayBean = getArguments().getParcelable(OBJECT);
        Log.e(TAG, "=====>onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "=====>onActivityCreated");
    }



    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "=====>onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "=====>onPause");
    }

    @Override
    public void onStop() {
        Log.e(TAG, "=====>onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG, "=====>onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "=====>onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.e(TAG, "=====>onDetach");
        super.onDetach();
    }

    protected void initListView(ListView listView) {
        listView.setAdapter(mNewsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes mNewsList directly, which assumes the list view has no header
                // rows shifting positions.
                WebViewArticleActivity_.intent(getActivity())
                        .articlesBean(mNewsList.get(position))
                        .articleType(WebViewArticleActivity_.ARTICLE_TYPE_NEWS)
                        .start();
            }
        });
        View v = createEmptyView();
        // The list view's parent must be a LinearLayout or this cast throws; the empty view is
        // added to that parent so setEmptyView can show it while the adapter has no rows.
        LinearLayout llParent = (LinearLayout) listView.getParent();
        llParent.addView(v);
        listView.setEmptyView(v);
    }

    protected void initRefresh(PtrClassicFrameLayout pcfl, View scrollView) {
        Utils.initPtrFrame(pcfl);
        // PtrDefaultHandler2 handles both pull-down refresh and pull-up load more; both begin
        // callbacks only forward to mRefreshLoader.
        pcfl.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, content, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mRefreshLoader != null) {
                    mRefreshLoader.onLoadMoreBegin();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the content view is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mRefreshLoader != null) {
                    mRefreshLoader.onRefreshBegin();
                }
            }
        });
    }

    public void getNewsData(long tagId, final boolean isRefresh) {
        if(isRefresh){
            // Resetting to 0 makes the request fetch the first page; the list itself is cleared
            // only after a successful response, so a failed refresh keeps the old items.
            mOffset=0;
        }
        Call<InfoImaResult> call = userBiz.infoImg(new SessionIdAndTagParam(myPrefs.sessionId().get(), tagId, mOffset));
        call.enqueue(new MyCallback<InfoImaResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoImaResult result) {
                // Only status 1 changes data; a null result or any other status skips straight to
                // closing the dialog and finishing the loader.
                if (result != null && result.getStatus() == 1) {
                    int offset = 0;
                    List<ArticlesBean> articleList = null;
                    InfoImgBean data = result.getData();
                    if (data != null) {
                        offset = data.getOffset();
                        // Example: a response with offset 20 stores 20 for the next call; a later
                        // response with offset 0 marks the end and leaves mOffset at 20.
                        if (offset == 0) {
                            mIsLoadCompleted = true;
                        } else {
                            mOffset = offset;
                        }
                        articleList = data.getArticles();
                        if (mRefreshLoader != null) {
                            // The loader receives the page data before mNewsList is cleared or
                            // extended below.
                            mRefreshLoader.onLoadSuccess(data);
                        }
                    }
                    if (isRefresh) {
                        mNewsList.clear();
                    }

                    if (articleList != null && articleList.size() > 0) {
                        mNewsList.addAll(articleList);
                    }
                    mNewsAdapter.refresh(mNewsList);
                }
                if (getActivity() != null) {
                    ((MyMainActivity) getActivity()).hideDialog();
                }
                if (mRefreshLoader != null) {
                    // Runs after every success callback, whatever the status, so the pull header
                    // or footer closes.
                    mRefreshLoader.onLoadFinish();
                }
            }

            @Override
            public void onFailureRequest(Call<InfoImaResult> call, Throwable error) {
                if (getActivity() != null) {
                    ((MyMainActivity) getActivity()).hideDialog();
                }
                if (mRefreshLoader != null) {
                    mRefreshLoader.onLoadFinish();
                }
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    protected void getMoreData(long tagId) {
        // Continues from the current mOffset without resetting it, and appends to the existing
        // list instead of replacing it.
        Call<NoticeResult> call = userBiz.noticeMore(new NoticesParam(myPrefs.sessionId().get(), tagId, mOffset));
        call.enqueue(new MyCallback<NoticeResult>(this, call) {
            @Override
            public void onSuccessRequest(NoticeResult result) {
                if (result != null && result.getStatus() == 1) {
                    int offset;
                    List<ArticlesBean> articleList = null;
                    NoticesBean noticesBean = result.getData();
                    if (noticesBean != null) {
                        articleList = noticesBean.getArticles();
                        offset = noticesBean.getOffset();
                        if (offset == 0) {
                            mIsLoadCompleted = true;
                        } else {
                            mOffset = offset;
                        }
                    }

                    if (articleList != null && articleList.size() > 0) {
                        mNewsList.addAll(articleList);
                    }
                    // The adapter already holds mNewsList, so notifying it is enough here;
                    // getNewsData calls refresh instead.
                    mNewsAdapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onFailureRequest(Call<NoticeResult> call, Throwable error) {

            }

            @Override
            public void afterRequest() {
                // In this method the loader is finished from afterRequest, while onFailureRequest
                // does nothing.
                if (mRefreshLoader != null) {
                    mRefreshLoader.onLoadFinish();
                }
            }
        });
    }

    protected View createEmptyView() {
        // Inflated without a parent, so it is attached only when initListView adds it to the
        // list's LinearLayout.
        View emptyViewLayout = View.inflate(getActivity(), R.layout.listview_emptyview, null);
        ImageView iv_empty = emptyViewLayout.findViewById(R.id.iv_empty);
        TextView tv_empty = emptyViewLayout.findViewById(R.id.tv_empty);
        iv_empty.setImageResource(R.drawable.image_k_tz);
        tv_empty.setText(getResources().getString(R.string.no_news));
        return emptyViewLayout;
    }

    public void setRefreshLoader(RefreshLoader refreshLoader) {
        mRefreshLoader = refreshLoader;
    }

    /**
     * Implemented by the host. The pull handler calls onRefreshBegin and onLoadMoreBegin,
     * getNewsData passes each page's data to onLoadSuccess, and the request callbacks call
     * onLoadFinish.
     */
    public interface RefreshLoader {
        void onLoadFinish();

        void onLoadMoreBegin();

        void onRefreshBegin();

        void onLoadSuccess(InfoImgBean infoImgBean);
    }
}

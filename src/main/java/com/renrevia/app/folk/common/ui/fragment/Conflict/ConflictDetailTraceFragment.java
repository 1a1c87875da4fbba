/*
 * Shows a paged list of trace entries for one conflict record, fetched over the network and shown
 * either in a RecyclerView or in an empty view. Every load goes through fetch(), whether it comes
 * from onResume, reFresh, the two tag subscribers of the second event bus or the greenrobot
 * refresh event. fetch() keeps mCurrentOffset and mHasMore between calls, so a call without
 * refresh continues from the offset the server last returned. setPager must be called before
 * onCreateView, and the views must be bound before onInit runs, because both are used without null
 * checks.
 */
package com.renrevia.app.folk.common.ui.fragment.Conflict;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.TraceRecyclerAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefreshTeaceFragment;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.bean.group.question.TraceListData;
import com.renrevia.app.folk.common.common.OnFramentOffsetBackListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.TraceListParam;
import com.renrevia.app.folk.common.net.param.conflict.ConflictAssistantListParam;
import com.renrevia.app.folk.common.net.result.group.TraceQuestionListResult;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.ui.view.ViewPagerForScrollView02;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ConflictDetailTraceFragment extends BaseFragment{
    private static final String TAG = ConflictDetailTraceFragment.class.getSimpleName();
    RecyclerView mRecyclerView;
    View mEmptyView;
    View mSearchView;
    View mSearchEdit;
    EditText mEtSearch;
    ImageView mIvClearSearch;
    /**查询全部*/
    public static final int TYPE_ALL = 0;

    private TraceRecyclerAdapter traceRecyclerAdapter;

    private int mType = TYPE_ALL;
    /**
     * Becomes false when the server returns offset 0; while false, a fetch without refresh sends
     * no request.
     */
    private boolean mHasMore = true;

    private List<QuestionBeanDetail.TracesBean> mDataSet = new ArrayList<>();
    private Call<TraceQuestionListResult> mTraceListCall;
    /**
     * Offset sent with the next request; a refresh resets it to 0, a success replaces it with the
     * server's offset, and a refresh event may set it directly.
     */
    private int mCurrentOffset = 0;
    /**
     * Read from the "moduleId" argument and narrowed to int when sent.
     */
    private long conflictId ;
    private View view;
    private ConflictAssistantListParam parm;
    private OnFramentOffsetBackListener fragmentBackListenner;
    private ViewPagerForScrollView02 viewpager;


    public interface  Callback<T>{
        void    onRefresh(T data);
    }

    @Override
    public  void  onCreate(Bundle state)
    {
        // Paired with the unregister in onDestroy, so refresh events are received for the whole
        // fragment lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_policy_advice02, container, false);
        // Registers this page's root view with the pager at position 2; a null viewpager here
        // throws a NullPointerException.
        viewpager.setObjectForPosition(view,2);
        return view;

    }
    public void setPager(ViewPagerForScrollView02 pager){
        this.viewpager=pager;
    }
    /**
     * Reads the optional "type" and "moduleId" arguments and gives the list a vertical layout.
     */
    void onInit() {
        if(getArguments()!=null){
            if(getArguments().containsKey("type")){
                mType = getArguments().getInt("type");
            }
            if(getArguments().containsKey("moduleId")){
                conflictId = getArguments().getLong("moduleId");
            }
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);


    }
    /**
     * 接收刷新事件，按传入的offset重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90, sticky = false)
    public void onEventReceive(DataBeanRefreshTeaceFragment data) {
        int currentOffset = data.getCurrentOffset();
        boolean needRefresh = data.isRefresh();

        // If needRefresh is true, fetch resets this to 0, so the event's offset only matters for a
        // load-more.
        mCurrentOffset = currentOffset;
        fetch(needRefresh);
    }

    private void loadComplete() {
        closeLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts an empty string under the "refresh_data" tag on the second event bus, then reloads
        // from the first page.
        org.simple.eventbus.EventBus.getDefault().post("", "refresh_data");
        fetch(true);
    }

    /**
     * With refresh, paging restarts at offset 0; without it, the next page is requested from
     * mCurrentOffset.
     */
    private void fetch(final boolean refresh) {
        showLoading("");
        if (refresh) {
            mHasMore = true;
            mCurrentOffset = 0;
        }
        TraceListParam param = new TraceListParam(myPrefs.sessionId().get(), mCurrentOffset);

        // Once the pages are exhausted, no request is made and the listener gets code 1 instead of
        // the 2 used after a loaded page, so it can tell the two cases apart.
        if (!mHasMore) {
            loadComplete();
            if (fragmentBackListenner != null) {//加载更多后回传offset
                fragmentBackListenner.onOffsetBack(1, mCurrentOffset);
            }
            return;
        }
        param.setEntityId((int) conflictId);
        param.setEntityCategory(11);
        // Only a refresh cancels the pending call; the cancelled call's failure callback returns
        // early, so it cannot show the empty view over the new result.
        if (refresh && mTraceListCall != null) {
            mTraceListCall.cancel();
        }
        mTraceListCall = userBiz.traceList(param);
        mTraceListCall.enqueue(new MyCallback<TraceQuestionListResult>(this, mTraceListCall) {
            @Override
            public void onSuccessRequest(TraceQuestionListResult result) {
                loadComplete();
                // Old rows are cleared only once new data has arrived, so they stay visible during
                // the request.
                if (refresh) {
                    mDataSet.clear();
                }

                if (result.getData() != null) {
                    TraceListData traceListData = result.getData();
                    List<QuestionBeanDetail.TracesBean> data = traceListData.getList();
                    if (data != null) {
                        mDataSet.addAll(data);
                    }
                    int offset = traceListData.getOffset();
                    // Offset 0 marks the last page; for example, a returned offset of 20 keeps
                    // mHasMore true, and the next load-more sends 20.
                    if (offset == 0) {
                        mHasMore = false;
                    }else{
                        mHasMore = true;
                    }
                    mCurrentOffset = offset;
                    if (fragmentBackListenner != null) {//加载更多后回传offset
                        fragmentBackListenner.onOffsetBack(2, mCurrentOffset);
                    }
                }
                // Runs even when getData() is null, so the list is redrawn from whatever mDataSet
                // still holds.
                setTraceRecycleAdapter();
            }

            @Override
            public void onFailureRequest(Call<TraceQuestionListResult> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                loadComplete();
                showEmptyView();
            }

            @Override
            public void afterRequest() {
            }
        });
    }
    private     void   setTraceRecycleAdapter(){
        if(mDataSet!=null&&mDataSet.size()>0){

            showRecyclerView();
            // Reuses the adapter already attached and tells it that mDataSet changed; a new
            // adapter is created only on the first non-empty result.
            traceRecyclerAdapter = (TraceRecyclerAdapter) mRecyclerView.getAdapter();
            if (traceRecyclerAdapter == null) {
                traceRecyclerAdapter = new TraceRecyclerAdapter(getActivity(), mDataSet);
                mRecyclerView.setAdapter(traceRecyclerAdapter);
            } else {
                traceRecyclerAdapter.notifyDataSetChanged();
            }
        }else{
            mRecyclerView.setVisibility(View.GONE);
            showEmptyView();
        }
    }

    private void showEmptyView() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void showRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Clicks on the search text do nothing; the clear icon empties mEtSearch, and cancel finishes
     * the host activity.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id != R.id.search_text) {
            if (id == R.id.iv_clear_search) {
                clearSearch(mEtSearch);
            } else if (id == R.id.tv_cancel) {//取消搜索
                back();
            }
        }
    }


    public void   back(){
        if(getActivity()!=null)
            getActivity().finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setOnFragmentBackListenner(OnFramentOffsetBackListener listenner) {
        fragmentBackListenner = listenner;
    }
    @Override
    public   void    onDestroy(){
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    public void  reFresh(){
        fetch(true);
    }
    /**
     * Both tag subscribers ignore their string payload and do a full refresh.
     */
    @org.simple.eventbus.Subscriber(tag = "recall_resign_refresh")
    private void recall_resign_refresh(String mDataSet){
        reFresh();
    }
    @org.simple.eventbus.Subscriber(tag = "refresh_event_deal")
    private    void refresh_event_deal(String mDatas){
        reFresh();
    }
}

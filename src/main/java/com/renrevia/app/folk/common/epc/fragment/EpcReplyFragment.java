/*
 * Shows the replies for one person id, passed as the "id" argument, with offset-based paging from
 * the server. onInit sets up the recycler and makes the first request. A pull-to-refresh, which
 * also hands over the refresh layout, and the "update_epc_reply" event both request again from
 * offset 0. Each response stores the server's offset as the next one to send, and an offset of 0
 * marks the end. mReplyList is the same list the adapter shows, so it is changed in place and the
 * adapter is then notified.
 */
package com.renrevia.app.folk.common.epc.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.epc.adapter.EpcReplyAdapter;
import com.renrevia.app.folk.common.epc.bean.EpcReplyBean;
import com.renrevia.app.folk.common.epc.bean.EpcReplyListData;
import com.renrevia.app.folk.common.epc.bean.EpcReplyListRequestBean;
import com.renrevia.app.folk.common.epc.bean.EpcReplyListResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class EpcReplyFragment extends BaseRefreshFragment {
    private static final String TAG = EpcReplyFragment.class.getSimpleName();
    RecyclerView mRecyclerView;
    View mEmptyView;
    private boolean mHasMore = true;
    List<EpcReplyBean> mReplyList = new ArrayList<>();
    private EpcReplyAdapter mAdapter;
    RefreshLayout refreshLayout;
    /**
     * Next offset to request, taken from the last response; a refresh sends 0 regardless.
     */
    private int mOffset = 0;
    private long epiPersonId;

    void onInit() {
        if (null != getArguments() && getArguments().containsKey("id")) {
            // epiPersonId stays 0 when the argument is missing.
            epiPersonId = getArguments().getLong("id");
        }
        mAdapter = new EpcReplyAdapter(mReplyList);
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Auto-measure lets the RecyclerView size itself to its content.
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setAdapter(mAdapter);
        fetch(true);
    }

    public void fetch(final boolean refresh) {
        // A refresh always asks from offset 0; a load-more sends the stored mOffset.
        EpcReplyListRequestBean params = new EpcReplyListRequestBean(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        params.epiPersonId = epiPersonId;
        Call<EpcReplyListResult> api = userBiz.epc_reply_list(params);
        api.enqueue(new MyCallback<EpcReplyListResult>(this, api) {
            @Override
            public void onSuccessRequest(EpcReplyListResult result) {
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                }
                EpcReplyListData data = null;
                if (result.getData() != null) {
                    data = result.getData();
                    // For example, a first response returning offset 20 keeps mHasMore set and
                    // makes the next non-refresh fetch send 20; a later response returning 0
                    // clears mHasMore.
                    mOffset = data.offset;
                    if (mOffset == 0) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                }
                // Existing rows stay visible until the refresh response arrives.
                if (refresh) {
                    mReplyList.clear();
                }
                if (data != null) {
                    mReplyList.addAll(data.list);
                }
                showReplyViews();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<EpcReplyListResult> call, Throwable error) {
                // On failure the indicators are ended first, then the error is shown as a toast.
                loadComplete();
                Utils.showErrorToast(error);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The layout is known only once a pull has happened; before that, loadComplete skips
        // finishing it.
        this.refreshLayout = refreshLayout;
        fetch(true);
    }

    private void loadComplete() {
        closeLoading();
        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
        }
    }

    private void showReplyViews() {
        mAdapter.notifyDataSetChanged();
        // mEmptyView can be null when the layout lacks that view or the view has been destroyed.
        if (null != mEmptyView)
            mEmptyView.setVisibility(mReplyList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 描述:
     * 1,回复提交成功后，刷新
     */
    @Subscriber(tag = "update_epc_reply")
    private void update_policy_reply(String content) {
        fetch(true);
    }
}

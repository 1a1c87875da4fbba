/*
 * Lists the current user's likes and opens the moment details screen when a LikeItem row is
 * tapped. initViews builds an adapter over the shared mDataList. Every onResume calls
 * loadData(true), which resets the offset, sends a myselfLikes request with the session id, and on
 * success replaces the list and refreshes the adapter. A request counter lets only the newest
 * request's response change the list.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyCommentListAdapter;
import com.renrevia.app.folk.common.bean.like.LikeData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.like.LikeResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class LikeListActivity extends BaseActivity {

    RecyclerView mRecyclerView;

    private MyCommentListAdapter mAdapter;
    /**
     * The same list object the adapter was built over; loadData changes it in place before calling
     * refresh.
     */
    private ArrayList<Object> mDataList = new ArrayList<>();
    /**
     * Paging offset sent with each request; a refresh resets it to 0.
     */
    private int mOffset;
    /**
     * Bumped for each request. Example: two quick resumes send requests 1 and 2; if the response
     * to 1 arrives after 2 was sent, 1 != 2 and it is ignored.
     */
    private int mRequestSeq;

    void initViews() {
        setTitleText(R.string.like);
        // Closed again by afterRequest or onFailureRequest.
        showLoading("");
        mAdapter = new MyCommentListAdapter<Object>(this, mDataList);
        mAdapter.setOnItemClickListener(new MyCommentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mDataList, the list the adapter shows.
                showDetails(mDataList.get(position));
            }
        });

        LinearLayoutManager layout = new LinearLayoutManager(LikeListActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showDetails(Object object) {
        // Entries that are not LikeItem are ignored.
        if (object instanceof LikeData.LikeItem) {
            LikeData.LikeItem item = (LikeData.LikeItem) object;
            // 查看详情
            MomentDetailsActivity_.intent(this)
                    .momentId(item.getMomentId())
                    .start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume resets the offset to 0 and reloads, replacing the list when the response
        // arrives, so returning from the details screen fetches a fresh list.
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        final boolean refresh = isRefresh;
        // Captured as a final local so the callback can compare it with the counter later.
        final int seq = ++mRequestSeq;
        if (isRefresh) {
            mOffset = 0;
        }
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), mOffset);
        Call<LikeResult> call = userBiz.myselfLikes(param);
        call.enqueue(new MyCallback<LikeResult>(this, call) {
            @Override
            public void onSuccessRequest(LikeResult body) {
                if (seq != mRequestSeq) {
                    return;
                }
                // The list is cleared only once a response arrives, so the old rows stay visible
                // while loading.
                if (refresh) {
                    mDataList.clear();
                }
                // Null data or a null likes list leaves the cleared list empty, and the adapter is
                // still refreshed with no rows.
                if (body.getData() != null) {
                    List<LikeData.LikeItem> list = body.getData().getLikes();
                    if (list != null) {
                        mDataList.addAll(list);
                    }
                }
                setData(mDataList);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<LikeResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    private void setData(ArrayList<Object> dataList) {
        // Passes the same list instance, so the adapter always holds mDataList.
        mAdapter.refresh(dataList);
    }

}

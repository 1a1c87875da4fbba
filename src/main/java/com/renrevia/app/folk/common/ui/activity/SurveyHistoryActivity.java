/*
 * Shows the session's past surveys as a paged list with pull-to-refresh and pull-up load-more.
 * onCreate sets the layout, wires the refresh handler and requests the first page. loadData is the
 * single path for both gestures: it sends the session id with an offset and merges the reply into
 * data, the list the adapter displays. mOffset and mHasMore carry the paging state between calls,
 * and tapping a row opens the history detail screen for that survey.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.InvestigationAdapter;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.SurveyListResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SurveyHistoryActivity extends BaseActivity {

    ListView lv_histroy;

    /**
     * Attached to the list only after a successful load ends with no rows; see loadData.
     */
    View mEmptyView;

    InvestigationAdapter adapter;
    List<SurveyListBean.ListBean> data;

    PtrClassicFrameLayout mPtrFrame;
    /**
     * Offset sent by the next load-more, taken from the last successful reply; a refresh ignores
     * it and sends 0.
     */
    private int mOffset;
    /**
     * Cleared when a reply reports offset 0; while false, load-more sends no request and only ends
     * the spinner.
     */
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initRefresh, because mPtrFrame, lv_histroy, data and adapter are set only
        // once the layout is in place and onViewInit has run.
        setContentView(R.layout.activity_invetion_history);
        initRefresh();
        loadData(true);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes lv_histroy instead of the content view so the list's own scroll position
                // decides whether load-more may start; refresh below does the same.
                return super.checkCanDoLoadMore(frame, lv_histroy, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    // With no pages left, the footer still has to be released, so the frame is
                    // told the load is done without a request.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_histroy, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    void loadData(final boolean refresh) {
        Call<SurveyListResult> call = userBiz.surveyHistroyList(
                new OffsetParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset));
        call.enqueue(new MyCallback<SurveyListResult>(this, call) {
            @Override
            public void onSuccessRequest(SurveyListResult body) {
                // A missing body or any status other than 1 only stops the spinner, leaving rows
                // and paging untouched.
                if (body == null || body.getStatus() != 1) {
                    loadComplete();
                    return;
                }
                if (refresh) {
                    // The list and paging are reset only on a successful reply, so a failed
                    // refresh keeps the old rows and their offset.
                    mOffset = 0;
                    mHasMore = true;
                    data.clear();
                }
                List<SurveyListBean.ListBean> list = null;
                if (body.getData() != null) {
                    int offset = body.getData().getOffset();
                    list = body.getData().getList();
                    // The reply's offset is where the next page starts, and 0 means none is left.
                    // Example: the first page returns offset 20, so mOffset becomes 20 and
                    // load-more requests 20; if that reply returns 0, mHasMore turns false and
                    // later pulls just end the spinner.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                        mHasMore = true;
                    }
                }
                if (list != null) {
                    data.addAll(list);
                }

                adapter.notifyDataSetChanged();
                loadComplete();
                // The empty view is attached once, on the first successful load that leaves no
                // rows; after that the ListView shows or hides it itself as rows come and go.
                if (data.size() == 0 && lv_histroy.getEmptyView() == null) {
                    lv_histroy.setEmptyView(mEmptyView);
                }
            }

            @Override
            public void onFailureRequest(Call<SurveyListResult> call, Throwable t) {
                // A failed request keeps the current rows and paging and only stops the spinner.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }


    void onViewInit() {
        setTitleText(getResources().getString(R.string.history_questionnaire));
        data = new ArrayList<>();
        adapter = new InvestigationAdapter(SurveyHistoryActivity.this, data);
        adapter.setBackground(R.drawable.base_bg_round);
        adapter.isHistory = true;
        lv_histroy.setAdapter(adapter);
        lv_histroy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, which lines up with the rows because the adapter
                // displays this same list.
                String title = data.get(position).getTitle();
                SurveyHistroyDetailActivity_.intent(SurveyHistoryActivity.this)
                        .title(title)
                        .questionId(data.get(position).getId())
                        .start();
            }
        });
    }
}

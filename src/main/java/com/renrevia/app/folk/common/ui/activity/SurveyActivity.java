/*
 * Shows the surveys open to the user in a ListView with pull-to-refresh and load-more.
 * loadData(true) asks for offset 0 and replaces the rows; loadData(false) continues from mOffset.
 * Each successful reply stores the next offset and ts, and a next offset of 0 ends paging. data
 * and adapter are created in onInitView, and the views must be bound by the time setContentView
 * returns, since initRefresh and the first response use them. Tapping a row opens the survey
 * detail, the right title opens the history, and an event-bus post tagged "survey_list_refresh"
 * reloads from the start.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.chat.model.RedDotManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.InvestigationAdapter;
import com.renrevia.app.folk.common.bean.SurveyListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.SurveyListResult;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.bean.SuveyWSRequestBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 界面：问卷调查
 * 功能：居民参与问卷调查
 */

public class SurveyActivity extends BaseActivity {
    ListView lv_Investion;
    InvestigationAdapter adapter;
    List<SurveyListBean.ListBean> data;
    PtrClassicFrameLayout mPtrFrame;
    private int mOffset;
    /**
     * Starts true so the first load-more requests; cleared when the server returns offset 0.
     */
    private boolean mHasMore = true;
    /**
     * 0 means no category filter, so the field is not sent.
     */
    long category;
    /**
     * Echoed back on every request, starting empty, and replaced by each successful reply that has
     * data.
     */
    private String mTs = "";
    long communityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investigation);
        // Marks this push key as read in RedDotManager each time the screen is created.
        RedDotManager.setReadMessage("sys_push_0020");
        initRefresh();
        loadData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list itself is scrolled to the top; the
                // content view passed in is not used.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_Investion, header);

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With nothing more to fetch, the footer is closed at once without sending a
                // request.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, lv_Investion, footer);
            }
        });
    }

    void loadData(final boolean isRefresh) {
        showLoading("");
        // A refresh sends offset 0 but still passes the last ts, and communityId is sent as is.
        SuveyWSRequestBean param = new SuveyWSRequestBean(myPrefs.sessionId().get(), isRefresh ? 0 : mOffset);
        param.setTs(mTs);
        param.communityId = communityId;
        if (category != 0) {
            param.category = category;
        }
        Call<SurveyListResult> call = userBiz.surveyAvailable(param);
        call.enqueue(new MyCallback<SurveyListResult>(this, call) {
            @Override
            public void onSuccessRequest(SurveyListResult response) {
                if (response != null && response.getStatus() == 1) {
                    // Rows are cleared only after a successful refresh, so a failed refresh keeps
                    // the old list visible.
                    if (isRefresh) {
                        mOffset = 0;
                        mHasMore = true;
                        data.clear();
                    }
                    List<SurveyListBean.ListBean> list = null;
                    if (response.getData() != null) {
                        list = response.getData().getList();
                        int nextOffset = response.getData().getOffset();
                        String ts = response.getData().getTs();
                        mTs = ts;
                        // If the server returns 20, the next load-more sends offset 20. If it
                        // returns 0, mHasMore turns false and mOffset keeps its last value.
                        if (nextOffset == 0) {
                            mHasMore = false;
                        } else {
                            mOffset = nextOffset;
                            mHasMore = true;
                        }
                    }
                    // A reply without a list adds nothing but still notifies the adapter.
                    if (list != null) {
                        data.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    mPtrFrame.setDurationToCloseFooter(200);
                    // The empty view is inflated once; the getEmptyView check stops a second copy
                    // on later empty replies. The list's parent must be a LinearLayout for the
                    // cast to hold.
                    if (data.size() == 0 && lv_Investion.getEmptyView() == null) {
                        View emptyView = View.inflate(SurveyActivity.this, R.layout.listview_emptyview, null);
                        ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
                        TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
                        iv_empty.setImageResource(R.drawable.ic_empty);
                        tv_empty.setText("还没有待填写的问卷～");
                        ((LinearLayout) lv_Investion.getParent()).addView(emptyView);
                        lv_Investion.setEmptyView(emptyView);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<SurveyListResult> call, Throwable t) {
                // Closes the pull or load-more indicator when the request fails.
                loadComplete();
            }

            @Override
            public void afterRequest() {
                // Hides the loading shown at the start of loadData and closes the pull or
                // load-more indicator.
                closeLoading();
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    void onInitView() {
        closeAllRight();
        setTitleText(getResources().getString(R.string.Questionnaire));
        // The adapter shares this list, so the clear and addAll in loadData show up after
        // notifyDataSetChanged.
        data = new ArrayList<>();
        adapter = new InvestigationAdapter(this, data);
        adapter.setBackground(R.drawable.base_bg_round);
        lv_Investion.setAdapter(adapter);
        lv_Investion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly and passes the survey's title and id to the
                // detail screen.
                SurveyDetailNewActivity_.intent(SurveyActivity.this).title(data.get(position).getTitle()).questionId(data.get(position).getId()).start();
            }
        });
    }

    void onClickView(View v) {
        if (v.getId() == R.id.tv_right_title) {
            SurveyHistoryActivity_.intent(this).start();
        }
    }

    /**
     * Any post with this tag reloads from offset 0; the string payload is ignored.
     */
    @Subscriber(tag = "survey_list_refresh")
    private void refresh(String aa) {
        loadData(true);
    }
}

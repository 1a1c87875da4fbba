/*
 * Searches members by keyword and lets the user toggle them into a shared selection held by
 * AssignDataUtils, capped at ten, before moving on to a confirm screen. Views and intent extras
 * are injected by the generated subclass, which then calls onInit to wire the list, search box and
 * pull-to-refresh frame. Each search or pull calls loadData, whose callback feeds setData. setData
 * keeps the paging state in mOffset and mHasMore and refills mDataList, the list the adapter
 * shares. Selection changes arrive as EventBus events and are broadcast again so the count label
 * stays in step.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.adapter.SearchWorkStationAdapter;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.SearchRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SearchResult;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity(R.layout.activity_search_work_station)
public class SearchWorkStationActivity extends BaseActivity {

    @ViewById(R.id.recyclerView)
    RecyclerView mListView;
    @ViewById(R.id.emptyView)
    View mEmptyView;
    @ViewById(R.id.refreshView)
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(R.id.et_search)
    EditText mSearchEdit;
    @ViewById(R.id.iv_clear_search)
    View mIvClear;
    @ViewById(R.id.tv_cancel)
    View tv_cancel;
    @ViewById(R.id.tv_num)
    TextView tv_num;

    /**
     * Filters copied into every search request; they stay 0 when the launching intent does not
     * supply them.
     */
    @Extra
    int departmentId;
    @Extra
    int groupId;
    @Extra
    int searchType;

    private SearchWorkStationAdapter mAdapter;
    /**
     * Paging cursor returned by the server; it is sent as the request offset for load-more and
     * reset to 0 on refresh.
     */
    private int mOffset;
    /**
     * Cleared once the server answers with offset 0; after that, load-more only closes the footer.
     */
    private boolean mHasMore = true;
    SearchResult result;
    private LayoutInflater mInflater;

    /**
     * Backing list handed to the adapter by reference, so changes here show after
     * notifyDataSetChanged.
     */
    private List<MemberBean> mDataList = new ArrayList<>();
    /**
     * Defaults to an empty string and is replaced only when the intent carries a code extra.
     */
    @Extra
    String code = "";

    /**
     * Runs after views are bound, so the view fields are set here. The confirm button refuses to
     * continue while the shared selection is empty.
     */
    @AfterViews
    void onInit() {
        afterViews();
        // Count label shows the current size of the shared selection, followed by a unit
        // character.
        tv_num.setText(AssignDataUtils.getCount() + "人");
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AssignDataUtils.getCount() == 0) {
                    MyToastUtils.showToast("请先选择转交对象");
                    return;
                }
                ZhuanjiaoDialogStyleActivity_.intent(SearchWorkStationActivity.this).start();
            }
        });
        mInflater = LayoutInflater.from(this);

        initRefresh();
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchWorkStationAdapter(mDataList);
        mListView.setAdapter(mAdapter);

        initEdit();

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // Only the keyboard's search action starts a query, and blank text is ignored.
                    // The list is emptied first and the request is a refresh, so results start at
                    // offset 0. Returning false leaves the event to default handling.
                    case EditorInfo.IME_ACTION_SEARCH:
                        if (!isEmptyText(mSearchEdit)) {
                            mIvClear.setVisibility(View.VISIBLE);
                            clearAll();
                            loadData(mOffset, true);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher in initEdit, which hides this button again.
                mSearchEdit.setText("");
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before the superclass tears the activity down.
        hideInputMethod();
        super.onDestroy();
    }

    private void initEdit() {
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear button is visible exactly when the box holds text.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateView() {

        mAdapter.notifyDataSetChanged();
        // The empty view shows when no rows remain, including after a search with no hits.
        if (mDataList.size() < 1) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {


            // Uses the RecyclerView rather than the frame's content view to decide whether the
            // list is scrolled to its end.
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

                // Load-more needs both remaining pages and a keyword; otherwise loadComplete
                // closes the footer so the frame does not stay in its loading state.
                if (mHasMore && !isEmptyText(mSearchEdit)) {
                    loadData(mOffset, false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down re-runs the current keyword from offset 0; with no keyword it just
                // ends the refresh.
                if (!isEmptyText(mSearchEdit)) {
                    loadData(mOffset, true);
                } else {
                    loadComplete();
                }
            }

        });
        // Frame tuning: drag resistance, the pull distance relative to header height that triggers
        // refresh, and close animation times in milliseconds. The frame refreshes on release
        // rather than during the pull, and keeps the header visible while loading.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Sends the session id and either offset 0 (refresh) or the stored mOffset (load-more), plus
     * the filters and current keyword. Success and failure both call loadComplete, so the spinner
     * and refresh indicator close either way. On failure the list is left unchanged.
     */
    private void loadData(final int offset, final boolean isRefresh) {
        showLoading("");
        SearchRequestBean requestBean = new SearchRequestBean(myPrefs.sessionId().get(), isRefresh ? 0 : mOffset);
        requestBean.code = code;
        requestBean.departmentId = departmentId;
        requestBean.groupId = groupId;
        requestBean.searchType = searchType;
        requestBean.keyword = mSearchEdit.getText().toString();
        Call<SearchResult> result = userBiz.searchMember(requestBean);
        result.enqueue(new MyCallback<SearchResult>(this, result) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(SearchResult result) {
                // Stored in the field because setData reads the response from there rather than
                // from a parameter.
                SearchWorkStationActivity.this.result = result;
                setData(isRefresh);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<SearchResult> call, Throwable t) {
                loadComplete();
            }

        });
    }

    /**
     * Example: a refresh answered with offset 20 and 20 rows clears the list, stores 20 rows and
     * sets mOffset to 20. The next load-more asks for offset 20; an answer with offset 0 appends
     * its rows and sets mHasMore false. A response with null data adds nothing, though a refresh
     * has already emptied the list.
     */
    private void setData(boolean isRefresh) {
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
            mDataList.clear();
        }
        if (result.getData() != null) {
            int offset = result.getData().offset;
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            // Rows pass through AssignDataUtils.recovery before they are shown.
            AssignDataUtils.recovery(result.getData().list);
            mDataList.addAll(result.getData().list);
        }
        updateView();
    }

    private void loadComplete() {
        // Skips the frame while it is unbound; the loading dialog is closed either way.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Toggles a tapped member. Selecting is refused once ten are chosen, but deselecting is still
     * allowed, so at ten a chosen row can still be cleared. The change goes to AssignDataUtils
     * first. Then notify_member_change is posted, which this class also listens for, so the count
     * label updates.
     */
    @Subscriber(tag = "search_work_station_choose")
    private void search_work_station_choose(MemberBean bean) {
        if (AssignDataUtils.getCount() >= 10 && !bean.selected) {
            MyToastUtils.showToast("最多选择10名转交对象");
            return;
        }
        bean.selected = !bean.selected;
        AssignDataUtils.updateData(bean);
        EventBus.getDefault().post("", "notify_member_change");
        mAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "notify_member_change")
    public void notify_member_change(String code) {
        tv_num.setText(AssignDataUtils.getCount() + "人");
        // Reloads the first page only when CommonUtil.isForeground reports false for this
        // activity, so rows reflect selection changes made on another screen.
        if (!CommonUtil.isForeground(this))
            loadData(mOffset, true);
    }

    /**
     * Only clears rows; the paging fields are reset later in setData on refresh.
     */
    private void clearAll() {
        mDataList.clear();
    }


    /**
     * Both the count label and the selected-list label open ZhuanfaMemberActivity_.
     */
    @Click({R.id.tv_num, R.id.tv_yixuan})
    void onClickView(View v) {
        ZhuanfaMemberActivity_.intent(this).start();
    }

    /**
     * Any event with this tag finishes the activity, whatever its payload.
     */
    @Subscriber(tag = "close_activity")
    public void close_activity(String result) {
        finish();
    }
}

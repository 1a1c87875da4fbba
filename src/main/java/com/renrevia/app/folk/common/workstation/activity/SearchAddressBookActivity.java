/*
 * Searches members by the typed keyword and lists them in a pull-to-refresh RecyclerView that
 * pages with a server cursor. The search key or a pull-down calls loadData(true), which restarts
 * at offset 0. A pull-up calls loadData(false) with the stored offset while pages remain. Each
 * answered request goes through setData, which replaces or extends mDataList, and then
 * loadComplete closes both the loading dialog and the pull frame. A request counter drops answers
 * that arrive after a newer request has started, and a member posted under the choose tag opens
 * the member info screen.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.adapter.SearchAddressBookAdapter;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.SearchRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SearchResult;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 搜索通讯录: members found by keyword, in server-driven pages; a tapped member opens their info.
 */
@EActivity(R.layout.activity_search_address_book)
public class SearchAddressBookActivity extends BaseActivity {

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

    /**
     * Filled from the intent extra and copied unchanged into every search request.
     */
    @Extra
    int searchType;

    /**
     * setData changes mDataList in place and then notifies this adapter, which was built from that
     * list, instead of handing it a new list.
     */
    private SearchAddressBookAdapter mAdapter;
    /**
     * Server-supplied cursor for the next page; 0 on refresh.
     */
    private int mOffset;
    /**
     * Cleared when the server answers with offset 0.
     */
    private boolean mHasMore = true;

    /**
     * Only cleared and appended, never reassigned, so the list the adapter was built from stays
     * the one being updated.
     */
    private List<MemberBean> mDataList = new ArrayList<>();

    @AfterViews
    void onInit() {
        setTitleText("搜索通讯录");
        initRefresh();
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchAddressBookAdapter(mDataList);
        mListView.setAdapter(mAdapter);

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field holds text.
                mIvClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A blank keyword sends no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !isEmptyText(mSearchEdit)) {
                    loadData(true);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search starts.
                return false;
            }
        });
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires afterTextChanged, which hides the clear button; the
                // results already listed stay.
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
    protected void onDestroy() {
        // Hides the keyboard before the base teardown runs.
        hideInputMethod();
        super.onDestroy();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Asks whether the RecyclerView itself can scroll further, rather than the frame's
                // content view, so load-more fires only at the real end of the list.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no pages left or a blank keyword, the load-more ends at once so the footer
                // does not stay open.
                if (mHasMore && !isEmptyText(mSearchEdit)) {
                    loadData(false);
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
                if (!isEmptyText(mSearchEdit)) {
                    loadData(true);
                } else {
                    // A blank keyword ends the pull at once and leaves the list unchanged.
                    loadComplete();
                }
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, a refresh starts when the header is released rather than as
        // soon as it passes the threshold, and the header then stays visible until
        // refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Each loadData increments this counter. Each callback keeps its own copy and ignores the
     * answer unless the copy still equals this field. For example, searching "a" gives seq 1 and
     * then "ab" gives seq 2. If the first answer arrives last, 1 != 2 and it is dropped, leaving
     * the list and the spinner to the second answer.
     */
    private int mRequestSeq;

    private void loadData(final boolean isRefresh) {
        showLoading("");
        // A refresh asks from offset 0, and a load-more asks from the offset the last answer
        // supplied.
        SearchRequestBean requestBean = new SearchRequestBean(myPrefs.sessionId().get(), isRefresh ? 0 : mOffset);
        requestBean.searchType = searchType;
        // The keyword is read when the request is sent, so a load-more uses whatever the field
        // holds at that moment.
        requestBean.keyword = mSearchEdit.getText().toString();
        Call<SearchResult> call = userBiz.searchMember(requestBean);
        final int seq = ++mRequestSeq;
        call.enqueue(new MyCallback<SearchResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(SearchResult result) {
                if (seq != mRequestSeq) {
                    return;
                }
                // setData runs before loadComplete, so the list and empty view are already updated
                // when the spinner closes.
                setData(isRefresh, result);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<SearchResult> call, Throwable t) {
                if (seq != mRequestSeq) {
                    return;
                }
                // A failure keeps the current list and offset; only the loading state is closed.
                loadComplete();
            }
        });
    }

    /**
     * A refresh replaces the list and a load-more appends to it; offset 0 ends paging.
     */
    private void setData(boolean isRefresh, SearchResult result) {
        if (isRefresh) {
            // A refresh resets the cursor, the more-flag and the list before the new page is
            // applied. For example, a refresh that answers offset 20 sets mOffset to 20. A later
            // load-more that answers offset 0 clears mHasMore and leaves mOffset at 20.
            mOffset = 0;
            mHasMore = true;
            mDataList.clear();
        }
        // Without a data payload nothing is added, but the adapter and empty view are still
        // updated, so a refresh with no data shows the empty view.
        if (result.getData() != null) {
            if (result.getData().offset == 0) {
                mHasMore = false;
            } else {
                mOffset = result.getData().offset;
            }
            mDataList.addAll(result.getData().list);
        }
        mAdapter.notifyDataSetChanged();
        // The empty view appears only when the list holds no members after this update.
        mEmptyView.setVisibility(mDataList.size() < 1 ? View.VISIBLE : View.GONE);
    }

    private void loadComplete() {
        // The frame is skipped when the field is unset; the loading dialog is closed either way.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    //open member info
    @Subscriber(tag = "search_address_book_choose")
    public void search_address_book_choose(MemberBean memberBean) {
        // Passes the member's department id and id to the MemberInfoActivity_ builder and starts
        // that screen from this activity.
        MemberInfoActivity_.intent(this).departmentId(memberBean.departmentId).id(memberBean.id).start();
    }
}

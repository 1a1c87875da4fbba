/*
 * Shows a searchable, pull-to-refresh list of the current user's region items and opens an item's
 * details when a "choose_my_region" event arrives. A refresh, a resume or any change to the search
 * text calls loadData with refresh set, which requests offset 0. A load-more request uses the
 * offset the server last returned. Responses append to mDataList, which the adapter shares, and
 * then update the empty view. A request sequence number makes only the newest request's response
 * touch the list. The views must be bound before init runs.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SearchInfoParam;
import com.renrevia.app.folk.common.net.result.policy.PolicyAdviceListResult;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.adapter.MyRegionAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * The fields holding views are package-private and have no initialiser, because the subclass
 * assigns them from the layout before it calls init.
 */
public class MyRegionActivity extends BaseDetailsActivity {
    /**
     * This list is handed to the adapter in init and is only cleared and appended to, so the
     * adapter always shows this same list.
     */
    private List<PolicyAdviceBean> mDataList = new ArrayList<>();

    RecyclerView mRecyclerView;

    View mEmptyView;

    private MyRegionAdapter mAdapter;

    PtrClassicFrameLayout mPtrFrame;

    /**
     * The paging cursor the server returned last. The next load-more request sends it.
     */
    private int mOffset;
    /**
     * Cleared when a response carries offset 0. Once it is false, a pull-up only ends the spinner
     * and shows a toast.
     */
    private boolean mHasMore;

    EditText mEtSearch;

    private String mKeyword;
    ImageView mIvClearSearch;

    View mSearchEdit;

    /**
     * Read from the "contentType" intent extra and sent with every request. It stays 0 when the
     * extra is missing.
     */
    long contentType;

    /**
     * The search box is shown only when both this flag and mShowSearch are true. Both start true
     * and nothing here changes them.
     */
    private boolean mSearchEditFocus = true;

    private boolean mShowSearch = true;

    /**
     * initRefresh dereferences mPtrFrame and the adapter setup uses mRecyclerView, so this must
     * run after the views are bound.
     */
    void init() {
        setTitleText("我负责的");
        initRefresh();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new MyRegionAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);

        if (mShowSearch) {
            if (mSearchEditFocus) {
                mSearchEdit.setVisibility(View.VISIBLE);
                initSearchEdit();
            } else {
                mSearchEdit.setVisibility(View.GONE);
            }
        } else {
            mSearchEdit.setVisibility(View.GONE);
        }
        // This is paired with unregisterAudioService in onDestroy.
        registerAudioService();
    }

    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Whitespace-only input such as "   " fails the trim check, so it shows the
                    // prompt instead of searching.
                    mKeyword = mEtSearch.getText().toString();
                    if (!TextUtils.isEmpty(mKeyword) && !TextUtils.isEmpty(mKeyword.trim())) {
                        loadData(true);
                    } else {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    }
                    return true;
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads from offset 0, including clearing the box. Clearing leaves an
                // empty keyword, and the request is sent with that empty keyword.
                if (s != null && s.length() >= 1) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    mIvClearSearch.setVisibility(View.GONE);
                }
                mKeyword = mEtSearch.getText().toString();
                loadData(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads from the first page each time the screen returns to the foreground.
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        unregisterAudioService();
        super.onDestroy();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The RecyclerView is checked instead of the frame's content view, so load-more
                // starts only when the list itself is scrolled to its end.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                    MyToastUtils.showToast("没有更多数据啦");
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

        });
    }

    private void setData(List<PolicyAdviceBean> data) {
        setMyQuestData(data);
    }

    private void setMyQuestData(List<PolicyAdviceBean> data) {
        // mDataList is never null, so in practice the empty view shows exactly when the list has
        // no items. A null argument would hide it.
        if (data != null && data.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
        // The listener is set again on every data update, and its body does nothing.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

            }
        });
    }

    /**
     * Incremented once per loadData call. Each callback compares its captured value with it and
     * drops stale responses. For example, typing "a" then "ab" sends seq 1 then seq 2, and a late
     * reply to seq 1 is ignored.
     */
    private int mRequestSeq;

    private void loadData(final boolean refresh) {
        // A refresh always requests offset 0.
        SearchInfoParam param = new SearchInfoParam(myPrefs.sessionId().get(), mKeyword, refresh ? 0 : mOffset);
        param.contentType = contentType;
        Call<PolicyAdviceListResult> call = userBiz.myRegion(param);

        Date date1 = new Date();
        long current = date1.getTime();
        LogUtils.e(">>>", "执行了question/fromGroup时间戳：" + current + "时间" + DateUtils.getFormatTime(String.valueOf(current)));
        final int seq = ++mRequestSeq;
        call.enqueue(new MyCallback<PolicyAdviceListResult>(this, call) {
            @Override
            public void onSuccessRequest(PolicyAdviceListResult result) {
                if (seq != mRequestSeq) {
                    return;
                }
                // The old items are cleared only when the refresh response arrives, so the list
                // stays on screen while the request runs.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                    mDataList.clear();
                }
                List<PolicyAdviceBean> data = null;
                if (result.getData() != null) {
                    // An offset of 0 means there are no more pages. For example, a reply with
                    // offset 20 sets mOffset to 20 for the next load-more, and a reply with offset
                    // 0 stops paging.
                    int offset = result.getData().getOffset();
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    data = result.getData().getList();
                }
                if (data != null) {
                    mDataList.addAll(data);
                }
                setData(mDataList);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<PolicyAdviceListResult> call, Throwable t) {
                // A stale failure returns without calling loadComplete, because the newer request
                // will end the spinner.
                if (seq != mRequestSeq) {
                    return;
                }
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Ends the pull-to-refresh animation and closes the loading indicator, whether the request
     * succeeded or failed.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Called through the event bus for events posted with this tag. It opens the details screen
     * for the item's id.
     */
    @Subscriber(tag = "choose_my_region")
    public void choose_my_region(PolicyAdviceBean policyAdviceBean) {
        PolicyAdviceDetailsActivity_.intent(this).id(policyAdviceBean.getId()).start();
    }

    void onClickView(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // RESULT_OK is set before finishing, so a caller that used startForResult sees
                // success on back.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_clear_search:
                // Setting empty text fires afterTextChanged, which hides this button and reloads
                // the unfiltered list.
                mEtSearch.setText("");
                break;
        }
    }
}

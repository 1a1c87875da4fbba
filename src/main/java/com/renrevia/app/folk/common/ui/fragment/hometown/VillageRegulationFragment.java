/*
 * Shows a paged list of policy advice items requested through userBiz.policyLocal, with
 * pull-to-refresh, load-more, an optional search bar and a link into each item's detail screen.
 * onInit runs once the view fields are bound: it reads the arguments, sets up the RecyclerView and
 * adapter, chooses which search view to show and starts the first fetch unless the search box is
 * to take focus. fetch shares mSearchParam, mDataSet and mHasMore with the refresh handler and the
 * search box. A refresh rebuilds the parameters and replaces the list, while a load-more appends
 * items and continues from the offset the server last returned. onActivityResult copies a reply
 * count from the detail screen back into the matching loaded item.
 */
package com.renrevia.app.folk.common.ui.fragment.hometown;

import android.content.Intent;
import android.graphics.Rect;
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

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.PolicyAdviceAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SearchInfoParam;
import com.renrevia.app.folk.common.net.result.policy.PolicyAdviceListResult;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceSearchActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class VillageRegulationFragment extends BaseFragment {
    private static final String TAG = VillageRegulationFragment.class.getSimpleName();

    /**
     * Default for mType when the arguments carry no "type" entry.
     */
    public static final int TYPE_ALL = 0;

    private int mType = TYPE_ALL;

    private Callback mCallback;

    /**
     * Assigned from the view hierarchy by the subclass and set back to null when the view is
     * destroyed; onInit dereferences them without null checks, so it must run after they are
     * bound.
     */
    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrame;
    View mEmptyView;
    View mSearchView;
    View mSearchEdit;
    EditText mEtSearch;
    ImageView mIvClearSearch;

    private String mKeyword;
    private PolicyAdviceAdapter mAdapter;
    /**
     * Turns false once a page comes back with offset 0, after which load-more only closes the
     * footer; every refresh sets it back to true.
     */
    private boolean mHasMore = true;
    private List<PolicyAdviceBean> mDataSet = new ArrayList<>();
    /**
     * Request parameters shared by successive pages; null until the first fetch.
     */
    private SearchInfoParam mSearchParam;
    /**
     * When true, the edit box replaces the search link and no initial fetch is made, so the list
     * stays empty until the user searches or pulls to refresh.
     */
    private boolean mSearchEditFocus = false;
    private boolean mShowSearch = false;


    void onInit() {
        // Each entry is read only if present, so missing keys leave the field defaults in place.
        if (getArguments() != null) {
            if (getArguments().containsKey("type")) {
                mType = getArguments().getInt("type");
            }
            if (getArguments().containsKey("k_show_search_view")) {
                mShowSearch = getArguments().getBoolean("k_show_search_view", false);
            }
            if (getArguments().containsKey("k_search_edit_focus")) {
                mSearchEditFocus = getArguments().getBoolean("k_search_edit_focus");
            }
        }
        mAdapter = new PolicyAdviceAdapter(getActivity(), mDataSet);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 3-pixel gap below every row.
                outRect.set(0, 0, 0, 3);
            }
        });

        mAdapter.setOnItemClickListener(new PolicyAdviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is looked up in mDataSet, the list handed to the adapter.
                showDetails(mDataSet.get(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Both branches call initSearchEdit; they differ only in which of the two search views is
        // visible.
        if (mShowSearch) {
            if (mSearchEditFocus) {
                mSearchEdit.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
                initSearchEdit();
            } else {
                mSearchView.setVisibility(View.VISIBLE);
                mSearchEdit.setVisibility(View.GONE);
                initSearchEdit();
            }
        } else {
            mSearchView.setVisibility(View.GONE);
            mSearchEdit.setVisibility(View.GONE);
        }

        initRefresh();

        if (!mSearchEditFocus) {
            fetch(true);
        }
    }

    /**
     * 转到详情页
     */
    private void showDetails(PolicyAdviceBean data) {
        // 1100 is the request code that onActivityResult checks before applying reply-count
        // changes.
        PolicyAdviceDetailsActivity_.intent(this)
                .id(data.getId()).startForResult(1100);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no pages left, loadComplete is still called so the load-more footer closes.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Whether the list can be pulled down is judged on mRecyclerView rather than on
                // the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }
        });
        // Tuning for the pull gesture and for the header's closing animation; the durations are in
        // milliseconds.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();

                    // Blank or whitespace-only input, for example "   ", shows a toast and starts
                    // no fetch, but the action is still consumed.
                    if (TextUtils.isEmpty(mKeyword) || TextUtils.isEmpty(mKeyword.trim())) {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                        return true;
                    }

                    // A refresh, so the new keyword goes into fresh parameters starting at offset
                    // 0.
                    fetch(true);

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
                // The clear icon is visible only while the box holds at least one character.
                if (s != null && s.length() >= 1) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    mIvClearSearch.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadComplete() {
        // After onDestroyView the frame is null, so a network reply that arrives late ends here
        // without touching any view.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void fetch(final boolean refresh) {
        // The parameter object is built on each refresh, with the session id and keyword current
        // at that moment, and reused for every later page.
        if (mSearchParam == null || refresh) {
            mSearchParam = new SearchInfoParam(myPrefs.sessionId().get(), mKeyword, 0);
        }
        if (refresh) {
            mSearchParam.setOffset(0);
            // Re-enables load-more in case an earlier last page had switched it off.
            mHasMore = true;
        }
        Call call = userBiz.policyLocal(mSearchParam);
        call.enqueue(new MyCallback<PolicyAdviceListResult>(this, call) {
            @Override
            public void onSuccessRequest(PolicyAdviceListResult result) {
                // Old items are dropped only when the reply arrives, so the list stays visible
                // while a refresh is in flight and a failed refresh keeps it.
                if (refresh) {
                    mDataSet.clear();
                }
                PolicyAdviceListData data = result.getData();
                if (data != null) {
                    List<PolicyAdviceBean> list = data.getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                    // An offset of 0 marks the last page; any other value becomes the start of the
                    // next request. For example, a reply with offset 20 makes the next load-more
                    // ask from 20, and a later reply with offset 0 ends paging. A reply with no
                    // data changes neither.
                    if (data.getOffset() == 0) {
                        mHasMore = false;
                    } else {
                        mSearchParam.setOffset(data.getOffset());
                    }
                }
                // Runs even when the reply held no data, so the empty view matches whatever list
                // remains.
                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<PolicyAdviceListResult> call, Throwable t) {
                // Only the refresh indicator closes on failure; the offset is unchanged, so the
                // next load-more asks for the same page again.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void updateData() {
        mAdapter.notifyDataSetChanged();
        // The empty view is shown exactly when no items are loaded.
        mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.search_text) {
            showSearch();
        } else if (id == R.id.iv_clear_search) {
            // After clearSearch, mKeyword is re-read from the box, but no fetch starts, so the
            // current results stay until the next refresh.
            clearSearch(mEtSearch);
            mKeyword = mEtSearch.getText().toString();
        } else if (id == R.id.tv_cancel) {
            back();
        }
    }

    private void showSearch() {
        PolicyAdviceSearchActivity_.intent(this).start();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback<T> {
        void onRefresh(T data);
    }

    public void back() {
        // getActivity() returns null once the fragment is detached, and back then does nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every loaded item whose id equals that of the returned object (a QaBean) takes its reply
        // count. Nothing changes when the "object_change" extra is missing.
        if (requestCode == 1100) {
            QaBean object = null;
            long objectId = 0;
            if (data != null) {
                object = (QaBean) data.getSerializableExtra("object_change");
                if (object != null) {
                    objectId = object.getId();
                }
            }
            if (mDataSet != null) {
                for (int i = 0; i < mDataSet.size(); i++) {
                    // The object check keeps the default objectId of 0 from matching an item whose
                    // id is 0 when no object came back.
                    if (mDataSet.get(i).getId() == objectId && object != null) {
                        mDataSet.get(i).setReplyTotal(object.replyTotal);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void reFresh() {
        // Same effect as a pull-to-refresh, but callable from outside the fragment.
        fetch(true);
    }
}

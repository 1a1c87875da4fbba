/*
 * Lists self-governance organisations in pages of 10, with optional search, pull-to-refresh and
 * load-more. onInit reads arguments that choose whether a search bar, a search box or neither is
 * shown. It then sets up the adapter over mDataSet and starts the first load, except when the
 * search box has focus. Tapping a row opens that organisation's details. fetch reuses one request
 * param across pages: a refresh resets its offset and keyword, and each response either stores the
 * next offset or ends paging with offset 0. Search actions, the clear icon and the public reFresh
 * all route back into fetch or adjust the keyword it will send.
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
import com.renrevia.app.folk.common.bean.SelfGovernListBean;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetAndSizeParam;
import com.renrevia.app.folk.common.net.result.SelfGovernListResult;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceSearchActivity_;
import com.renrevia.app.folk.common.ui.activity.SelfGovernDetailsActivity_;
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

public class SelfGovernanceFragment extends BaseFragment {

    /**
     * Default for mType when the arguments carry no "type".
     */
    public static final int TYPE_ALL = 0;
    private static final String TAG = SelfGovernanceFragment.class.getSimpleName();
    RecyclerView mRecyclerView;
    View mEmptyView;
    View mSearchView;
    View mSearchEdit;
    EditText mEtSearch;
    ImageView mIvClearSearch;
    PtrClassicFrameLayout mPtrFrame;

    private PolicyAdviceAdapter mAdapter;
    private Callback mCallback;
    private int mType = TYPE_ALL;
    /**
     * Turns false when a response carries offset 0; load-more then only closes the footer until a
     * refresh sets it true again.
     */
    private boolean mHasMore = true;

    private List<SelfGovernListBean.ListBean> mDataSet = new ArrayList<>();
    /**
     * Created lazily on the first fetch and kept for the fragment's life, so the offset and
     * keyword persist between requests.
     */
    private OffsetAndSizeParam mSearchParam;
    /**
     * Set when a search is submitted or the clear icon is pressed; fetch copies it into the param
     * only on a refresh.
     */
    private String mKeyword;
    private boolean mSearchEditFocus = false;
    private boolean mShowSearch = false;

    public static interface Callback<T> {
        void onRefresh(T data);
    }

    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("type")) {
                mType = getArguments().getInt("type");
            }
            if (getArguments().containsKey("k_show_search_view")) {
                // Defaults to false when the stored value is missing or not a boolean.
                mShowSearch = getArguments().getBoolean("k_show_search_view", false);
            }
            if (getArguments().containsKey("k_search_edit_focus")) {
                mSearchEditFocus = getArguments().getBoolean("k_search_edit_focus");
            }
        }


        mAdapter = new PolicyAdviceAdapter(getActivity(), mDataSet);
        mAdapter.setType(PolicyAdviceAdapter.Type.SelfGovern);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets a fixed 3-pixel bottom gap, not scaled by screen density.
                outRect.set(0, 0, 0, 3);
            }
        });
        mAdapter.setOnItemClickListener(new PolicyAdviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mDataSet directly, the same list the adapter was built
                // over.
                showDetails(mDataSet.get(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Focused search shows the edit box. Unfocused search shows the search bar. Both install
        // the editor listeners. Without search both are hidden.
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
        // In focused-search mode nothing loads until the user submits a search.
        if (!mSearchEditFocus) {
            fetch(true);
        }
    }


    private void showDetails(SelfGovernListBean.ListBean item) {
        // Opens the detail screen for a result, passing the row's id and its name as the title.
        SelfGovernDetailsActivity_.intent(this)
                .id(item.getId())
                .title(item.getName())
                .startForResult(1100);
    }

    private void initRefresh() {


        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more and pull-down are both decided by the RecyclerView's scroll position
                // rather than the frame's content view.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        // Pull tuning: resistance 1.7, a refresh triggers at 1.2 times the header height, and with
        // pull-to-refresh off it starts on release; the header stays visible while refreshing.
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
                // Only the keyboard's search action is handled and consumed; other actions return
                // false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    // An empty or whitespace-only entry, such as "  ", gets a toast and no
                    // request; anything else starts a refresh from the first page.
                    if (TextUtils.isEmpty(mKeyword) || TextUtils.isEmpty(mKeyword.trim())) {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    } else {
                        fetch(true);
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
                // The clear icon shows only while the box holds at least one character.
                if (s == null || s.length() < 1) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadComplete() {
        // The null check covers responses that arrive after the frame field has been cleared.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onResume() {
        // Nothing reloads on resume; the list changes only through pulls, searches or reFresh.
        super.onResume();
    }

    private void fetch(final boolean refresh) {
        // The param is created once and reused, so its offset carries from page to page. A refresh
        // sets the offset back to 0 and takes the keyword last searched, and every request asks
        // for 10 rows.
        if (mSearchParam == null) {
            mSearchParam = new OffsetAndSizeParam(myPrefs.sessionId().get());
        }
        if (refresh) {
            mSearchParam.setOffset(0);
            mSearchParam.setKeyword(mKeyword);
            mHasMore = true;
        }
        mSearchParam.setSize(10);

        Call<SelfGovernListResult> call = userBiz.selfGovernList(mSearchParam);
        call.enqueue(new MyCallback<SelfGovernListResult>(this, call) {
            @Override
            public void onSuccessRequest(SelfGovernListResult result) {
                // Only a refresh clears the list, so a load-more appends its page.
                if (refresh) {
                    mDataSet.clear();
                }

                SelfGovernListBean data = result.getData();
                if (data != null) {
                    List<SelfGovernListBean.ListBean> list = data.getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                    // Paging trace: the first page returns offset 10, which is stored so the next
                    // load-more sends 10; a later 0 stops paging and leaves the param's offset
                    // unchanged.
                    int offset = data.getOffset();
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mSearchParam.setOffset(offset);
                    }
                }
                // Runs even when data is null, so the empty view tracks the list after every
                // success.
                updateData();
                loadComplete();

            }

            @Override
            public void onFailureRequest(Call<SelfGovernListResult> call, Throwable t) {
                // On failure the rows already shown are kept and only the header or footer is
                // closed.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void updateData() {
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The search bar opens a separate search screen; the clear icon empties the box and syncs
     * mKeyword without reloading; cancel closes the host activity.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.search_text) {
            showSearch();
        } else if (id == R.id.iv_clear_search) {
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

    public void back() {
        // Does nothing once the fragment is detached and has no activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1007:
                if (data != null) {
                    PolicyAdviceBean object = (PolicyAdviceBean) data.getSerializableExtra("object_change");
                    long id = object.getId();

                }
                break;
        }

    }

    //从第一页重新加载列表
    public void reFresh() {
        fetch(true);
    }
}

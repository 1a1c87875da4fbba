/*
 * Shows a pull-to-refresh, paged list of policy advice items and picks the local or the posed list
 * endpoint from the "type" argument. onInit reads the arguments, builds the adapter and the
 * optional search bar, sets up the pull handlers and starts the first refresh. Every load then
 * goes through fetch, which reuses one SearchInfoParam. Each response moves that param's offset
 * forward, and a refresh sets it back to 0. A refresh empties mDataSet only when its response
 * arrives, so the old list stays on screen until then. A tap opens the details screen with request
 * code 1007, and onActivityResult copies the returned reply total back into the matching item.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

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

public class PolicyAdviceFragment extends BaseFragment {
    private static final String TAG = PolicyAdviceFragment.class.getSimpleName();

    /**
     * These view fields are assigned in onViewChanged before onInit runs, and onDestroyView sets
     * them back to null.
     */
    RecyclerView recyclerView;

    PtrClassicFrameLayout ptrFrame;
    View emptyView;

    View search_text;
    View search_edit;
    EditText et_search;
    ImageView iv_clear_search;

    /**
     * TYPE_ALL selects policyLocal. Any other value, TYPE_POSE included, selects policyPosed, and
     * only TYPE_POSE also turns on the adapter dots and the reply-count callback.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_POSE = 1;
    private int mType = TYPE_ALL;

    /**
     * Copied into the param on every fetch; it stays 0 when the argument is absent.
     */
    long contentType;

    /**
     * Cleared when a response reports offset 0; after that, a load-more only closes the spinner
     * until the next refresh sets it back to true.
     */
    private boolean mHasMore = true;

    private PolicyAdviceAdapter mAdapter;
    private List<PolicyAdviceBean> mDataSet = new ArrayList<>();

    /**
     * Starts empty and is re-read from et_search on the search action, on every text change and
     * after the clear button.
     */
    private String mKeyword = "";
    private boolean mSearchEditFocus = false;
    private boolean mShowSearch = false;

    /**
     * Each argument is read only when its key is present, so missing keys keep the defaults:
     * TYPE_ALL, no search bar, no focus and contentType 0.
     */
    void onInit() {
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
            if (getArguments().containsKey("contentType")) {
                contentType = getArguments().getLong("contentType");
            }
        }

        mAdapter = new PolicyAdviceAdapter(getActivity(), mDataSet);
        LinearLayoutManager mGridLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mGridLayoutManager);
        // Each item gets only a bottom gap of simple_info_item_margin_bottom and no offset on the
        // other sides.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
            }
        });
        mAdapter.setOnItemClickListener(new PolicyAdviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mDataSet directly, because the adapter was built on this
                // same list.
                showDetails(mDataSet.get(position));
            }
        });

        if (mType == TYPE_POSE) {
            mAdapter.setShowDot(true);
        }
        recyclerView.setAdapter(mAdapter);

        // With search shown, mSearchEditFocus picks either the inline edit field or the tappable
        // search_text that opens the search screen. et_search listeners are attached in both
        // cases.
        if (mShowSearch) {
            if (mSearchEditFocus) {
                search_edit.setVisibility(View.VISIBLE);
                search_text.setVisibility(View.GONE);
                initSearchEdit();
            } else {
                search_text.setVisibility(View.VISIBLE);
                search_edit.setVisibility(View.GONE);
                initSearchEdit();
            }
        } else {
            search_text.setVisibility(View.GONE);
            search_edit.setVisibility(View.GONE);
        }

        initRefresh();
        // The loading indicator opened here is closed by loadComplete, which runs on both success
        // and failure.
        showLoading("");
        fetch(true);
    }

    private void showDetails(PolicyAdviceBean bean) {
        // Request code 1007 is the one onActivityResult checks for.
        PolicyAdviceDetailsActivity_.intent(getActivity()).id(bean.getId()).startForResult(1007);
    }

    private void initRefresh() {
        Utils.initPtrFrame(ptrFrame);
        // PtrDefaultHandler2 serves both the pull-down refresh and the pull-up load-more.
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The check uses recyclerView instead of the content view passed in, so load-more
                // starts only when the list itself is at its bottom.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When there are no more pages, the load-more animation is only ended.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only while recyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than as soon as the pull
        // passes the threshold.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void initSearchEdit() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is consumed. A keyword that is empty or whitespace
                // only, such as "  ", trims to empty and shows a toast instead of fetching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = et_search.getText().toString();
                    if (!TextUtils.isEmpty(mKeyword) && !TextUtils.isEmpty(mKeyword.trim())) {
                        fetch(true);
                    } else {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    }
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field holds at least one character.
                if (s == null || s.length() < 1) {
                    iv_clear_search.setVisibility(View.GONE);
                } else {
                    iv_clear_search.setVisibility(View.VISIBLE);
                }

                // Every edit reloads from offset 0 with the current text, so emptying the field
                // also reloads with an empty keyword.
                mKeyword = et_search.getText().toString();
                fetch(true);
            }
        });
    }

    /**
     * The null check covers responses that arrive after onDestroyView has set ptrFrame to null.
     */
    private void loadComplete() {
        closeLoading();
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Created on the first fetch with the session id and the keyword, then reused, so its offset
     * carries the paging position from one call to the next.
     */
    private SearchInfoParam mSearchParam;

    /**
     * Paging data of the last successful response that carried data since the list was last
     * replaced, or null when there is none.
     */
    private PolicyAdviceListData mLastPageData;

    /**
     * A refresh resets the offset to 0 and mHasMore to true. The keyword and contentType are
     * copied in on every call, so a load-more also sends the latest text.
     */
    private void fetch(final boolean refresh) {
        if (mSearchParam == null) {
            mSearchParam = new SearchInfoParam(myPrefs.sessionId().get(), mKeyword, 0);
        }
        if (refresh) {
            mSearchParam.setOffset(0);
            mHasMore = true;
        }

        mSearchParam.setKeyword(mKeyword);
        mSearchParam.contentType = contentType;

        Call<PolicyAdviceListResult> call;
        if (mType == TYPE_ALL) {
            call = userBiz.policyLocal(mSearchParam);
        } else {
            call = userBiz.policyPosed(mSearchParam);
        }
        call.enqueue(new MyCallback<PolicyAdviceListResult>(this, call) {
            @Override
            public void onSuccessRequest(PolicyAdviceListResult result) {
                // The list is emptied here, when the response arrives, not when the request is
                // sent.
                if (refresh) {
                    mDataSet.clear();
                    mLastPageData = null;
                }

                PolicyAdviceListData data = result.getData();
                if (data != null) {
                    mLastPageData = data;
                    List<PolicyAdviceBean> list = data.getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                    // A returned offset of 0 marks the last page. Any other value is the next
                    // offset to send; for example, a response offset of 20 makes the next
                    // load-more request offset 20. A null data leaves both the offset and mHasMore
                    // unchanged.
                    if (data.getOffset() == 0) {
                        mHasMore = false;
                    } else {
                        mSearchParam.setOffset(data.getOffset());
                    }
                }

                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<PolicyAdviceListResult> call, Throwable t) {
                // On failure, the list stays and the offset matches where the list ends, so the
                // next load-more asks for the same page again.
                if (refresh && mLastPageData != null) {
                    // Example: a refresh fails while the last page data held offset 40. mHasMore
                    // becomes true and the offset, which fetch had reset to 0, goes back to 40. If
                    // that stored offset was 0, mHasMore becomes false.
                    mHasMore = mLastPageData.getOffset() != 0;
                    if (mHasMore) {
                        mSearchParam.setOffset(mLastPageData.getOffset());
                    }
                }
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * The empty view shows only when the list has no items. In posed mode the callback receives
     * the summed new-reply count of the whole list.
     */
    private void updateData() {
        mAdapter.notifyDataSetChanged();
        emptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);

        if (mType == TYPE_POSE && mCallback != null) {
            mCallback.onRefresh(getNewReplyCount());
        }
    }

    /**
     * Sums getNewReplyCount over all items; for example, items with 2, 0 and 3 give 5, and an
     * empty list gives 0.
     */
    public int getNewReplyCount() {
        if (mDataSet.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < mDataSet.size(); i++) {
            count += mDataSet.get(i).getNewReplyCount();
        }
        return count;
    }

    /**
     * Reached through the click listeners that onViewChanged attaches to search_text,
     * iv_clear_search and tv_cancel.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.search_text) {
            showSearch();
        } else if (id == R.id.iv_clear_search) {
            clearSearch(et_search);
            // Re-reading the field after clearSearch keeps mKeyword equal to whatever text the
            // field now holds.
            mKeyword = et_search.getText().toString();
        } else if (id == R.id.tv_cancel) {
            back();
        }
    }

    private void showSearch() {
        // Opens the separate search screen without waiting for a result.
        PolicyAdviceSearchActivity_.intent(this).start();
    }

    /**
     * Uses the raw type; updateData calls it with an Integer count, and only in posed mode.
     */
    private Callback mCallback;

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public interface Callback<T> {
        void onRefresh(T variable);
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    public void back() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The details return the letter as a QaBean; the item with its id takes its reply count.
        // With no returned object, changeObj stays null and nothing changes.
        if (requestCode == 1007) {
            long id = 0;
            QaBean changeObj = null;
            if (data != null) {
                changeObj = (QaBean) data.getSerializableExtra("object_change");
                if (changeObj != null) {
                    id = changeObj.getId();
                }
            }

            if (mDataSet != null) {
                // Every item with a matching id is updated, not just the first one.
                for (int i = 0; i < mDataSet.size(); i++) {
                    if (mDataSet.get(i).getId() == id) {
                        if (changeObj != null) {
                            mDataSet.get(i).setReplyTotal(changeObj.replyTotal);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets a host reload the list from offset 0.
     */
    public void reFresh() {
        fetch(true);
    }
}

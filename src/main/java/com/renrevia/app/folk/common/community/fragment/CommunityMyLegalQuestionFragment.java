/*
 * Shows a paged, pull-to-refresh list of the user's legal consultations for one community, with an
 * optional search box. onInit reads the arguments, wires the adapter and pull handler, then starts
 * a first fetch. Every fetch reuses one SearchInfoParam, sending offset 0 for a refresh or the
 * stored mOffset for a load-more. Only the response to the latest call may change mDataSet,
 * mOffset, mHasMore and ts. Tapping a row opens details with request code 1007, and
 * onActivityResult swaps the returned bean into the list. Search edits, the IME search action, the
 * "update_policy_reply" event and reFresh each trigger a refresh.
 */
package com.renrevia.app.folk.common.community.fragment;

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
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceListData;
import com.renrevia.app.folk.common.community.activity.CommunityLegalQuestionDetailsActivity_;
import com.renrevia.app.folk.common.community.adapter.CommunityMyLegalQuestionAdapter;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SearchInfoParam;
import com.renrevia.app.folk.common.net.result.policy.PolicyAdviceListResult;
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

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class CommunityMyLegalQuestionFragment extends BaseFragment {

    private final static String TAG = CommunityMyLegalQuestionFragment.class
            .getSimpleName();
    /**
     * Copied from the "communityId" argument and sent with every request; stays 0 when the
     * argument is absent.
     */
    long communityId;
    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrame;
    View mEmptyView;

    View mSearchView;

    View mSearchEdit;

    EditText mEtSearch;

    ImageView mIvClearSearch;

    /**
     * Taken from the last accepted response and sent back unchanged on the next request.
     */
    String ts;
    /**
     * Offset of the next page as returned by the server; a successful refresh resets it to 0.
     */
    int mOffset;
    /**
     * Cleared when a response reports offset 0; while false, a pull-up only closes the indicator
     * and sends no request.
     */
    private boolean mHasMore = true;
    /**
     * The list the adapter renders. Item clicks index into it by position, so it is changed only
     * together with a notifyDataSetChanged.
     */
    private List<PolicyAdviceBean> mDataSet = new ArrayList<PolicyAdviceBean>();
    private CommunityMyLegalQuestionAdapter mAdapter;
    /**
     * Empty by default, so requests carry an empty keyword until the search box is used.
     */
    private String mKeyword = "";
    /**
     * Created lazily on the first fetch, then mutated in place for every later request.
     */
    private SearchInfoParam mSearchParam;
    /**
     * The most recently enqueued call; responses belonging to any older call are ignored.
     */
    private Call<PolicyAdviceListResult> mLastCall;
    private boolean mSearchEditFocus = false;
    private boolean mShowSearch = false;

    /**
     * Must run after the view fields are bound, because it dereferences them. Missing argument
     * keys leave the defaults: search hidden, no edit focus, community 0.
     */
    void onInit() {
        // init args
        if (getArguments() != null) {
            if (getArguments().containsKey("k_show_search_view")) {
                mShowSearch = getArguments().getBoolean("k_show_search_view",
                        false);
            }
            if (getArguments().containsKey("k_search_edit_focus")) {
                mSearchEditFocus = getArguments().getBoolean(
                        "k_search_edit_focus");
            }
            if (getArguments().containsKey("communityId")) {
                communityId = getArguments().getLong("communityId");
            }
        }

        mAdapter = new CommunityMyLegalQuestionAdapter(getActivity(), mDataSet);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adds bottom spacing under every item and no other offset.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
            }
        });
        mAdapter.setOnItemClickListener(
                new CommunityMyLegalQuestionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The adapter was built on mDataSet itself, so the clicked position maps
                        // straight into it.
                        showDetails(mDataSet.get(position));
                    }
                });
        mRecyclerView.setAdapter(mAdapter);
        // Both search branches call initSearchEdit; they differ only in which view is shown. With
        // focus requested, the edit box shows; otherwise the tappable bar shows, and tapping it
        // opens the separate search screen through onClickView.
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

        // The pull handler is installed before the first fetch, so its loadComplete can close the
        // frame.
        initRefresh();
        showLoading("");
        // The first load is a refresh; loadComplete closes the loading indicator on both success
        // and failure.
        fetch(true);
    }

    private void showDetails(PolicyAdviceBean bean) {
        // Request code 1007 is the one onActivityResult checks for.
        CommunityLegalQuestionDetailsActivity_.intent(getActivity())
                .id(bean.getId())
                .noAssign(true)
                .startForResult(1007);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        // The handler covers both pull-down refresh and pull-up load-more. Both checks pass
        // mRecyclerView instead of the content view, so the list's own scroll position decides
        // whether a pull may start.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, the indicator is still closed so the footer does not stay
                // open.
                if (mHasMore) {
                    fetch(false);
                } else
                    loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // Refresh starts on release rather than as soon as the threshold is crossed, and the
        // header stays visible while the request runs.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed. A keyword that is empty or
                // only whitespace, for example "   ", which trims to "", shows a toast and sends
                // nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    if (TextUtils.isEmpty(mKeyword)
                            || TextUtils.isEmpty(mKeyword.trim())) {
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
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text.
                if (s == null || s.length() < 1) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }
                // Every text change, including deleting all the text, refreshes with the current
                // text. An empty box therefore reloads the list with an empty keyword.
                mKeyword = mEtSearch.getText().toString();
                fetch(true);
            }
        });
    }

    /**
     * mPtrFrame is null once onDestroyView has run, and a response can still arrive after that,
     * hence the check.
     */
    private void loadComplete() {
        closeLoading();
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A refresh sends offset 0; a load-more sends mOffset. Example: the first page reports offset
     * 20, so a pull-up sends 20, while a pull-down sends 0 again.
     */
    private void fetch(final boolean refresh) {
        if (mSearchParam == null) {
            mSearchParam = new SearchInfoParam(myPrefs.sessionId().get(),
                    mKeyword, 0);
        }
        mSearchParam.communityId = communityId;
        mSearchParam.setKeyword(mKeyword);
        mSearchParam.ts = ts;
        mSearchParam.setOffset(refresh ? 0 : mOffset);
        final Call<PolicyAdviceListResult> call = userBiz
                .community_legal_my_consultation(mSearchParam);
        mLastCall = call;
        // The callback captures this call so onSuccessRequest can compare it with mLastCall by
        // identity.
        call.enqueue(new MyCallback<PolicyAdviceListResult>(CommunityMyLegalQuestionFragment.this, call) {
            @Override
            public void onSuccessRequest(PolicyAdviceListResult result) {
                // Only the most recent request may change the list.
                if (call != mLastCall)
                    return;
                // The list and paging are reset only when the response arrives, so the old rows
                // stay on screen until then.
                if (refresh) {
                    mDataSet.clear();
                    mOffset = 0;
                    mHasMore = true;
                }
                PolicyAdviceListData data = result.getData();
                if (data != null) {
                    List<PolicyAdviceBean> list = data
                            .getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                    // The server's offset becomes the start of the next page; an offset of 0 means
                    // there are no further pages.
                    mOffset = data.getOffset();
                    if (data.getOffset() == 0) {
                        mHasMore = false;
                    }
                    ts = data.ts;
                }
                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<PolicyAdviceListResult> call, Throwable t) {
                // A failure leaves the list, mOffset and mHasMore unchanged and only closes the
                // indicators.
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

        });
    }

    /**
     * The empty view shows whenever mDataSet is empty, including after a refresh whose response
     * carried no list.
     */
    private void updateData() {
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void onClickView(View view) {
        int id = view.getId();
        // These three ids are the views whose clicks the subclass routes here.
        if (id == R.id.search_text) {
            showSearch();
        } else if (id == R.id.iv_clear_search) {
            clearSearch(mEtSearch);
            // The keyword is read back from the box after clearSearch, so it matches whatever text
            // the box now holds.
            mKeyword = mEtSearch.getText().toString();
        } else if (id == R.id.tv_cancel) {
            back();
        }
    }

    private void showSearch() {
        PolicyAdviceSearchActivity_.intent(this).start();
    }

    public void back() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the result Intent is null, adviceBean stays null and the loop replaces nothing.
        // Otherwise every row whose id matches the returned bean is replaced by that bean.
        if (requestCode == 1007) {
            long id = 0;
            PolicyAdviceBean adviceBean = null;
            if (data != null) {
                adviceBean = (PolicyAdviceBean) data.getSerializableExtra("object_change");
                id = adviceBean.getId();
            }
            if (mDataSet != null) {
                for (int i = 0; i < mDataSet.size(); i++) {
                    if (mDataSet.get(i).getId() == id && adviceBean != null) {
                        mDataSet.set(i, adviceBean);     //更新对象
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }

    /**
     * Public entry point that reloads from offset 0 with the current keyword.
     */
    public void reFresh() {
        fetch(true);
    }

    public interface Callback<T> {
        void onRefresh(T twiceClick);
    }

    /**
     * Runs whenever a post tagged "update_policy_reply" reaches this fragment and reloads the list
     * from offset 0.
     */
    @Subscriber(tag = "update_policy_reply")
    private void update_policy_reply(String event) {
        fetch(true);
    }
}

/*
 * Shows a paged, pull-to-refresh list of QaBean entries loaded through userBiz.qa_list, with an
 * optional keyword search. onInit reads flags and ids from the arguments, sets up the list, the
 * search box and the pull handler, then starts the first fetch. Pull-down, a search, the event-bus
 * tag and reFresh all restart from offset 0 through fetch(true), while pull-up continues from the
 * offset the last reply returned. mDataSet is shared by the adapter, the detail-result handler and
 * getNewReplyCount. Each change to mDataSet is followed by an adapter notify, and onInit needs the
 * view fields assigned before it runs.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaListData;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.community.adapter.CommunityReportAdapter;
import com.renrevia.app.folk.common.net.MyCallback;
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

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class CommunityReportFragment extends BaseFragment {

    private static final String TAG = CommunityReportFragment.class.getSimpleName();

    /**
     * Set to false when a reply carries offset 0; after that, pull-up closes the footer without a
     * request, and only a refresh sets it back to true.
     */
    private boolean mHasMore = true;
    /**
     * The adapter is built over this same list instance, so it is changed in place (clear, addAll,
     * set) and never replaced.
     */
    private List<QaBean> mDataSet = new ArrayList<>();
    private CommunityReportAdapter mAdapter;

    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrame;
    View mEmptyView;

    /**
     * Text from the search box; it reaches the request only on a refresh.
     */
    private String mKeyword = "";

    private QaListRequestBean mSearchParam;

    private boolean mShowSearch = false;
    private boolean mSearchEditFocus = false;
    /**
     * Both stay 0 when the matching argument key is absent.
     */
    long communityId;
    long category;
    View mSearchView;
    View mSearchEdit;
    EditText mEtSearch;
    ImageView mIvClearSearch;

    /**
     * Dereferences mRecyclerView, mSearchView, mSearchEdit and the other view fields without null
     * checks, so they must be bound first. Each argument is read only when its key exists, so
     * missing keys keep the field defaults.
     */
    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("k_show_search_view")) {
                mShowSearch = getArguments().getBoolean("k_show_search_view", false);
            }
            if (getArguments().containsKey("k_search_edit_focus")) {
                mSearchEditFocus = getArguments().getBoolean("k_search_edit_focus");
            }
            if (getArguments().containsKey("communityId")) {
                communityId = getArguments().getLong("communityId");
            }
            if (getArguments().containsKey("category")) {
                category = getArguments().getLong("category");
            }
        }
        mAdapter = new CommunityReportAdapter(mDataSet);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets the same bottom gap and no top or side gap.
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mDataSet directly, which holds because the adapter wraps
                // that list.
                showDetails(mDataSet.get(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Both search modes wire the edit box; they differ only in which view is shown: the inline
        // box when the focus flag is set, otherwise the bar that opens the search screen.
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

        // The indicator is closed in loadComplete by whichever request is still current when its
        // reply or failure arrives.
        showLoading("");
        fetch(true);
    }

    private void showDetails(QaBean bean) {
        // The 1007 request code is what onActivityResult matches to merge the changed item back
        // into the list.
        PolicyAdviceDetailsActivity_.intent(getActivity())
                .entityCategory(39)
                .id(bean.getId())
                .startForResult(1007);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both pull checks test mRecyclerView rather than the content view passed in, so
                // the list's own scroll position decides whether a pull may start.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Once a reply has ended the list, the footer is closed at once instead of sending
                // a request.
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
                // Only the search action is consumed; returning false leaves other actions to
                // default handling. A blank or whitespace-only keyword shows a toast and sends
                // nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    if (TextUtils.isEmpty(mKeyword) || TextUtils.isEmpty(mKeyword.trim()))
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    else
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
                // The clear icon is shown only while the box holds text.
                if (s == null || s.length() < 1) mIvClearSearch.setVisibility(View.GONE);
                else mIvClearSearch.setVisibility(View.VISIBLE);
                // Every text change, including clearing to empty, starts a refresh with the new
                // keyword; typing "ab" sends two requests, and the sequence check drops the first
                // reply if the second was already issued.
                mKeyword = mEtSearch.getText().toString();
                fetch(true);
            }
        });
    }

    private void loadComplete() {
        closeLoading();
        // mPtrFrame is set to null once the view is destroyed, and a reply can still arrive after
        // that.
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
    }

    /**
     * Incremented for each request and captured by its callback, so only the newest request's
     * reply or failure is applied; if refresh 3 is followed by search 4, reply 3 sees 3 != 4 and
     * is ignored.
     */
    private int mRequestSeq;

    private void fetch(final boolean refresh) {
        // The request is built once, on the first fetch. The category, community id and user id
        // are copied at that moment, and later fetches reuse the same object and change only its
        // offset and, on a refresh, its keyword.
        if (mSearchParam == null) {
            mSearchParam = new QaListRequestBean(myPrefs.sessionId().get(), 0);
            mSearchParam.category = category;
            mSearchParam.communityId = communityId;
            QaListRequestBean.Filter filter = mSearchParam.new Filter();
            filter.userId = myPrefs.id().get();
            mSearchParam.filter = filter;
            mSearchParam.keyword = "";
        }
        // A refresh resets the offset, applies the current keyword and re-enables paging before
        // the request goes out.
        if (refresh) {
            mSearchParam.setOffset(0);
            mSearchParam.keyword = mKeyword;
            mHasMore = true;
        }

        Call call = userBiz.qa_list(mSearchParam);
        final int seq = ++mRequestSeq;
        call.enqueue(new MyCallback<QaListResult>(this, call) {
            @Override
            public void onSuccessRequest(QaListResult result) {
                if (seq != mRequestSeq) {
                    return;
                }
                // The list is cleared only when the reply arrives, so old items stay visible
                // during a refresh.
                if (refresh) mDataSet.clear();
                QaListData data = result.getData();
                if (data != null) {
                    if (data.list != null)
                        mDataSet.addAll(data.list);
                    // A returned offset of 0 means no more pages; any other value becomes the
                    // start of the next pull-up. When data is null, mHasMore and the offset are
                    // left unchanged.
                    if (data.offset == 0) mHasMore = false;
                    else mSearchParam.setOffset(data.offset);
                }
                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaListResult> call, Throwable t) {
                if (seq != mRequestSeq) {
                    return;
                }
                // A failure only closes the indicators; the list, offset and mHasMore are
                // untouched, so the next pull-up asks for the same offset again.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void updateData() {
        mAdapter.notifyDataSetChanged();
        if (mEmptyView != null)
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        // The callback receives the summed reply count after each successful load.
        if (mCallback != null) mCallback.onRefresh(getNewReplyCount());
    }

    /**
     * Sums newReplyCount over the loaded items only; items with 2, 0 and 3 give 5.
     */
    public int getNewReplyCount() {
        if (mDataSet.isEmpty()) return 0;
        int result = 0;
        for (int i = 0; i < mDataSet.size(); i++) {
            result += mDataSet.get(i).newReplyCount;
        }
        return result;
    }

    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.search_text) {
            showSearch();
        } else if (id == R.id.iv_clear_search) {
            //清除搜索条件并刷新数据
            clearSearch(mEtSearch);
            // The keyword is read back from the box so mKeyword matches what the box now shows.
            mKeyword = mEtSearch.getText().toString();
        } else if (id == R.id.tv_cancel) {
            back();
        }
    }

    private void showSearch() {
        PolicyAdviceSearchActivity_.intent(this)
                .start();
    }

    /**
     * Raw type; updateData passes it the int from getNewReplyCount.
     */
    private Callback mCallback;

    public interface Callback<T> {
        void onRefresh(T data);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void back() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the extra "object_change" is present, every entry with its id is replaced in place.
        // With no data or no extra, result stays null and nothing changes.
        if (requestCode == 1007) {
            long itemId = 0;
            QaBean result = null;
            if (data != null) {
                result = (QaBean) data.getSerializableExtra("object_change");
                if (result != null) {
                    itemId = result.getId();
                }
            }
            if (mDataSet != null) {
                for (int i = 0; i < mDataSet.size(); i++) {
                    if (mDataSet.get(i).getId() == itemId) {
                        if (result != null) {
                            mDataSet.set(i, result);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    public void reFresh() {
        fetch(true);
    }

    /**
     * The posted string is ignored; each event runs a full refresh from offset 0.
     */
    @Subscriber(tag = "update_community_report")
    private void refresh(String name) {
        reFresh();
    }
}

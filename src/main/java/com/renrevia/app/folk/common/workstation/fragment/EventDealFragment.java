/*
 * Shows a paged, pull-to-refresh list of assignment records, either those given to the current
 * user or those the user assigned out, chosen by the "type" argument. Every load goes through
 * fetch, which copies the current type, category and keyword into one reused request object, sends
 * it, and then replaces or extends mDataSet. A sequence number makes sure only the newest response
 * is applied. The offset the server returns drives paging, and an offset of 0 ends it. Tapping a
 * row opens a detail screen chosen by the record's entity category and reports unread records as
 * read.
 */
package com.renrevia.app.folk.common.workstation.fragment;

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
import com.renrevia.app.folk.common.civil.activity.CivilPolicyLiushouInfoActivity_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.sari.activity.SariHandsUpDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.ConflictDetailsActivity4dot0_;
import com.renrevia.app.folk.common.ui.activity.CustomEventDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.adapter.EventDealAdapter;
import com.renrevia.app.folk.common.workstation.bean.AssignRecordBean;
import com.renrevia.app.folk.common.workstation.bean.AssignRecordData;
import com.renrevia.app.folk.common.workstation.bean.AssignRecordRequestBean;
import com.renrevia.app.folk.common.workstation.bean.AssignRecordResult;
import com.renrevia.app.folk.common.workstation.bean.SaveReadRequestBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class EventDealFragment extends BaseFragment {

    /**
     * Default category filter; fetch sends it as entityCategory until reFresh passes another
     * value.
     */
    public static final int CATEGORY_TYPE_ALL = 0;

    public static final int TYPE_TO_ME = 0; // 给我的
    public static final int TYPE_TO_OTHER = 1; // 我分配出去的
    private static final String TAG = EventDealFragment.class.getSimpleName();

    @ViewById
    RecyclerView mRecyclerView;


    @ViewById
    PtrClassicFrameLayout mPtrFrame;

    @ViewById
    View mEmptyView;

    @ViewById
    View mSearchEdit;
    @ViewById
    EditText mEtSearch;
    @ViewById
    ImageView mIvClearSearch;

    @ViewById
    View mSearchView;

    private EventDealAdapter mAdapter;

    /**
     * Overwritten in onInit from the "type" argument when present; fetch sends it as recordType.
     */
    public int mType = TYPE_TO_ME;//0给我分管的，1是我分配给别人的
    /**
     * Read by every fetch, so a change here affects the next request, not the one in flight.
     */
    public int mCategoryType = CATEGORY_TYPE_ALL;

    /**
     * Becomes false when a page comes back with offset 0; after that a pull-up only closes the
     * footer.
     */
    private boolean mHasMore = true;
    /**
     * Handed to the adapter in onInit, and taps read rows from it by position, so rows must be
     * changed only in this list and followed by updateData.
     */
    private List<AssignRecordBean> mDataSet = new ArrayList<>();

    /**
     * Created by the first fetch and then reused, so its offset carries the next page position
     * from one call to the next.
     */
    private AssignRecordRequestBean mSearchParam;

    public interface Callback<T> {
        void onRefresh(T hasData);
    }

    private Callback mCallback;

    /**
     * Copied into the request by fetch; the search box, the IME search action and the clear button
     * update it before they refetch.
     */
    private String mKeyword = "";

    /**
     * With mShowSearch true, this picks the editable search box (true) or the static search view
     * (false) in onInit.
     */
    private boolean mSearchEditFocus = true;

    private boolean mShowSearch = true;

    /**
     * Needs the injected views bound, since it dereferences them directly; it ends by loading the
     * first page.
     */
    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("type")) {
                mType = getArguments().getInt("type");
            }
        }

        mAdapter = new EventDealAdapter(mDataSet);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adds the same bottom gap under every row, including the last.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, EventDealFragment.this.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
            }
        });

        // Reads the item from mDataSet by position, which relies on the list and the adapter
        // staying in step.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AssignRecordBean item = mDataSet.get(position);
                showDetails(item);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Only the editable box gets listeners; the other branches just set visibility.
        if (mShowSearch) {
            if (mSearchEditFocus) {
                mSearchEdit.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
                initSearchEdit();
            } else {
                mSearchView.setVisibility(View.VISIBLE);
                mSearchEdit.setVisibility(View.GONE);
            }
        } else {
            mSearchView.setVisibility(View.GONE);
            mSearchEdit.setVisibility(View.GONE);
        }

        // Refresh handlers are installed before the first fetch, so the callback's loadComplete
        // has a configured frame to close.
        initRefresh();

        fetch(true);

    }

    /**
     * Picks the detail screen from entityCategory and then marks the record read if needed; the
     * navigation happens even when marking fails.
     */
    private void showDetails(AssignRecordBean item) {
        if (item.entityCategory == 10) {
            PolicyAdviceDetailsActivity_.intent(this).id(item.entityId).start();
        } else if (item.entityCategory == 9) {
            GroupQuestionDetailsActivity_.intent(this).questionId(item.entityId).start();
        } else if (item.entityCategory == 11) {
            // True when the record's userId equals the logged-in user's id, so the conflict page
            // opens in party mode; isCharge is always passed as true.
            boolean isParty = false;
            if (item.userId == myPrefs.id().get()) {
                isParty = true;
            }
            ConflictDetailsActivity4dot0_.intent(this).id(item.entityId).isParty(isParty).isCharge(true).start();
        } else if (item.entityCategory == 23) {
            SariHandsUpDetailsActivity_.intent(this).id(item.entityId).start();
        } else if (item.entityCategory == 32) {
            CivilPolicyLiushouInfoActivity_.intent(this).id(item.entityId).start();
        } else if (item.entityCategory == 39) {
            // Category 39 opens the same page as 10 but also passes its category, so that page can
            // tell the two apart.
            PolicyAdviceDetailsActivity_.intent(this).id(item.entityId).entityCategory(39).start();
        } else if (item.entityCategory == 16
                || item.entityCategory == 33
                || item.entityCategory == 36) {
            CustomEventDetailsActivity_.intent(this).id(item.entityId).start();
        } else {
            CustomEventDetailsActivity_.intent(this).id(item.entityId).start();
        }
        // Only unread records (isRead 0) trigger a request, so opening a read record again sends
        // nothing.
        if (item.isRead == 0) {
            saveRead(item);
        }
    }

    /**
     * Wires pull-down to a first-page reload and pull-up to the next page, both through fetch.
     */
    private void initRefresh() {
        /**
         * 使用自定义刷新控件
         */
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            // Passes mRecyclerView instead of the given content view, so the list's own scroll
            // position decides whether load-more may start.
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, no request is made, so loadComplete must close the footer
                // here or it would stay open.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        // Pull resistance 1.7, refresh at 1.2 times the header height, and with pull-to-refresh
        // off the refresh starts on release rather than on reaching that height.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Two routes start a search: the keyboard's search action, which rejects blank input, and
     * every text change, which fetches at once.
     */
    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    // Whitespace-only input such as "   " fails the trimmed check and shows a
                    // toast instead of sending a request.
                    if (!TextUtils.isEmpty(mKeyword) && !TextUtils.isEmpty(mKeyword.trim())) {
                        fetch(true);
                    } else {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    }
                    // Returning true consumes the search action, even when a toast was shown.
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
                // The clear icon is shown only while the box holds at least one character.
                if (s != null && s.length() >= 1) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    mIvClearSearch.setVisibility(View.GONE);
                }
                // Fires on every edit, including one that empties the box; typing "ab" sends two
                // refreshes, and the sequence check drops the first response if it arrives late.
                mKeyword = mEtSearch.getText().toString();
                fetch(true);
            }
        });
    }

    /**
     * Null check lets callbacks that arrive after the views are gone finish without touching the
     * frame.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reports one record as read; on success it updates the item in place instead of reloading the
     * page.
     */
    private void saveRead(AssignRecordBean item) {
        SaveReadRequestBean param = new SaveReadRequestBean(myPrefs.sessionId().get());
        param.recordId = item.id;
        Call<EmptyResult> call = userBiz.saveRead(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Flipping the flag locally and redrawing shows the row as read, and keeps
                // showDetails from sending this request again for that item.
                item.isRead = 1;
                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Incremented by each fetch; a response is applied only if the number it captured still equals
     * this value.
     */
    private int mRequestSeq;

    //从这里请求给我处理的数据或者请求我分出去的数据
    private void fetch(final boolean refresh) {
        // Builds the request lazily with offset 0; refresh restarts paging, and otherwise the
        // offset stored by the previous response picks the next page.
        if (mSearchParam == null) {
            mSearchParam = new AssignRecordRequestBean(myPrefs.sessionId().get(), 0);
        }
        // Resetting mHasMore here lets load-more work again after a new search or category, even
        // if the previous results had run out.
        if (refresh) {
            mSearchParam.setOffset(0);
            mHasMore = true;
        }
        // Filters are copied on every call, so the latest type, category and keyword always go out
        // with the request.
        mSearchParam.entityCategory = mCategoryType;
        mSearchParam.recordType = mType;
        mSearchParam.keyword = mKeyword;
        Call<AssignRecordResult> call = userBiz.assignRecord(mSearchParam);
        // Example: a refresh takes seq 1 and a search typed right after takes seq 2; if seq 1
        // answers last, it is ignored and cannot overwrite the search results.
        final int seq = ++mRequestSeq;
        call.enqueue(new MyCallback<AssignRecordResult>(this, call) {

            @Override
            public void onSuccessRequest(AssignRecordResult result) {
                if (seq != mRequestSeq) {
                    return;
                }

                // The list is cleared only when the response arrives, so old rows stay visible
                // while a refresh is in flight.
                if (refresh) {
                    mDataSet.clear();
                }
                AssignRecordData data = result.getData();
                if (data != null) {
                    if (data.list != null) {
                        mDataSet.addAll(data.list);
                    }
                    // The server's offset is the next page's start: offset 20 makes the next
                    // pull-up send 20, while 0 stops paging. A null data block leaves mHasMore and
                    // the offset unchanged.
                    if (data.offset == 0) {
                        mHasMore = false;
                    } else {
                        mSearchParam.setOffset(data.offset);
                    }
                }

                updateData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<AssignRecordResult> call, Throwable t) {
                // A stale failure is ignored as well; the newer request's callback will close the
                // frame.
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
     * Has to run after each change to mDataSet, because it both redraws the rows and toggles the
     * empty view from the list's current size.
     */
    private void updateData() {
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Search text opens the search, the clear button resets the keyword from the box and reloads
     * page one, and cancel closes the host activity.
     */
    @Click({R.id.search_text, R.id.iv_clear_search, R.id.tv_cancel})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.search_text) {
            showSearch();
        } else if (id == R.id.iv_clear_search) {
            clearSearch(mEtSearch);
            // The keyword is reread from the box after clearSearch, so fetch sends whatever the
            // box now holds.
            mKeyword = mEtSearch.getText().toString();
            fetch(true);
        } else if (id == R.id.tv_cancel) {
            back();
        }
    }

    private void showSearch() {
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Null check covers clicks that arrive after the fragment is detached.
     */
    public void back() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Lets the host switch the category filter; the list restarts from the first page with it.
     */
    public void reFresh(int categoryType) {
        this.mCategoryType = categoryType;
        fetch(true);
    }

    //发送成功后刷新
    @Subscriber(tag = "refresh_event_deal")
    private void refresh_event_deal(String event) {
        // Runs when an event with exactly this tag is posted; it reloads from the first page with
        // the current filters.
        fetch(true);
    }

    //撤消成功刷新列表
    @Subscriber(tag = "recall_resign_refresh")
    private void recall_resign_refresh(String event) {
        // Same first-page reload as refresh_event_deal, triggered by its own tag.
        fetch(true);
    }

}

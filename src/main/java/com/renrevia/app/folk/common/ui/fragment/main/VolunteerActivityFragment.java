/*
 * Shows a paged, pull-to-refresh list of volunteer activities fetched through
 * userBiz.activityMyActivityList, filtered by list type and, optionally, by community id and
 * category. onInit runs only once the views are bound: it reads the arguments, wires the adapter
 * and search bar, sets up the pull frame, and loads the first page unless the search box is meant
 * to take focus. Every fetch reuses one ActivityListParam, so offset and keyword carry over from a
 * refresh to the load-mores after it, and each response replaces or extends mDataSet. Tapping an
 * item opens a web view with request code 1107, and onActivityResult uses the returned extras to
 * drop a deleted or cancelled item.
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
import com.renrevia.app.folk.common.adapter.VolunteerActivityListAdapter;
import com.renrevia.app.folk.common.bean.capable.VolunteerListBean;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.community.activity.CommunityVolunteerActivityWebviewActivity_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.event.ActivityListParam;
import com.renrevia.app.folk.common.net.result.superior.VolunteerListResult;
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

public class VolunteerActivityFragment extends BaseFragment {
    private static final String TAG = VolunteerActivityFragment.class.getSimpleName();

    /**
     * Bound by the subclass before onInit runs and set back to null when the view is destroyed, so
     * code that can run later checks mPtrFrame and mEmptyView for null.
     */
    RecyclerView mRecyclerView;
    PtrClassicFrameLayout mPtrFrame;
    View mEmptyView;

    View mSearchView;
    View mSearchEdit;
    EditText mEtSearch;
    ImageView mIvClearSearch;

    private VolunteerActivityListAdapter mAdapter;
    /**
     * Stays TYPE_JOINED when the "type" argument is absent; it is sent as the request type and
     * decides which result extra onActivityResult acts on.
     */
    private int mType = TYPE_JOINED;
    /**
     * Reset to true on every refresh and cleared when a response reports offset 0; while it is
     * false, load-more only closes the footer.
     */
    private boolean mHasMore = true;
    /**
     * Handed to the adapter when the adapter is built; it is cleared on refresh, appended on
     * load-more and trimmed on activity result, and each change is followed by
     * notifyDataSetChanged and refresh.
     */
    private List<VolunteerListBean.ListBean> mDataSet = new ArrayList<>();

    /**
     * These values go into the request as its type, and TYPE_POSE also turns on the adapter's
     * status display.
     */
    public static final int TYPE_ALL = 0;//所有
    public static final int TYPE_POSE = 1;//发起的
    public static final int TYPE_JOINED = 2;//参与的

    /**
     * When true the edit box is shown in place of the search link, and the first load waits until
     * the user submits a keyword.
     */
    private boolean mSearchEditFocus = false;
    private boolean mShowSearch = false;
    /**
     * Copied into the request only on refresh, so load-mores keep the keyword of the refresh that
     * started the paging.
     */
    private String mKeyword;
    /**
     * Copied into the request only when positive; zero leaves the request field as it was.
     */
    long communityId;
    long category;

    /**
     * Each argument is optional, and a missing key keeps the field's default, e.g. no "type" key
     * keeps TYPE_JOINED.
     */
    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("type")) {
                mType = getArguments().getInt("type");
            }
            if (getArguments().containsKey("communityId")) {
                communityId = getArguments().getLong("communityId");
            }
            if (getArguments().containsKey("category")) {
                category = getArguments().getLong("category");
            }
            if (getArguments().containsKey("k_show_search_view")) {
                mShowSearch = getArguments().getBoolean("k_show_search_view", false);
            }
            if (getArguments().containsKey("k_search_edit_focus")) {
                mSearchEditFocus = getArguments().getBoolean("k_search_edit_focus");
            }
        }
        mAdapter = new VolunteerActivityListAdapter(getActivity(), mDataSet);
        if (mType == TYPE_POSE) {
            mAdapter.showStatus = true;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Adds a bottom gap below every row, using the item margin dimension.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
            }
        });
        // Only the single-position click acts: it opens the web view with the row's id and url,
        // and the result comes back to onActivityResult under code 1107.
        mAdapter.setOnActionListener(new VolunteerActivityListAdapter.OnActionListener() {
            @Override
            public void onClick(int position) {
                int id = mDataSet.get(position).getId();
                String url = mDataSet.get(position).getUrl();
                CommunityVolunteerActivityWebviewActivity_.intent(VolunteerActivityFragment.this)
                        .id(id)
                        .url(url)
                        .startForResult(1107);
            }

            @Override
            public void onClick(int position, int subPosition) {

            }

            @Override
            public void onExpandableClick(int position) {

            }
        });

        mRecyclerView.setAdapter(mAdapter);

        // Both branches call initSearchEdit, so a keyboard search works whether the box or the
        // link is shown first.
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
        // With focus requested no request is sent here; the first load comes from a keyboard
        // search.
        if (!mSearchEditFocus) {
            fetch(true);
        }
    }

    private void showDetails(PolicyAdviceBean item) {
        PolicyAdviceDetailsActivity_.intent(VolunteerActivityFragment.this)
                .id(item.getId())
                .startForResult(1100);
    }

    /**
     * Both checks test mRecyclerView instead of the content view passed in, so pull and load-more
     * depend on the list's own scroll position.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages, loadComplete is still needed, or the load-more footer
                // would stay open.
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
        // Refresh starts on release rather than while pulling, and the header stays visible until
        // loadComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {//搜索按键响应
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    if (!TextUtils.isEmpty(mKeyword) && !TextUtils.isEmpty(mKeyword.trim())) {
                        fetch(true);
                    } else {
                        MyToastUtils.showToast(R.string.please_enter_keyword);
                    }
                    // Returning true consumes the search action; other actions fall through to
                    // default handling.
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
            public void afterTextChanged(Editable editable) {
                // The clear icon shows whenever at least one character is present, and hides once
                // the field is empty.
                if (editable != null && editable.length() >= 1) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    mIvClearSearch.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Closes the refresh or load-more animation and the loading indicator; it runs on success, on
     * failure and when there are no more pages.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Created once with the session id on the first fetch and then reused, so offset, keyword,
     * community id and category persist between calls.
     */
    private ActivityListParam parm;

    /**
     * Page size is 10. A refresh restarts at offset 0 with the keyword last searched. Load-more
     * reuses the offset that the previous response stored in parm. Example: the first page returns
     * offset 10, so the next load-more sends offset 10.
     */
    private void fetch(final boolean refresh) {
        showLoading("");
        if (parm == null) {
            parm = new ActivityListParam(myPrefs.sessionId().get());
        }
        parm.setSize(10);
        parm.setType(mType);
        // A refresh resets paging state; a load-more sends the offset left by the last response
        // unchanged.
        if (refresh) {
            parm.setOffset(0);
            parm.setKeyword(mKeyword);
            mHasMore = true;
        }
        if (communityId > 0) {
            parm.communityId = communityId;
        }
        if (category > 0) {
            parm.categoryType = category;
        }
        Call<VolunteerListResult> call;

        call = userBiz.activityMyActivityList(parm);

        call.enqueue(new MyCallback<VolunteerListResult>(VolunteerActivityFragment.this, call) {
            @Override
            public void onSuccessRequest(VolunteerListResult result) {
                loadComplete();
                // Clearing happens only on refresh, so a load-more appends the new page after the
                // rows already shown.
                if (refresh) {
                    mDataSet.clear();
                }
                VolunteerListBean bean = result.getData();
                // A response with no data leaves both mHasMore and the stored offset as they were.
                if (bean != null) {
                    List<VolunteerListBean.ListBean> list = bean.getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                    // An offset of 0 ends paging; any other value becomes the start of the next
                    // load-more.
                    if (bean.getOffset() == 0) {
                        mHasMore = false;
                    } else {
                        parm.setOffset(bean.getOffset());
                    }
                }
                updateData();
            }

            @Override
            public void onFailureRequest(Call<VolunteerListResult> call, Throwable e) {
                // A failed request keeps the current rows and only closes the pull animation.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Shows the empty view when the list is empty, e.g. after a refresh that returns no rows.
     */
    private void updateData() {
        mAdapter.notifyDataSetChanged();
        mAdapter.refresh(mDataSet);
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (mType == TYPE_POSE) {
            if (mCallback != null) {
            }
        }
    }

    /**
     * Reached through the click listeners the subclass attaches. Clearing the search reads the
     * field back into mKeyword, so the next refresh sends whatever text remains.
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

    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback<T> {
        public void onRefresh(T bean);
    }

    /**
     * Finishes the host activity only while the fragment is attached.
     */
    public void back() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Only code 1107 is handled: TYPE_POSE lists react to "object_deleted" and TYPE_JOINED lists
     * to "k_object_cancel", and the item is matched by "id", which defaults to 0. Example:
     * object_deleted true with id 42 removes the row whose id is 42. TYPE_ALL lists ignore the
     * result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1107) {
            if (data != null && mType == TYPE_POSE) {
                boolean isObjectDeleted = data.getBooleanExtra("object_deleted", false);
                long id = data.getLongExtra("id", 0);
                if (isObjectDeleted) {//删除了已发起的活动
                    if (mDataSet != null) {
                        for (int i = 0; i < mDataSet.size(); i++) {
                            if (mDataSet.get(i).getId() == id) {
                                mDataSet.remove(i);
                                mAdapter.notifyDataSetChanged();
                                mAdapter.refresh(mDataSet);
                            }
                        }
                    }
                }
            }
            if (data != null && mType == TYPE_JOINED) {
                boolean isObjectCancel = data.getBooleanExtra("k_object_cancel", false);
                long id = data.getLongExtra("id", 0);
                if (isObjectCancel) {//取消了参与的活动
                    if (mDataSet != null) {
                        for (int i = 0; i < mDataSet.size(); i++) {
                            if (mDataSet.get(i).getId() == id) {
                                mDataSet.remove(i);
                                mAdapter.notifyDataSetChanged();
                                mAdapter.refresh(mDataSet);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Public entry point for a reload that starts again at offset 0 with the current keyword.
     */
    public void reFresh() {
        fetch(true);
    }

}

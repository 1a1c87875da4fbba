/*
 * Shows a paged list of records for one conflict id in a RecyclerView, requesting pages of 10
 * through userBiz.conflictRecord. onInit reads the fragment arguments (list type, conflict id,
 * search flags), wires the adapter and search bar, then starts the first load unless the search
 * editor is to be shown focused. fetch shares mCurrentOffset, mHasMore, mDataSet and the reused
 * request parameter with the sticky EventBus subscriber, which can set the offset and load from
 * outside. Each successful page is appended and its next offset is reported to an optional
 * OnFramentOffsetBackListener under index 1. Results from a details screen can remove listed items
 * by id.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.ConflictRecordListAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictRecordBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefreshRecordFragment;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.common.OnFramentOffsetBackListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.conflict.ConflictAssistantListParam;
import com.renrevia.app.folk.common.net.result.conflict.ConflictRecordResult;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceSearchActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.ui.view.ViewPagerForScrollView02;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ConflictDetailRecordFragment extends BaseFragment {

    /**
     * Created lazily by fetch on its first call and reused by every later request.
     */
    private ConflictAssistantListParam parm;

    private static final String TAG = ConflictDetailRecordFragment.class.getSimpleName();

    public static final int TYPE_ALL = 0;
    public static final int TYPE_POSE = 1;
    public static final int TYPE_JOINED = 2;

    /**
     * Stays TYPE_JOINED unless the "type" argument overrides it; only updateData and
     * onActivityResult read it.
     */
    private int mType = TYPE_JOINED;

    /**
     * Becomes false once the server answers with offset 0, and is set back to true on refresh.
     */
    private boolean mHasMore = true;
    /**
     * Offset to send with the next request, taken from the server's reply. For example, a request
     * at 0 answered with offset 10 makes the next page start at 10.
     */
    private int mCurrentOffset;

    /**
     * Backing list handed both to the adapter's constructor and to its refresh, so edits here
     * change what the adapter shows.
     */
    private List<ConflictRecordBean.ListBean> mDataSet = new ArrayList<>();
    private ConflictRecordListAdapter mAdapter;

    RecyclerView mRecyclerView;
    View mEmptyView;

    View mSearchView;
    View mSearchEdit;
    EditText mEtSearch;
    ImageView mIvClearSearch;

    /**
     * When true, the first load is skipped and nothing is listed until a keyword is submitted.
     */
    private boolean mSearchEditFocus = false;
    private boolean mShowSearch = false;
    /**
     * Copied into the request only on a refresh, so paging keeps the keyword the current list was
     * loaded with.
     */
    private String mKeyword;

    private Callback mCallback;

    private OnFramentOffsetBackListener fragmentBackListenner;

    private ViewPagerForScrollView02 viewpager;
    private View view;

    /**
     * Registration comes before super.onCreate. The subscriber is sticky, so a pending DataBeanRefreshRecordFragment
     * can be delivered during register() and call fetch() before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    public void setPager(ViewPagerForScrollView02 viewpager) {
        this.viewpager = viewpager;
    }

    private long conflictId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_policy_advice02, container, false);
        // Registers the inflated page with the pager as position 1; setPager must be called before
        // the view is created, since viewpager is dereferenced here.
        viewpager.setObjectForPosition(view, 1);
        return view;
    }

    /**
     * Needs mRecyclerView, mSearchView, mSearchEdit and mEtSearch to be bound already, because it
     * uses them directly.
     */
    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("type")) {
                mType = getArguments().getInt("type");
            }
            if (getArguments().containsKey("moduleId")) {
                conflictId = getArguments().getLong("moduleId");
            }
            if (getArguments().containsKey("k_show_search_view")) {
                mShowSearch = getArguments().getBoolean("k_show_search_view", false);
            }
            if (getArguments().containsKey("k_search_edit_focus")) {
                mSearchEditFocus = getArguments().getBoolean("k_search_edit_focus");
            }
        }
        //初始化适配器
        mAdapter = new ConflictRecordListAdapter(getActivity(), mDataSet);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Leaves a one-pixel gap under every row.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, 1);
            }
        });
        mAdapter.setOnActionListener(new ConflictRecordListAdapter.OnActionListener() {
            @Override
            public void onDelete(int position, Object item) {
            }

            @Override
            public void onOptionOpen(int position, Object item) {
            }

            @Override
            public void onLike(int position, Object item) {
            }

            @Override
            public void onComment(int position, Object item) {
            }

            @Override
            public void onCollect(int position, Object item) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // In search mode, focus chooses between showing the editor itself and showing the
        // search_text entry that opens the search screen. Either way the editor's listeners are
        // installed.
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

        // With the editor focused, loading waits for the search key instead.
        if (!mSearchEditFocus) {
            fetch(true);
        }
    }

    /**
     * Because the subscription is sticky with priority 90, the last posted event is replayed on
     * registration and on every later post. A refresh flag makes fetch reset the offset to 0, so
     * the event's offset only matters when it does not ask for a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 90)
    public void onRefreshRecordFragment(DataBeanRefreshRecordFragment bean) {
        int offset = bean.getCurrentOffset();
        boolean refresh = bean.isRefresh();

        mCurrentOffset = offset;

        fetch(refresh);
    }

    private void showDetails(PolicyAdviceBean bean) {
        // Opens the details screen for the record id with request code 1100.
        PolicyAdviceDetailsActivity_.intent(ConflictDetailRecordFragment.this).id(bean.getId()).startForResult(1100);
    }

    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // A keyword that is empty or only whitespace shows a toast and does not load.
                    // The action is consumed either way, and other editor actions return false.
                    case EditorInfo.IME_ACTION_SEARCH://搜索键
                        mKeyword = mEtSearch.getText().toString();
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

        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the editor holds text.
                if (s == null || s.length() < 1) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void loadComplete() {
        closeLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initRefresh() {

    }

    private void fetch(final boolean refresh) {
        // The loading indicator is closed by loadComplete on success, on failure and on the
        // no-more-pages early return.
        showLoading("");
        // The parameter object is created once and reused. Its session id is taken on the first
        // call only; offset and conflict id are overwritten on every call, and a refresh takes the
        // keyword last searched.
        if (parm == null) {
            parm = new ConflictAssistantListParam(myPrefs.sessionId().get());
        }
        parm.setSize(10);
        if (refresh) {
            mCurrentOffset = 0;
            mHasMore = true;
            parm.setKeyword(mKeyword);
        }
        // With no pages left, no request is made; the listener still receives the current offset,
        // so it sees the same kind of report as after a load.
        if (!mHasMore) {
            if (fragmentBackListenner != null) {
                fragmentBackListenner.onOffsetBack(1, mCurrentOffset);
            }
            loadComplete();
            return;
        }
        parm.setOffset(mCurrentOffset);
        parm.setConflictId(conflictId);
        Call<ConflictRecordResult> call = userBiz.conflictRecord(parm);
        // Runs with the fragment passed to MyCallback, together with the call.
        call.enqueue(new MyCallback<ConflictRecordResult>(this, call) {
            @Override
            public void onSuccessRequest(ConflictRecordResult data) {
                loadComplete();
                // The old rows are cleared only once a refresh succeeds, so they stay visible
                // while it is in flight and after it fails.
                if (refresh) {
                    mDataSet.clear();
                }
                if (data.getData() != null) {
                    ConflictRecordBean pageBean = data.getData();
                    List<ConflictRecordBean.ListBean> list = pageBean.getList();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            // Every received item is stamped with type 2 before it is appended.
                            list.get(i).setType(2);
                        }
                        mDataSet.addAll(list);
                    }
                    // A reply offset of 0 marks the last page: for example, replies of 10, 20 and
                    // then 0 give three pages, and the next non-refresh fetch returns early.
                    if (pageBean.getOffset() == 0) {
                        mHasMore = false;
                    }
                    mCurrentOffset = pageBean.getOffset();
                    if (fragmentBackListenner != null) {
                        fragmentBackListenner.onOffsetBack(1, mCurrentOffset);
                    }
                }
                // Runs even when the reply has no data, so the empty view still reflects the list.
                updateData();
            }

            @Override
            public void onFailureRequest(Call<ConflictRecordResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Refreshes the adapter from mDataSet and shows the empty view only when the list holds no
     * rows.
     */
    private void updateData() {
        mAdapter.notifyDataSetChanged();
        mAdapter.refresh(mDataSet);
        mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        if (mType == TYPE_POSE) {
            if (mCallback != null) {
            }
        }
    }

    /**
     * Receives clicks on search_text, iv_clear_search and tv_cancel, routed here by the listeners
     * the subclass attaches.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.search_text) {
            showSearch();
        } else if (id == R.id.iv_clear_search) {
            clearSearch(mEtSearch);
            // After clearing, the stored keyword takes whatever text the editor now holds, so the
            // next refresh uses it.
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
        void onRefresh(T type);
    }

    /**
     * Finishing is skipped when the fragment has no host activity.
     */
    public void back() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setOnFragmentBackListenner(OnFramentOffsetBackListener fragmentBackListenner) {
        this.fragmentBackListenner = fragmentBackListenner;
    }

    @Override
    public void onDestroy() {
        // Balances the registration made in onCreate so the bus stops delivering to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1107 is handled. In TYPE_POSE mode the "object_deleted" flag, and in
        // TYPE_JOINED mode the "k_object_cancel" flag, asks for the row with the returned "id" (0
        // when absent) to be removed and the adapter refreshed; any other mode leaves the list
        // unchanged.
        if (requestCode == 1107) {
            if (data != null && mType == TYPE_POSE) {
                boolean isDel = data.getBooleanExtra("object_deleted", false);
                long id = data.getLongExtra("id", 0);
                if (!isDel) {
                    return;
                }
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
            if (data != null && mType == TYPE_JOINED) {
                boolean isDel = data.getBooleanExtra("k_object_cancel", false);
                long id = data.getLongExtra("id", 0);
                if (isDel) {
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
     * Public entry for a full reload from offset 0 with the last searched keyword.
     */
    public void reFresh() {
        fetch(true);
    }
}

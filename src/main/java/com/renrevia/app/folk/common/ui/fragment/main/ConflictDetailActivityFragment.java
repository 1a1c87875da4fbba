/*
 * Shows a list of conflict-assistant items in a RecyclerView and loads them in pages of 10 from
 * userBiz.getConflictAssistantList. Each request carries the session id, the conflict id, the
 * keyword and an offset. onInit reads the arguments, wires the adapter and the search box, and
 * starts the first load unless edit focus was requested. The initial load, a search submit,
 * reFresh() and DataBeanRefreshActivityFragment events all go through fetch. The offset the server
 * returns becomes the next request offset, and a returned offset of 0 ends paging. An optional
 * OnFramentOffsetBackListener receives code 0 with the new offset after a successful page, or code
 * 1 when no request is made because paging has ended.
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
import com.renrevia.app.folk.common.adapter.ConflicAssistantFragmentListAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictAssistantData;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefreshActivityFragment;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.common.OnFramentOffsetBackListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.conflict.ConflictAssistantListParam;
import com.renrevia.app.folk.common.net.result.conflict.ConflictAssistantListResult;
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

public class ConflictDetailActivityFragment extends BaseFragment {
    private static final String TAG = ConflictDetailActivityFragment.class.getSimpleName();
    /**
     * Type constants stored in mType; onActivityResult compares mType against TYPE_POSE and
     * TYPE_JOINED.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_POSE = 1;
    public static final int TYPE_JOINED = 2;

    private boolean isInited = false;

    private int mType = TYPE_POSE;
    RecyclerView mRecyclerView;
    View mEmptyView;

    private ConflicAssistantFragmentListAdapter mAdapter;
    /**
     * Set to false when the server answers with offset 0 and set back to true by every refresh
     * fetch; while false, non-refresh fetches send no request.
     */
    private boolean mHasMore=true;
    private List<ConflictAssistantData.ListBean> mDataSet =new ArrayList<>();
    private Callback mCallback;
    /**
     * Used as the request offset, replaced by the offset in each successful response, and also
     * overwritten by refresh events and setmCurrentOffset.
     */
    private int mCurrentOffset;
    private String mKeyword;
    /**
     * Created once on the first fetch and then reused. The keyword is updated only on refresh, so
     * the following page requests keep the search the list was started with.
     */
    private ConflictAssistantListParam parm;
    View mSearchView;
    View mSearchEdit;
    EditText mEtSearch;
    ImageView mIvClearSearch;
    private boolean mSearchEditFocus=false;
    private boolean mShowSearch=false;
    private long conflictId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate() and unregistered in onDestroy(), so DataBeanRefreshActivityFragment
        // events can drive paging for the whole fragment lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }
    private ViewPagerForScrollView02 viewpager;
    private View view ;
    /**
     * Must be called before onCreateView, which dereferences viewpager and throws a
     * NullPointerException if it is still null.
     */
    public void setPager(ViewPagerForScrollView02 viewpager) {
        this.viewpager=viewpager;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_policy_advice02, container, false);
        // Registers the inflated root with the pager as the view for page position 0.
        viewpager.setObjectForPosition(view, 0);

        return view;
    }
    private OnFramentOffsetBackListener fragmentBackListenner;//处理监听返回逻辑
    /**
     * Expects mRecyclerView, mSearchView, mSearchEdit, mEtSearch and mIvClearSearch to be bound
     * already; the subclass calls this at the end of onViewChanged.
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
                // Absent keys leave the defaults: search hidden, no edit focus, type TYPE_POSE and
                // conflictId 0.
                mShowSearch = getArguments().getBoolean("k_show_search_view", false);
            }
            if (getArguments().containsKey("k_search_edit_focus")) {
                mSearchEditFocus=getArguments().getBoolean("k_search_edit_focus");
            }

        }
        mAdapter = new ConflicAssistantFragmentListAdapter(getActivity(), mDataSet);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        //为Item设置分隔线
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets only a bottom gap of simple_info_item_margin_bottom; the other
                // sides stay 0.
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.simple_info_item_margin_bottom));
            }
        });
        mAdapter.setOnActionListener(new ConflicAssistantFragmentListAdapter.OnActionListener() {
            @Override
            public void onExpandableClick(int pos) {
            }

            @Override
            public void onClick(int pos) {
            }

            @Override
            public void onClick(int pos, int flag) {
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // When edit focus is requested, the edit box replaces the tap-to-search bar. Editor
        // listeners are attached in both branches.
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

        // With edit focus requested, nothing loads until the user submits a search, so the list
        // starts empty.
        if (!mSearchEditFocus) {
            fetch(true);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90, sticky = false)
    public void onRefreshActivityFragment(DataBeanRefreshActivityFragment event) {
        // The event supplies both the offset and the refresh flag. With refresh true, fetch resets
        // the offset to 0, so the event's offset only matters for paging loads.
        int backUpOffser = event.getmCurrentOffset();
        boolean refresh = event.isRefresh();
        mCurrentOffset = backUpOffser;
        fetch(refresh);



    }


    private void showDetails(PolicyAdviceBean data) {
        PolicyAdviceDetailsActivity_.intent(this).id(data.getId()).startForResult(1100);

    }


    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyword = mEtSearch.getText().toString();
                    // The keyword must contain a non-whitespace character, so "  " shows the toast
                    // instead. The stored keyword is not trimmed before it is sent.
                    if (!TextUtils.isEmpty(mKeyword) && !TextUtils.isEmpty(mKeyword.trim())) {
                        fetch(true);

                    } else {
                        MyToastUtils.showToast(R.string.please_enter_keyword);

                    }
                    // Returning true consumes the IME search action; other editor actions return
                    // false and are left to the default handling.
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
                // The clear icon shows as soon as the field holds one character and hides again
                // when it is emptied.
                if (s != null && s.length() >= 1) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    mIvClearSearch.setVisibility(View.GONE);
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

    private void fetch(boolean refresh) {
        // The loading indicator is shown before any early return, and loadComplete closes it on
        // every path: no more data, success and failure.
        showLoading("");
        if (parm == null) {
            parm = new ConflictAssistantListParam(myPrefs.sessionId().get());
        }
        parm.setConflictId(conflictId);

        parm.setSize(10);
        // A refresh restarts paging from offset 0, takes the keyword last searched and allows
        // loading again.
        if (refresh) {
            mCurrentOffset = 0;
            mHasMore = true;
            parm.setKeyword(mKeyword);
        }
        // Example: if the last response carried offset 0, a later non-refresh fetch calls the
        // listener with (1, 0) and returns without a network call.
        if (!mHasMore) {
            if (fragmentBackListenner != null) {
                fragmentBackListenner.onOffsetBack(1, mCurrentOffset);
            }
            loadComplete();
            return;//如果没有更多数据 终止当前执行
        }

        parm.setOffset(mCurrentOffset);

        Call<ConflictAssistantListResult> call = userBiz.getConflictAssistantList(parm);
        call.enqueue(new MyCallback<ConflictAssistantListResult>(this, call) {
            @Override
            public void onSuccessRequest(ConflictAssistantListResult result) {
                loadComplete();
                // The old items are cleared only once a refresh response arrives, so a failed
                // refresh leaves the previous list on screen.
                if (refresh) {
                    mDataSet.clear();
                }
                ConflictAssistantData data = result.getData();
                if (data != null) {
                    List<ConflictAssistantData.ListBean> list = data.getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                    // A returned offset of 0 means the end of the data, and further paging fetches
                    // are then blocked until the next refresh.
                    if (data.getOffset() == 0) {
                        mHasMore = false;
                    }

                    // Example: a request at offset 0 that returns offset 10 stores 10, reports (0,
                    // 10) to the listener, and the next page is requested at offset 10.
                    mCurrentOffset = data.getOffset();
                    if (fragmentBackListenner != null) {
                        fragmentBackListenner.onOffsetBack(0, mCurrentOffset);
                    }
                }

                // Runs even when the response has no data, so the empty view is re-evaluated after
                // every successful response.
                updateData();
            }

            @Override
            public void onFailureRequest(Call<ConflictAssistantListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });

    }

    private void updateData() {
        mAdapter.notifyDataSetChanged();
        mAdapter.refresh(mDataSet);
        if (mEmptyView != null) {
            // The empty view shows only while mDataSet has no items.
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }

    }

    void onClickView(View v) {
        int id=  v.getId();
        if (id == R.id.search_text) {
            showSearch();
        } else if (id == R.id.iv_clear_search) {
            clearSearch(mEtSearch);
            // The keyword is re-read from the cleared field but no fetch is made here; the new
            // value is sent at the next refresh.
            mKeyword = mEtSearch.getText().toString();

        }
    }
    private void showSearch(){
        PolicyAdviceSearchActivity_.intent(this).start();
    }
    public interface Callback<T> {
        void onRefresh(T data);
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so events stop reaching the fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    public int getmCurrentOffset() {
        return mCurrentOffset;
    }

    public void setmCurrentOffset(int mCurrentOffset) {
        this.mCurrentOffset = mCurrentOffset;
    }

    /**
     * 获取监听
     *
     * @param OnFragmentBackListenner
     */
    public void setOnFragmentBackListenner(OnFramentOffsetBackListener OnFragmentBackListenner) {
        this.fragmentBackListenner = OnFragmentBackListenner;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1107 is examined here.
        if (requestCode == 1107) {
            if (data != null && mType == TYPE_POSE) {
                boolean deleted = data.getBooleanExtra("object_deleted", false);
                data.getLongExtra("id", 0);
                if (!deleted) {
                    return;
                }
            }
            if (data != null && mType == TYPE_JOINED) {
                data.getBooleanExtra("k_object_cancel", false);
                data.getLongExtra("id", 0);
            }
        }
    }
    /**
     * 重置查询条件,重新查询数据
     */
    public void reFresh(){
        // Restarts from offset 0 with the keyword last stored in mKeyword and clears the list when
        // the response arrives.
        fetch(true);
    }
}

/*
 * Shows the user's disaster reports as a pull-to-refresh list, taking them from the posted or the
 * received endpoint according to type, with a search box that can also trigger reloads. init sets
 * up refresh handling, the adapter and search visibility. onResume, each refresh and each search
 * reload the first page, while load-more fetches from the last offset the server returned.
 * Responses replace or extend mDataList, then setMyQuestData toggles the empty view and redraws. A
 * request counter drops answers from superseded requests, so only the newest request updates the
 * list.
 */
package com.renrevia.app.folk.common.sari.activity;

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
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.sari.adapter.DisasterListAdapter;
import com.renrevia.app.folk.common.sari.bean.DisasterBean;
import com.renrevia.app.folk.common.sari.bean.DisasterListResult;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class SariHandsUpMyListActivity extends BaseDetailsActivity {
    /**
     * 0：我发布的 其他：我收到的
     */
    long type;
    String title;
    /**
     * Backing list handed to the adapter once and mutated in place, so notifyDataSetChanged sees
     * every change.
     */
    private List<DisasterBean> mDataList = new ArrayList<>();
    PtrClassicFrameLayout mPtrFrame;
    RecyclerView mRecyclerView;
    private DisasterListAdapter mAdapter;
    /**
     * 加载更多参数
     */
    private int mOffset;
    /**
     * Becomes false once the server returns offset 0; load-more then only ends the pull and shows
     * a toast.
     */
    private boolean mHasMore;
    /**
     * 是否是搜索编辑状态
     */
    private boolean mSearchEditFocus = true;
    private boolean mShowSearch = false;
    View mSearchEdit;
    EditText mEtSearch;
    ImageView mIvClearSearch;
    private String mKeyword;
    void init() {
        setTitleText(title);
        initRefresh();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new DisasterListAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
        // Tapping a row opens the details screen with that row's id.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SariHandsUpDetailsActivity_.intent(SariHandsUpMyListActivity.this)
                        .id(mDataList.get(position).id)
                        .start();
            }
        });
        // The search box is visible only when both mShowSearch and mSearchEditFocus are true, and
        // only then are its listeners attached.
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
        // Paired with unregisterAudioService in onDestroy.
        registerAudioService();
    }

    /**
     * 点击键盘上的搜索键会回调onEditorAction方法，
     * 返回true表示消耗这次事件，false表示不处理。
     */
    private void initSearchEdit() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the search key, a blank or whitespace-only keyword shows a toast instead of
                // loading; true is returned either way, so the keyboard does not act on the key
                // itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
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
                if (s == null || s.length() < 1) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }
                mKeyword = mEtSearch.getText().toString();
                // Every text change, including clearing the box, reloads the first page.
                loadData(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a details screen shows current data.
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        unregisterAudioService();
        super.onDestroy();
    }

    private void initRefresh() {
            Utils.initPtrFrame((mPtrFrame));
            mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
                @Override
                public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                    // mRecyclerView is checked instead of the supplied content view, so the pull
                    // gestures follow the list's own scroll position.
                    return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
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
                public void onRefreshBegin(PtrFrameLayout frame) {
                    loadData(true);
                }
            });
    }

    private void setData() {
            setMyQuestData();
    }

    private void setMyQuestData() {
        // The empty view shows only when the list has no items.
        if (mDataList != null && mDataList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
        // The child-click listener is set again on every data update and opens the policy advice
        // details screen with the item's id.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PolicyAdviceDetailsActivity_.intent(SariHandsUpMyListActivity.this)
                        .id(mDataList.get(position).id)
                        .start();
            }
        });
    }
    View mEmptyView;
    /**
     * Counts the requests sent so far; each callback compares its own number to this value to know
     * whether it is still the newest.
     */
    private int mRequestSeq;

    private void loadData(final boolean refresh) {
        // Refresh requests the first page; paging state is reset once that response arrives.
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        Call<DisasterListResult> question;
        // Type 0 asks for reports the user posted; any other value asks for reports received.
        if (type == 0) {//我发布的
             question = userBiz.disaster_report_posed(param);
        } else {//我收到的
            question = userBiz.disaster_report_received(param);
        }
        long currentTime = new Date().getTime();
        LogUtils.e(">>>", "执行了question/fromGroup时间戳：" + currentTime + "时间" + DateUtils.getFormatTime(String.valueOf(currentTime)));
        // Example: a refresh sent as seq 3 followed by a search sent as seq 4 means the answer to
        // 3 finds 3 != 4 and is dropped, so an older page cannot overwrite a newer one.
        final int seq = ++mRequestSeq;
        question.enqueue(new MyCallback<DisasterListResult>(this, question) {
            @Override
            public void onSuccessRequest(DisasterListResult result) {
                if (seq != mRequestSeq) {
                    return;
                }
                // Paging is reset only when the refresh succeeds, so a failed refresh keeps the
                // old list and offset.
                if (refresh) {
                    mDataList.clear();
                    mOffset = 0;
                    mHasMore = true;
                }
                List<DisasterBean> attachs = null;
                int offset;
                if (result.getData() != null) {
                    offset = result.getData().offset;
                    // Example: offset 20 stores 20 for the next load-more; offset 0 sets mHasMore
                    // false and leaves mOffset unchanged.
                    if (offset == 0) {//offset为0时说明没有数据了
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    attachs = result.getData().list;
                }
                // A missing data object or list adds nothing but still redraws and ends the
                // spinner.
                if (attachs != null) {
                    mDataList.addAll(attachs);
                }
                setData();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<DisasterListResult> call, Throwable t) {
                // A failed stale request is ignored as well; a current one only ends the loading
                // state.
                if (seq != mRequestSeq) {
                    return;
                }
                loadComplete();
            }
        });
    }
    private void loadComplete() {
        // mPtrFrame is checked because loadComplete can run before initRefresh has bound the
        // frame.
        if (mPtrFrame != null) mPtrFrame.refreshComplete();
        closeLoading();
    }
    @Subscriber(tag = "choose_my_region")
    public void choose_my_region(PolicyAdviceBean question) {
    }
    void onClickView(View v) {
        int resId = v.getId();
        // Back returns RESULT_OK without data; the clear icon empties the box, which through the
        // text watcher reloads the list.
        if (resId == R.id.iv_back) {
            setResult(RESULT_OK);
            finish();
        } else if (resId == R.id.iv_clear_search) {
            mEtSearch.setText("");
        }
    }
}

/*
 * Searches questions by keyword and shows the results in a paged list with pull-down refresh and
 * pull-up load-more. The keyboard's search key, the refresh gesture and load-more all go through
 * loadData. It sends the keyword with a paging offset and merges the reply into mDataList, the
 * list the adapter was built on. mOffset and mHasMore carry the paging position between requests,
 * and a successful refresh resets them. onInit uses mEtSearch, mLv and mPtrFrame at once, so those
 * view fields must be set before it runs.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.question.QuestionSearchParam;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class QuestionSearchActivity extends BaseActivity {

    private static final String TAG = QuestionSearchActivity.class.getSimpleName();
    PtrClassicFrameLayout mPtrFrame;
    EditText mEtSearch;
    ImageView mIvClearSearch;
    ListView mLv;
    View mEmptyView;
    QuestionListAdapter mAdapter;
    /**
     * The adapter is built on this same list object and setData passes it again, so rows change
     * only by editing this list in place.
     */
    private List<QuestionBean> mDataList = new ArrayList<>();
    /**
     * Offset for the next load-more, copied from the last non-zero offset the server returned.
     */
    private int mOffset = 0;
    private boolean firstLoading = true;
    /**
     * Cleared when a response reports offset 0; while false, load-more only closes the gesture and
     * sends no request.
     */
    private boolean mHasMore = true;
    private LayoutInflater mInflater;

    void onInit() {
        afterViews();
        mAdapter = new QuestionListAdapter(this, mDataList);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int pos) {
                // pos indexes mDataList, the list the adapter shows, so the tapped row maps to the
                // same bean.
                QuestionBean qb = mDataList.get(pos);
                GroupQuestionDetailsActivity_.intent(QuestionSearchActivity.this)
                        .inviteMeAnswer(false)
                        .questionId(qb.getId())
                        .start();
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
                // Shows the clear button only while the box holds text, so emptying the box
                // through onClickView hides it again.
                if (!TextUtils.isEmpty(s) && s.toString().length() > 0) {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    mIvClearSearch.setVisibility(View.GONE);
                }
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key starts a search, and an empty box is ignored here rather
                // than reaching the toast in loadData.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!isEmptyText(mEtSearch)) {
                        // Old results are dropped before a fresh search; loadData(true) then asks
                        // for offset 0.
                        clearAll();
                        loadData(true);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        initRefresh();
    }

    private void clearAll() {
        if (mDataList.isEmpty()) {
            return;
        }
        mDataList.clear();
    }


    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Once the last response ended paging, the load-more gesture is closed at once
                // without a request.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only while mLv itself is scrolled to its top, checked on the
                // list rather than the frame's content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more likewise checks mLv for reaching its bottom.
                return super.checkCanDoLoadMore(frame,mLv,footer);
            }
        });
    }

    /**
     * Ends both the pull indicator and the loading dialog, so every exit from loadData calls it to
     * leave neither on screen.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    private void loadData(final boolean refresh) {
        // Loading is shown before the empty-text check, which is why the empty branch must call
        // loadComplete itself.
        showLoading("");
        if (isEmptyText(mEtSearch)) {
            MyToastUtils.showToast("请输入搜索内容");
            loadComplete();
            return;
        }
        // A refresh asks for offset 0; load-more continues from mOffset.
        QuestionSearchParam p = new QuestionSearchParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        p.setKeyword(mEtSearch.getText().toString());
        Call<GroupQuestionResult> call = userBiz.questionFromGroup(p);
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult body) {
                // State is reset only on success, so the old results stay visible if a refresh
                // fails.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                    mDataList.clear();
                }
                if(body.getData()!=null){
                    List<QuestionBean> temp = body.getData().getList();
                    // Example: a first page that returns offset 20 sets mOffset to 20, and the
                    // next load-more asks for 20; a later reply with offset 0 sets mHasMore false
                    // and leaves mOffset at 20.
                    int offset = body.getData().getOffset();
                    if (offset == 0)
                        mHasMore = false;
                    else
                        mOffset = offset;
                    if (temp != null) {
                        mDataList.addAll(temp);
                    }
                }

                // Runs even when the reply carries no data, so any successful answer attaches the
                // adapter and can set the empty view.
                setData(mDataList);
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void setData(List<QuestionBean> list) {
        // The adapter is attached on the first result, so the ListView has none until a search
        // succeeds.
        ListAdapter la = mLv.getAdapter();
        if (mAdapter != la) {
            mLv.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);
        // Once set, the ListView shows the empty view whenever the adapter has no rows, so later
        // non-empty results hide it again.
        if (list.size() < 1) {
            mLv.setEmptyView(mEmptyView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.iv_clear_search) {
            // Emptying the text fires afterTextChanged, which hides the clear button.
            mEtSearch.setText("");
        }
    }
}

/*
 * Search screen for the capable-user list of one region. Pressing the keyboard search action moves
 * the keyword to the front of a history list, saves it to prefs as a JSON string array and shows
 * it as tags. search() sends a paged request with keyword, timestamp, offset and regionId: a
 * refresh resets paging, and load-more continues from the offset the server returned. Results
 * gather in mDataList; setData puts the result adapter on the list and hides the history, or shows
 * the empty view and history when nothing came back. Tapping a tag refills the box and searches;
 * tapping a result opens its detail screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.CapableSearchHistoryAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.MyExpandableListAdapter;
import com.renrevia.app.folk.common.bean.capable.CapabaleListBean;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.bean.search.SearchHistoryItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.capable.SuperiorListIndexParam;
import com.renrevia.app.folk.common.net.result.moment.CapableListResult;
import com.renrevia.app.folk.common.ui.view.flowlayout.FlowLayout;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagAdapter;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagFlowLayout;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.IOUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

public class CapableSearchActivity extends BaseActivity {

    private static final String TAG = CapableSearchActivity.class.getSimpleName();
    @ViewById
    EditText mEtSearch;
    @ViewById
    ImageView mIvClearSearch;
    @ViewById
    TagFlowLayout mFlowLayout;
    @ViewById
    RelativeLayout mRlSearchHistory;
    @ViewById
    ListView mLv;
    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    @ViewById
    View mEmptyView;
    MyExpandableListAdapter mAdapter;

    private List<CapableObject> mDataList = new ArrayList<>();
    /**
     * Read from the launching intent; sent unchanged with every request.
     */
    @Extra
    int regionId;
    private List<String> mSearchHistoryList = new ArrayList<>();
    private LayoutInflater mInflater;

    private static final String SEARCH_HISTORY = "capable_search";
    /**
     * Offset of the next page, reset to 0 on refresh; mHasMore goes false once the server answers
     * with offset 0.
     */
    private int mOffset = 0;
    private CapableSearchHistoryAdapter mHistoryAdapter;
    private TagAdapter<String> tagAdapter;
    private List<SearchHistoryItem> mHistoryList = new ArrayList<>();
    private boolean mHasMore = true;
    /**
     * Set to the current formatted time on refresh, then replaced by the server's ts after each
     * successful page, so later pages send the value the server returned.
     */
    private String mCurrentTs;

    @AfterViews
    void onInit() {
        afterViews();

        mInflater = LayoutInflater.from(this);

        List<SearchHistoryItem> histories = getSearchHistories();
        if (histories != null) mHistoryList.addAll(histories);


        // The adapter receives mDataList itself, and setData later passes the same list to
        // refresh.
        mAdapter = new MyExpandableListAdapter(this, mDataList);
        mAdapter.setExpandable(false);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                CapableObject user = mDataList.get(position);
                // The title is the user's name followed by a fixed suffix.
                CapableDetailsActivityCopy_.intent(CapableSearchActivity.this).user(user).title(user.getName() + "的主页").start();
            }
        });
        mAdapter.setActionListener(new MyExpandableListAdapter.ActionListener() {
            @Override
            public void onExpandableClick(int groupPosition) {
            }

            @Override
            public void onClick(int groupPosition) {
                Log.e(TAG, "onClick1==>");

            }

            @Override
            public void onClick(int groupPosition, int childPosition) {
                Log.e(TAG, "onClick2==>");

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
                if (TextUtils.isEmpty(s) || s.toString().length() <= 0) {
                    mIvClearSearch.setVisibility(View.GONE);
                } else {
                    mIvClearSearch.setVisibility(View.VISIBLE);
                }

            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty box is ignored silently here. Returning false leaves the editor's
                    // default handling in place.
                    if (!isEmptyText(mEtSearch)) {//不能为空
                        // mDataList is emptied before the request, and a successful refresh clears
                        // it again before adding the new page.
                        clearAll();
                        updateKeyword();

                        showLoading("");
                        search(true);
                    }
                }
                return false;
            }
        });

        // Missing or empty stored JSON yields an empty list, so the history area starts hidden.
        mSearchHistoryList.addAll(getSearchHistories(myPrefs.capableSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        initFlowAdapter();
        initRefresh();

    }

    private void initRefresh() {

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The scroll check runs against mLv rather than the content view the frame passes
                // in.
                return super.checkCanDoLoadMore(frame, mLv, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no pages left, only the footer is closed and no request is sent.
                if (mHasMore) {
                    search(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                search(true);
            }
        });
        // The pull needs 1.7x resistance and a drag of 1.2 header heights to refresh, and the
        // header stays open while refreshing.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private List<SearchHistoryItem> getSearchHistories() {

        File root = new File(getCacheDir(), "search/search_capable");
        if (!root.exists()) {
            root.mkdirs();
        }
        File filePath = new File(root, SEARCH_HISTORY);
        String s = IOUtils.read(filePath);
        if (TextUtils.isEmpty(s)) {

        }
        return null;
    }

    private void search(final boolean refresh) {

        // This guard also covers pull-to-refresh and load-more. An empty box shows a toast and
        // sends no request, and the spinner is closed here directly.
        if (isEmptyText(mEtSearch)) {
            MyToastUtils.showToast(com.renrevia.app.folk.common.R.string.please_enter_search_content);
            loadComplete();
            return;
        }

        // Only a refresh starts a new timestamp; load-more reuses mCurrentTs and mOffset from the
        // last page.
        if (refresh){
            mOffset = 0;
            mHasMore = true;
            mCurrentTs = DateUtils.getFormatTime02(System.currentTimeMillis());
        }

        SearchHistoryItem searchHistoryItem = new SearchHistoryItem();
        searchHistoryItem.setKey(mEtSearch.getText().toString());

        SuperiorListIndexParam param = new SuperiorListIndexParam(myPrefs.sessionId().get());
        param.setKeyword(mEtSearch.getText().toString());
        param.setTs(mCurrentTs);
        param.setOffset(mOffset);
        param.setRegionId(regionId);

        Call<CapableListResult> call = userBiz.capableIndex(param);
        call.enqueue(new MyCallback<CapableListResult>(this, call) {
            @Override
            public void onSuccessRequest(CapableListResult body) {

                // The list is cleared only on success, so a failed refresh keeps the old results
                // on screen.
                if (refresh) mDataList.clear();
                if (body.getData() != null) {
                    CapabaleListBean.DataBean data = body.getData();
                    List<CapableObject> list = body.getData().getList();
                    if (list != null) mDataList.addAll(list);
                    int offset = body.getData().getOffset();

                    mCurrentTs = data.getTs();
                    // Example: a reply with offset 20 makes the next load-more send 20; a reply
                    // with offset 0 sets mHasMore false. When data is null, the paging state is
                    // left as it was.
                    if (offset == 0) mHasMore = false;
                    else mOffset = offset;
                }
                setData(mDataList);
            }

            @Override
            public void afterRequest() {
                // Both afterRequest and the failure path close the spinner and the pull header.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<CapableListResult> call, Throwable t) {
                loadComplete();
            }
        });

    }

    private void loadComplete() {
        closeLoading();
        if (mPtrFrame != null) mPtrFrame.refreshComplete();
    }

    private void setData(List<CapableObject> list) {
        ListAdapter adapter = mLv.getAdapter();
        // The adapter is attached only when the first result arrives, so until then the history
        // stays in view.
        if (mAdapter != adapter) mLv.setAdapter(mAdapter);
        mAdapter.refresh(list);

        // Any result hides the history. With an empty result, the history row is shown again, and
        // updateView reloads the tags and may hide both again when the history is empty.
        mRlSearchHistory.setVisibility(View.GONE);
        mFlowLayout.setVisibility(View.GONE);

        if (list.size() < 1) {
            mLv.setEmptyView(mEmptyView);
            mRlSearchHistory.setVisibility(View.VISIBLE);
            updateView();
        }
    }

    private void setHistoryData(List<String> lst) {
        // A null or empty history hides both the history row and the tag layout.
        if (lst == null || lst.size() < 1) {
            mRlSearchHistory.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.GONE);
        } else {
            mFlowLayout.setVisibility(View.VISIBLE);
            mRlSearchHistory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click({
            com.renrevia.app.folk.common.R.id.iv_back,
            com.renrevia.app.folk.common.R.id.tv_cancel,
            com.renrevia.app.folk.common.R.id.iv_delete_history,
            com.renrevia.app.folk.common.R.id.iv_clear_search
    })
    void onClickView(View view) {
        int id = view.getId();
        if (id == com.renrevia.app.folk.common.R.id.iv_back) {
            finish();
        } else if (id == com.renrevia.app.folk.common.R.id.tv_cancel) {
            cancel();
        } else if (id == com.renrevia.app.folk.common.R.id.iv_delete_history) {
            clearSearchHistory();
        } else if (id == com.renrevia.app.folk.common.R.id.iv_clear_search) {
            // Clearing the text fires afterTextChanged, which hides the clear icon again.
            mEtSearch.setText("");
        }
    }

    private void initFlowAdapter() {
        if (tagAdapter == null) {
            // The tag adapter is backed by mSearchHistoryList itself, so updateView's clear and
            // addAll followed by notifyDataChanged redraws the tags.
            tagAdapter = new TagAdapter<String>(mSearchHistoryList) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    LinearLayout tv = (LinearLayout) mInflater.inflate(R.layout.capable_search_item, mFlowLayout, false);
                    TextView tvName = ((TextView) tv.findViewById(R.id.name));
                    tvName.setText(s);
                    return tv;
                }
            };
        }
        mFlowLayout.setAdapter(tagAdapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // This path skips updateKeyword and clearAll, so the tapped keyword keeps its
                // place in the history.
                mEtSearch.setText(mSearchHistoryList.get(position));
                search(true);
                return true;
            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    private void updateKeyword() {
        String keyword = mEtSearch.getText().toString();

        // Removes any earlier copy and puts the keyword first, e.g. [b, a] searched with "a"
        // becomes [a, b], which is saved at once.
        int index = mSearchHistoryList.indexOf(keyword);
        if (index != -1) {
            mSearchHistoryList.remove(index);
        }

        mSearchHistoryList.add(0, keyword);
        putSearchHistories(mSearchHistoryList);
    }

    private void updateView() {
        mSearchHistoryList.clear();
        mSearchHistoryList.addAll(getSearchHistories(myPrefs.capableSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        // tagAdapter is created in initFlowAdapter during onInit, so this must not run before
        // that.
        tagAdapter.notifyDataChanged();
    }

    private void clearSearchHistory() {
        // With the pref removed, updateView reads back an empty list and hides the history.
        myPrefs.capableSearchHistory().remove();
        updateView();

        mAdapter.notifyDataSetChanged();
    }

    private void clearAll() {
        mDataList.clear();
    }

    private ArrayList<String> getSearchHistories(String json) {
        ArrayList<String> strings = new ArrayList<>();
        // An empty string gives an empty list, as does a null result from parseArray.
        if (!TextUtils.isEmpty(json)) {
            List<String> parseArray = JSON.parseArray(json, String.class);
            if (parseArray != null) strings.addAll(parseArray);
        }
        return strings;
    }

    public void putSearchHistories(List<String> lst) {
        String history = "";
        // A null list is stored as an empty string, which getSearchHistories reads back as an
        // empty list.
        if (lst != null) history = JSON.toJSONString(lst);
        myPrefs.capableSearchHistory().put(history);
    }

    private void cancel() {
        finish();
    }
}

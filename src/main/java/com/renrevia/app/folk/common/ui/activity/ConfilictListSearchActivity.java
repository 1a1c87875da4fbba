/*
 * Searches the conflict list by keyword, with pull-to-refresh and load-more paging, and keeps a
 * keyword history shown as tappable tags. onInit wires up the search field, the history tags and
 * the refresh frame. A search action or a tag tap calls loadData, whose callback replaces or
 * extends mDataSet and updates the paging offset and the responsible flag; setData then binds the
 * list, toggles the history panel and sets the row click handler. The history is a JSON string
 * array held in myPrefs.conflictSearchHistory(): updateKeyword moves the submitted word to the
 * front and writes the list back, and updateView reloads it into mSearchHistoryList for the tag
 * adapter.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ConflictListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.conflict.ConflictData;
import com.renrevia.app.folk.common.bean.search.SearchHistoryItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ConflictListParam;
import com.renrevia.app.folk.common.net.result.conflict.ConflictResult;
import com.renrevia.app.folk.common.ui.view.flowlayout.FlowLayout;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagAdapter;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagFlowLayout;
import com.renrevia.app.folk.common.utils.IOUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

public class ConfilictListSearchActivity extends BaseActivity {

    private static final String TAG = ConfilictListSearchActivity.class.getSimpleName();
    /**
     * Name of the file read inside the search cache directory by getSearchHistories().
     */
    private static final String SEARCH_HISTORY = "capable_search";

    ImageView mIvClearSearch;

    RelativeLayout mRlSearchHistory;

    TagFlowLayout mFlowLayout;

    EditText mEtSearch;

    PtrClassicFrameLayout mPtrFrame;

    ListView listView;

    View mEmptyView;

    long id;
    /**
     * Recomputed from each successful response and passed to the details screen when a row is
     * tapped.
     */
    boolean isCharge;

    private ConflictListAdapter mAdapter;
    /**
     * Offset for the next page, taken from the server's reply rather than counted locally; a
     * refresh resets it to 0.
     */
    private int mCurentOffset;
    private String mCurrentTs;
    /**
     * Cleared when the server returns offset 0; load-more then only closes the footer.
     */
    private boolean mHasMore = true;
    private LayoutInflater mInflater;

    int type;

    private List<ConflictBean> mDataSet = new ArrayList<ConflictBean>();
    /**
     * Backing list for tagAdapter; updateView refills it in place, so the adapter keeps the same
     * reference.
     */
    private List<String> mSearchHistoryList = new ArrayList<String>();
    private TagAdapter<String> tagAdapter;
    private List<SearchHistoryItem> mHistoryList = new ArrayList<SearchHistoryItem>();

    void onInit() {
        afterViews();
        mInflater = LayoutInflater.from(this);
        List<SearchHistoryItem> histories = getSearchHistories();

        // The empty view starts hidden and is shown only by updateView, when a search returns no
        // rows or the history is cleared.
        listView.setEmptyView(mEmptyView);
        mEmptyView.setVisibility(View.GONE);

        if (histories != null) {
            mHistoryList.addAll(histories);
        }

        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field holds text.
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
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only when isEmptyText reports text: the old results are dropped, the keyword
                    // is saved to the front of the history, and a first-page load starts.
                    if (!isEmptyText(mEtSearch)) {
                        clearAll();
                        updateKeyword();
                        showLoading("");
                        loadData(true);
                    }
                }
                // Returning false lets the editor carry on with its default handling of the
                // action.
                return false;
            }
        });
        // History read from prefs fills the tag list before initFlowAdapter builds the adapter
        // over that same list.
        mSearchHistoryList.addAll(getSearchHistories(myPrefs.conflictSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        initFlowAdapter();
        initRefresh();
    }

    private void initRefresh() {

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both the load-more and refresh checks measure scrolling on listView instead of
                // the frame's content view.
                return super.checkCanDoLoadMore(frame, listView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });

        // With resistance 1.7 the header moves more slowly than the finger, and a pull of 1.2
        // header heights is needed to refresh; the header stays visible while refreshing, and
        // refresh starts on release.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private List<SearchHistoryItem> getSearchHistories() {

        // Creates search/search_capable as a directory under the app cache if it is missing.
        File f = new File(getCacheDir(), "search/search_capable");
        if (!f.exists()) {
            f.mkdirs();
        }

        File file = new File(f, SEARCH_HISTORY);
        String read = IOUtils.read(file);
        if (!TextUtils.isEmpty(read)) {
        }
        return null;

    }

    private void loadData(final boolean refresh) {
        if (refresh) {
            mCurentOffset = 0;
        }
        // Page size is fixed at 10, and the keyword is trimmed, so surrounding spaces do not
        // change the query.
        ConflictListParam param = new ConflictListParam(myPrefs.sessionId().get());
        param.setOffset(mCurentOffset);
        param.setSize(10);
        param.setType(type);
        param.setKeyword(mEtSearch.getText().toString().trim());

        Call<ConflictResult> call = userBiz.conflictList(param);
        MyCallback<ConflictResult> callback = new MyCallback<ConflictResult>(this, call) {

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<ConflictResult> call, Throwable e) {
                Utils.showErrorToast(e);
                loadComplete();
            }

            @Override
            public void onSuccessRequest(ConflictResult response) {
                // Rows are cleared on success rather than when the request is sent, so the old
                // rows stay visible until new ones arrive; on failure they remain.
                if (refresh) {
                    mDataSet.clear();
                }
                ConflictData data = response.getData();
                if (data != null) {
                    // The server's offset becomes the next request's offset, and 0 marks the end:
                    // a reply with offset 20 makes the next load-more ask from 20, while a reply
                    // with 0 stops paging.
                    long offset = data.getOffset();
                    mCurentOffset = (int) offset;
                    if (offset == 0L) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                    List<ConflictBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                    }

                    int responsible = data.getResponsible();
                    // A value of 1 marks the user as responsible; any other value clears the flag.
                    isCharge = responsible == 1 ? true : false;
                }
                setData(mDataSet);
                loadComplete();
            }
        };
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }

    private void setData(List<ConflictBean> dataSet) {
        // The first result creates the adapter over mDataSet itself; later results pass a fresh
        // copy to refresh.
        mAdapter = (ConflictListAdapter) listView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new ConflictListAdapter(this, dataSet);
            listView.setAdapter(mAdapter);
        } else {
            ArrayList<ConflictBean> data = new ArrayList<>();
            data.addAll(dataSet);
            mAdapter.refresh(data);
        }
        setSearchViewStatus(dataSet);
        // A new click listener is installed on every data update and reads positions from the list
        // passed in.
        initListenner(dataSet);
    }

    private void initListenner(List<ConflictBean> dataSet) {
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {

            @Override
            public void onClick(int position) {
                // Opens the details screen with the tapped item's id and the isCharge value at the
                // moment of the tap.
                ConflictDetailsActivity4dot0_.intent(ConfilictListSearchActivity.this).id(dataSet.get(position).getId()).isCharge(isCharge).start();
            }
        });
    }

    private void setSearchViewStatus(List<ConflictBean> dataSet) {
        int initSearchShowStatus = View.GONE;

        mRlSearchHistory.setVisibility(initSearchShowStatus);
        mFlowLayout.setVisibility(initSearchShowStatus);

        // The history panel is hidden whenever there are results. With no rows it is shown
        // together with the empty view, and the tag layout reappears only if updateView finds
        // stored history.
        if (dataSet.size() < 1) {
            initSearchShowStatus = View.VISIBLE;
            mRlSearchHistory.setVisibility(initSearchShowStatus);
            updateView();
        }
    }

    @Override
    public void back() {
        // Reports RESULT_OK to the caller whether or not a search was made.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void ivBack() {
        back();
    }

    private void loadComplete() {
        // Ends any pull-to-refresh or load-more animation and hides the loading dialog.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    private void setHistoryData(List<String> data) {
        if (data == null || data.size() < 1) {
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

    void onClickView(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            back();
        } else if (viewId == R.id.tv_cancel) {
            cancel();
        } else if (viewId == R.id.iv_delete_history) {
            clearSearchHistory();
        } else if (viewId == R.id.iv_clear_search) {
            mEtSearch.setText("");
        }
    }

    private void initFlowAdapter() {

        if (tagAdapter == null) {
            tagAdapter = new TagAdapter<String>(mSearchHistoryList) {

                @Override
                public View getView(FlowLayout parent, int position, String name) {
                    LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.capable_search_item, mFlowLayout, false);
                    TextView tvName = (TextView) ll.findViewById(R.id.name);
                    tvName.setText(name);
                    return ll;
                }
            };
        }
        mFlowLayout.setAdapter(tagAdapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a tag puts its text in the field and reloads from the first page; unlike
                // the search action, it does not reorder the history.
                mEtSearch.setText(mSearchHistoryList.get(position));
                loadData(true);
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

        String word = mEtSearch.getText().toString();
        // An identical existing entry is removed first, so the word appears once, at position 0:
        // [b, a] becomes [a, b] after searching for a. The word is not trimmed, so "a " counts as
        // a separate entry.
        int index = mSearchHistoryList.indexOf(word);
        if (index != -1) {
            mSearchHistoryList.remove(index);
        }

        mSearchHistoryList.add(0, word);
        // The whole list is rewritten to prefs on each search, with no length limit.
        putSearchHistories(mSearchHistoryList);

    }

    private void updateView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mSearchHistoryList.clear();
        mSearchHistoryList.addAll(getSearchHistories(myPrefs.conflictSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        // The list changed in place, so the adapter must be notified; tagAdapter must already
        // exist, which initFlowAdapter ensures during onInit.
        tagAdapter.notifyDataChanged();

    }

    private void clearSearchHistory() {
        // Once the pref is removed, getSearchHistories receives an empty value and returns an
        // empty list, which hides the history panel.
        myPrefs.conflictSearchHistory().remove();
        updateView();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void clearAll() {
        mDataSet.clear();
    }

    private ArrayList<String> getSearchHistories(String historiy) {
        ArrayList<String> datas = new ArrayList<String>();
        if (!TextUtils.isEmpty(historiy)) {
            // Parses a JSON string array; empty input or a null parse result gives an empty list,
            // never null.
            List<String> parseArray = JSON.parseArray(historiy, String.class);
            if (parseArray != null) {
                datas.addAll(parseArray);
            }
        }
        return datas;
    }

    public void putSearchHistories(List<String> histories) {
        // A null list is stored as the empty string, which getSearchHistories reads back as no
        // history.
        String jsonStr = "";
        if (histories != null) {
            jsonStr = JSON.toJSONString(histories);
        }
        myPrefs.conflictSearchHistory().put(jsonStr);
    }

    private void cancel() {
        finish();
    }

}

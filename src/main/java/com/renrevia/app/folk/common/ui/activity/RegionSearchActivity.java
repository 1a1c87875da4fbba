/*
 * Lets the user search regions under a parent id by keyword, shows the paged results in a list
 * with pull-to-refresh and load-more, and hands the picked region's id and name back to the caller
 * as the activity result. Keywords typed through the keyboard search action are kept as a JSON
 * string array in preferences, newest first. They are shown as tappable tags while no results are
 * on screen. onInit must run after the view fields are bound. search is the single network path: a
 * refresh restarts at offset 0 and replaces mDataList, a load-more appends to it, and both
 * callback outcomes end in loadComplete.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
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
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ChooseRegionOptionAdapter;
import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.capable.RegionSearchParam;
import com.renrevia.app.folk.common.net.result.RegionDetailResult;
import com.renrevia.app.folk.common.ui.view.flowlayout.FlowLayout;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagAdapter;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagFlowLayout;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.interfaces.CostomOnclickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

public class RegionSearchActivity extends BaseActivity {

    private static final String TAG = RegionSearchActivity.class.getSimpleName();

    EditText mEtSearch;

    ImageView mIvClearSearch;

    ListView mLv;
    View mEmptyView;

    TagFlowLayout mFlowLayout;

    RelativeLayout mRlSearchHistory;

    PtrClassicFrameLayout mPtrFrame;

    /**
     * Parent region id sent with every search request; RegionSearchActivity_ fills it from the
     * launching intent's extras, otherwise it stays 0.
     */
    int partentId;


    /**
     * Backing list shared by the adapter and search: cleared on a keyboard search or a successful
     * refresh, appended to on load-more.
     */
    private List<ItemInfoBean> mDataList = new ArrayList<>();

    ChooseRegionOptionAdapter mAdapter;

    private final static String SEARCH_HISTORY = "capable_search";

    private TagAdapter<String> tagAdapter;

    /**
     * Same list object the tag adapter draws from, so it is changed in place and followed by
     * notifyDataChanged rather than replaced.
     */
    private List<String> mSearchHistoryList = new ArrayList<>();

    /**
     * Offset for the next page request, replaced by the offset the server returns; a returned 0
     * sets mHasMore false, which stops load-more from sending requests.
     */
    private int mOffset = 0;
    private boolean mHasMore = true;

    private LayoutInflater mInflater;

    /**
     * Order matters: the adapter must exist before initListenner attaches its click listener, and
     * mSearchHistoryList must be filled before initFlowAdapter hands it to the TagAdapter.
     */
    void onInit() {
        afterViews();
        mInflater = LayoutInflater.from(this);
        mAdapter = new ChooseRegionOptionAdapter<>(this, mDataList);
        initListenner();
        mSearchHistoryList.addAll(getSearchHistories(myPrefs.regionSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        initFlowAdapter();
        initRefresh();
    }


    private void initListenner() {
        mAdapter.setOnCostomOnclickListener(new CostomOnclickListener() {
            @Override
            public void onClick(int position) {
                // Guards against a position that no longer exists after the list was cleared or
                // refreshed.
                if (mDataList != null && mDataList.size() > position) {
                    ItemInfoBean bean = mDataList.get(position);
                    int regionId = bean.getId();
                    String regionName = bean.getName();
                    // A pick is first recorded in the app-wide recent list, then returned to the
                    // caller, which also finishes this screen.
                    saveHistory(regionId, regionName);
                    setBackIntent(regionId, regionName);
                }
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
                // Only the keyboard search action with non-empty text gets here. It clears old
                // results, moves the keyword to the front of history and shows the loading dialog
                // before the request; tag taps and pull-to-refresh call search without touching
                // history.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!isEmptyText(mEtSearch)) {
                        clearAll();
                        updateKeyword();
                        showLoading("");
                        search(true);
                        return false;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_cancel) {
            cancel();
        } else if (id == R.id.iv_delete_history) {
            clearSearchHistory();
        } else if (id == R.id.iv_clear_search) {
            mEtSearch.setText("");
        }
    }

    /**
     * With refresh true, paging restarts at offset 0 and the list is replaced on success; with
     * false, the page at mOffset is requested and appended. Empty text shows a toast and ends any
     * running refresh instead of calling the server.
     */
    private void search(final boolean refresh) {
        if (isEmptyText(mEtSearch)) {
            MyToastUtils.showToast(R.string.please_enter_search_content);
            loadComplete();
            return;
        }
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }
        RegionSearchParam param = new RegionSearchParam(myPrefs.sessionId().get());
        param.setKeyword(mEtSearch.getText().toString().trim());
        param.setOffset(mOffset);
        param.setParentId(partentId);
        Call<RegionDetailResult> call = userBiz.regionSearch(param);
        call.enqueue(new MyCallback<RegionDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(RegionDetailResult result) {
                // Cleared only once a response arrives, so a failed pull-to-refresh keeps the rows
                // already shown.
                if (refresh) {
                    mDataList.clear();
                }
                // Each server row becomes an ItemInfoBean with its id cast to int. A response
                // without a data object leaves mOffset and mHasMore unchanged.
                if(result.getData()!= null) {
                    List<RegionDetailBean.ListBean> list = result.getData().getList();
                    if(list != null) {
                        for (RegionDetailBean.ListBean tempBean : list) {
                            ItemInfoBean bean = new ItemInfoBean();
                            bean.setId((int) tempBean.getId());
                            bean.setName(tempBean.getName());
                            bean.setFullName(tempBean.getFullName());
                            mDataList.add(bean);
                        }
                    }
                    // Example: a page returning offset 20 makes the next load-more request use
                    // offset 20; a page returning 0 marks the last page.
                    int offset = result.getData().getOffset();
                    if (offset == 0) mHasMore = false;
                    else mOffset = offset;
                }
                // Runs even when the response had no data, so an empty result still swaps the
                // screen to the empty view and history.
                setData(mDataList);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<RegionDetailResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * 表示刷新完成
     */
    private void loadComplete() {
        // Called from both callback overrides and from the empty-keyword path, so the loading
        // dialog and the pull-to-refresh header close however a search ends.
        closeLoading();
        if (mPtrFrame != null) mPtrFrame.refreshComplete();
    }

    private void setData(List<ItemInfoBean> lists) {
        // The list gets its adapter only with the first result, so before any search the screen
        // shows just the history panel.
        if(mLv.getAdapter() != mAdapter){
            mLv.setAdapter(mAdapter);
        }
        mAdapter.refresh(lists);
        // Results hide the history panel. With zero results the empty view appears, and the
        // history header and tags return through updateView, which reloads them from preferences.
        mRlSearchHistory.setVisibility(View.GONE);
        mFlowLayout.setVisibility(View.GONE);
        if (lists.size() < 1) {
            mLv.setEmptyView(mEmptyView);
            mRlSearchHistory.setVisibility(View.VISIBLE);
            updateView();
        }
    }

    /**
     * Shows the history header and the tag layout together, and only when there is at least one
     * entry.
     */
    private void setHistoryData(List<String> list) {
        if (list == null || list.size() < 1) {
            mRlSearchHistory.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.GONE);
        } else {
            mFlowLayout.setVisibility(View.VISIBLE);
            mRlSearchHistory.setVisibility(View.VISIBLE);
        }
    }

    private void initFlowAdapter() {
        if (null == tagAdapter) {
            tagAdapter = new TagAdapter<String>(mSearchHistoryList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Each tag is inflated from capable_search_item with the keyword in its name
                    // view; attachToRoot is false, so inflate returns the item itself.
                    LinearLayout listItem = (LinearLayout) mInflater.inflate(R.layout.capable_search_item,
                            mFlowLayout, false);
                    TextView tv = (TextView) listItem.findViewById(R.id.name);
                    tv.setText(s);
                    return listItem;
                }
            };
        }
        mFlowLayout.setAdapter(tagAdapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a tag fills the box and runs a fresh search; unlike the keyboard action,
                // it does not reorder or save history.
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

    /**
     * Moves the current keyword to the front, dropping any earlier copy so a keyword appears once,
     * then saves the whole list. Example: [b, a] with keyword a becomes [a, b]. The text is stored
     * untrimmed while search sends it trimmed.
     */
    private void updateKeyword() {
        String keyword = mEtSearch.getText().toString();
        int index = mSearchHistoryList.indexOf(keyword);
        if (index != -1) {
            mSearchHistoryList.remove(index);
        }
        mSearchHistoryList.add(0, keyword);
        putSearchHistories(mSearchHistoryList);
    }

    /**
     * Rebuilds mSearchHistoryList in place from preferences, because tagAdapter holds this same
     * list object.
     */
    private void updateView() {
        mSearchHistoryList.clear();
        mSearchHistoryList.addAll(getSearchHistories(myPrefs.regionSearchHistory().get()));
        setHistoryData(mSearchHistoryList);
        tagAdapter.notifyDataChanged();
    }

    /**
     * 设置回调数据
     *
     * @param parentId   父类id
     * @param regionName 地區名字
     */
    private void setBackIntent(int parentId, String regionName) {
        // The caller reads the keys k_parent_id and k_region_name; the id passed in is the chosen
        // region's own id.
        Intent back = new Intent();

        back.putExtra("k_parent_id", parentId);
        back.putExtra("k_region_name", regionName);

        setResult(RESULT_OK, back);
        finish();
    }

    /**
     * After the preference is removed, updateView reloads whatever it now holds and hides the
     * panel if that gives no entries.
     */
    private void clearSearchHistory() {
        myPrefs.regionSearchHistory().remove();
        updateView();
        mAdapter.notifyDataSetChanged();
    }

    private void clearAll() {
        mDataList.clear();
    }

    /**
     * 获取搜索历史列表
     *
     * @param json
     */
    private ArrayList<String> getSearchHistories(String json) {
        // Null or empty text gives an empty list; otherwise the text is parsed with fastjson as a
        // JSON array of strings.
        ArrayList<String> searchHistories = new ArrayList<String>();
        if (!TextUtils.isEmpty(json)) {
            List<String> list = JSON.parseArray(json, String.class);
            if (list != null) {
                searchHistories.addAll(list);
            }
        }
        return searchHistories;
    }

    /**
     * 保存搜索历史列表
     *
     * @param tags
     */
    public void putSearchHistories(List<String> tags) {
        // A null list is saved as the empty string, which getSearchHistories reads back as no
        // entries.
        String json = "";
        if (tags != null)
            json = JSON.toJSONString(tags);
        myPrefs.regionSearchHistory().put(json);
    }


    private void cancel() {
        finish();
    }

    /**
     * 保存浏览历史
     *
     * @param key
     * @param name
     */
    private void saveHistory(int key, String name) {
        // Keeps a most-recent-first list of single-entry id-to-name maps in the static
        // BesafeApplication.historySearch, shared beyond this screen. An entry with the same id is
        // dropped first. If four or more remain, index 3 is removed before the new entry goes to
        // index 0, so a list of four stays at four.
        HashMap<Integer, String> tempMap = new HashMap<Integer, String>();
        tempMap.put(key, name);
        for (int i = 0; i < BesafeApplication.historySearch.size(); i++) {
            if (BesafeApplication.historySearch.get(i).containsKey(key)) {
                BesafeApplication.historySearch.remove(i);
            }
        }
        if (BesafeApplication.historySearch.size() >= 4) {
            BesafeApplication.historySearch.remove(3);
        }
        BesafeApplication.historySearch.add(0, tempMap);
    }

    private void initRefresh() {

        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both the load-more check and the pull-down check look at mLv instead of the
                // frame's content view, so they follow the list's scroll position.
                return super.checkCanDoLoadMore(frame, mLv, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Once the last page has arrived, the footer is closed without sending a request.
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

        // Tuning for the pull-to-refresh frame; the header stays visible while a refresh runs, and
        // the close durations are in milliseconds.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

    }
}

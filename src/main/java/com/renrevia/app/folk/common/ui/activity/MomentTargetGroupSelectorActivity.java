/*
 * Lets the user pick groups from a server list loaded page by page, and returns the choice to the
 * caller. A horizontal strip shows the groups chosen so far, above a vertical list of all loaded
 * groups. onInItView builds the views and starts the first load. loadData appends each page to
 * mDataSet and mSearchDataSet, syncData marks groups already chosen, and updateData shows the
 * list. Search text filters mDataSet into mSearchDataSet. Item taps and the select-all toggle keep
 * each group's selected flag, selectedItems and the strip in step, and submit returns the flagged
 * entries.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.GroupSelectorAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SelectMemberAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MomentTargetGroupSelectorActivity extends BaseActivity {
    private static final String TAG = MomentTargetGroupSelectorActivity.class.getSimpleName();

    /**
     * Groups chosen so far. The subclass fills this from the launch extras before onInItView runs,
     * and it is null when no extra was passed. The strip adapter is built on this list and is
     * refreshed with notifyDataSetChanged after each change.
     */
    ArrayList<GroupListBean.BaseListBean> selectedItems;

    TextView mRightTitleText;

    RecyclerView mRvSelectItems;

    RecyclerView mRvAllItems;

    EditText mEtSearch;

    ImageView mIvClear;

    TextView mTvSubmit;

    View mEmpty;

    PtrClassicFrameLayout mPtrFrame;

    // Data
    private List<GroupListBean.BaseListBean> mDataSet = new ArrayList<>();
    /**
     * Subset of mDataSet shown in the list: all loaded groups when the search box is empty,
     * otherwise those whose name contains the text.
     */
    private List<GroupListBean.BaseListBean> mSearchDataSet = new ArrayList<>();

    private GroupSelectorAdapter mGroupSelectorAdapter;
    private SelectMemberAdapter mSelectedMembersAdapter;

    /**
     * Decides which way the next select-all tap goes; updateButton recomputes it after taps and
     * loads.
     */
    private boolean mIsSelectedAll = false;
    private boolean mHasMore = true;
    /**
     * Next page offset as returned by the server. A returned offset of 0 clears mHasMore, so
     * load-more stops sending requests.
     */
    private int mOffset;

    /**
     * Must run after the views and selectedItems are set. The null check leaves an empty list, so
     * the strip adapter and later contains calls always have a list to work on. The first load
     * starts at the default offset of 0, behind the loading dialog.
     */
    void onInItView() {
        setTitleText("选择群组");
        mTvSubmit.setText(R.string.confirm);

        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }

        initRecyclerView();
        initSearch();
        initRefresh();

        showLoading("");
        loadData(true, mOffset);
    }

    private void initSearch() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the visible list from scratch on each edit. Matching is a
                // case-sensitive substring test with String.contains, and it runs over loaded
                // groups only, so groups on pages not yet fetched are not found. A group with a
                // null name never matches. Example: text "ab" keeps "Tab club" but not "AB club".
                mSearchDataSet.clear();
                if (s.length() < 1) {
                    mIvClear.setVisibility(View.GONE);
                    mSearchDataSet.addAll(mDataSet);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    for (GroupListBean.BaseListBean baseListBean : mDataSet) {
                        if (baseListBean.getName() != null && baseListBean.getName().contains(s.toString())) {
                            mSearchDataSet.add(baseListBean);
                        }
                    }
                }
                updateData(mSearchDataSet);
            }
        });
    }

    private void initRecyclerView() {
        // The strip is hidden while nothing is chosen; updateSelectedItems and toggleAllGroups
        // repeat this check after every change.
        mRvSelectItems.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvSelectItems.setLayoutManager(layoutManager);
        mRvSelectItems.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds only a right gap between chips in the horizontal strip.
                outRect.set(0, 0,
                            getResources().getDimensionPixelOffset(R.dimen.select_group_member_horazontal_spacing),
                            0);
            }
        });
        mSelectedMembersAdapter = new SelectMemberAdapter(this, selectedItems);
        mSelectedMembersAdapter.setType(1);
        mRvSelectItems.setAdapter(mSelectedMembersAdapter);

        LinearLayoutManager allItemRVManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvAllItems.setLayoutManager(allItemRVManager);
    }

    /**
     * Marks visible groups that are already in selectedItems, matching with indexOf, which relies
     * on the bean's equals. It runs after each load so the list shows earlier choices. It only
     * sets flags to true and never clears them.
     */
    private void syncData() {
        if (selectedItems.isEmpty()) return;

        for (GroupListBean.BaseListBean baseListBean : selectedItems) {
            int index = mSearchDataSet.indexOf(baseListBean);
            if (index != -1) {
                mSearchDataSet.get(index).setSelected(true);
            }
        }
    }

    private void updateData(List<GroupListBean.BaseListBean> dataSet) {
        // Reuses the adapter already on the list when there is one, so later calls only refresh
        // its data. The click listener is set again each time on whichever adapter is current.
        mGroupSelectorAdapter = (GroupSelectorAdapter) mRvAllItems.getAdapter();
        if (mGroupSelectorAdapter == null) {
            mGroupSelectorAdapter = new GroupSelectorAdapter(this, dataSet);
            mRvAllItems.setAdapter(mGroupSelectorAdapter);
        } else {
            mGroupSelectorAdapter.refresh(dataSet);
        }

        mGroupSelectorAdapter.setOnItemClickListener(new GroupSelectorAdapter.OnItemClickListener<GroupListBean.BaseListBean>() {
            @Override
            public void onItemClick(int position, GroupListBean.BaseListBean item) {
                // Only groups with a positive status can be toggled. The flag is flipped on the
                // bean itself, then selectedItems and the select-all state follow it.
                if (item.getStatus() > 0) {
                    item.setSelected(!item.isSelected());
                    mGroupSelectorAdapter.notifyDataSetChanged();
                    updateSelectedItems(item, item.isSelected());
                    updateButton();
                } else {
                    MyToastUtils.showToast("此群已被禁用");
                }
            }
        });

        // The empty view follows the list passed in, so a search with no matches also shows it.
        if (dataSet.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    private void updateButton() {
        // True when every visible group is selected. An empty visible list is never "all selected".
        if (mSearchDataSet.size() > 0 && selectedItems.containsAll(mSearchDataSet)) {
            mIsSelectedAll = true;
        } else {
            mIsSelectedAll = false;
        }
    }

    /**
     * Adds or removes by equals, and the contains check keeps the list free of duplicates.
     * Deselecting an item that is not in the list changes nothing.
     */
    private void updateSelectedItems(GroupListBean.BaseListBean item, boolean isSelected) {
        if (isSelected) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            }
        }

        // Adjust RecyclerView's visibility
        mRvSelectItems.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
        mSelectedMembersAdapter.notifyDataSetChanged();
    }

    /**
     * When isRefresh is set, both lists are cleared before the page is added, so a pull-to-refresh
     * replaces the data rather than appending to it. The session id from prefs is sent along with
     * the offset.
     */
    void loadData(final boolean isRefresh, int offset) {
        OffsetParam body = new OffsetParam(myPrefs.sessionId().get(), offset);
        Call<GroupListResult> call = userBiz.groupIndexAll(body);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult data) {
                if (isRefresh) {
                    mDataSet.clear();
                    mSearchDataSet.clear();
                }

                GroupListBean bean = data.getData();
                if (bean != null) {
                    // A returned offset of 0 means there is no further page; otherwise it becomes
                    // the offset for the next load-more. Example: a first call with 0 that returns
                    // 20 makes the next load-more ask for 20.
                    if (bean.getOffset() == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = bean.getOffset();
                    }

                    List<GroupListBean.ListBean> dataList = bean.getList();
                    if (dataList != null && !dataList.isEmpty()) {
                        mDataSet.addAll(dataList);
                        mSearchDataSet.addAll(dataList);
                    }
                }

                // Order matters: flags are synced before the list is drawn, and the select-all
                // state is computed from the updated visible list.
                syncData();
                updateData(mSearchDataSet);
                updateButton();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                // A failure leaves the lists and mOffset unchanged, so a later load-more asks for
                // the same offset again.
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void updateSearchView() {
        // Width 0 with weight 1 lets the search box take the remaining width of its row. Focus in
        // touch mode is enabled so the keyboard shown next can target the box.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = 0;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        params.weight = 1;
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        mEtSearch.setLayoutParams(params);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }

    private void callback(ArrayList<GroupListBean.BaseListBean> groups) {
        // Result extras are written into the intent this activity was started with, and that same
        // intent is returned as the result data.
        Intent data = getIntent();
        data.putExtra("OBJECT", groups);
        // This flag reports whether the full loaded list is non-empty, whatever the search
        // filter, not whether anything was selected.
        data.putExtra("k_has_groups", !mDataSet.isEmpty());
        setResult(RESULT_OK, data);
        finish();
    }

    private ArrayList<GroupListBean.BaseListBean> getSelectedGroups() {
        // Keeps only the entries of selectedItems whose own selected flag is set, so an entry must
        // pass both tests to be returned.
        ArrayList<GroupListBean.BaseListBean> selectedGroups = new ArrayList<>();
        for (GroupListBean.BaseListBean bean : selectedItems) {
            if (bean.isSelected()) {
                selectedGroups.add(bean);
            }
        }
        return selectedGroups;
    }

    private void toggleAllGroups() {
        // When no visible group has status 1, the toggle does nothing; the toast appears only on a
        // tap that would have selected.
        if (isDisableAll()) {
            if (!mIsSelectedAll) {
                // Tell the user
                MyToastUtils.showToast("群已被禁用");
            }
            return;
        }
        mIsSelectedAll = !mIsSelectedAll;
        // All loaded groups are cleared first, so choices outside the current search are dropped.
        // When turning on, only visible groups with a positive status are then marked. Example:
        // visible statuses 1, 0, 2 give two selected groups and a strip of two.
        for (GroupListBean.BaseListBean bean : mDataSet) {
            bean.setSelected(false);
        }
        for (GroupListBean.BaseListBean bean : mSearchDataSet) {
            bean.setSelected(mIsSelectedAll && bean.getStatus() > 0);
        }
        mGroupSelectorAdapter.refresh(mSearchDataSet);
        // selectedItems is rebuilt from the visible flags, so it matches what the list shows.
        selectedItems.clear();
        if (mIsSelectedAll) {
            for (GroupListBean.BaseListBean bean : mSearchDataSet) {
                if (bean.isSelected()) {
                    selectedItems.add(bean);
                }
            }
            if (selectedItems.isEmpty()) {
                mRvSelectItems.setVisibility(View.GONE);
            } else {
                mRvSelectItems.setVisibility(View.VISIBLE);
            }
        } else {
            mRvSelectItems.setVisibility(View.GONE);
        }
        mSelectedMembersAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true for an empty visible list too, since no entry there has status 1.
     */
    private boolean isDisableAll() {
        for (GroupListBean.BaseListBean bean : mSearchDataSet) {
            if (bean.getStatus() == 1) return false;
        }
        return true;
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        // Both pull checks test mRvAllItems instead of the content view passed in, so pulls depend
        // on that list's scroll position.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRvAllItems, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, the footer is closed at once and no request is sent.
                if (mHasMore) {
                    loadData(false, mOffset);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRvAllItems, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from offset 0 and turns paging back on before loading.
                mOffset = 0;
                mHasMore = true;
                loadData(true, mOffset);
            }
        });
    }

    private void loadComplete() {
        closeLoading();
        // The null check lets this run even when the refresh layout was not found in the layout.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * Dispatches taps from the submit button, the clear icon, the search row and the right title,
     * which acts as select-all.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {
            ArrayList<GroupListBean.BaseListBean> selectedGroups = getSelectedGroups();
            callback(selectedGroups);
        } else if (id == R.id.iv_clear) {
            mEtSearch.setText("");
        } else if (id == R.id.ll_search) {
            updateSearchView();
            showSoftKeyboard(mEtSearch);
        } else if (id == R.id.tv_right_title) {
            toggleAllGroups();
        }
    }
}

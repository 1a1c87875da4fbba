/*
 * Shows a pageable, searchable list of groups and lets the user pick one, then returns the pick to
 * the caller. Pages come from userBiz.groupIndexAll into mDataSet (all loaded groups) and
 * mSearchDataSet (the visible, filtered list), and updateData binds the visible list to
 * mRvAllItems. Item taps and the right-title toggle change each bean's selected flag and rebuild
 * selectedItems, which feeds the horizontal strip in mRvSelectItems. onInItView must run only
 * after every view field is bound, and selectedItems may already hold beans passed in by the
 * launcher. Submit returns the selected beans in the result intent.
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

public class ActivityCreatGroupSelectorActivity extends BaseActivity {

    /**
     * The view fields below are plain package-visible fields, so a subclass can assign them before
     * onInItView runs.
     */
    TextView mRightTitleText;

    RecyclerView mRvSelectItems;

    RecyclerView mRvAllItems;

    EditText mEtSearch;

    ImageView mIvClear;

    TextView mTvSubmit;

    View mEmpty;

    PtrClassicFrameLayout mPtrFrame;

    private SelectMemberAdapter mSelectedMembersAdapter;
    private GroupSelectorAdapter mGroupSelectorAdapter;

    /**
     * Filtered view of mDataSet; the same bean objects are shared, so a flag set through either
     * list shows in both.
     */
    private List<GroupListBean.BaseListBean> mSearchDataSet;
    private List<GroupListBean.BaseListBean> mDataSet;

    private boolean mIsSelectedAll = false;

    /**
     * Set false once the server answers with offset 0; load-more then just ends the gesture.
     */
    private boolean mHasMore = true;

    /**
     * Offset the server returned for the next page; it starts at 0 and is reset to 0 on
     * pull-to-refresh.
     */
    private int mOffset;

    private static final String TAG = ActivityCreatGroupSelectorActivity.class.getSimpleName();
    /**
     * Caps both single-tap selection and the toggle at one group.
     */
    private static final int MAX_SELECTABLE_ITEM = 1;
    /**
     * Current pick; it can be filled from the launching intent before onInItView, which only
     * creates a list when none is set.
     */
    ArrayList<GroupListBean.BaseListBean> selectedItems;

    /**
     * Both lists exist from construction, so search, sync and toggle never see null lists.
     */
    public ActivityCreatGroupSelectorActivity() {
        mSearchDataSet = new ArrayList<>();
        mDataSet = new ArrayList<>();
    }

    /**
     * Entry point once views are bound. selectedItems must be non-null before initRecyclerView,
     * because the strip adapter is built on it. The first page is requested with mOffset, which is
     * still 0 here.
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

    /**
     * 搜索框
     */
    private void initSearch() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Rebuilds the visible list from all loaded groups on every edit. An empty query
            // restores every group. Otherwise the match is a case-sensitive substring, so "ab"
            // matches "lab" but not "AB", and groups with a null name are skipped.
            @Override
            public void afterTextChanged(Editable s) {
                mSearchDataSet.clear();
                if (s.length() < 1) {
                    mIvClear.setVisibility(View.GONE);
                    mSearchDataSet.addAll(mDataSet);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    for (GroupListBean.BaseListBean memberListBean : mDataSet) {
                        if (memberListBean.getName() == null) {
                            continue;
                        }
                        if (memberListBean.getName().contains(s.toString())) {
                            mSearchDataSet.add(memberListBean);
                        }
                    }
                }
                updateData(mSearchDataSet);
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Guarded so the spacing decoration is added only once, even if this runs again on the
        // same view.
        if (mRvSelectItems.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mRvSelectItems.setLayoutManager(layoutManager);
            mRvSelectItems.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every chip gets only right-side spacing, taken from a dimension resource.
                    outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.select_group_member_horazontal_spacing), 0);
                }
            });
        }
        // An adapter already on the view is reused with the current selection instead of being
        // replaced.
        mSelectedMembersAdapter = (SelectMemberAdapter) mRvSelectItems.getAdapter();
        if (mSelectedMembersAdapter == null) {
            mSelectedMembersAdapter = new SelectMemberAdapter<>(this, selectedItems);
            mSelectedMembersAdapter.setType(1);
            mRvSelectItems.setAdapter(mSelectedMembersAdapter);
        } else {
            mSelectedMembersAdapter.refresh(selectedItems);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvAllItems.setLayoutManager(layoutManager);
        // The strip is hidden until something is selected.
        mRvSelectItems.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * 同步数据
     */
    private void syncData() {
        // Re-marks loaded entries whose id matches a selected bean, so groups picked earlier
        // (including ones passed in by the launcher) show as checked after each page arrives.
        if (selectedItems.isEmpty())
            return;
        int index = -1;
        for (GroupListBean.BaseListBean bean : selectedItems) {
            if (listIsEmpty(mSearchDataSet))
                continue;
            for (int i = 0; i < mSearchDataSet.size(); i++) {
                long id = mSearchDataSet.get(i).getId();
                if (bean.getId() == id) {
                    index = i;
                } else {
                    index = -1;
                }
                if (index != -1) {
                    mSearchDataSet.get(index).setSelected(true);
                }
            }
        }
    }

    /**
     * @param list
     * @作用：刷新数据
     */
    private void updateData(List<GroupListBean.BaseListBean> list) {
        // Reuses the existing adapter and only swaps its data; the click listener is attached
        // again on every call.
        mGroupSelectorAdapter = (GroupSelectorAdapter) mRvAllItems.getAdapter();
        if (mGroupSelectorAdapter == null) {
            mGroupSelectorAdapter = new GroupSelectorAdapter(this, list);
            mRvAllItems.setAdapter(mGroupSelectorAdapter);
        } else {
            mGroupSelectorAdapter.refresh(list);
        }

        mGroupSelectorAdapter.setOnItemClickListener(new GroupSelectorAdapter.OnItemClickListener<GroupListBean.BaseListBean>() {
            @Override
            public void onItemClick(int position, GroupListBean.BaseListBean item) {
                // Only groups with a positive status can be toggled; any other status just shows a
                // toast.
                if (item.getStatus() > 0) {
                    item.setSelected(!item.isSelected());
                    // 单选处理
                    if (!listIsEmpty(mDataSet)) {
                        // Clears every other loaded item by identity, hidden ones included, so at
                        // most one item stays selected.
                        for (int i = 0; i < mDataSet.size(); i++) {
                            if (mDataSet.get(i) != item) {
                                mDataSet.get(i).setSelected(false);
                            }
                        }
                    }
                    // The whole list is redrawn because clearing other items can change rows
                    // anywhere, not just the tapped one.
                    mGroupSelectorAdapter.notifyDataSetChanged();
                    updateSelectedItems(item, item.isSelected());
                    updateButton();
                    if (!item.isSelected() && selectedItems.size() >= MAX_SELECTABLE_ITEM) {
                        MyToastUtils.showToast("最多选择一个群组");
                    }
                } else {
                    MyToastUtils.showToast("此群已被禁用");
                }
            }
        });
        if (list.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    private void updateButton() {
        // True when the visible list is non-empty and every visible entry is selected.
        if (mSearchDataSet.size() > 0 && selectedItems.containsAll(mSearchDataSet)) {
            mIsSelectedAll = true;
        } else {
            mIsSelectedAll = false;
        }
    }

    /**
     * @param item
     * @param isAdd
     * @作用：更新选择的item
     */
    private void updateSelectedItems(GroupListBean.BaseListBean item, boolean isAdd) {
        // After this block, selectedItems holds just the tapped item when it is added, or nothing
        // when it is removed, matching the single-choice rule.
        selectedItems.clear();
        if (isAdd) {
            selectedItems.add(item);
        }
        int index = -1;
        // 更新 recyclerview
        if (isAdd) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
            int i;
            for (i = 0; i < selectedItems.size(); i++) {
                long id = selectedItems.get(i).getId();
                if (item.getId() == id) {
                    index = i;
                }
            }
            if (index == -1) {
                selectedItems.add(item);
            }
        } else {
            for (int i = 0; i < selectedItems.size(); i++) {
                long id = selectedItems.get(i).getId();
                if (item.getId() == id) {
                    selectedItems.remove(i);
                }
            }
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            }
        }
        mRvSelectItems.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
        // The strip adapter gets a copy, so later clear() calls on selectedItems do not empty the
        // adapter's data in place.
        List<GroupListBean.BaseListBean> beans = new ArrayList<>();
        beans.addAll(selectedItems);
        mSelectedMembersAdapter.refresh(beans);
        mSelectedMembersAdapter.notifyDataSetChanged();
    }

    /**
     * @param isRefresh
     * @param offset
     * @作用：加载数据
     */
    void loadData(final boolean isRefresh, int offset) {
        // Each request sends the session id from preferences together with the paging offset.
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), offset);
        Call call = userBiz.groupIndexAll(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult bean) {
                // A refresh drops both lists before appending, so a pull-to-refresh replaces the
                // data instead of extending it.
                if (isRefresh) {
                    mDataSet.clear();
                    mSearchDataSet.clear();
                }
                GroupListBean data = bean.getData();
                if (data != null) {
                    // An offset of 0 from the server marks the last page; any other value becomes
                    // the next request offset.
                    if (data.getOffset() == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = data.getOffset();
                    }
                    List<GroupListBean.ListBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        // The page is appended to both lists, so the visible list gains the new
                        // groups too.
                        mDataSet.addAll(list);
                        mSearchDataSet.addAll(list);
                    }
                }
                // Order matters: selection flags are restored before binding, so rows draw as
                // checked on first display, and the toggle state is then computed from the bound
                // list.
                syncData();
                updateData(mSearchDataSet);
                updateButton();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                // Failure also ends the spinner and the pull gesture, so the UI never stays stuck
                // in a loading state.
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * One dispatcher for the four clickable views, chosen by view id.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {
            callback(getSelectedGroups());
        } else if (id == R.id.iv_clear) {
            mEtSearch.setText("");
        } else if (id == R.id.ll_search) {
            updateSearchView();
            showSoftKeyboard(mEtSearch);
        } else if (id == R.id.tv_right_title) {
            toggleAllGroups();
        }
    }

    /**
     * @作用：更新搜索布局
     */
    private void updateSearchView() {
        // The cast assumes the search field sits in a LinearLayout. Width 0 with weight 1 makes it
        // fill the remaining row space.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = 0;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        params.weight = 1;
        params.gravity = Gravity.LEFT | Gravity.CENTER;
        mEtSearch.setLayoutParams(params);
        // The field becomes focusable in touch mode only after the search row is tapped, so the
        // keyboard can then open on it.
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }

    /**
     * @作用：返回数据
     */
    private void callback(ArrayList<GroupListBean.BaseListBean> list) {
        // The launching intent is reused as the result. "k_has_groups" reflects the full list,
        // not the currently filtered one.
        Intent intent = getIntent();
        // The selected beans go back as a serializable list under "OBJECT".
        intent.putExtra("OBJECT", list);
        intent.putExtra("k_has_groups", !mDataSet.isEmpty());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Filters by each bean's own flag, so a bean in selectedItems whose flag is cleared is left
     * out of the result.
     */
    private ArrayList<GroupListBean.BaseListBean> getSelectedGroups() {
        ArrayList<GroupListBean.BaseListBean> groups = new ArrayList<>();
        for (GroupListBean.BaseListBean bean : selectedItems) {
            if (bean.isSelected()) {
                groups.add(bean);
            }
        }
        return groups;
    }

    /**
     * @作用：全选功能
     */
    private void toggleAllGroups() {
        // If no visible group has status 1, the toggle does nothing. The toast appears only when
        // the toggle is not already in the all-selected state.
        if (isDisableAll()) {
            if (!mIsSelectedAll) {
                MyToastUtils.showToast("群已被禁用");
            }
            return;
        }

        mIsSelectedAll = !mIsSelectedAll;
        // Visible enabled items are flipped, at most MAX_SELECTABLE_ITEM of them as this is a
        // single choice, and the selection is replaced by those items.
        for (GroupListBean.BaseListBean personsListBean : mDataSet) {
            personsListBean.setSelected(false);
        }
        // Example: with a visible list of a disabled group followed by A and B, turning the toggle
        // on selects only A; turning it off leaves nothing selected.
        int selected = 0;
        for (GroupListBean.BaseListBean personsListBean : mSearchDataSet) {
            personsListBean.setSelected(mIsSelectedAll && personsListBean.getStatus() > 0 && selected < MAX_SELECTABLE_ITEM);
            if (personsListBean.isSelected()) selected++;
        }
        mGroupSelectorAdapter.refresh(mSearchDataSet);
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

        // A copy is passed so the strip stays independent of later changes to selectedItems.
        mSelectedMembersAdapter.refresh(new ArrayList<>(selectedItems));
        mSelectedMembersAdapter.notifyDataSetChanged();
    }

    // 所有群都不可用（没有状态为1的群）时返回true
    private boolean isDisableAll() {
        for (GroupListBean.BaseListBean baseListBean : mSearchDataSet) {
            if (baseListBean.getStatus() == 1) {
                return false;
            }
        }
        return true;
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        // Both pull checks test mRvAllItems instead of the content view the library passes in, so
        // pulling depends on the list's own scroll position.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRvAllItems, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, the footer is simply closed without a request.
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
                // Pull-down restarts paging from the first page and allows load-more again.
                mOffset = 0;
                mHasMore = true;
                loadData(true, mOffset);
            }
        });
    }

    /**
     * Shared by success, failure and empty load-more. The null check lets it run even when the
     * refresh frame view was not found.
     */
    private void loadComplete() {
        closeLoading();
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
    }

    public void refreshMemberHri() {
    }

}

/*
 * Lets the user pick friends from a list loaded from the server and returns the picks to the
 * caller. loadData fetches and sorts friends into mDataSet and the filtered copy mSearchDataSet,
 * syncData flags entries already in selectedItems, and updateData attaches or refreshes the list
 * adapter. A tap on an item flips its flag and adds it to or removes it from selectedItems, the
 * list behind the horizontal strip of chosen members. Each search edit rebuilds mSearchDataSet,
 * the right title toggles select-all over the filtered items, and submit returns the flagged
 * entries in the result intent.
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
import com.renrevia.app.folk.common.R2;
import com.renrevia.app.folk.common.adapter.recycleradapter.FriendSelectorAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SelectMemberAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.user.FriendData;
import com.renrevia.app.folk.common.net.result.user.FriendResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

@EActivity(R2.layout.activity_friend_selector)
public class MomentTargetFriendSelectorActivity extends BaseActivity {
    private static final String TAG = MomentTargetFriendSelectorActivity.class.getSimpleName();
    /**
     * Preselected friends from the caller. It is null when the extra is absent and becomes an
     * empty list in onInItView. The same list object backs mSelectedMembersAdapter, so edits
     * appear after notifyDataSetChanged.
     */
    @Extra("selectedItems")
    ArrayList<FrindListBean.ListBean> selectedItems;
    private List<FrindListBean.ListBean> mDataSet = new ArrayList<>();
    /**
     * Entries matching the current search text. It is the list shown, the target of select-all and
     * the source of the k_has_friends result.
     */
    private List<FrindListBean.ListBean> mSearchDataSet = new ArrayList<>();

    @ViewById(R2.id.rv_all_items)
    RecyclerView mRvAllItems;

    @ViewById(R2.id.rv_selected_items)
    RecyclerView mRvSelectItems;

    @ViewById(R2.id.et_search)
    EditText mEtSearch;
    @ViewById(R2.id.iv_clear)
    ImageView mIvClear;

    @ViewById(R2.id.tv_right_title)
    TextView mRightTitleText;

    @ViewById(R2.id.tv_submit)
    TextView mTvSubmit;

    private SelectMemberAdapter mSelectedMembersAdapter;
    private FriendSelectorAdapter mFriendSelectorAdapter;

    /**
     * Whether the visible items count as all selected. toggleAllGroups flips it, and updateButton
     * recomputes it after loads and taps.
     */
    private boolean mIsSelectedAll = false;

    /**
     * Runs once the views are bound. selectedItems must be non-null before initRecyclerView reads
     * isEmpty and hands it to the strip adapter. loadData comes last because its callback uses the
     * adapters and layout managers set up here.
     */
    @AfterViews
    void onInItView() {
        setTitleText("\u9009\u62e9\u8054\u7cfb\u4eba");
        mTvSubmit.setText(R.string.confirm);
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }

        initRecyclerView();
        initSearch();
        loadData();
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
                // Rebuilds the filtered list from mDataSet on every edit. An empty box restores
                // all friends and hides the clear icon. Otherwise a name must contain the text,
                // case-sensitively, so "an" keeps "Dan" but not "ANNA", and unnamed entries never
                // match.
                mSearchDataSet.clear();
                if (s.length() < 1) {
                    mIvClear.setVisibility(View.GONE);
                    mSearchDataSet.addAll(mDataSet);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    for (FrindListBean.ListBean item : mDataSet) {
                        boolean match = item.getName() != null && item.getName().contains(s.toString());
                        if (match) {
                            mSearchDataSet.add(item);
                        }
                    }
                }
                updateData(mSearchDataSet);
            }
        });
    }

    private void initRecyclerView() {
        // The chosen-members strip stays hidden while nothing is selected. updateSelectedItems and
        // toggleAllGroups keep it in step.
        mRvSelectItems.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvSelectItems.setLayoutManager(layoutManager);
        mRvSelectItems.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.select_group_member_horazontal_spacing), 0);
            }
        });
        mSelectedMembersAdapter = new SelectMemberAdapter<>(MomentTargetFriendSelectorActivity.this, selectedItems);
        mRvSelectItems.setAdapter(mSelectedMembersAdapter);

        // all items
        LinearLayoutManager allItemsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvAllItems.setLayoutManager(allItemsLayoutManager);
    }

    /**
     * Uses indexOf, and so the entry type's equals, to flag filtered entries that are also in
     * selectedItems, so preselected friends appear ticked after a load. Selected entries missing
     * from the loaded list are left as they are.
     */
    private void syncData() {
        if (!selectedItems.isEmpty()) {
            for (FrindListBean.ListBean item : selectedItems) {
                int index = mSearchDataSet.indexOf(item);
                if (index != -1) {
                    FrindListBean.ListBean temp = mSearchDataSet.get(index);
                    temp.setSelected(true);
                }
            }
        }
    }

    private void updateData(List<FrindListBean.ListBean> friends) {
        // Reuses the adapter already attached, if there is one. The first call creates it over
        // mDataSet, and later calls hand it the given list.
        mFriendSelectorAdapter = (FriendSelectorAdapter) mRvAllItems.getAdapter();

        if (mFriendSelectorAdapter == null) {
            mFriendSelectorAdapter = new FriendSelectorAdapter(this, mDataSet);
            mRvAllItems.setAdapter(mFriendSelectorAdapter);
        } else {
            mFriendSelectorAdapter.refresh(friends);
        }

        // Each tap flips the entry's flag, redraws the list, mirrors the change into selectedItems
        // and recomputes mIsSelectedAll.
        mFriendSelectorAdapter.setOnItemClickListener(new FriendSelectorAdapter.OnItemClickListener<FrindListBean.ListBean>() {
            @Override
            public void onItemClick(int position, FrindListBean.ListBean listBean) {
                listBean.setSelected(!listBean.isSelected());
                mFriendSelectorAdapter.notifyDataSetChanged();

                updateSelectedItems(listBean, listBean.isSelected());
                updateButton();
            }
        });
    }

    private void updateButton() {
        // This gives true when every shown item is selected, while an empty list always gives
        // false.
        mIsSelectedAll = mSearchDataSet.size() > 0 && selectedItems.containsAll(mSearchDataSet);
    }

    /**
     * Keeps selectedItems free of duplicates: an add is skipped when an equal entry is present,
     * and a remove only runs when one is. The strip is then shown or hidden to match and redrawn.
     */
    private void updateSelectedItems(FrindListBean.ListBean member, boolean selected) {
        if (selected) {
            // add to select items
            if (!selectedItems.contains(member)) {
                selectedItems.add(member);

            }
        } else {
            // remove from select items
            if (selectedItems.contains(member)) {
                selectedItems.remove(member);
            }
        }
        mRvSelectItems.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
        mSelectedMembersAdapter.notifyDataSetChanged();
    }

    void loadData() {
        showLoading("");
        Call<FriendResult> call = userBiz.friendList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<FriendResult>(this, call) {
            @Override
            public void onSuccessRequest(FriendResult friendResult) {
                // Both lists are cleared first, so a null data block or an empty friend list
                // leaves an empty screen instead of stale entries.
                mDataSet.clear();
                mSearchDataSet.clear();
                FriendData data = friendResult.getData();

                if (data != null) {
                    List<FrindListBean.ListBean> friends = data.getList();
                    if (friends != null && !friends.isEmpty()) {

                        // The list is sorted in place before both lists copy it, so search results
                        // keep the sorted order.
                        sortFriends(friends);
                        mDataSet.addAll(friends);
                        mSearchDataSet.addAll(friends);
                    }
                }
                // The order matters. Flags are set before the adapter gets the list, and
                // mIsSelectedAll is computed last from the filled lists.
                syncData();
                updateData(mSearchDataSet);
                updateButton();

            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override

            public void onFailureRequest(Call<FriendResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    /**
     * Orders by initial letter, with "#" after every other letter, and by name within a letter.
     * For initials A, #, B the order becomes A, B, #. Both comparisons use String.compareTo, so
     * they follow character codes.
     */
    private void sortFriends(List<FrindListBean.ListBean> friends) {
        Collections.sort(friends, new Comparator<FrindListBean.ListBean>() {
            @Override
            public int compare(FrindListBean.ListBean t1, FrindListBean.ListBean t2) {
                if (t1.getInitialLetter().equals(t2.getInitialLetter())) {
                    return t1.getName().compareTo(t2.getName());
                }

                if ("#".equals(t1.getInitialLetter())) {
                    return 1;
                } else if ("#".equals(t2.getInitialLetter())) {
                    return -1;

                }
                return t1.getInitialLetter().compareTo(t2.getInitialLetter());
            }
        });
    }

    /**
     * Gives the search box the rest of its row's width (width 0, weight 1, wrap_content height),
     * aligned left and centred vertically. It also makes the box focusable so the keyboard shown
     * next can type into it.
     */
    private void updateSearchView() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = 0;
            layoutParams.height = -2;
        }
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mEtSearch.setLayoutParams(layoutParams);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }

    /**
     * Reuses the launching intent to return the picks under "OBJECT" and, under "k_has_friends",
     * whether the filtered list had entries. The screen then closes with RESULT_OK.
     */
    private void callback(ArrayList<FrindListBean.ListBean> selectedGroups) {
        Intent intent = getIntent();
        intent.putExtra("OBJECT", selectedGroups);
        intent.putExtra("k_has_friends", !mSearchDataSet.isEmpty());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Copies only the entries of selectedItems whose selected flag is set.
     */
    private ArrayList<FrindListBean.ListBean> getSelectedGroups() {
        ArrayList<FrindListBean.ListBean> selectedGroups = new ArrayList<>();
        for (FrindListBean.ListBean selectedItem : selectedItems) {
            if (selectedItem.isSelected()) {
                selectedGroups.add(selectedItem);
            }
        }
        return selectedGroups;
    }

    /**
     * Select-all applies only to the filtered items. selectedItems is replaced wholesale, so picks
     * outside the current filter are dropped. The list is refreshed only once updateData has
     * attached mFriendSelectorAdapter.
     */
    private void toggleAllGroups() {
        mIsSelectedAll = !mIsSelectedAll;
        for (FrindListBean.ListBean item : mDataSet) {
            item.setSelected(false);
        }
        for (FrindListBean.ListBean item : mSearchDataSet) {
            item.setSelected(mIsSelectedAll);
        }
        if (mFriendSelectorAdapter != null) {
            mFriendSelectorAdapter.refresh(mSearchDataSet);
        }
        selectedItems.clear();
        if (mIsSelectedAll) {
            selectedItems.addAll(mSearchDataSet);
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

    @Click({R2.id.tv_submit, R2.id.iv_clear, R2.id.ll_search, R2.id.tv_right_title})
    void onClickView(View view) {
        int id = view.getId();
        // One handler serves four views and dispatches by id. Submit returns the picks, and the
        // clear icon empties the box, which fires afterTextChanged and restores the full list. The
        // search row widens and focuses the box, and the right title toggles select-all.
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
}

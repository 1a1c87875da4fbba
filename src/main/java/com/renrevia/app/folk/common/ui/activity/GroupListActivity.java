/*
 * An activity that shows the available groups split into one scrollable tab per category returned
 * by the server. onInit sets up the title bar and triggers loadData, which calls loadGroups to
 * send a Retrofit request carrying the session id, an offset and a category id. When a response
 * has status 1 and data, setData stores the items and the new offset, replaces the categories and
 * calls initTab to rebuild the pager with one GroupListFragment per category. Title-bar clicks
 * open the search screen or the other group lists.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.moment.GroupCategoryBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupAvailableParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.ui.fragment.group.GroupListFragment;
import com.renrevia.app.folk.common.ui.fragment.group.GroupListFragment_;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@EActivity(R.layout.activity_group_list)
public class GroupListActivity extends BaseActivity {

    /**
     * Values for the "groupType" extra; groupType keeps TYPE_GROUP_RECOMMEND when the launching
     * intent does not carry that key.
     */
    public static int TYPE_GROUP_RECOMMEND = 0;
    public static int TYPE_GROUP_MINE = 1;
    public static int TYPE_GROUP_SELECT = 2;
    @Extra("title")
    String title;
    @Extra(value = "groupType")
    int groupType = TYPE_GROUP_RECOMMEND;
    @ViewById(R.id.iv_right2)
    ImageView mIvRight2;
    @ViewById(R.id.searchLayout)
    View mSearchLayout;
    @ViewById(R.id.searchEditText)
    EditText mSearchEdit;
    @ViewById(R.id.iv_right1)
    ImageView mRightImageTitle;
    @ViewById(R.id.iv_clear)
    ImageView mIvClear;
    @ViewById(R.id.vp)
    ViewPager mViewPager;
    @ViewById(R.id.tab_layout)
    TabLayout mTabLayout;
    @ViewById(R.id.contentContainer)
    ViewGroup mContentContainer;
    private MyFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Starts at 0 for the first request and is then replaced by the offset the server returns in
     * setData.
     */
    private int mOffset;
    /**
     * Holds the items received so far: a refresh empties it first, and any other load appends to
     * it.
     */
    private List<GroupListBean.ListBean> mDataList = new ArrayList<>();
    private List<GroupCategoryBean> mCategories = new ArrayList<>();
    /**
     * Category id sent with every request; it starts at 0 and nothing in this class assigns
     * another value.
     */
    private int mGroupCategory = 0;

    @SuppressWarnings("unchecked")
    @AfterViews
    void onInit() {
        setTitleText(R.string.find_groups);
        setRight1SRC(0);
        setRight2src(R.drawable.ic_my_groups);
        // iv_right1 shows the search icon, and onClickView maps a tap on it to the search screen.
        mRightImageTitle.setImageResource(R.drawable.ic_search_white);
        mRightImageTitle.setVisibility(View.VISIBLE);

        // Scrollable mode, because the number of tabs equals however many categories the server
        // sends and may not fit the width.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The first load is a refresh starting at offset 0.
        loadData(mOffset, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载数据
     *
     * @param isRefresh 是否刷新数据
     */
    private void loadData(final int offset, boolean isRefresh) {
        loadGroups(offset, isRefresh);
    }

    @Background
    void loadGroups(final int offset, final boolean isRefresh) {
        // myPrefs must already be set, which happens before onCreate continues, since the session
        // id is read from it here.
        GroupAvailableParam param = new GroupAvailableParam(myPrefs.sessionId().get(), offset);
        param.setCategoryId(mGroupCategory);
        Call<GroupListResult> call = userBiz.groupAvailable(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {

            @Override
            public void afterRequest() {
                // Closes the loading indicator once the request ends; the failure path also closes
                // it and shows an error toast.
                loadComplete();
            }

            @Override
            public void onSuccessRequest(GroupListResult baseResult) {
                // Any other status, or null data, leaves the current tabs and list untouched.
                if (baseResult.getStatus() == 1 && baseResult.getData() != null) {
                    setData(isRefresh, baseResult);
                }
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard before the superclass teardown, while the activity is still alive.
        hideSoftKeyboard();
        super.onDestroy();
    }

    /**
     * Runs on every successful response and builds a new list of fragments and a new adapter each
     * time, replacing what the pager showed before.
     */
    private void initTab() {
        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < mCategories.size(); i++) {
            GroupCategoryBean category = mCategories.get(i);
            GroupListFragment fragment = GroupListFragment_.builder().build();
            Bundle bundle = new Bundle();
            // Each fragment receives its category as a Serializable under the key "object", in the
            // same order as mCategories.
            bundle.putSerializable("object", category);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        mFragmentPagerAdapter = new MyFragmentPagerAdapter<>(
                getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so moving between nearby
        // tabs does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(4);

        // Creates one tab per adapter page; updateTab must run after this, because the tabs only
        // exist once the pager is linked.
        mTabLayout.setupWithViewPager(mViewPager);
        updateTab();
    }

    private void updateTab() {
        // Tab i matches mCategories.get(i) because the fragments were added in category order, so
        // the two counts agree.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            View view = View.inflate(this, R.layout.base_tab_item, null);
            TextView textView = (TextView) view.findViewById(R.id.title);
            // String.valueOf turns a null category name into the text "null" instead of throwing.
            textView.setText(String.valueOf(mCategories.get(i).getName()));
            tab.setCustomView(view);
        }
    }

    @UiThread
    void setData(boolean isRefresh, GroupListResult baseResult) {
        // isRefresh true clears the earlier items; false appends a further page to them.
        if (isRefresh) {
            mDataList.clear();
        }
        List<GroupListBean.ListBean> list = null;
        GroupListBean data = baseResult.getData();
        if (data != null) {
            mOffset = data.getOffset();
            list = data.getList();
        }
        if (list != null) {
            mDataList.addAll(list);
        }

        mCategories.clear();
        // The category list is replaced as a whole, so the tabs always mirror the latest response.
        mCategories.addAll(data.getCategories());
        initTab();
    }

    /**
     * 停止刷新，停止加载
     */
    private void loadComplete() {
        closeLoading();
    }


    @Override
    public void ivBack() {
        // Both back paths return RESULT_OK to an activity that started this one for a result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * The subclass wires these views to this method; each branch picks its action by view id.
     */
    @Click({R.id.searchLayout, R.id.iv_right1, R.id.emptyJoinText, R.id.iv_right2, R.id.iv_clear})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_right1) {
            GroupSearchListActivity_.intent(this).start();
        } else if (id == R.id.emptyJoinText) {
            // emptyJoinText opens the recommended list and iv_right2 opens the user's own groups,
            // both in GroupList1dot4Activity_.
            GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).start();
        } else if (id == R.id.iv_right2) {
            GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE).start();
        } else if (id == R.id.iv_clear) {
            // Clearing the text only resets the search field; no reload is triggered here.
            mSearchEdit.setText("");
        }
    }

}

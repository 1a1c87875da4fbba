/*
 * Lets the user choose who may see a moment, from one top-level option per entry of the title
 * string array; the last option carries child rows that open group and contact selectors. initView
 * builds the options from resources and the incoming extras, then wires an adapter listener that
 * keeps one top-level row selected and launches a selector when a child row is clicked. Selector
 * results come back through onActivityResult into the update methods, which write the chosen names
 * into the child rows. Pressing the confirm text runs callback, which checks the choice and
 * returns the access limit, plus the groups and friends when limited, through setResult.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.MomentPermissionAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.moment.MomentPermissionOption;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_moment_permission)
public class MomentPermissionPickerActivity extends BaseActivity {

    private static final String TAG = MomentPermissionPickerActivity.class.getSimpleName();

    @ViewById(R.id.rv)  RecyclerView mRecyclerView;

    @ViewById(R.id.tv_right_title)  TextView mTvRightTitle;

    /**
     * Top-level rows shared with the adapter by reference, so changing an option and calling
     * notifyDataSetChanged is all a redraw needs.
     */
    private List<MomentPermissionOption> mDataSet = new ArrayList<>();

    /**
     * The three extras are filled in before initView runs and are only read by initData, which
     * copies them into the working fields.
     */
    @Extra  ArrayList<GroupListBean.BaseListBean> selectedGroups;

    @Extra  ArrayList<FrindListBean.ListBean> selectedFriends;

    @Extra int accessLimit;

    // 0 when the first option is picked, 1 otherwise (limited to chosen groups or contacts)
    private int mAccessLimit;

    private MomentPermissionAdapter mAdapter;

    /**
     * Working selections; they are only cleared and refilled, never replaced, so the same lists go
     * to the selectors and into the result intent.
     */
    private ArrayList<GroupListBean.BaseListBean> mSelectedGroups = new ArrayList();

    private ArrayList<FrindListBean.ListBean> mSelectedFriends = new ArrayList();

    /**
     * Both start true and change only when a selector result arrives, so until then callback
     * demands at least one group or contact when the access limit is 1.
     */
    private boolean mHasFriend = true;
    private boolean mHasGroups = true;

    @AfterViews
    void initView(){
        setTitleText("谁可以看");
        setRightText(R.string.confirm);

        // Must run before the adapter is built and before the preselection block below, since both
        // depend on mDataSet and mAccessLimit.
        initData();

        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a gap of divider_height_2 pixels under every row to act as a divider.
                outRect.set(0,0,0,getResources().getDimensionPixelOffset(R.dimen.divider_height_2));
            }
        });

        mAdapter = new MomentPermissionAdapter(this,mDataSet);
        mRecyclerView.setAdapter(mAdapter);

        // The one-argument callback handles top-level rows; the two-argument one handles child
        // rows under an expanded option.
        mAdapter.setOnItemClickListener(new MomentPermissionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Single selection: the clicked row becomes selected and expanded, every other row
                // is cleared and collapsed; clicking the row that is already selected changes
                // nothing.
                for (int i = 0; i < mDataSet.size(); i++) {
                    MomentPermissionOption option = mDataSet.get(i);
                    if (position == i) {
                        if (!option.isSelected()) {
                            option.setSelected(true);
                        }
                        if (!option.isExpanded()) {
                            option.setExpanded(true);
                        }
                    } else {
                        option.setSelected(false);
                        option.setExpanded(false);
                    }
                }
                mAdapter.notifyDataSetChanged();

                // Only position 0 means unlimited; with three titles, clicking index 2 also sets
                // 1, the same as index 1.
                if (position == 0) {
                    mAccessLimit = 0;
                } else {
                    mAccessLimit = 1;
                }
            }

            @Override
            public void onItemClick(int groupPostion, int posision) {
                Log.e(TAG, "" + groupPostion + "/" + posision);
                // Child 0 is the group row and any other child opens the friend selector, matching
                // the child indexes 0 and 1 used by updateGroups and updateFriends.
                if (posision == 0) {
                    selectGroups();
                } else {
                    selectFriends();
                }
            }
        });

        // Restores the incoming access limit; with a limit of 1, row 1 is selected and expanded,
        // row 0 is deselected although initData selected it, and the child rows are filled from
        // the preselected lists.
        if (mDataSet.size() > 1) {
            if (mAccessLimit == 1) {
                for (int i = 0; i < mDataSet.size(); i++) {
                    if (i == 1) {
                        mDataSet.get(i).setSelected(true);
                        mDataSet.get(i).setExpanded(true);
                    } else {
                        mDataSet.get(i).setSelected(false);
                    }
                }

                if( !mSelectedGroups.isEmpty()) updateGroups();
                if ( !mSelectedFriends.isEmpty() ) updateFriends();
            } else {
                for (int i = 0; i < mDataSet.size(); i++) {
                    if (i == 0) {
                        mDataSet.get(i).setSelected(true);
                    } else {
                        mDataSet.get(i).setSelected(false);
                    }
                }
            }
        }
    }

    private void initData(){
        // Copies the extras only when they hold items, so a null or empty extra leaves an empty
        // working list.
        if( selectedGroups != null && selectedGroups.size() > 0 )  mSelectedGroups.addAll(selectedGroups);
        if( selectedFriends != null && selectedFriends.size() > 0 ) mSelectedFriends.addAll(selectedFriends);

        mAccessLimit = accessLimit;
        // The arrays are read in parallel by index, so subtitles needs at least as many entries as
        // titles and subOptions at least as many as options, or an ArrayIndexOutOfBoundsException
        // follows.
        String[] titles = getResources().getStringArray(R.array.moment_permission_title);
        String[] subtitles = getResources().getStringArray(R.array.moment_permission_subtitle);
        String[] options = getResources().getStringArray(R.array.moment_permission_options);
        String[] subOptions = getResources().getStringArray(R.array.moment_permission_sub_options);

        for (int i = 0; i < titles.length; i++) {
            MomentPermissionOption option = new MomentPermissionOption();
            if (i == 0) {
                option.setSelected(true);
            }
            option.setTitle(titles[i]);
            option.setSubtitle(subtitles[i]);
            // Only the last title gets children; the update methods reach them at index 1, which
            // is that row only when there are exactly two titles.
            if (i == titles.length - 1) {
                option.setChildren(getItems(options, subOptions,option));
            }
            mDataSet.add(option);
        }
    }

    /**
     * Builds one child row per item with a matching subtitle and a link back to its parent option.
     */
    public ArrayList<MomentPermissionOption> getItems(String[] items,String[] subs,MomentPermissionOption option) {
        ArrayList<MomentPermissionOption> itemList = new ArrayList<>();

        for (int i = 0; i < items.length; i++) {
            MomentPermissionOption option1 = new MomentPermissionOption();
            option1.setTitle(items[i]);
            option1.setSubtitle(subs[i]);
            option1.setParent(option);
            itemList.add(option1);
        }
        return itemList;
    }

    private void selectGroups(){
        // REQUEST_CODE_SELECT_GROUPS must match the case in onActivityResult.
        MomentTargetGroupSelectorActivity_.intent(this)
                .selectedItems(mSelectedGroups)
                .startForResult(REQUEST_CODE_SELECT_GROUPS);
    }

    private void selectFriends(){
        // REQUEST_CODE_SELECT_FRIENDS must match the case in onActivityResult.
        MomentTargetFriendSelectorActivity_.intent(this)
                .selectedItems(mSelectedFriends)
                .startForResult(REQUEST_CODE_SELECT_FRIENDS);
    }

    private void updateFriends(Intent data) {
        // Clearing first means a result without an OBJECT list leaves no friends selected, unlike
        // updateGroups, which keeps the earlier groups in that case.
        mSelectedFriends.clear();
        if( data.hasExtra("OBJECT")) {
            ArrayList<FrindListBean.ListBean> items = (ArrayList<FrindListBean.ListBean>) data.getSerializableExtra("OBJECT");
            if (items != null) mSelectedFriends.addAll(items);
        }
        // Defaults to false when the selector omits the flag, which lets callback accept an empty
        // selection.
        mHasFriend =data.getBooleanExtra("k_has_friends",false);
        mDataSet.get(1).getChildren().get(1).setContent(getFriendsNames());
        mDataSet.get(1).getChildren().get(1).setSelected(!mSelectedFriends.isEmpty());

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the friend row from the current list without reading an intent; used only at
     * startup.
     */
    private void updateFriends() {
        mDataSet.get(1).getChildren().get(1).setContent(getFriendsNames());
        mDataSet.get(1).getChildren().get(1).setSelected(!mSelectedFriends.isEmpty());
        mAdapter.notifyDataSetChanged();
    }

    private void updateGroups(Intent data) {

        if( data.hasExtra("OBJECT")) {
            ArrayList<GroupListBean.BaseListBean> items =
                    (ArrayList<GroupListBean.BaseListBean> ) data.getSerializableExtra("OBJECT");
            if (items != null){
                mSelectedGroups.clear();
                mSelectedGroups.addAll(items);
            }
        }

        // Same rule as k_has_friends: a missing flag counts as false.
        mHasGroups = data.getBooleanExtra("k_has_groups",false);

        mDataSet.get(1).getChildren().get(0).setContent(getGroupNames());
        mDataSet.get(1).getChildren().get(0).setSelected(!mSelectedGroups.isEmpty());

        mAdapter.notifyDataSetChanged();
    }

    private void updateGroups() {
        mDataSet.get(1).getChildren().get(0).setContent(getGroupNames());
        mDataSet.get(1).getChildren().get(0).setSelected(!mSelectedGroups.isEmpty());

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Joins names with commas and no trailing separator: groups A, B and C give "A,B,C", an empty
     * list gives "".
     */
    private String getGroupNames(){
        StringBuilder sb = new StringBuilder();
        for( int i = 0; i < mSelectedGroups.size(); i ++ ){
                GroupListBean.BaseListBean bean = mSelectedGroups.get(i);
            sb.append(bean.getName());
            if( i < mSelectedGroups.size() - 1) sb.append(",");
        }
        return sb.toString();
    }

    private String getFriendsNames(){
        StringBuilder sb = new StringBuilder();
        for( int i = 0; i < mSelectedFriends.size(); i ++ ){
            FrindListBean.ListBean bean = mSelectedFriends.get(i);
            sb.append(bean.getName());
            if( i < mSelectedFriends.size() - 1) sb.append(",");
        }
        return sb.toString();
    }

    @Click(R.id.tv_right_title)
    void onClickView(View view) {
        if (view.getId() == R.id.tv_right_title) {
            callback();
        }
    }

    private void callback() {
        // Blocks only when the limit is 1, both flags are true and both lists are empty; if a
        // selector reported k_has_groups false, an empty selection is returned.
        if( mAccessLimit == 1 && mHasGroups &&
                mSelectedGroups.isEmpty() && mHasFriend && mSelectedFriends.isEmpty()){
            MyToastUtils.showToast("请选择群或联系人");
            return;
        }

        // Reuses the launching intent, so its original extras travel back alongside the new keys.
        Intent intent = getIntent();

        intent.putExtra("k_access_limit",mAccessLimit);
        // With the limit at 0 only k_access_limit is added, and any lists already in the reused
        // intent are left as they were.
        if( mAccessLimit == 1) {
            intent.putExtra("k_groups", mSelectedGroups);
            intent.putExtra("k_friends", mSelectedFriends);
        }
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed selector results leave the current selections untouched.
        if( resultCode == RESULT_OK ) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_GROUPS:
                    updateGroups(data);
                    break;

                case REQUEST_CODE_SELECT_FRIENDS:
                    updateFriends(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

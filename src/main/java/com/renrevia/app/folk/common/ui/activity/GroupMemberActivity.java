/*
 * Shows a group's members in a grid followed by action tiles for adding or removing members, and
 * lets the user filter the grid by name or remark. mDataSet holds the members first and then one
 * empty placeholder per entry in mOptions, and the index arithmetic in the search, click, reload
 * and selector-result code relies on that layout. onResume fetches the member list from the
 * server, and addMembers rebuilds the members and the action tiles from the current user's role
 * before the adapter is refreshed. Tapping a member opens the contact detail screen; tapping an
 * action tile opens the member selector, whose result replaces the members in front of the
 * placeholders.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.GroupMemberAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupMemberBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanBackFromContactDetail;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.GroupMemberResult;
import com.renrevia.app.folk.common.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EActivity(resName = "activity_group_member")
public class GroupMemberActivity extends BaseActivity {

    /**
     * Request code used to start the member selector and to recognise its result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_GROUP_MEMBER = 9701;

    @ViewById(resName = "gv_member")
    GridView mGvMembers;

    @ViewById(resName = "et_search")
    EditText mEtSearch;

    @ViewById(resName = "iv_clear")
    ImageView mIvClear;

    @ViewById(resName = "ll_search")
    LinearLayout mLlSearch;

    @ViewById
    RelativeLayout emptyview;

    @Extra
    long groupId;
    @Extra
    long groupUserId;
    @Extra
    boolean isValidatedGroup;
    /**
     * Member list passed in by the caller; onInit replaces null with an empty list, and
     * getOptionItems copies it into mDataSet when the server returns no members.
     */
    @Extra
    ArrayList<GroupDetailBean.MembersBean> members;

    private GroupMemberAdapter mAdapter;
    private LoadingDialog mLoading;
    /**
     * Action tiles shown after the members; addMembers appends one placeholder to mDataSet per
     * entry here, so the two counts match.
     */
    private List<InfoItem> mOptions = new ArrayList<>();
    private ArrayList<GroupDetailBean.MembersBean> mDataSet = new ArrayList<>();
    /**
     * Holds the filtered members while a search is active; when non-empty, grid positions index
     * this list instead of mDataSet.
     */
    private ArrayList<GroupDetailBean.MembersBean> mSelectedData = new ArrayList<>();

    /**
     * When a DataBeanBackFromContactDetail event arrives, the next onResume skips its reload. The flag then resets,
     * so only that one reload is skipped.
     */
    private boolean needLoad = true;

    @AfterViews
    void onInit() {
        // Paired with the unregister in onDestroy; without it onMessageReceiveEvent never runs and
        // needLoad never turns false.
        EventBus.getDefault().register(this);
        mLoading = new LoadingDialog(this);

        if(members==null){
            members = new ArrayList<>();
        }

        setTitleText(getResources().getString(R.string.group_member));

        // The adapter gets mDataSet itself; later refresh calls pass either this list or a
        // filtered copy.
        mAdapter = new GroupMemberAdapter(this, mDataSet);
        mAdapter.setOptionItems(mOptions);
        mGvMembers.setAdapter(mAdapter);

        setItemListener();

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the text restores the full grid with its action tiles and drops the
                // filtered list, so clicks index mDataSet again.
                if (editable.length() < 1) {
                    mAdapter.setOptionItems(mOptions);
                    mAdapter.refresh(mDataSet);
                    mGvMembers.setVisibility(View.VISIBLE);
                    emptyview.setVisibility(View.GONE);
                    mIvClear.setVisibility(View.GONE);
                    mSelectedData.clear();
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    ArrayList<GroupDetailBean.MembersBean> items = new ArrayList<>();
                    // the trailing option placeholders are not searched
                    for (int i = 0; i < mDataSet.size() - mOptions.size(); i++) {
                        String name = mDataSet.get(i).getUserName();
                        String fname = mDataSet.get(i).getFriendRemark();
                        // Matching is a case-sensitive substring test on the trimmed query; text
                        // made only of spaces trims to empty and so matches every member whose
                        // name or remark is not null.
                        if ((name != null && name.contains(editable.toString().trim()))
                                || (fname != null && fname.contains(editable.toString().trim()))) {
                            items.add(mDataSet.get(i));
                        }
                    }
                    // Filtered results show no action tiles, which is why items holds members
                    // only.
                    mAdapter.setOptionItems(null);
                    mAdapter.refresh(items);
                    if(items.size()>0){
                        mGvMembers.setVisibility(View.VISIBLE);
                        emptyview.setVisibility(View.GONE);
                    }else{
                        mGvMembers.setVisibility(View.GONE);
                        emptyview.setVisibility(View.VISIBLE);
                    }
                    mSelectedData = items;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult is delivered before onResume, so a selector result shown by
        // updateMember is then replaced by the server list unless needLoad was cleared.
        if (needLoad) {
            loadGroupMember();
        } else {
            needLoad = true;
        }
    }

    private void loadGroupMember() {
        mLoading.show();
        // An empty keyword requests the whole member list.
        final SessionAndIdParam param = new SessionAndIdParam(groupId, myPrefs.sessionId().get());
        param.setKeyword("");
        Call<GroupMemberResult> call = userBiz.groupMembers(param);
        call.enqueue(new MyCallback<GroupMemberResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupMemberResult result) {
                // groupUserId is updated from the response before addMembers uses it to mark the
                // owner and pick the action tiles.
                clearMembers();
                GroupMemberBean object = result.getData();
                // This local shadows the members field; leaving it null makes getOptionItems fall
                // back to the field's list.
                List<GroupDetailBean.MembersBean> members = null;
                if (object != null) {
                    members = object.getList();
                    groupUserId = object.getGroupHostId();
                }
                addMembers(members);
                setData();
            }

            @Override
            public void onFailureRequest(Call<GroupMemberResult> call, Throwable t) {
                mLoading.dismiss();
            }

            @Override
            public void afterRequest() {
                mLoading.dismiss();
            }
        });
    }

    private void setData() {
        // Resets the search selection and shows the full list with tiles; any text still in
        // mEtSearch is left in place.
        mSelectedData.clear();
        mAdapter.setOptionItems(mOptions);
        mAdapter.refresh(mDataSet);
    }

    private void addMembers(List<GroupDetailBean.MembersBean> members) {
        if (members != null) {
            // Flags as owner the member whose user id equals groupUserId.
            for (int i = members.size() - 1; i >= 0; i--) {
                GroupDetailBean.MembersBean m = members.get(i);
                m.setGroupOwner(groupUserId == m.getUserId());
            }
        }

        mDataSet.clear();
        mOptions.clear();

        long userId = myPrefs.id().get();
        if (members != null) {
            mDataSet.addAll(members);
        }
        List<InfoItem> options = null;
        // A manager gets add, plus delete only if also the owner; a plain member gets add only;
        // anyone else gets no tiles.
        if (isGroupMgr(groupUserId, userId)) {
            options = getOptionItems(true, false);
        } else if (isMember(members, userId)) {
            options = getOptionItems(false, true);
        } else {
            options = getOptionItems(false, false);
        }
        if (options != null && options.size() > 0) {
            mOptions.addAll(options);
            // one empty placeholder per option item at the end of the grid
            for (int i = 0; i < options.size(); i++) {
                mDataSet.add(new GroupDetailBean.MembersBean());
            }
        }
    }

    private List<InfoItem> getOptionItems(boolean addAndRemove, boolean canAdd) {
        int[] iconIds = {R.drawable.ic_group_add_member, R.drawable.ic_group_del_member};
        int[] labels = {R.string.add, R.string.delete};
        // Only the group owner keeps the delete icon, so for a non-owner the loop below yields one
        // option even when addAndRemove is true.
        if (myPrefs.id().get() != groupUserId) {
            iconIds = new int[]{R.drawable.ic_group_add_member};
        }
        // This runs before addMembers appends placeholders, so when the server list was null or
        // empty the caller's members are shown instead.
        if(members!=null && mDataSet.isEmpty()){
            mDataSet.addAll(members);
        }
        List<InfoItem> options = new ArrayList<>();
        if (addAndRemove) {
            int j = 0;
            // Labels are picked by position, so iconIds must not be longer than labels.
            for (int i : iconIds) {
                InfoItem item = new InfoItem();
                item.iconResId = i;
                item.label = getResources().getString(labels[j++]);
                options.add(item);
            }
        } else if (canAdd) {
            InfoItem item = new InfoItem();
            item.iconResId = iconIds[0];
            item.label = getResources().getString(labels[0]);
            options.add(item);
        }
        return options;
    }

    private boolean isMember(List<GroupDetailBean.MembersBean> members, long userId) {
        if (members != null && members.size() > 0) {
            for (GroupDetailBean.MembersBean m : members) {
                if (userId == m.getUserId()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void clearMembers() {
        // Removes from the front until only the trailing placeholders remain; for example, 5
        // members and 2 tiles leave 2 entries.
        while (mDataSet.size() - mOptions.size() > 0) {
            mDataSet.remove(0);
        }
    }

    /**
     * Delivery on the main thread means needLoad is written on the same thread that reads it in
     * onResume.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanBackFromContactDetail event) {
        needLoad = false;
    }

    private void setItemListener() {
        mGvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Worked example: with 3 members and 2 tiles mDataSet has 5 entries, so positions
                // 0 to 2 open details, position 3 (size - 2) adds and position 4 (size - 1)
                // removes; with one tile any position past the members adds.
                if (mSelectedData != null && mSelectedData.size() > 0) {
                    if (position < mSelectedData.size()) {
                        showMemberDetails(mSelectedData.get(position));
                    }
                } else if (position < mDataSet.size() - mOptions.size()) {
                    showMemberDetails(mDataSet.get(position));
                } else if (mOptions.size() == 2) {
                    if (position == mDataSet.size() - 1) {
                        editMember(false);
                    } else if (position == mDataSet.size() - 2) {
                        editMember(true);
                    }
                } else if (mOptions.size() == 1) {
                    editMember(true);
                }
            }
        });
    }

    private void editMember(boolean add) {
        // Add and remove are exclusive flags; the selector's result comes back through
        // onActivityResult under REQUEST_CODE_SELECT_GROUP_MEMBER.
        GroupMemberSelectorActivity_.intent(this)
                .groupId(groupId)
                .groupUserId(groupUserId)
                .edit(true)
                .isAddMember(add)
                .isRemoveMember(!add)
                .isValidateGroup(isValidatedGroup)
                .startForResult(REQUEST_CODE_SELECT_GROUP_MEMBER);
    }

    private void showMemberDetails(GroupDetailBean.MembersBean member) {
        ContactDetailActivity_.intent(this)
                .contactUserID(member.getUserId())
                .groupID(groupId)
                .watcherIsGroupOwner(isGroupMgr(groupUserId, myPrefs.id().get()))
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results leave the list untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_GROUP_MEMBER) {
            updateMember(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateMember(Intent data) {
        if (data != null && data.hasExtra("OBJECT")) {
            List<FrindListBean.ListBean> members = data.getParcelableArrayListExtra("OBJECT");
            if (members != null) {
                // keep only the trailing option placeholders
                while (mDataSet.size() > mOptions.size()) {
                    mDataSet.remove(0);
                }
                // Walking backwards and inserting at index 0 keeps the returned order ahead of the
                // placeholders; these new entries get no owner flag.
                for (int i = members.size() - 1; i >= 0; i--) {
                    FrindListBean.ListBean member = members.get(i);
                    GroupDetailBean.MembersBean groupMember = new GroupDetailBean.MembersBean();
                    groupMember.setUserId(member.getId());
                    groupMember.setUserName(member.getName());
                    groupMember.setUserIcon(member.getIcon());
                    mDataSet.add(0, groupMember);
                }
                // The adapter keeps whatever option items it last received, and mSelectedData is
                // not cleared here.
                mAdapter.refresh(mDataSet);
                setItemListener();
            }
        }
    }

    @Click(resName = {"ll_search", "iv_clear"})
    void onClickView(View v) {
        int id = v.getId();
        // Tapping the bar expands the field; the clear icon empties it, which triggers the reset
        // branch of the text watcher.
        if (id == R.id.ll_search) {
            updateEditStatus();
        } else if (id == R.id.iv_clear) {
            mEtSearch.setText("");
        }
    }

    private void updateEditStatus() {
        mLlSearch.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        if (params == null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, the same values the else branch sets.
            params = new LinearLayout.LayoutParams(-1, -2);
        } else {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        // Weight 1 lets the field take the remaining width of the search bar.
        params.weight = 1.0f;
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mEtSearch.setLayoutParams(params);
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        showSoftKeyboard(mEtSearch);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}

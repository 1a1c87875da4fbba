/*
 * Lets the user pick friends to add to a group, pick members to remove from it, or pick friends
 * for a new group. The list is searchable, sorted by initial letter, and has a horizontal strip
 * showing the current picks. Setup in onInItView leads to initAdapters, which either fetches the
 * group's members first (loadGroupMember) or goes straight to the friend list (loadData). Both
 * paths end in updateData(List), which rebuilds mFriendList and flags each entry as editable or
 * selected. mFriendList, the search results and the picked-member strip share the same bean
 * objects, so a toggle of isSelected on one is seen by all, and getSelectedMembers reads it back.
 * The right title button then returns the picks to the caller, sends an add request, or sends a
 * delete request.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SelectMemberAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupMemberBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.group.GroupMemberAddParam;
import com.renrevia.app.folk.common.net.param.group.GroupMemberDelParam;
import com.renrevia.app.folk.common.net.result.GroupMemberResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.user.FriendResult;
import com.renrevia.app.folk.common.ui.view.EaseSidebar;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

public class GroupMemberSelectorActivity extends BaseActivity {

    private static final String TAG = GroupMemberSelectorActivity.class
            .getSimpleName();
    // ---view
    ImageView iv_jiagou, iv_group;
    LinearLayout ll_jiagou, ll_group;
    /**
     * 好友列表
     */
    ListView lv_content;
    /**
     * Backs lv_content; the search box swaps its data between mFriendList and mSearchList.
     */
    private FriendAdapter friendAdapter;
    TextView mRightTitleText;
    /**
     * 成员列表
     */
    RecyclerView mRvMembers;
    EaseSidebar sideBar;
    ImageView mIvClear;
    EditText mEtSearch;

    private SelectMemberAdapter mSelectedMembersAdapter;
    /**
     * Shown by updateData() only while the friend adapter has no rows; it may be null, which that
     * method checks.
     */
    View mEmptyView;

    // --data
    private List<FrindListBean.ListBean> mFriendList = new ArrayList<>();
    /**
     * Filtered subset of mFriendList, rebuilt on each non-empty search; it holds the same bean
     * objects, so selections made while searching stay on the full list.
     */
    private List<FrindListBean.ListBean> mSearchList = new ArrayList<>();

    /**
     * Add mode: existing members are shown locked and checked, and the right button sends an add
     * request or, with needCallback, returns the picks.
     */
    boolean isAddMember;

    /**
     * Read only by addMember(); when true, the picks go back through the result intent instead of
     * to the server.
     */
    boolean needCallback;

    /**
     * Passed to the friend adapter; in the row click handler, true toggles selection and false
     * opens contact details.
     */
    boolean edit;

    /**
     * Sent to loadGroupMember, the add request and the delete request.
     */
    long groupId;
    /**
     * The entry with this id is dropped from mFriendList by updateData(List), and it is the id
     * checked by isGroupMgr after an add.
     */
    long groupUserId;

    /**
     * Remove mode: the list shows the group's own members, no picked-member strip is built, and
     * the right button reads 确定(n).
     */
    boolean isRemoveMember;

    /**
     * Group members from the last loadGroupMember reply; cleared before each refill and used to
     * flag matching rows.
     */
    ArrayList<GroupDetailBean.MembersBean> members = new ArrayList<>();

    /**
     * Together with isGroupMgr, decides which toast follows a successful add.
     */
    boolean isValidateGroup;

    /**
     * 创建群是否选择成员时使用
     */
    boolean selectMemberForNewGroup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_selector);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Remove mode skips initRecyclerView, so mSelectedMembersAdapter stays null and
     * updateMembersView returns before touching the strip. initAdapters starts the network load,
     * so the list and sidebar views must already exist.
     */
    void onInItView() {
        if (isRemoveMember) {
            setTitleText("删除成员");
        } else {
            setTitleText("选择联系人");
            initRecyclerView();
        }
        initAdapters();
        // One listener object handles both clicks and touches for the two entry rows.
        LinearLayoutListener onClickListener = new LinearLayoutListener();
        ll_group.setOnClickListener(onClickListener);
        ll_group.setOnTouchListener(onClickListener);
        ll_jiagou.setOnClickListener(onClickListener);
        ll_jiagou.setOnTouchListener(onClickListener);
        mRightTitleText.setVisibility(View.VISIBLE);
        mRightTitleText.setText(R.string.complete);
        initSearch();
    }

    private void initSearch() {
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the full list. Text made only of spaces still takes the
                // filter branch, where the trimmed query is empty and contains matches every entry
                // with a non-null name or remark.
                if (s.length() < 1) {
                    mIvClear.setVisibility(View.GONE);
                    if (friendAdapter != null) {
                        friendAdapter.setData(mFriendList);
                        updateData();
                    }
                } else {
                    mIvClear.setVisibility(View.VISIBLE);

                    // Filtering always starts from mFriendList, so both narrowing and widening the
                    // query give the right subset. The match is a case-sensitive substring test on
                    // name or remark: for query "an", a friend named "Dan" matches but "AN" does
                    // not.
                    mSearchList.clear();
                    // 按名称或备注筛选好友
                    for (int i = 0; i < mFriendList.size(); i++) {
                        FrindListBean.ListBean frindListBean = mFriendList.get(i);
                        String remark = frindListBean.getFriendRemark();
                        if ((frindListBean.getName() != null &&
                                frindListBean.getName().contains(s.toString().trim()))
                                || (remark != null && remark.contains(s.toString().trim()))) {
                            mSearchList.add(frindListBean);
                        }

                    }
                    if (friendAdapter != null) {
                        friendAdapter.setData(mSearchList);
                        updateData();
                    }
                }
            }
        });
    }


    /**
     * Redraws the list after its data or selection flags change, and shows the empty view when the
     * adapter reports no rows.
     */
    private void updateData() {
        friendAdapter.notifyDataSetChanged();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(friendAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the horizontal strip of picked members; it starts from getSelectedMembers(), which is
     * empty until a friend list has loaded.
     */
    private void initRecyclerView() {
        // 横向滚动
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvMembers.setLayoutManager(layoutManager);
        mRvMembers.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
                    state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Adds a right gap after every item, including the last, so items never touch.
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen
                        .select_group_member_horazontal_spacing), 0);
            }
        });

        mSelectedMembersAdapter = new SelectMemberAdapter(this,  getSelectedMembers());
        mRvMembers.setAdapter(mSelectedMembersAdapter);
    }

    /**
     * 初始化Adapters
     */
    private void initAdapters() {
        // The adapter gets the mFriendList object itself, so the later clear and add calls in
        // updateData(List) show up after notifyDataSetChanged.
        friendAdapter = new FriendAdapter(mFriendList, this);
        friendAdapter.setEdit(edit);
        sideBar.setListView(lv_content);
        lv_content.setAdapter(friendAdapter);

        // The loading dialog stays up until the request chain below closes it.
        showLoading("");
        // New-group mode has no group yet, so it goes straight to the friend list.
        if (!selectMemberForNewGroup) {
            loadGroupMember(groupId);
        } else {
            loadData();
        }
    }

    /**
     * Turns group members into list beans so remove mode can reuse the friend list. Entries start
     * unselected and, in add or remove mode, locked. In remove mode, updateData(List) later
     * unlocks each one because it matches its own member id. A null list yields an empty list.
     */
    private List<FrindListBean.ListBean> getSelectedList(ArrayList<GroupDetailBean.MembersBean> members) {
        List<FrindListBean.ListBean> list = new ArrayList<>();
        if (null == members) {
            return list;
        }
        for (int i = 0; i < members.size(); i++) {
            GroupDetailBean.MembersBean membersBean = members.get(i);
            FrindListBean.ListBean contactModel = new FrindListBean.ListBean();
            contactModel.setSelected(false);
            contactModel.setId(membersBean.getUserId());
            contactModel.setName(membersBean.getUserName());
            contactModel.setIcon(membersBean.getUserIcon());
            if (isAddMember) {
                contactModel.setEditable(false);
            } else if (isRemoveMember) {
                contactModel.setEditable(false);
            }
            list.add(contactModel);
        }
        return list;
    }

    /**
     * Fetches the friend list and hands it to updateData(List); a reply with no data block passes
     * null, which leaves the list empty.
     */
    void loadData() {
        // 获取好友列表
        Call<FriendResult> call = userBiz.friendList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<FriendResult>(this, call) {
            @Override
            public void onSuccessRequest(FriendResult body) {
                List<FrindListBean.ListBean> list =
                        body.getData() != null ? body.getData().getList() : null;
                updateData(list);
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
     * 群成员整理adapter 更新
     *
     * @param list 参数
     */
    private void updateData(final List<FrindListBean.ListBean> list) {
        // Rebuilds mFriendList from scratch on each call: it drops groupUserId, sets initial
        // letters, sorts, applies member flags, then redraws the adapter.
        mFriendList.clear();
        if (list != null) {
            for (FrindListBean.ListBean listBean : list) {
                if (listBean.getId() != groupUserId) {
                    mFriendList.add(listBean);
                }
            }
        }
        // The empty view is inflated and attached only once, because later calls find it through
        // getEmptyView; attaching it also hides the side bar. The cast assumes the list sits
        // inside a LinearLayout.
        if (mFriendList.size() == 0 && lv_content.getEmptyView() == null) {
            View emptyView =  View.inflate(this, R.layout.listview_emptyview, null);
            ImageView imageView = (ImageView) emptyView.findViewById(R.id.iv_empty);
            TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty);
            textView.setText("还没有通讯好友～");
            ((LinearLayout)lv_content.getParent()).addView(emptyView);
            sideBar.setVisibility(View.GONE);
            lv_content.setEmptyView(emptyView);
        }
        // Initial letters must be set before sorting, since the comparator reads them.
        for (int i = 0; i < mFriendList.size(); i++) {
            mFriendList.get(i).setInitialLetter(CommonUtil.getInitialLetter(mFriendList.get(i).getName()));
        }
        // Receives the unfiltered list, so the groupUserId entry is still passed on here.
        ContactUtil.updateContactList(list);
        // Orders by initial letter with "#" last, then by name within a letter, with null names
        // treated as empty. Letters A, #, B come out as A, B, #; two entries under A named "Li"
        // and "Bo" come out as Bo, Li.
        Collections.sort(mFriendList, new Comparator<FrindListBean.ListBean>() {
            @Override
            public int compare(FrindListBean.ListBean o1, FrindListBean.ListBean o2) {
                if (o1.getInitialLetter().equals(o2.getInitialLetter())) {
                    return (o1.getName() == null ? "" : o1.getName()).compareTo(o2.getName() == null ? "" : o2.getName());
                } else {
                    if ("#".equals(o1.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(o2.getInitialLetter())) {
                        return -1;
                    }
                    return o1.getInitialLetter().compareTo(o2.getInitialLetter());
                }
            }
        });

        // Set again on every rebuild; the handler reads rows through friendAdapter, so it follows
        // whichever list the search box has installed.
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取选中成员信息
                Object object = friendAdapter.getItem(position);
                if (object == null || !(object instanceof FrindListBean.ListBean)) {
                    return;
                }
                FrindListBean.ListBean clickBean = (FrindListBean.ListBean) object;
                // Only editable rows can be toggled, so existing members in add mode cannot be
                // unchecked; after a toggle, both the list and the strip are redrawn.
                if (edit) {
                    if (clickBean.isEditable()) {
                        clickBean.setSelected(!clickBean.isSelected());
                        updateData();
                        updateMembersView();
                    }
                } else {
                    ContactDetailActivity_.intent(GroupMemberSelectorActivity.this).userName(clickBean.getThirdParty()).contactUserID(clickBean.getId()).start();
                }

            }
        });


        // Matches rows to group members by id. Add mode locks existing members as checked, so
        // getSelectedMembers skips them and they are not sent again; other modes make them
        // editable and unchecked. With 3 members of whom 2 are friends, add mode locks those 2
        // rows.
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                long memberId = members.get(i).getUserId();
                for (int j = 0; j < mFriendList.size(); j++) {
                    if (memberId == mFriendList.get(j).getId()) {
                        if (isAddMember) {
                            mFriendList.get(j).setEditable(false);
                            mFriendList.get(j).setSelected(true);
                        } else {
                            mFriendList.get(j).setEditable(true);
                            mFriendList.get(j).setSelected(false);
                        }
                    }
                }
            }
        }
        updateData();
    }

    /**
     * In remove mode only the button label changes, so 2 picks give 确定(2); the strip exists only
     * in the other modes.
     */
    private void updateMembersView() {
        if (isRemoveMember) {
            int count = getSelectedMembers().size();
            if (count < 1) {
                setRightText(R.string.confirm);
            } else {
                setRightText(String.format("确定(%d)", count));
            }
        }
        if (mSelectedMembersAdapter == null) {
            return;
        }

        // The strip receives the same bean objects as mFriendList, so un-picking here also clears
        // the flag on the list row.
        final ArrayList<FrindListBean.ListBean> list = getSelectedMembers();
        if (list.isEmpty()) {
            mRvMembers.setVisibility(View.GONE);
        } else {
            mRvMembers.setVisibility(View.VISIBLE);
            mSelectedMembersAdapter.setDataSet(list);
            mSelectedMembersAdapter.notifyDataSetChanged();
            // Tapping a strip item unchecks that bean, drops it from the strip, hides the strip
            // once it is empty, and redraws the list so its checkbox follows.
            mSelectedMembersAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object item) {
                    final FrindListBean.ListBean clickedItem = list.get(position);
                    clickedItem.setSelected(!clickedItem.isSelected());
                    mSelectedMembersAdapter.remove(position);
                    if (mSelectedMembersAdapter.getDataSet() == null ||
                            mSelectedMembersAdapter.getDataSet().isEmpty()) {
                        mRvMembers.setVisibility(View.GONE);
                    }
                    updateData();
                }
            });
        }
    }

    /**
     * clickView calls this only in add mode. With needCallback the picks go back to the caller;
     * otherwise they go to the server.
     */
    private void addMember() {
        if (mFriendList == null) {
            MyToastUtils.showToast("您还没有选择联系人");
            return;
        }

        ArrayList<FrindListBean.ListBean> selectedMembers = getSelectedMembers();
        if (selectedMembers.size() < 1) {
            MyToastUtils.showToast("您还没有选择联系人");
            return;
        }

        if (needCallback) {
            callback(selectedMembers);
        } else if (isAddMember) {
            addMember(groupId, selectedMembers);
        }
    }

    /**
     * A row counts as picked only when it is both editable and selected, so locked existing
     * members in add mode are left out.
     */
    private ArrayList<FrindListBean.ListBean> getSelectedMembers() {
        ArrayList<FrindListBean.ListBean> selectedMembers = new ArrayList<>();
        if (!mFriendList.isEmpty()) {
            for (int i = 0; i < mFriendList.size(); i++) {
                FrindListBean.ListBean clickedItem = mFriendList.get(i);
                if (clickedItem.isEditable() && clickedItem.isSelected()) {
                    selectedMembers.add(clickedItem);
                }
            }
        }
        return selectedMembers;
    }

    /**
     * Reuses the launching intent, puts the picks under "OBJECT" and finishes with RESULT_OK; in
     * new-group mode, the back button calls this with an empty list.
     */
    private void callback(ArrayList<FrindListBean.ListBean> selectedMembers) {
        Intent intent = getIntent();
        intent.putExtra("OBJECT", selectedMembers);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 添加群成员
     *
     * @param groupId 群id
     */
    private void addMember(long groupId, ArrayList<FrindListBean.ListBean>
            selectedMembers) {
        showLoading("");
        final GroupMemberAddParam addMemberParam = new GroupMemberAddParam(myPrefs.sessionId().get());
        addMemberParam.setGroupId(groupId);
        List<Long> ids = new ArrayList<>();
        // Only user ids are sent, one for each picked bean.
        for (FrindListBean.ListBean contactModel : selectedMembers) {
            ids.add(contactModel.getId());
        }
        addMemberParam.setUserIds(ids);

        // This JSON of the ids is built only for the log line.
        String jsonParam = JSON.toJSONString(ids);
        Log.e(TAG, "paramJson==>" + jsonParam);

        Call<StatusResult> call = userBiz.groupAddMember(addMemberParam);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult body) {
                // Which toast shows depends on isValidateGroup and isGroupMgr(groupUserId); either
                // way the screen returns RESULT_OK and closes.
                if (isValidateGroup && !isGroupMgr(groupUserId)) {
                    MyToastUtils.showToast(R.string.join_group_validate_hint);
                } else {
                    MyToastUtils.showToast("发送成功");
                }
                closeLoading();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }

            // The success and failure handlers close the loading, so nothing is done here.
            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Takes the group id and sends every row with isSelected set; unlike getSelectedMembers, it
     * does not check editable. An empty pick closes the loading and stops before any request.
     */
    private void delMember(long longExtra) {
        showLoading("");
        GroupMemberDelParam delParam = new GroupMemberDelParam(myPrefs.sessionId().get());
        delParam.setGroupId(longExtra);
        List<Long> list = new ArrayList<>();
        for (FrindListBean.ListBean entity : mFriendList) {
            if (entity.isSelected()) {
                list.add(entity.getId());
            }
        }
        if (list.isEmpty()) {
            closeLoading();
            MyToastUtils.showToast("您还没有选择联系人");
            return;
        }
        delParam.setUserIds(list);
        Call<StatusResult> call = userBiz.groupDelMember(delParam);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult body) {
                MyToastUtils.showToast("删除群成员成功");
            }

            // Closes the loading and the screen once the request completes.
            @Override
            public void afterRequest() {
                closeLoading();
                finish();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                // Skips the close and the toast when the screen is already finishing.
                if (!isFinishing()) {
                    closeLoading();
                    MyToastUtils.showToast("删除群成员失败");
                }
            }
        });
    }

    private void clearSearch() {
        mEtSearch.setText("");
    }

    /**
     * Makes the search box take the remaining width of its LinearLayout row (zero width, weight 1)
     * and become focusable, so it can take input when the keyboard opens.
     */
    private void updateSearchView() {
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = 0;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        params.weight = 1;
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mEtSearch.setLayoutParams(params);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }

    /**
     * Dispatches by view id. In new-group mode, back returns an empty list with RESULT_OK instead
     * of just closing; the right button acts only in add or remove mode.
     */
    void clickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (selectMemberForNewGroup){
                callback(new ArrayList<>());
            }else {
                finish();
            }
        } else if (id == R.id.tv_right_title) {
            if (isAddMember) {
                addMember();
            } else if (isRemoveMember) {
                delMember(groupId);
            }
        } else if (id == R.id.iv_clear) {
            clearSearch();
        } else if (id == R.id.ll_search) {
            updateSearchView();
            showSoftKeyboard(mEtSearch);
        }
    }

    /**
     * The id passed in (groupId from initAdapters) is the one sent to the server. Add mode and the
     * default case then load friends so members can be flagged among them; remove mode lists the
     * members themselves.
     */
    private void loadGroupMember(long groupUserId) {
        SessionAndIdParam sessionParam = new SessionAndIdParam(groupUserId,myPrefs.sessionId().get());
        sessionParam.setKeyword("");
        Call<GroupMemberResult> call = userBiz.groupMembers(sessionParam);
        call.enqueue(new MyCallback<GroupMemberResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupMemberResult body) {
                // members is cleared first, so a reload does not duplicate entries.
                members.clear();
                GroupMemberBean data = body.getData();
                if (data != null) {
                    List<GroupDetailBean.MembersBean> list = data.getList();
                    members.addAll(list);
                }
                if (isAddMember) {
                    loadData();
                } else if (isRemoveMember) {
                    updateData(getSelectedList(members));
                } else {
                    loadData();
                }

            }

            @Override
            public void onFailureRequest(Call<GroupMemberResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    /**
     * A click on ll_jiagou opens GrassrootsActivity_. A touch on either row sets its icon's
     * selected state on press and clears it on release.
     */
    class LinearLayoutListener implements View.OnClickListener, View.OnTouchListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_jiagou) {
                GrassrootsActivity_.intent(GroupMemberSelectorActivity.this).start();
            }
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.ll_group) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.e("test", "cansal button ---> cancel");
                    iv_group.setSelected(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("test", "cansal button ---> down");
                    iv_group.setSelected(true);
                }
            } else if (v.getId() == R.id.ll_jiagou) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.e("test", "cansal button ---> cancel");
                    iv_jiagou.setSelected(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("test", "cansal button ---> down");
                    iv_jiagou.setSelected(true);
                }
            }
            // Returning false leaves the touch unconsumed, so the click listener still fires.
            return false;
        }
    }

}

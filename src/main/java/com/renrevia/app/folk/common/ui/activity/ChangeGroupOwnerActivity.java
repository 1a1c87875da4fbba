/*
 * Lists a group's members, leaving out the current host, and transfers ownership of the group to
 * whichever member the user taps and confirms. After the views are bound, onInItView creates the
 * adapter and search watcher and then calls loadGroupMember. That request records the host id in
 * groupUserId, converts the members with getFrientList and hands them to updateData, which
 * filters, sorts and installs the item-click handler that opens the confirm dialog. mFriendList is
 * the shared source for the adapter, the search filter and the selection helpers. The same screen
 * also carries add-member, remove-member and return-selection paths, chosen by boolean extras.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.GroupMemberListAdapter;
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
import com.renrevia.app.folk.common.net.param.group.GroupTransferParam;
import com.renrevia.app.folk.common.net.result.GroupMemberResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.user.FriendResult;
import com.renrevia.app.folk.common.ui.view.EaseSidebar;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

@EActivity
public class ChangeGroupOwnerActivity extends BaseActivity {
    private static final String TAG = ChangeGroupOwnerActivity.class.getSimpleName();
    /**
     * Members currently offered for transfer, host excluded; friendAdapter is built on this same
     * list instance, so updateData refills it in place rather than replacing it.
     */
    private List<FrindListBean.ListBean> mFriendList = new ArrayList<>();
    /**
     * Reused buffer for search matches; it holds the same bean objects as mFriendList, so a
     * selected flag set on a match is also seen in the full list.
     */
    private List<FrindListBean.ListBean> mSearchList = new ArrayList<>();
    @ViewById(R.id.sideBar)
    EaseSidebar sideBar;
    @ViewById(R.id.lv_content)
    ListView lv_content;
    /**
     * When true, addMember() hands the selection back to the caller through callback() instead of
     * sending a request.
     */
    @Extra
    boolean needCallback = false;
    @Extra
    boolean edit;
    @Extra
    long groupId;
    //单聊建群需要的参数
    @Extra
    boolean selectMemberForNewGroup = false;
    /**
     * Members passed in by the caller; updateData matches them against mFriendList by user id to
     * preset their selected and editable flags.
     */
    @Extra
    ArrayList<GroupDetailBean.MembersBean> members;
    @Extra
    boolean isRemoveMember;
    @Extra
    boolean isAddMember;
    @Extra
    boolean isValidateGroup;
    private GroupMemberListAdapter friendAdapter;
    @ViewById(R.id.ll_group)
    LinearLayout ll_group;
    @ViewById(R.id.ll_jiagou)
    LinearLayout ll_jiagou;
    @ViewById(R.id.iv_group)
    ImageView iv_group;
    @ViewById(R.id.iv_jiagou)
    ImageView iv_jiagou;
    @ViewById(R.id.iv_clear)
    ImageView mIvClear;
    @ViewById(R.id.rv_members)
    RecyclerView mRvMembers;
    @ViewById(R.id.et_search)
    EditText mEtSearch;
    @ViewById(R.id.tv_right_title)
    TextView mRightTitleText;
    /**
     * Starts as the extra value but is overwritten with the host id from the member response;
     * updateData uses it to drop the host from the list, and addMember's success path passes it to
     * isGroupMgr.
     */
    @Extra
    long groupUserId;
    private SelectMemberAdapter mSelectedMembersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_selector);
    }

    /**
     * initAdapters runs before initSearch and loadGroupMember, so friendAdapter already exists
     * when either the text watcher or the network response uses it.
     */
    @AfterViews
    void onInItView() {
        setTitleText("选择新群主");
        setRightText("");
        initAdapters();
        // One listener instance serves both rows, for clicks and touches alike, and tells them
        // apart by view id.
        LinearLayoutListener listener = new LinearLayoutListener();
        ll_group.setOnClickListener(listener);
        ll_group.setOnTouchListener(listener);
        ll_jiagou.setOnClickListener(listener);
        ll_jiagou.setOnTouchListener(listener);
        mRightTitleText.setVisibility(View.INVISIBLE);
        initSearch();
        loadGroupMember();
    }

    /**
     * Filters by substring on name or friend remark, case-sensitive, against the trimmed text; for
     * example, typing "an" keeps "Zhang" and "Anna" only if their stored text literally contains
     * "an".
     */
    private void initSearch() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field puts the full mFriendList back into the adapter and hides the
                // clear icon. Text made only of spaces still falls through to the filter, and
                // trim() turns it into "", which every non-null name or remark contains.
                if (editable.length() < 1) {
                    mIvClear.setVisibility(View.GONE);
                    if (null != friendAdapter) {
                        friendAdapter.setData(mFriendList);
                        friendAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                mIvClear.setVisibility(View.VISIBLE);
                // The buffer is cleared on every change, so each keystroke rebuilds the matches
                // from the full list rather than narrowing the previous result.
                mSearchList.clear();
                for (int i = 0; i < mFriendList.size(); i++) {
                    FrindListBean.ListBean listBean = mFriendList.get(i);
                    String friendRemark = listBean.getFriendRemark();
                    if ((null != listBean.getName() && listBean.getName().contains(editable.toString().trim())) || (null != friendRemark && friendRemark.contains(editable.toString().trim()))) {
                        mSearchList.add(listBean);
                    }
                }
                if (null != friendAdapter) {
                    friendAdapter.setData(mSearchList);
                    friendAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sets up a horizontal strip for the selected members, backed by a SelectMemberAdapter seeded
     * with the current selection.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvMembers.setLayoutManager(manager);
        mRvMembers.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only a right-hand offset is set, so each chip gets a gap after it and none
                // before it.
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.select_group_member_horazontal_spacing), 0);
            }
        });
        mSelectedMembersAdapter = new SelectMemberAdapter(this, this.getSelectedMembers());
        mRvMembers.setAdapter(mSelectedMembersAdapter);
    }

    private void initAdapters() {
        friendAdapter = new GroupMemberListAdapter(mFriendList, this);
        friendAdapter.setEdit(edit);
        // Binding the sidebar to the ListView lets its letter index scroll the list; this relies
        // on the list being sorted by initial letter in updateData.
        sideBar.setListView(lv_content);
        lv_content.setAdapter(friendAdapter);
    }

    /**
     * Converts server member records into list rows, copying id, name, icon and remark, with
     * selection cleared; a null input gives an empty list.
     */
    private List<FrindListBean.ListBean> getFrientList(List<GroupDetailBean.MembersBean> members) {
        List<FrindListBean.ListBean> list = new ArrayList<>();
        if (null != members) {
            for (int i = 0; i < members.size(); i++) {
                GroupDetailBean.MembersBean bean = members.get(i);
                FrindListBean.ListBean tempBean = new FrindListBean.ListBean();
                tempBean.setSelected(false);
                tempBean.setId(bean.getUserId());
                tempBean.setName(bean.getUserName());
                tempBean.setIcon(bean.getUserIcon());
                tempBean.setFriendRemark(bean.getFriendRemark());
                list.add(tempBean);
            }
        }
        return list;
    }

    /**
     * Same conversion as getFrientList without the remark. In add or remove mode every row is
     * marked non-editable, which keeps it out of getSelectedMembers.
     */
    private List<FrindListBean.ListBean> getSelectedList(ArrayList<GroupDetailBean.MembersBean> members) {
        List<FrindListBean.ListBean> list = new ArrayList<>();
        if (null != members) {
            for (int i = 0; i < members.size(); i++) {
                GroupDetailBean.MembersBean bean = members.get(i);
                FrindListBean.ListBean tempBean = new FrindListBean.ListBean();
                tempBean.setSelected(false);
                tempBean.setId(bean.getUserId());
                tempBean.setName(bean.getUserName());
                tempBean.setIcon(bean.getUserIcon());
                if (isAddMember) {//控制已经是组内成员的用户不能选择
                    tempBean.setEditable(false);
                } else if (isRemoveMember) {//群主不可以删除
                    tempBean.setEditable(false);
                }
                list.add(tempBean);
            }
        }
        return list;
    }

    @UiThread
    void loadData() {
        showLoading("");
        final Call<FriendResult> resultCall = userBiz.friendList(new SessionParam(myPrefs.sessionId().get()));
        resultCall.enqueue(new MyCallback<FriendResult>(this, resultCall) {
            @Override
            public void onSuccessRequest(FriendResult result) {
                List<FrindListBean.ListBean> list = null;
                if (null != result.getData()) {
                    list = result.getData().getList();
                }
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
     * Requests the group's members with an empty keyword. Only a response whose data is non-null
     * updates the list.
     */
    private void loadGroupMember() {
        showLoading("");
        SessionAndIdParam param = new SessionAndIdParam(groupId, myPrefs.sessionId().get());
        param.setKeyword("");
        final Call<GroupMemberResult> resultCall = userBiz.groupMembers(param);
        resultCall.enqueue(new MyCallback<GroupMemberResult>(this, resultCall) {
            @Override
            public void onSuccessRequest(GroupMemberResult result) {
                GroupMemberBean data = result.getData();
                if (null != data) {
                    List<GroupDetailBean.MembersBean> members = data.getList();
                    // The host id must be stored before updateData runs, because updateData
                    // compares every row against groupUserId to exclude the host.
                    groupUserId = data.getGroupHostId();
                    updateData(getFrientList(members));
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupMemberResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    /**
     * Rebuilds the visible list: it drops the host, adds an empty view if needed, assigns index
     * letters, sorts, installs the tap handler, presets flags from members, and then notifies the
     * adapter.
     */
    private void updateData(List<FrindListBean.ListBean> list) {
        mFriendList.clear();
        if (null != list && list.size() > 0) {
            for (FrindListBean.ListBean listBean : list) {
                // Example: with groupUserId 7 and incoming ids 7, 8 and 9, only 8 and 9 are kept.
                if (listBean.getId() != groupUserId) {//群主本人不需要加到数据源中
                    mFriendList.add(listBean);
                }
            }
        }
        //add empty view
        if (mFriendList.size() == 0 && lv_content.getEmptyView() == null) {
            View emptyView = View.inflate(this, R.layout.listview_emptyview, null);
            ImageView iv_empty = (ImageView) emptyView.findViewById(R.id.iv_empty);
            TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
            iv_empty.setImageResource(R.drawable.image_k_txl);
            tv_empty.setText("请添加群成员哦～");
            ((LinearLayout) lv_content.getParent()).addView(emptyView);
            sideBar.setVisibility(View.GONE);
            lv_content.setEmptyView(emptyView);
        }
        // Initial letters have to be assigned before sorting, because the comparator reads them.
        for (int i = 0; i < mFriendList.size(); i++) {
            mFriendList.get(i).setInitialLetter(CommonUtil.getInitialLetter(mFriendList.get(i).getName()));
        }
        // Receives the unfiltered list as it arrived, host included, not mFriendList.
        ContactUtil.updateContactList(list);
        // Rows sharing a letter are ordered by name, with a null name treated as "". The "#" group
        // is pushed after all other letters. Example: rows with letters B, # and A sort as A, B,
        // #.
        Collections.sort(mFriendList, new Comparator<FrindListBean.ListBean>() {
            @Override
            public int compare(FrindListBean.ListBean lhs, FrindListBean.ListBean rhs) {
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return (lhs.getName() == null ? "" : lhs.getName()).compareTo(rhs.getName() == null ? "" : rhs.getName());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }
            }
        });
        // The handler is set again on every updateData. The row is read through friendAdapter,
        // which holds mSearchList while a search is active.
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = friendAdapter.getItem(position);
                if (object == null || !(object instanceof FrindListBean.ListBean)) {
                    return;
                }
                final FrindListBean.ListBean listBean = (FrindListBean.ListBean) object;
                final long newOwnerID = listBean.getId();
                String remark = listBean.getFriendRemark();
                String name = listBean.getName();
                final DialogManager dialogManager = new DialogManager(ChangeGroupOwnerActivity.this);
                dialogManager.setTitle("确定将群主转让给：");
                // Shows the friend remark when it is non-empty and falls back to the member's name
                // otherwise.
                dialogManager.setContent(TextUtils.isEmpty(remark) ? name : remark);
                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is passed along so the success path can dismiss it once the
                        // transfer completes.
                        changeGroupOwener(groupId, newOwnerID, dialogManager);
                    }
                });
                dialogManager.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogManager.dismiss();
                    }
                });
                dialogManager.show();
            }
        });

        //选中已选群成员
        if (null != members) {
            for (int i = 0; i < members.size(); i++) {
                long id = members.get(i).getUserId();
                for (int j = 0; j < mFriendList.size(); j++) {
                    if (id == mFriendList.get(j).getId()) {
                        if (isAddMember) {//添加成员时已添加的用户显示灰色的tick，且不可编辑
                            mFriendList.get(j).setEditable(false);
                            mFriendList.get(j).setSelected(true);
                        } else {//移除成员是已添加的灰色tick隐藏调，其他默认是可编辑的
                            mFriendList.get(j).setEditable(true);
                            mFriendList.get(j).setSelected(false);
                        }
                    }
                }
            }
        }
        // A single notify after all the mutations above refreshes the list once.
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * In remove mode the right title shows the selection count; for example, 3 selected gives
     * "确定(3)", and none gives the plain confirm text. The selected strip is hidden when nothing is
     * selected.
     */
    private void updateMembersView() {
        if (isRemoveMember) {
            int size = getSelectedMembers().size();
            if (size < 1) {
                setRightText(R.string.confirm);
            } else {
                String btnText = String.format("确定(%d)", size);
                setRightText(btnText);
            }
        }
        if (null != mSelectedMembersAdapter) {
            final ArrayList<FrindListBean.ListBean> list = getSelectedMembers();
            if (list.isEmpty()) {
                mRvMembers.setVisibility(View.GONE);
            } else {
                mRvMembers.setVisibility(View.VISIBLE);
                mSelectedMembersAdapter.setDataSet(list);
                mSelectedMembersAdapter.notifyDataSetChanged();
                mSelectedMembersAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object data) {
                        FrindListBean.ListBean listBean = list.get(position);
                        // Flipping the flag on the shared bean clears the tick in the main list
                        // too, once friendAdapter is notified below.
                        listBean.setSelected(!listBean.isSelected());
                        mSelectedMembersAdapter.remove(position);
                        if (null == mSelectedMembersAdapter.getDataSet()
                                || mSelectedMembersAdapter.getDataSet().isEmpty()) {
                            mRvMembers.setVisibility(View.GONE);
                        }
                        friendAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Shows a toast and stays open when nothing is selected. Otherwise it either returns the
     * selection to the caller or starts the add request, and then calls finish() straight away.
     */
    private void addMember() {
        if (null == mFriendList) {
            MyToastUtils.showToast("您还没有选择联系人");
            return;
        }
        ArrayList<FrindListBean.ListBean> selectedMembers = getSelectedMembers();
        if (selectedMembers.size() < 1) {
            MyToastUtils.showToast("您还没有选择联系人");
            return;
        }
        if (needCallback) { // 发起群聊时，选择群成员的情况下调用回调接口
            callback(selectedMembers);
        } else if (isAddMember) {
            addMember(groupId, selectedMembers);
        }
        finish();
    }

    /**
     * Handles the title-bar and search controls, dispatching on the view id.
     */
    @Click({R.id.iv_back, R.id.tv_right_title, R.id.iv_clear, R.id.ll_search})
    void clickView(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // In new-group selection mode, back returns an empty list with RESULT_OK through
                // callback() instead of simply closing, so the caller still receives a result.
                if (selectMemberForNewGroup) {
                    ArrayList<FrindListBean.ListBean> sel = new ArrayList<>();
                    callback(sel);
                } else {
                    finish();
                }
                break;
            case R.id.tv_right_title:
                if (isAddMember) {
                    addMember();
                } else if (isRemoveMember) {
                    // Remove mode sends the delete request directly; unlike add mode, it has no
                    // empty-selection check here.
                    delMember(groupId);
                }
                break;
            case R.id.iv_clear:
                clearSearch();
                break;
            case R.id.ll_search:
                // The search field is widened and made focusable before the keyboard is requested,
                // so the keyboard has a focusable target.
                updateSearchView();
                showSoftKeyboard(mEtSearch);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the two header rows pressed feedback by toggling their icons' selected state on touch
     * down and up. A click on ll_jiagou opens GrassrootsActivity; a click on ll_group does
     * nothing.
     */
    class LinearLayoutListener implements View.OnClickListener, View.OnTouchListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_group:
                    break;
                case R.id.ll_jiagou:
                    GrassrootsActivity_.intent(ChangeGroupOwnerActivity.this).start();
                    break;
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.ll_group:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Log.e("test", "cansal button ---> cancel");
                        iv_group.setSelected(false);
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.e("test", "cansal button ---> down");
                        iv_group.setSelected(true);
                    }
                    break;
                case R.id.ll_jiagou:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Log.e("test", "cansal button ---> cancel");
                        iv_jiagou.setSelected(false);
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Log.e("test", "cansal button ---> down");
                        iv_jiagou.setSelected(true);
                    }
                    break;
            }

            // Returning false leaves the touch unconsumed, so the row's click listener still fires
            // after ACTION_UP.
            return false;
        }
    }

    /**
     * Collects rows that are both editable and selected, always from mFriendList rather than the
     * search results, so a selection survives filtering. An empty list gives an empty result.
     */
    private ArrayList<FrindListBean.ListBean> getSelectedMembers() {
        ArrayList<FrindListBean.ListBean> selectedMembers = new ArrayList<>();
        if (!mFriendList.isEmpty()) {
            for (int i = 0; i < mFriendList.size(); i++) {
                FrindListBean.ListBean listBean = mFriendList.get(i);
                if (listBean.isEditable() && listBean.isSelected()) {
                    selectedMembers.add(listBean);
                }
            }
        }
        return selectedMembers;
    }

    /**
     * Reuses the launching intent as the result, with the selection stored under the "OBJECT" key,
     * and closes the screen.
     */
    private void callback(ArrayList<FrindListBean.ListBean> data) {
        Intent result = getIntent();
        result.putExtra("OBJECT", data);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Sends the ids of the chosen members to the group's add endpoint.
     */
    private void addMember(long groupId, ArrayList<FrindListBean.ListBean> members) {
        showLoading("");
        GroupMemberAddParam param = new GroupMemberAddParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        List<Long> idList = new ArrayList<>();
        for (FrindListBean.ListBean listBean : members) {
            idList.add(listBean.getId());
        }
        param.setUserIds(idList);
        final Call<StatusResult> resultCall = userBiz.groupAddMember(param);
        resultCall.enqueue(new MyCallback<StatusResult>(this, resultCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // For a group that requires validation, a user for whom isGroupMgr(groupUserId) is
                // false gets a hint after a successful request.
                if (isValidateGroup) {
                    if (!isGroupMgr(groupUserId)) {
                        MyToastUtils.showToast(R.string.join_group_validate_hint);
                    }
                }

            }

            @Override
            public void afterRequest() {
                closeLoading();
                // afterRequest sets RESULT_OK and closes the screen itself.
                setResult(RESULT_OK);
                ChangeGroupOwnerActivity.this.finish();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                MyToastUtils.showToast("操作失败");
            }
        });
    }

    /**
     * Sends every row of mFriendList whose selected flag is set. It checks only selected, not the
     * editable flag that getSelectedMembers also requires.
     */
    private void delMember(long groupId) {
        showLoading("");
        GroupMemberDelParam param = new GroupMemberDelParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        List<Long> idList = new ArrayList<>();
        for (FrindListBean.ListBean listBean : mFriendList) {
            if (listBean.isSelected()) {
                idList.add(listBean.getId());
            }
        }
        param.setUserIds(idList);
        final Call<StatusResult> resultCall = userBiz.groupDelMember(param);
        resultCall.enqueue(new MyCallback<StatusResult>(this, resultCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                MyToastUtils.showToast("删除群成员成功");
            }

            @Override
            public void afterRequest() {
                closeLoading();
                ChangeGroupOwnerActivity.this.finish();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                // When the activity is already finishing, neither the loading dismissal nor the
                // failure toast runs.
                if (!isFinishing()) {
                    closeLoading();
                    MyToastUtils.showToast("删除群成员失败");
                }
            }
        });
    }

    /**
     * Sends the ownership transfer for groupId to ownerId. On success it dismisses the dialog,
     * sets RESULT_OK, shows a confirmation and closes. On failure it shows an error toast without
     * dismissing the dialog.
     */
    private void changeGroupOwener(long groupId, long ownerId, final DialogManager manager) {
        showLoading("");
        GroupTransferParam param = new GroupTransferParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        param.setOwnerId(ownerId);
        final Call<StatusResult> resultCall = userBiz.changeOwner(param);
        resultCall.enqueue(new MyCallback<StatusResult>(this, resultCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                manager.dismiss();
                ChangeGroupOwnerActivity.this.setResult(RESULT_OK);
                MyToastUtils.showToast("已转让");
                ChangeGroupOwnerActivity.this.finish();
            }

            @Override
            public void afterRequest() {
                closeLoading();
                ChangeGroupOwnerActivity.this.setResult(RESULT_OK);
                ChangeGroupOwnerActivity.this.finish();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                MyToastUtils.showToast("群转让失败，请检查网络哦~");
            }
        });
    }

    /**
     * Setting "" fires afterTextChanged, which restores the full list and hides the clear icon.
     */
    private void clearSearch() {
        mEtSearch.setText("");
    }

    private void updateSearchView() {
        // The cast expects the search field to sit in a LinearLayout. With width 0 and weight 1 it
        // takes whatever horizontal space is left in that row.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = 0;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mEtSearch.setLayoutParams(layoutParams);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }
}

/*
 * Shows the user's contacts as two tabs, friends and groups, in one ListView by swapping a friend
 * adapter and a group adapter onto it. Each resume, and each pull refresh or load-more while the
 * search box is empty, enqueues a request for the current tab. The reply replaces or extends the
 * kept lists. Typing in the search box filters those kept lists locally, without a request.
 * Long-pressing a friend reveals a delete action, which asks for confirmation before calling the
 * server. Header rows open other screens, and a badge and an optional department row are driven by
 * an unread count and a fetched client setting.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.business.chat.model.RedDotManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.adapter.GroupListAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.desktop.bean.ClientSettingResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.user.FriendData;
import com.renrevia.app.folk.common.net.result.user.FriendResult;
import com.renrevia.app.folk.common.ui.view.EaseSidebar;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ThreadTask;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.activity.AddressBookActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

@EActivity(R.layout.activity_friend_connect2)
public class FriendListActivity extends BaseActivity {
    @ViewById
    TextView mEmptyText;
    @ViewById
    EaseSidebar sideBar;
    @ViewById
    LinearLayout ll_department;
    @ViewById
    LinearLayout ll_group , ll_jiagou;
    @ViewById
    ImageView iv_group , iv_jiagou;
    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    @ViewById
    ListView lv_content;
    @ViewById
    ScrollView mScrollView;
    @ViewById
    ImageView mIvClear;
    @ViewById
    EditText mEtSearch;
    @ViewById
    ViewGroup mTab;
    @ViewById
    View mEmptyView;
    @ViewById
    TextView mTvCount;

    private FriendAdapter friendAdapter;
    private GroupListAdapter mGroupAdapter;
    /**
     * Every group loaded so far, across pages; search results are built from it, and clearing the
     * search puts it back on the group adapter.
     */
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();
    /**
     * The friends currently shown. The adapter holds this exact list object, so it is always
     * cleared and refilled in place and never reassigned after initAdapters.
     */
    private List<FrindListBean.ListBean> friendData = new ArrayList<>();
    /**
     * The full, sorted friend list from the last fetch; search filters it into friendData and
     * restores from it when the text is cleared.
     */
    private List<FrindListBean.ListBean> friendData_src = new ArrayList<>();
    /**
     * Groups whose name contains the current search text; rebuilt on every non-empty text change.
     */
    private ArrayList<GroupListBean.ListBean> mSelectedGroupData = new ArrayList<>();
    /**
     * Selected tab: 0 for friends, 1 for groups; it picks what onResume and the pull handlers
     * reload.
     */
    private int mCurrentIndex;
    private LoadingDialog mLoadingDialog;
    /**
     * Per tab, whether another page may exist; load-more is skipped for a tab whose entry is
     * false.
     */
    private boolean[] mHasMore = new boolean[]{true, true};
    /**
     * Per tab, the offset sent with the next group request; reset to 0 on a refresh.
     */
    private int[] mOffset = new int[]{0, 0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void onInItView() {
        setTitleText(R.string.contacts);
        initAdapters();
        // One listener serves both clicks and touches, so the row icons can show a pressed state
        // while the click still navigates.
        LinearLayoutListener listener = new LinearLayoutListener();
        ll_group.setOnClickListener(listener);
        ll_group.setOnTouchListener(listener);

        ll_jiagou.setOnClickListener(listener);
        ll_jiagou.setOnTouchListener(listener);

        ll_department.setOnClickListener(listener);
        initTab();

        mLoadingDialog = new LoadingDialog(this);

        initSearch();
        initRefresh();
        // Set before any data arrives, so an empty adapter shows mEmptyView instead of a blank
        // list.
        lv_content.setEmptyView(mEmptyView);

    }

    /**
     * Handles the header rows: a click opens a screen for the jiagou and department rows, and a
     * touch on the group or jiagou row mirrors the press onto its icon.
     */
    class LinearLayoutListener implements View.OnClickListener, View.OnTouchListener{

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.ll_group){
            }else if (v.getId() == R.id.ll_jiagou){
                GrassrootsActivity_.intent(FriendListActivity.this).start();
            }else if (v.getId() == R.id.ll_department){
                AddressBookActivity_.intent(FriendListActivity.this).start();
            }
            Log.e("test" , "cansal button ---> click");

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN marks the icon selected, and ACTION_UP or ACTION_CANCEL clears it, so
            // the icon stays highlighted only while a finger is on the row.
            if(v.getId() == R.id.ll_group){
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    Log.e("test" , "cansal button ---> cancel");
                    iv_group.setSelected(false);
                } if (event.getAction() == MotionEvent.ACTION_DOWN){
                    Log.e("test" , "cansal button ---> down");
                    iv_group.setSelected(true);
                }
            }else if (v.getId() == R.id.ll_jiagou){
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    Log.e("test" , "cansal button ---> cancel");
                    iv_jiagou.setSelected(false);
                } if (event.getAction() == MotionEvent.ACTION_DOWN){
                    Log.e("test" , "cansal button ---> down");
                    iv_jiagou.setSelected(true);
                }
            }
            // Returning false leaves the event unconsumed, so the view still delivers the click to
            // onClick.
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Settings and the badge count are refreshed on every resume, whatever tab is shown.
        getClientSetting();

        getApplyCount();

        // The list is reloaded only when the search box is empty, so returning to the screen does
        // not overwrite a filtered result.
        if (isEmptyText(mEtSearch)) {
            if (mCurrentIndex == 0) {
                getFriends();
            } else {
                getGroups(true, mCurrentIndex);
            }
        }
    }

    private void initSearch() {
        // Filters locally on each edit; matching is a case-sensitive substring test against the
        // trimmed text.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text restores the unfiltered lists: all groups on the group adapter and a
                // copy of friendData_src in friendData.
                if (editable.length() < 1) {
                    mIvClear.setVisibility(View.GONE);
                    if (null != mGroupAdapter) {
                        mGroupAdapter.refresh(mGroupList);
                    }
                    friendData.clear();
                    friendData.addAll(friendData_src);
                    friendAdapter.notifyDataSetChanged();
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    // friendData is rebuilt from scratch, so each keystroke filters the full list
                    // rather than the previous result.
                    friendData.clear();
                    mSelectedGroupData.clear();
                    for (int i = 0; i < mGroupList.size(); i++) {
                        GroupListBean.ListBean item = mGroupList.get(i);
                        String name = item.getName();
                        if (name != null && name.contains(editable.toString().trim())) {
                            mSelectedGroupData.add(item);
                        }
                    }
                    for (int i = 0; i < friendData_src.size(); i++) {
                        FrindListBean.ListBean item = friendData_src.get(i);
                        String remark = item.getFriendRemark();
                        String name = item.getName();
                        // A friend matches on name or remark, but only when the name is non-null.
                        // For example, with text "li", a friend named "Anna" with remark "lily" is
                        // kept.
                        if (name != null && (name.contains(editable.toString().trim())
                                || (remark != null && remark.contains(editable.toString().trim())))) {
                            friendData.add(item);
                        }
                    }

                    if (null != mGroupAdapter) {
                        mGroupAdapter.refresh(mSelectedGroupData);
                    }
                    friendAdapter.notifyDataSetChanged();
                }
            }
        });

        // A single line plus the search IME action makes the keyboard show a search key instead of
        // inserting newlines.
        mEtSearch.setSingleLine(true);
        mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    private void getApplyCount() {
        // The badge shows the unread count stored under this key. A count of 0 hides it and clears
        // its text.
        int unreadCount = (int) RedDotManager.getUnreadNumC2C("sys_push_0013");
        if (unreadCount > 0) {
            // Counts above 99 get a plus sign after the full number: 150 shows as "150+", while 42
            // shows as "42".
            if (unreadCount > 99) {
                mTvCount.setText(String.format("%d+", unreadCount));
            } else {
                mTvCount.setText(String.valueOf(unreadCount));
            }
            mTvCount.setVisibility(View.VISIBLE);
        } else {
            mTvCount.setVisibility(View.GONE);
            mTvCount.setText("");
        }
    }

    private void initTab() {
        // Each tab child gets a listener that selects itself, deselects its siblings and loads
        // data for its own position.
        for (int i = 0; i < mTab.getChildCount(); i++) {
            View child = mTab.getChildAt(i);
            // The child's position j is the tab index passed to loadData, so child 0 loads friends
            // and child 1 loads groups.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < mTab.getChildCount(); j++) {
                        View child = mTab.getChildAt(j);
                        if (child == v) {
                            child.setSelected(true);
                            loadData(true, j);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }
            });

            // The first tab starts selected, which matches the initial mCurrentIndex of 0.
            if (i == 0) {
                child.setSelected(true);
            }
        }
    }

    /**
     * Records the tab and sets its empty-list text before fetching. Indices other than 0 and 1
     * only change mCurrentIndex.
     */
    private void loadData(boolean isRefresh, int index) {
        mCurrentIndex = index;
        switch (index) {
            case 0:
                mEmptyText.setText("暂无好友～");
                getFriends();
                break;
            case 1:
                mEmptyText.setText("暂无群～");
                getGroups(isRefresh, index);
                break;
        }
    }

    private void initAdapters() {
        // The list handed to FriendAdapter here is the one every later change mutates in place.
        friendData = new ArrayList<>();
        friendAdapter = new FriendAdapter(friendData, this);
        sideBar.setListView(lv_content);
        lv_content.setAdapter(friendAdapter);
        // A long press flips the pressed row's deletable flag and clears it on every other row, so
        // at most one row shows its delete action. For example, pressing row 3 twice shows and
        // then hides it.
        lv_content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index friendData, the filtered list, so during a search the flag lands
                // on the friend actually shown at that row.
                for (int i = 0; i < friendData.size(); i++) {
                    if (i == position) {
                        boolean present = friendData.get(position).isDeletable();
                        friendData.get(position).setDeletable(!present);
                    } else {
                        friendData.get(i).setDeletable(false);
                    }
                }
                friendAdapter.notifyDataSetChanged();
                return true;
            }
        });

        // The delete action confirms first; the position refers to friendData, the list being
        // displayed.
        friendAdapter.setOnActionListener(new FriendAdapter.OnActionListener() {
            @Override
            public void onDelete(int position) {
                if (friendData != null) {
                    FrindListBean.ListBean listBean = friendData.get(position);
                    showDeleteDialog(listBean);
                }
            }
        });
        // Clicks are routed by which adapter is attached right now: a friend opens contact
        // details, and a group opens a group chat.
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter adapter = lv_content.getAdapter();
                if (adapter == friendAdapter) {
                    FrindListBean.ListBean item = (FrindListBean.ListBean) friendAdapter.getItem(position);
                    ContactDetailActivity_.intent(FriendListActivity.this)
                            .userName(item.getThirdParty())
                            .contactUserID(item.getId())
                            .start();

                } else if (adapter == mGroupAdapter) {
                    GroupListBean.ListBean item = (GroupListBean.ListBean) mGroupAdapter.getItem(position);
                    startChat(item);

                }
            }
        });

    }

    /**
     * Two-button confirmation: the left button only dismisses, and the right one dismisses and
     * then starts the delete request.
     */
    private void showDeleteDialog(final FrindListBean.ListBean listBean) {
        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setContent("确定删除吗?");
        dialogManager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
            }
        });
        dialogManager.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
                deleteContact(listBean);
            }
        });
        dialogManager.show();
    }

    /**
     * Shows a loading dialog, asks the server to delete the friend by id, and only on success
     * removes the friend locally.
     */
    private void deleteContact(final FrindListBean.ListBean listBean) {
        showDeleteLoading();
        UserParam param = new UserParam(myPrefs.sessionId().get());
        param.setUserId(listBean.getId());
        Call<StatusResult> call = userBiz.friendDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                closeLoading();
                // The local contact record keyed by the friend's third-party id is deleted as
                // well, so it no longer appears as a contact elsewhere in the app.
                EaseUser user = new EaseUser(listBean.getThirdParty());
                user.setUserRemark(null);
                BaseActivity.deleteContact(user);
                // The friend is removed from both lists, so clearing a search later cannot bring
                // the deleted friend back.
                friendData.remove(listBean);
                friendData_src.remove(listBean);
                friendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
        addTask(call);
    }

    private void showDeleteLoading() {
        showLoading("正在删除...");
    }

    /**
     * Fetches the whole friend list in one request; there is no paging for friends.
     */
    void getFriends() {
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<FriendResult> call = userBiz.friendList(param);
        call.enqueue(new MyCallback<FriendResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(FriendResult result) {
                List<FrindListBean.ListBean> list = null;
                // Only status 1 with data counts as a result. Anything else passes null on, which
                // empties both friend lists.
                if (result != null
                        && result.getStatus() == 1
                        && result.getData() != null) {
                    FriendData data = result.getData();
                    list = data.getList();
                }
                setFriendData(list);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<FriendResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
        addTask(call);
    }

    /**
     * Fetches one page of groups from mOffset[index]. A refresh starts again from offset 0, and
     * the loading dialog appears only while no groups are held yet.
     */
    private void getGroups(final boolean isRefresh, final int index) {
        if (mGroupList.size() < 1) {
            showLoading("");
        }
        // Resetting here makes a refresh request the first page even after earlier load-more calls
        // moved the offset.
        if (isRefresh) {
            mOffset[index] = 0;
            mHasMore[index] = true;
        }
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), mOffset[index]);
        Call<GroupListResult> call = userBiz.groupIndexAll(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(GroupListResult result) {
                // The old groups are cleared only once the reply arrives, so they stay visible
                // while the refresh is in flight.
                if (isRefresh) {
                    mGroupList.clear();
                }
                List<GroupListBean.ListBean> list = null;
                GroupListBean data = result.getData();
                if (data != null) {
                    // An offset of 0 in the reply marks the last page. Any other value is kept as
                    // the start of the next page.
                    if (data.getOffset() == 0) {
                        mHasMore[1] = false;
                    } else {
                        mOffset[1] = data.getOffset();
                    }
                    list = result.getData().getList();
                }

                if (list != null) {
                    mGroupList.addAll(list);
                }
                // A copy is saved, so the background loop iterates a fixed snapshot while
                // mGroupList can keep changing on the UI thread.
                saveGroup(new ArrayList<>(mGroupList));
                setGroupData(mGroupList);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                loadComplete();
                // On failure, the groups already held are still shown, so switching to this tab
                // never leaves the friend adapter attached.
                setGroupData(mGroupList);
            }
        });
        addTask(call);
    }

    /**
     * Puts the group adapter on the list view if another adapter, or none, is attached; if a group
     * adapter is attached, it only notifies it. The adapter is built once, with the first list
     * passed in.
     */
    private void setGroupData(List<GroupListBean.ListBean> data) {
        ListAdapter adapter = lv_content.getAdapter();
        if (adapter == null) {
            if (mGroupAdapter == null) {
                mGroupAdapter = new GroupListAdapter(data, this);
            }
            lv_content.setAdapter(mGroupAdapter);
        } else if (adapter instanceof GroupListAdapter) {
            ((GroupListAdapter) adapter).notifyDataSetChanged();
        } else {
            if (mGroupAdapter == null) {
                mGroupAdapter = new GroupListAdapter(data, this);
            }
            lv_content.setAdapter(mGroupAdapter);
        }
    }

    /**
     * Reattaches the friend adapter and replaces both friend lists with the fetched data. It then
     * gives each friend an initial letter and sorts both lists the same way.
     */
    private void setFriendData(List<FrindListBean.ListBean> data) {
        lv_content.setAdapter(friendAdapter);
        // Both lists hold the same bean objects, so the initial letters set in the loop below
        // apply to both.
        friendData.clear();
        friendData_src.clear();
        if (data != null) {
            friendData.addAll(data);
            friendData_src.addAll(data);
        }
        if (friendData.size() == 0 && lv_content.getEmptyView() == null) {
            //if暂无数据展示空页面
            View emptyView = View.inflate(this, R.layout.listview_emptyview, null);
            ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.iv_empty);
            TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
            tvEmpty.setText("还没有通讯好友～");
            ((LinearLayout) lv_content.getParent()).addView(emptyView);
            sideBar.setVisibility(View.GONE);
            lv_content.setEmptyView(emptyView);
        }
        // The letters must be set before sorting, because both comparators call getInitialLetter
        // on every bean.
        for (int i = 0; i < friendData.size(); i++) {
            FrindListBean.ListBean bean = friendData.get(i);
            String initialLetter = CommonUtil.getInitialLetter(friendData.get(i).getName());
            bean.setInitialLetter(initialLetter);
        }
        // The contact cache receives the raw fetched list, which may be null.
        ContactUtil.updateContactList(data);
        // Orders by initial letter, with "#" always last, then by name, treating a null name as
        // "". For example, letters B, #, A sort to A, B, #, and two A entries sort by name.
        Collections.sort(friendData, new Comparator<FrindListBean.ListBean>() {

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
        // Same order as above, so the full list and a search result restored from it show friends
        // in the same sequence.
        Collections.sort(friendData_src, new Comparator<FrindListBean.ListBean>() {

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
        friendAdapter.notifyDataSetChanged();
    }

    @Override
    public void ivBack() {
        // Both back paths report RESULT_OK before finishing, so a caller started for a result
        // always gets OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Search opens and focuses the input, clear empties it, and the friend row marks apply notices
     * read and opens the apply list.
     */
    @Click({R.id.ll_search, R.id.iv_clear, R.id.ll_friend})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.ll_search) {
            updateSearchView();
            showSoftInputFromWindow(this, mEtSearch);
        } else if (id == R.id.iv_clear) {
            // Setting empty text fires afterTextChanged with length 0, which restores the
            // unfiltered lists.
            mEtSearch.setText("");
        } else if (id == R.id.ll_friend) {
            // Marked read before leaving, so the badge is gone when onResume recounts it on
            // return.
            RedDotManager.setReadMessage("sys_push_0013");
            showFriendApply();
        }
    }

    /**
     * Width 0 with weight 1 lets the field take all the free space left in its LinearLayout row.
     */
    private void updateSearchView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = 0;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        params.weight = 1.0f;
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        mEtSearch.setLayoutParams(params);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }

    private void showFriendApply() {
        FriendApplyListActivity_.intent(this).start();
    }

    /**
     * Needs the group's third-party id. If it is missing, a toast is shown and no chat opens.
     * Otherwise the group's avatar and name are cached before the chat starts.
     */
    private void startChat(GroupListBean.ListBean item) {
        if (item == null) {
            return;
        }
        String userId = item.getThirdParty();
        long groupId = item.getId();
        String name = item.getName();
        long id = item.getUserId();
        if (TextUtils.isEmpty(userId)) {
            MyToastUtils.showToast(getResources().getString(R.string.no_personnel_alarm));
            return;
        }
        EaseUser easeUser = new EaseUser(item.getThirdParty());
        easeUser.setAvatar(item.getIcon());
        easeUser.setNick(item.getName());
        updateContactToCache(easeUser);
        ChatUtils.toChatForGroup(this, userId, groupId, name, id);
    }

    /**
     * Both pull checks look at mScrollView, not the content view the library passes in, so refresh
     * and load-more follow that scroll position.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // While search text is present, a pull only ends the indicator, so a fetch never
                // replaces filtered results.
                if (!isEmptyText(mEtSearch)) {
                    loadComplete();
                    return;
                }
                // Load-more continues from the stored offset only while the current tab may have
                // more pages; otherwise it just ends the indicator.
                if (mHasMore[mCurrentIndex]) {
                    loadData(false, mCurrentIndex);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!isEmptyText(mEtSearch)) {
                    loadComplete();
                    return;
                }
                loadData(true, mCurrentIndex);
            }

        });
    }

    /**
     * Writes each group to the cache on the database thread, off the UI thread.
     */
    private void saveGroup(final List<GroupListBean.ListBean> data) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (GroupListBean.ListBean bean : data) {
                    updateToCache(bean);
                }
            }
        };
        ThreadTask.getInstance().executorDBThread(r, 10);
    }

    /**
     * Ends the pull indicator and closes the loading dialog; every request path calls it on
     * success or failure.
     */
    private void loadComplete() {
        if (null != mPtrFrame) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Fetches the contact-access setting and stores it in preferences. On a failed request the
     * department row keeps its previous visibility.
     */
    void getClientSetting() {
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<ClientSettingResult> call = userBiz.concatSettings(param);
        MyCallback<ClientSettingResult> myCallback = new MyCallback<ClientSettingResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(ClientSettingResult result) {
                if (result != null && result.getStatus() == 1) {
                    myPrefs.contactAccess().put(result.getData().contact_access);
                    updateSettings();
                }
            }

            @Override
            public void onFailureRequest(Call<ClientSettingResult> call, Throwable t) {

            }
        };
        myCallback.setTag(this);
        call.enqueue(myCallback);
    }

    private void updateSettings() {
        // A stored value of 1 shows the department row; any other value hides it.
        if (myPrefs.contactAccess().get() == 1) {
            ll_department.setVisibility(View.VISIBLE);
        } else {
            ll_department.setVisibility(View.GONE);
        }
    }
}

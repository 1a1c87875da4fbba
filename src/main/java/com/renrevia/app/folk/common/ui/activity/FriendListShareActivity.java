/*
 * Shows the user's friends so that a share payload can be sent to one of them as a one-to-one chat
 * message. Friends are fetched from the server, tagged with an initial letter and sorted, and the
 * text in the search box filters them locally. The subclass binds the views and then calls
 * onInItView, which sets up the adapters, the search box and pull-to-refresh; onResume reloads the
 * list only while the search box is empty. Tapping a friend opens a share dialog whose confirm
 * button sends the message, sets result 10000 and finishes. Long-pressing a friend toggles a
 * delete control, which leads through a confirmation dialog to a server delete followed by a
 * reload.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.adapter.GroupListAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.user.FriendData;
import com.renrevia.app.folk.common.net.result.user.FriendResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

public class FriendListShareActivity extends com.renrevia.app.folk.common.ui.activity.BaseActivity {

    /**
     * The view fields are package-private so the subclass can assign them in onViewChanged; they
     * are null until it does, which is why onInItView must run only after that binding.
     */
    EditText mEtSearch;

    View mEmptyView;

    TextView mEmptyText;

    ListView lv_content;

    ImageView mIvClear;

    PtrClassicFrameLayout mPtrFrame;

    ScrollView mScrollView;

    private GroupListAdapter mGroupAdapter;

    /**
     * Holds the full group list, which is restored to mGroupAdapter when the search text is
     * cleared.
     */
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();
    /**
     * Holds the full friend list in sorted order. initAdapters hands this same list instance to
     * friendAdapter, and setFriendData refills it in place, so the adapter sees every reload.
     */
    private List<FrindListBean.ListBean> friendData = new ArrayList<>();
    private FriendAdapter friendAdapter;
    private LoadingDialog mLoadingDialog;

    // 搜索结果
    private ArrayList<GroupListBean.ListBean> mSelectedGroupData = new ArrayList<>();
    /**
     * Holds the current search matches. Its elements are the same objects as those in friendData,
     * which lets the long-press handler match a filtered item by identity.
     */
    private ArrayList<FrindListBean.ListBean> mSelectedFriendData = new ArrayList<>();

    /**
     * Both arrays are indexed by mCurrentIndex. That index starts at 0, and loadData is only ever
     * called with 0 or with the current index, so slot 0 is the only one in use.
     */
    private boolean[] mHasMore = {true, true};
    private int[] mOffset = new int[]{0, 0};
    private int mCurrentIndex;

    /**
     * Set from the intent extra by the subclass and may be null. When it is null the dialog shows
     * empty title, url and image, and the confirm button does nothing.
     */
    ShareBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 视图绑定完成后由子类调用
    void onInItView() {
        setTitleText("好友");
        // initAdapters must run before initSearch, because the text watcher calls friendAdapter
        // without a null check.
        initAdapters();
        mLoadingDialog = new LoadingDialog(this);
        initSearch();
        initRefresh();
        // Once this empty view is set, the fallback empty view in setFriendData is never added.
        lv_content.setEmptyView(mEmptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the search box holds text, no reload happens, because setFriendData would put the
        // full list back in place of the filtered results.
        if (!isEmptyText(mEtSearch)) {
            return;
        }
        if (mCurrentIndex == 0) {
            getFriends();
        }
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

                // An empty box restores the full lists. Any other text filters by case-sensitive
                // substring on the trimmed text. For example, " li " trims to "li" and matches the
                // name "Alina". Text that is only spaces trims to "", which matches every item
                // with a non-null name.
                if (s.length() < 1) {
                    mIvClear.setVisibility(View.GONE);

                    if (mGroupAdapter != null) {
                        mGroupAdapter.refresh(mGroupList);
                    }
                    friendAdapter.setData(friendData);
                    friendAdapter.notifyDataSetChanged();
                } else {
                    mIvClear.setVisibility(View.VISIBLE);

                    // The result lists are cleared before they are refilled so that matches from
                    // the previous keystroke do not pile up.
                    mSelectedFriendData.clear();
                    mSelectedGroupData.clear();

                    for (int j = 0; j < mGroupList.size(); j++) {
                        GroupListBean.ListBean data = mGroupList.get(j);
                        if (data.getName() != null
                                && data.getName().contains(s.toString().trim())) {
                            mSelectedGroupData.add(data);
                        }
                    }

                    for (int j = 0; j < friendData.size(); j++) {
                        FrindListBean.ListBean data = friendData.get(j);
                        String note = data.getFriendRemark();

                        // A friend matches on either name or remark, but a friend whose name is
                        // null is skipped even when the remark would match.
                        if (data.getName() != null && (data.getName().contains(s.toString()
                                .trim())
                                || (note != null && note.contains(s.toString()
                                .trim())))) {
                            mSelectedFriendData.add(data);
                        }
                        }

                    if (mGroupAdapter != null) {
                        mGroupAdapter.refresh(mSelectedGroupData);
                    }

                    friendAdapter.setData(mSelectedFriendData);
                    friendAdapter.notifyDataSetChanged();
                }
            }
        });

        // 搜索框输入法确认键初始化
        mEtSearch.setSingleLine(true);
        // A single-line box lets the keyboard show a search action instead of inserting a newline.
        mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Records which list is showing; for index 0 it refetches the whole friend list, whatever the
     * refresh flag says.
     */
    private void loadData(boolean refresh, int listViewIndex) {

        mCurrentIndex = listViewIndex;
        if (listViewIndex == 0) {
            mEmptyText.setText("暂无好友～");
            getFriends();
        }
    }

    private void initAdapters() {

        // A fresh list is created here and passed to the adapter, so the adapter and the field
        // share one instance from this point on.
        friendData = new ArrayList<>();
        friendAdapter = new FriendAdapter(friendData, this);
        lv_content.setAdapter(friendAdapter);
        lv_content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The pressed item comes from the adapter's current data, which may be the
                // filtered list. It is compared by identity against friendData, so its flag
                // toggles and every other friend's flag is cleared, leaving at most one delete
                // control visible.
                FrindListBean.ListBean pressed = (FrindListBean.ListBean) friendAdapter.getItem(position);
                for (int i = 0; i < friendData.size(); i++) {
                    if (friendData.get(i) == pressed) {
                        boolean deletable = pressed.isDeletable();
                        pressed.setDeletable(!deletable);
                    } else {
                        friendData.get(i).setDeletable(false);
                    }
                }
                friendAdapter.notifyDataSetChanged();
                return true;
            }
        });
        friendAdapter.setOnActionListener(new FriendAdapter.OnActionListener() {
            @Override
            public void onDelete(int position) {
                if(friendData!=null){
                    showDeleteDialog((FrindListBean.ListBean) friendAdapter.getItem(position));
                }
            }
        });

        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on whichever adapter the list is currently showing, since each
                // adapter holds a different item type.
                ListAdapter adapter = lv_content.getAdapter();
                if (adapter == friendAdapter) {
                    jumpToChatWithShare(position);
                } else if (adapter == mGroupAdapter) {
                    GroupListBean.ListBean item = (GroupListBean.ListBean) mGroupAdapter.getItem(position);
                    startChat(item);
                }
            }
        });
    }

    private void jumpToChatWithShare(int position) {
        final FrindListBean.ListBean item = (FrindListBean.ListBean) friendAdapter.getItem(position);
        if (item == null) return;
        final String thirdParty = item.getThirdParty();
        // The display name prefers the remark. For example, remark "Mom" with name "Li" shows
        // "Mom"; an empty remark falls back to the name.
        String toChatUsername = TextUtils.isEmpty(item.getFriendRemark()) ? item.getName() : item.getFriendRemark();
        String title = "";
        String url = "";
        String imgPath = "";
        if (shareBean != null) {
            title = shareBean.getTitle();
            url = shareBean.getUrl();
            List<String> images = shareBean.getImages();
            // Only the first image of the share payload is used; with no images the path stays "".
            if (images != null&&images.size()>0) {
                imgPath = images.get(0);
            }
        }
        View.OnClickListener leftListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        // These final copies let the anonymous listener below capture the values.
        final String finalTitle = title;
        final String finalUrl = url;
        final String finalImgPath = imgPath;
        View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBean == null) {
                    return;
                }
                String msg = "";
                // The leave message is read only when the dialog reports an EditText as the
                // clicked view; otherwise an empty message is sent.
                if (v instanceof EditText) {
                    msg = ((EditText) v).getText().toString().trim();
                }
                shareBean.setLeaveMessage(msg);
                // The message goes to the friend's thirdParty id as a C2C, one-to-one,
                // conversation.
                ChatUtils.sendShareMessage(msg, finalTitle, thirdParty, finalUrl, finalImgPath, TIMConversationType.C2C);
                // Result 10000 tells the caller that a share was sent. The back paths set -1
                // instead, which equals Activity.RESULT_OK.
                setResult(10000);
                finish();
            }
        };

        DialogService.getInstance().showShareDialog(this, toChatUsername, title, imgPath, url, rightListener, leftListener);
    }

    private void showDeleteDialog(final FrindListBean.ListBean friend) {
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
                // The dialog is dismissed before the delete starts, so the loading dialog is not
                // stacked on top of it.
                dialogManager.dismiss();
                deleteContact(friend);
            }
        });

        dialogManager.show();
    }

    /**
     * The server delete is keyed by the friend's id. On success the cached chat contact, keyed by
     * thirdParty, is removed and the list is reloaded. Both outcomes close the loading indicators.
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
                mLoadingDialog.dismiss();
                // The remark is set to null before the contact is passed to the base class's
                // deleteContact.
                EaseUser easeUser = new EaseUser(listBean.getThirdParty());
                easeUser.setUserRemark(null);
                BaseActivity.deleteContact(easeUser);
                loadData(true, 0);
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                mLoadingDialog.dismiss();
                Utils.showErrorToast(t);
            }
        });
        addTask(call);
    }

    private void showDeleteLoading() {
        mLoadingDialog.setTitle("正在删除...");
        mLoadingDialog.show();
    }

    void getFriends() {
        Call<FriendResult> call = userBiz.friendList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<FriendResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(FriendResult result) {
                List<FrindListBean.ListBean> list = null;
                // Only status 1 counts as success. Any other status, or missing data, leaves list
                // null, which makes setFriendData empty the shown list. A network failure keeps
                // the current list and shows an error toast.
                if (result != null && result.getStatus() == 1) {
                    FriendData data = result.getData();
                    if (data != null) {
                        list = data.getList();
                    }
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

    private void setFriendData(List<FrindListBean.ListBean> list) {
        // Puts the friend adapter back on the list view before its data is replaced.
        lv_content.setAdapter(friendAdapter);

        // The list is cleared in place rather than replaced, because friendAdapter holds this
        // instance.
        friendData.clear();
       if(list!=null){
        friendData.addAll(list);
       }
        // The fallback empty view is added only when none is set. Its inflation requires the
        // list's parent to be a LinearLayout, because of the cast.
        if(friendData.size()==0&&lv_content.getEmptyView()==null){
            View view = View.inflate(this,R.layout.listview_emptyview,null);
            ImageView iv_empty=(ImageView) view.findViewById(R.id.iv_empty);
            TextView tv = (TextView) view.findViewById(R.id.tv_empty);
            tv.setText("还没有通讯好友～");
            LinearLayout parent= (LinearLayout) lv_content.getParent();
            parent.addView(view);
            lv_content.setEmptyView(view);
        }

        // Each friend gets its initial letter before sorting, because the comparator reads that
        // letter.
        for (int i = 0; i < friendData.size(); i++) {
            friendData.get(i).setInitialLetter(com.renrevia.app.folk.common.utils.CommonUtil.getInitialLetter(friendData.get(i).getName()));
        }
        // This receives the raw server list, which may be null, not the sorted copy.
        ContactUtil.updateContactList(list);
        // Friends sharing a letter are ordered by name, with a null name treated as "". Otherwise
        // the "#" group goes last and letters sort in order. For example, letters B, #, A become
        // A, B, #.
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
        friendAdapter.setData(friendData);
        friendAdapter.notifyDataSetChanged();
    }

    @Override
    public void ivBack() {
        setResult(-1);
        finish();
    }

    @Override
    public void back() {
        setResult(-1);

        finish();
    }

    /**
     * Wired by the subclass to the search row and the clear icon.
     */
    void onClickView(View view) {
        switch (view.getId()) {
            case R.id.ll_search:    // 点击搜索框后显示光标、软键盘
                updateSearchView();
                showSoftInputFromWindow(this, mEtSearch);
                break;
            case R.id.iv_clear:     // 点击后输入内容会被清空
                // Clearing the text fires afterTextChanged with length 0, which hides the icon and
                // restores the full lists.
                mEtSearch.setText("");
                break;
        }
    }

    private void updateSearchView() { // 更新搜索框
        // The cast assumes the search box sits in a LinearLayout. Width 0 with weight 1 makes the
        // box take the row's remaining width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEtSearch
                .getLayoutParams();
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

    private void startChat(GroupListBean.ListBean item) {
        if (item == null) {
            return;
        }
        final String thirdParty = item.getThirdParty();
        long groupId = item.getId();
        String groupName = item.getName();
        long currentUserId = item.getUserId();

        // A group without a thirdParty id cannot be opened as a chat, so a toast is shown instead.
        if (TextUtils.isEmpty(thirdParty)) {
            MyToastUtils.showToast(getResources().getString(R.string.no_personnel_alarm));
            return;
        }
        EaseUser user = new EaseUser(item.getThirdParty());
        user.setAvatar(item.getIcon());
        user.setNick(item.getName());
        // The group is cached as a contact before the chat opens, so that its avatar and name are
        // available there.
        updateContactToCache(user);
        ChatUtils.toChatForGroup(this, thirdParty, groupId, groupName, currentUserId);
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // While searching, a pull only ends the spinner, so the filtered results stay in
                // place.
                if(!isEmptyText(mEtSearch)){
                    loadComplete();
                    return;
                }
                // mHasMore[0] is never changed from true, so load-more refetches the whole list.
                if (mHasMore[mCurrentIndex]) {
                    loadData(false, mCurrentIndex);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both pull checks test mScrollView rather than the content view the framework
                // passes in.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, footer);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(!isEmptyText(mEtSearch)){
                    loadComplete();
                    return;
                }
                loadData(true, mCurrentIndex);
            }
        });
    }

    /**
     * Ends the pull spinner and the loading indicator together; the null check covers calls made
     * before the views are bound.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }


}

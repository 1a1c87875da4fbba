/*
 * Lists the user's groups so that a share payload can be sent into one of them. Groups are fetched
 * from the server page by page into mGroupList, written to a cache on a background thread, and
 * shown through one GroupListAdapter. Typing in the search box fills mSelectedGroupData with a
 * name-filtered subset and gives it to the adapter instead. Pull-to-refresh and load-more both go
 * through loadData and then getGroups, but they are skipped while the search box holds text.
 * Tapping a group opens a confirm dialog whose confirm action sends the share to that group's chat
 * id and finishes with result code 10000.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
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
import com.renrevia.app.folk.common.adapter.GroupListAdapter;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ThreadTask;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 分享的时候用的群组列表
 */
public class GroupListShareActivity extends BaseActivity {
    EditText mEtSearch;

    TextView mEmptyText;

    ListView lv_content;

    ImageView iv_group;

    ImageView mIvClear;

    View mEmptyView;

    PtrClassicFrameLayout mPtrFrame;

    ScrollView mScrollView;

    private GroupListAdapter mGroupAdapter;
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();
    private ArrayList<GroupListBean.ListBean> mSelectedGroupData = new ArrayList<>();
    private LoadingDialog mLoadingDialog;

    /**
     * Selects the slot used in mHasMore and mOffset. It starts at 1, and loadData only acts on 1,
     * so paging here reads and writes slot 1 of both arrays.
     */
    private int mCurrentIndex = 1;
    /**
     * Per-slot flag for whether another page may exist. A refresh sets it to true, and a server
     * response with offset 0 sets it to false.
     */
    private boolean[] mHasMore = { true, true };
    /**
     * Per-slot offset for the next request. A refresh resets it to 0, and later it holds the
     * offset returned by the server.
     */
    private int[] mOffset = {0, 0};

    /**
     * Filled from the intent extras by the subclass and may stay null. In that case the dialog
     * gets empty title, url and image, and confirm returns without sending.
     */
    ShareBean shareBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run only after all view fields are bound, because each step here attaches listeners or
     * settings to them.
     */
    void onInItView(){
        setTitleText("群组");
        initAdapters();
        mLoadingDialog = new LoadingDialog(this);
        initSearch();
        initRefresh();
        lv_content.setEmptyView(mEmptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果正在进行搜索就不要进行刷新了
        if(!isEmptyText(mEtSearch)){
            return ;
        }
        getGroups(true, mCurrentIndex);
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
                // An empty query puts the full mGroupList back into the adapter.
                if(s.length() < 1){
                    mIvClear.setVisibility(View.GONE);
                    // The adapter is null until the first fetch reaches setGroupData.
                    if(mGroupAdapter != null){
                        mGroupAdapter.refresh(mGroupList);
                    }

                }else{
                    mIvClear.setVisibility(View.VISIBLE);
                    // Matching is a case-sensitive substring test on the trimmed query, and groups
                    // with a null name are skipped. For example, " ab " becomes "ab", which
                    // matches "cabin" but not "AB". A query of only spaces trims to "", which
                    // every non-null name contains, so all named groups match.
                    mSelectedGroupData.clear();
                    for(int i = 0; i < mGroupList.size(); i++){
                        GroupListBean.ListBean lb = mGroupList.get(i);
                        if(lb.getName() == null){
                            continue;
                        }
                        if(lb.getName().contains(s.toString().trim())){
                            mSelectedGroupData.add(lb);
                        }
                    }
                    if(mGroupAdapter != null){
                        mGroupAdapter.refresh(mSelectedGroupData);
                    }
                }
            }
        });

        mEtSearch.setSingleLine(true);
        mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Stores the index first so that later paging calls reuse it. Only index 1 sets the empty-list
     * text and fetches groups; any other value is stored and nothing else happens.
     */
    private void loadData(boolean refresh, int currentIndex){
        this.mCurrentIndex = currentIndex;
        switch (currentIndex){
            case 1:
                mEmptyText.setText("暂无群～");
                getGroups(refresh, currentIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Clearing the text fires afterTextChanged with an empty string, which restores the full list.
     * Ids other than these two fall through with no effect.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.ll_search) {
            updateSearchView();
            showSoftInputFromWindow(this, mEtSearch);
        } else if (id == R.id.iv_clear) {
            mEtSearch.setText("");
        }
    }

    private void updateSearchView() {
        // Width 0 with weight 1 makes the search box take the remaining width of its LinearLayout
        // row. The cast assumes the parent is a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mEtSearch.getLayoutParams();
        if(lp != null){
            lp.width = 0;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.weight = 1;
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }else{
            lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }

        mEtSearch.setLayoutParams(lp);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }
    private void initAdapters() {
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reacts only while mGroupAdapter is attached. The position indexes that adapter,
                // which may currently hold the filtered list rather than mGroupList.
                if(lv_content.getAdapter() == mGroupAdapter){
                    jumpToChatWithShare(position);
                }
            }
        });
    }

    /**
     * 调用服务器接口获取群组信息
     * @param isRefresh
     */
    private void getGroups(final boolean isRefresh, final int index) {
        // The loading spinner shows only when nothing has been loaded yet, so a refresh of a
        // filled list runs without it.
        if(mGroupList.size() < 1){
            showLoading("");
        }

        if(isRefresh){
            mOffset[index] = 0;//刷新的时候直接从0开始
            mHasMore[index] = true;
        }

        // The request carries the stored session id and the offset for this slot, which is 0 on a
        // refresh.
        OffsetParam sessionParam = new OffsetParam(myPrefs.sessionId().get(), mOffset[index]);
        final Call call = userBiz.groupIndexAll(sessionParam);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                // A refresh replaces the list contents, while a load-more appends to them.
                if(isRefresh){
                    mGroupList.clear();
                }

                List<GroupListBean.ListBean> newList = null;
                GroupListBean gr = result.getData();
                if(gr != null){
                    // An offset of 0 in the response means there are no further pages; any other
                    // value becomes the offset for the next request. Both cases update slot 1.
                    if(gr.getOffset() == 0){
                        mHasMore[1] = false;
                    }else{
                        mOffset[1] = gr.getOffset();
                    }
                    newList  = result.getData().getList();
                }
                if(newList != null){
                    mGroupList.addAll(newList);
                }
                // The cache write runs off the UI thread. It is handed a copy of mGroupList, not
                // the list itself.
                saveGroup(new ArrayList<>(mGroupList));
                setGroupData(mGroupList);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                // On failure, the refresh indicator and spinner stop and whatever mGroupList
                // already holds is shown again.
                loadComplete();
                setGroupData(mGroupList);
            }

            @Override
            public void afterRequest() {

            }
        });
        addTask(call);
    }

    /**
     * The adapter is created only once, from the first list passed in. Later calls only notify the
     * adapter that is already attached, so fg is not passed to it again.
     */
    private void setGroupData(List<GroupListBean.ListBean> fg) {
        ListAdapter la = lv_content.getAdapter();
        if(la == null){
            if(mGroupAdapter == null){
                mGroupAdapter = new GroupListAdapter(fg, this);
            }
            lv_content.setAdapter(mGroupAdapter);
        }else if(la instanceof GroupListAdapter){
            ((GroupListAdapter)la).notifyDataSetChanged();
        }else{
            if(mGroupAdapter == null){
                mGroupAdapter = new GroupListAdapter(fg, this);
            }
            lv_content.setAdapter(mGroupAdapter);
        }
    }

    @Override
    public void ivBack(){
        // Plain back navigation returns RESULT_OK, while a completed share returns 10000, so the
        // caller can tell the two apart.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }


    private void jumpToChatWithShare(int position) {
        GroupListBean.ListBean fb = (GroupListBean.ListBean) mGroupAdapter.getItem(position);
        if(fb == null){
            return;
        }
        final String thirdPartyId = fb.getThirdParty();
        final String name = fb.getName();
        final long groupId = fb.getId();
        final long userId = fb.getUserId();

        String title = "";
        String url = "";
        String imageUrl = "";


        // Without a share payload all three values stay empty strings. Only the first image of the
        // payload is used.
        if(shareBean != null){
            title = shareBean.getTitle();
            url = shareBean.getUrl();
            List<String> list = shareBean.getImages();
            if(list != null && list.size() > 0){
                imageUrl = list.get(0);
            }
        }


        final String finalTitle = title;
        final String finalUrl = url;
        final String finalImageUrl = imageUrl;

        // Cancel does nothing beyond what the dialog itself does on dismissal.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        final View.OnClickListener confirmListener  = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送消息
                if(shareBean == null){
                    return;
                }

                String leaveMesage = "";
                // The dialog may pass its input field as the view. Then its trimmed text becomes
                // the leave message; otherwise the message is empty.
                if(v instanceof EditText){
                    leaveMesage = ((EditText) v).getText().toString().trim();
                }

                shareBean.setLeaveMessage(leaveMesage);
                // The message goes to the group's third-party id as a group conversation, using
                // the values captured when the group was tapped.
                ChatUtils.sendShareMessage(leaveMesage, finalTitle, thirdPartyId, finalUrl, finalImageUrl, TIMConversationType.Group);
                setResult(10000);
                finish();
            }
        };

        DialogService.getInstance().showShareDialog(this, name, title, imageUrl, url, confirmListener, cancelListener);
    }

    private void startChat(GroupListBean.ListBean fb) {
        if(fb == null){
            return ;
        }

        //从群列表中获取用户
        final String thirdParty = fb.getThirdParty();
        final long id = fb.getId();
        final String name = fb.getName();
        final long userId = fb.getUserId();

        if(TextUtils.isEmpty(thirdParty)){
            MyToastUtils.showToast(getResources().getString(R.string.no_personnel_alarm));
            return;
        }

        EaseUser user = new EaseUser(fb.getThirdParty());
        user.setAvatar(fb.getIcon());
        user.setNick(fb.getName());
        updateContactToCache(user);
        ChatUtils.toChatForGroup(this, thirdParty, id, name, userId);
    }

    private void initRefresh(){
        Utils.initPtrFrame(mPtrFrame);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both pull checks test mScrollView rather than the content view passed in by the
                // frame.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                //在群组中且没有发起搜索请求
                if(!isEmptyText(mEtSearch)){
                    loadComplete();
                    return;
                }

                // When the server has reported no more pages, the load completes at once so the
                // footer stops.
                if(mHasMore[mCurrentIndex]){
                    loadData(false, mCurrentIndex);
                }else{
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //在群组中且没有发起搜索请求
                if(!isEmptyText(mEtSearch)){
                    loadComplete();
                    return;
                }

                loadData(true, mCurrentIndex);
            }

        });
    }


    /**
     * Each group is written to the cache on the database thread. The caller passes a copy, so
     * changes to mGroupList on the UI thread do not affect this loop.
     */
    private void saveGroup(final List<GroupListBean.ListBean> mGroupList) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                for(GroupListBean.ListBean gb : mGroupList){
                    updateToCache(gb);
                }
            }
        };
        ThreadTask.getInstance().executorDBThread(task, 10);
    }

    /**
     * 用于加载列表完成后关闭刷新习题
     */
    private void loadComplete() {
        if(mPtrFrame != null){
            mPtrFrame.refreshComplete();
        }
        // Closes the spinner that getGroups opens when the list was empty.
        closeLoading();
    }
}

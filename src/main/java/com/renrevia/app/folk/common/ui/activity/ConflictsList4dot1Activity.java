/*
 * Shows conflict lists split over tabs, keeping a page offset, a has-more flag and a cached list
 * per tab, all indexed by tab position. init() must run after the view fields are bound. It sets
 * up the tab state and pull-to-refresh, then asks the server whether the user is the responsible
 * principal, which picks the starting tab and starts the first load. loadData pages with offset
 * and size requests and appends each reply to its tab's list, redrawing only when that tab is
 * showing. Event bus messages either patch item statuses in place or reload the current tab.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ConflictListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanConflictChanged;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ConflictListParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.PricipalResult;
import com.renrevia.app.folk.common.net.result.conflict.ConflictResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 民事调解功能
 */
public class ConflictsList4dot1Activity extends BaseDetailsActivity {

    private static final int REQUEST_PENDING_CONFLICT = 5000;

    // tab
    LinearLayout mTabLayout;
    TextView mTvUnread;
    TextView mReceivedCount;
    TextView mReplyCount;
    ListView mListView;
    View mEmptyView;
    PtrClassicFrameLayout mPtrFrame;
    View mSubmitView;
    TextView mSubmitText;
    LinearLayout searchContainer;

    // 分页
    int mCurrentIndex;
    /**
     * Sized to the tab count in initData; mCurrentIndex indexes these arrays and mDataList
     * together.
     */
    private int[] mOffsets;
    private boolean[] mHasMoreArr;

    /**
     * One list per tab; the adapter is handed these same list objects.
     */
    private List<List<ConflictBean>> mDataList = new ArrayList<>();
    private ConflictListAdapter mAdapter;
    private boolean isCharge;

    int unreadCount;
    private List<ItemInfoBean> mCategories = new ArrayList<>();

    void init() {
        // initData must run before initRefresh, because the refresh handler reads the arrays it
        // creates.
        EventBus.getDefault().register(this);

        setTitleText(R.string.resolve_conflicts);
        mSubmitText.setText("申请调解");

        mListView.setEmptyView(mEmptyView);
        initData();
        initRefresh();

        // The loading indicator stays up until loadComplete, reached on either outcome of the
        // request made by getIsCharge.
        showLoading("");
        registerAudioService();
        getIsCharge();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        release();
        unregisterAudioService();
        // Loading is closed only when ActivityIsDistory returns false for this activity.
        if (!ActivityIsDistory(this)) {
            closeLoading();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The tab count comes from the layout's children. conflict_list_options must have at least
        // that many entries, or the second loop throws.
        int tabCount = mTabLayout.getChildCount();
        mOffsets = new int[tabCount];
        mHasMoreArr = new boolean[tabCount];

        for (int i = 0; i < tabCount; i++) {
            mOffsets[i] = 0;
            mHasMoreArr[i] = true;
            mDataList.add(new ArrayList<ConflictBean>());

            initTabChild(i);
        }

        String[] optionArr = getResources().getStringArray(R.array.conflict_list_options);
        for (int i = 0; i < tabCount; i++) {
            ItemInfoBean infoBean = new ItemInfoBean();
            infoBean.setId(i);
            infoBean.setName(optionArr[i]);
            // The first option starts selected, matching the first tab marked selected in
            // initTabChild.
            if (i == 0) {
                infoBean.setSelected(true);
            }
            mCategories.add(infoBean);
        }
    }

    /**
     * 初始化swipe refresh
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Fetches the next page from the stored offset while the tab still has pages;
                // otherwise it only ends the footer animation.
                if (mHasMoreArr[mCurrentIndex]) {
                    loadData(mCurrentIndex, false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Scroll checks use mListView rather than the content view passed in, so pull
                // detection follows the list's own scroll position.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Clears the tab's offset, flag and cached list, then reloads from offset 0.
                initParam(mCurrentIndex);
                loadData(mCurrentIndex, true);
            }
        });
    }

    private void initParam(int index) {
        mHasMoreArr[index] = true;
        mOffsets[index] = 0;
        mDataList.get(index).clear();
    }

    /**
     * The click handler walks every tab: it selects the tapped one and deselects the rest. It
     * shows the tapped tab's cached list at once, then reloads it from offset 0.
     */
    private void initTabChild(int index) {
        View view = mTabLayout.getChildAt(index);
        if (index == 0) {
            view.setSelected(true);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = mTabLayout.getChildCount();
                for (int i = 0; i < size; i++) {
                    View childView = mTabLayout.getChildAt(i);
                    if (index == i) {
                        mCurrentIndex = i;

                        switchContent(mCurrentIndex);
                        loadData(index, true);

                        childView.setSelected(true);
                    } else {
                        childView.setSelected(false);
                    }
                }
            }
        });
    }

    private void switchContent(int position) {
        List<ConflictBean> dataList = mDataList.get(position);
        setData(dataList);
    }

    /**
     * The adapter is created on the first call and refreshed on later ones. The item listener is
     * replaced on each call. It reads the current tab's list at click time, so an item in tab 1
     * opens details with isParty false, and items in other tabs use true.
     */
    private void setData(List<ConflictBean> dataList) {
        if (mAdapter == null) {
            mAdapter = new ConflictListAdapter(this, dataList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(dataList);
        }
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                List<ConflictBean> dataList = mDataList.get(mCurrentIndex);
                ConflictBean bean = dataList.get(position);
                if (mCurrentIndex == 1) {
                    ConflictDetailsActivity4dot0_.intent(ConflictsList4dot1Activity.this).id(bean.getId())
                            .isParty(false).isCharge(isCharge).start();
                } else {
                    ConflictDetailsActivity4dot0_.intent(ConflictsList4dot1Activity.this).id(bean.getId())
                            .isParty(true).isCharge(isCharge).start();
                }
            }
        });
    }

    private void getIsCharge() {
        // A status of 1 with conflictPrincipal > 0, for example 2, sets isCharge and starts on tab
        // 1; a value of 0 starts on tab 0. Any other status ends loading and shows the server
        // message without loading a list.
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<PricipalResult> call = userBiz.conflictPrincipal(param);
        call.enqueue(new MyCallback<PricipalResult>(this, call) {
            @Override
            public void onSuccessRequest(PricipalResult result) {
                if (result.getStatus() == 1) {
                    if (result.getData().getConflictPrincipal() > 0) {
                        isCharge =  true;
                        mCurrentIndex = 1;
                    }else {
                        isCharge = false;
                        mCurrentIndex = 0;
                    }
                    loadData(mCurrentIndex, true);
                } else {
                    loadComplete();
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<PricipalResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
        addTask(call);
    }

    private void loadData(final int index, final boolean init) {
        // With init set, the offset and flag are reset before the request. The cached list is
        // cleared only when the reply arrives, so the old items stay visible until then.
        if (init) {
            mOffsets[index] = 0;
            mHasMoreArr[index] = true;
        }

        ConflictListParam param = new ConflictListParam(myPrefs.sessionId().get());
        param.setOffset(mOffsets[index]);
        param.setSize(10);
        // Tab 0 requests type 0; every other tab requests type 1.
        if (index == 0) {
            param.setType(0);
        } else {
            param.setType(1);
        }
        Call<ConflictResult> call = userBiz.conflictList(param);
        call.enqueue(new MyCallback<ConflictResult>(this, call) {
            @Override
            public void onSuccessRequest(ConflictResult result) {
                // index is the tab captured when the request was made, not the tab showing now.
                List<ConflictBean> dataList = mDataList.get(index);

                if (init) {
                    dataList.clear();
                }
                List<ConflictBean> data = null;
                if (result.getData() != null) {
                    // The submit button shows for every tab except tab 1.
                    if (index == 0) {
                        showApplySubmit();
                    } else if (index == 1) {
                        closeApplySubmit();
                    }else {
                        showApplySubmit();
                    }
                    int newOffset = result.getData().getOffset();
                    int responsible = result.getData().getResponsible();
                    // The list reply can override isCharge; a value of 1 also sets the role-change
                    // icon.
                    if (responsible == 0) {
                        isCharge = false;
                    }else if (responsible == 1) {
                        isCharge = true;
                        setRight1SRC(R.drawable.icon_role_change);
                    }
                    // A returned offset of 0 means no more pages. For example, a reply with offset
                    // 10 makes the next load-more send offset 10; a later reply with 0 sets the
                    // flag to false, so load-more then just completes.
                    if (newOffset == 0) {
                        mHasMoreArr[index] = false;
                    } else {
                        mOffsets[index] = newOffset;
                    }
                    data = result.getData().getList();
                }
                if (data != null) {
                    dataList.addAll(data);
                }
                // A late reply for a tab that is not showing only updates its cache.
                if (index == mCurrentIndex) {
                    setData(dataList);
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<ConflictResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
        addTask(call);
    }

    private void loadComplete() {
        // Ends the pull indicator and closes the loading dialog; called from every success and
        // failure path.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Dispatches by view id. The search entry passes isCharge and the current tab as type, and
     * starts for a result.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_submit) {
            sendConflict();
        } else if (id == R.id.iv_right1) {
            toggleCategoryOptions();
        } else if (id == R.id.searchContainer) {
            ConfilictListSearchActivity_.intent(this).isCharge(isCharge).type(mCurrentIndex).startForResult(0x45c);
        }
    }

    private void toggleCategoryOptions() {
        DialogService dialogService = new DialogService();
        dialogService.showOptionDialog(this, mCategories, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int index) {
                if (mCategories != null) {
                    switch (mCategories.get(index).getId()) {
                        case 0:
                            mCurrentIndex = 1;
                            switchContent(mCurrentIndex);
                            loadData(mCurrentIndex, true);
                            showApplySubmit();
                            break;
                        case 1:
                            mCurrentIndex = 0;
                            switchContent(mCurrentIndex);
                            loadData(mCurrentIndex, true);
                            break;

                    }
                }
            }
        });
        dialogService.setOnActionListener(new DialogService.OnActionListener() {
            @Override
            public void onClick(int index) {
                // Keeps exactly one entry of mCategories marked selected: the one at the tapped
                // index.
                for (int i = 0; i < mCategories.size(); i++) {
                    if (i == index) {
                        mCategories.get(i).setSelected(true);
                    } else {
                        mCategories.get(i).setSelected(false);
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = false,priority = 90)
    public void onConflictStatusChanged(DataBeanConflictChanged bean){
        long id = bean.getId();
        int status = bean.getStatus();
        String statusDes = bean.getStatusDes();
        if (bean.isRefresh()){
            loadData(mCurrentIndex,true);
        }else {
            upDateList(id,status,statusDes);
        }
    }

    public void upDateList(long id , int status , String statusDes){

        // Every tab's list is scanned, so an item with this id is updated in all tabs that hold
        // it. Only the current tab is redrawn; other tabs show the change when switched to.
        if (!listIsEmpty(mDataList)){
            for (int i = 0; i < mDataList.size() ; i++){
                List<ConflictBean> list = mDataList.get(i);
                if (!listIsEmpty(list)){
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getId() == id) {
                            mDataList.get(i).get(j).setStatus(status);
                            mDataList.get(i).get(j).setStatusDesc(statusDes);
                        }
                    }
                }
            }
            mAdapter.refresh(mDataList.get(mCurrentIndex));
        }
    }

    private void showApplySubmit() {
        mSubmitView.setVisibility(View.VISIBLE);
    }

    private void closeApplySubmit() {
        mSubmitView.setVisibility(View.GONE);
    }

    /**
     * 待响应的调解列表
     */
    private void showPendingConflicts() {
        // Opening the pending list resets the unread count and hides its badge.
        PendingDisputesActivity_.intent(this).start();
        unreadCount = 0;
        mTvUnread.setVisibility(View.GONE);
    }

    private void sendConflict() {
        ConflictCreateActivity4dot1_.intent(this).createType(6).start();
    }

    private void release() {
        // The adapter exists only after the first data is shown; playback is stopped and its
        // listener released when the activity is destroyed.
        if (mAdapter != null) {
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
            mAdapter.releaseListener();
        }
    }

    /**
     * 删除后刷新调解列表
     */
    @Subscriber(tag = "object_delete_refresh")
    private void object_delete_refresh(String delete_rasum) {
        // Handles the "object_delete_refresh" tag; the string payload is ignored and the current
        // tab is reloaded from offset 0.
        loadData(mCurrentIndex, true);
    }
}

/*
 * Shows a pull-to-refresh, paged list of people loaded from the server, and lets a row expand,
 * dial the person's phone or open a chat. onCreate builds the list, sends the first fetch and then
 * installs the pull handlers. Each pull calls fetch, whose callback merges the page into
 * mDataList, updates the empty view and adapter, and ends the spinner through loadComplete. Paging
 * state in mOffset, mCurrentTs and mHasMore is shared between fetch and the load-more handler.
 * Fields such as regionName, code, startDate and endDate are read during onCreate, so they are
 * expected to be filled before it runs.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.capable.CapabaleListBean;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.capable.SuperiorListIndexParam;
import com.renrevia.app.folk.common.net.result.moment.CapableListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;
import com.renrevia.app.folk.common.workstation.adapter.CapableMemberAdapter;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 人员工作站  能人列表
 */
public class CapableWSActivity extends BaseActivity {

    //部门属性
    BumenBean param;

    int categroyId; //区域等部门级别等内容ID
    String categoryName; //区域等部门级别等内容
    int regionId;
    int scope; //区域等部门级别等内容
    CapableEntry capableData;
    String startDate;
    String endDate;
    String code;
    String regionName;


    View emptyView;

    FixScrollerPtrFrameLayout mPtrFrame;
    FixScrollerRecyclerView recyclerView;

    /**
     * One list instance shared with the adapter; it is cleared and appended in place rather than
     * replaced, so the adapter always sees the current rows.
     */
    private List<CapableObject> mDataList = new ArrayList<>();
    /**
     * Paging state from the last response: mHasMore becomes false when the server returns offset
     * 0, mOffset keeps the last nonzero offset, and mCurrentTs keeps the server's ts; both are
     * sent back on load-more.
     */
    private boolean mHasMore;
    private String mCurrentTs;
    private int mOffset;

    /**
     * Filter values sent with every request; each starts at 0, and the paired name strings hold
     * default label text.
     */
    private int mCurrentcategroyId = 0;
    private String mCurrentcategroyName = "类型";
    private int mCurrentAuthed = 0;
    String mCurrentAuthedName = "全部";
    private int mCurrentOrderBy = 0;
    private String mCurrentOrderByName = "默认排序";

    private int mCurrentRegionId = 0;
    private String mCurrentRegionName = "区域";
    private int mCurrentScope = 0;



    CapableMemberAdapter adapter;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_capable_ws);
        onInit();
        initRefresh();
    }

    void onInit() {
        // regionName is filled from the intent extras before onCreate runs, so the title uses the
        // launching value.
        setTitleText(regionName);

        mPtrFrame = (FixScrollerPtrFrameLayout) findViewById(R.id.refreshView);
        recyclerView = (FixScrollerRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CapableMemberAdapter(mDataList);
        recyclerView.setAdapter(adapter);

        // The first load is a refresh, so it asks from offset 0 without a ts.
        fetch(true);
    }

    void fetch(boolean isRefresh) {
        // Every path through the callback reaches loadComplete, which closes this loading
        // indicator again.
        showLoading("");

        SuperiorListIndexParam superiorListIndexParam = new SuperiorListIndexParam(myPrefs.sessionId().get());
        superiorListIndexParam.setCategoryId(mCurrentcategroyId);
        superiorListIndexParam.setCertified(mCurrentAuthed);
        // A refresh always restarts at offset 0; a load-more resumes from mOffset and also sends
        // mCurrentTs (below).
        superiorListIndexParam.setOffset(isRefresh ? 0 : mOffset);
        superiorListIndexParam.setScope(mCurrentScope);
        superiorListIndexParam.setOrderby(mCurrentOrderBy);
        superiorListIndexParam.setRegionId(mCurrentRegionId);
        superiorListIndexParam.code=code;
        superiorListIndexParam.startDate=startDate;
        superiorListIndexParam.endDate=endDate;
        if (!isRefresh) {
            superiorListIndexParam.setTs(mCurrentTs);
        }
        Call<CapableListResult> call = userBiz.capableIndex(superiorListIndexParam);
        call.enqueue(new MyCallback<CapableListResult>(this, call) {
            @Override
            public void onSuccessRequest(CapableListResult response) {
                // The reset happens only when a refresh succeeds, so a failed refresh leaves the
                // old rows on screen.
                if (isRefresh) {
                    mOffset = 0;
                    mHasMore = true;
                    mDataList.clear();
                }

                CapabaleListBean.DataBean data = response.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    mCurrentTs = data.getTs();
                    // Example: a first page returning offset 20 sets mOffset to 20, and the next
                    // load-more asks for offset 20; a later response with offset 0 sets mHasMore
                    // false, so the next pull-up only closes the footer.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<CapableObject> list = data.getList();
                    if (list != null) {
                        mDataList.addAll(list);
                    }
                }

                // Runs even when data is null, so the empty view always matches the current list.
                updateCapable();

                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<CapableListResult> call, Throwable t) {
                // A failure changes neither mOffset, mCurrentTs nor the list, so the same page can
                // be requested again.
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    void updateCapable() {
        // emptyView is not assigned in this class; CapableWSActivity_ binds it when the content
        // view is set, so this must not run before setContentView.
        if (mDataList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void initRefresh() {
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Judges the scroll position of recyclerView rather than the content view passed
                // in by the frame.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    fetch(false);
                } else {
                    // With no more pages, the footer still has to be closed, or the frame would
                    // stay in its loading state.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        // Pull tuning: 1.7 drag resistance; the header must be pulled to 1.2 times its height;
        // close durations are in milliseconds; refresh fires on release, since pull-to-refresh is
        // off; the header stays visible while refreshing; and horizontal drags do not start a
        // pull.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.disableWhenHorizontalMove(true);
    }

    private void loadComplete() {
        // Ends both the frame's refresh or load-more animation and the loading indicator; it runs
        // on success, on failure and when no page is left.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }



    @Subscriber(tag = "item_clicked")
    private void item_clicked(CapableObject entry) {
        // Toggles the row's expanded state, then redraws the whole list through updateCapable.
        entry.setExpandable(!entry.isExpandable());
        updateCapable();
    }

    @Subscriber(tag = "call")
    private void call(CapableObject entry) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + entry.getCellPhone()));
        startActivity(intent);
    }

    @Subscriber(tag = "chat")
    private void chat(CapableObject entry) {
        // Opens a chat using the entry's third-party id and its display name.
        ChatUtils.toChat(this, entry.getThirdParty(), entry.getName());
    }
}

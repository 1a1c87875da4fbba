/*
 * Shows a tappable list of information-publishing modules, opening InfoCreateActivity_ with the
 * chosen module's id and title. setData first puts one fixed local entry into zlist. fetch then
 * appends one entry per module from the server response and notifies the adapter. The pull handler
 * only closes its indicators, so data is fetched once, when the screen is created.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.village.VillageEntryResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.InfoCreateActivity_;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.adapter.InfoMainAdapter;
import com.renrevia.app.folk.common.workstation.bean.InfoMainBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 信息发布列表
 */
public class InfoCreateMainActivity extends BaseActivity {

    InfoMainAdapter adapter;
    /**
     * Owned by this activity but read directly by the adapter, so any append must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<InfoMainBean> zlist = new ArrayList<>();
    VillageEntryData villageEntryData;
    private Call<VillageEntryResult> call;

    protected View mEmptyView;
    protected RecyclerView recyclerView;
    protected PtrClassicFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_refresh);
        onInit();
    }

    /**
     * Order matters: the adapter is attached and the fixed entry added before fetch appends server
     * modules after it.
     */
    void onInit(){
        setTitleText("信息发布");
        initRefresh();

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new InfoMainAdapter(zlist);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showList(zlist.get(position));
            }
        });
        recyclerView.setAdapter(adapter);

        setData();

        fetch();
    }

    private void showList(InfoMainBean bean){
        // The entry's type is passed as the module id.
        InfoCreateActivity_.intent(this).moduleId(bean.type).title(bean.title).start();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Has no paging, so load-more closes the footer immediately.
                loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, InfoCreateMainActivity.this.recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down only closes the header and does not call fetch again.
                mPtrFrame.refreshComplete();
            }
        });

        //相应速度
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With this off, the refresh fires on release rather than as soon as the pull passes the
        // trigger height.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }
    public void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    private void setData(){
        // Clearing first keeps the fixed entry single if this is ever called again.
        zlist.clear();
        InfoMainBean bean = new InfoMainBean();
        bean.title = "通知公告";
        bean.type = 1;
        bean.iconDrawable = R.drawable.icon_tongzhi;
        zlist.add(bean);
    }

    private void fetch(){
        call = userBiz.villageEntry2(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<VillageEntryResult>(this,call) {
            @Override
            public void onSuccessRequest(VillageEntryResult result) {
                villageEntryData = result.getData();
                if(villageEntryData != null){
                    // 添加数据
                    int i = 0;
                    // Icons are chosen by position: the first three modules get distinct icons,
                    // while a fourth or later keeps whatever the bean gives by default. The module
                    // id is narrowed from long to int for type.
                    for (VillageEntryData.ModuleInfo entryInfo : villageEntryData.info.modules) {
                        InfoMainBean h_bean = new InfoMainBean();
                        h_bean.title = entryInfo.name;
                        h_bean.type = (int) entryInfo.id;
                        switch (i){
                            case 0: h_bean.iconDrawable = R.drawable.icon_dangwu;break;
                            case 1: h_bean.iconDrawable = R.drawable.icon_shiwu;break;
                            case 2: h_bean.iconDrawable = R.drawable.icon_caiwu;break;
                        }
                        i++;
                        zlist.add(h_bean);
                    }
                    // A null data object skips the refresh, leaving only the fixed entry.
                    adapter.notifyDataSetChanged();
                }
            }

            // On failure the list keeps only the fixed entry.
            @Override
            public void onFailureRequest(Call<VillageEntryResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

}

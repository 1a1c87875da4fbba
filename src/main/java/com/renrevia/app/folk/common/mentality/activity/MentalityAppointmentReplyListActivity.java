/*
 * Shows the replies to one appointment as a paged list with pull-to-refresh and load-more.
 * onCreate inflates the layout, then onInit attaches an adapter built over replyList and loads the
 * first page with fetch(true). fetch sends the session id, the appointment id and either offset 0
 * or the stored offset. setData then clears or appends rows and records the next offset. The pull
 * handler re-fetches from 0 on pull-down, and pages on load-more only while mHasMore is true;
 * loadComplete closes the spinner and loading dialog after each request.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.mentality.adapter.MentalityAppointmentReplyAdapter;
import com.renrevia.app.folk.common.mentality.bean.AppointReplyIndexRequestBean;
import com.renrevia.app.folk.common.mentality.bean.AppointmentReplyBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentReplyListResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import retrofit2.Call;

public class MentalityAppointmentReplyListActivity extends BaseActivity {


    RecyclerView recyclerView;

    View mEmptyView;

    /**
     * Bound by the subclass's onViewChanged when setContentView runs; initRefresh uses it, so the
     * view must be bound before onInit.
     */
    PtrClassicFrameLayout mPtrFrame;

    private MentalityAppointmentReplyAdapter adapter;

    /**
     * setData changes this list in place and then notifies the adapter that was built from it.
     */
    ArrayList<AppointmentReplyBean> replyList = new ArrayList<>();

    /**
     * Filled from the intent extra by the subclass before super.onCreate; it stays 0 if no extra
     * was passed.
     */
    long appointmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before onInit: in the subclass this call triggers the view binding that sets
        // mPtrFrame.
        setContentView(R.layout.activity_list_refresh);
        onInit();
    }

    void onInit(){
        setTitleText("预约结果");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new MentalityAppointmentReplyAdapter(replyList);
        recyclerView.setAdapter(adapter);
        initRefresh();
        fetch(true);
    }

    /**
     * Cursor that the server returns for the next page; mHasMore turns false once the server
     * answers with offset 0.
     */
    private int mOffset;
    private boolean mHasMore = true;

    /**
     * A refresh always asks from offset 0 and lets setData clear the list; a load-more sends the
     * last stored offset. The callback's afterRequest and onFailureRequest hooks both call
     * loadComplete to end the loading state.
     */
    void fetch(boolean isRefresh){
        showLoading("");
        AppointReplyIndexRequestBean appointReplyIndexRequestBean = new AppointReplyIndexRequestBean(myPrefs.sessionId().get(),isRefresh ? 0 : mOffset);
        appointReplyIndexRequestBean.id = appointmentId;
        Call<MentalityAppointmentReplyListResult> call = userBiz.appointment_reply_index(appointReplyIndexRequestBean);
        call.enqueue(new MyCallback<MentalityAppointmentReplyListResult>(this,call) {
            @Override
            public void onSuccessRequest(MentalityAppointmentReplyListResult obj) {
                setData(isRefresh,obj);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<MentalityAppointmentReplyListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });

    }

    /**
     * Example: a refresh whose response has offset 20 and 10 items clears the list, sets mOffset
     * to 20 and shows 10 rows. A load-more then sends 20; if that answer has offset 0, mHasMore
     * becomes false, mOffset stays 20 and the new rows are appended. If data is null, nothing is
     * added, but the adapter is still notified.
     */
    private void setData(boolean isRefresh, MentalityAppointmentReplyListResult obj) {
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
            replyList.clear();
        }
        if (obj.getData() != null) {
            // an offset of 0 means there are no further pages
            if (obj.getData().offset == 0) {
                mHasMore = false;
            }else{
                mOffset = obj.getData().offset;
            }
            replyList.addAll(obj.getData().list);
        }
        adapter.notifyDataSetChanged();
    }

    private void initRefresh(){
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes recyclerView instead of the given content view, so the list's own scroll
                // position decides whether load-more may start.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if(mHasMore) {
                    fetch(false);
                } else {
                    // With no further pages, the footer is closed without sending a request.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * The null check covers a layout that has no refreshView, where binding leaves mPtrFrame
     * unset.
     */
    private void loadComplete(){

        if(mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

}

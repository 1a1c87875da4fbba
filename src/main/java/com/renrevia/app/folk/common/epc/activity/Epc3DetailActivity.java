/*
 * Shows one person record, identified by the id extra, and lets the user open a prefilled create
 * screen, open a reply-create screen or send an end-control request. onInit builds a one-page
 * pager holding a reply fragment, then loadData fetches the detail. On success the result is kept
 * in detail_result and updateView copies its person fields and attachments into the views.
 * Pull-to-refresh and events tagged epc_create both run loadData again, and a pull also reaches
 * the reply fragment. The options dialog reads detail_result, while the end-control request and
 * the reply screen use only id.
 */
package com.renrevia.app.folk.common.epc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.epc.bean.EpcDetailReqParam;
import com.renrevia.app.folk.common.epc.bean.EpcDetailResult;
import com.renrevia.app.folk.common.epc.fragment.EpcReplyFragment;
import com.renrevia.app.folk.common.epc.fragment.EpcReplyFragment_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseDetailsActivity;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class Epc3DetailActivity extends BaseDetailsActivity {

    SlidingTabLayout mTabLayout;

    ViewPager mViewPager;

    long id;

    GridView mImageGrid;

    TextView tv_content;

    TextView tv_sex;

    TextView tv_name;
    TextView tv_phone;
    TextView tv_age;
    TextView tv_job;
    TextView tv_danger;
    TextView tv_country;
    TextView tv_province;
    TextView tv_idcard;
    TextView tv_city;

    TextView tv_control;

    TextView tv_county;

    TextView tv_address_from;

    TextView tv_back_status;
    TextView tv_back_time;
    TextView tv_back_transport;
    TextView tv_lvma;
    TextView tv_test;
    TextView tv_health;
    TextView tv_region;

    TextView tv_address_to;
    TextView tv_submit01;
    TextView tv_submit02;

    SmartRefreshLayout refreshLayout;


    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    MyFragmentPagerAdapter<Fragment> mAdapter;

    /**
     * Runs once every view field is bound. initViews must come before the first load and before
     * any pull, because the refresh listener reads the first entry of mFragments, which initViews
     * adds.
     */
    void onInit() {
        setRight1SRC(R.drawable.ic_details);
        setTitleText("详情");

        tv_submit01.setText("添加记录");
        tv_submit02.setText("管控结束");

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reloads the header detail and also passes the same refresh layout to the
                // first fragment's onRefresh.
                loadData();

                ((BaseRefreshFragment) mFragments.get(0)).onRefresh(refreshLayout);
            }
        });
        initViews();
        loadData();

    }

    /**
     * Builds the single pager page: an EpcReplyFragment whose arguments carry the current id, so
     * id must already be read from the intent when this runs. The tab strip is then bound to the
     * pager and its first page is marked selected.
     */
    private void initViews(){
        EpcReplyFragment fragment = EpcReplyFragment_.builder().build();
        fragment.setArguments(makeArguments(0));
        mFragments.add(fragment);
        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.onPageSelected(0);
    }


    /**
     * Packs the record id under the key "id" for the reply fragment.
     */
    private Bundle makeArguments(int i) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);

        return bundle;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard before the base class tears the activity down.
        hideInputMethod();
        super.onDestroy();
    }

    /**
     * Called by the event bus for events tagged epc_create. The message text is not used; the
     * detail is simply fetched again.
     */
    @Subscriber(tag = "epc_create")
    private void refresh(String message) {
        loadData();
    }

    /**
     * Copies detail_result's person into the views. Status codes map to fixed labels, and a code
     * outside the handled values leaves that view's earlier text in place rather than clearing it.
     * For example, controlStatus 1 shows 进行中 (in progress) on a yellow badge, while 0 shows 已结束
     * (ended) on a gray one and also disables the end button further down.
     */
    private void updateView() {

        if( detail_result.getData().person.controlStatus == 1 ){
            tv_control.setText("进行中");
            tv_control.setBackgroundResource(R.drawable.btn_yellow_bg_with_coner);
        }else if( detail_result.getData().person.controlStatus == 0 ){
            tv_control.setText("已结束");
            tv_control.setBackgroundResource(R.drawable.btn_gray_cornor4);
        }
        tv_name.setText(UiUtils.subStringWithEnd(detail_result.getData().person.name, 10));

        tv_phone.setText(detail_result.getData().person.contactNumber);
        // Only 0 shows female; any other gender value shows male.
        if(  detail_result.getData().person.gender == 0){
            tv_sex.setText("女");
        }else{
            tv_sex.setText("男");
        }
        tv_content.setText(detail_result.getData().person.content);
        // checkStatus 0 shows 有 (yes) and any other value shows 无 (no).
        if(  detail_result.getData().person.checkStatus == 0){
            tv_health.setText("有");
        }else{
            tv_health.setText("无");
        }

        // Concatenation turns age into a String so setText treats it as text; passing an int
        // directly would be taken as a resource id.
        tv_age.setText("" + detail_result.getData().person.age);

        if(  detail_result.getData().person.highRiskCareer == 0){
            tv_danger.setText("否");
        }else if(  detail_result.getData().person.highRiskCareer == 1){
            tv_danger.setText("是");
        }

        tv_idcard.setText(detail_result.getData().person.identityNumber);

        tv_country.setText(detail_result.getData().person.nationality);
        tv_idcard.setText(detail_result.getData().person.identityNumber);


        if(  detail_result.getData().person.greenQRCodeStatus == 0){
            tv_lvma.setText("无");
        }else if(  detail_result.getData().person.greenQRCodeStatus == 1){
            tv_lvma.setText("有");
        }

        if(  detail_result.getData().person.negativeProof == 0){
            tv_test.setText("无");
        }else if(  detail_result.getData().person.negativeProof == 1){
            tv_test.setText("有");
        }

        // backStatus 0 to 3 map to returned, planning to return, not returning and left; any other
        // value keeps the previous label.
        if(  detail_result.getData().person.backStatus == 0){
            tv_back_status.setText("已返乡");
        }else if(  detail_result.getData().person.backStatus == 1){
            tv_back_status.setText("拟返乡");
        }else if(  detail_result.getData().person.backStatus == 2){
            tv_back_status.setText("不返乡");
        }else if(  detail_result.getData().person.backStatus == 3){
            tv_back_status.setText("已离开");
        }

        tv_job.setText(detail_result.getData().person.career);
        tv_region.setText(detail_result.getData().person.regionName);

        tv_country.setText(detail_result.getData().person.backDepCountry);
        tv_province.setText(detail_result.getData().person.backDepProvince);
        tv_city.setText(detail_result.getData().person.backDepCity);
        tv_county.setText(detail_result.getData().person.backDepDistrict);
        tv_address_from.setText(detail_result.getData().person.backDepAddress);


        tv_address_to.setText(detail_result.getData().person.address);
        tv_back_time.setText(detail_result.getData().person.localArrivalTime);
        tv_back_transport.setText(detail_result.getData().person.localTransport);


        // control has ended: the end button is disabled
        if( detail_result.getData().person.controlStatus == 0 ){
            tv_submit02.setClickable(false);
            tv_submit02.setBackgroundResource(R.drawable.btn_gray_cornor4);
        }



        // A null attachment list makes setImageData hide the image grid.
        setImageData(detail_result.getData().attachments != null ? detail_result.getData().attachments : null);
    }

    /**
     * Null until the first detail request succeeds. updateView reads it without a check, and
     * toggleOptions does nothing while it is null.
     */
    EpcDetailResult detail_result;

    /**
     * Fetches the detail for id using the stored session id. The loading indicator is closed on
     * both success and failure. A failed request leaves detail_result and the views as they were,
     * so after a failed first load detail_result stays null.
     */
    private void loadData() {
        showLoading("");
        EpcDetailReqParam param = new EpcDetailReqParam(id, myPrefs.sessionId().get());
        Call<EpcDetailResult> call = userBiz.epc_detail(param);
        call.enqueue(new MyCallback<EpcDetailResult>(this, call) {

            @Override
            public void afterRequest() {

            }
            @Override
            public void onSuccessRequest(EpcDetailResult result) {
                // detail_result must be assigned before setData, because updateView reads the
                // field rather than the argument.
                detail_result = result;
                setData(result);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<EpcDetailResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void setData(EpcDetailResult result) {

        updateView();
    }

    private void loadComplete() {
        closeLoading();
    }

    /**
     * Handles the options icon and both bottom buttons. The icon opens the options dialog, the
     * first button opens the reply-create screen for this id, and the second sends the end-control
     * request.
     */
    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_right1) {
            toggleOptions();
        } else if (viewId == R.id.tv_submit01) {
            EpcReplyCreateActivity_.intent(Epc3DetailActivity.this).id(id).start();
        } else if (viewId == R.id.tv_submit02) {
            control_end();
        }

    }

    /**
     * Opens the option list from R.array.edit. Once detail_result is loaded, any picked option
     * opens Epc3CreateActivity prefilled with the person and with the attachment URLs wrapped as
     * FileBeans.
     */
    private void toggleOptions() {
        hideSoftKeyboard();

        new DialogService().showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.edit)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (detail_result == null) {
                    return;
                }
                // Each attachment becomes a FileBean holding only its URL; with no attachments the
                // list is passed empty, not null.
                ArrayList<FileBean> fileBeans = new ArrayList<>();
                if (detail_result.getData().attachments != null) {
                    for(Attachment attachment : detail_result.getData().attachments){
                        FileBean fileBean = new FileBean();
                        fileBean.setUrl(attachment.getUrl());

                        fileBeans.add(fileBean);
                    }
                }
                Epc3CreateActivity_.intent(Epc3DetailActivity.this).epcBean(detail_result.getData().person).imageList(fileBeans).start();
            }
        });
    }

    /**
     * Sends the end-control request, with id set both as the request id and as epiPersonId. Only a
     * response status of 1 changes the screen, and it does so locally without reloading: the end
     * button is disabled and grayed, and the badge switches to ended, matching what updateView
     * shows for controlStatus 0. Any other status, or a failure, just closes the loading
     * indicator.
     */
    private void control_end() {
        EpcDetailReqParam param = new EpcDetailReqParam(id, myPrefs.sessionId().get());
        param.epiPersonId = id;

        Call<EmptyResult> call = userBiz.epc_control_end(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("设置成功");
                    tv_submit02.setClickable(false);
                    tv_submit02.setBackgroundResource(R.drawable.btn_gray_cornor4);

                    tv_control.setText("已结束");
                    tv_control.setBackgroundResource(R.drawable.btn_gray_cornor4);
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * Shows or hides the image grid depending on whether there are images, then fills it. The
     * first call creates a read-only, round-style adapter, and later calls (for example after a
     * refresh) reuse it through refresh. The item click listener is replaced on every call, so a
     * tap opens the list from the latest call, starting at the tapped position.
     */
    private void setImageData(List<Attachment> images) {
        if (images == null || images.isEmpty()) {
            mImageGrid.setVisibility(View.GONE);
        } else {
            mImageGrid.setVisibility(View.VISIBLE);
        }

        ImageAddAdapter adapter = (ImageAddAdapter) mImageGrid.getAdapter();
        if (adapter == null) {
            adapter = new ImageAddAdapter(this, images);
            adapter.setEdit(false);
            adapter.setImageStyleType(ImageStyleType.Round);
            mImageGrid.setAdapter(adapter);
        } else {
            adapter.refresh(images);
        }
        updateGridViewSize(mImageGrid, adapter);

        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                browseImages(i, (ArrayList<Attachment>) images);
            }
        });
    }
}

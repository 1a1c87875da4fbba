/*
 * Detail screen for one person record. onInit sets the header and button labels, builds a
 * single-page ViewPager holding a reply fragment, and calls loadData, which fetches the detail by
 * id and session and, on success, stores it in detail_result and fills the views through
 * updateView. Pull-to-refresh and any event posted with tag epc_create reload the detail;
 * pull-to-refresh also refreshes the reply page. The options icon opens the create screen
 * prefilled from detail_result, the first button opens reply creation, and the second marks
 * control as ended on the server and greys the control state locally.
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
import com.renrevia.app.folk.common.epc.bean.EpcDetailData;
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

public class Epc2DetailActivity extends BaseDetailsActivity {

    /**
     * No assignment to these view fields appears here; onInit, updateView and setImageData
     * dereference them, so they have to be non-null by the time onInit runs.
     */
    SmartRefreshLayout refreshLayout;
    ViewPager mViewPager;
    SlidingTabLayout mTabLayout;

    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    MyFragmentPagerAdapter<Fragment> mAdapter;

    TextView tv_name;
    TextView tv_phone;
    TextView tv_sex;
    TextView tv_health;
    TextView tv_level;
    TextView tv_charge;
    TextView tv_area;
    TextView tv_idcard;
    TextView tv_address;
    TextView tv_from;
    TextView tv_content;
    TextView tv_control;
    TextView tv_submit01;
    TextView tv_submit02;
    GridView mImageGrid;

    /**
     * Record id sent with the detail and control-end requests and handed to the reply fragment and
     * to reply creation.
     */
    long id;


    void onInit() {
        setRight1SRC(R.drawable.ic_details);
        setTitleText("详情");

        tv_submit01.setText("添加记录");
        tv_submit02.setText("管控结束");

        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData();
                ((BaseRefreshFragment) mFragments.get(0)).onRefresh(refreshlayout);
            }
        });

        initViews();
        loadData();
    }


    private void initViews() {
        // Only one page is added; its arguments carry the record id under key id.
        EpcReplyFragment fragment01 = EpcReplyFragment_.builder().build();
        fragment01.setArguments(makeArguments(0));
        mFragments.add(fragment01);

        mAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager()
                , mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.onPageSelected(0);
    }

    /**
     * Bundle holds the record id under key id.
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
        hideInputMethod();
        super.onDestroy();
    }

    /**
     * Reloads the detail whenever an event tagged epc_create is posted; the string payload is not
     * used.
     */
    @Subscriber(tag = "epc_create")
    private void refresh(String str) {
        loadData();
    }

    /**
     * Last successful detail response; null until the first load succeeds, which toggleOptions
     * checks before building the edit intent.
     */
    EpcDetailResult detail_result;

    private void updateView() {
        // controlStatus 1 shows an in-progress badge in yellow and 0 an ended badge in grey; any
        // other value leaves the badge text and background unchanged.
        if (detail_result.getData().person.controlStatus == 1) {
            tv_control.setText("进行中");
            tv_control.setBackgroundResource(R.drawable.btn_yellow_bg_with_coner);
        } else if (detail_result.getData().person.controlStatus == 0) {
            tv_control.setText("已结束");
            tv_control.setBackgroundResource(R.drawable.btn_gray_cornor4);
        }

        // The name passes through subStringWithEnd with a limit of 10 before display.
        tv_name.setText(UiUtils.subStringWithEnd(
                detail_result.getData().person.name
                , 10));
        tv_phone.setText(detail_result.getData().person.contactNumber);
        // gender 0 is shown as female and every other value as male; likewise checkStatus 0 shows
        // abnormal and any other value normal.
        if (detail_result.getData().person.gender == 0)
            tv_sex.setText("女");
        else
            tv_sex.setText("男");
        tv_content.setText(detail_result.getData().person.content);
        tv_address.setText(detail_result.getData().person.address);
        if (detail_result.getData().person.checkStatus == 0)
            tv_health.setText("异常");
        else
            tv_health.setText("正常");

        tv_from.setText(detail_result.getData().person.sourceRegion);
        // sourceRegionGrade 0 maps to low risk, 1 to medium, anything else to high; controlMeasure
        // 1 maps to home, 2 to centralised, 3 to over 14 days, anything else to other.
        if (detail_result.getData().person.sourceRegionGrade == 0)
            tv_level.setText("低风险");
        else if (detail_result.getData().person.sourceRegionGrade == 1)
            tv_level.setText("中风险");
        else tv_level.setText("高风险");

        if (detail_result.getData().person.controlMeasure == 1)
            tv_charge.setText("居家");
        else if (detail_result.getData().person.controlMeasure == 2)
            tv_charge.setText("集中");
        else if (detail_result.getData().person.controlMeasure == 3)
            tv_charge.setText("超过14天");
        else tv_charge.setText("其他");
        tv_idcard.setText(detail_result.getData().person.identityNumber);
        tv_area.setText(detail_result.getData().person.regionName);

        // Once control has ended, the second button is made unclickable and greyed, the same state
        // control_end sets after a successful call.
        if (detail_result.getData().person.controlStatus == 0) {
            //已结束
            tv_submit02.setClickable(false);
            tv_submit02.setBackgroundResource(R.drawable.btn_gray_cornor4);
        }
        setImageData(detail_result.getData().attachments != null ? detail_result.getData().attachments : null);
    }

    /**
     * 异步请求数据
     */
    private void loadData() {
        // The loading indicator is closed through loadComplete on both success and failure.
        showLoading("");
        // The request pairs the record id with the session id stored in the login prefs.
        EpcDetailReqParam param = new EpcDetailReqParam(id, myPrefs.sessionId().get());
        Call<EpcDetailResult> call = userBiz.epc_detail(param);
        call.enqueue(new MyCallback<EpcDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(EpcDetailResult result) {
                // The result is stored before setData because updateView reads the field, not the
                // argument.
                detail_result = result;
                setData(result);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<EpcDetailResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });

    }

    private void setData(EpcDetailResult result) {
        updateView();
    }

    private void loadComplete() {
        closeLoading();
    }


    void onClickView(View view) {
        int viewId = view.getId();
        // Dispatch by view id: the options icon opens the edit menu, the first button opens reply
        // creation for this id, and the second ends control.
        if (viewId == R.id.iv_right1) {
            toggleOptions();
        } else if (viewId == R.id.tv_submit01) {
            //跳转到新增反馈
            EpcReplyCreateActivity_.intent(Epc2DetailActivity.this)
                    .id(id)
                    .start();
        } else if (viewId == R.id.tv_submit02) {
            //标记完成
            control_end();
        }
    }

    /**
     * Any option position opens the edit screen with the current person and the attachment URLs as
     * FileBeans. Does nothing until detail_result has loaded.
     */
    private void toggleOptions() {
        hideSoftKeyboard();

        new DialogService().showOptionDialog(this,
                Arrays.asList(getResources().getStringArray(R.array.edit)),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int position) {
                        if (detail_result == null || detail_result.getData() == null) return;
                        // Each attachment becomes a FileBean carrying only its URL, the form the
                        // create screen takes as its image list; a null attachment list gives an
                        // empty image list.
                        ArrayList<FileBean> imageList = new ArrayList<>();
                        List<Attachment> attachments = detail_result.getData().attachments;
                        if (attachments != null) {
                            for (Attachment attachment : attachments) {
                                FileBean fileBean = new FileBean();
                                fileBean.setUrl(attachment.getUrl());
                                imageList.add(fileBean);
                            }
                        }

                        Epc2CreateActivity_.intent(Epc2DetailActivity.this)
                                .epcBean(detail_result.getData().person)
                                .imageList(imageList)
                                .start();
                    }
                });
    }

    private void control_end() {
        // Uses the same request type as the detail load, with epiPersonId additionally set to the
        // same record id.
        EpcDetailReqParam param = new EpcDetailReqParam(id, myPrefs.sessionId().get());
        param.epiPersonId = id;
        Call<EmptyResult> call = userBiz.epc_control_end(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only status 1 counts as success; any other status leaves the button and badge as
                // they were and shows no message.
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

            @Override
            public void afterRequest() {

            }
        });

    }

    private void setImageData(final List<Attachment> images) {
        // The grid is hidden for a null or empty list, but the adapter is still created or
        // refreshed with that list.
        if (images != null && images.size() > 0) {
            mImageGrid.setVisibility(View.VISIBLE);
        } else {
            mImageGrid.setVisibility(View.GONE);
        }
        // The adapter is created once, non-editable and with rounded images, on the first load;
        // later loads reuse it through refresh.
        ImageAddAdapter mImageAdapter = (ImageAddAdapter) mImageGrid.getAdapter();
        if (mImageAdapter == null) {
            mImageAdapter = new ImageAddAdapter(this, images);
            mImageAdapter.setEdit(false);
            mImageAdapter.setImageStyleType(ImageStyleType.Round);
            mImageGrid.setAdapter(mImageAdapter);
        } else {
            mImageAdapter.refresh(images);
        }
        updateGridViewSize(mImageGrid, mImageAdapter);

        // The listener is set again on each load, so a tap browses the latest images list starting
        // at the tapped position.
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                browseImages(position, (ArrayList) images);
            }
        });


    }

}

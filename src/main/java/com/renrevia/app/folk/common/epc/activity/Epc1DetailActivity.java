/*
 * Shows one person's record, fetched by id, with a read-only image grid and a pager that holds one
 * EpcReplyFragment. onInit runs once the views and the id extra are bound. It sets the button
 * labels and pull-to-refresh, builds the pager and then calls loadData. A successful response is
 * stored in detail_result and copied field by field into the TextViews by updateView.
 * Pull-to-refresh and an "epc_create" event both rerun loadData. The bottom buttons open the
 * record-creation screen or ask the server to end control, and the top-right icon offers an edit
 * screen that is fed from detail_result.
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

/**
 * 人员详情
 */
public class Epc1DetailActivity extends BaseDetailsActivity {
    /**
     * View fields stay null until the subclass's onViewChanged binds them from the layout, which
     * happens before onInit runs.
     */
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;

    GridView mImageGrid;
    //--------------------------------------------
    // 内容
    TextView tv_content;
    // 性别
    TextView tv_sex;
    // 姓名
    TextView tv_name;
    // 电话
    TextView tv_phone;
    // 年龄
    TextView tv_age;
    // 住址
    TextView tv_address;
    // 健康状况
    TextView tv_health;
    // 户口属性
    TextView tv_hukou;
    // 身份证号
    TextView tv_idcard;
    // 国籍
    TextView tv_country;
    // 是否采取过隔离措施
    TextView tv_isolation;
    // 入境方式
    TextView tv_transport;
    // 入境出发国家
    TextView tv_country_from;
    // 出发时间
    TextView tv_start_time;
    // 途径地区
    TextView tv_trans_area;
    // 入境城市
    TextView tv_entry_city;
    // 入境抵达时间
    TextView tv_entry_time;
    // 户籍所在地
    TextView tv_household;
    // 抵达本地交通方式
    TextView tv_transport_to_yi;
    // 抵达本地时间
    TextView tv_arrived_time_to_yi;
    // 采取隔离施措施时间起
    TextView tv_start_time_isolation;
    // 采取隔离施措施时间止
    TextView tv_end_time_isolation;
    // 隔离类型
    TextView tv_isolation_type;
    // 隔离地点
    TextView tv_address_isolation;
    // 区域
    TextView tv_area;
    TextView tv_submit01;
    SmartRefreshLayout refreshLayout;
    TextView tv_control;
    TextView tv_submit02;
    /**
     * Person id taken from the "id" extra, and 0 if that extra is absent. It is sent with every
     * request and passed to the reply fragment and the record-creation screen.
     */
    long id;


    /**
     * Holds the single reply fragment added in initViews; the refresh listener reaches it by index
     * 0.
     */
    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    MyFragmentPagerAdapter<Fragment> mAdapter;

    /**
     * Sets up the screen and starts the first load. initViews must run before any pull can happen,
     * because the refresh listener reads mFragments.get(0), which initViews fills.
     */
    void onInit() {
        setTitleText("详情");
        tv_submit01.setText("添加记录");
        tv_submit02.setText("管控结束");
        setRight1SRC(R.drawable.ic_details);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // One pull reloads both the person detail and the first page's list. The cast
                // requires the fragment at index 0 to be a BaseRefreshFragment.
                loadData();
                ((BaseRefreshFragment) mFragments.get(0)).onRefresh(refreshLayout);
            }
        });
        initViews();
        loadData();
    }

    private void initViews() {
        // The fragment learns the person id only through the arguments bundle set on the next
        // line.
        EpcReplyFragment mFragment01 = EpcReplyFragment_.builder().build();
        mFragment01.setArguments(makeArguments(0));
        mFragments.add(mFragment01);

        mAdapter = new MyFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.onPageSelected(0);
    }

    /**
     * Builds a Bundle with the current id under the key "id".
     */
    private Bundle makeArguments(int index) {
        Bundle args = new Bundle();
        args.putLong("id", id);
        return args;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard before the activity is torn down.
        hideInputMethod();
        super.onDestroy();
    }


    /**
     * Copies detail_result into the views. It requires detail_result, its data and its person to
     * be non-null, and it is reached only through setData after a successful load. Numeric codes
     * are mapped to fixed labels, and a code that no branch matches leaves that view's previous
     * text in place.
     */
    private void updateView() {
        // A controlStatus of 1 shows "进行中" on a yellow badge and 0 shows "已结束" on a gray one. Any
        // other value leaves the badge unchanged.
        if (detail_result.getData().person.controlStatus==1){
            // 进行中
            tv_control.setText("进行中");
            tv_control.setBackgroundResource(R.drawable.btn_yellow_bg_with_coner);
        }else if (detail_result.getData().person.controlStatus==0){
            // 已结束
            tv_control.setText("已结束");
            tv_control.setBackgroundResource(R.drawable.btn_gray_cornor4);
        }
        tv_name.setText(UiUtils.subStringWithEnd(detail_result.getData().person.name, 10));
        tv_phone.setText(detail_result.getData().person.contactNumber);
        // A gender of 0 shows "女"; 1 and every other value show "男".
        if (detail_result.getData().person.gender==0){
            tv_sex.setText("女");
        }else {
            tv_sex.setText("男");
        }
        tv_content.setText(detail_result.getData().person.content);

        tv_address.setText(detail_result.getData().person.address);
        // Only a checkStatus of 0 shows "异常"; any other value shows "正常".
        if (detail_result.getData().person.checkStatus==0){
            tv_health.setText("异常");
        }else {
            tv_health.setText("正常");
        }
        // String concatenation turns the age into text, so setText shows the value itself instead
        // of treating an int as a string resource id.
        tv_age.setText(detail_result.getData().person.age+"");
        // A localHousehold of 0 shows "非本地" and 1 shows "本地"; any other value keeps the old text.
        if (detail_result.getData().person.localHousehold==0){
            tv_hukou.setText("非本地");
        }else if (detail_result.getData().person.localHousehold==1){
            tv_hukou.setText("本地");
        }
        tv_idcard.setText(detail_result.getData().person.identityNumber);
        tv_country.setText(detail_result.getData().person.nationality);
        tv_idcard.setText(detail_result.getData().person.identityNumber);
        if (detail_result.getData().person.entryControlMeasure==0){
            tv_isolation.setText("否");
        }else if (detail_result.getData().person.entryControlMeasure==1){
            tv_isolation.setText("是");
        }
        tv_country_from.setText(detail_result.getData().person.entryDepartureRegion);
        tv_area.setText(detail_result.getData().person.regionName);
        tv_transport.setText(detail_result.getData().person.entryTransport);
        tv_start_time.setText(detail_result.getData().person.entryDepartureTime);
        tv_trans_area.setText(detail_result.getData().person.entryPortOfCall);
        tv_entry_time.setText(detail_result.getData().person.entryArrivalTime);
        tv_entry_city.setText(detail_result.getData().person.sourceRegion);
        tv_transport_to_yi.setText(detail_result.getData().person.localTransport);
        tv_arrived_time_to_yi.setText(detail_result.getData().person.localArrivalTime);
        tv_start_time_isolation.setText(detail_result.getData().person.quarantineInTime);
        tv_end_time_isolation.setText(detail_result.getData().person.quarantineOutTime);
        tv_address_isolation.setText(detail_result.getData().person.quarantineAddress);
        tv_household.setText(detail_result.getData().person.huji);
        // The controlMeasure codes 0 to 3 map to four labels; for example, 2 gives "集中" and 3
        // gives "超过14天". A value outside 0 to 3 leaves the label as it was.
        if (detail_result.getData().person.controlMeasure==0){
            tv_isolation_type.setText("其他");
        }else if (detail_result.getData().person.controlMeasure==1){
            tv_isolation_type.setText("居家");
        }else if (detail_result.getData().person.controlMeasure==2){
            tv_isolation_type.setText("集中");
        }
        if (detail_result.getData().person.controlMeasure==3){
            tv_isolation_type.setText("超过14天");
        }

        // When control has ended (status 0), the end-control button is grayed out and made
        // unclickable. Status 1 does not touch the button.
        if (detail_result.getData().person.controlStatus==0){
            // 已结束
            tv_submit02.setClickable(false);
            tv_submit02.setBackgroundResource(R.drawable.btn_gray_cornor4);
        }
        // A null or empty attachment list hides the image grid.
        setImageData(detail_result.getData().attachments!=null?detail_result.getData().attachments:null);
    }


    /**
     * The latest successful detail response, or null until the first one arrives; toggleOptions
     * checks for that null.
     */
    EpcDetailResult detail_result;

    /**
     * Shows the loading indicator and posts the request asynchronously. On success it stores the
     * result, renders it and closes the indicator. On failure it only closes the indicator, so
     * whatever was shown before stays on screen.
     */
    private void loadData() {
        showLoading("");
        // 查询EPC 详情
        EpcDetailReqParam param = new EpcDetailReqParam(id,myPrefs.sessionId().get());
        Call<EpcDetailResult> call = userBiz.epc_detail(param);
        call.enqueue(new MyCallback<EpcDetailResult>(this, call) {

            @Override
            public void onSuccessRequest(EpcDetailResult result) {
                detail_result = result;
                setData(detail_result);
                loadComplete();
            }

            @Override
            public void afterRequest() {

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
     * Receives clicks from iv_right1, tv_submit01 and tv_submit02 and branches on the view id.
     */
    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_right1) {
            toggleOptions();
        } else if (viewId == R.id.tv_submit01) {
            // 添加记录
            EpcReplyCreateActivity_.intent(this).id(id).start();
        } else if (viewId == R.id.tv_submit02) {
            // 设置 管控结束
            control_end();
        }
    }

    /**
     * Asks the server to end control for this person, sending the id both in the constructor and
     * as epiPersonId. On success it updates the badge and button in place without reloading the
     * detail.
     */
    private void control_end(){
        EpcDetailReqParam param = new EpcDetailReqParam(id,myPrefs.sessionId().get());
        param.epiPersonId = id;
        Call<EmptyResult> call = userBiz.epc_control_end(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only status 1 counts as success and shows a toast. Any other status leaves the
                // screen unchanged and shows nothing.
                if (result.getStatus()==1){
                    // 成功
                    MyToastUtils.showToast("设置成功");
                    tv_submit02.setClickable(false);
                    tv_submit02.setBackgroundResource(R.drawable.btn_gray_cornor4);
                    tv_control.setText("已结束");
                    tv_control.setBackgroundResource(R.drawable.btn_gray_cornor4);
                }
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                loadComplete();
            }
        });

    }

    /**
     * 显示编辑选项，选择后进入编辑页面
     */
    private void toggleOptions() {
        // Hides the keyboard so it doesn't cover the option dialog.
        hideSoftKeyboard();
        // The options come from R.array.edit. The callback doesn't look at which option was
        // picked: any choice opens the edit screen.
        new DialogService().showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.edit)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int option) {
                // The dialog can be opened before the first load finishes; with no data yet, the
                // choice is ignored.
                if (detail_result == null) {
                    return;
                }
                // Turns existing attachments into FileBeans with only the url set, so the edit
                // screen starts with the current images.
                ArrayList<FileBean> list = new ArrayList<>();
                if (detail_result.getData().attachments != null) {
                    for (Attachment attachment:detail_result.getData().attachments){
                        FileBean bean = new FileBean();
                        bean.setUrl(attachment.getUrl());
                        list.add(bean);
                    }
                }
                Epc1CreateActivity_.intent(Epc1DetailActivity.this).epcBean(detail_result.getData().person).imageList(list).start();
            }

        });
    }

    /**
     * 设置 图片
     */
    private void setImageData(final List<Attachment> images) {
        // Reuses the grid's adapter if one exists and refreshes it with the new list. Otherwise it
        // creates a read-only adapter with rounded images. Either way it then resizes the grid to
        // fit its items and replaces the click listener so the listener refers to the current
        // list.
        if (images!=null&& images.size()> 0) {
            mImageGrid.setVisibility(View.VISIBLE);
        } else {
            mImageGrid.setVisibility(View.GONE);
        }
        ImageAddAdapter adapter = (ImageAddAdapter) mImageGrid.getAdapter();
        if (adapter == null) {
            adapter = new ImageAddAdapter(this, images);
            adapter.setEdit(false);//不能编辑
            adapter.setImageStyleType(ImageStyleType.Round);
            mImageGrid.setAdapter(adapter);
        } else {
            adapter.refresh(images);
        }
        updateGridViewSize(mImageGrid, adapter);
        
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes into images, and the cast needs that list to be an
                // ArrayList at runtime.
                browseImages(position, (ArrayList) images);
            }
        });
    }
    /**
     * 新增事件，收到后刷新详情
     */
    @Subscriber(tag = "epc_create")
    private void refresh(String message) {
        // Every event tagged "epc_create" reloads the whole detail; the message text is not used.
        loadData();
    }


}

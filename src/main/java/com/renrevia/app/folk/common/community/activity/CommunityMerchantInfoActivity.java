/*
 * Shows a store's detail page: text fields and an image carousel from an OrgBean, up to two recent
 * store moments, and a tabbed pager of four comment lists split by rating module. onInit is the
 * setup entry point and needs bean, myPrefs and every view field set before it runs. It wires
 * pull-to-refresh, the moment list and its delete dialog, the tabs and pager, then loads moments
 * and fills the text and carousel. mDataSet is shared with the moment adapter, and mFragments is
 * refreshed as a group after pull-to-refresh and after a comment is accepted. Request code 9993 is
 * used both to create a moment and to open the full moment list, and an OK result from either
 * reloads the moments.
 */
package com.renrevia.app.folk.common.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.civil.bean.AdversInfo;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.community.adapter.MerchantMomentAdapter;
import com.renrevia.app.folk.common.community.bean.MomentListData;
import com.renrevia.app.folk.common.community.bean.MomentListNewResult;
import com.renrevia.app.folk.common.community.fragment.CommunityMerchantCommentFragment;
import com.renrevia.app.folk.common.community.fragment.CommunityMerchantCommentFragment_;
import com.renrevia.app.folk.common.mentality.bean.CommentCreateRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentListData;
import com.renrevia.app.folk.common.mentality.bean.CommentListResult;
import com.renrevia.app.folk.common.mentality.bean.Tag;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupOffsetParam;
import com.renrevia.app.folk.common.net.param.MomentParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.foundation.OrgBean;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.VillageMomentCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment2;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.view.CarouselView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

import retrofit2.Call;

public class CommunityMerchantInfoActivity extends BaseActivity {

    LinearLayout mTabLayout;
    ViewPager mViewPager;
    OrgBean bean;


    //底部条
    RelativeLayout ll_bottom;

    RelativeLayout title_layout;

    //内容
    RelativeLayout ll_container;

    TextView tv_name;

    //电话
    TextView tv_phone;

    //地址
    TextView tv_address;

    //滚动条
    CarouselView carousel;

    //描述
    TextView tv_desc;

    TextView tv_satisfy;
    TextView tv_normal;
    TextView tv_unsatisfy;
    TextView tv_all;

    RecyclerView recyclerView;

    //发动态
    ImageView iv_fadongtai;

    LinearLayout ll_more;

    /**
     * Backing list of the moment adapter; setMomentData replaces its contents in place, so the
     * adapter keeps the same list object.
     */
    private List<MomentBean> mDataSet = new ArrayList<>();
    private MerchantMomentAdapter momentAdapter;


    SmartRefreshLayout refreshLayout;


    MyFragmentPagerAdapter<Fragment> mAdapter;


    /**
     * mFragments, mTitles and modules are parallel by index: page i shows titles[i] and filters by
     * modules[i].id.
     */
    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();
    private List<com.renrevia.app.folk.common.mentality.bean.Module> modules = new ArrayList<>();

    /**
     * Carousel URLs keyed by slot; only slot 0 is filled.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();

    /**
     * Click data for carousel items, read by image index in the click callback.
     */
    private ArrayList<AdversInfo> adversInfos = new ArrayList<>();



    void onInit(){
        setTitleText("商家信息");
        initRefresh();
        // The post button and the adapter's host flag are shown only when the logged-in user id
        // equals the store owner's userId.
        if (myPrefs.id().get().equals(bean.userId)) {
            iv_fadongtai.setVisibility(View.VISIBLE);
        } else {
            iv_fadongtai.setVisibility(View.GONE);
        }
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        momentAdapter = new MerchantMomentAdapter(this,mDataSet);
        momentAdapter.isHost = myPrefs.id().get().equals(bean.userId);

        recyclerView.setAdapter(momentAdapter);
        momentAdapter.setOnActionListener(new MerchantMomentAdapter.OnActionListener() {
            @Override
            public void onCollect(int position, Object object) {

            }

            @Override
            public void onComment(int position, Object object) {

            }

            @Override
            public void onLike(int position, Object object) {

            }

            @Override
            public void onOptionOpen(int position, Object object) {

            }

            // Delete asks for confirmation first; the right button confirms and the left cancels.
            // The moment id is read from mDataSet at the clicked position.
            @Override
            public void onDelete(int position, Object object) {
                DialogManager dialogManager = new DialogManager(CommunityMerchantInfoActivity.this);
                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogManager.dismiss();
                        MomentParam param = new MomentParam(myPrefs.sessionId().get());
                        param.setMomentId(mDataSet.get(position).getId());
                        deleteMoment(param);
                    }
                });
                dialogManager.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogManager.dismiss();
                    }
                });
                dialogManager.setContent("您确认删除该动态？");
                dialogManager.show();
            }
        });

        // Order matters: initModules must fill modules and mTitles before initViews builds one
        // fragment per title, and makeArguments reads modules.
        initT();
        initModules();
        initViews();
        loadMomentData();
        updateView();
        updateCarousel();
    }
    private void initModules() {
        // Loop adds ids 3, 2, 1 and inserting 0 at the front gives modules [0, 3, 2, 1] with
        // titles "0", "3", "2", "1"; page 1 therefore filters by module 3.
        for (int i = 3; i > 0 ; i--) {
            com.renrevia.app.folk.common.mentality.bean.Module e = new com.renrevia.app.folk.common.mentality.bean.Module();
            e.id = i;
            e.name = i + "";
            modules.add(e);
            mTitles.add(e.name);
        }
        com.renrevia.app.folk.common.mentality.bean.Module e = new com.renrevia.app.folk.common.mentality.bean.Module();
        e.id = 0;
        e.name = 0 +"";
        modules.add(0,e);
        mTitles.add(0,e.name);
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
    private  Bundle makeArguments(int  position){
        // Each page fragment receives its module id and the store id; position must be below
        // modules.size().
        Bundle args = new Bundle();
        args.putInt("moduleId",modules.get(position).id);
        args.putLong("id",bean.getId());
        return args;
    }

    private void initViews() {
        for (int i = 0; i < mTitles.size(); i++) {
            CommunityMerchantCommentFragment fragment = CommunityMerchantCommentFragment_.builder().build();
            fragment.setArguments(makeArguments(i));
            mFragments.add(fragment);
        }
        mAdapter = new MyFragmentPagerAdapter<>(this.getSupportFragmentManager(),mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        // The offscreen limit equals the page count, so the pager keeps every page alive and the
        // refresh loops over mFragments reach fragments that are all in use.
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
    }

    private void updateView(){
        tv_name.setText(bean.getName());
        tv_phone.setText(bean.getPhone());
        tv_address.setText(bean.address);
        tv_desc.setText(bean.brief);
    }

    @Subscriber(tag = "update_merchant_comment_number")
    private void updateTab(CommentListData.Stars stars){


        tv_unsatisfy.setText("不满意("+0+")");
        tv_normal.setText("一般("+0+")");
        tv_satisfy.setText("满意("+0+")");


        tv_unsatisfy.setText("不满意("+ stars.bmy+")");
        tv_normal.setText("一般("+ stars.yb+")");
        tv_satisfy.setText("满意("+ stars.my+")");
        tv_all.setText("全部(" + stars.count + ")");
    }

    /**
     * Replaces the layout's children with one rounded, blue-text label per Tag; an empty list
     * leaves the layout empty.
     */
    private void addStyle(List<Tag> datas, LinearLayout layout) {
        layout.removeAllViews();
        for (Tag data : datas) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.CENTER;
            params1.setMargins(10, 0, 0, 0);
            textView.setText(data.name);
            textView.setTextSize(10);
            textView.setTextColor(0xFF4C9FFF);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(7, 7, 7, 7);
            textView.setLayoutParams(params1);
            textView.setBackground(getResources().getDrawable(R.drawable.bg_round_4c9fff));
            layout.addView(textView);

        }
    }



    private void initRefresh(){
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the moments and tells each page to refresh; the cast
                // requires every page fragment to be a BaseRefreshFragment2.
                loadMomentData();
                for (Fragment f : mFragments){
                    BaseRefreshFragment2 fragment = (BaseRefreshFragment2) f;
                    fragment.onRefresh();
                }
            }
        });
    }

    private void loadMomentData() {
        showLoading("");
        GroupOffsetParam param = new GroupOffsetParam(myPrefs.sessionId().get());
        // Offset 0 always requests the first page; setMomentData shows at most two items from it.
        param.setOffset(0);
        param.storeId = bean.getId();
        Call<MomentListNewResult> call = userBiz.store_moments(param);
        call.enqueue(new MyCallback<MomentListNewResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentListNewResult result) {
                setMomentData(result);
                // Success and failure both call loadComplete, which stops the refresh spinner and
                // closes the loading view that showLoading opened.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<MomentListNewResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });

    }

    private void setMomentData(MomentListNewResult momentListNewResult) {
        mDataSet.clear();
        mDataSet.addAll(momentListNewResult.getData().list);
        // Only the first two moments are kept. For example, five results lead to removing index 2
        // three times, leaving two, and the "more" entry is shown. With two or fewer results the
        // entry is hidden.
        if (mDataSet.size() > 2) {
            ll_more.setVisibility(View.VISIBLE);

            while (mDataSet.size() > 2) {
                mDataSet.remove(2);
            }

        } else {
            ll_more.setVisibility(mDataSet.size() == 0 ? View.GONE : View.GONE);
        }
        momentAdapter.notifyDataSetChanged();
    }

    private void loadComplete() {
        refreshLayout.finishRefresh();
        closeLoading();
    }

    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_call) {//拨打电话
            // The "3" argument is passed through to CommonUtil.dial unchanged.
            CommonUtil.dial(this, bean.getPhone(), "3");
        } else if (viewId == R.id.tv_xiepingjia || viewId == R.id.iv_pen) {//写评论
            // The vote dialog returns stars, text and the anonymous choice. anonymous is sent as 1
            // when the radio option is set and 0 otherwise.
            new DialogService().showMentalityVoteDialog(this, new DialogService.VoteCallBack() {
                @Override
                public void onConfirm(int starNumber, String content, boolean isRadio) {
                    CommentCreateRequestBean createBean = new CommentCreateRequestBean(myPrefs.sessionId().get());
                    createBean.storeId = CommunityMerchantInfoActivity.this.bean.getId();
                    createBean.stars = starNumber;
                    createBean.content = content;
                    if (isRadio) {
                        createBean.anonymous = 1;
                    } else {
                        createBean.anonymous = 0;
                    }
                    commentCreate(createBean);
                }
            });
        } else if (viewId == R.id.iv_fadongtai) {
            createMoment();
        } else if (viewId == R.id.ll_more) {
            // Opened for result with 9993, so an OK return reloads the moments in
            // onActivityResult.
            CommunityMerchantMomentListActivity_.intent(this).bean(bean).startForResult(9993);
        }
    }

    int type = 0;

    /**
     * 切换tab
     */
    private void switchContent(int pos) {
            // type holds the module id of the selected page, using the same mapping as
            // initModules: page 0 to 0, 1 to 3, 2 to 2, 3 to 1.
            switch (pos) {
                case 0: {
                    type = 0;
                    break;
                }
                case 1: {
                    type = 3;
                    break;
                }

                case 2: {
                    type = 2;
                    break;
                }

                case 3: {
                    type = 1;
                    break;
                }

            }
        mViewPager.setCurrentItem(pos);
    }

    /**
     * 初始化tab栏
     */
    private void initT() {
        MyTabClickListener listener = new MyTabClickListener();
        // Tab child i is tied to pager page i by MyTabClickListener, so the tab layout needs at
        // most as many children as there are pages. Tab 0 starts selected to match
        // setCurrentItem(0).
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View view = mTabLayout.getChildAt(i);
            if (i == 0) {
                view.setSelected(true);
            }
            view.setOnClickListener(listener);
        }
    }



    private void updateCarousel() {
        List<String> urls = new ArrayList<>();
        // Each store image becomes a carousel entry with type 3 and empty content. None of the
        // click branches below handle type 3, so tapping one of these images opens nothing.
        for (Attachment image : bean.attachment.images){
            String url = image.getUrl();
            AdversInfo adversInfo = new AdversInfo();
            adversInfo.type =3;
            adversInfo.content ="";
            adversInfo.img =url;
            adversInfos.add(adversInfo);
            urls.add(url);
        }

        mCarouseMap.put(0, urls);
        carousel.setmCarouseMap(mCarouseMap);
        carousel.updateCarouse(0, new CarouselView.CarouselItemClickCallBack() {
            @Override
            public void onItemClick(int index) {
                int type = adversInfos.get(index).type;
                if (adversInfos == null || adversInfos.size() <= index)
                    return;
                AdversInfo bean = adversInfos.get(index);
                // Type 1 treats content as a numeric article id, type 2 as a web address, and type
                // 0 as JSON whose model "survey" opens the survey given by params.id.
                if (type == 1) {
                    long id = Long.parseLong(bean.content);
                    WebViewArticleActivity_.intent(CommunityMerchantInfoActivity.this)
                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(id)
                            .start();
                } else if (type == 2) {
                    StringBuffer url = ChatUtils.getWebUrl(bean.content);
                    WebviewCommonActivity_.intent(CommunityMerchantInfoActivity.this).url(url.toString()).
                            start();
                } else if (type == 0) {
                    JSONObject jsonObject = JSONObject.parseObject(bean.content);
                    String model = jsonObject.getString("model");
                    if (model != null && model.equals("survey")) {
                        long qid = jsonObject.getJSONObject("params").getLongValue("id");
                        SurveyDetailNewActivity_.intent(CommunityMerchantInfoActivity.this).questionId(qid)
                                .start();
                    }
                }
            }
        });
    }

    private void commentCreate(CommentCreateRequestBean bean) {
        Call<CommentListResult> call = userBiz.store_starsComment(bean);
        call.enqueue(new MyCallback<CommentListResult>(this, call) {
            @Override
            public void onSuccessRequest(CommentListResult result) {
                // The comment pages are refreshed only when the server returns status 1;
                // loadComplete runs in every case.
                if (result.getStatus() == 1) {
                    for (Fragment f : mFragments){
                        BaseRefreshFragment2 fragment = (BaseRefreshFragment2) f;
                        fragment.onRefresh();
                    }
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<CommentListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private class MyTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The clicked tab is selected and switches the pager to its index; every other tab is
            // deselected.
            for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                View view = mTabLayout.getChildAt(i);
                if (view == v) {
                    view.setSelected(true);
                    switchContent(i);
                } else {
                    view.setSelected(false);
                }
            }
        }
    }



    private void deleteMoment(MomentParam param) {
        Call<StatusResult> call = userBiz.store_momentDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
               // After a successful delete the moment list is fetched again from offset 0.
               loadMomentData();
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }
    private void createMoment() {
        // The new moment is tied to this store with type 3 and uses the same 9993 request code as
        // the list screen.
        VillageMomentCreateActivity_.intent(this).storeId(bean.getId())
                .type(3).startForResult(9993);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with 9993 triggers a reload; every result is still passed to the
        // parent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9993:
                    loadMomentData();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }
}

/*
 * Shows one consultant's profile: name, title, avatar, speciality, brief, tag chips and rating
 * counts, plus a pager of comment lists split by module. onInit runs the setup in a fixed order
 * and then requests the profile. On success, setData stores the consultant and star statistics and
 * updateView redraws from them. A row of custom tab views in mTabLayout and the ViewPager keep
 * each other's selection in sync. Pull-to-refresh reloads the profile and tells the visible
 * comment page to refresh.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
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

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.mentality.bean.MentalityCommentBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonInfoData;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonInfoRequestBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonInfoResult;
import com.renrevia.app.folk.common.mentality.bean.Module;
import com.renrevia.app.folk.common.mentality.bean.Tag;
import com.renrevia.app.folk.common.mentality.fragment.MentalityCommentFragment;
import com.renrevia.app.folk.common.mentality.fragment.MentalityCommentFragment_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MentalityPersonInfoActivity extends BaseActivity {

    LinearLayout mTabLayout;
    ViewPager mViewPager;
    RelativeLayout title_layout, ll_container, ll_bottom;
    SmartRefreshLayout refreshLayout;
    AppBarLayout appbar;
    
    TextView tv_name;
    LinearLayout ll_style;
    TextView tv_person_title;
    TextView tv_unsatisfy;
    TextView tv_all;
    TextView tv_normal;
    TextView tv_satisfy;
    
    TextView tv_tips;
    TextView tv_special;
    ImageView avatar;
    
    /**
     * toolBarPositionY, tab_layout_y_orignal and mOffset are declared here, but the code below
     * never reads or writes them.
     */
    int toolBarPositionY = 0;
    int tab_layout_y_orignal = 0;
    private int mOffset;

    MentalityPersonBean personBean;

    private boolean mHasMore = true;
    private List<MentalityCommentBean> mDataList = new ArrayList<>();

    int userId;
    /**
     * Holds one entry per star level with its count and is replaced wholesale on each successful
     * load.
     */
    private List<MentalityPersonInfoData.Stars> starsList=new ArrayList<>();

    MyFragmentPagerAdapter<Fragment> mAdapter;
    List<Fragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();

    /**
     * Index of the page last reported by onPageSelected; pull-to-refresh uses it to choose which
     * fragment to refresh.
     */
    private int currentFragment = 0;
    private List<RecyclerView> recyclerViewList = new ArrayList<>();

    /**
     * Order matters: initModules must fill mTitles before initViews builds one fragment per title.
     * loadData comes last, so the tabs and pager exist before any result arrives.
     */
    void onInit() {
        setTitleText("专家介绍");
        initRefresh();
        initT();
        initModules();
        initViews();
        loadData(true);
    }

    private void initModules() {
        // Adds ids 3, 2, 1 and then inserts 0 at the front, giving modules and titles in the order
        // 0, 3, 2, 1.
        for (int i = 3; i > 0; i--) {
            Module module = new Module();
            module.id = i;
            module.name = "" + i;
            modules.add(module);
            mTitles.add(module.name);
        }
        Module module = new Module();
        module.id = 0;
        module.name = "0";
        modules.add(0, module);
        mTitles.add(0, module.name);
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
     * Example: position 1 gives moduleId 3, since modules is ordered 0, 3, 2, 1. userId is widened
     * to a long under the key "id".
     */
    private Bundle makeArguments(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", modules.get(position).id);
        bundle.putLong("id", userId);
        return bundle;
    }

    private void initViews() {
        for (int i = 0; i < mTitles.size(); i++) {
            // Fragments are created in the same order as mTitles, so fragment i lines up with
            // module i and tab child i.
            MentalityCommentFragment fragment = MentalityCommentFragment_.builder().build();
            fragment.setArguments(makeArguments(i));
            mFragments.add(fragment);
        }
        mAdapter = new MyFragmentPagerAdapter<Fragment>(getSupportFragmentManager(), mFragments);
        mAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count (four here), so every comment page stays alive and keeps
        // its state while paging.
        mViewPager.setOffscreenPageLimit(mTitles.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentFragment = position;
                // Highlights only the tab child whose index matches the page, which assumes tabs
                // and pages are in the same order.
                for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                    mTabLayout.getChildAt(i).setSelected(i == position);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * Needs personBean to be non-null; setData only calls this after checking.
     */
    private void updateView() {
        tv_name.setText(personBean.name);
        tv_person_title.setText(personBean.title);
        tv_name.setText(personBean.name);
        Glide.with(this)
                .load(personBean.icon)
                .dontAnimate()
                .placeholder(R.drawable.ic_avatar)
                .into(avatar);
        tv_special.setText(personBean.speciality);
        tv_tips.setText(personBean.brief);
        addStyle(personBean.tags,ll_style);
        // All three counts are reset to zero first, so a star level missing from starsList shows 0
        // and not a stale value.
        tv_unsatisfy.setText("不满意(0)");
        tv_normal.setText("一般(0)");
        tv_satisfy.setText("满意(0)");
        int total = 0;
        // Example: entries (stars 1, total 2) and (stars 3, total 5) show 2, 0 and 5 for levels 1
        // to 3 and 7 overall. An entry with any other stars value still adds to the overall count.
        for (MentalityPersonInfoData.Stars starts : starsList) {
            total += starts.total;
            if (starts.stars == 1) {
                tv_unsatisfy.setText("不满意(" + starts.total + ")");
            } else if (starts.stars == 2) {
                tv_normal.setText("一般(" + starts.total + ")");
            } else if (starts.stars == 3) {
                tv_satisfy.setText("满意(" + starts.total + ")");
            }
        }
        tv_all.setText("全部(" + total + ")");
    }

    private void addStyle(List<Tag> list,LinearLayout parent){
        // Clears old chips first, so repeated loads do not stack duplicate tags.
        parent.removeAllViews();
        for(Tag tag:list){
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            //设置间距(左上右下)
            lp.setMargins(10, 0, 0, 0);

            textView.setText(tag.name);
            textView.setTextSize(10);
            textView.setTextColor(0xFF4C9FFF);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(7, 7, 7, 7);
            textView.setLayoutParams(lp);
            textView.setBackground(getResources().getDrawable(R.drawable.bg_round_4c9fff));
            parent.addView(textView);
        }
    }

    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_chat) {
            // Chat needs the profile to be loaded; a tap before the first successful response does
            // nothing.
            if (personBean != null) {
                ChatUtils.toChat(this, personBean.thirdParty, personBean.name);
            }
        } else if (id == R.id.tv_order) {
            MentalityAppointmentCreateActivity_.intent(this).userId(userId).start();
        }
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The profile reload and the fragment refresh both start here without waiting for
                // each other. The cast requires every page fragment to be a BaseRefreshFragment2.
                loadData(true);
                ((BaseRefreshFragment2) mFragments.get(currentFragment)).onRefresh();
            }
        });
    }

    private List<Module> modules = new ArrayList<>();
    int type = 0;

    private void loadData(final boolean isRefresh) {
        showLoading("");
        // isRefresh only resets mHasMore; the request itself is the same either way.
        if (isRefresh) {
            mHasMore = true;
        }
        MentalityPersonInfoRequestBean personInfoRequestBean = new MentalityPersonInfoRequestBean(myPrefs.sessionId().get());
        personInfoRequestBean.id = userId;
        // The loading indicator shown above is closed by loadComplete on both success and failure;
        // afterRequest does no extra work.
        Call<MentalityPersonInfoResult> call = userBiz.consultant(personInfoRequestBean);
        call.enqueue(new MyCallback<MentalityPersonInfoResult>(this, call) {

            @Override
            public void onSuccessRequest(MentalityPersonInfoResult result) {
                setData(isRefresh, result);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<MentalityPersonInfoResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void setData(boolean isRefresh, MentalityPersonInfoResult result) {
        // When data is null, the previous personBean and starsList are kept and, if a profile
        // has been loaded, the view is redrawn from them.
        if (result.getData() != null) {
            personBean = result.getData().consultant;
            starsList = result.getData().stat;
        }
        if (personBean != null) {
            updateView();
        }
    }

    /**
     * Ends both the pull-to-refresh animation and the loading dialog, whichever started the
     * request.
     */
    private void loadComplete() {
        refreshLayout.finishRefresh();
        closeLoading();
    }

    private void initT() {

        MyTabClickListener mTabClickListener = new MyTabClickListener();
        // Tab 0 starts selected to match the pager's initial item. All tabs share one listener,
        // which tells them apart by identity.
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View tabView = mTabLayout.getChildAt(i);
            if (i == 0)
                tabView.setSelected(true);
            tabView.setOnClickListener(mTabClickListener);
        }
    }

    /**
     * 加载fragment
     *
     * @param position 位置
     */
    private void switchContent(int position) {

        // Maps tab position to the module id at that position (0, 3, 2, 1), matching the order
        // from initModules; other positions leave type unchanged.
        switch (position) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 3;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 1;
                break;
            default:
                break;
        }
        // When the page changes, onPageSelected then updates currentFragment and repeats the tab
        // highlighting.
        mViewPager.setCurrentItem(position);

    }

    /**
     * 切换Tab的点击事件
     */
    private class MyTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Selects the clicked child, deselects all the others and switches to the clicked
            // index; a view that is not a child of mTabLayout only deselects every tab.
            for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                View childView = mTabLayout.getChildAt(i);
                if (childView == v) {
                    childView.setSelected(true);
                    switchContent(i);
                } else {
                    childView.setSelected(false);
                }
            }
        }
    }


}

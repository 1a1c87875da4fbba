package com.renrevia.app.folk.common.community.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.MsgView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.SurveyActivity_;
import com.renrevia.app.folk.common.view.CarouselView;
import com.renrevia.app.folk.common.view.MarqueeView;
import com.renrevia.app.folk.common.view.TabView;

/**
 * 我的社区首页：社区名称，进入本社区的通知公告、活动和问卷
 */
public class CommunityActivity extends BaseActivity {

    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    CarouselView carousel;
    RelativeLayout title_layout;
    SmartRefreshLayout refreshLayout;
    TabView tabView;
    AppBarLayout appbar;
    TextView tv_publish;
    TextView tv_title;
    MarqueeView marqueeView;
    TextView tv_one_msg;
    RelativeLayout ll_tzgg;
    ImageView iv_tzgg_ra;
    MsgView tv_new_notice;
    MsgView tv_activity_count;
    MsgView tv_survey_count;

    VillageEntryData.ModuleInfo communitybean;

    void onInit() {
        if (communitybean != null) {
            tv_title.setText(communitybean.name);
        }
    }

    void onClickView(View view) {
        if (communitybean == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_tzgg || id == R.id.tv_one_msg || id == R.id.iv_tzgg_ra) {
            NoticesActivity_.intent(this).title("通知公告").communityId(communitybean.id).start();
        } else if (id == R.id.rl_b) {
            CommunityVolunteerActivity_.intent(this).communitybean(communitybean).start();
        } else if (id == R.id.rl_c) {
            SurveyActivity_.intent(this).communityId(communitybean.id).start();
        }
    }
}

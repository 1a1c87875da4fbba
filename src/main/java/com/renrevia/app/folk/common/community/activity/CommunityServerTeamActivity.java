/*
 * Shows a service team screen. After the views are bound, onInit registers for EventBus, sets the
 * title, hides the tab row and calls fetch. fetch sends the extras and session id to
 * foundation_entry. On success, setData keeps the response and, if its list is non-empty,
 * initViews builds an OrganizationFragment from the first entry; initTab then adds the tab views
 * and shows that fragment in fl_main. mContent tracks the fragment on screen, and switchContent
 * hides it before adding or showing the next one.
 */
package com.renrevia.app.folk.common.community.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChange;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryData;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryRequestBean;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.fragment.main.OrganizationFragment;
import com.renrevia.app.folk.common.ui.fragment.main.OrganizationFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EActivity(R.layout.activity_organization02)
public class CommunityServerTeamActivity extends BaseActivity {

    @ViewById(R.id.tab_layout)
    LinearLayout mTabLayout;
    @ViewById(R.id.fl_main)
    FrameLayout mContainer;
    @ViewById(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Tab labels set in initViews; initTab creates one tab view per entry.
     */
    private String[] titles;
    private OrganizationFragment mOrgFragment;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Starts as a blank Fragment that is never added to fl_main, so the first switchContent call
     * differs from it and adds the target fragment.
     */
    private Fragment mContent = new Fragment();

    @Extra
    String code;

    @Extra
    String startDate;

    @Extra
    String endDate;

    @Extra
    long category;

    /**
     * fetch reads its id, so this extra must be passed.
     */
    @Extra
    VillageEntryData.ModuleInfo communitybean;

    @AfterViews
    void onInit(){
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("服务团队");
        // The tab row stays hidden even after initTab fills it.
        mTabLayout.setVisibility(View.GONE);
        fetch();
    }

    private void initViews() {
        titles = new String[]{"wufutuandui"};
        // Any fragment already in fl_main, such as one restored after recreation, is removed so
        // only the newly built fragment fills the container.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fl_main);
        if (restored != null) {
            getSupportFragmentManager().beginTransaction().remove(restored).commitAllowingStateLoss();
        }

        // It receives the first entry of the response list as its moduleInfo argument.
        mOrgFragment = OrganizationFragment_.builder().build();
        mOrgFragment.setArguments(getModuleArguments(0));
        mFragments.add(mOrgFragment);
        // 默认选中第一个
        initTab();
    }

    private Bundle getModuleArguments(int pos) {
        Bundle bundle = new Bundle();
        // The response list must hold more than pos entries; setData builds the views only for a
        // non-empty list.
        bundle.putSerializable("moduleInfo", foundationEntryData.list.get(pos));
        return bundle;
    }

    @Click({R.id.tv_submit})
    void onClickView(View v){
        switch (v.getId()){
            case R.id.tv_submit:
                break;
        }
    }


    /**
     * Only position 0 maps to a fragment; any other index leaves the content unchanged.
     */
    private void switchContent(int position) {
        if (position == 0) {
            switchContent(mOrgFragment);
        }

    }

    public void switchContent(Fragment to) {
        if (mContent != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(mContent).add(R.id.fl_main, to).commitAllowingStateLoss(); // 隐藏当前的fragment，添加下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
            // Updated at once, although commitAllowingStateLoss() applies the transaction later.
            mContent = to;
        }
    }
    private void initTab() {
        updateNotice();
        // For each title, this inflates a tab, gives it equal weight, selects the first one, adds
        // it to the row and shows the fragment for position 0.
        for (int i = 0, length = titles.length; i < length; i++) {
            final String title = titles[i];
            View tabView = View.inflate(this, R.layout.base_moment_tab_item, null);
            TextView tvTabTitle = (TextView) tabView.findViewById(R.id.tv_tab_title);
            tvTabTitle.setText(title);

            tabView.setLayoutParams(getLayoutParams());

                if (i == 0) {
                    tabView.setSelected(true);
                }
                mTabLayout.addView(tabView);
                switchContent(0);

            // A tap selects the tapped tab, deselects the rest and switches to the fragment for
            // its index.
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int index = 0, l = mTabLayout.getChildCount(); index < l; index++) {

                        View childTab = mTabLayout.getChildAt(index);
                        if (childTab == v) {
                            childTab.setSelected(true);
                            switchContent(index);
                        } else {
                            childTab.setSelected(false);
                        }
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 80)
    public void onMessageReceiveEvent(DataBeanRedBallChange event) {
        switch (event.getType()) {
            case 18:
                updateNotice();
                break;
            case 27:
                updateNotice();
                break;
            case 101:
                updateNotice();
                break;
        }
    }

    private void updateNotice() {
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        // WRAP_CONTENT width with weight 1 gives every tab an equal share of the row's spare
        // width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        return params;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void fetch() {
        showLoading("");
        FoundationEntryRequestBean requestBean =
                new FoundationEntryRequestBean(myPrefs.sessionId().get());
        requestBean.endDate = endDate;
        requestBean.startDate = startDate;
        requestBean.code = code;
        // communitybean must be non-null here; its id is the community id that is sent.
        requestBean.communityId = communitybean.id;
        requestBean.category = category;
        Call<FoundationEntryResult> call = userBiz.foundation_entry(requestBean);
        call.enqueue(new MyCallback<FoundationEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(FoundationEntryResult result) {
                // setData runs before the loading indicator closes, so fragment setup starts while
                // it is still shown.
                setData(result);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<FoundationEntryResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    FoundationEntryData foundationEntryData;

    /**
     * Expects getData() and its list to be non-null. An empty list leaves fl_main empty and no
     * tabs added.
     */
    private void setData(FoundationEntryResult result) {
        foundationEntryData = result.getData();
        if (!foundationEntryData.list.isEmpty()) {
            initViews();
        }
    }

    private void loadComplete() {
        closeLoading();
    }
}

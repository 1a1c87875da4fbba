/*
 * Activity showing three OrganizationFragment tabs whose titles and arguments come from a server
 * response. onInit registers for events, sets the title and calls fetch, which builds a request
 * from the session id and the date, code and tourist-flag extras. On success, setData stores the
 * data, initViews builds three fragments, each given one list entry, and initTab inflates one tab
 * per title. A tab click marks that tab selected and swaps the visible fragment in fl_main by
 * hiding the current one and adding or showing the target. The EventBus registration made in
 * onInit is undone in onDestroy.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChange;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryData;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryRequestBean;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryResult;
import com.renrevia.app.folk.common.ui.fragment.main.OrganizationFragment;
import com.renrevia.app.folk.common.ui.fragment.main.OrganizationFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class GrassrootsActivity extends BaseActivity {


    @ViewById(R.id.tv_title)
    TextView mTvTitle;
    @ViewById
    LinearLayout mTabLayout;
    @ViewById
    FrameLayout mContainer;
    @ViewById(R.id.tv_submit)
    TextView mSubmitTextView;
    @ViewById(R.id.v_submit_layout)
    View mSubmitView;
    private String[] titles;
    /**
     * Filled in tab order by initViews; tab index i in switchContent(int) corresponds to entry i
     * here.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private MyFragmentPagerAdapter mFragmentAdapter;

    private OrganizationFragment mOrgFragment;
    private OrganizationFragment mOrgFragment1;
    private OrganizationFragment mOrgFragment2;




    /**
     * These extras are copied into the request body by fetch.
     */
    @Extra
    boolean matchTouristCode;
    @Extra
    String startDate;
    @Extra
    String endDate;
    @Extra
    String code;


    @Override
    void onInit() {
        // Registration happens before the fetch, so events arriving while the request is pending
        // still reach onMessageReceiveEvent.
        EventBus.getDefault().register(this);

        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.organization);

        fetch();


    }

    private void initViews() {


        // Reads exactly entries 0, 1 and 2 of the response list. A shorter list throws
        // IndexOutOfBoundsException here, and entries after the third are ignored.
        titles = new String[]{foundationEntryData.list.get(0).name, foundationEntryData.list.get(1).name, foundationEntryData.list.get(2).name};

        // Three separate instances are needed because each gets its own arguments bundle and is
        // added to the container independently.
        mOrgFragment = OrganizationFragment_.builder().build();

        mOrgFragment1 = OrganizationFragment_.builder().build();
        mOrgFragment2 = OrganizationFragment_.builder().build();


        Bundle moduleInfo = getModuleArguments(0);
        mOrgFragment.setArguments(moduleInfo);

        moduleInfo = getModuleArguments(1);
        mOrgFragment1.setArguments(moduleInfo);

        moduleInfo = getModuleArguments(2);
        mOrgFragment2.setArguments(moduleInfo);


        mFragments.add(mOrgFragment);
        mFragments.add(mOrgFragment1);
        // initTab has to follow the three adds, because its first switchContent(0) needs
        // mOrgFragment to exist.
        mFragments.add(mOrgFragment2);   initTab();

    }

    private Bundle getModuleArguments(int i) {
        Bundle bundle = new Bundle();

        // Each fragment receives its list entry as a Serializable under "moduleInfo"; the index
        // matches the tab position.
        bundle.putSerializable("moduleInfo", foundationEntryData.list.get(i));

        return bundle;
    }

    @Click({R.id.tv_submit})
    void onClickView(View view) {
        // Pressing tv_submit is matched here but triggers no action in this activity.
        switch (view.getId()) {
            case R.id.tv_submit:

                break;
        }
    }

    /**
     * Starts as a placeholder that was never added, so the first switch has a non-null fragment to
     * hide. After that it always holds the fragment last shown.
     */
    private Fragment mContent = new Fragment();

    /**
     * Positions outside 0 to 2 do nothing.
     */
    private void switchContent(int position) {
        switch (position) {
            case 0:
                this.switchContent(mOrgFragment);
                break;
            case 1:
                this.switchContent(mOrgFragment1);
                break;
            case 2:
                this.switchContent(mOrgFragment2);
                break;
        }
    }

    public void switchContent(Fragment to) {
        // Switching to the fragment already shown is a no-op. Because fragments are only hidden
        // and never removed, each one keeps its view state across tab changes.
        if (mContent != to) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(mContent).add(R.id.fl_main, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            mContent = to;
        }
    }

    private void updateNotice() {}

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanRedBallChange event) {
        // Types 18, 27 and 101 all lead to updateNotice; any other type is ignored.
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
    private LinearLayout.LayoutParams getLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 on each tab splits mTabLayout's leftover width equally among the tabs.
        params.weight = 1;
        return params;
    }

    private void initTab() {
        updateNotice();
        // This i only decides which tab starts selected; the click handler finds the index with
        // its own loop.
        int i = 0;
        for (String title : titles) {
            View view = View.inflate(this, R.layout.base_moment_tab_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_tab_title);
            tv.setText(title);
            view.setLayoutParams(getLayoutParams());
            if (i == 0) {
                view.setSelected(true);
            }
            mTabLayout.addView(view);
            // Called on every pass, but only the first call changes anything. After it, mContent
            // is mOrgFragment and the equality check in switchContent skips the repeats.
            switchContent(0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked tab's index is its position among mTabLayout's children. This
                    // relies on the tabs being the only children, added in title order, so child i
                    // maps to fragment i.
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
            });
            i++;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }




    /**
     * Saved and restored with the instance state via the annotation; initViews and
     * getModuleArguments read its list.
     */
    @InstanceState
    FoundationEntryData foundationEntryData;

    private void fetch() {
        // Both the success and failure callbacks call loadComplete, so the loading indicator
        // closes either way.
        showLoading("");
        FoundationEntryRequestBean bodyObj = new FoundationEntryRequestBean(myPrefs.sessionId().get());
        bodyObj.endDate = endDate;
        bodyObj.startDate = startDate;
        bodyObj.code = code;
        // When the extra is true the body carries matchTouristCode 0; when it is false the field
        // keeps the request bean's own default.
        if(matchTouristCode){
            bodyObj.matchTouristCode = 0;
        }
        Call<FoundationEntryResult> call = userBiz.foundation_entry(bodyObj);
        call.enqueue(new MyCallback<FoundationEntryResult>(this, call) {
            @Override
            public void onSuccessRequest(FoundationEntryResult res) {
                // The views are built before closeLoading runs, so the tabs appear as the
                // indicator goes away.
                setData(res);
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

    private void setData(FoundationEntryResult result) {
        foundationEntryData = result.getData();
        initViews();

    }

    private void loadComplete() {
        closeLoading();

    }




}

/*
 * Loads the merchants linked to one community in a single request and shows them in a ListView, or
 * shows an empty view when there are none. onInit reads communityId and calls loadData. The
 * success callback refills mDataSet and passes it to updateMember, which creates the adapter on
 * the first load or refreshes it afterwards. updateMember also sets item clicks to open the
 * merchant info screen for the tapped bean. There is no paging or pull-to-refresh, and a failure
 * only shows an error toast.
 */
package com.renrevia.app.folk.common.community.fragment;

import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.foundation.OrgList;
import com.renrevia.app.folk.common.community.activity.CommunityMerchantInfoActivity_;
import com.renrevia.app.folk.common.community.adapter.CommunityLifeServiceMerchantAdapter;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.foundation.FoundationOrgParam;
import com.renrevia.app.folk.common.net.result.foundation.FoundationListResult;
import com.renrevia.app.folk.common.net.result.foundation.OrgBean;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CommunityMyMerchantsFragment extends BaseFragment {

    /**
     * Read from the "communityId" argument; stays 0 when absent.
     */
    long communityId;

    ListView mLv;
    View mEmptyView;
    private CommunityLifeServiceMerchantAdapter mAdapter;
    /**
     * Reused across loads: it is cleared and refilled, and the same list is handed to the adapter.
     * A click position therefore indexes the rows shown.
     */
    private List<OrgBean> mDataSet = new ArrayList<>();

    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("communityId")) {
                communityId = getArguments().getLong("communityId");
            }
        }
        loadData();
    }

    private void updateMember(List<OrgBean> lists) {

        // The adapter is looked up on the ListView rather than kept between calls. The first load
        // finds none and creates it.
        mAdapter = (CommunityLifeServiceMerchantAdapter) mLv.getAdapter();
        if (mAdapter == null) {
            mAdapter = new CommunityLifeServiceMerchantAdapter<>(
                    getActivity(), lists);
            mLv.setAdapter(mAdapter);
            // The list shows only when it has at least one element; a null or empty list shows the
            // empty view instead.
            if (lists != null && lists.size() > 0) {
                mLv.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            } else {
                mLv.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            mAdapter.refresh(lists);
            if (lists != null && lists.size() > 0) {
                mLv.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            } else {
                mLv.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }

        // Set again on every update. mDataSet.get(position) relies on the adapter displaying
        // mDataSet itself.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {

                CommunityMerchantInfoActivity_.intent(getContext()).bean(mDataSet.get(position)).start();
            }
        });
    }

    private void loadData() {
        FoundationOrgParam param = new FoundationOrgParam(myPrefs.sessionId().get());
        param.communityId = communityId;

        Call<FoundationListResult> call = userBiz.store_myStore(param);
        call.enqueue(new MyCallback<FoundationListResult>(this, call) {
            @Override
            public void onSuccessRequest(FoundationListResult result) {
                // Clearing first means a response with no data or a null list leaves the set
                // empty, which shows the empty view.
                mDataSet.clear();
                List<OrgBean> list = null;
                if (result.getData() != null)
                    list = result.getData().getList();
                if (list != null)
                    mDataSet.addAll(list);
                updateMember(mDataSet);
            }

            @Override
            public void onFailureRequest(Call<FoundationListResult> call, Throwable t) {
                // When t is null, no toast is shown; the list keeps what it had in every case.
                if (t != null) {
                    Utils.showErrorToast(t);
                }
            }

            @Override
            public void afterRequest() {
            }
        });
    }

}

/*
 * Shows merchants sorted by type, with a type list beside a merchant list. onInit reads the module
 * info and community id from the arguments, and setTypeData selects the first type, creates one
 * empty merchant bucket per type in mDataSet and requests merchants for that type. Clicking a type
 * saves the merchant list's scroll position for the type being left, marks the new one selected
 * and requests its merchants; loadData fills that type's bucket from store_list and redraws only
 * if that type is still current. updateMember puts a bucket into the adapter, switches between
 * list and empty view, restores the saved scroll position and opens a detail screen on click.
 * mTypeList, mDataSet and mSelections share one index per type.
 */
package com.renrevia.app.folk.common.community.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FoundationTypeAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.foundation.FoundationTypeListData;
import com.renrevia.app.folk.common.bean.foundation.OrgList;
import com.renrevia.app.folk.common.community.activity.CommunityMerchantInfoActivity_;
import com.renrevia.app.folk.common.community.adapter.CommunityLifeServiceMerchantAdapter;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.foundation.FoundationOrgParam;
import com.renrevia.app.folk.common.net.result.foundation.FoundationEntryData;
import com.renrevia.app.folk.common.net.result.foundation.FoundationListResult;
import com.renrevia.app.folk.common.net.result.foundation.OrgBean;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CommunityMerchantFragment
    extends BaseFragment
{

    ListView mLv;
    View mEmptyView;
    ImageView emptyImageView;
    TextView mEmptyTextView;
    ListView mLvType;
    TextView tv_type;
    /**
     * Types shown in mLvType; position k here is also bucket k in mDataSet and entry k in
     * mSelections.
     */
    private ArrayList<FoundationTypeListData.FoundationTypeListBean> mTypeList = new ArrayList<FoundationTypeListData.FoundationTypeListBean>();
    /**
     * One merchant list per type, sized in setTypeData and filled by loadData responses.
     */
    private List<List<OrgBean>> mDataSet = new ArrayList<List<OrgBean>>();
    /**
     * Index of the type whose bucket the merchant list shows; responses for other indices are
     * stored but not drawn.
     */
    private int mCurrentIndex;
    private FoundationTypeAdapter mTypeAdapter;
    private CommunityLifeServiceMerchantAdapter mAdapter;
    private FoundationEntryData.ModuleInfo moduleInfo;
    long communityId;
    /**
     * First visible merchant row saved per type, so returning to a type scrolls back to where the
     * user left it.
     */
    private int[] mSelections;

    void onInit() {
        // communityId stays 0 when the argument is absent; loadTypeData reads moduleInfo.list, so
        // moduleInfo must be supplied.
        if (getArguments() != null) {
            if (getArguments().containsKey("moduleInfo")) {
                moduleInfo = (FoundationEntryData.ModuleInfo) getArguments().getSerializable("moduleInfo");
            }
            if (getArguments().containsKey("communityId")) {
                communityId = getArguments().getLong("communityId");
            }
        }
        loadTypeData();
    }

    private void loadTypeData() {
        mTypeList.clear();
        mTypeList.addAll(moduleInfo.list);
        setTypeData(mTypeList);
    }

    private void setTypeData(final List<FoundationTypeListData.FoundationTypeListBean> list) {
        mTypeAdapter = (FoundationTypeAdapter) mLvType.getAdapter();
        if (mTypeAdapter == null) {
            mTypeAdapter = new FoundationTypeAdapter<>(getActivity(), list);
            mLvType.setAdapter(mTypeAdapter);
        } else {
            mTypeAdapter.refresh(list);
        }
        mLvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The scroll position is saved under the old mCurrentIndex before it is overwritten,
            // so this order matters.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //记录每个item的firstView
                mSelections[mCurrentIndex] = mLv.getFirstVisiblePosition();
                // Clears every other flag so exactly one type is marked selected.
                for (int k = 0; k < list.size(); k++) {
                    if (k == position) {
                        list.get(k).setSelected(true);
                    } else {
                        list.get(k).setSelected(false);
                    }
                }
                tv_type.setText(list.get(position).getName());
                mTypeAdapter.notifyDataSetChanged();
                // mCurrentIndex must change before loadData so the response passes the
                // current-index check; until it arrives the previous type's merchants stay on
                // screen.
                mCurrentIndex = position;
                loadData(position);
            }
        });
        // With a null or empty type list nothing is selected, no buckets exist and no request is
        // sent, though the type adapter and click listener are still set.
        if (list != null && list.size() > 0) {
            mSelections = new int[list.size()];
            for (int i = 0; i < mSelections.length; i++) {
                mSelections[i] = 0;
            }
            mCurrentIndex = 0;
            for (int k = 0; k < list.size(); k++) {
                list.get(k).setSelected(k == 0);
            }
            tv_type.setText(list.get(0).getName());
        }
        if (list != null && list.size() > 0) {
            // Example: three types give three empty buckets; bucket 0 is shown at once, so the
            // empty view appears until the first response arrives.
            mDataSet.clear();
            for (int k = 0; k < list.size(); k++) {
                mDataSet.add(new ArrayList<OrgBean>());
            }
            updateMember(mDataSet.get(mCurrentIndex));
            loadData(mCurrentIndex);
        }
    }

    private void updateMember(final List<OrgBean> list) {
        // The adapter is created on the first call and refreshed afterwards; both branches apply
        // the same list-or-empty-view rule.
        mAdapter = (CommunityLifeServiceMerchantAdapter) mLv.getAdapter();
        if (mAdapter == null) {
            mAdapter = new CommunityLifeServiceMerchantAdapter<>(getActivity(), list);
            mLv.setAdapter(mAdapter);
            if (list != null && list.size() > 0) {
                mLv.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            } else {
                mLv.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            mAdapter.refresh(list);
            if (list != null && list.size() > 0) {
                mLv.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            } else {
                mLv.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
        // Restores the position saved for the current type, which is 0 for a type never left.
        mLv.setSelection(mSelections[mCurrentIndex]);
        // The listener is replaced on each call so it captures the list now shown; a click opens
        // the detail screen for that merchant.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(final int position) {
                // position indexes the list this adapter shows.
                CommunityMerchantInfoActivity_
                    .intent(getContext())
                    .bean(list.get(position))
                    .start();
            }
        });
    }

    private void loadData(final int index) {
        // Sends the id of the type at this index, the stored session id and the community id as
        // the query.
        int id = mTypeList.get(index).getId();
        FoundationOrgParam param = new FoundationOrgParam(myPrefs.sessionId().get());
        param.communityId = communityId;
        param.setType(id);
        Call<FoundationListResult> call = userBiz.store_list(param);
        call.enqueue(new MyCallback<FoundationListResult>(this, call) {
            @Override
            public void onSuccessRequest(FoundationListResult result) {
                // The bucket is cleared even when the result carries no data, so such a response
                // empties that type's list.
                mDataSet.get(index).clear();
                List<OrgBean> list = result.getData() != null ? result.getData().getList() : null;
                if (list != null) {
                    mDataSet.get(index).addAll(list);
                }
                // A late response for a type the user has already left only fills its bucket.
                if (mCurrentIndex == index) {
                    updateMember(mDataSet.get(index));
                }
            }

            @Override
            public void onFailureRequest(Call<FoundationListResult> call, Throwable t) {
                // On failure the bucket keeps its previous contents; a toast appears only when a
                // throwable is given.
                if (t != null) {
                    Utils.showErrorToast(t);
                }
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * 对选择的条目显示详情
     */
    private void updateViewOpenStatus(int tabIndex, int position) {
        // Toggles the opened flag of the row at position and closes all others; a row with no
        // duties stays closed and a no-introduction toast is shown, e.g. clicking an opened row
        // with duties closes it.
        List<OrgBean> list = mDataSet.get(tabIndex);
        if (null != list && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (i == position) {
                    if (null != list.get(i).getDuties() && !list.get(i).getDuties().equals("")) {
                        list.get(i).setOpened(!list.get(i).isOpened());
                    } else {
                        list.get(i).setOpened(false);
                        MyToastUtils.showToast(getResources().getString(R.string.no_introduce), 0);
                    }
                } else {
                    list.get(i).setOpened(false);
                }
            }
        }
    }
}

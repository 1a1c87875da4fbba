/*
 * Shows a two-pane screen: a list of types taken from the "moduleInfo" argument, and a list of
 * organizations for the selected type. Each type has its own cached organization list in mDataSet
 * and its own saved scroll row in mSelections, both indexed by type position, and mCurrentIndex
 * picks which one is on screen. Selecting a type saves the old scroll row, shows that type's
 * cached entries at once, then requests fresh ones; the response refills that type's cache and
 * redraws only if the type is still selected. onInit must run after the view fields are bound,
 * because setTypeData and updateMember use them.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FoundationTypeAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.OrganizationAdapter;
import com.renrevia.app.folk.common.bean.foundation.FoundationTypeListData;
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

public class OrganizationFragment extends BaseFragment {
    ListView mLv;
    View mEmptyView;
    ImageView emptyImageView;
    TextView mEmptyTextView;
    ListView mLvType;
    TextView tv_type;

    private FoundationTypeAdapter mTypeAdapter;
    private OrganizationAdapter mAdapter;
    private ArrayList<FoundationTypeListData.FoundationTypeListBean> mTypeList = new ArrayList<>();
    private FoundationEntryData.ModuleInfo moduleInfo;
    /**
     * One list per type position; the same list object is handed to the adapter, so filling it and
     * then refreshing is what updates the screen.
     */
    private List<List<OrgBean>> mDataSet = new ArrayList<>();
    /**
     * Starts at 0, matching the first type, which setTypeData marks as selected.
     */
    private int mCurrentIndex;
    /**
     * First visible organization row per type, sized in setTypeData once the type count is known.
     */
    private int[] mSelections;

    /**
     * Reads the module from the fragment arguments and builds the type list from it.
     */
    void onInit(){
        if (getArguments() != null && getArguments().containsKey("moduleInfo")) {
            moduleInfo = (FoundationEntryData.ModuleInfo) getArguments().getSerializable("moduleInfo");
        }
        loadTypeData();
    }

    private void loadTypeData() {
        mTypeList.clear();
        // Copies the module's types into a list owned by this fragment, which loadData indexes by
        // type position.
        mTypeList.addAll(moduleInfo.list);
        setTypeData(mTypeList);
    }

    private void setTypeData(final List<FoundationTypeListData.FoundationTypeListBean> list) {
        // Reuses an adapter already set on the ListView, so a second call refreshes the rows
        // instead of replacing the adapter.
        mTypeAdapter = (FoundationTypeAdapter) mLvType.getAdapter();
        if (mTypeAdapter == null) {
            mTypeAdapter = new FoundationTypeAdapter<FoundationTypeListData.FoundationTypeListBean>(getActivity(), list);
            mLvType.setAdapter(mTypeAdapter);
        } else {
            mTypeAdapter.refresh(list);
        }

        mLvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the outgoing type's scroll row before mCurrentIndex changes, so
                // updateMember can restore it on return.
                mSelections[mCurrentIndex] = mLv.getFirstVisiblePosition();
                // Leaves exactly the tapped type selected.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).setSelected(true);
                    } else {
                        list.get(i).setSelected(false);
                    }
                }

                tv_type.setText(list.get(position).getName());

                mTypeAdapter.notifyDataSetChanged();

                mCurrentIndex = position;
                // Cached entries show immediately, then loadData replaces them; for example,
                // switching from type 0 to type 2 first shows mDataSet index 2, then requests the
                // id of mTypeList index 2.
                updateMember(mDataSet.get(position));

                loadData(position);
            }
        });

        if (list != null && list.size() > 0) {
            // New int arrays hold zeros, so every type starts at the top of its list.
            mSelections = new int[list.size()];
            for (int i = 0; i < mSelections.length; i++) {
                mSelections[i] = 0;
            }
            list.get(0).setSelected(true);
            tv_type.setText(list.get(0).getName());
        }

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Adds one empty list per type, so the index lookups in the click and response
                // handlers stay in range.
                mDataSet.add(new ArrayList<OrgBean>());
            }
            //更新之前加载过的组织列表
            updateMember(mDataSet.get(mCurrentIndex));

            loadData(mCurrentIndex);
        }
    }

    /**
     * A null mLv means the view is gone, so nothing is drawn.
     */
    private void updateMember(List<OrgBean> memberList) {
        if(mLv == null){
            return;
        }
        mAdapter = (OrganizationAdapter) mLv.getAdapter();
        if (mAdapter == null) {
            mAdapter = new OrganizationAdapter<OrgBean>(getActivity(), memberList);
            mLv.setAdapter(mAdapter);
            if (memberList != null && memberList.size() > 0) {
                mLv.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            } else {
                mLv.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            mAdapter.refresh(memberList);
            if (memberList != null && memberList.size() > 0) {
                mLv.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }else{
                mLv.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
        // Restores the saved scroll row for the selected type.
        mLv.setSelection(mSelections[mCurrentIndex]);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Tapping a row updates the open flags in the cached list, then redraws from that
                // same list.
                updateViewOpenStatus(mCurrentIndex, position);
                mAdapter.refresh(mDataSet.get(mCurrentIndex));
                mLv.smoothScrollToPosition(position, 50);
            }
        });
    }

    /**
     * The index is captured, so a response that arrives after the user has switched types is still
     * written into the list of the type that was requested.
     */
    private void loadData(final int index) {
        int id = mTypeList.get(index).getId();
        FoundationOrgParam param = new FoundationOrgParam(myPrefs.sessionId().get());

        param.setType(id);
        Call<FoundationListResult> call = userBiz.foundationList(param);
        call.enqueue(new MyCallback<FoundationListResult>(this, call) {
            @Override
            public void onSuccessRequest(FoundationListResult result) {
                // Clears the cache first, so the response replaces the old entries rather than
                // adding to them.
                mDataSet.get(index).clear();
                List<OrgBean> orgBeanList = null;
                if (result.getData() != null) {
                    // Only a response carrying data resets and posts the red-ball indicators
                    // through the Utils helpers.
                    Utils.clearRedBallDate(101);
                    Utils.resetAllUrendRedBall(101);
                    Utils.postEventRedBallChange(101);
                    Utils.postEventRedBallChange(10002);
                    Utils.postEventRedBallChange(100);
                    orgBeanList = result.getData().getList();

                }
                // A missing list leaves the cache empty, so updateMember shows the empty view.
                if (orgBeanList != null) {
                    mDataSet.get(index).addAll(orgBeanList);
                }

                // A late response for a type that is no longer selected only updates its cache.
                if (mCurrentIndex == index) {
                    updateMember(mDataSet.get(index));
                }

            }

            @Override
            public void onFailureRequest(Call<FoundationListResult> call, Throwable t) {
                // Shows an error toast only when a throwable is given.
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
     * Works like an accordion: only the tapped row can be open, so tapping an open row closes it.
     * A row whose duties are null or empty is forced closed and a toast is shown instead.
     */
    private void updateViewOpenStatus(int currentIndex, int position) {
        List<OrgBean> orgBeanList = mDataSet.get(currentIndex);
        if (orgBeanList != null && !orgBeanList.isEmpty()) {
            for (int i = 0; i < orgBeanList.size(); i++) {
                if (i == position) {
                    if (orgBeanList.get(i).getDuties() != null && !orgBeanList.get(i).getDuties().equals("")) {
                        orgBeanList.get(i).setOpened(!orgBeanList.get(i).isOpened());
                    } else {
                        orgBeanList.get(i).setOpened(false);
                        MyToastUtils.showToast(getResources().getString(R.string.no_introduce), Toast.LENGTH_SHORT);
                    }
                } else {
                    orgBeanList.get(i).setOpened(false);
                }
            }
        }
    }
}

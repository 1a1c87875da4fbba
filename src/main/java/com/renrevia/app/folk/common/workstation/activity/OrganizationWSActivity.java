/*
 * Shows organizations for a region as two linked lists: a list of types from one request and a
 * list of organizations of the selected type from a second request. onInit, called once the views
 * are bound, fetches the types; setTypeData fills the type list, sizes the per-type scroll array
 * and buckets, and loads the current type. Each type index owns one bucket in mDataSet and one
 * saved scroll offset in mSelections, so switching types saves the old offset and refetches the
 * new bucket. Tapping an organization row expands it and closes every other row.
 */
package com.renrevia.app.folk.common.workstation.activity;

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
import com.renrevia.app.folk.common.bean.foundation.OrgList;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.foundation.FoundationOrgParam;
import com.renrevia.app.folk.common.net.result.foundation.FoundationListResult;
import com.renrevia.app.folk.common.net.result.foundation.FoundationTypeListResult;
import com.renrevia.app.folk.common.net.result.foundation.OrgBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class OrganizationWSActivity
        extends BaseActivity {

    /**
     * View fields are assigned from the layout before onInit runs and are null until then.
     */
    ListView mLv;
    View     mEmptyView;
    ImageView emptyImageView;
    TextView  mEmptyTextView;
    ListView  mLvType;
    private OrganizationAdapter mAdapter;
    private FoundationTypeAdapter mTypeAdapter;
    private int mCurrentIndex;// 记录当前请求的标签类型
    /**
     * Saved first visible row per type index; setTypeData sizes it to the type count and
     * updateMember reads it to restore the scroll.
     */
    private int[] mSelections;
    private ArrayList<FoundationTypeListData.FoundationTypeListBean> mTypeList = new ArrayList<>();
    /**
     * One bucket per type, indexed like mTypeList, so a response for a type that is not on screen
     * is stored without touching the visible list.
     */
    private List<List<OrgBean>> mDataSet                                       = new ArrayList<>();

    /**
     * Filled from intent extras and sent unchanged with both the type request and the organization
     * request.
     */
    String startDate;
    String endDate;
    String code;
    String regionName;

    /**
     * The empty view is attached before any data arrives, so it shows until the first bucket has
     * rows.
     */
    void onInit() {
        setTitleText(regionName);
        mLv.setEmptyView(mEmptyView);
        loadTypeData();
    }

    private void loadTypeData() {
        // The session id from the stored login prefs is sent with the request.
        FoundationOrgParam param = new FoundationOrgParam(myPrefs
                .sessionId()
                .get());
        param.code = code;
        param.startDate = startDate;
        param.endDate = endDate;
        Call<FoundationTypeListResult> call = userBiz.foundationType(param);
        call.enqueue(new MyCallback<FoundationTypeListResult>(this,call) {
            @Override
            public void onSuccessRequest(FoundationTypeListResult foundationTypeListResult) {
                // A null data payload counts as no types: mTypeList is cleared and the type
                // adapter is shown empty.
                List<FoundationTypeListData.FoundationTypeListBean> list = null;
                if(foundationTypeListResult.getData() != null) {
                    list = foundationTypeListResult
                            .getData()
                            .getList();
                }
                mTypeList.clear();
                if (list != null) {
                    if (list.size() > 0) {
                        // The first type is marked selected to match mCurrentIndex, which starts
                        // at 0.
                        list.get(0).setSelected(true);
                    }
                    mTypeList.addAll(list);
                }
                setTypeData(mTypeList);
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<FoundationTypeListResult> call, Throwable t) {

            }
        });
    }

    private void setTypeData(final List<FoundationTypeListData.FoundationTypeListBean> list) {
        // Reuses the adapter already on the list, so later loads only refresh its data.
        mTypeAdapter = (FoundationTypeAdapter) mLvType.getAdapter();
        if (mTypeAdapter == null) {
            mTypeAdapter = new FoundationTypeAdapter<FoundationTypeListData.FoundationTypeListBean>(this, list);
            mLvType.setAdapter(mTypeAdapter);
        }
        else {
            mTypeAdapter.refresh(list);
        }
        mLvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id) {

                // Saves the scroll position of the type being left before mCurrentIndex moves, so
                // coming back to it restores that row.
                mSelections[mCurrentIndex] = mLv.getFirstVisiblePosition();

                // Selection is exclusive: tapping position 2 of four types leaves the flags false,
                // false, true, false.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).setSelected(true);
                    }
                    else {
                        list.get(i).setSelected(false);
                    }
                }
                mTypeAdapter.refresh(list);
                mCurrentIndex = position;
                // The tapped type is refetched on every tap, even when its bucket already holds
                // rows.
                loadData(position);
            }
        });

        // 记录每个类型列表的滚动位置
        if (list != null && list.size() > 0) {
            // Every type starts scrolled to the top.
            mSelections = new int[list.size()];
            for (int i = 0; i < mSelections.length; i++) {
                mSelections[i] = 0;
            }
        }

        // 创建数据集存放容器，类型有多少个，容器就存放多少个ArrayList
        if (list != null && list.size() > 0) {

            // One empty bucket is added per type; the current bucket is shown at once, still
            // empty, and loadData fills it when its response arrives.
            for (int i = 0; i < list.size(); i++) {
                mDataSet.add(new ArrayList<OrgBean>());
            }
            updateMember(mDataSet.get(mCurrentIndex));
            loadData(mCurrentIndex);
        }
    }

    /**
     * 刷新成员列表
     */
    private void updateMember(List<OrgBean> list) {
        // Reuses the existing adapter so only its data changes between types.
        mAdapter = (OrganizationAdapter) mLv.getAdapter();
        if (mAdapter == null) {
            mAdapter = new OrganizationAdapter<OrgBean>(this, list);
            mLv.setAdapter(mAdapter);
        }
        else {
            mAdapter.refresh(list);
        }

        // Restores the saved offset for the current type, e.g. leaving type 0 at row 12 and
        // returning scrolls back to row 12.
        mLv.setSelection(mSelections[mCurrentIndex]);

        // The listener is set again on each update; it receives the tapped row index, toggles it,
        // redraws the current bucket and scrolls toward that row.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int v) {
                updateViewOpenStatus(mCurrentIndex, v);
                mAdapter.refresh(mDataSet.get(mCurrentIndex));
                mLv.smoothScrollToPosition(v, 50);
            }
        });
    }

    private void loadData(final int index) {
        // index must be a valid position in mTypeList; the server receives the type's id, not its
        // position.
        final int id = mTypeList
                .get(index)
                .getId();
        FoundationOrgParam param = new FoundationOrgParam(myPrefs
                .sessionId()
                .get());
        param.code = code;
        param.startDate = startDate;
        param.endDate = endDate;
        param.setType(id);
        Call<FoundationListResult> call = userBiz.foundationList(param);
        call.enqueue(new MyCallback<FoundationListResult>(this,call) {
            @Override
            public void onSuccessRequest(FoundationListResult foundationListResult) {
                // The bucket for index is cleared on success even when the payload is null, so a
                // type with no data shows as empty.
                mDataSet
                        .get(index)
                        .clear();
                List<OrgBean> list = null;
                if(foundationListResult.getData() != null) {
                    // Badge state under these fixed ids is cleared and change events are posted
                    // only when the response carries data.
                    Utils.clearRedBallDate(101);
                    Utils.resetAllUrendRedBall(101);
                    Utils.postEventRedBallChange(101);
                    Utils.postEventRedBallChange(10002);
                    Utils.postEventRedBallChange(100);

                    list = foundationListResult.getData().getList();
                }
                if (list != null) {
                    mDataSet
                            .get(index)
                            .addAll(list);
                }
                // Only the visible type is redrawn; a late response for a type the user has
                // already left just fills its bucket.
                if (mCurrentIndex == index) {
                    updateMember(mDataSet.get(index));
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<FoundationListResult> call, Throwable t) {
                // A failure that carries a throwable shows a toast, and the list keeps what it
                // already shows.
                if(t != null) {
                    Utils.showErrorToast(t);
                }
            }
        });
    }

    /**
     * Accordion rule over one bucket: the tapped row toggles when it has duties text, otherwise it
     * is forced closed and a no-introduction toast appears; every other row is closed. E.g. A
     * open, B closed with duties: tapping B leaves A closed and B open, and tapping B again closes
     * it.
     */
    private void updateViewOpenStatus(int pos,int childPosition) {
        List<OrgBean> list = mDataSet.get(pos);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (i == childPosition) {
                if (list
                            .get(i)
                            .getDuties() != null && !list
                        .get(i)
                        .getDuties()
                        .equals("")) {
                    list
                            .get(i)
                            .setOpened(!list
                                    .get(i)
                                    .isOpened());
                }
                else {
                    list
                            .get(i)
                            .setOpened(false);
                    MyToastUtils.showToast(getResources().getString(R.string.no_introduce), Toast.LENGTH_SHORT);
                }
            }
            else {
                list
                        .get(i)
                        .setOpened(false);
            }
        }
    }
}

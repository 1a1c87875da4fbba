/*
 * Lists the people responsible for mediating a conflict in a vertical RecyclerView. initViews
 * takes the solver list from conflictBean, sets up the adapter and layout manager, and makes
 * tapping a row open that member's contact detail together with the logged-in user's id.
 * conflictBean and mRecyclerView must be set before initViews runs; the subclass fills them from
 * the intent extras and the layout.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.adapter.recycleradapter.MemberListWithNameAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.like.LikeData;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

/**
 * 界面：调解负责人列表
 */

public class SolverListActivity extends BaseActivity {


    RecyclerView mRecyclerView;
    private MemberListWithNameAdapter mAdapter;
    private int mOffset;
    /**
     * Stays null when no conflictBean was supplied, and the adapter is then built with null.
     */
    private List<ConflictBean.UserMapBean> mDataList = null;

    ConflictBean conflictBean;

    @Override
    protected void onResume() {
        super.onResume();
    }

    void initViews() {

        if (conflictBean != null)
            mDataList = conflictBean.getSolvers();
        setTitleText("调解负责人");
        mAdapter = new MemberListWithNameAdapter(this, mDataList);
        mAdapter.setType(2);
        mAdapter.setOnItemClickListener(new MemberListWithNameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against a missing list and against a position past the end of the list.
                if (mDataList == null || mDataList.size() <= position) {
                    return;
                }
                int memberId = mDataList.get(position).getUserId();
                UiUtils.jumpToContactDetail(SolverListActivity.this, memberId, myPrefs.id().get());
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Only a LikeData.LikeItem opens moment details, keyed by its moment id; any other object is
     * ignored.
     */
    private void showDetails(Object obj) {
        if (obj instanceof LikeData.LikeItem) {
            LikeData.LikeItem item = (LikeData.LikeItem) obj;
            MomentDetailsActivity_.intent(this).momentId(item.getMomentId()).start();//去动态详情

        }

    }

}

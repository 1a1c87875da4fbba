/*
 * Lists help requests sent by relatives. onInit sets up a vertical list whose adapter shares
 * mDataSet, then loads the data. A successful reply replaces the list contents and refreshes the
 * adapter. Tapping an entry with a user id opens that person's contact detail.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.RelativeFriendRescueAdapter;
import com.renrevia.app.folk.common.bean.friend.RescueListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.friend.RescueListResult;
import com.renrevia.app.folk.common.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;


/**
 * 亲友求助：亲友发给我的求助，点击查看求助人
 */
@EActivity(R.layout.activity_relative_friend_rescue)
public class RelativeFriendRescueActivity extends BaseActivity {

    RecyclerView mRecyclerView;

    /**
     * The adapter receives this same list object, so it must be changed in place with clear and
     * addAll. Assigning a new list would leave the adapter showing the old one.
     */
    private List<RescueListData.RescueListBean> mDataSet = new ArrayList<>();
    private RelativeFriendRescueAdapter mAdapter;

    @AfterViews
    void onInit() {
        setTitleText("亲友求助");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RelativeFriendRescueAdapter(this, mDataSet);
        mAdapter.setOnItemClickListener(new RelativeFriendRescueAdapter.OnItemClickListener<RescueListData.RescueListBean>() {
            @Override
            public void onItemClick(int position, RescueListData.RescueListBean item) {
                // A userId of 0 is treated as no person, so tapping such an entry does nothing.
                if (item.getUserId() != 0) {
                    // The caller's own id from the preferences is passed along with the tapped
                    // user's id.
                    UiUtils.jumpToContactDetail(RelativeFriendRescueActivity.this, item.getUserId(), myPrefs.id().get());
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Loading starts only after the adapter is attached, so the reply's notifyDataSetChanged
        // always reaches it.
        loadData();
    }

    void loadData() {
        // The offset is always 0, so every load fetches from the start rather than appending a
        // further page.
        Call<RescueListResult> call = userBiz.relativesRescueList(new OffsetParam(myPrefs.sessionId().get(), 0));
        call.enqueue(new MyCallback<RescueListResult>(this, call) {
            @Override
            public void onSuccessRequest(RescueListResult result) {
                // Old entries are cleared first. A reply whose data or list is null therefore
                // leaves the list empty; for example, a list of null shows an empty screen after
                // the refresh.
                mDataSet.clear();
                if (result.getData() != null && result.getData().getList() != null) {
                    mDataSet.addAll(result.getData().getList());
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailureRequest(Call<RescueListResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
        addTask(call);
    }
}

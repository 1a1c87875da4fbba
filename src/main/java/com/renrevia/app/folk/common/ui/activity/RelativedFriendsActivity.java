/*
 * Shows the signed-in user's linked relatives in a vertical list, reloads it from the server on
 * every resume, and lets the user add or delete entries. initView builds the adapter over the
 * shared mDataSet list. loadData replaces that list's contents from the relatives-list request.
 * deleteFriend sends a delete request for one entry and removes its row only after the server
 * reports success. The adapter is attached to the RecyclerView lazily in setData, so the list
 * stays blank until the first load answers, whether it succeeds or fails.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.RelativeFriendAdapter;
import com.renrevia.app.folk.common.bean.friend.RelativesListData;
import com.renrevia.app.folk.common.bean.friend.RelativesListData.RelativesListBean;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.friend.RelativesDeleteParam;
import com.renrevia.app.folk.common.net.param.friend.RelativesListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@EActivity(R.layout.activity_relatived_friends)
public class RelativedFriendsActivity extends BaseActivity {

    /**
     * Upper bound on linked relatives; once mDataSet holds this many (10), the add action only
     * shows a hint toast with this number formatted in.
     */
    private static final int MAX_FRIENDS = 10;

    @ViewById(R.id.rv)
    RecyclerView mRecyclerView;

    /**
     * Backing list shared by reference with the adapter, so every change here must be followed by
     * an adapter notify call before it shows on screen.
     */
    private ArrayList<RelativesListBean> mDataSet = new ArrayList<>();
    private RelativeFriendAdapter mAdapter;

    @AfterViews
    void initView() {
        setTitleText("关联亲友");
        LinearLayoutManager manager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new RelativeFriendAdapter(this,mDataSet);
        mAdapter.setOnItemClickListener(new RelativeFriendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // Checked against the currently loaded list, so the limit reflects the last load
                // or deletion rather than the server's live count.
                if (mDataSet.size() >= MAX_FRIENDS) {
                    MyToastUtils.showToast(getResources().getString(R.string.relative_friends_max_hint,MAX_FRIENDS));
                    return;
                }
                // Coming back from the add screen triggers onResume, which reloads the list and so
                // picks up the new entry.
                RelativeFriendAddActivity_.intent(RelativedFriendsActivity.this).start();
            }
        });


        mAdapter.setOnLongClickListener(new RelativeFriendAdapter.OnLongClickListener<RelativesListBean>() {
            @Override
            public void onLongClick(int position, RelativesListBean o) {
                // Deletion starts only when the dialog's onDelete callback fires; the row position
                // captured here is reused later to remove the row.
                showDeleteDialog(o, 0, new OnDataCallback<RelativesListBean>() {
                    @Override
                    public void onDelete(RelativesListBean relativesListBean) {
                        deleteFriend(position,o);
                    }
                });
            }
        });
    }

    private void deleteFriend(final int position, RelativesListBean bean) {
        showLoading("正在删除...");

        // The delete request takes a list of ids; here it always carries exactly one.
        List<Long> list = new ArrayList<>();
        list.add(bean.getId());
        RelativesDeleteParam param = new RelativesDeleteParam(myPrefs.sessionId().get(),list);
        Call<StatusResult> call = userBiz.relativesDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this,call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                closeLoading();
                // Removes by the position captured at long-click time, then reports a single-item
                // removal so the rows below shift up.
                mDataSet.remove(position);
                mAdapter.notifyItemRemoved(position);
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
        addTask(call);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume keeps the list in step after the add screen or any other screen
        // changes the relatives.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void loadData() {
        SessionParam sessionParam = new SessionParam(myPrefs.sessionId().get());
        Call<RelativesListResult> call = userBiz.relativesList(sessionParam);
        call.enqueue(new MyCallback<RelativesListResult>(this,call) {
            @Override
            public void onSuccessRequest(RelativesListResult result) {

                // Clearing first means a success with null data or an empty list leaves the screen
                // empty instead of showing stale rows.
                mDataSet.clear();
                RelativesListData data = result.getData();
                if (data != null) {
                    List<RelativesListBean> list = data.getList();
                    if(list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                    }
                }
                setData();
            }

            @Override
            public void onFailureRequest(Call<RelativesListResult> call, Throwable t) {
                // On failure the old contents stay, but setData still runs, so the adapter is
                // attached even when the very first load fails.
                setData();
            }

            @Override
            public void afterRequest() {

            }
        });
        addTask(call);
    }

    private void setData() {
        // The adapter is attached only once; later loads just refresh it through
        // notifyDataSetChanged.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }
}

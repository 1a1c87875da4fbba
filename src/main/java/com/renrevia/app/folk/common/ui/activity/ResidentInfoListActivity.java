/*
 * Shows the user's resident records in a pull-to-refresh scroll view, pages through them from the
 * server, and lets each row be opened or deleted. loadData fetches one page by offset: a refresh
 * replaces the rows and a load-more merges new ones in. setData then gives mDataList to the
 * adapter and shows the empty view when there are no rows. The list reloads from the start on
 * every onResume, so changes made in ResidentInfoCreateActivity_ show on return. A delete goes to
 * the server first, and the row is removed only when the server reports success.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.resident.ResidentItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.ResidentReportParam;
import com.renrevia.app.folk.common.net.result.ResidentListResult;
import com.renrevia.app.folk.common.net.result.SuccessResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ResidentInfoListActivity extends BaseActivity {

    PullToRefreshScrollView mScrollView;
    TextView mTvConfirm;
    private NonScrollListView mListView;
    /**
     * The one list given to the adapter through setData; each load and delete changes it and then
     * calls setData.
     */
    private ArrayList<ResidentItem> mDataList = new ArrayList<ResidentItem>();
    private View mEmptyView;
    /**
     * Next offset to request: 0 starts from the first page, and it is also what the server returns
     * once nothing is left.
     */
    private int mOffset;
    private boolean mIsLoadedAll = false;

    void init() {
        setTitleText(getResources().getString(R.string.resident_information_report));
        mTvConfirm.setText(getResources().getString(R.string.add_resident_info));
        initListView();
        // Clearing the divider after initListView means rows show no divider lines even though a
        // divider height was set there.
        mListView.setDivider(null);
    }

    private void initListView() {
        ScrollView refreshableView = mScrollView.getRefreshableView();
        View contentView = View.inflate(this, R.layout.pulltoresresh_listview, null);
        // The list layout goes inside the ScrollView that the pull-to-refresh view wraps.
        refreshableView.addView(contentView);
        mScrollView.setPullLoadEnabled(true);
        mScrollView.setPullRefreshEnabled(true);
        // Pulling down reloads from offset 0; pulling up requests the next page at the current
        // mOffset.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData(false);
            }
        });
        mListView = (NonScrollListView) contentView.findViewById(R.id.pt_ListView);
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height_min));

        // Added beside the list in the same parent so setData can show or hide it.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_common, null);
        ((ViewGroup) mListView.getParent()).addView(mEmptyView);
    }

    private void loadComplete(){
        // Both indicators are reset whichever direction started the load.
        mScrollView.onPullDownRefreshComplete();
        mScrollView.onPullUpRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to the foreground, so this is where the first
        // page is always fetched.
        loadData(true);
    }

    private void initRefresh(final PtrClassicFrameLayout ptrFrame, final AbsListView lv) {
        Utils.initPtrFrame(ptrFrame);
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, lv, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                if (mIsLoadedAll) {
                    if (ptrFrame != null) ptrFrame.refreshComplete();
                } else {
                    loadData(true);
                }
            }
        });
    }

    void addInfo() {
        ResidentInfoCreateActivity_.intent(this).start();
    }

    void loadData(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts paging from the beginning. The old rows stay until its answer
            // replaces them, so a row tapped meanwhile is still there.
            mOffset = 0;
        }
        Call<ResidentListResult> residentLisCall = userBiz
                .residentList(new OffsetParam(myPrefs.sessionId().get(), mOffset));
        residentLisCall.enqueue(new MyCallback<ResidentListResult>(this, residentLisCall) {
            @Override
            public void onSuccessRequest(ResidentListResult result) {
                if (result != null && result.getData() != null) {
                    mOffset = result.getData().getOffset();
                    // Example: a refresh sends offset 0 and gets offset 20 with 20 rows, which
                    // replace the list. A pull-up then sends 20 and gets offset 0 with 5 rows, so
                    // mIsLoadedAll is set and the 5 rows are appended, 25 in all.
                    if (mOffset == 0) mIsLoadedAll = true;
                    List<ResidentItem> list = result.getData().getList();
                    if (list != null) {
                        if (isRefresh) {
                            mDataList.clear();
                            mDataList.addAll(list);
                        } else {
                            // A load-more merges instead of appending blindly, so rows that are
                            // already shown, for example after a repeated request at offset 0, are
                            // not added twice.
                            syncData(list);
                        }
                    }
                    setData(mListView, mDataList);
                    loadComplete();
                }
            }

            @Override
            public void onFailureRequest(Call<ResidentListResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void syncData(List<ResidentItem> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ResidentItem bean = list.get(i);
                // contains compares with equals, so what counts as a duplicate depends on how
                // ResidentItem defines equality; each check scans the whole list.
                if (!mDataList.contains(bean)) mDataList.add(bean);
            }
        }
    }

    private void setData(ListView lv, final List<ResidentItem> list) {
        // Reuses the adapter when one exists, so later loads only refresh its data.
        SimpleInfoAdapter adapter = (SimpleInfoAdapter) lv.getAdapter();
        if(adapter==null){
            adapter = new SimpleInfoAdapter(this, list);
            lv.setAdapter(adapter);
        }else {
            adapter.refresh(list);
        }
        // Listeners are attached again on every call and refer to the list passed in, which is
        // mDataList at every call site here.
        adapter.setOnDeleteListener(new SimpleInfoAdapter.OnDeleteListener(){
            @Override
            public void onDelete(int position) {
                // The dialog opened here is closed by deleteUserInfo's afterRequest or failure
                // callback.
                showMyDialog("");
                deleteUserInfo(list.get(position));
            }
        });
        final Context context = this;
        adapter.setOnItemClickListener(new SimpleInfoAdapter.MyOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A position past the end of the list is ignored. Otherwise the row goes to
                // ResidentInfoCreateActivity_ as a Parcelable extra under OBJECT, whereas addInfo
                // opens that activity with no extra.
                if (list.size() > position)
                    ResidentInfoCreateActivity_.intent(context)
                            .extra("OBJECT", (Parcelable) list.get(position)).start();
            }
        });
        // An empty list shows the shared empty view, for example after the last row is deleted.
        if (list.size() < 1) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    void deleteUserInfo(final ResidentItem bean) {
        ResidentReportParam param = new ResidentReportParam(myPrefs.sessionId().get(), bean.getId());
        Call<SuccessResult> messCall = userBiz.residentDelete(param);
        messCall.enqueue(new MyCallback<SuccessResult>(this, messCall) {

            @Override
            public void onSuccessRequest(SuccessResult result) {
                // The row is removed only when the server reports success; otherwise the list
                // stays as it was.
                if (result != null && result.getData() != null && result.getData().isSuccess()) {
                    // remove matches by equals, the same comparison syncData uses.
                    mDataList.remove(bean);
                    setData(mListView, mDataList);
                }
            }

            @Override
            public void afterRequest() {
                // Closes the dialog opened by the delete listener in setData; the failure path
                // closes it as well.
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<SuccessResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

}

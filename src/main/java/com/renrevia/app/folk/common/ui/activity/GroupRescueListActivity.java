/*
 * Shows a paged, pull-to-refresh list of rescue requests for the logged-in session, lets the user
 * open an entry, and lets the user delete an entry by long press or send a delete with id 0 from
 * the title-bar action. onInit sets up the title bar and refresh frame, then starts the first
 * load. loadData fetches a page at the current offset and merges it into mDataSet, and setData
 * hands that list to the adapter and wires taps and long presses. exclude sends the delete and, on
 * success, reloads from offset zero. The view fields must be assigned before onInit runs, which
 * the subclass's onViewChanged does.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.RescueListAdapter;
import com.renrevia.app.folk.common.bean.GpsListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ExcludeParam;
import com.renrevia.app.folk.common.net.param.TypeParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GpsListResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 *
 * 群内求助列表
 */
public class GroupRescueListActivity extends BaseActivity {

    /**
     * Bound from the layout before onInit is called; they are null until then.
     */
    TextView mTvTitle,tv_right_title;
    ListView mLv;
    View mEmpty;
    PtrClassicFrameLayout mPtrFrame;
    /**
     * Re-read from the ListView on every setData call.
     */
    private RescueListAdapter mAdapter;
    /**
     * The latest list request, kept so onDestroy can cancel it; each loadData overwrites it, so
     * only the newest request is cancelled.
     */
    private Call<GpsListResult> mCall;

    /**
     * Rows collected across pages. The adapter is built over this same list, and click positions
     * index into it.
     */
    private ArrayList<GpsListBean.RescueRequestArrBean> mDataSet = new ArrayList<>();
    /**
     * Offset sent with the next request; it is replaced by the offset the server returns.
     */
    private int mOffset = 0;
    private boolean mHasMore = true;

    void onInit(){
        mTvTitle.setText("求助");
        tv_right_title.setText("删除");
        tv_right_title.setVisibility(View.VISIBLE);
        initRefresh();
        showLoading("");
        // The loading indicator shown here is closed by both the success and the failure callback.
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        // Cancels the list request if it is still pending when the activity goes away.
        if (mCall != null && !mCall.isCanceled())
            mCall.cancel();
        closeLoading();
        super.onDestroy();
    }

    private void initRefresh(){
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The ListView is checked instead of the content view the frame passes in.
                return super.checkCanDoLoadMore(frame, mLv, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // A footer pull asks for the next page; when mHasMore is false, loadData only ends
                // the animation.
                loadData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }
    private void loadComplete(){
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
    }

    private void loadData(final boolean refresh){
        // A refresh resets paging before the request, but mDataSet is cleared only on success, so
        // a failed refresh keeps the old rows on screen.
        if (refresh) {
            mHasMore = true;
            mOffset = 0;
        } else if (!mHasMore) {
            loadComplete();
            return;
        }
        // The request is built from the session id, the current offset and a fixed 1L.
        TypeParam param=new TypeParam(myPrefs.sessionId().get(),mOffset,1L);
        mCall=userBiz.gpsList(param);
        mCall.enqueue(new MyCallback<GpsListResult>(this,mCall) {
            @Override
            public void onSuccessRequest(GpsListResult result) {
                if (refresh)
                    mDataSet.clear();
                if (result.getData() != null) {
                    List<GpsListBean.RescueRequestArrBean> arr = result.getData().getRescueRequestArr();
                    if (arr != null)
                        mDataSet.addAll(arr);
                    // Worked example: the first page returns offset 20, so the next load sends 20.
                    // A page that returns 0 sets mHasMore false, and load-more calls then return
                    // at once until a refresh. When getData() is null, neither the offset nor
                    // mHasMore changes.
                    int offset = result.getData().getOffset();
                    if (offset == 0)     //没有更多数据了
                        mHasMore = false;
                    else
                        mOffset = offset;
                }
                setData(mDataSet);
                // The delete action is made unclickable while the list is empty.
                if(mDataSet.size()==0){
                    tv_right_title.setClickable(false);
                }else{
                    tv_right_title.setClickable(true);
                }
                loadComplete();
                closeLoading();
            }
            @Override
            public void onFailureRequest(Call<GpsListResult> call, Throwable t) {
                // A failure leaves mDataSet, mOffset and mHasMore unchanged.
                closeLoading();
                loadComplete();
            }
            @Override
            public void afterRequest() {
            }
        });
    }

    private void setData(final ArrayList<GpsListBean.RescueRequestArrBean> data){
        // The first call creates the adapter over mDataSet itself, and later calls use refresh.
        // The listeners are set again on every call.
        mAdapter = (RescueListAdapter) mLv.getAdapter();
        if (mAdapter == null) {
            mAdapter = new RescueListAdapter<GpsListBean.RescueRequestArrBean>(this,data);
            mLv.setAdapter(mAdapter);
        }else{
            mAdapter.refresh(data);
        }
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDataSet directly, which assumes the list shows the same
                // rows in the same order with no header views.
                showDetails(mDataSet.get(position));
            }
        });
        //长点击删除记录
        mLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                GpsListBean.RescueRequestArrBean item=mDataSet.get(i);
                showDeleteDialog((item.getId()));
                return true;
            }
        });

        // The empty view is shown while the adapter has no rows.
        mLv.setEmptyView(mEmpty);
    }

    /**
     * Confirmation dialog: the right button dismisses it and deletes that id, the left button only
     * dismisses it.
     */
    private void showDeleteDialog(final long id){
        final DialogManager dm = new DialogManager(this);
        dm.setTitle(R.string.hint);
        dm.setContent(R.string.delete_hint);
        dm.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dm.dismiss();
            }
        });
        dm.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dm.dismiss();
                exclude(id);
            }
        });
        dm.show();
    }

    private void showDetails(GpsListBean.RescueRequestArrBean bean){
        if (bean != null) {
            // The entry's userId is compared with the stored login id. The user's own requests
            // open RescueDetailsActivity_, and other users' requests open RescueActivity_.
            if (bean.getUserId() == myPrefs.id().get())
                RescueDetailsActivity_.intent(this).id(bean.getId()).start();
            else
                RescueActivity_.intent(this).id(bean.getId()).start();
        }
    }


    /**
     * Handles the back view and the title-bar action; any other view id is ignored.
     */
    void onClickView(View view){
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_right_title) {
            // The dialog is attached to the Activity returned by ActivityCollector.getLast(), not
            // to this one.
            final DialogManager dm = new DialogManager(ActivityCollector.getLast());
            dm.setContent("确定删除求助信息？");
            dm.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dm.dismiss();
                }
            });
            dm.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dm.dismiss();
                    // Calls exclude with id 0 instead of an entry's id.
                    exclude(0);
                }
            });
            dm.show();
        }
    }

    private void exclude(long id){
        ExcludeParam param=new ExcludeParam(myPrefs.sessionId().get());
        param.id=id;
        // The callback is given mCall, the list request, rather than the delete call.
        userBiz.exclude(param) .enqueue(new MyCallback<EmptyResult>(this,mCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("删除成功");
                // On success the list reloads from offset zero. The loadComplete and closeLoading
                // calls here act on the state before the reload, and the reload ends with its own
                // calls.
                loadData(true);
                loadComplete();
                closeLoading();
            }
            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // Failure only shows a toast; the list is not reloaded.
                MyToastUtils.showToast("删除失败");
                closeLoading();
                loadComplete();
            }
            @Override
            public void afterRequest() {
            }
        });
    }
}

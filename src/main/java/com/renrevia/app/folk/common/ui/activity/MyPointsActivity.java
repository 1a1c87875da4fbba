/*
 * Lists the user's point records with pull-to-refresh and load-more paging. onInit sets up the
 * RecyclerView and refresh handler and loads the first page, so it needs the view fields already
 * bound. loadData sends the session id and an offset, then either replaces or appends rows. It
 * saves the returned bonus total to prefs and shows it, and keeps the next offset in offsetGloble.
 * When the server returns offset 0, mHasMore becomes false, and load-more then just closes the
 * footer.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.MyPointsListAdapter;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.MyPointsListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MyPointParam;
import com.renrevia.app.folk.common.net.result.MypointsListResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyPointsActivity extends BaseActivity {

  RecyclerView rv_my_points;
  PtrClassicFrameLayout refreshView;
  TextView tv_my_point;
  View emptyView;

  private boolean mHasMore = true;
  private long offsetGloble = 0;
  private MyPointsListAdapter adapter;
  private List<MyPointsListBean.ListBean> mDataSet;
  FileInfo.FileCategory category;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_points);
    // mActivity is the base-class context that loadData and the adapter are given.
    mActivity = this;
  }

  void onInit() {
    closeAllRight();
    setTitleText("我的积分");
    mDataSet = new ArrayList<>();
    // An adapter already on the list is reused; only when none is set is a new one built over
    // mDataSet.
    adapter = (MyPointsListAdapter) rv_my_points.getAdapter();
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    rv_my_points.setLayoutManager(layoutManager);
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.recycler_item_divier));
    rv_my_points.addItemDecoration(dividerItemDecoration);
    if (adapter == null) {
      adapter = new MyPointsListAdapter(mActivity, mDataSet);
      rv_my_points.setAdapter(adapter);
    }
    initRefresh(refreshView, rv_my_points);
    initListener();
    loadData(true, 0);
  }

  private void initListener() {
    adapter.setOnItemClickListener(new MyPointsListAdapter.OnItemClickListener() {
      @Override public void onItemClick(int position) {

      }
    });
  }

  private void initRefresh(final PtrClassicFrameLayout refreshLayout, final View contentView) {
    Utils.initPtrFrame(refreshLayout);
    refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
      // Both checks use the captured contentView rather than the content argument, so they test
      // the RecyclerView's own scroll position.
      @Override public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return super.checkCanDoLoadMore(frame, contentView, footer);
      }

      @Override public void onLoadMoreBegin(PtrFrameLayout frame) {
        // With mHasMore false, no request is made and the footer just closes.
        if (mHasMore) {
          loadData(false, offsetGloble);
        } else {
          loadComplete();
        }
      }

      @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, contentView, header);
      }

      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        loadData(true, 0);
      }
    });

    // A pull needs 1.7 times the finger travel per pixel of movement; with ratio 1.2 a 100 px
    // header must be dragged to 120 px, and setPullToRefresh(false) starts the refresh on release,
    // not on crossing that point.
    refreshLayout.setResistance(1.7f);
    refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
    refreshLayout.setDurationToClose(200);
    refreshLayout.setDurationToCloseHeader(1000);
    refreshLayout.setPullToRefresh(false);
    refreshLayout.setKeepHeaderWhenRefresh(true);
  }

  private void loadData(final boolean refresh, long off) {
    // A refresh re-enables paging, because an earlier end-of-list does not apply to a fresh first
    // page.
    if (refresh) {
      mHasMore = true;
    }

    // off is the offset the server returned last time, not a row count; 0 asks for the first page.
    Call<MypointsListResult> call = userBiz.myPoint(new MyPointParam(myPrefs.sessionId().get(), off));
    call.enqueue(new MyCallback<MypointsListResult>(mActivity, call) {
      @Override public void onSuccessRequest(MypointsListResult myPointsListResult) {
        // A null data object is treated as an empty result and shows emptyView instead of the
        // list.
        MyPointsListBean dt = myPointsListResult.getData();
        if (dt != null) {
          hideEmptyView();
          int point = dt.getBonusPoint();
          myPrefs.userPoints().put(point);
          tv_my_point.setText(point+"");
          if (refresh) {
            // Only a refresh clears rows: a 10-row first page plus a 10-row load-more shows 20,
            // and a later refresh goes back to 10.
            mDataSet.clear();
          }
          // addAll throws if getList() returns null, so a non-null list is required here.
          mDataSet.addAll(dt.getList());
          offsetGloble = dt.getOffset();
          // An offset of 0 means there are no further pages
          if (0 == offsetGloble) {
            mHasMore = false;
          }
          adapter.notifyDataSetChanged();
        } else {
          showEmptyView();
        }
        // Reached from both branches, so the header or footer closes whether or not data came
        // back.
        loadComplete();
      }

      @Override public void afterRequest() {

      }

      // A failure hides the whole list, even pages already shown, and closes the spinner first.
      @Override public void onFailureRequest(Call<MypointsListResult> call, Throwable t) {
        loadComplete();
        showEmptyView();
      }
    });
  }

  private void loadComplete() {
    // Guards the case where refreshView has not been bound yet.
    if (refreshView != null) {
      refreshView.refreshComplete();
    }
  }

  /**
   * emptyView and refreshView swap visibility, so the empty state hides every loaded row.
   */
  private void showEmptyView() {
    emptyView.setVisibility(View.VISIBLE);
    refreshView.setVisibility(View.GONE);
  }

  private void hideEmptyView() {
    emptyView.setVisibility(View.GONE);
    refreshView.setVisibility(View.VISIBLE);
  }

  /**
   * Only the view with id iv_back closes the screen; other ids are ignored.
   */
  void onRightclick(View v) {
    if (v.getId() == R.id.iv_back) {
      finish();
    }
  }
}

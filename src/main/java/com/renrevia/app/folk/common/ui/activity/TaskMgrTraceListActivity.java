/*
 * Shows one task's patrol records in an expandable list, with a search box, pull-to-refresh and
 * page-by-page loading. onAfterViews wires the search box and the refresh frame and attaches an
 * adapter over mDataSet. refresh starts again from offset 0, and load-more continues from the
 * offset the server last returned. Both go through loadData, which sends the session id, taskId,
 * offset and search text. Tapping a child row opens the trace browser with that track's times and
 * status text, the parent record's third-party id, and the points this screen was given.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.BaseTraceListAdapter;
import com.renrevia.app.folk.common.bean.TraceMgrListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.PatrolParam;
import com.renrevia.app.folk.common.net.result.TraceMgrListResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TaskMgrTraceListActivity extends BaseActivity {
    /**
     * Package-visible fields are filled by the subclass's view binding and extra injection. They
     * are null or zero until that runs.
     */
    LinearLayout searchContainer;

    EditText searchEditText;
    View clearView;
    PtrClassicFrameLayout refreshView;
    ScrollView scrollView;

    ExpandableListView listView;

    View emptyView;
    TextView emptyTextView;
    long taskId;
    boolean track;
    /**
     * Passed through unchanged to every trace browser opened from this list.
     */
    ArrayList<LatLng> points;
    /**
     * Current search text, sent with every request. It is updated on each edit, but a request is
     * only made at the moments described in initSearchView.
     */
    private String mSearch = "";
    /**
     * One list shared by the adapter, loadData and browseTrace. Child clicks index into it, so it
     * must match what the adapter shows.
     */
    private List<TraceMgrListBean.PatrolItem> mDataSet = new ArrayList<>();
    private BaseTraceListAdapter<TraceMgrListBean.PatrolItem> mAdapter;

    /**
     * Expects the view fields to be bound already; any null among them would throw here.
     */
    void onAfterViews() {
        setTitleText(R.string.patrol_trace);
        initSearchView();
        initRefresh();
        mAdapter = new BaseTraceListAdapter<>(this, mDataSet);
        listView.setAdapter(mAdapter);
        emptyTextView.setText(R.string.information_not_found);
        // The empty view is shown while the adapter has no groups.
        listView.setEmptyView(emptyView);
    }

    void onClickView(View view) {
        if (view.getId() == R.id.clearView) {
            searchEditText.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page every time the screen comes to the front, including the
        // first time it is shown.
        refresh();
    }

    private void initSearchView() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mSearch = editable.toString();
                // When the text becomes empty, the box is centred, the clear button hidden, and
                // the list reloaded without a filter. Typing text does not send a request by
                // itself.
                if (TextUtils.isEmpty(editable.toString())) {
                    searchContainer.setGravity(Gravity.CENTER);
                    clearView.setVisibility(View.GONE);
                    searchEditText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    refresh();
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A weight of 1 lets the edit field take the width left over beside the
                    // now-visible clear button.
                    params.weight = 1;
                    searchContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    clearView.setVisibility(View.VISIBLE);
                    searchEditText.setLayoutParams(params);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // The keyboard's search action is the only way a non-empty search is sent.
                    case EditorInfo.IME_ACTION_SEARCH:
                        refresh();
                        break;
                }
                // Returning false leaves the action unconsumed, so the default handling still
                // runs.
                return false;
            }
        });
    }

    private void initRefresh() {
        Utils.initPtrFrame(refreshView);
        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is checked against listView rather than the content view the frame
                // passed in.
                return super.checkCanDoLoadMore(frame, listView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When there are no more pages, the indicator is finished at once and no request
                // is sent.
                if (hasMore) {
                    loadMore();
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
    }

    private void loadComplete() {
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
    }

    private void loadMore() {
        loadData(false);
    }

    /**
     * mOffset is the cursor the server returned last, not a count kept locally. hasMore turns
     * false once the server answers with offset 0.
     */
    private int mOffset;
    private boolean hasMore;

    private void refresh() {
        mOffset = 0;
        // Has the same effect as setting hasMore to true, so a refresh always allows paging again.
        if (!hasMore) {
            hasMore = true;
        }
        loadData(true);
    }

    private void loadData(final boolean refresh) {
        // The session id is read from preferences on every call, so it reflects the current login.
        PatrolParam p = new PatrolParam(myPrefs.sessionId().get(), taskId, mOffset, mSearch);
        Call<TraceMgrListResult> call = userBiz.taskMgrPatrolList(p);
        call.enqueue(new MyCallback<TraceMgrListResult>(this, call) {
            @Override
            public void onSuccessRequest(TraceMgrListResult o) {
                // The list is cleared only after a response arrives, and even when the status is
                // not 1. In that case the list ends up empty, while a network failure keeps the
                // old rows.
                if (refresh) {
                    mDataSet.clear();
                }
                if (o != null && o.getStatus() == 1) {
                    TraceMgrListBean data = o.getData();
                    if (data != null) {
                        List<TraceMgrListBean.PatrolItem> list = data.getPatrols();
                        int offset = data.getOffset();
                        mOffset = offset;
                        // Offset 0 marks the last page. For example, a reply with offset 20 makes
                        // the next load-more send 20, and a reply with 0 makes later pulls just
                        // finish.
                        if (offset == 0) {
                            hasMore = false;
                        }
                        syncData(list);
                    }
                }
                // Called whatever the status, so the adapter always reflects a clear made above.
                setData();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<TraceMgrListResult> call, Throwable t) {
                // A failure only stops the indicator. mOffset and hasMore stay as they were, so
                // the next load-more asks for the same offset again.
                loadComplete();
            }
        });
    }

    private void syncData(List<TraceMgrListBean.PatrolItem> list) {
        if (list == null) {
            return;
        }
        for (TraceMgrListBean.PatrolItem item : list) {
            // contains relies on PatrolItem.equals, so an item that overlaps with one from an
            // earlier page is not added twice.
            if (!mDataSet.contains(item)) {
                mDataSet.add(item);
            }
        }
    }

    private void setData() {
        mAdapter.refresh(mDataSet);
        // The listener is set again after every load; the new one replaces the old.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                browseTrace(groupPosition, childPosition);
                return false;
            }
        });
    }

    private void browseTrace(int groupPosition, int childPosition) {
        // Positions outside mDataSet or outside the record's track list are ignored silently.
        if (mDataSet.size() <= groupPosition) {
            return;
        }
        TraceMgrListBean.PatrolItem item = mDataSet.get(groupPosition);
        if (item == null) {
            return;
        }
        List<TraceMgrListBean.TrackItem> list = item.getTracks();
        if (list != null && list.size() > childPosition) {
            TraceMgrListBean.TrackItem trackItem = list.get(childPosition);
            if (trackItem != null) {
                browseTrace(track, trackItem.getCreatedAt(), trackItem.getEndTime(), trackItem.getStatusDesc(), item.getThirdParty(), points);
            }
        }
    }

    private void browseTrace(boolean track, String beginTime, String endTime, String episodeResult, String entityId, ArrayList<LatLng> points) {
        // entityId uses a raw key string instead of a builder setter, so the browser must read
        // exactly that key.
        TaskTraceBrowserActivity_.intent(this).startTime(beginTime).track(track).result(episodeResult).endTime(endTime).points(points).extra("entityId", entityId).start();
    }
}

/*
 * Shows one task's details, fetched from the server by id, across three tab panels: the task text
 * and attachments, a map of task locations and the patrol trace, and a paged list of task
 * summaries. onResume calls loadData, which passes the result to setData. setData fills the views,
 * stores the task in mTaskBean and, for tracked tasks, starts a track query through TrackManager.
 * That query's listener stores trace points, and showAddressAtMap later draws them on the shared
 * BaiduMap. The submit row moves the task to its next status and then reloads the details.
 * Attachments open from a cache file or download in the background, voices play through one shared
 * MediaPlayer, and the map view follows the activity lifecycle.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.api.track.OnTrackListener;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AttachmentAdapter;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.TaskSummaryAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.Patrol;
import com.renrevia.app.folk.common.bean.task.TaskDetailBean;
import com.renrevia.app.folk.common.bean.task.TaskLocation;
import com.renrevia.app.folk.common.bean.task.TaskSummary;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.common.Global;
import com.renrevia.app.folk.common.common.TrackManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndTaskIdParam;
import com.renrevia.app.folk.common.net.param.TaskStatusParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.TaskDetailResult;
import com.renrevia.app.folk.common.net.result.TaskReportResult;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;

/**
 * 任务详情
 */
@EActivity(R.layout.activity_task_details)
public class TaskDetailsActivity extends BaseActivity {

    private static final String TAG = TaskDetailsActivity.class.getSimpleName();

    /**
     * Task id sent with every request and passed to each activity started from here; onCreate
     * replaces the injected extra when the push manager reports an id other than -1.
     */
    @Extra
    long mTaskId;

    @ViewById
    TextView tvLevel;
    @ViewById
    TextView tvTitle;
    @ViewById
    TextView tvStatus;
    @ViewById
    TextView tvTime;
    @ViewById
    TextView tvBrief;
    @ViewById
    TextView tvDetails;
    @ViewById
    TextView mTvSubmit;

    @ViewById
    LinearLayout mLlPriority;// 是否显示提醒

    @ViewById
    TextView mStartReminderView;// 开始提醒
    @ViewById
    TextView mEndReminderView;// 结束提醒

    @ViewById
    ListView mLvAttachment;
    @ViewById
    TextView mTvAttach;// 附件

    @ViewById
    GridView mGvImage;

    @ViewById
    GridView mGvAudio;// 语音列表

    /**
     * Adapter is cast to TaskSummaryAdapter in setSummaryData, so any adapter set on this view
     * elsewhere must be of that type.
     */
    @ViewById
    AbsListView mGvReport;// 总结 列表
    @ViewById
    View mSummaryEmpty;// 总结-空view
    @ViewById
    ScrollView mScrollView;

    @ViewById
    LinearLayout mLlTab;
    @ViewById
    FrameLayout mFlTab;
    @ViewById
    ViewGroup mapContainer;
    @ViewById
    TextureMapView mMapView;
    @ViewById
    View mMapEmpty;
    /**
     * Taken from mMapView in initMapView and shared with TrackManager in queryTrack, so markers
     * and the trace are drawn on the same map.
     */
    private BaiduMap mBaiduMap;
    /**
     * Index of the visible tab panel: 0 details, 1 map, 2 summaries; set only by setCurrentTab. It
     * decides what pull-to-refresh does and whether onResume reloads the summaries.
     */
    private int mCurrentIndex;// 当前页

    /**
     * Target status for updateTaskStatus, worked out by updateSubmitStatus from the current
     * status; a value of 3 also shows the finished toast after a successful update.
     */
    private int mNeedUpdateStatus = 1;
    /**
     * Locations from the last setData, converted to map points in showAddressAtMap.
     */
    private List<TaskLocation> mLocations;
    private TaskSummaryAdapter<TaskSummary> mSummaryAdapter;

    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    /**
     * Offset returned by the server for the next summary page; sent only when loading more, while
     * a refresh always sends 0.
     */
    private int mTaskReportListOffset = 0;
    /**
     * Becomes true when the server returns offset 0; from then on both pull directions on the
     * summary tab only close the indicator.
     */
    private boolean mIsLoadReportComplete = false;
    /**
     * Filled only by syncReportData, which keeps its entries unique by equals.
     */
    private List<Attachment> mReportDataList = new ArrayList<>();

    @ViewById
    LinearLayout mLlReport;
    @ViewById
    LinearLayout mLlSubmit;
    @ViewById
    LinearLayout mLlPatrol;

    /**
     * Null until the first successful loadData; several methods return early or fall back while it
     * is null.
     */
    private TaskDetailBean mTaskBean;
    /**
     * Set in the download task's onPreExecute and cleared in onPostExecute, so a second tap during
     * a download only shows a toast.
     */
    private boolean mIsDownloading;// 是否正在下载

    /**
     * All summary pages loaded so far; cleared on refresh and appended to without duplicates on
     * load-more, then handed to the adapter.
     */
    private ArrayList<TaskSummary> mSummaryList = new ArrayList<>();
    /**
     * Entity name read from preferences in initView and passed to TrackManager for the history
     * query.
     */
    private String mEntityName;
    private AudioAdapter<Attachment> mAudioAdapter;
    /**
     * Comes from the "has_permission" intent extra, default false; only when true does setData
     * show the trace entry and query the track.
     */
    private boolean hasPermission = false;
    /**
     * Colour wrapped around the reminder values in the html built by setData.
     */
    private String mContentColor = "#666666";
    /**
     * Starts as screen width and a dimension resource in initView; the layout listener replaces it
     * only while it is zero, and showAddressAtMap draws nothing while either size is zero.
     */
    private int mMapViewWidth;
    private int mMapViewHeight;
    /**
     * One player shared by all voice items; created lazily in startPlaying and released and nulled
     * in stopPlaying.
     */
    private MediaPlayer mPlayer;
    private TrackManager mTrackManager;
    private boolean mIsLocated;
    /**
     * Patrol start and end strings saved by loadData before setData, parsed by getTime into the
     * track query window.
     */
    private String mStartTimeStr;
    private String mEndTimeStr;

    private OnTrackListener mTrackListener;
    /**
     * Trace points delivered by TrackManager; read by needShowMap, showAddressAtMap and
     * browseLocation.
     */
    private ArrayList<LatLng> mTracePoints;
    /**
     * Marker kept by showLocateAtMap so each new call replaces the previous marker instead of
     * adding another.
     */
    private Overlay mSinglePointOverlay;

    /**
     * Runs once the views are bound. It reads the permission flag and default map size, wires the
     * tabs, then sets up pull-to-refresh, the entity name, the track manager and the map; the
     * track manager must exist before setData can call queryTrack.
     */
    @AfterViews
    void initView() {

        hasPermission = getIntent().getBooleanExtra("has_permission", false);
        mMapViewWidth = getResources().getDisplayMetrics().widthPixels;
        mMapViewHeight = getResources().getDimensionPixelSize(R.dimen.small_map_view_height);
        //设置标题
        setTitleText(getResources().getString(R.string.task_details));

        // Marks only the tapped tab selected and passes its index to setCurrentTab, so a tab's
        // position in mLlTab must match its panel's position in mFlTab.
        View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int count = mLlTab.getChildCount();
                for (int i = 0; i < count; i++) {
                    View childAt = mLlTab.getChildAt(i);
                    if (childAt == v) {
                        childAt.setSelected(true);
                        setCurrentTab(i);
                    } else {
                        childAt.setSelected(false);
                    }
                }
            }
        };

        // Each tab child must be a ViewGroup whose first child is a TextView, and mLlTab needs at
        // least as many children as there are titles.
        String[] titles = getResources().getStringArray(R.array.task_details_tabs);// 数组

        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            View tabView = mLlTab.getChildAt(i);
            ViewGroup parent = (ViewGroup) tabView;
            TextView tv = (TextView) parent.getChildAt(0);
            tv.setText(title);
            tabView.setOnClickListener(tabClickListener);
            // Only the first tab starts selected, matching mCurrentIndex's default of 0.
            if (i == 0) {
                tabView.setSelected(true);
            }
        }
        // The scroll view is the content checked to decide whether a pull-down may start.
        initRefresh(mPtrFrame, mScrollView);
        mEntityName = myPrefs.thirdParty().get();
        mTrackManager = new TrackManager(this);
        initMapView();
    }

    /**
     * Configures the pull-to-refresh frame. Each branch either starts a request, whose
     * afterRequest ends the refresh, or ends the refresh at once, so the indicator never stays
     * open.
     */
    private void initRefresh(final PtrClassicFrameLayout ptrFrame, final View contentView) {
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more on the details tab reloads the whole task; on the summary tab it
                // fetches the next page until the server has reported no more.
                if (mCurrentIndex == 0) {
                    loadData();
                } else if (mCurrentIndex == 2) {
                    if (!mIsLoadReportComplete) {
                        getReportData(false);
                    } else {
                        if (mPtrFrame != null) {
                            ptrFrame.refreshComplete();
                        }
                    }
                } else {
                    // Map tab and any other index have nothing to load, so the indicator is closed
                    // straight away.
                    if (mPtrFrame != null) {
                        ptrFrame.refreshComplete();
                    }
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks the captured scroll view rather than the frame's own content argument.
                return super.checkCanDoLoadMore(frame, contentView, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down may start only when the scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, contentView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down reloads only the summaries; on other tabs it simply closes.
                if (mCurrentIndex == 2) {
                    if (!mIsLoadReportComplete) {
                        getReportData(true);
                    } else {
                        if (mPtrFrame != null) {
                            ptrFrame.refreshComplete();
                        }
                    }
                } else {

                    if (mPtrFrame != null) {
                        ptrFrame.refreshComplete();
                    }
                }
            }
        });

        // Pull resistance 1.7; the pull must reach 1.2 times the header height, and with
        // pull-to-refresh off the refresh starts on release rather than on reaching that distance.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        // 刷新的时候 是否保持内容位置不变，默认为 false。
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Hides the scale and zoom controls, routes map taps to browseLocation, and arranges for the
     * markers and trace to be drawn once the view has a size and the map has loaded.
     */
    private void initMapView() {
        // 不显示比图的比例尺
        mMapView.showScaleControl(false);
        // 不显示缩放控件
        mMapView.showZoomControls(false);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(mOnMapListener);
        mBaiduMap.setMapType(3);

        View baiduMapChild = mMapView.getChildAt(1);
        if (baiduMapChild != null &&
                !(baiduMapChild instanceof ImageView) &&
                !(baiduMapChild instanceof ZoomControls)) {
        }

        // Repeats on each layout pass until the view has a real size, records it, draws, and then
        // unregisters itself. When both sizes are already non-zero it returns at once without
        // drawing.
        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (mMapViewWidth != 0 && mMapViewHeight != 0) {
                    mIsLocated = true;
                    return;
                }
                int width = mMapView.getWidth();
                int height = mMapView.getHeight();
                if (width > 0 && height > 0) {
                    mMapViewWidth = width;
                    mMapViewHeight = height;
                    showAddressAtMap();
                    mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Draws once the map tiles load, covering the case where the details arrived before the
        // map was ready.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                showAddressAtMap();
            }
        });
    }

    /**
     * Tapping anywhere on the map opens the full-screen location browser; taps on points of
     * interest are ignored.
     */
    private BaiduMap.OnMapClickListener mOnMapListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {

            browseLocation();
        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {

        }
    };

    /*
     * 开始执行||接受任务 操作
     */
    private void updateSubmitStatus(boolean isValidate) {
        // Without a network nothing is sent and only a toast is shown.
        if (!CommonUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mTaskBean == null) {
            return;
        }
        // Next status by current status: 0 to 1, 1 to 2, 2 or 4 to 3. Any other status leaves
        // mNeedUpdateStatus at its previous value and still sends the request. Example: status 4,
        // summary not posted, validation on, so the dialog opens; confirming calls back with
        // validation off and sends 3.
        int status = mTaskBean.getStatus();
        switch (status) {
            case 0://"0,新指派";
                mNeedUpdateStatus = 1;//"已开始";
                break;
            case 1://"1,已开始";
                mNeedUpdateStatus = 2;//"已暂停";
                break;
            case 2://"2,已暂停";
            case 4://"4,推迟";
                // isValidate is false only on the dialog's confirm path, so the summary check runs
                // once per tap.
                if (!isSubmittedReport() && isValidate) {// 未添加 任务总结，弹出对话框
                    showSummaryDialog();
                    return;
                }
                mNeedUpdateStatus = 3;
                break;
            default:
        }
        // The progress dialog shown here is hidden by updateTaskStatus in afterRequest or on
        // failure.
        showMyDialog("");
        updateTaskStatus();
    }

    /**
     * Warns that no summary has been added. The right button dismisses and submits again with
     * validation off, finishing the task anyway; the left button only dismisses.
     */
    private void showSummaryDialog() {
        String title = getResources().getString(R.string.hint);
        String content = getResources().getString(R.string.no_task_summary_has_been_added);

        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setTitle(title);
        dialogManager.setContent(content);
        dialogManager.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();

                updateSubmitStatus(false);
            }
        });
        dialogManager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogManager.dismiss();
            }
        });

        dialogManager.show();
    }

    /**
     * 是否提交过工作任务
     *
     * @return
     */
    private boolean isSubmittedReport() {
        // A null task counts as not submitted; only a summaryPosted value of 1 counts as
        // submitted.
        return mTaskBean != null && mTaskBean.getSummaryPosted() == 1;
    }

    @UiThread
    void updateTaskStatus() {
        // Sends session, task id and target status, plus the task's admin status, or 0 when no
        // task has loaded.
        String sessionId = myPrefs.sessionId().get();
        TaskStatusParam param = new TaskStatusParam(sessionId, mTaskId, mNeedUpdateStatus);
        int adminStatus = mTaskBean != null ? mTaskBean.getAdminStatus() : 0;
        param.setAdminStatus(adminStatus);
        Call<EmptyResult> call = userBiz.taskUpdate(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult dataResult) {

                // Only an affected count of exactly 1 counts as success; the details are then
                // reloaded so the status text and submit label match the server.
                if (dataResult != null && dataResult.getData() != null) {
                    if (1 == dataResult.getData().getAffected()) {
                        loadData();

                        // 已完成
                        if (mNeedUpdateStatus == 3) {
                            MyToastUtils.showToast(getResources().getString(R.string.task_finished));
                        }
                    }
                }
            }

            @Override
            public void afterRequest() {

                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    @UiThread
    void loadData() {
        // Fetches the task by id with the session; a missing result leaves the current view and
        // mTaskBean unchanged, since setData ignores null.
        SessionAndIdParam param = new SessionAndIdParam(mTaskId, myPrefs.sessionId().get());
        Call<TaskDetailResult> call = userBiz.taskDetails(param);
        call.enqueue(new MyCallback<TaskDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskDetailResult dataResult) {

                TaskDetailBean bean = null;
                if (dataResult != null && dataResult.getData() != null) {
                    bean = dataResult.getData();

                    // Patrol times are stored before setData because setData may call queryTrack,
                    // which parses them.
                    Patrol patrol = bean.getPatrol();
                    if (patrol != null) {
                        mStartTimeStr = patrol.getStartTime();
                        mEndTimeStr = patrol.getEndTime();
                    }
                }
                setData(bean);
            }

            @Override
            public void afterRequest() {

                // Closes both the progress dialog from onResume or the status update and any open
                // pull indicator.
                hideDialog();
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }

            @Override
            public void onFailureRequest(Call<TaskDetailResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    @UiThread
    void getReportData(final boolean isRefresh) {
        String sessionId = myPrefs.sessionId().get();
        SessionAndTaskIdParam param = new SessionAndTaskIdParam(sessionId, mTaskId);
        // A refresh requests the first page from offset 0. Loading more sends the stored offset.
        param.setOffset(isRefresh ? 0 : mTaskReportListOffset);
        Call<TaskReportResult> call = userBiz.taskGetReport(param);
        call.enqueue(new MyCallback<TaskReportResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskReportResult dataResult) {

                // A page is used only when the server status is 1 and data is present; other
                // responses change nothing.
                if (dataResult != null && dataResult.getStatus() == 1 && dataResult.getData() != null) {
                    List<TaskSummary> reportList = dataResult.getData().getReports();
                    final int offset = dataResult.getData().getOffset();
                    syncSummaryData(isRefresh, reportList);
                    setSummaryData(mSummaryList);
                    // Offset 0 means the last page was reached. Example: a refresh returns 10
                    // reports with offset 10, so the next load-more sends 10; a page that returns
                    // offset 0 sets the complete flag.
                    if (offset == 0) {
                        mIsLoadReportComplete = true;

                    } else {
                        mTaskReportListOffset = offset;
                        mIsLoadReportComplete = false;
                    }

                }

            }

            @Override
            public void afterRequest() {
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }

            // Failures are ignored, leaving the list and offset as they were.
            @Override
            public void onFailureRequest(Call<TaskReportResult> call, Throwable t) {
            }
        });

    }

    /**
     * Reuses the adapter already on the list view and creates it only the first time. An empty or
     * null list shows the empty view and hides the list.
     */
    private void setSummaryData(List<TaskSummary> data) {

        mSummaryAdapter = (TaskSummaryAdapter<TaskSummary>) mGvReport.getAdapter();
        if (mSummaryAdapter == null) {

            mSummaryAdapter = new TaskSummaryAdapter<>(this, data);
            mGvReport.setAdapter(mSummaryAdapter);
        } else {
            mSummaryAdapter.refresh(data);
        }

        if (data == null || data.size() < 1) {
            mSummaryEmpty.setVisibility(View.VISIBLE);
            mGvReport.setVisibility(View.GONE);
        } else {
            mSummaryEmpty.setVisibility(View.GONE);
            mGvReport.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Merges a page into mReportDataList, skipping items already present by equals. A refresh
     * walks the page backwards inserting at the front so its order is kept: [a,b] with page [c,d]
     * becomes [d,a,b] then [c,d,a,b]. Load-more appends in order.
     */
    private void syncReportData(boolean isRefresh, List<Attachment> reportList) {
        if (reportList == null) {
            return;
        }
        if (isRefresh) {
            for (int i = reportList.size() - 1; i >= 0; i--) {
                Attachment data = reportList.get(i);
                if (!mReportDataList.contains(data)) {
                    mReportDataList.add(0, data);
                }
            }
        } else {
            for (int i = 0; i < reportList.size(); i++) {
                Attachment data = reportList.get(i);
                if (!mReportDataList.contains(data)) {
                    mReportDataList.add(data);
                }
            }
        }

    }

    /**
     * A refresh replaces the list, and a null page on refresh leaves it empty; load-more appends
     * only items not already present by equals, and a null page changes nothing.
     */
    private void syncSummaryData(boolean isRefresh, List<TaskSummary> summaryList) {
        if (isRefresh) {
            mSummaryList.clear();
            if (summaryList != null) {
                mSummaryList.addAll(summaryList);
            }
        } else if (summaryList != null) {
            for (int i = 0; i < summaryList.size(); i++) {
                TaskSummary data = summaryList.get(i);
                if (mSummaryList.indexOf(data) == -1) {
                    mSummaryList.add(data);
                }
            }
        }
    }

    /**
     * A null task is ignored, so the screen keeps the last good data. The task is stored first
     * because the helpers called below read mTaskBean.
     */
    private void setData(TaskDetailBean data) {
        if (data == null) {
            return;
        }
        mTaskBean = data;
        tvLevel.setText(data.getTaskLevelDesc());
        if (TextUtils.isEmpty(data.getTitle())) {
            tvTitle.setText("");
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(data.getTitle());
            tvTitle.setVisibility(View.VISIBLE);
        }

        // An empty description falls back to the not-remind string; the value is coloured and
        // appended to its label as html.
        String startReminderText = TextUtils.isEmpty(data.getRemindTypeDesc()) ? getResources().getString(R.string.not_remind) : data.getRemindTypeDesc();

        String endReminderText = TextUtils.isEmpty(data.getRemindDeadLineTypeDesc())
                ? getResources().getString(R.string.not_remind) : data.getRemindDeadLineTypeDesc();

        String startReminder = getResources().getString(R.string.start_reminder_label);
        startReminder += CommonUtil.getColorText(startReminderText, mContentColor);
        mStartReminderView.setText(Html.fromHtml(startReminder));
        String endReminder = getResources().getString(R.string.end_reminder_label);
        endReminder += CommonUtil.getColorText(endReminderText, mContentColor);
        mEndReminderView.setText(Html.fromHtml(endReminder));
        tvTime.setText(getTimeText(data.getStartTime(), data.getCutoffAt()));
        tvStatus.setText(data.getStatusDesc());
        tvLevel.setText(data.getTaskLevelDesc());
        // Any non-zero task level is shown in the primary colour, level 0 in the title colour.
        if (data.getTaskLevel() != 0) {
            tvLevel.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tvLevel.setTextColor(getResources().getColor(R.color.textColorTitle));
        }

        if (TextUtils.isEmpty(data.getContent())) {
            tvDetails.setText("");
            tvDetails.setVisibility(View.GONE);
        } else {
            tvDetails.setVisibility(View.VISIBLE);
            tvDetails.setText(data.getContent());
        }

        // getSubmitText also disables and dims the submit text for status 3.
        mTvSubmit.setText(getSubmitText(data.getStatus()));

        List<Attachment> imageList = data.getImageList();
        // Images go to the grid with the image adapter type, so taps open the image browser; other
        // attachments go to the list and open or download.
        setAttachmentData(mGvImage, imageList, true);
        List<Attachment> attachments = data.getAttachmentList();
        setAttachmentData(mLvAttachment, attachments, false);

        if (attachments != null && attachments.size() > 0) {
            mTvAttach.setVisibility(View.VISIBLE);
        } else {
            mTvAttach.setVisibility(View.GONE);
        }

        mLocations = data.getLocations();

        mTvSubmit.setText(getSubmitText(data.getStatus()));

        List<TaskLocation> taskLocationList = data.getLocations();
        // The patrol entry appears only for paused tasks (status 2) that are tracked (track 1).
        if (data.getStatus() == 2) {
            if (data.getTrack() == 1) {
                mLlPatrol.setVisibility(View.VISIBLE);
            } else {
                mLlPatrol.setVisibility(View.GONE);
            }
        } else {
            mLlPatrol.setVisibility(View.GONE);
        }

        // Adding a summary is offered only in statuses 2, 3 and 4.
        if (data.getStatus() == 2 || data.getStatus() == 3 || data.getStatus() == 4) {
            mLlReport.setVisibility(View.VISIBLE);
        } else {
            mLlReport.setVisibility(View.GONE);
        }

        // For status 3 the whole submit row is made unclickable and dimmed, not only its text.
        if (data.getStatus() == 3) {
            mLlSubmit.setClickable(false);
            mLlSubmit.setAlpha(0.8f);
        }
        List<Attachment> voiceList = data.getVoices();
        setVoiceData(voiceList);
        // 分级的任务 只有在轨迹跟踪状态下才查看轨迹
        if (mTaskBean.getTrack() == 1) {
            // 有权限的 才能查看
            if (hasPermission) {
                // The right title text becomes the entry to the trace list, handled by
                // onViewClick; the track is queried again on every load that reaches here.
                setRightText(getResources().getString(R.string.patrol_trace));
                queryTrack();
            }
        }
    }

    /**
     * 拼接时间文本
     *
     * @param startTime
     * @param endTime
     */
    private String getTimeText(String startTime, String endTime) {
        // Null times become empty strings, so the text always has the form time label + start + to
        // label + end.
        String start = startTime == null ? "" : startTime;
        String end = endTime == null ? "" : endTime;
        final String text = getResources().getString(R.string.time) + start
                + getResources().getString(R.string.to) + end;
        return text;
    }

    /**
     * The listener is set again on every call so it reads the latest voices list; a play event
     * looks up the item by adapter position in that list.
     */
    private void setVoiceData(final List<Attachment> voices) {
        mAudioAdapter = (AudioAdapter<Attachment>) mGvAudio.getAdapter();
        if (mAudioAdapter == null) {

            mAudioAdapter = new AudioAdapter<>(this, voices);
            mAudioAdapter.setEdit(false);
            mGvAudio.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(voices);
        }

        mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
            @Override
            public void onStop(int position) {

                stopPlaying();
            }

            @Override
            public void onPlay(final int position) {

                Attachment bean = voices.get(position);
                startPlaying(bean.getUrl(), position);

            }

            @Override
            public void onRemove(int position) {
            }
        });
    }

    /**
     * Reuses the player by stopping and resetting it before giving it a new source, or creates one
     * after stopPlaying released it. Preparation is asynchronous and playback begins in
     * onPrepared; on completion the adapter stops the animation for that position. An IOException
     * is only logged.
     */
    private void startPlaying(String url, final int position) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.stop();
            mPlayer.reset();
        }

        try {
            mPlayer.setDataSource(url);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    if (mAudioAdapter != null) {
                        mAudioAdapter.stopPlayAnim(position);
                    }
                }
            });
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mPlayer.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Releases the player and clears the field so the next play creates a new one; called on back,
     * on the back key, on destroy and from the adapter's stop event.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 图片地址转换为附件
     *
     * @param att
     * @return
     */
    private List<Attachment> getImageData(List<String> att) {
        List<Attachment> mImageList = new ArrayList<>();
        if (att != null && mImageList.size() > 0) {
            int size = att.size();
            for (int i = 0; i < size; i++) {
                Attachment taskAttach = new Attachment();
                taskAttach.setUrl(att.get(i));
            }
        }
        return mImageList;
    }

    /* 0=》接受任务;1=》开始执行;2=》已暂停 ; 3=》完成 */
    private String getSubmitText(int status) {

        if (status == 0) {//0 接受任务
            return getResources().getString(R.string.receive_task);
        } else if (status == 1) {//1 开始执行
            return getResources().getString(R.string.begin_execution);
        } else if (status == 2 || status == 4) {//2 已暂停  || 4、推迟
            return getResources().getString(R.string.accomplish_tasks);
        } else if (status == 3) {// 3,完成
            mTvSubmit.setClickable(false);
            mTvSubmit.setAlpha(0.8f);
            return getResources().getString(R.string.completed);
        }
        return "";
    }

    /**
     * Hides the view when the list is null or empty. The adapter is created once per view and
     * refreshed afterwards, while the click listener is rebound on each call so it reads the
     * current list.
     */
    private void setAttachmentData(final AbsListView listView, final List<Attachment> list, final boolean isImageDetails) {

        if (list == null || list.size() < 1) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }

        AttachmentAdapter<Attachment> adapter = (AttachmentAdapter<Attachment>) listView.getAdapter();
        if (adapter == null) {

            adapter = new AttachmentAdapter<>(this, list);
            if (isImageDetails) {
                adapter.setType(AttachmentAdapter.Type.IMAGE);
            }
            listView.setAdapter(adapter);

        } else {
            adapter.refresh(list);
        }
        final TaskDetailsActivity context = this;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Guards against a tap whose position is outside the list, for example after a
                // refresh with fewer items.
                if (null != list && list.size() > position) {

                    Attachment item = list.get(position);
                    if (isImageDetails) {
                        // The whole image list and the tapped position are passed, so the browser
                        // can page through every image.
                        ImageBrowserActivity_.intent(context)
                                .parcelableArrayListExtra("OBJECT", (ArrayList<? extends Parcelable>) list)
                                .extra("position", position)
                                .start();
                    } else {
                        openOrDownload(item.getTitle(), item.getUrl());
                    }
                }
            }
        });
    }

    /**
     * 打开 或下载 附件
     *
     * @param name
     * @param url
     */
    private void openOrDownload(String name, String url) {
        // An empty URL only shows the file-not-exists toast.
        if (TextUtils.isEmpty(url)) {
            MyToastUtils.showToast(getResources().getString(R.string.file_not_exists));
        } else {
            // Suffix runs from the last dot of the display name, dot included; a name with no dot
            // gives no suffix, and the cached file then has none either.
            String suffix = "";
            if (!TextUtils.isEmpty(name)) {
                int index = name.lastIndexOf(".");
                if (index != -1 && index < name.length()) {
                    suffix = name.substring(index);
                }
            }

            // Cache directory under the app's external cache; created on first use.
            File dir = new File(getExternalCacheDir(), "files/attachs");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The cache name is the md5 of the URL plus the display name's extension, dot included.
            // "report.pdf" becomes md5(url) + ".pdf". Attachments with the same URL
            // therefore share one cached file.
            String fileName = CommonUtil.md5(url) + suffix;
            File file = new File(dir, fileName);
            // A cached file opens at once. Otherwise it is downloaded, and the finished download
            // only shows a toast, so the user taps again to open it.
            if (file.exists()) {
                openFile(file);
            } else {
                downloadFile(file, url);
            }
        }
    }

    /**
     * An empty URL or a download already in progress only shows the downloading toast. The task
     * sets the flag on the UI thread, downloads in the background and clears the flag when done.
     */
    private void downloadFile(final File file, final String url) {
        if (TextUtils.isEmpty(url) || mIsDownloading) {
            MyToastUtils.showToast(getResources().getString(R.string.downloading));
            return;
        }
        AsyncTask<String, String, File> downloadTask = new AsyncTask<String, String, File>() {
            @Override
            protected void onPreExecute() {
                mIsDownloading = true;
                MyToastUtils.showToast(getResources().getString(R.string.downloading));
            }

            @Override
            protected File doInBackground(String... params) {
                // Runs off the UI thread; the task's params are not used, the file and URL come
                // from the enclosing method.
                return doDownlaod(file, url);
            }

            @Override
            protected void onPostExecute(File result) {
                mIsDownloading = false;
                if (result != null) {
                    MyToastUtils.showToast(getResources().getString(R.string.downloaded));
                }
            }
        };
        downloadTask.execute();
    }

    /**
     * Streams the URL to the target file and returns the file only if it exists afterwards, so a
     * failed download gives null.
     */
    private File doDownlaod(File targetFile, String url) {
        FileOutputStream fileOutputStream = null;
        HttpsURLConnection httpsUrlConnection = null;
        HttpURLConnection urlConnection = null;
        try {
            final URL url2 = new URL(url);
            InputStream input;
            HttpURLConnection connection;
            // The https check is a case-sensitive prefix match on the raw string; both connection
            // types are kept so the finally block can disconnect whichever was opened.
            if (url.startsWith("https://")) {
                connection = httpsUrlConnection = (HttpsURLConnection) url2.openConnection();
            } else {
                connection = urlConnection = (HttpURLConnection) url2.openConnection();
            }

            // Only the connect phase has a 30 second limit; reads use the connection's default
            // timeout.
            connection.setConnectTimeout(30 * 1000);

            input = connection.getInputStream();
            fileOutputStream = new FileOutputStream(targetFile);

            // Copies in 8 KiB chunks until read returns -1 at end of stream.
            byte[] bytes = new byte[8 * 1024];

            int length;
            while ((length = input.read(bytes, 0, bytes.length)) != -1) {
                fileOutputStream.write(bytes, 0, length);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed transfer deletes the partial file, so a later tap downloads again instead
            // of opening a truncated cache file.
            targetFile.delete();
        } finally {
            // Flush and close run on every path, including after the partial file was deleted.
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (httpsUrlConnection != null) {
                httpsUrlConnection.disconnect();
            }
        }

        return targetFile.exists() ? targetFile : null;
    }

    /**
     * 打开文件.
     *
     * @param file the file
     */
    private void openFile(File file) {
        // Views the file with a file URI and a MIME type from its extension; the new-task flag is
        // added to the intent.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        // 获取文件file的MIME类型
        String type = getMIMEType(file);
        // 设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), type);
        // 跳转
        startActivity(intent);
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     *
     * @param file the file
     * @return the mIME type
     */
    private String getMIMEType(File file) {

        String type = "*/*";
        String fName = file.getName();

        // 获取后缀名前的分隔符"."在fName中的位置。
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }

        // 获取文件的后缀名
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (end == "") {
            return type;
        }
        // 在MIME和文件类型的匹配表中找到对应的MIME类型。
        for (int i = 0; i < Constants.MIME_MapTable.length; i++) {
            if (end.equals(Constants.MIME_MapTable[i][0])) {
                type = Constants.MIME_MapTable[i][1];
            }
        }
        return type;
    }

    /**
     * 选择
     *
     * @param index
     */
    private void setCurrentTab(int index) {
        // Shows the panel at the index and hides the rest. Index 1 shows the map or its empty
        // view; index 2 reloads the first summary page each time it opens. An index past the last
        // panel hides all panels and leaves mCurrentIndex unchanged.
        int count = mFlTab.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = mFlTab.getChildAt(i);
            if (i == index) {
                mCurrentIndex = i;
                if (item.getVisibility() != View.VISIBLE) {
                    item.setVisibility(View.VISIBLE);
                }
                if (i == 1) {

                    showMap(needShowMap());
                } else if (i == 2) {
                    getReportData(true);
                }
            } else {
                if (item.getVisibility() != View.GONE) {
                    item.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Draws whether or not the map is shown; drawing returns early while there is nothing to show.
     */
    private void showMap(boolean need) {
        setMapViewVisibility(need);
        showAddressAtMap();
    }

    /**
     * True shows the container and map and hides the empty view; false hides only the map and
     * shows the empty view, leaving the container's visibility as it is.
     */
    private void setMapViewVisibility(boolean visibility) {
        if (visibility) {
            if (mapContainer.getVisibility() != View.VISIBLE) {
                mapContainer.setVisibility(View.VISIBLE);
            }
            if (mMapView.getVisibility() != View.VISIBLE) {
                mMapView.setVisibility(View.VISIBLE);
            }
            if (mMapEmpty.getVisibility() != View.GONE) {
                mMapEmpty.setVisibility(View.GONE);
            }
        } else {
            if (mMapView.getVisibility() != View.GONE) {
                mMapView.setVisibility(View.GONE);
            }
            if (mMapEmpty.getVisibility() != View.VISIBLE) {
                mMapEmpty.setVisibility(View.VISIBLE);
            }
        }
        if (visibility) {
            showAddressAtMap();
        }
    }

    /**
     * Sets service, entity and map on the manager, then a time window in epoch seconds from the
     * patrol times (0 when a time is missing or unparseable) and the map size used to fit the
     * view.
     */
    private void queryTrack() {//查询、绘制 轨迹

        mTrackManager.setServiceId(Global.serviceId);
        mTrackManager.setEntityName(mEntityName);
        mTrackManager.setBaiduMap(mBaiduMap);

        mTrackManager.setOnViewUpdateListener(new TrackManager.OnViewUpdateListener() {
            @Override
            public void onUpdate(boolean isEmpty, List<LatLng> points) {
                // Only stores the points; the cast expects the manager to deliver an ArrayList.
                // Drawing happens when showAddressAtMap next runs.
                mTracePoints = (ArrayList<LatLng>) points;
            }
        });

        mTrackManager.setStartTime(getTime(mStartTimeStr));
        mTrackManager.setEndTime(getTime(mEndTimeStr));
        mTrackManager.setMapWidth(mMapViewWidth);
        mTrackManager.setMapHeight(mMapViewHeight);
        mTrackManager.queryHistoryTrack(true);
    }

    /**
     * Builds a window in epoch seconds, defaulting to 24 hours (86400000 ms). Both empty gives now
     * minus a day to now; only start S gives S to S plus a day; only end E gives E minus a day to
     * E. A string that fails to parse falls back to now-based values.
     */
    private long[] getTimes(String startTimeStr, String endTimeStr) {
        long startTime, endTime;
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (TextUtils.isEmpty(startTimeStr)) {
            if (TextUtils.isEmpty(endTimeStr)) {
                startTime = now.getTime() - 86400000L;
            } else {
                try {
                    startTime = format.parse(endTimeStr).getTime() - 86400000L;
                } catch (ParseException e) {
                    e.printStackTrace();
                    startTime = now.getTime() - 86400000L;
                }
            }
        } else {
            try {
                startTime = format.parse(startTimeStr).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                startTime = now.getTime() - 86400000L;
            }
        }

        if (TextUtils.isEmpty(endTimeStr)) {
            if (TextUtils.isEmpty(startTimeStr)) {
                endTime = now.getTime();
                startTime = endTime - 86400000L;
            } else {
                try {
                    endTime = format.parse(startTimeStr).getTime() + 86400000L;
                } catch (ParseException e) {
                    e.printStackTrace();
                    endTime = now.getTime();
                }
            }
        } else {
            try {
                endTime = format.parse(endTimeStr).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                endTime = now.getTime();
            }
        }

        return new long[]{startTime / 1000, endTime / 1000};
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device time zone and returns epoch seconds; empty or
     * unparseable input returns 0.
     */
    private long getTime(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0;
        try {
            Date date = format.parse(timeStr);
            time = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * True when a patrol has a start time, the task has any location, or trace points exist;
     * decides the map tab content and whether a map tap opens the browser.
     */
    private boolean needShowMap() {

        if (mTaskBean != null) {
            Patrol patrol = mTaskBean.getPatrol();
            if (patrol != null && !TextUtils.isEmpty(patrol.getStartTime())) {
                return true;
            }

            if (mTaskBean.getLocations() != null && mTaskBean.getLocations().size() > 0) {
                return true;
            }
        }

        return !(mTracePoints == null || mTracePoints.size() < 1);

    }

    private boolean isEmptyPoints() {
        return (mTaskBean == null || mTaskBean.getLocations() == null || mTaskBean.getLocations().size() < 1);
    }

    private boolean isEmptyTrace() {
        return (mTracePoints == null || mTracePoints.size() < 1);
    }

    /**
     * 在地图上显示任务位置和巡更轨迹
     */
    private void showAddressAtMap() {
        // Needs a known map size and at least one location or trace point.
        if (mMapViewWidth == 0 || mMapViewHeight == 0) {
            return;
        }
        if (isEmptyPoints() && isEmptyTrace()) {

            return;
        }

        // mTaskBean is non-null whenever points is non-empty, since mLocations is set only in
        // setData after the task is stored. Geo 2 uses the list view for several points and the
        // point view for one; geo 1 draws the points.
        List<LatLng> points = getPoints(mLocations);
        if (points != null && points.size() > 0) {
            if (mTaskBean.getGeo() == 2) {
                if (points.size() > 1) {

                    showLocationList(mBaiduMap, points, mMapViewWidth, mMapViewHeight);
                } else {

                    showPoints(mBaiduMap, points, mMapViewWidth, mMapViewHeight);
                }
            } else if (mTaskBean.getGeo() == 1) {
                drawPoints(mBaiduMap, points);
            }
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }

        // Drawn traces also recentre the map; a patrol that started but produced no trace shows a
        // no-track toast instead.
        if (mTracePoints != null && mTracePoints.size() > 0) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mTrackManager.drawHistoryTrack(mTracePoints);
            // 更新地图焦点
            mTrackManager.updateMapCenter(mTracePoints);
        } else if (mTaskBean != null && mTaskBean.getPatrol() != null
                && !TextUtils.isEmpty(mTaskBean.getPatrol().getStartTime())) {
            MyToastUtils.showToast(getResources().getString(R.string.no_patrol_track));
        }
    }

    /**
     * 绘制线
     *
     * @param points
     */
    private void drawLines(BaiduMap map, List<LatLng> points, int width, int height) {
        //设置折线的属性
        OverlayOptions mOverlayOptions = new PolylineOptions()
                .width(10)
                .color(0xFF0000FF)
                .points(points)
                .dottedLine(true);
        //在地图上绘制折线
        map.addOverlay(mOverlayOptions);

        // Fits the camera to the bounds of all points within the given pixel size.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds, width, height);
        map.animateMapStatus(u);
    }

    /**
     * 在地图上标注位置
     *
     * @param location 地址坐标
     * @param res      图标
     */
    public void showLocateAtMap(LatLng location, int res) {
        // Draggable marker at z-index 4 using the given drawable resource; the previous marker is
        // removed first so only one remains.
        OverlayOptions options = new MarkerOptions()
                .position(location)
                .icon(BitmapDescriptorFactory.fromResource(res))
                .zIndex(4)
                .draggable(true);

        if (mSinglePointOverlay != null) {
            mSinglePointOverlay.remove();
        }

        mSinglePointOverlay = mBaiduMap.addOverlay(options);
    }

    @Click({R.id.ll_submit, R.id.ll_patrol, R.id.ll_report, R.id.iv_back, R.id.tv_right_title})
    void onViewClick(View view) {

        // Back also stops voice playback so audio does not continue after the screen closes.
        int id = view.getId();
        if (id == R.id.ll_submit) {// 执行 ||接受
            updateSubmitStatus(true);
        } else if (id == R.id.ll_patrol) {// 巡更
            doPatrol();

        } else if (id == R.id.ll_report) {// 提交 工作总结
            doAddTaskSummary();

        } else if (id == R.id.iv_back) {// 回退
            stopPlaying();
            finish();
        } else if (id == R.id.tv_right_title) {
            browserHistoryTrace();
        }
    }

    /**
     * Opens the trace list with the track flag, task id and the parsed location points; nothing
     * happens before the task has loaded.
     */
    private void browserHistoryTrace() {
        if (null != mTaskBean) {
            boolean track = mTaskBean.getTrack() == 1;
            long taskId = mTaskBean.getId();

            List<LatLng> points = getPoints(mTaskBean.getLocations());
            String thirdParty = myPrefs.thirdParty().get();

            TaskTraceListActivity_.intent(this)
                    .track(track)
                    .taskId(taskId)
                    .points((ArrayList<LatLng>) points)
                    .start();
        }
    }

    /**
     * Returns null for a null list; otherwise it skips entries with an empty or unparseable
     * coordinate. Example: ("1.5","2.5"), ("","3") and ("x","4") give one point.
     */
    private List<LatLng> getPoints(List<TaskLocation> locations) {
        List<LatLng> points = null;
        if (locations != null) {
            points = new ArrayList<>();
            for (TaskLocation location : locations) {
                String latitude = location.getLatitude();
                String longitude = location.getLongitude();
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    try {
                        points.add(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return points;
    }

    private void doAddTaskSummary() {
        // When the summary screen closes, onResume reloads the task, which updates summaryPosted
        // and the status rules.
        TaskSummaryAddActivity_.intent(this).id(mTaskId).start();
    }

    /**
     * Only tracked tasks open the patrol screen; locations are passed when the task has any.
     */
    private void doPatrol() {
        if (mTaskBean == null) {
            return;
        }
        if (mTaskBean.getTrack() == 1) {
            if (mTaskBean.getLocations() != null && mTaskBean.getLocations().size() > 0) {
                PatrolTaskActivity_.intent(this).title(mTaskBean.getTitle())
                        .id(mTaskId).bianhao(mTaskBean.getNumber())
                        .parcelableArrayListExtra("OBJECT", (ArrayList<? extends Parcelable>) mTaskBean.getLocations())
                        .geo(mTaskBean.getGeo()).start();
            } else {
                PatrolTaskActivity_.intent(this).title(mTaskBean.getTitle())
                        .id(mTaskId).bianhao(mTaskBean.getNumber())
                        .geo(mTaskBean.getGeo()).start();
            }
        }
    }

    /**
     * 查看 地图位置
     */
    private void browseLocation() {

        // No map content means a tap does nothing; trace points come only from queryTrack, which
        // setData calls after storing the task, so mTaskBean is set by the time the map has
        // content.
        if (!needShowMap()) {
            return;
        }

        LocationBrowserActivity_.intent(this).title(mTaskBean.getTitle())
                .id(mTaskId)
                .track(mTaskBean.getTrack() == 1)
                .traceList(mTracePoints)
                .geo(mTaskBean.getGeo()).taskType(mTaskBean.getType())
                .bianhao(mTaskBean.getNumber())
                .parcelableArrayListExtra("OBJECT", (ArrayList<? extends Parcelable>) mTaskBean.getLocations())
                .start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stops voice playback before the default back handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// back

            stopPlaying();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mMapView != null) {
            mMapView.onCreate(this, savedInstanceState);
        }
        // An id from a push event takes precedence over the extra; -1 means the intent carried no
        // such id.
        long id = PushEventManager.getInstance(this).getEntityId(getIntent());
        if (id != -1) {
            mTaskId = id;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the task every time the screen returns, for example after a summary is added,
        // and refreshes the summary list when that tab is open.
        showMyDialog("");
        loadData();

        if (mCurrentIndex == 2) {
            getReportData(true);
        }
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view is paused and destroyed along with the activity.
        if (mMapView != null) {
            mMapView.onPause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the media player before the map view is destroyed.
        stopPlaying();
        if (mMapView != null) {

            mMapView.onDestroy();
        }
    }
}

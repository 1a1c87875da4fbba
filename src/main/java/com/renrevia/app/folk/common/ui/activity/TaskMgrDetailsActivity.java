/*
 * Shows one managed task, identified by the mTaskId extra, and lets a manager finish it, add a
 * summary, and browse its locations, trace, reports and actions. Each request goes through userBiz
 * with the session id from myPrefs, and the answer arrives in a MyCallback on the UI thread.
 * loadData feeds setData, which fills the header, the image, attachment and audio lists, and the
 * location map, then re-applies the current tab. The tab at index 1 draws the map, and tabs 2 and
 * 3 page reports and actions with offsets returned by the server. Pull-to-refresh and load-more
 * send the gesture to the loader of the tab in mCurrentIndex. Attachments are cached under the
 * external cache dir and opened with an ACTION_VIEW intent, and audio plays through a single
 * reusable MediaPlayer.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AttachmentAdapter;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.TaskReportAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.task.TaskLocation;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrAction;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrActionItem;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrDetailsBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrReport;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrReportItem;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndTaskIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.TaskMgrActionResult;
import com.renrevia.app.folk.common.net.result.TaskMgrDetailsResult;
import com.renrevia.app.folk.common.net.result.TaskMgrReportResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;

@EActivity(R.layout.activity_task_mgr_details)
public class TaskMgrDetailsActivity extends BaseActivity {

    private String TAG = TaskMgrDetailsActivity.class.getSimpleName();

    /**
     * Server id of the task shown. It is sent with the details, report, action and finish
     * requests, and it must be positive before browseHistoryTrace opens the trace list.
     */
    @Extra
    long mTaskId;

    @ViewById
    LinearLayout mLlPriority;
    @ViewById
    TextView tvTitle;
    @ViewById
    TextView tvLevel;
    @ViewById
    TextView tvBrief;
    @ViewById
    TextView tvStartRemind;
    @ViewById
    TextView tvEndReminder;
    @ViewById
    TextView tvStatus;
    @ViewById
    TextView tvTime;
    @ViewById
    TextView tvDetails;
    @ViewById
    GridView mGvImage;
    @ViewById
    GridView mGvAudios;
    @ViewById
    ListView mLvAttachment;
    @ViewById
    TextView mTvAttach;
    @ViewById
    LinearLayout mLlSubmit;
    @ViewById
    LinearLayout mLlReport;
    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    @ViewById
    ScrollView mScrollView;
    @ViewById
    TextureMapView mMapView;
    @ViewById
    View mMapEmpty;
    @ViewById
    FrameLayout mFlTab;
    @ViewById
    AbsListView mGvReport;
    @ViewById
    LinearLayout mLlTab;
    @ViewById
    ListView mLvActions;
    @ViewById
    TextView mTvSubmit;
    private BaiduMap mBaiduMap;
    /**
     * Last details the server returned. It stays null until the first successful load, and the
     * submit, trace, location and map code checks it before use.
     */
    private TaskMgrDetailsBean mTaskBean;
    private int mNeedUpdateStatus = 1;
    /**
     * Index of the visible child of mFlTab. initRefresh and onResume read it to decide which
     * request to send, and setData re-applies it after every details load.
     */
    private int mCurrentIndex;
    /**
     * Kept as a field so the player's completion listener can stop the play animation at the
     * position that was playing.
     */
    private AudioAdapter<Attachment> mAudioAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextureMapView needs its onCreate, onResume, onPause and onDestroy calls forwarded,
        // and each forward is skipped while the view field is still null.
        if (mMapView != null) {
            mMapView.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Details are reloaded on every resume, so returning from the summary or trace screens
        // shows fresh status. The dialog opened here is closed by loadData's callbacks.
        showMyDialog("");
        loadData();

        // When the report tab is showing, its first page is requested again. setData also
        // re-applies the tab after the details arrive.
        if(mCurrentIndex == 2) {
            getReportData(true);
        }
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping also releases the MediaPlayer, so audio does not keep playing in the
        // background, and the next play builds a new player.
        stopPlaying();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @AfterViews
    void initView() {
        // Builds one tab view per string in task_mgr_details_tabs. The index of a tab in mLlTab is
        // passed to setCurrentTab, so the string order must match the order of mFlTab's children.
        setTitleText(getResources().getString(R.string.task_details));

        View.OnClickListener tabClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clicked view is found by identity among mLlTab's children. The match is
                // marked selected and its index becomes the current tab, and every other tab is
                // deselected.
                for (int i = 0; i < mLlTab.getChildCount(); i++) {
                    View v1 = mLlTab.getChildAt(i);
                    boolean selected = v1 == v;
                    if (selected) {
                        v1.setSelected(true);
                        setCurrentTab(i);
                    } else {
                        v1.setSelected(false);
                    }
                }
            }
        };
        String[] tabs = getResources().getStringArray(R.array.task_mgr_details_tabs);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.task_mgr_details_tab_height));
        tabParams.weight = 1;

        for (int i = 0; i < tabs.length; i++) {
            // The tab is inflated without a parent, so its layout params are set explicitly on the
            // next line. Weight 1 splits the row evenly between tabs.
            View tabItem = inflater.inflate(R.layout.activity_mgr_details_tag_item, null);
            tabItem.setLayoutParams(tabParams);
            String tabText = tabs[i];
            ViewGroup tabContent = (ViewGroup) tabItem;
            // This cast requires the tab item layout to be a ViewGroup whose first child is the
            // TextView for the label.
            TextView tabTextView = (TextView) tabContent.getChildAt(0);
            tabTextView.setText(tabText);
            tabItem.setOnClickListener(tabClickListener);
            // The first tab starts selected to match the setCurrentTab(0) call at the end of this
            // method.
            if (i == 0) {
                tabItem.setSelected(true);
            }
            mLlTab.addView(tabItem);
        }

        initRefresh(mPtrFrame, mScrollView);
        initMapView();
        // The action adapter must exist before any setActionData call, because that method
        // refreshes it without a null check. This runs before onResume starts the first loadData.
        mActionAdapter = new TaskReportAdapter<TaskMgrActionItem>(this, mActionList);
        mActionAdapter.setCategory(TaskReportAdapter.Category.TaskAction);
        mLvActions.setAdapter(mActionAdapter);
        setCurrentTab(0);

    }

    /**
     * PtrDefaultHandler2 handles both pull-down refresh and pull-up load-more. Every branch either
     * completes the indicator right away or starts a request whose callbacks complete it, so the
     * spinner never stays stuck.
     */
    private void initRefresh(final PtrClassicFrameLayout ptrFrame, final View childContent) {
        Utils.initPtrFrame(mPtrFrame);
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is judged against the scroll view passed in rather than the frame's
                // own content view.
                return super.checkCanDoLoadMore(frame, childContent, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // On tab 0, pulling up reloads the details. On tabs 2 and 3 it fetches the next
                // page unless the server already signalled the last one. On any other tab it only
                // ends the gesture.
                if (mCurrentIndex == 0) {
                    loadData();
                } else if (mCurrentIndex == 2) {
                    if (!mLoadAllReport) {
                        getReportData(false);
                    } else {
                        if (mPtrFrame != null) {
                            ptrFrame.refreshComplete();
                        }
                    }
                } else if (mCurrentIndex == 3) {
                    if (!mLoadAllAction) {
                        getTaskAction(false);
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

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the scroll view is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, childContent, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // For reports, pull-down starts a first-page reload only while mLoadAllReport is
                // false; once the last page has been reached it only ends the gesture. Actions
                // follow the same rule with mLoadAllAction.
                if (mCurrentIndex == 2) {
                    if (mLoadAllReport) {
                        if (mPtrFrame != null) {
                            ptrFrame.refreshComplete();
                        }
                    } else {
                        getReportData(true);
                    }
                } else if (mCurrentIndex == 3) {
                    if (!mLoadAllAction) {
                        getTaskAction(true);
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
    }

    /**
     * Size of the map view in pixels, recorded by showAddressAtMap when it has locations to draw.
     * It stays 0 until then and is passed to the drawing helpers.
     */
    private int mMapViewHeight, mMapViewWidth;
    private boolean mIsLocated;

    private void initMapView() {
        // Hides the scale and zoom controls, and sends map taps to mOnMapListener, which opens the
        // location browser.
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(mOnMapListener);
        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Once showAddressAtMap has recorded a non-zero size, later layouts only set
                // mIsLocated. Until then, the first layout with a real width and height draws the
                // locations and removes this listener.
                if (!(mMapViewWidth == 0 || mMapViewHeight == 0)) {
                    mIsLocated = true;
                } else {
                    int width = mMapView.getWidth();
                    int height = mMapView.getHeight();
                    if (width > 0 && height > 0) {
                        // 获取宽度，高度等
                        showAddressAtMap();
                        mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    }
                }

            }
        });
        // Hides the map view's second child when it is an ImageView or ZoomControls. Any other
        // child type at that index is left visible.
        View zoomView = mMapView.getChildAt(1);
        if (zoomView != null && (zoomView instanceof ImageView || zoomView instanceof ZoomControls)) {
            zoomView.setVisibility(View.INVISIBLE);
        }

        // The locations are drawn again once the map has loaded, in case the layout pass ran
        // before map data was ready.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                showAddressAtMap();
            }
        });
    }

    private void updateSubmitStatus(boolean submit) {
        // Finishing is possible only after the details have loaded. The dialog shown here is
        // closed by updateTaskStatus's callbacks.
        if (mTaskBean == null) {
            return;
        }
        showMyDialog("");
        updateTaskStatus();
    }

    void updateTaskStatus() {
        // Sends the finish request for mTaskId. The dialog is hidden in afterRequest and
        // onFailureRequest, whatever the outcome.
        Call<EmptyResult> call = userBiz.taskMgrFinish(
                new SessionAndTaskIdParam(myPrefs.sessionId().get(), mTaskId));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result == null || result.getData() == null) {
                    return;
                }

                // Only an affected count of exactly 1 reloads the details, so the status text and
                // submit row update. A null result, null data or any other count leaves the screen
                // as it is. The finished toast appears only when mNeedUpdateStatus equals 3.
                if (1 == result.getData().getAffected()) {
                    loadData();
                    if (mNeedUpdateStatus == 3) {
                        MyToastUtils.showToast(getResources().getString(R.string.task_finished));
                    }
                }

            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(retrofit2.Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    void loadData() {
        // Fetches the full details. A null result or null data becomes null, and setData ignores
        // null, so the previous content stays on screen.
        Call<TaskMgrDetailsResult> call = userBiz.taskMgrDetails(new SessionAndIdParam(mTaskId, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TaskMgrDetailsResult>(this, call) {

            @Override
            public void onSuccessRequest(TaskMgrDetailsResult result) {
                TaskMgrDetailsBean taskDetailsBean = null;
                if (result != null && result.getData() != null) {
                    taskDetailsBean = result.getData();
                }
                setData(taskDetailsBean);
                // Both success and failure hide the dialog and end any pull gesture. That is why
                // afterRequest is left empty.
                hideDialog();
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }

            @Override
            public void onFailureRequest(retrofit2.Call<TaskMgrDetailsResult> call, Throwable t) {
                hideDialog();
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Offset sent with the next report page request. It is reset to 0 on refresh and replaced by
     * the offset each response returns.
     */
    private int mReportOffset;
    private boolean mLoadAllReport;

    void getReportData(final boolean isRefresh) {

        // For example, a refresh sends offset 0. If the reply carries offset 20, a later load-more
        // sends 20. If that reply carries 0, mLoadAllReport is set and further load-more gestures
        // only end the indicator.
        SessionAndTaskIdParam param = new SessionAndTaskIdParam(myPrefs.sessionId().get(), mTaskId);
        if(isRefresh) {
            mReportOffset = 0;
            mLoadAllReport = false;
        }
        param.setOffset(mReportOffset);

        Call<TaskMgrReportResult> call = userBiz.taskMgrReport(param);
        call.enqueue(new MyCallback<TaskMgrReportResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(retrofit2.Call<TaskMgrReportResult> call, Throwable t) {
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }

            @Override
            public void onSuccessRequest(TaskMgrReportResult result) {
                // The indicator is completed before the checks below, so a null result, a status
                // other than 1 or null data still ends the gesture.
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
                if (result == null) {
                    return;
                }
                if (result.getStatus() != 1) {
                    return;
                }

                if (result.getData() == null) {
                    return;
                }

                TaskMgrReport data = result.getData();
                // The server signals the last page by returning offset 0; any other value is
                // stored as the offset of the next page. Once mLoadAllReport is set, only a
                // refresh clears it again.
                if (data.getOffset() == 0) {
                    mLoadAllReport = true;
                } else {
                    mReportOffset = data.getOffset();
                }
                // Refresh replaces mReportList, and a later page is merged into it.
                setReportData(data.getReports(), isRefresh);

            }
        });
    }

    private int mActionOffset;
    private boolean mLoadAllAction;
    /**
     * Pages actions the same way getReportData pages reports, with mActionOffset and
     * mLoadAllAction. Unlike that method, the reply's status field is not checked here; any
     * non-null data is applied.
     */
    void getTaskAction(final boolean isRefresh){
        if(isRefresh) {
            mActionOffset = 0;
            mLoadAllAction = false;
        }

        SessionAndTaskIdParam param = new SessionAndTaskIdParam(myPrefs.sessionId().get(), mTaskId);
        param.setOffset(mActionOffset);

        Call<TaskMgrActionResult> call = userBiz.taskMgrAction(param);
        call.enqueue(new MyCallback<TaskMgrActionResult>(this, call) {

            @Override
            public void onSuccessRequest(TaskMgrActionResult result) {
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
                if(result != null) {
                    TaskMgrAction data = result.getData();
                    if(data != null) {
                        if(data.getOffset() == 0) {
                            mLoadAllAction = true;
                        } else {
                            mActionOffset = data.getOffset();
                        }
                        setActionData(data.getActions(), isRefresh);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(retrofit2.Call<TaskMgrActionResult> call, Throwable t) {
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }
        });
    }


    private void setData(TaskMgrDetailsBean taskDetailsBean) {
        // Null details are ignored. Otherwise the bean is stored first, because the map, submit
        // and trace code below and later read mTaskBean.
        if (taskDetailsBean == null) {
            return;
        }
        this.mTaskBean = taskDetailsBean;

        tvLevel.setText(taskDetailsBean.getPriorityDesc());
        String title = taskDetailsBean.getTitle();
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
            tvTitle.setText("");
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(taskDetailsBean.getTitle());
        }
        tvBrief.setText(taskDetailsBean.getBrief());

        // A missing start or deadline remind description is shown as the not_remind text after its
        // label.
        String notHint = getResources().getString(R.string.not_remind);
        String strStartRemind = taskDetailsBean.getRemindTypeDesc();
        String strEndRemind = taskDetailsBean.getRemindDeadLineTypeDesc();
        if (TextUtils.isEmpty(strStartRemind)) {
            strStartRemind = notHint;
        }
        if (TextUtils.isEmpty(strEndRemind)) {
            strEndRemind = notHint;
        }
        String startHint = getResources().getString(R.string.start_reminder_label);
        String endHint = getResources().getString(R.string.end_reminder_label);
        tvStartRemind.setText(startHint + strStartRemind);
        tvEndReminder.setText(endHint + strEndRemind);

        tvTime.setText(getTimeText(taskDetailsBean.getStartTime(), taskDetailsBean.getDeadline()));

        tvStatus.setText(taskDetailsBean.getStatusDesc());

        int priority = taskDetailsBean.getPriority();
        // Priority 0 is drawn in the title colour and any other priority in the primary colour.
        if (priority != 0) {
            tvLevel.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tvLevel.setTextColor(getResources().getColor(R.color.textColorTitle));
        }

        if (TextUtils.isEmpty(taskDetailsBean.getContent())) {
            tvDetails.setText("");
            tvDetails.setVisibility(View.GONE);
        } else {
            tvDetails.setVisibility(View.VISIBLE);
            tvDetails.setText(taskDetailsBean.getContent());
        }

        List<Attachment> images = taskDetailsBean.getImages();
        setAttachmentData(mGvImage, images, true);

        List<Attachment> attachments = taskDetailsBean.getAttachments();
        setAttachmentData(mLvAttachment, attachments, false);

        if(attachments != null && attachments.size() > 0) {
            mTvAttach.setVisibility(View.VISIBLE);
        } else {
            mTvAttach.setVisibility(View.GONE);
        }

        // showAddressAtMap reads the locations from this field when it builds the map points.
        mLocations = taskDetailsBean.getLocations();
        taskDetailsBean.getLocations();
        int status = taskDetailsBean.getStatus();
        // Status 1 is the value isFinishedTask treats as finished. The submit row is dimmed to 0.8
        // alpha and made non-clickable, and onViewClick also refuses to submit in that state.
        if (status == 1) {
            mLlSubmit.setClickable(false);
            mLlSubmit.setAlpha(0.8f);
            mLlSubmit.setClickable(false);
        }

        setAudioData(taskDetailsBean.getVoices());
        // Report and action pages embedded in the details replace the current lists as a refresh.
        // setCurrentTab below may then request the first page again for the visible tab.
        TaskMgrReport report = taskDetailsBean.getReport();
        if(report != null) {
            setReportData(report.getReports(), true);
        }

        TaskMgrAction action = taskDetailsBean.getAction();
        if(action != null) {
            setActionData(action.getActions(), true);
        }
        //update tab data to show...
        setCurrentTab(mCurrentIndex);
        // Track 1 shows the patrol trace label in the title bar. A tap on it reaches onViewClick
        // and opens the trace list.
        if(taskDetailsBean.getTrack() == 1) {
            setRightText(getResources().getString(R.string.patrol_trace));
        }
    }

    private String getTimeText(String start, String deadline) {
        // A null time becomes empty text. For example, start "09:00" with a null deadline gives
        // the time label, "09:00", the "to" label and nothing after it.
        if (start == null) {
            start = "";
        }
        if (deadline == null) {
            deadline = "";
        }
        return getResources().getString(R.string.time) + start + getResources().getString(R.string.to) + deadline;
    }

    private void setAudioData(final List<Attachment> list) {

        // The audio grid is shown only when there is at least one voice attachment.
        if (list != null && list.size() >= 1) {
            mGvAudios.setVisibility(View.VISIBLE);
        } else {
            mGvAudios.setVisibility(View.GONE);
        }
        // The adapter is created once and refreshed with each later list. The listener is
        // registered again on every call, so onPlay reads from the list passed most recently.
        mAudioAdapter = (AudioAdapter<Attachment>) mGvAudios.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<Attachment>(this, list);
            mAudioAdapter.setEdit(false);
            mGvAudios.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(list);
        }

        mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
            @Override
            public void onStop(int position) {
                stopPlaying();
            }

            @Override
            public void onRemove(int position) {
            }

            @Override
            public void onPlay(int position) {
                // Playback uses the URL of the attachment at the tapped position, so adapter
                // positions must match this list's order.
                Attachment attachment = list.get(position);
                startPlaying(attachment.getUrl(), position);
            }
        });
    }

    /**
     * Backing list shared with the report adapter, so pages build up in it across load-more calls.
     * A refresh clears it first.
     */
    private List<TaskMgrReportItem> mReportList = new ArrayList<>();

    private void setReportData(List<TaskMgrReportItem> reportList, boolean isRefresh) {

        if(isRefresh) {
            mReportList.clear();
        }
        if (reportList != null && reportList.size() >= 1) {
            mGvReport.setVisibility(View.VISIBLE);

            //remove duplicate item...
            for (TaskMgrReportItem item : reportList) {
                // Duplicates are judged by contains, that is by the item's equals, so an item
                // already listed from an earlier page is not added twice.
                if (!mReportList.contains(item)) {
                    mReportList.add(item);
                }
            }
        } else {
            mGvReport.setVisibility(View.GONE);
        }
        // The adapter is created on the first call and bound to mReportList, and each later call
        // refreshes it with the same list.
        mReportAdapter = (TaskReportAdapter<TaskMgrReportItem>) mGvReport.getAdapter();
        if (mReportAdapter == null) {
            mReportAdapter = new TaskReportAdapter<TaskMgrReportItem>(this, mReportList);
            mGvReport.setAdapter(mReportAdapter);
        } else {
            mReportAdapter.refresh(mReportList);
        }
    }

    private TaskReportAdapter<TaskMgrReportItem> mReportAdapter;
    private TaskReportAdapter<TaskMgrActionItem> mActionAdapter;
    private List<TaskMgrActionItem> mActionList = new ArrayList<>();
    /**
     * Merges action pages into mActionList the way setReportData does for reports. It does not
     * change the list view's visibility and uses the adapter created in initView.
     */
    private void setActionData(List<TaskMgrActionItem> actions, boolean isRefresh){
        if(isRefresh) {
            mActionList.clear();
        }

        if(actions != null && actions.size() > 0) {
            for(TaskMgrActionItem item : actions) {
                if(!mActionList.contains(item)) {
                    mActionList.add(item);
                }
            }
        }
        mActionAdapter.refresh(mActionList);

    }

    //region audio
    private MediaPlayer mPlayer;

    private void startPlaying(String audioPath, final int position) {
        // One MediaPlayer is reused. reset clears the previous source, so starting a new clip
        // replaces whatever was playing.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        try {
            mPlayer.reset();
            mPlayer.setDataSource(audioPath);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mAudioAdapter != null) {
                        // When a clip finishes, the play animation stops only at the position this
                        // clip was started from.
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
            // Preparation runs asynchronously and playback starts in onPrepared, so a network URL
            // does not block the UI thread. An IOException from setDataSource is only logged.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
        }
    }

    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            // Setting the player to null makes the next startPlaying create a fresh player after
            // release.
            mPlayer = null;
        }
    }
    //endregion


    /**
     * 将网络图片标签解析成Attachment对象
     */
    private List<Attachment> getImageData(List<String> tags) {
        List<Attachment> images = new ArrayList<>();
        // Returns an empty list, never null, when tags is null or empty.
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                Attachment attachment = new Attachment();
                attachment.setUrl(tags.get(i));
                images.add(attachment);
            }
        }

        return images;
    }

    private void setAttachmentData(final AbsListView absListView, final List<Attachment> list, final boolean isImageDetails) {

        // The adapter is created on the first call only, with the IMAGE type when isImageDetails
        // is true. Later calls just refresh it with the new list.
        final AttachmentAdapter adapter = (AttachmentAdapter) absListView.getAdapter();
        if (adapter == null) {
            final AttachmentAdapter attachmentAdapter = new AttachmentAdapter<Attachment>(this, list);
            if (isImageDetails) {
                attachmentAdapter.setType(AttachmentAdapter.Type.IMAGE);
            }
            absListView.setAdapter(attachmentAdapter);

        } else {
            adapter.refresh(list);
        }
        final TaskMgrDetailsActivity context = TaskMgrDetailsActivity.this;
        absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check ignores positions past the end of the list. Images open the image
                // browser with the whole list and the tapped position, and files go to
                // openOrDownload with their title and URL.
                if (list != null && list.size() > position) {
                    Attachment attachment = list.get(position);
                    if (isImageDetails) {
                        ImageBrowserActivity_.intent(context).parcelableArrayListExtra("OBJECT", (ArrayList<? extends Parcelable>) list).extra("position", position).start();
                    } else {
                        String fileName = attachment.getTitle();
                        String url = attachment.getUrl();
                        openOrDownload(fileName, url);
                    }
                }

            }
        });
        if (list != null && list.size() >= 1) {
            absListView.setVisibility(View.VISIBLE);
        } else {
            absListView.setVisibility(View.GONE);
        }
    }

    //region open & download
    private boolean mIsDownloading;

    private void openOrDownload(String fileName, String attachUrl) {
        // An empty URL shows the file_not_exists toast and neither opens nor downloads anything.
        if (TextUtils.isEmpty(attachUrl)) {
            MyToastUtils.showToast(getResources().getString(R.string.file_not_exists));
            return;
        }

        File dir;
        String suffix;
        if (!TextUtils.isEmpty(fileName) && fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") < fileName.length()) {
            suffix = fileName.substring(fileName.lastIndexOf("."));
        } else {
            suffix = "";
        }
        // Attachments are cached under the app's external cache dir in files/attachs, which is
        // created on first use.
        dir = new File(getExternalCacheDir(), "files/attachs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The cache name depends on the URL, so the same URL always maps to the same file. For
        // example, "report.pdf" gives suffix ".pdf" and the name md5(url) + ".pdf". A title
        // without a dot gets no suffix.
        String localFileName = CommonUtil.md5(attachUrl) + suffix;
        File f = new File(dir, localFileName);
        // A cached file opens right away. Otherwise it is only downloaded, and a later tap opens
        // it once it is on disk.
        if (f.exists()) {
            openFile(f);
        } else {
            downloadFile(f, attachUrl);
        }
    }

    private void downloadFile(final File saveToFile, final String urlStr) {
        // Only one download runs at a time. A tap during a download, or an empty URL, shows the
        // downloading toast and returns.
        if (TextUtils.isEmpty(urlStr) || mIsDownloading) {
            MyToastUtils.showToast(getResources().getString(R.string.downloading));
            return;
        }
        new AsyncTask<String, String, File>() {
            @Override
            protected void onPreExecute() {
                // The flag is set in onPreExecute and cleared in onPostExecute, both on the UI
                // thread, so downloadFile sees it without extra locking.
                mIsDownloading = true;
                MyToastUtils.showToast(getResources().getString(R.string.downloading));
            }

            @Override
            protected File doInBackground(String... params) {
                return doDownlaod(saveToFile, urlStr);
            }

            @Override
            protected void onPostExecute(File result) {
                mIsDownloading = false;
                // The downloaded toast appears only when doDownlaod returned the file. A null
                // result clears the busy flag silently.
                if (result != null) {
                    MyToastUtils.showToast(getResources().getString(R.string.downloaded));
                }
            }
        }.execute();
    }

    /**
     * Streams the response into saveToFile in 8 KB chunks, with a 30 s connect timeout. Errors are
     * printed, and a read or write error removes the partial file. The file is returned whenever it
     * exists on disk afterwards, otherwise null.
     */
    private File doDownlaod(File saveToFile, String urlStr) {
        FileOutputStream fos = null;
        HttpURLConnection connection = null;
        HttpsURLConnection httpsConn = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection activeConn;
            if (urlStr.startsWith("https://")) {
                httpsConn = (HttpsURLConnection) url.openConnection();
                activeConn = httpsConn;
            } else {
                connection = (HttpURLConnection) url.openConnection();
                activeConn = connection;
            }
            activeConn.setConnectTimeout(30000);
            // getInputStream throws an IOException for HTTP error responses. That happens before
            // the output stream exists, so no partial file has been written yet.
            InputStream in = activeConn.getInputStream();
            fos = new FileOutputStream(saveToFile);
            byte[] buffer = new byte[8192];
            int l = 0;
            while ((l = in.read(buffer, 0, buffer.length)) != -1) {
                fos.write(buffer, 0, l);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            saveToFile.delete();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
            if(httpsConn != null) {
                httpsConn.disconnect();
            }
        }
        if (saveToFile.exists()) {
            return saveToFile;
        } else {
            return null;
        }
    }

    private void openFile(File file) {
        Intent intent = new Intent();
        // NEW_TASK is added to the ACTION_VIEW intent. The data is a file Uri with the type from
        // getMIMEType, so the viewer app is chosen by MIME type.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String mimeType = getMIMEType(file);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        startActivity(intent);
    }

    private String getMIMEType(File file) {
        String type = "*/*";
        String fName = file.getName();
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        // The extension keeps its dot and is lowercased, so "plan.PDF" gives ".pdf". That text is
        // compared with the first column of each row of Constants.MIME_MapTable.
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (end == "")
            return type;

        for (int i = 0; i < Constants.MIME_MapTable.length; i++) {
            if (end.equals(Constants.MIME_MapTable[i][0])) {
                type = Constants.MIME_MapTable[i][1];
            }
        }
        return type;
    }
    //endregion

    private void setCurrentTab(int index) {
        // Shows the index-th child of mFlTab and hides the others. An index past the last child
        // hides every child and leaves mCurrentIndex unchanged.
        for (int i = 0; i < mFlTab.getChildCount(); i++) {
            View child = mFlTab.getChildAt(i);
            if (i == index) {
                mCurrentIndex = i;
                if (child.getVisibility() != View.VISIBLE) {
                    child.setVisibility(View.VISIBLE);
                }
                // Selecting a tab also loads its content: index 1 redraws the map, and indexes 2
                // and 3 request their first page as a refresh.
                if (i == 1) {
                    showAddressAtMap();
                } else if(i == 2) {
                    getReportData(true);
                } else if(i == 3) {
                    getTaskAction(true);
                }
            } else {
                if (child.getVisibility() != View.GONE) {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A tap anywhere on the map opens the location browser, and taps on points of interest do
     * nothing.
     */
    private BaiduMap.OnMapClickListener mOnMapListener = new BaiduMap.OnMapClickListener() {

        @Override
        public void onMapPoiClick(MapPoi poi) {

        }

        @Override
        public void onMapClick(LatLng point) {
            browseLocation();
        }
    };


    private List<TaskLocation> mLocations;

    private void showAddressAtMap() {
        // With no details or no locations, the map is hidden and the empty placeholder is shown
        // instead.
        if (mTaskBean == null || mTaskBean.getLocations() == null || mTaskBean.getLocations().size() < 1) {
            mMapView.setVisibility(View.GONE);
            mMapEmpty.setVisibility(View.VISIBLE);
            return;
        }

        mMapView.setVisibility(View.VISIBLE);
        mMapEmpty.setVisibility(View.GONE);

        // The current view size is recorded here. After that, the global layout listener stops
        // trying to draw.
        mMapViewHeight = mMapView.getHeight();
        mMapViewWidth = mMapView.getWidth();

        if (mLocations != null) {
            List<LatLng> points = new ArrayList<LatLng>();
            for (TaskLocation location : mLocations) {
                // Coordinates are parsed as in getPoints: text that is not a number maps to 0 and
                // the point is dropped.
                double lat = textToDouble(location.getLatitude());
                double lng = textToDouble(location.getLongitude());
                if (lat == 0 || lng == 0) {
                    continue;
                }
                LatLng p = new LatLng(lat, lng);
                points.add(p);
            }
            if (mTaskBean != null) {
                // With geo 2, more than one valid point goes to showLocationList and zero or one
                // point goes to showPoints. Geo 1 goes to drawPoints, and any other geo value
                // draws nothing.
                if (mTaskBean.getGeo() == 2) {
                    if (points.size() > 1) {
                        showLocationList(mBaiduMap, points, mMapViewWidth, mMapViewHeight);
                    } else {
                        showPoints(mBaiduMap, points, mMapViewWidth, mMapViewHeight);
                    }

                } else if (mTaskBean.getGeo() == 1) {
                    drawPoints(mBaiduMap, points, mMapViewWidth, mMapViewHeight);
                }
            }

        }
    }

    /**
     * Holds at most one marker. The previous overlay is removed before the new one is added, so
     * repeated calls move the marker instead of stacking markers.
     */
    private Overlay mSinglePointOverlay;
    public void showLocateAtMap(LatLng p, int markerRes) {
        MarkerOptions options = new MarkerOptions()
                .position(p)
                .icon(BitmapDescriptorFactory.fromResource(markerRes))
                .zIndex(4)
                .draggable(true);
        if (mSinglePointOverlay != null) {
            mSinglePointOverlay.remove();
        }
        mSinglePointOverlay = mBaiduMap.addOverlay(options);
    }

    @Click({R.id.ll_submit, R.id.ll_report, R.id.tv_right_title})
    void onViewClick(View v) {
        int id = v.getId();
        // Submit is ignored once the task is finished. The report row opens the summary screen,
        // and the title bar's right text opens the trace list.
        if (id == R.id.ll_submit) {
            if (!isFinishedTask()) {
                updateSubmitStatus(true);
            }
        } else if (id == R.id.ll_report) {
            doAddTaskSummary();
        } else if (id == R.id.tv_right_title) {
            browseHistoryTrace();
        }
    }

    private boolean isFinishedTask() {
        // False until details have loaded. updateSubmitStatus also returns early in that case, so
        // no finish request is sent.
        return mTaskBean != null && mTaskBean.getStatus() == 1;
    }

    private void doAddTaskSummary() {
        // isAdmin is passed as true. Returning from that screen runs onResume, which reloads the
        // details.
        TaskSummaryAddActivity_.intent(this).id(mTaskId).isAdmin(true).start();
    }

    private void browseHistoryTrace() {
        // Needs a positive task id and loaded details. The points come from getPoints, so they may
        // be null when the task has no locations.
        if (mTaskId > 0 && mTaskBean != null) {
            TaskMgrTraceListActivity_.intent(this)
                    .taskId(mTaskId)
                    .track(mTaskBean.getTrack() == 1)
                    .points(getPoints(mTaskBean.getLocations()))
                    .start();
        }
    }
    private ArrayList<LatLng> getPoints(List<TaskLocation> locations) {
        // Returns null when there are no locations. Otherwise it returns a list, which may be
        // empty, of every entry whose latitude and longitude both parse to non-zero values.
        if(locations != null && locations.size() > 0) {
            ArrayList<LatLng> points = new ArrayList<>();
            for(TaskLocation location : locations) {
                double lat = textToDouble(location.getLatitude());
                double lng = textToDouble(location.getLongitude());
                if(lat != 0 && lng != 0) {
                    points.add(new LatLng(lat, lng));
                }
            }
            return points;
        }
        return null;
    }

    private void browseLocation() {
        if (mTaskBean != null) {
            List<TaskLocation> locations = mTaskBean.getLocations();
            // Opens the browser only when at least one location exists. It passes the raw location
            // list along with the title, id and geo mode.
            if (locations != null && locations.size() >= 1) {
                LocationBrowserActivity_
                        .intent(this)
                        .title(mTaskBean.getTitle())
                        .id(mTaskId)
                        .geo(mTaskBean.getGeo())
                        .parcelableArrayListExtra("OBJECT", (ArrayList<? extends Parcelable>) mTaskBean.getLocations())
                        .start();
            }
        }
    }

    private double textToDouble(String lat) {
        double d = 0;
        // Null or empty text gives 0, and unparseable text prints the stack trace and gives 0. For
        // example, "30.5" gives 30.5 and "abc" gives 0. Callers treat 0 as no value, so an exact 0
        // coordinate is skipped too.
        if(TextUtils.isEmpty(lat)) {
            return d;
        }
        try {
            d = Double.parseDouble(lat);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return d;
    }
}

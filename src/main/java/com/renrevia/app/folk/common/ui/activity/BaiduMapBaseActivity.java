/*
 * Base map screen that shows the device's location on a Baidu map and starts, stops and draws a
 * Baidu trace session for one entity. A subclass calls initBaiduMaps after its layout is set; that
 * wires the map view, a location client, a reverse geocoder and the trace client with its three
 * listener objects. Trace-service replies arrive in traceListener, which updates shared flags in
 * the application and its preferences, registers the screen and GPS receiver, and forwards status
 * codes to TrackUploadHandler. A background RefreshThread either retries startTrace or re-queries
 * the history track every gatherInterval seconds. History and real-time replies are turned into
 * markers and a red polyline on the map. The lifecycle methods start and stop the location client
 * and refresh thread, and onDestroy tears everything down.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.AddEntityResponse;
import com.baidu.trace.api.entity.EntityInfo;
import com.baidu.trace.api.entity.EntityListRequest;
import com.baidu.trace.api.entity.EntityListResponse;
import com.baidu.trace.api.entity.FilterCondition;
import com.baidu.trace.api.entity.LatestLocation;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.ProtocolType;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.TraceLocation;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.TraceShow.MonitorService;
import com.renrevia.app.folk.common.TraceShow.TrackReceiver;
import com.renrevia.app.folk.common.common.Global;
import com.renrevia.app.folk.common.track.model.CurrentLocation;
import com.renrevia.app.folk.common.track.utils.CommonUtil;
import com.renrevia.app.folk.common.track.utils.MapUtil;
import com.renrevia.app.folk.common.track.utils.ViewUtil;
import com.renrevia.app.folk.common.trackutils.GsonService;
import com.renrevia.app.folk.common.trackutils.HistoryTrackData;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 抽取地图基础内容所有activity的方法
 */
public class BaiduMapBaseActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    private static final String TAG = BaiduMapBaseActivity.class.getSimpleName();

    private BesafeApplication trackApp = null;

    private ViewUtil viewUtil = null;

    private Button traceBtn = null;

    private Button gatherBtn = null;

    private NotificationManager notificationManager = null;

    private PowerManager powerManager = null;

    /**
     * Partial wake lock built lazily in registerReceiver and handed to TrackReceiver; it is
     * created once and reused on later registrations.
     */
    protected PowerManager.WakeLock wakeLock = null;

    /**
     * Receiver for screen on/off, user-present and GPS-status broadcasts; registered on the
     * application context, so it outlives this activity until unregisterPowerReceiver runs.
     */
    protected TrackReceiver trackReceiver = null;

    private MapUtil mapUtil = null;

    private OnTraceListener traceListener = null;

    private OnTrackListener trackListener = null;

    private OnEntityListener entityListener = null;

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that constructs the activity; RealTimeLocRunnable reschedules itself on it.
     */
    private RealTimeHandler realTimeHandler = new RealTimeHandler();

    private RealTimeLocRunnable realTimeLocRunnable = null;

    /**
     * Gate checked by RealTimeLocRunnable before each run; clearing it stops the chain even if a
     * post is already queued.
     */
    private boolean isRealTimeRunning = true;

    private int notifyId = 0;

    /**
     * Pack interval in seconds, passed with gatherInterval to the trace client and also used by
     * queryEntityList to compute the active-time cut-off.
     */
    public int packInterval = 30;
    public MapView mMapView = null;
    public LatLng myLatLng;
    public GeoCoder geocoder;
    public ProgressDialog progressDialog;
    public LocationClient mLocClient;
    public BaiduMap mBaiduMap;
    public MyLocationConfiguration.LocationMode mCurrentMode;
    public CheckBox mTrackCheckBox;
    public MyLocationListener myListener = new MyLocationListener();
    public BDLocation lastLocation = null;
    /**
     * Read from preferences in initBaiduMaps and used as the trace entity name for the Trace
     * object and for every history and entity query.
     */
    public String entityName = "";
    public int traceType = 2;
    public TrackHandler mHandler = null;
    /**
     * Gather interval in seconds; besides configuring the trace client it is the sleep between
     * RefreshThread passes, so 5 means one pass roughly every 5000 ms.
     */
    public int gatherInterval = 5;
    public Overlay overlay = null;
    public boolean isRegister = false;
    /**
     * Real-time points in Baidu coordinates, appended by both showRealtimeTrack overloads and
     * never cleared here; drawRealtimePoint draws the whole list as one polyline.
     */
    public List<LatLng> pointList = new ArrayList<>();
    public Intent serviceIntent = null;
    public TrackUploadHandler mTulHandler = null;
    /**
     * Activity-level trace flag, distinct from trackApp.isTraceStarted; it decides whether
     * RefreshThread queries history or retries startTrace, and whether location updates move the
     * start marker.
     */
    public boolean isTraceStarted = false;
    /**
     * Non-null only while refreshing is wanted; both showRealtimeTrack overloads drop their input
     * when it is null or its refresh flag is false.
     */
    public RefreshThread refreshThread = null;
    public PowerManager pm = null;
    public BitmapDescriptor realtimeBitmap;
    public OverlayOptions overlayOptions;
    public MarkerOptions startMarker = null;
    public MarkerOptions endMarker = null;
    public PolylineOptions polyline = null;
    public Overlay startOverlay;  		// 起点覆盖物
    public Overlay endOverlay; 			// 终点覆盖物
    public Overlay polylineOverlay; 		// 路线覆盖物
    public Overlay newPollineOverlay; 	// 所有轨迹覆盖物
    public MarkerOptions markerOptions = null;
    public MapStatusUpdate msUpdate = null;
    public BitmapDescriptor bmStart;
    public BitmapDescriptor bmEnd;
    public Trace trace = null;
    public LBSTraceClient mTraceClient = null;
    /**
     * Query window bounds in seconds since the epoch; startTime stays 0 until the first history
     * query fills it and is not reset afterwards.
     */
    public long startTime = 0L;
    public long endTime = 0L;
    /**
     * Static, so it is shared by every instance of this class and its subclasses; onResume sets it
     * and onPause clears it, and real-time points are only drawn while it is true.
     */
    public static boolean isInUploadFragment = true;
    /**
     * Current zoom level; updated whenever a map gesture finishes so recentering on new locations
     * keeps the user's zoom.
     */
    private  float mZoom=19f;
    protected boolean mNeedFinish = false;
    public String latitude = "";
    public String longitide = "";

    /**
     * Status values passed to updateTraceStatus, which is an empty hook here for subclasses to
     * override.
     */
    protected static final int TRACE_STATUS_STOP = 0;
    protected static final int TRACE_STATUS_RUNNING = 1;
    protected static final int TRACE_STATUS_PAUSE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Needs the content view already set, because it looks up the map view and the track check box
     * by id and uses both immediately; every later method assumes this has run.
     */
    public void initBaiduMaps() {
        trackApp = (BesafeApplication) getApplication();
        mTrackCheckBox = (CheckBox)findViewById(R.id.cb_guiji);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        entityName = myPrefs.thirdParty().get();
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        /*
         * 获取地图控制器
         */
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(3);

        //设置地图缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(mZoom);
        // Applies the stored zoom, 19 by default, before any location arrives.
        mBaiduMap.setMapStatus(msu);
        mMapView.setLongClickable(true);
        // 实例化GeoCoder用作地址解析
        geocoder = GeoCoder.newInstance();
        geocoder.setOnGetGeoCodeResultListener(this);
        /*
         * 设置定位图层配置信息，不使用自定义定位图标
         */
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true,
                null));
        //隐藏百度地图logo或缩放控件
        View child = mMapView.getChildAt(1);
        // Hides the map view's second child only when it is an ImageView or ZoomControls; any
        // other view at that index is left visible.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //初始化
        showMapWithLocationClient();

        //增加广播过滤
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");

        // Only the finish callback matters: it saves the final zoom into mZoom so
        // drawRealtimePoint and the location listener reuse it.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }
            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason){
            }
            @Override
            public void onMapStatusChange(MapStatus status) {
            }
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                mZoom=status.zoom;//地图缩放级别
            }
        });
        // Runs last because init reads entityName, mMapView and trackApp, which are set above.
        init();

    }

    /**
     * Order matters: the trace client must exist before setInterval and setRequestType configure
     * it, and both handlers and all listeners are created here so trace replies have somewhere to
     * go.
     */
    private void init() {
        viewUtil = new ViewUtil();

        mapUtil = MapUtil.getInstance();
        mapUtil.init(mMapView);

        mapUtil.setCenter(trackApp);

        powerManager = (PowerManager) trackApp.getSystemService(Context.POWER_SERVICE);

        mTraceClient = new LBSTraceClient(getApplicationContext());

        // The Trace object ties the service id from Global to this screen's entity name; the same
        // instance is passed to every start and stop call.
        trace = new Trace(Global.serviceId, entityName,true);

        mTraceClient.setLocationMode(LocationMode.High_Accuracy);

        mTulHandler = new TrackUploadHandler(this);

        mHandler = new TrackHandler(this);

        initListener();

        initOnTrackListener();


        // Pushes gatherInterval and packInterval, 5 and 30 seconds by default, to the trace
        // client.
        setInterval();

        setRequestType();
    }

    /**
     * Sets the run flag before posting so the first run is not skipped; calling it again while
     * running creates a second self-rescheduling runnable alongside the first.
     */
    public void startRealTimeLoc(int interval) {
        isRealTimeRunning = true;
        realTimeLocRunnable = new RealTimeLocRunnable(interval);
        realTimeHandler.post(realTimeLocRunnable);
    }

    /**
     * Removes only the most recent runnable, and also tells the application's client to stop its
     * own real-time location.
     */
    public void stopRealTimeLoc() {
        isRealTimeRunning = false;
        if (realTimeHandler != null && realTimeLocRunnable != null) {
            realTimeHandler.removeCallbacks(realTimeLocRunnable);
        }
        trackApp.mClient.stopRealTimeLoc();
    }

    /**
     * Posts nothing of its own; handleMessage only defers to Handler, so it serves purely as a
     * queue for RealTimeLocRunnable.
     */
    static class RealTimeHandler extends Handler {

        public RealTimeHandler() {
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
        }

    }

    /**
     * Runnable that asks the application for the current location and then re-posts itself after
     * the given interval, until isRealTimeRunning is cleared.
     */
    class RealTimeLocRunnable implements Runnable {
        private int interval = 0;

        public RealTimeLocRunnable(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            if (isRealTimeRunning) {
                trackApp.getCurrentLocation(entityListener, trackListener);
                // Interval is in seconds; with interval 10 the next run is posted 10000 ms later.
                realTimeHandler.postDelayed(this, interval * 1000);
            }
        }
    }

    /**
     * The entity listener is only built once; the trace listener is rebuilt on every call.
     */
    public void initListener() {
        initTraceListener();
        if (entityListener == null) {
            initOnEntityListener();
        }
    }

    public void initTraceListener() {

        // Receives every trace-service reply; most branches report back through mTulHandler so the
        // shared status switch in TrackUploadHandler runs on the handler's thread.
        traceListener = new OnTraceListener() {

            /**
             * 绑定服务回调接口
             *
             * @param errorNo  状态码<br>
             *                 0：绑定成功<br>
             *                 1：绑定失败
             * @param message 消息
             */
            @Override
            public void onBindServiceCallback(int errorNo, String message) {
                Log.e(TAG, "onBindServiceCallback#errorNo:" + errorNo + ", message:" + message);
            }

            /**
             * 开启服务回调接口
             *
             * @param errorNo  状态码<br>
             *                 0：成功<br>
             *                 10000：请求发送失败<br>
             *                 10001: 服务开启失败，请再次尝试<br>
             *                 10002：参数错误<br>
             *                 10003：网络连接失败<br>
             *                 10004：网络未开启<br>
             *                 10005：服务正在开启<br>
             *                 10006：服务已开启
             * @param message 消息
             */
            @Override
            public void onStartTraceCallback(int errorNo, String message) {
                closeLoading();
                Log.e(TAG, "onStartTraceCallback#errorNo:" + errorNo + ", message:" + message);
                // 开启服务成功后，注册广播接收器
                if (0 == errorNo || 10003 <= errorNo) {
                    // Reached for code 0 and for every code from 10003 upward (10003, 10004,
                    // 10005, 10006 and beyond); the flag and preference are set and receivers
                    // registered before the code-specific branch below runs.
                    trackApp.isTraceStarted = true;
                    SharedPreferences.Editor editor = trackApp.trackConf.edit();
                    editor.putBoolean("is_trace_started", true);
                    editor.apply();
                    registerReceiver();
                    mTrackCheckBox.setVisibility(View.VISIBLE);
                }

                // Codes 10000, 10002, 10003 and 10004 each show the same network hint and report
                // STOP; 10005 and unlisted codes fall through with no action here.
                if (0 == errorNo) {
                    queryHistoryTrack(1, "need_denoise=1,need_vacuate=1,need_mapmatch=0");
                } else if (10000 == errorNo) {
                    showHint(getResources().getString(R.string.track_open_fail_by_network));
                    updateTraceStatus(TRACE_STATUS_STOP);
                } else if (10001 == errorNo) {
                    mTrackCheckBox.setClickable(true);
                    MyToastUtils.showToast(getResources().getString(R.string.open_failed_and_reopen));
                    // 10001 re-enables the check box and immediately calls startTrace again, which
                    // can repeat for as long as the service keeps answering 10001.
                    startTrace();
                } else if (10002 == errorNo) {
                    showHint(getResources().getString(R.string.track_open_fail_by_network));
                    updateTraceStatus(TRACE_STATUS_STOP);
                } else if (10003 == errorNo) {
                    showHint(getResources().getString(R.string.track_open_fail_by_network));
                    updateTraceStatus(TRACE_STATUS_STOP);
                } else if (10004 == errorNo) {
                    showHint(getResources().getString(R.string.track_open_fail_by_network));
                    updateTraceStatus(TRACE_STATUS_STOP);
                } else if (10006 == errorNo) {
                    // Service already running: treated as a start, so gathering begins and history
                    // is queried at once.
                    MyToastUtils.showToast(getResources().getString(R.string.service_has_bean_opened));
                    isTraceStarted = true;
                    onTrackStarted();
                    queryHistoryTrack(1, "need_denoise=1,need_vacuate=1,need_mapmatch=0");
                }
                // The raw errorNo becomes msg.what, so TrackUploadHandler's switch sees 0, 10004,
                // 10006 and so on exactly as the service sent them.
                mTulHandler.obtainMessage(
                        errorNo,
                        "开启轨迹服务回调接口消息 [消息编码 : " + errorNo + "，消息内容 : " + message + "]"
                ).sendToTarget();

            }

            /**
             * 停止服务回调接口
             *
             * @param errorNo  状态码<br>
             *                 0：成功<br>
             *                 11000：请求发送失败<br>
             *                 11001：服务停止失败，请再次尝试<br>
             *                 11002：服务未开启<br>
             *                 11003：服务正在停止
             * @param message 消息
             */

            @Override
            public void onStopTraceCallback(int errorNo, String message) {
                Log.e(TAG, "onStopTraceCallback#errorNo:" + errorNo + ", message:" + message);
                // Only a successful stop posts what 1, which TrackUploadHandler treats as stopped,
                // and calls onTrackStop to stop gathering.
                if (0 == errorNo) {
                    closeLoading();
                    MyToastUtils.showToast(getResources().getString(R.string.stop_track_service_success));
                    mTulHandler.obtainMessage(
                            1,
                            "停止轨迹服务成功"
                    ).sendToTarget();

                    mTrackCheckBox.setVisibility(View.VISIBLE);
                    startRefreshThread(false);
                    isTraceStarted = false;
                    onTrackStop();
                } else {
                    mTulHandler.obtainMessage(
                            -1,
                            "停止轨迹服务接口消息 [错误编码 : " + errorNo + "，消息内容 : " + message + "]"
                    ).sendToTarget();
                    // Every failure code also stops the refresh thread; only 11002, service not
                    // running, clears isTraceStarted.
                    startRefreshThread(false);
                    switch (errorNo) {
                        case 11000:
                            closeLoading();
                            mTrackCheckBox.setVisibility(View.VISIBLE);
                            MyToastUtils.showToast(getResources().getString(R.string.stop_service_request_failed_to_send));
                            break;
                        case 11001:
                            MyToastUtils.showToast(getResources().getString(R.string.stop_service_failed_and_retry));
                            break;
                        case 11002:
                            mTrackCheckBox.setVisibility(View.VISIBLE);
                            isTraceStarted = false;
                            break;
                        case 11003:

                            MyToastUtils.showToast(getResources().getString(R.string.stopping_services));

                            break;
                        default:
                            break;
                    }
                }
            }

            /**
             * 开启采集回调接口
             *
             * @param errorNo  状态码<br>
             *                 0：成功<br>
             *                 12000：请求发送失败<br>
             *                 12001：服务开启失败<br>
             *                 12002：服务未开启<br>
             *                 12003：采集已经开启
             * @param message 消息
             */
            @Override
            public void onStartGatherCallback(int errorNo, String message) {
                Log.e(TAG, "onStartGatherCallback#errorNo:" + errorNo + ", message:" + message);
                // 12003 means gathering was already on, so both it and 0 record the gather flag in
                // the application and its preferences.
                if (0 == errorNo || 12003 == errorNo) {
                    trackApp.isGatherStarted = true;
                    SharedPreferences.Editor editor = trackApp.trackConf.edit();
                    editor.putBoolean("is_gather_started", true);
                    editor.apply();
                }

                switch (errorNo) {
                    case 0:
                        break;
                    case 12001:
                }
            }

            /**
             * 停止采集回调接口
             *
             * @param errorNo  状态码<br>
             *                 0：成功<br>
             *                 13000：请求发送失败<br>
             *                 13001：服务停止失败，请再次尝试<br>
             *                 13002：服务未开启<br>
             *                 13003：采集未开启
             * @param message 消息
             */
            @Override
            public void onStopGatherCallback(int errorNo, String message) {
                Log.e(TAG, "onStopGatherCallback#errorNo:" + errorNo + ", message:" + message);
                // Removes the preference key rather than storing false, so readers that default to
                // false see the same result.
                if (0 == errorNo || 13003 == errorNo) {
                    trackApp.isGatherStarted = false;
                    SharedPreferences.Editor editor = trackApp.trackConf.edit();
                    editor.remove("is_gather_started");
                    editor.apply();
                }

                switch (errorNo) {
                    case 0:
                        break;
                    default:
                        break;
                }
            }

            /**
             * 推送消息回调接口
             *
             * @param messageType 推送消息类型
             * @param message     推送消息内容
             */
            @Override
            public void onPushCallback(byte messageType, PushMessage message) {
                Log.e(TAG, "onPushCallback#messageType:" + messageType + ", pushMessage:" + message);

                // Any push message re-shows the track check box.
                mTrackCheckBox.setVisibility(View.VISIBLE);

                Log.e(TAG, "onTracePushCallback  " + message.getMessage());
            }

            /**
             * 初始化BOS的回调
             *
             * @param errorNo  状态码
             * @param message  消息
             */
            @Override
            public void onInitBOSCallback(int errorNo, String message) {
                Log.e(TAG, "onInitBOSCallback#errorNo:" + errorNo + ", message:" + message);
            }
        };
    }

    /**
     * 初始化OnTrackListener
     */
    public void initOnTrackListener() {

        // Handles history replies by drawing them and latest-point replies by updating
        // CurrentLocation and the map centre.
        trackListener = new OnTrackListener() {

            // 获取历史轨迹回调接口
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                showHistoryTrack(response);

            }

            // 获取最新轨迹点回调接口
            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                // Any non-zero status is ignored silently.
                if (0 != response.getStatus()) {
                    return;
                }

                LatestPoint point = response.getLatestPoint();
                // A missing point or one at the zero coordinate is ignored, as the map would
                // otherwise jump to 0,0.
                if (null == point || CommonUtil.isZeroPoint(point.getLocation().getLatitude(),
                        point.getLocation().getLongitude())) {
                    return;
                }
                // Converts the trace coordinate to the map's system; a null result is dropped.
                LatLng currentLatLng = mapUtil.convertTrace2Map(point.getLocation());

                if (null == currentLatLng) {

                    return;
                }
                // Static fields on CurrentLocation, so this overwrites the last known position for
                // every reader in the process.
                CurrentLocation.locTime = point.getLocTime();
                CurrentLocation.latitude = currentLatLng.latitude;
                CurrentLocation.longitude = currentLatLng.longitude;

                if (null != mapUtil) {
                    mapUtil.updateStatus(currentLatLng, true);
                }
            }

        };
    }

    /**
     * 初始化OnEntityListener
     */
    public void initOnEntityListener() {

        // Entity list and real-time location replies both go to the matching showRealtimeTrack
        // overload; add-entity replies are posted with what 0.
        entityListener = new OnEntityListener() {

            // 添加entity回调接口
            @Override
            public void onAddEntityCallback(AddEntityResponse response) {
                mTulHandler.obtainMessage(0, "添加entity回调接口消息 : " + response.getMessage()).sendToTarget();
            }

            /**
             * 查询entity列表回调接口
             * entity实时运动轨迹回调
             * @param response EntityListResponse
             */
            @Override
            public void onEntityListCallback(EntityListResponse response) {
                showRealtimeTrack(response);
            }

            /**
             * 实时定位得到的位置接口
             * @param location TraceLocation
             */
            @Override
            public void onReceiveLocation(TraceLocation location) {
                Log.e(TAG, "onReceiveLocation  ");
                showRealtimeTrack(location);
            }

        };
    }

    /**
     * 定时刷新轨迹，未开启服务时尝试开启
     */
    public class RefreshThread extends Thread {

        /**
         * Loop condition, set by startRefreshThread; clearing it plus the interrupt from
         * startRefreshThread(false) ends the loop after the current pass.
         */
        protected boolean refresh = true;

        @Override
        public void run() {
            // A looper is prepared so calls made from this thread that need a Handler can create
            // one here.
            Looper.prepare();
            while (this.refresh) {
                // Each pass either refreshes the history (trace started) or tries to start the
                // trace (not started), so a failed start is retried every gatherInterval seconds.
                if (isTraceStarted) {

                    // Views are touched on the main thread only, so this is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTrackCheckBox.setClickable(true);
                            mTrackCheckBox.setFocusableInTouchMode(true);
                        }
                    });
                    queryHistoryTrack(1, "need_denoise=1,need_vacuate=1,need_mapmatch=0");

                } else {
                    Log.e(TAG, isTraceStarted + "  startTrace");
                    // Called off the main thread; its replies still arrive through traceListener.
                    startTrace();
                }

                try {
                    // An interrupt from startRefreshThread(false) lands here, is logged, and the
                    // loop re-checks refresh, which is already false.
                    Thread.sleep(gatherInterval * 1000);
                } catch (InterruptedException e) {
                    System.out.println("线程休眠失败");
                }
            }
            // The loop has ended: the looper is quit, so Looper.loop() hands on the messages
            // already due and returns, and the thread ends.
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    /**
     * 初始化TrackHandler
     */
    public static class TrackHandler extends Handler {

        /**
         * Weak reference so a queued message does not keep a destroyed activity alive;
         * handleMessage does nothing with it.
         */
        WeakReference<BaiduMapBaseActivity> trackApp;

        TrackHandler(BaiduMapBaseActivity trackApp) {
            this.trackApp = new WeakReference<BaiduMapBaseActivity>(trackApp);
        }

        @Override
        public void handleMessage(Message msg) {

        }

    }

    /**
     * 初始化TrackUploadHandler
     */
    public static class TrackUploadHandler extends Handler {

        /**
         * Weak reference to the activity so pending messages do not hold it after destruction.
         */
        WeakReference<BaiduMapBaseActivity> trackUpload;

        TrackUploadHandler(BaiduMapBaseActivity trackUpload) {
            this.trackUpload = new WeakReference<BaiduMapBaseActivity>(trackUpload);
        }

        @Override
        public void handleMessage(Message msg) {
            // Resolved once per message; a cleared reference means the activity is gone and the
            // message is dropped below.
            BaiduMapBaseActivity tracku = trackUpload.get();
            Log.e(TAG,msg.what+"  TrackUploadHandler");
            // 页面已回收时不再处理
            if (tracku == null) {
                return;
            }
            // what values come from onStartTraceCallback's errorNo, stop success (1), failures
            // (-1) and add-entity replies (0).
            switch (msg.what) {

                case -1:
                    break;

                case 1:
                case 10004:
                    // Marks the trace stopped; a later RefreshThread pass will then call
                    // startTrace again.
                    tracku.isTraceStarted = false;
                    tracku.mTrackCheckBox.setVisibility(View.VISIBLE);
                    Log.e(TAG,"tu.isTraceStarted 变成false了  "+tracku.isTraceStarted);
                    break;

                case 0:
                case 10006:
                case 10008:
                case 10009:
                    Log.e(TAG,msg.what+"  TrackUploadHandler");
                    // Marks the trace started and starts gathering, so a start reply of 0 reaches
                    // startGather through this path.
                    tracku.isTraceStarted = true;
                    tracku.mTrackCheckBox.setVisibility(View.VISIBLE);
                    tracku.onTrackStarted();
                    break;
                default:
                    break;
            }
        }

    }
    /**
     * Empty here; subclasses override it to react to TRACE_STATUS_STOP and the other status
     * values.
     */
    public void updateTraceStatus(int status) {
    }


    /**
     * Empty override, so the closeLoading calls in the trace callbacks do nothing unless a
     * subclass supplies one.
     */
    @Override
    public void closeLoading() {
    }

    /**
     * Empty override for subclasses to fill in.
     */
    @Override
    public void showLoading(String msg) {
    }

    /**
     * Guarded by a flag on the application, not this activity, so only one registration exists
     * across every screen that uses this base class.
     */
    protected void registerReceiver() {
        if (trackApp.isRegisterReceiver) {
            return;
        }
        // Wake lock and receiver are created once and reused on later registrations.
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
        }
        if (trackReceiver == null) {
            trackReceiver = new TrackReceiver(wakeLock);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.baidu.trace.action.GPS_STATUS");
        // Registered on the application context; unregisterPowerReceiver must use the same context
        // to remove it.
        trackApp.registerReceiver(trackReceiver, filter);
        trackApp.isRegisterReceiver = true;
    }

    /**
     * 反注册电源受信器
     */
    protected void unregisterPowerReceiver() {
        // Clears the shared flag even when trackReceiver is null, so a later registerReceiver will
        // register again.
        if (!trackApp.isRegisterReceiver) {
            return;
        }
        if (trackReceiver != null) {
            trackApp.unregisterReceiver(trackReceiver);
        }
        trackApp.isRegisterReceiver = false;
    }


    /**
     * 停止轨迹服务，并停止MonitorService
     */
    public void stopTrace() {
        // Clears MonitorService's static flags first, so a later startTrace will start the service
        // again.
        MonitorService.isCheck = false;
        MonitorService.isRunning = false;
        if (null != mTraceClient) {
            mTraceClient.stopTrace(trace, traceListener);
        }
        if (null != serviceIntent) {
            stopService(serviceIntent);
        }
    }

    /**
     * Intervals are read at call time; change gatherInterval or packInterval before calling this
     * for them to take effect.
     */
    public void setInterval() {
        mTraceClient.setInterval(gatherInterval, packInterval);
    }

    public void setRequestType() {
        mTraceClient.setProtocolType(ProtocolType.HTTP);
    }

    /**
     * Asks the trace client for the device's real-time location; the reply goes to
     * entityListener.onReceiveLocation.
     */
    public void queryRealTimeLoc() {
        LocRequest locRequest = new LocRequest(Global.serviceId);
        mTraceClient.queryRealTimeLoc(locRequest, entityListener);
    }

    /**
     * Creates the thread on first use and either starts it or stops it; a stopped thread is
     * dropped, because a Java Thread cannot be started twice.
     */
    public void startRefreshThread(boolean isStart) {
        if (null == refreshThread) {
            refreshThread = new RefreshThread();
        }
        // Set before start or interrupt so the loop sees the new value on its next check.
        refreshThread.refresh = isStart;
        if (isStart) {
            if (!refreshThread.isAlive()) {
                refreshThread.start();
            }
        } else {
            // Interrupt wakes the thread from its sleep so it exits without waiting up to a full
            // gatherInterval.
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    /**
     * 开启轨迹服务，并在未运行时启动MonitorService
     */
    public void startTrace() {

        // Stores the current startTime, with a suffix, in preferences before asking the client to
        // start.
        Log.e(TAG, "startTrace ");
        myPrefs.startTime().put(startTime+"q  ");
        mTraceClient.startTrace(trace, traceListener);
        // MonitorService is only started when its static running flag is false, and the flags are
        // set before startService.
        if (!MonitorService.isRunning) {
            MonitorService.isCheck = true;
            MonitorService.isRunning = true;
            startMonitorService();
        }
    }

    /**
     * 启动MonitorService
     */
    public void startMonitorService() {
        // Keeps the intent so stopTrace and onDestroy can stop the same service.
        serviceIntent = new Intent(this, MonitorService.class);

        startService(serviceIntent);
    }

    /**
     * 根据实时定位的位置，显示实时运动轨迹
     *
     * @param response
     */
    public void showRealtimeTrack(TraceLocation response) {
        // Real-time points are ignored unless the refresh thread is active with refresh set.
        if (null == refreshThread || !refreshThread.refresh) {
            return;
        }
        double latitude = response.getLatitude();
        double longitude = response.getLongitude();

        // Both coordinates within 0.000001 of zero count as no fix; 0.0000005, 0.0 is rejected
        // while 0.00001, 0.0 is accepted.
        if (Math.abs(latitude - 0.0) < 0.000001 && Math.abs(longitude - 0.0) < 0.000001) {
            mTulHandler.obtainMessage(-1, "当前查询无轨迹点").sendToTarget();
        } else {
            LatLng ll = new LatLng(latitude, longitude);
            // WGS-84 fixes are converted to Baidu coordinates so they line up with the map; other
            // types are used as given.
            if (CoordType.wgs84 == response.getCoordType()) { // GPS坐标系，需要转换成百度坐标系
                CoordinateConverter coordinateConverter = new CoordinateConverter();
                coordinateConverter.from(CoordinateConverter.CoordType.GPS);
                coordinateConverter.coord(ll);
                ll = coordinateConverter.convert();
            }
            // The point is stored even when not drawn, so the polyline is complete when the screen
            // becomes visible again.
            pointList.add(ll);
            if (isInUploadFragment) {
                drawRealtimePoint(ll);
            }
        }
    }

    /**
     * 显示历史轨迹
     */
    public void showHistoryTrack(HistoryTrackResponse response) {
        // Copies each track point's latitude and longitude as given, with no coordinate
        // conversion, then draws them with the reported distance; a null point list draws nothing.
        if (response != null) {
            // 绘制历史轨迹
            List<TrackPoint> points = response.getTrackPoints();
            List<LatLng> latLngList = new ArrayList<>();
            if (null != points) {
                for (TrackPoint trackPoint : points) {
                    latLngList.add(new LatLng(trackPoint.getLocation().getLatitude(),
                            trackPoint.getLocation().getLongitude()));
                }
                drawHistoryTrack(latLngList, response.getDistance());
            }

        }
    }
    /**
     * Uses only the first entity in the reply, which is this screen's entity as queryEntityList
     * filters by entityName.
     */
    private void showRealtimeTrack(EntityListResponse response) {

        if (null == refreshThread || !refreshThread.refresh) {
            return;
        }

        List<EntityInfo> entitys = null;
        if (null != response) {
            entitys = response.getEntities();
        }
        // An empty or missing entity list is ignored without a message.
        if (null != entitys && entitys.size() > 0) {
            LatestLocation latestLocation = entitys.get(0).getLatestLocation();
            double latitude = latestLocation.getLocation().latitude;
            double longitude = latestLocation.getLocation().longitude;

            // Same zero-fix test as the TraceLocation overload, within 0.000001 on both axes.
            if (Math.abs(latitude - 0.0) < 0.000001 && Math.abs(longitude - 0.0) < 0.000001) {
                mTulHandler.obtainMessage(-1, "当前查询无轨迹点").sendToTarget();
            } else {
                LatLng ll = new LatLng(latitude, longitude);
                if (CoordType.wgs84 == latestLocation.getCoordType()) { // GPS坐标系，需要转换成百度坐标系
                    CoordinateConverter coordinateConverter = new CoordinateConverter();
                    coordinateConverter.from(CoordinateConverter.CoordType.GPS);
                    coordinateConverter.coord(ll);
                    ll = coordinateConverter.convert();
                }
                pointList.add(ll);
                if (isInUploadFragment) {
                    drawRealtimePoint(ll);
                }
            }
        }
    }

    /**
     * 绘制实时定位的点
     *
     * @param point
     */
    public void drawRealtimePoint(LatLng point) {
        // The previous real-time marker is removed first so only one current-position marker stays
        // on the map.
        if (null != overlay) {
            overlay.remove();
        }
        // The camera update keeps the current zoom and is applied by addMarker.
        msUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(mZoom).build());

        if (null == realtimeBitmap) {
            realtimeBitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_geo);
        }
        overlayOptions = new MarkerOptions().position(point).icon(realtimeBitmap)
                .zIndex(9).draggable(true);

        // A polyline needs at least two points; outside 2 to 10000 points the polyline field keeps
        // whatever it held before.
        if (pointList.size() >= 2 && pointList.size() <= 10000) {
            polyline = new PolylineOptions().width(10).color(Color.RED).points(pointList);
        }
        addMarker();
    }

    /**
     * Applies the pending camera update, then adds the polyline and the marker; the new marker
     * overlay is kept so the next call can remove it.
     */
    public void addMarker() {

        if (null != msUpdate) {
            mBaiduMap.setMapStatus(msUpdate);
        }

        if (null != polyline) {

            mBaiduMap.addOverlay(polyline);
        }

        if (null != overlayOptions) {
            overlay = mBaiduMap.addOverlay(overlayOptions);
        }
    }

    /**
     * 实现实时定位
     */
    public void showMapWithLocationClient() {
        // Shows a blocking spinner until the first location fix arrives in MyLocationListener; the
        // location client itself is started in onResume.
        String str = getResources().getString(R.string.Making_sure_your_location);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);// 设置点击其他地方不取消
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(str);// 设置描述
        progressDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.d("map", "cancel retrieve location");
                        // Cancelling the wait, for example with the back key, closes the whole
                        // screen.
                        finish();
                    }
                });
        progressDialog.show();

        /**
         * 定位功能使用
         */
        mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mLocClient.registerLocationListener(myListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);

        LocationClientOption locationClientOption = ((BesafeApplication) getApplication()).locationService.getDefaultLocationClientOption();
        // The option applied comes from the application's location service defaults.
        mLocClient.setLocOption(locationClientOption);

    }

    /**
     * 定位SDK返回
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * Called by the location SDK with each fix; it updates the stored position, optionally
         * moves the start marker and camera, and asks for the address.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null)
                return;// 定位异常
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A fix at exactly the same coordinates as the last one is skipped, so no marker,
            // geocode or child hook runs for it.
            if (myLatLng != null && myLatLng.latitude == location.getLatitude()
                    && myLatLng.longitude == location.getLongitude()) {
                return;
            }
            // Switches to the normal map type on the first real fix.
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            lastLocation = location;
            LatLng dd = new LatLng(lastLocation.getLatitude(),
                    lastLocation.getLongitude());
            latitude= ""+lastLocation.getLatitude();
            longitide=""+ lastLocation.getLongitude();
            myLatLng = dd;
            // While no trace is running, the start marker follows the device; once started,
            // history drawing owns startOverlay.
            if(!isTraceStarted){
                MarkerOptions mMarkerb = new MarkerOptions()
                        .position(myLatLng).icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_loc_start))
                        .zIndex(4).draggable(true);
                if (startOverlay != null) {
                    startOverlay.remove();
                }
                startOverlay = mBaiduMap.addOverlay(mMarkerb);
                MapStatusUpdate us = MapStatusUpdateFactory.newLatLngZoom(myLatLng, mZoom);
                mBaiduMap.setMapStatus(us);

            }

            // The address reply arrives in onGetReverseGeoCodeResult.
            geocoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(myLatLng));

            // Hook called after each accepted fix; empty here, for subclasses.
            onReceiveLocationToChildren();
        }


    }

    /**
     * Override in subclasses to act on the new myLatLng, latitude and longitide values.
     */
    public void onReceiveLocationToChildren() {

    }

    @Override
    protected void onResume() {
        // mapView 激活
        if (mMapView != null) {
            mMapView.onResume();
        }
        // Restarting the client on every resume pairs with the stop in onPause; requestLocation
        // asks for a fix at once.
        if (mLocClient != null) {
            mLocClient.start();

            if (isTraceStarted) {
                Log.e(TAG, "basebaidumap onresume");
            }
            mLocClient.requestLocation();
        }

        // The refresh thread is only resumed when both isTraceStarted and isRegister are true.
        if(isTraceStarted && isRegister){
            startRefreshThread(true);
        }

        super.onResume();
        // Requires initBaiduMaps to have run, since mTrackCheckBox is dereferenced without a
        // check.
        mTrackCheckBox.setVisibility(View.VISIBLE);
        isInUploadFragment = true;
    }

    @Override
    protected void onPause() {

        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mLocClient != null) {
            mLocClient.stop();
        }

        super.onPause();
        // Clearing the last location means the next resume treats the first fix as new.
        lastLocation = null;
        isInUploadFragment = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the refresh thread first so it no longer uses the trace client that is cleared
        // below.
        startRefreshThread(false);
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
        if (geocoder != null) {
            geocoder.destroy();
            geocoder = null;
        }
        if (mMapView != null) {
            mMapView.destroyDrawingCache();
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.clear();
            mBaiduMap = null;
        }
        // Clears the monitor flags so another screen's startTrace will start the service again.
        MonitorService.isCheck = false;
        MonitorService.isRunning = false;
        if (isTraceStarted) {
            mTraceClient.stopTrace(trace, traceListener);
        }
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        // Stops the trace unconditionally, so with isTraceStarted set stopTrace is called twice;
        // it requires mTraceClient to exist.
        mTraceClient.stopTrace(trace, traceListener);
        mTraceClient = null;
        trackListener = null;
        traceListener = null;
        trace = null;
        entityListener = null;

        super.onDestroy();
    }

    /**
     * A null or failed result shows a short toast; on success only the first POI is logged.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null
                || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, getResources().getString(R.string.get_location_failed),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (null != reverseGeoCodeResult.getPoiList() && reverseGeoCodeResult.getPoiList().size() > 0) {

                Log.e(TAG, "location " + reverseGeoCodeResult.getPoiList().get(0).address + "  " + reverseGeoCodeResult.getPoiList().get(0).name + "  " + reverseGeoCodeResult.getPoiList().get(0).location);
            }
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * 查询entity列表
     */
    public void queryEntityList() {
        // Queries the entity list for this entity, keeping only entities active within the last
        // packInterval seconds; the reply goes to onEntityListCallback.
        Log.e(TAG, "queryEntityList");
        // 当前时间减去打包周期
        int tag = (int) (System.currentTimeMillis() / 1000 - packInterval);
        // 页面大小
        int pageSize = 10;
        // 页面索引
        int pageIndex = 1;
        List<String> entityNames = new ArrayList<>();

        entityNames.add(entityName);

        // 活跃时间 active_time
        int activeTime = tag;

        FilterCondition filterCondition = new FilterCondition();

        // With the clock at 1000 s and packInterval 30, the active-time cut-off is 970.
        filterCondition.setActiveTime(activeTime);
        filterCondition.setEntityNames(entityNames);

        EntityListRequest request = new EntityListRequest();
        request.setPageSize(pageSize);
        request.setPageIndex(pageIndex);
        request.setServiceId(Global.serviceId);
        request.setCoordTypeOutput(CoordType.bd09ll);
        request.setFilterCondition(filterCondition);

        mTraceClient.queryEntityList(request, entityListener);
    }

    /**
     * 查询历史轨迹（未设置开始时间时查询最近12小时）
     *
     * @param activityType 未使用
     * @param bearing      未使用
     */
    public void queryHistoryTrack(int activityType, String bearing) {

        // Set once to twelve hours (43200 s) before now; later calls keep it, so the window grows
        // from that first start each time.
        if (startTime == 0) {
            startTime = (int) (System.currentTimeMillis() / 1000 - 12 * 60 * 60);
        }
        // End time is refreshed on every call, so each query covers up to the present.
        endTime = (int) (System.currentTimeMillis() / 1000);

        HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();
        historyTrackRequest.setEntityName(entityName);
        historyTrackRequest.setPageSize(5000);
        historyTrackRequest.setPageIndex(1);
        historyTrackRequest.setServiceId(Global.serviceId);
        historyTrackRequest.setStartTime(startTime);
        historyTrackRequest.setEndTime(endTime);
        // Only denoising is requested in the process option; the string argument is not read here.
        historyTrackRequest.setProcessed(true);
        // 设置去噪后的轨迹点
        ProcessOption option = new ProcessOption();
        option.setNeedDenoise(true);

        historyTrackRequest.setProcessOption(option);
        mTraceClient.queryHistoryTrack(historyTrackRequest, trackListener);
    }

    /**
     * Parses a JSON history reply with GsonService and draws its points; a parse failure or
     * non-zero status draws nothing.
     */
    public void showHistoryTrack(String response) {
        HistoryTrackData historyTrackData = GsonService.parseJson(response, HistoryTrackData.class);
        List<LatLng> latLngList = new ArrayList<LatLng>();
        // Checked before any field is read, so a null result never reaches the point list.
        if (null == historyTrackData || historyTrackData.getStatus() != 0) {
            return;
        }

        // A missing point list leaves the list empty, which drawHistoryTrack then ignores.
        if (historyTrackData.getListPoints() != null) {
            latLngList.addAll(historyTrackData.getListPoints());
        }
        // 绘制实际路线图
        LatLng startPoint = new LatLng(historyTrackData.getStart_point()
                .getLatitude(), historyTrackData.getStart_point().getLongitude());
        // Distance is passed through but not used in drawing.
        drawHistoryTrack(latLngList, historyTrackData.distance);
        Log.e(TAG, historyTrackData.distance + "juli");
    }


    /**
     * 根据点串集合绘制历史轨迹
     *
     * @param points   点串集合（坐标系为百度坐标系bd09ll）
     * @param distance 行驶里程（单位 : 米）
     */
    public void drawHistoryTrack(List<LatLng> points, double distance) {
        // A single point is duplicated so the two-point path below still draws, with start and end
        // at the same place.
        if (points.size() == 1) {
            points.add(points.get(0));
        }

        if (null == points || points.size() == 0) {

            return;
        } else if (points.size() > 1) {

            // Bounds are built from only the first and last points, so a track that loops out and
            // back may not fit fully in view.
            LatLng llC = points.get(0);
            LatLng llD = points.get(points.size() - 1);
            LatLngBounds bounds = new LatLngBounds.Builder().include(llC)
                    .include(llD).build();

            // The bounds update is stored for addMarker; addTraceHisMarker itself does not move
            // the camera.
            msUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);

            if (null == startMarker) {
                // The start marker goes on the last point and the end marker on the first; options
                // are created once and only repositioned afterwards, until resetMarker clears
                // them.
                startMarker = new MarkerOptions().position(points.get(points.size() - 1)).icon(bmStart)
                        .zIndex(9).draggable(true);
            }
            startMarker.position(points.get(points.size() - 1));
            if (null == endMarker) {
                endMarker = new MarkerOptions().position(points.get(0)).icon(bmEnd)
                        .zIndex(9).draggable(true);
            }
            endMarker.position(points.get(0));
            if (null == polyline) {
                polyline = new PolylineOptions().width(10).color(Color.RED).points(points);
            }
            // Reuses the existing polyline options and replaces their points; its icons are
            // bmStart and bmEnd, which may be null if a subclass never sets them.
            polyline.points(points);

            // A fresh flat, centred marker at the last point is built on each call; it is not
            // added to the map here.
            markerOptions = new MarkerOptions();
            markerOptions.flat(true);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
            markerOptions.position(points.get(points.size() - 1));

            addTraceHisMarker();

        }
    }

    /**
     * Clearing these forces the next drawHistoryTrack to build new options, picking up current
     * icons.
     */
    public void resetMarker() {
        startMarker = null;
        endMarker = null;
        polyline = null;
    }

    /**
     * Each overlay is replaced: the previous one is removed before the new one is added, so
     * repeated history refreshes do not stack markers or lines.
     */
    public void addTraceHisMarker() {

        if (null != startMarker) {

            if (startOverlay != null) {
                startOverlay.remove();
            }
            startOverlay = mBaiduMap.addOverlay(startMarker);
        }

        if (null != endMarker) {
            if (endOverlay != null) {
                endOverlay.remove();
            }
            endOverlay = mBaiduMap.addOverlay(endMarker);
        }

        if (null != polyline) {
            if (polylineOverlay != null) {
                polylineOverlay.remove();

            }

            // The temporary field only carries the new overlay into polylineOverlay, so it is null
            // between calls.
            newPollineOverlay = mBaiduMap.addOverlay(polyline);
            polylineOverlay = newPollineOverlay;
            newPollineOverlay = null;
        }
    }

    /**
     * 百度SDK广播接收器
     *
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        /**
         * Only the network-error action produces a visible toast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            String st1 = getResources().getString(R.string.Network_error);
            if (s.equals("permission check error")) {
                String st2 = getResources().getString(R.string.please_check);

            } else if (s
                    .equals("network error")) {

                MyToastUtils.showToast(st1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The check box is touched after super, so it must exist even while the screen is closing.
        super.onBackPressed();
        mTrackCheckBox.setVisibility(View.VISIBLE);
    }

    /**
     * Called once the trace service is up, from the 10006 branch and from TrackUploadHandler;
     * replies go to onStartGatherCallback.
     */
    public void onTrackStarted() {
        mTraceClient.startGather(traceListener);
    }

    /**
     * Called after a successful stop; replies go to onStopGatherCallback.
     */
    public void onTrackStop() {
        mTraceClient.stopGather(traceListener);
    }

    /**
     * Shows a one-button confirm dialog whose button only dismisses it.
     */
    public void showHint(String content) {
        final DialogManager mgr = new DialogManager(this);
        mgr.setStyle(DialogManager.Style.CLASSIC_CONFIRM);
        mgr.setTitle(R.string.hint);
        mgr.setContent(content);
        mgr.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mgr.dismiss();
            }

        });
        mgr.show();
    }
}

/*
 * Shows the user's position on a Baidu map, runs Baidu's trace service for the entity whose name
 * comes from a stored preference, and draws that entity's history and realtime tracks.
 * initBaiduMaps must run first: it prepares the map, the geocoder and the location client, then
 * calls init to build the trace client, the handlers and the listeners. Trace service results
 * reach traceListener, which posts the error code to TrackUploadHandler; the handler flips
 * isTraceStarted and starts gathering. While RefreshThread runs, it either asks the service to
 * start again or queries the history track every gatherInterval seconds, and the responses redraw
 * the start and end markers and the polyline. State is shared through isTraceStarted, the static
 * MonitorService flags, the static isInUploadFragment flag, and flags and SharedPreferences kept
 * on BesafeApplication.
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

public class BaiduMapBaseActivity02 extends BaseActivity implements
        OnGetGeoCoderResultListener {

    private static final String TAG = BaiduMapBaseActivity02.class
            .getSimpleName();


    /**
     * Status codes for updateTraceStatus, which has an empty body in this class;
     * onStartTraceCallback passes TRACE_STATUS_STOP when starting fails.
     */
    protected static final int TRACE_STATUS_STOP = 0;
    protected static final int TRACE_STATUS_RUNNING = 1;
    protected static final int TRACE_STATUS_PAUSE = 2;

    public BitmapDescriptor realtimeBitmap;
    public OverlayOptions overlayOptions;
    public MapStatusUpdate msUpdate = null;
    public PolylineOptions polyline = null;
    /**
     * Realtime points, already in Baidu coordinates, are appended by both showRealtimeTrack
     * overloads and drawn as a polyline by drawRealtimePoint. Nothing in this class clears the
     * list.
     */
    public List<LatLng> pointList = new ArrayList<LatLng>();

    /**
     * Set in initBaiduMaps and read by most methods, including the listener callbacks, so
     * initBaiduMaps has to run before any of them.
     */
    private BesafeApplication trackApp = null;

    private ViewUtil viewUtil = null;
    private Button traceBtn = null;
    private Button gatherBtn = null;

    private NotificationManager notificationManager = null;
    private PowerManager powerManager = null;
    protected PowerManager.WakeLock wakeLock = null;
    protected TrackReceiver trackReceiver = null;


    private OnTraceListener traceListener = null;

    private OnTrackListener trackListener = null;

    private OnEntityListener entityListener = null;

    /**
     * Built in a field initializer, so it binds to the looper of the thread that creates the
     * activity, which is the main thread. RealTimeLocRunnable therefore runs there.
     */
    private RealTimeHandler realTimeHandler = new RealTimeHandler();

    private RealTimeLocRunnable realTimeLocRunnable = null;

    /**
     * Track客户端
     */
    public LBSTraceClient mTraceClient = null;

    /**
     * Read by RealTimeLocRunnable before every run; clearing it stops the self-rescheduling loop
     * even if one post is still pending.
     */
    private boolean isRealTimeRunning = true;

    private int notifyId = 0;

    /**
     * entity标识
     */
    public String entityName = "";
    /**
     * 打包周期（单位 : 秒）
     */
    public int packInterval = 30;


    private MapUtil mapUtil = null;


    public String latitude = "";
    public String longitide = "";
    /**
     * Holds the last accepted fix from MyLocationListener; a new fix with exactly the same
     * latitude and longitude is skipped.
     */
    public LatLng myLatLng;

    /**
     * 起点图标
     */
    public BitmapDescriptor bmStart;
    /**
     * 终点图标
     */
    public BitmapDescriptor bmEnd;


    /**
     * 渲染实时轨迹图层
     */
    public Overlay overlay = null;


    public MapView mMapView = null;
    public BaiduMap mBaiduMap;
    public MyLocationConfiguration.LocationMode mCurrentMode;
    public MyLocationListener myListener = new MyLocationListener();

    public BDLocation lastLocation = null;

    /**
     * Not read by any method in this class.
     */
    public int traceType = 2;
    /**
     * Read in onResume: the refresh thread restarts there only when this flag and isTraceStarted
     * are both true. Nothing in this class sets it.
     */
    public boolean isRegister = false;


    public TrackHandler mHandler = null;

    /**
     * 采集周期（单位 : 秒）
     */
    public int gatherInterval = 5;

    /**
     * This activity's own view of whether the trace service is running, separate from
     * trackApp.isTraceStarted. TrackUploadHandler and the stop callback write it, and
     * RefreshThread reads it to choose between querying history and starting the trace again.
     */
    public boolean isTraceStarted = false;


    public BaiduMapBaseActivity02() {
    }


    public Overlay startOverlay;
    public Overlay endOverlay;
    public Overlay newPollineOverlay;
    public Overlay polylineOverlay;
    /**
     * 轨迹服务
     */
    public Trace trace = null;

    public PowerManager pm = null;



    /**
     * 初始化服务
     */
    public void initBaiduMaps() {
        // Steps in this method are order dependent: entityName must be read before init builds the
        // Trace, and the map must exist before MapUtil and the overlays use it.
        trackApp = (BesafeApplication) getApplication();
        mTrackCheckBox = (CheckBox) findViewById(R.id.cb_guiji);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        entityName = myPrefs.thirdParty().get();
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        mBaiduMap = mMapView.getMap();


        // The map starts blank (MAP_TYPE_NONE); MyLocationListener switches it to the normal type
        // once the first fix arrives, so no tiles show before a position is known.
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NONE);
        MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.zoomTo(mZoom);
        mBaiduMap.setMapStatus(mapstatusupdate);
        mMapView.setLongClickable(true);
        geocoder = GeoCoder.newInstance();
        geocoder.setOnGetGeoCodeResultListener(this);

        // 开启定位图层
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));

        // 隐藏地图上的图标或缩放控件
        View child = mMapView.getChildAt(1);
        // Child index 1 of the MapView is hidden only when it is an ImageView or ZoomControls, so
        // a different layout inside the SDK view is left alone.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // Shows the blocking "locating" dialog and creates mLocClient. The client only starts in
        // onResume.
        showMapWithLocationClient();


        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param status 地图状态改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus status) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            /**
             * 地图状态变化中
             * @param mapStatus 当前地图状态
             */
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            /**
             * 地图状态改变结束
             * @param mapStatus 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Keeps the zoom the user settled on, so drawRealtimePoint recentres at that zoom
                // instead of the initial 19.
                mZoom = mapStatus.zoom;
            }
        });

        init();
    }


    /**
     * Creates the trace client and both handlers before the listeners, because the listener
     * callbacks post to mTulHandler. The client settings (location mode, intervals, HTTP protocol)
     * are applied here, before any startTrace call.
     */
    private void init() {
        viewUtil = new ViewUtil();

        mapUtil = MapUtil.getInstance();
        mapUtil.init(mMapView);
        mapUtil.setCenter(trackApp);

        powerManager = (PowerManager) trackApp.getSystemService(Context.POWER_SERVICE);
        mTraceClient = new LBSTraceClient(getApplicationContext());
        // The Trace is keyed by the global service id and the entity name read in initBaiduMaps.
        // An empty preference gives an empty entity name here.
        trace = new Trace(Global.serviceId, entityName, true);
        // 设置定位模式
        mTraceClient.setLocationMode(LocationMode.High_Accuracy);

        mTulHandler = new TrackUploadHandler(this);
        mHandler = new TrackHandler(this);
        // 初始化轨迹服务监听器
        initListener();

        // 初始化轨迹监听器
        initOnTrackListener();

        setInterval();

        // 设置请求协议为http请求
        setRequestType();

    }


    /**
     * 开启实时定位
     * <p>
     * 对需要实时定位的终端开启实时定位
     *
     * @param interval 采集周期
     */
    public void startRealTimeLoc(int interval) {
        // The flag is set before posting so the first run, on the main looper, goes ahead and
        // reschedules itself.
        isRealTimeRunning = true;
        realTimeLocRunnable = new RealTimeLocRunnable(interval);
        realTimeHandler.post(realTimeLocRunnable);
    }

    /**
     * 停止实时定位
     * <p>
     * 当终端设备不需要实时定位时，及时关闭该功能
     */
    public void stopRealTimeLoc() {
        isRealTimeRunning = false;

        // Removing the pending post keeps the runnable from firing once more; the flag alone would
        // only stop the run after that.
        if (null != realTimeHandler && null != realTimeLocRunnable) {
            realTimeHandler.removeCallbacks(realTimeLocRunnable);
        }

        // 停止实时定位
        trackApp.mClient.stopRealTimeLoc();
    }

    /**
     * 初始化轨迹服务监听器
     */
    public void initListener() {
        // traceListener is rebuilt on every call, but entityListener is created only once; later
        // calls keep the existing instance.
        initTraceListener();
        if (null == entityListener) {
            initOnEntityListener();
        }
    }


    public void initTraceListener() {
        traceListener = new OnTraceListener() {

            /**
             * 绑定服务回调接口
             */
            @Override
            public void onBindServiceCallback(int errorNo, String message) {
                Log.e(TAG, "onBindServiceCallback#" + "errorNo:" + errorNo + ", message:" + message);
            }

            /**
             * 开启轨迹服务回调接口
             */
            @Override
            public void onStartTraceCallback(int errorNo, String message) {
                closeLoading();
                Log.e(TAG, "onStartTraceCallback#" + "errorNo:" + errorNo + ", message:" + message);
                // Code 0 and every code of 10003 or more run this block: trackApp.isTraceStarted
                // becomes true, is saved under "is_trace_started", and the power/GPS receiver is
                // registered. For example, code 10006 takes this path and then the 10006 case
                // below; code 10001 skips it and goes straight to its retry.
                if (errorNo == 0 || 10003 <= errorNo) {
                    trackApp.isTraceStarted = true;
                    // SharedPreferences保存轨迹服务状态
                    SharedPreferences.Editor editor = trackApp.trackConf.edit();

                    editor.putBoolean("is_trace_started", trackApp.isTraceStarted);
                    editor.apply();

                    // 注册广播（保持app在后台正常采集、打包和上传轨迹数据）
                    registerReceiver();
                    mTrackCheckBox.setVisibility(View.VISIBLE);

                }

                // Each case reacts to one start code. 0 and 10006 query the last 12 hours of
                // history, 10001 calls startTrace again, and 10000 and 10002–10004 show a network
                // hint and report the stopped status.
                switch (errorNo) {
                    case 0:
                        // 开启服务成功后，查询历史轨迹
                        queryHistoryTrack(1, "need_denoise=1,need_vacuate=1,need_mapmatch=0");
                        break;
                    case 10000:
                        showHint(getResources().getString(R.string.track_open_fail_by_network));
                        updateTraceStatus(TRACE_STATUS_STOP);
                        break;
                    case 10001:
                        mTrackCheckBox.setClickable(true);
                        MyToastUtils.showToast(getResources().getString(R.string.open_failed_and_reopen));
                        startTrace();
                        break;
                    case 10002:
                        showHint(getResources().getString(R.string.track_open_fail_by_network));
                        updateTraceStatus(TRACE_STATUS_STOP);
                        break;
                    case 10003:
                        showHint(getResources().getString(R.string.track_open_fail_by_network));
                        updateTraceStatus(TRACE_STATUS_STOP);
                        break;
                    case 10004:
                        showHint(getResources().getString(R.string.track_open_fail_by_network));
                        updateTraceStatus(TRACE_STATUS_STOP);
                        break;
                    case 10005:
                        break;
                    case 10006:
                        MyToastUtils.showToast(getResources().getString(R.string.service_has_bean_opened));
                        isTraceStarted = true;
                        onTrackStarted();
                        queryHistoryTrack(1, "need_denoise=1,need_vacuate=1,need_mapmatch=0");
                        break;
                    default:
                        break;
                }
                // Every start code is also forwarded as the message's what value.
                // TrackUploadHandler treats 0, 10006, 10008 and 10009 as started and 10004 as
                // stopped.
                mTulHandler.obtainMessage(errorNo, "开启轨迹服务回调接口消息 [消息编码 : " + errorNo + "，消息内容 : " + message + "]")
                        .sendToTarget();
            }

            /**
             * 停止轨迹服务回调接口
             */
            @Override
            public void onStopTraceCallback(int errorNo, String message) {
                Log.e(TAG, "onStopTraceCallback#" + "errorNo:" + errorNo + ", message:" + message);
                // On success, the handler message with what = 1 makes TrackUploadHandler clear
                // isTraceStarted. The refresh thread is stopped so it cannot call startTrace
                // again, and gathering is stopped through onTrackStop.
                if (errorNo == 0) {
                    closeLoading();
                    MyToastUtils.showToast(getResources().getString(R.string.stop_track_service_success));
                    mTulHandler.obtainMessage(1, "停止轨迹服务成功").sendToTarget();
                    mTrackCheckBox.setVisibility(View.VISIBLE);
                    startRefreshThread(false);
                    isTraceStarted = false;
                    onTrackStop();

                } else {
                    mTulHandler.obtainMessage(-1, "停止轨迹服务接口消息 [错误编码 : " + errorNo + "，消息内容 : " + message + "]")
                            .sendToTarget();
                    // On a failed stop the refresh thread is stopped as well. Only 11002 also
                    // clears isTraceStarted; the other codes just show or hide feedback.
                    startRefreshThread(false);
                    switch (errorNo) {
                        case 11000:
                            closeLoading();
                            mTrackCheckBox.setVisibility(View.VISIBLE);
                            MyToastUtils.showToast(getResources().getString(R.string.stop_service_request_failed_to_send));
                            break;
                        case 11001:
                            MyToastUtils.showToast(getResources()
                                    .getString(R.string.stop_service_failed_and_retry));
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
             */
            @Override
            public void onStartGatherCallback(int errorNo, String message) {
                Log.e(TAG, "onStartGatherCallback#" + "errorNo:" + errorNo + ", message:" + message);

                switch (errorNo) {
                    case 0:
                    case 12003:
                        // Codes 0 and 12003 both count as gathering active. The flag is kept on
                        // the application and written to trackConf so it outlives this activity.
                        trackApp.isGatherStarted = true;
                        // SharedPreferences保存轨迹服务状态（采集）
                        SharedPreferences.Editor ed = trackApp.trackConf.edit();
                        ed.putBoolean("is_gather_started", trackApp.isGatherStarted);
                        ed.apply();
                        break;
                    case 12001:
                        break;
                    case 12002:
                        break;
                    default:
                        break;
                }
            }

            /**
             * 停止采集回调接口
             */
            @Override
            public void onStopGatherCallback(int errorNo, String message) {
                Log.e(TAG, "onStopGatherCallback#" + "errorNo:" + errorNo + ", message:" + message);

                switch (errorNo) {
                    case 0:
                    case 13003:
                        // Codes 0 and 13003 both count as gathering stopped. The key is removed
                        // rather than set to false, so readers see it as absent.
                        trackApp.isGatherStarted = false;
                        // SharedPreferences移除采集状态
                        SharedPreferences.Editor ed = trackApp.trackConf.edit();
                        ed.remove("is_gather_started");
                        ed.apply();
                        break;
                    case 13001:
                        break;
                    case 13002:
                        break;
                    default:
                        break;
                }
            }

            /**
             * 推送消息回调接口
             *
             * @param messageType
             * @param pushMessage
             */
            @Override
            public void onPushCallback(byte messageType, PushMessage pushMessage) {
                Log.e(TAG, "onPushCallback#" + "messageType:" + messageType + ", pushMessage:" + pushMessage);
                mTrackCheckBox.setVisibility(View.VISIBLE);
                Log.e(TAG, "onTracePushCallback" + "  " + pushMessage.getMessage());
            }

            /**
             * 初始化 BOS 接口回调接口
             */
            @Override
            public void onInitBOSCallback(int errorNo, String message) {
                Log.e(TAG, "onInitBOSCallback#" + "errorNo:" + errorNo + ", message:" + message);
            }
        };
    }

    /**
     * 初始化轨迹监听器
     */
    public void initOnTrackListener() {
        trackListener = new OnTrackListener() {
            @Override
            public void onLatestPointCallback(LatestPointResponse response) {

                // Any non-zero status drops the response without touching the stored location.
                if (0 != response.getStatus()) {
                    return;
                }

                LatestPoint point = response.getLatestPoint();

                // A point at 0,0 is treated as "no fix" and ignored.
                if (null == point || CommonUtil.isZeroPoint(point.getLocation().getLatitude(), point.getLocation().getLongitude())) {
                    return;
                }

                LatLng currentLatLng = MapUtil.convertTrace2Map(point.getLocation());

                if (null == currentLatLng) {
                    return;
                }

                // CurrentLocation is static, so other screens see this point as well. It is
                // written only after the conversion succeeded.
                CurrentLocation.locTime = point.getLocTime();
                CurrentLocation.latitude = currentLatLng.latitude;
                CurrentLocation.longitude = currentLatLng.longitude;


                if (null != mapUtil) {
                    mapUtil.updateStatus(currentLatLng, true);
                }
            }

            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                showHistoryTrack(response);
            }
        };
    }

    /**
     * 初始化实时定位监听
     */
    public void initOnEntityListener() {
        entityListener = new OnEntityListener() {
            // 添加entity回调
            @Override
            public void onAddEntityCallback(AddEntityResponse response) {
                // Entity creation results are posted with what = 0. TrackUploadHandler treats what
                // = 0 as started, so this message also marks the trace as started.
                mTulHandler
                        .obtainMessage(0, "添加entity回调接口消息 : " + response.getMessage())
                        .sendToTarget();
            }

            // 查询entity列表回调
            @Override
            public void onEntityListCallback(EntityListResponse response) {
                // Entity list results and realtime locations both end in a showRealtimeTrack
                // overload, which only acts while the refresh thread is flagged to run.
                showRealtimeTrack(response);
            }

            // 实时定位回调
            @Override
            public void onReceiveLocation(TraceLocation location) {
                Log.e(TAG, "onReceiveLocation" + "  ");
                showRealtimeTrack(location);
            }
        };
    }

    /**
     * 注册广播（电源锁、GPS状态）
     */
    protected void registerReceiver() {
        // trackApp.isRegisterReceiver is kept on the application, so a second activity or a second
        // start callback does not register the receiver twice.
        if (trackApp.isRegisterReceiver) {
            return;
        }
        if (null == wakeLock) {
            // The partial wake lock is only created here and handed to TrackReceiver. Acquiring
            // and releasing it on screen events is left to the receiver.
            wakeLock = powerManager
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
        }

        if (null == trackReceiver) {
            trackReceiver = new TrackReceiver(wakeLock);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.baidu.trace.action.GPS_STATUS");

        // The receiver is registered on the application context rather than the activity. It stays
        // registered until unregisterPowerReceiver runs.
        trackApp.registerReceiver(trackReceiver, filter);

        trackApp.isRegisterReceiver = true;
    }

    /**
     * 注销广播（电源锁、GPS状态）
     */
    protected void unregisterPowerReceiver() {
        if (!trackApp.isRegisterReceiver) {
            return;
        }

        // The application flag is cleared even when this activity holds no receiver instance, such
        // as when another activity registered it.
        if (null != trackReceiver) {
            trackApp.unregisterReceiver(trackReceiver);
        }

        trackApp.isRegisterReceiver = false;
    }

    /**
     * 停止轨迹服务
     */
    public void stopTrace() {
        // The static flags are cleared first, so the next startTrace starts MonitorService again.
        MonitorService.isCheck = false;
        MonitorService.isRunning = false;
        if (mTraceClient != null)
            mTraceClient.stopTrace(trace, traceListener);
        if (serviceIntent != null)
            stopService(serviceIntent);

    }


    /**
     * 设置采集周期和打包周期
     */
    public void setInterval() {
        // 设置位置采集和打包周期
        mTraceClient.setInterval(gatherInterval, packInterval);
    }

    /**
     * 设置请求协议
     */
    public void setRequestType() {
        // Must be set before startTrace, which is why init calls it during setup.
        mTraceClient.setProtocolType(ProtocolType.HTTP);
    }

    /**
     * 查询实时位置
     */
    public void queryRealTimeLoc() {
        LocRequest request = new LocRequest(Global.serviceId);
        // The result arrives in entityListener.onReceiveLocation and is drawn by
        // showRealtimeTrack(TraceLocation).
        mTraceClient.queryRealTimeLoc(request, entityListener);
    }


    /**
     * 是否启动线程
     *
     * @param isStart 布尔类
     */
    public void startRefreshThread(boolean isStart) {
        // A thread can be started only once. Passing false sets refresh off, interrupts any sleep
        // and drops the reference, so a later true builds a fresh RefreshThread. Passing false
        // while the field is null creates a thread and discards it unstarted.
        if (null == refreshThread) {
            refreshThread = new RefreshThread();
        }
        refreshThread.refresh = isStart;
        if (isStart) {
            if (!refreshThread.isAlive()) {
                refreshThread.start();
            }
        } else {
            refreshThread.interrupt();
            refreshThread = null;
        }
    }


    public RefreshThread refreshThread = null;

    // 刷新地图线程(以获取轨迹点)
    public class RefreshThread extends Thread {
        /**
         * Read by the loop and by both showRealtimeTrack overloads, which draw nothing once it is
         * false.
         */
        protected boolean refresh = true;

        @Override
        public void run() {
            // A looper is prepared on this thread, presumably because the SDK calls made from the
            // loop may need one on the calling thread.
            Looper.prepare();
            while (refresh) {
                // While the trace is marked started, each pass re-enables the checkbox and queries
                // history. Otherwise it asks the service to start again, so a failed start is
                // retried every gatherInterval seconds.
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
                    startTrace();
                }
                try {
                    // With gatherInterval = 5 the loop waits 5 × 1000 = 5000 ms. An interrupt from
                    // startRefreshThread(false) ends the wait early; the loop then sees refresh as
                    // false and exits.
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
     * 开启轨迹服务
     */
    public void startTrace() {


        Log.e(TAG, "startTrace ");

        // Saves the current value of the startTime field, with a suffix, to a preference.
        myPrefs.startTime().put(startTime + "q  ");

        // The result arrives in onStartTraceCallback on traceListener, so init must have run
        // first.
        mTraceClient.startTrace(trace, traceListener);


        // The static MonitorService flags stop a second startTrace, such as a retry from
        // RefreshThread, from starting the service again while it is marked running.
        if (!MonitorService.isRunning) {
            MonitorService.isCheck = true;
            MonitorService.isRunning = true;
            startMonitorService();

        }

    }

    //开启服务
    public void startMonitorService() {
        // The intent is kept so stopTrace and onDestroy can stop the same service.
        serviceIntent = new Intent(this, MonitorService.class);
        startService(serviceIntent);
    }


    /**
     * 更新轨迹服务状态
     *
     * @param status 状态
     */
    public void updateTraceStatus(int status) {
    }

    /**
     * Holds the activity only through a weak reference. handleMessage is empty, so messages sent
     * to mHandler have no effect.
     */
    public static class TrackHandler extends Handler {
        WeakReference<BaiduMapBaseActivity02> trackApp;

        TrackHandler(BaiduMapBaseActivity02 tr) {
            trackApp = new WeakReference<BaiduMapBaseActivity02>(tr);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    public static class TrackUploadHandler extends Handler {
        WeakReference<BaiduMapBaseActivity02> trackUpload;

        TrackUploadHandler(BaiduMapBaseActivity02 tracks) {
            trackUpload = new WeakReference<BaiduMapBaseActivity02>(tracks);
        }

        @Override
        public void handleMessage(Message msg) {

            // The activity is reached through a weak reference so queued messages do not keep a
            // finished activity in memory.
            BaiduMapBaseActivity02 tu = trackUpload.get();

            Log.e(TAG, msg.what + "  TrackUploadHandler");
            // Codes 1 (posted on a successful stop) and 10004 mark the trace stopped. Codes 0,
            // 10006, 10008 and 10009 mark it started and call onTrackStarted, which asks the
            // client to start gathering.
            switch (msg.what) {
                case 1:
                case 10004:
                    tu.isTraceStarted = false;
                    tu.mTrackCheckBox.setVisibility(View.VISIBLE);
                    Log.e(TAG, "tu.isTraceStarted 变成false了" + "  " + tu.isTraceStarted);
                    break;
                case 0:
                case 10006:
                case 10008:
                case 10009:
                    Log.e(TAG, msg.what + "  TrackUploadHandler");
                    tu.isTraceStarted = true;
                    tu.mTrackCheckBox.setVisibility(View.VISIBLE);
                    tu.onTrackStarted();
                    break;
                case -1:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 实时定位任务
     * 按采集周期反复获取当前的位置
     */
    class RealTimeLocRunnable implements Runnable {
        private int interval = 0;

        /**
         * @param interval 采集周期
         */
        public RealTimeLocRunnable(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            // Each run asks the application for the current location through both listeners, then
            // reposts itself. For example, interval 5 gives a run every 5000 ms until
            // isRealTimeRunning is false.
            if (isRealTimeRunning) {
                trackApp.getCurrentLocation(entityListener, trackListener);

                realTimeHandler.postDelayed(this, interval * 1000);
            }
        }

    }

    static class RealTimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public GeoCoder geocoder;
    /**
     * 上传轨迹处理(实时追踪功能)
     */
    public TrackUploadHandler mTulHandler = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 地理位置编码
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    /**
     * 反地理位置编码
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any SDK error only shows a short toast; nothing is stored.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, getResources().getString(R.string.get_location_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.getPoiList() != null && result.getPoiList().size() > 0) {
            Log.e(TAG, "location " + result.getPoiList().get(0).address + "  " + result.getPoiList().get(0).name + "  " + result.getPoiList().get(0).location);
        }
    }

    /*
    * 查询轨迹的起止时间
    * */
    public long startTime = 0, endTime = 0;

    /**
     * 查询当前 entity 的实时位置
     */
    public void queryEntityList() {
        Log.e(TAG, "queryEntityList");
        // 只查询在最近一个打包周期内活跃的 entity
        long endTime = (int) (System.currentTimeMillis() / 1000);
        // Only entities active in the last packInterval seconds are returned. For example, at now
        // = 1,000,000 s with packInterval 30, the active time is 999,970. These locals shadow the
        // startTime and endTime fields.
        int startTime = (int) (endTime - packInterval);

        List<String> entityNames = new ArrayList<String>();
        entityNames.add(entityName);
        FilterCondition filterCondition = new FilterCondition();
        filterCondition.setActiveTime(startTime);
        filterCondition.setEntityNames(entityNames);
        EntityListRequest request = new EntityListRequest();
        request.setPageSize(10);
        request.setPageIndex(1);
        request.setServiceId(Global.serviceId);
        request.setCoordTypeOutput(CoordType.bd09ll);
        request.setFilterCondition(filterCondition);
        mTraceClient.queryEntityList(request, entityListener);

    }

    /*
    * 查询历史轨迹（去噪）
    * */
    public void queryHistoryTrack(int sortType, String processed) {

        /*
        * 首次查询时，查询最近12小时内的轨迹
        * */
        if (startTime == 0) {
            // The start time is set only on the first query, to 12 × 60 × 60 = 43,200 seconds
            // before now, and is then kept. Each later query covers that same start up to the
            // current time, so the window grows.
            startTime = (int) (System.currentTimeMillis() / 1000 - 12 * 60 * 60);
        }
        endTime = (int) (System.currentTimeMillis() / 1000);
        // 创建历史轨迹请求实例
        HistoryTrackRequest request = new HistoryTrackRequest();

        // 设置 entity 名称
        request.setEntityName(entityName);

        // 设置分页大小
        request.setPageSize(5*1000);
        // 设置分页索引
        request.setPageIndex(1);
        // 设置轨迹查询起止时间
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        request.setServiceId(Global.serviceId);

        // Only denoising is switched on in the process option; the caller's sort type and option
        // string are not read by this method.
        request.setProcessed(true);

        ProcessOption option = new ProcessOption();
        //去噪
        option.setNeedDenoise(true);
        request.setProcessOption(option);


        mTraceClient.queryHistoryTrack(request, trackListener);
    }

    /**
     * 解析轨迹数据并画轨迹
     *
     * @param StringjsonTrack
     */
    public void showHistoryTrack(String StringjsonTrack) {
        HistoryTrackData data = GsonService.parseJson(StringjsonTrack, HistoryTrackData.class);
        List<LatLng> currentTrack = new ArrayList<LatLng>();
        // Only a parsed response with status 0 is drawn. A null point list yields an empty track,
        // which drawHistoryTrack ignores.
        if (data != null && data.getStatus() == 0) {
            if (data.getListPoints() != null) {
                currentTrack.addAll(data.getListPoints());
            }

            LatLng start_point = new LatLng(data.getStart_point().getLatitude(), data.getStart_point().getLongitude());
            /**
             * 画轨迹
             */
            drawHistoryTrack(currentTrack, data.distance);
            Log.e(TAG, data.distance + "juli");
        }

    }

    /**
     * 显示历史轨迹
     *
     * @param historyTrackResponse 文本
     */
    public void showHistoryTrack(HistoryTrackResponse historyTrackResponse) {

        if (null == historyTrackResponse) {
            return;
        }

        // Each TrackPoint is copied into a LatLng as it comes, without a coordinate conversion,
        // then the whole list is drawn.
        List<TrackPoint> points = historyTrackResponse.getTrackPoints();
        List<LatLng> trackPoints = new ArrayList<LatLng>();


        if (null != points) {
            for (TrackPoint trackPoint : points) {
                trackPoints.add(new LatLng(trackPoint.getLocation().getLatitude(), trackPoint.getLocation().getLongitude()));
            }

            drawHistoryTrack(trackPoints, historyTrackResponse.getDistance());

        }
    }


    public MarkerOptions startMarker = null;
    public MarkerOptions endMarker = null;

    /**
     * 轨迹回放
     * 画轨迹
     *
     * @param trackPoints 实时定位坐标点的集合。List
     * @param distance    距离
     */
    public void drawHistoryTrack(List<LatLng> trackPoints, double distance) {

        // A single point is duplicated so the list has two entries and still draws a marker pair
        // and a polyline. An empty list returns unchanged.
        if (trackPoints.size() == 1) {
            trackPoints.add(trackPoints.get(0));
        }
        if (null == trackPoints || trackPoints.size() == 0 || trackPoints.size() <= 1) {
            return;
        }
        LatLng southeast = trackPoints.get(0), nowFence = trackPoints.get(trackPoints.size() - 1);

        // The camera bounds cover only the first and last points, not every point on the track;
        // msUpdate is applied later by addMarker.
        msUpdate = MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(southeast).include(nowFence).build());

        // The marker options and polyline are built once and then only moved, so the icons chosen
        // at first draw stay until resetMarker clears them. The bmStart marker sits on the last
        // point and the bmEnd marker on the first.
        if (startMarker == null) {
            startMarker = new MarkerOptions()
                    .position(trackPoints.get(trackPoints.size() - 1))
                    .icon(bmStart).zIndex(9).draggable(true);
        }
        startMarker.position(trackPoints.get(trackPoints.size() - 1));
        if (endMarker == null) {
            endMarker = new MarkerOptions().position(trackPoints.get(0))
                    .icon(bmEnd).zIndex(9).draggable(true);
        }
        endMarker.position(trackPoints.get(0));

        if (polyline == null) {
            polyline = new PolylineOptions().width(10).color(Color.RED)
                    .points(trackPoints);
        }

        polyline.points(trackPoints);

        // This flat, centred marker is rebuilt on every call at the latest point.
        // addTraceHisMarker does not add it to the map.
        markerOptions = new MarkerOptions();
        markerOptions.flat(true);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding));

        markerOptions.position(trackPoints.get(trackPoints.size() - 1));

        addTraceHisMarker();


    }

    public void resetMarker() {
        startMarker = null;
        endMarker = null;
        // Clearing the options makes the next drawHistoryTrack build new ones with the current
        // bmStart and bmEnd icons.
        polyline = null;
    }


    public void addTraceHisMarker() {

        // Each overlay kind removes its previous overlay before adding the new one, so this path
        // keeps at most one start marker, one end marker and one polyline on the map.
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
            newPollineOverlay = mBaiduMap.addOverlay(polyline);
            polylineOverlay = newPollineOverlay;
            newPollineOverlay = null;

        }
    }


    public MarkerOptions markerOptions = null;

    /**
     * 实时显示轨迹
     *
     * @param location 实时定位点
     */
    public void showRealtimeTrack(TraceLocation location) {
        // Points are handled only while the refresh thread exists and is flagged to run, so
        // locations that arrive after a stop are dropped.
        if (null != refreshThread && refreshThread.refresh) {
            LatLng latLng = null;
            double latitude = location.getLatitude();
            double lontitude = location.getLongitude();

            // Coordinates within 0.000001 of 0,0 count as "no point"; a -1 message is posted,
            // which TrackUploadHandler ignores.
            if (Math.abs(latitude - 0.0) < 0.000001
                    && Math.abs(lontitude - 0.0) < 0.000001
                    ) {
                mTulHandler.obtainMessage(-1, "当前查询无轨迹点").sendToTarget();
            } else {
                CoordinateConverter converter = new CoordinateConverter();
                latLng = new LatLng(latitude, lontitude);
                // 将GPS坐标转为百度坐标
                if (CoordType.wgs84 == location.getCoordType()) {

                    converter.from(CoordinateConverter.CoordType.GPS);

                    converter.coord(latLng);

                    latLng = converter.convert();
                }
                pointList.add(latLng);
                // The point is recorded even when the screen is not in front, but it is drawn only
                // while isInUploadFragment is true (set in onResume, cleared in onPause).
                if (isInUploadFragment) {
                    drawRealtimePoint(latLng);
                }
            }
        }
    }


    /**
     * 通过查询获取实时定位点
     *
     * @param response 地图文本
     */
    private void showRealtimeTrack(EntityListResponse response) {

        if (null != refreshThread && refreshThread.refresh) {
            List<EntityInfo> entities = null;
            LatLng currentLatLng = null;

            if (null != response) {
                entities = response.getEntities();
            }

            // Only the first entity in the response is used. Since queryEntityList filters on this
            // activity's own entity name, that is the entity being tracked.
            if (null != entities && entities.size() > 0) {
                LatestLocation info = entities.get(0)
                        .getLatestLocation();
                // 实体的实时位置信息
                double latitude = info.getLocation().latitude;
                double lontitude = info.getLocation().longitude;
                if (Math.abs(latitude - 0.0) < 0.000001
                        && Math.abs(lontitude - 0.0) < 0.000001) {
                    mTulHandler.obtainMessage(-1, "当前查询无轨迹点").sendToTarget();
                } else {
                    currentLatLng = new LatLng(info.getLocation().latitude, info.getLocation().longitude);

                    if (CoordType.wgs84 == info.getCoordType()) {
                        CoordinateConverter converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.GPS);
                        converter.coord(currentLatLng);
                        currentLatLng = converter.convert();
                    }
                    pointList.add(currentLatLng);
                    /**
                     * 地图画实时轨迹
                     */
                    if (isInUploadFragment) {
                        drawRealtimePoint(currentLatLng);
                    }
                }
            }
        }
    }


    /**
     * 绘制实时路线点
     *
     * @param point 地图点
     */
    public void drawRealtimePoint(LatLng point) {
        /**
         * 移除上一个实时点覆盖物
         */
        if (overlay != null) {
            // Only the previous realtime marker is removed. The stored overlay is replaced in
            // addMarker, so exactly one moving marker is tracked.
            overlay.remove();
        }

        msUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(mZoom).build());
        // 绘制实时点
        if (realtimeBitmap == null) {
            realtimeBitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_geo);
        }

        overlayOptions = new MarkerOptions().position(point)
                .icon(realtimeBitmap).zIndex(9).draggable(true);

        // The polyline is rebuilt from pointList only when it has between 2 and 10,000 points.
        // Outside that range the previous polyline options are reused when addMarker runs.
        if (pointList.size() >= 2 && pointList.size() <= 10000) {
            // 添加路线（轨迹）
            polyline = new PolylineOptions().width(10)
                    .color(Color.RED).points(pointList);
        }

        addMarker();
    }

    /**
     * The starting zoom for initBaiduMaps and realtime recentering. It is updated after every
     * finished map gesture.
     */
    private float mZoom = 19.0f;

    /**
     * 添加地图覆盖物
     */
    public void addMarker() {
        // The camera moves first, then the polyline and the marker are added; only the marker's
        // overlay is kept so it can be removed on the next point.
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

    public ProgressDialog progressDialog;


    public void showMapWithLocationClient() {
        String str1 = getResources().getString(R.string.Making_sure_your_location);
        progressDialog = new ProgressDialog(this);
        // The dialog does not close on an outside touch; cancelling it (for example with the back
        // key) dismisses it and finishes the activity. The first fix in MyLocationListener
        // dismisses it normally.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(str1);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("map", "cancel retrieve location");
                finish();
            }
        });
        progressDialog.show();
        // The client uses the application context so it does not hold this activity. Its listener
        // is myListener.
        mLocClient = new LocationClient(this.getApplicationContext()); // 声明LocationClient类
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        // This local option is filled in but not applied; the client uses the default option taken
        // from the application's location service.
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);   //设置需要地址信息

        LocationClientOption option1 = ((BesafeApplication) getApplication()).locationService.getDefaultLocationClientOption();
        mLocClient.setLocOption(option1);

    }


    @Override
    protected void onResume() {
        // MapView lifecycle calls are forwarded so the map resumes and pauses with the activity.
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mLocClient != null) {
            mLocClient.start();

            if (isTraceStarted) {
                Log.e(TAG, "basebaidumap onresume");
            }

            // start() alone waits for the next periodic fix; requestLocation asks for one right
            // away so the waiting dialog can close sooner.
            mLocClient.requestLocation();

        }
        // The refresh loop is resumed only when the trace is marked started and isRegister is set.
        if (isTraceStarted && isRegister) {
            startRefreshThread(true);
        }
        super.onResume();
        mTrackCheckBox.setVisibility(View.VISIBLE);
        // The static flag lets realtime points be drawn again after they were only collected while
        // paused.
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
        // The cached fix is cleared on pause. myLatLng is kept, so a fix at the exact same spot
        // after resume is still skipped.
        lastLocation = null;
        isInUploadFragment = false;
    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    public static boolean isInUploadFragment = true;

    @Override
    protected void onDestroy() {

        // The refresh thread is stopped first so it cannot call startTrace or query history while
        // the fields below are being cleared.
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
        if (null != mBaiduMap) {
            mBaiduMap.clear();
            mBaiduMap = null;
        }
        // The static flags are cleared so a later screen's startTrace starts MonitorService again.
        MonitorService.isCheck = false;
        MonitorService.isRunning = false;

        if (isTraceStarted) {
            mTraceClient.stopTrace(trace, traceListener);
        }
        if (serviceIntent != null)
            stopService(serviceIntent);
        /**
         * 停止轨迹服务
         */
        mTraceClient.stopTrace(trace, traceListener);

        // The client, listeners and trace are released only after the stop requests that need them
        // have been sent.
        mTraceClient = null;
        trackListener = null;
        traceListener = null;
        entityListener = null;
        trace = null;

        super.onDestroy();

    }

    public Intent serviceIntent = null;

    // 百度定位sdk
    public LocationClient mLocClient;

    /**
     * 实现定位回调
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored. Any other fix closes the waiting dialog, even one that the
            // duplicate check below then skips.
            if (location == null) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A fix equal to the last accepted one, compared exactly as doubles, is skipped, so
            // the reverse geocode and the subclass hook run only when the position changes.
            if (null != myLatLng && myLatLng.latitude == location.getLatitude()
                    && myLatLng.longitude == location.getLongitude()) {
                return;
            }
            // The first accepted fix turns the blank map from initBaiduMaps into the normal map.
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 设置地图的标准地图

            lastLocation = location;
            LatLng point = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            latitude = lastLocation.getLatitude() + "";
            longitide = lastLocation.getLongitude() + "";
            myLatLng = point;



            // The address lookup is asynchronous; its result arrives in onGetReverseGeoCodeResult.
            geocoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(myLatLng));//反地理位置编码

            // Runs after the position fields are updated, so subclasses read the new latitude,
            // longitude and myLatLng.
            onReceiveLocationToChildren();
        }
    }

    //子类实现
    public void onReceiveLocationToChildren() {

    }

    protected boolean mNeedFinish = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mTrackCheckBox.setVisibility(View.VISIBLE);

    }

    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action would throw when compared. Only "network error" shows a toast; for
            // "permission check error" the message string is replaced but nothing is shown.
            String s = intent.getAction();
            String str_Error;
            str_Error = getResources().getString(R.string.Network_error);

            if (s.equals("permission check error")) {
                str_Error = getResources().getString(R.string.please_check);
            } else if (s
                    .equals("network error")) {
                MyToastUtils.showToast(str_Error);
            }
        }
    }


    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void closeLoading() {

    }

    public void onTrackStarted() {
        // The gather result arrives in onStartGatherCallback, which saves the gathering flag. This
        // is called after the trace service reports it has started.
        mTraceClient.startGather(traceListener);
    }

    public void onTrackStop() {
        // Called after a successful stop of the trace service. The result arrives in
        // onStopGatherCallback, which removes the saved flag.
        mTraceClient.stopGather(traceListener);

    }

    public void showHint(String msg) {
        // A new confirmation dialog is built on each call; its right button only dismisses it.
        final DialogManager mDialogHelper = new DialogManager(BaiduMapBaseActivity02.this);
        mDialogHelper.setStyle(DialogManager.Style.CLASSIC_CONFIRM);
        mDialogHelper.setTitle(R.string.hint);
        mDialogHelper.setContent(msg);
        mDialogHelper.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogHelper.dismiss();
            }
        });
        mDialogHelper.show();
    }

    /**
     * Found in initBaiduMaps and shown or hidden by the trace callbacks and the lifecycle methods.
     * onResume and onBackPressed use it without a null check, so initBaiduMaps must have run
     * first.
     */
    public CheckBox mTrackCheckBox;


}

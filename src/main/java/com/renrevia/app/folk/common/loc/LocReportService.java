/*
 * Background service that, while it holds a session id, obtains a Baidu location fix and reports
 * it to the server, then finishes activities and returns to login once the report is accepted.
 * onCreate registers the Baidu listener and schedules a Timer that ticks every two minutes. Ticks
 * and listener callbacks post Messages to mHandler, which starts, stops or uploads depending on
 * arg1. An accepted upload cancels the timer, stops the service and runs doLogin. The GPS
 * listeners and Criteria use the platform LocationManager instead of Baidu.
 */
package com.renrevia.app.folk.common.loc;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GpsNotifyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.LogUtils;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class LocReportService extends Service {

    private static final String TAG = LocReportService.class.getSimpleName();

    /**
     * 定位状态：启动
     */
    private final static int STATUS_LOCATE_START = 0;

    /**
     * 定位状态：成功
     */
    private final static int STATUS_LOCATE_SUCCESS = 1;

    /**
     * 定位状态：错误
     */
    private final static int STATUS_LOCATE_FAIL = -1;

    /**
     * 定位状态：定位中
     */
    private final static int STATUS_LOCATING = 2;

    /**
     * Read from the start intent's "sessionId" extra. While it is empty, timer ticks and uploads
     * do nothing; onDestroy clears it.
     */
    private String mSessionId;


    private Context mContext;

    /**
     * Last non-null fix from the platform listener.
     */
    private Location mLocation;

    private Timer mTimer;

    private TimerTask mTimeTask;

    private LocationManager mLocationManager;


    private LocationService mLocationService;

    /**
     * Latest non-null Baidu fix, read by uploadLocationByBaidu.
     */
    private BDLocation mBDLocation;


    /**
     * Set true once the timer is scheduled and false by stopUpdateLocationThread. A tick that sees
     * false cancels the timer.
     */
    private boolean mLocationStarted;

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * With START_STICKY the system recreates the service after killing it and may deliver a null
     * intent, hence the null check. The new instance then has no session id until a later start
     * command supplies one.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mSessionId = intent.getStringExtra("sessionId");
        }

        Log.e(TAG, "onStartCommand#mSessionId==>" + mSessionId);

        return START_STICKY;
    }

    /**
     * Clears the session id first so a tick already running returns at its emptiness check. It
     * then cancels the timer and drops queued handler messages, so no restart or upload follows.
     */
    @Override
    public void onDestroy() {
        mSessionId  = "";
        stopUpdateLocationThread();
        mTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        mLocationService.unregisterListener(mBDLocationListener);
        mLocationService.stop();
        super.onDestroy();
    }

    /**
     * Reuses the application's shared LocationService when the app is a BesafeApplication,
     * otherwise creates a private one. Starting it here requests a fix at once rather than after
     * the first two-minute period.
     */
    private void init() {
        mContext = LocReportService.this;
        Application application = getApplication();
        if(application != null){
            if(application instanceof  BesafeApplication){
                mLocationService = ((BesafeApplication)application).locationService;
            }else{
                mLocationService = new LocationService(getApplicationContext());
            }
        }else{
            mLocationService = new LocationService(getApplicationContext());
        }

        mLocationService.registerListener(mBDLocationListener);
        mLocationService.start();


        mTimer = new Timer();
        // The task runs on the Timer's own thread, so it only posts a START message. The actual
        // restart of Baidu location happens in mHandler.
        mTimeTask = new TimerTask() {
            @Override
            public void run() {
                if(TextUtils.isEmpty(mSessionId)){
                    return;
                }

                if(!mLocationStarted){
                    // Cancelling from inside the task stops every later run.
                    mTimer.cancel();
                    return;
                }

                Message message = new Message();
                message.what = STATUS_LOCATE_SUCCESS;
                message.arg1 = STATUS_LOCATE_START;
                mHandler.sendMessage(message);

            }
        };

        // First run after 120000 ms, then every 120000 ms.
        mTimer.schedule(mTimeTask, 2 * 60 * 1000, 2 * 60 * 1000);
        mLocationStarted = true;
    }

    private void stopUpdateLocationThread() {
        mLocationStarted = false;
    }

    /**
     * Adds the GPS status listener only when fine location permission is granted.
     */
    private void initGps() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mLocationManager.addGpsStatusListener(mGpsListener);
    }

    /**
     * Each callback posts LOCATING, then either FAIL for a null fix, or SUCCESS after storing the
     * fix.
     */
    private BDAbstractLocationListener mBDLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Message message = new Message();
            message.what = STATUS_LOCATE_SUCCESS;
            message.arg1 = STATUS_LOCATING;
            mHandler.sendMessage(message);
            if(bdLocation == null){

                Message message1 = new Message();
                message1.what = STATUS_LOCATE_SUCCESS;
                message1.arg1 = STATUS_LOCATE_FAIL;
                mHandler.sendMessage(message1);
                return;
            }

            mBDLocation = bdLocation;

            Message message1 = new Message();
            message1.what = STATUS_LOCATE_SUCCESS;
            message1.arg1 = STATUS_LOCATE_SUCCESS;
            mHandler.sendMessage(message1);

        }
    };

    /**
     * Platform counterpart of the Baidu listener: it posts the same message sequence and stores
     * fixes in mLocation.
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Message message = new Message();
            message.what = STATUS_LOCATE_SUCCESS;
            message.arg1 = STATUS_LOCATING;
            mHandler.sendMessage(message);



            if(location == null){

                Message message1 = new Message();
                message1.what = STATUS_LOCATE_SUCCESS;
                message1.arg1 = STATUS_LOCATE_FAIL;
                mHandler.sendMessage(message1);
                return;
            }



            mLocation = location;





            Message message1 = new Message();
            message1.what = STATUS_LOCATE_SUCCESS;
            message1.arg1 = STATUS_LOCATE_SUCCESS;
            mHandler.sendMessage(message1);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status){
                case LocationProvider.AVAILABLE:
                    Log.e(TAG, "当前GPS状态为可见状态");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    Log.e(TAG, "当前GPS状态为服务区外状态");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.e(TAG, "当前GPS状态为暂停服务状态");
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Returns unless fine or coarse location is granted. Otherwise it requests GPS updates at most
     * every 10 seconds and 10 metres of movement.
     */
    private void startLocate() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String provider = mLocationManager.getBestProvider(getCriteria(), true);
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10 * 1000, 10, mLocationListener);
    }

    private void stopLocate(){
        mLocationManager.removeUpdates(mLocationListener);
    }

    /**
     * Fine accuracy at low power, with altitude required, speed not required and cost allowed.
     */
    private Criteria getCriteria(){
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        criteria.setAltitudeRequired(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * Starts platform updates when the GPS engine starts and removes them when it stops. Satellite
     * events only count the reported satellites for the log.
     */
    GpsStatus.Listener mGpsListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    Log.e(TAG,"onGpsStatusChanged#GpsStatus.GPS_EVENT_STARTED");
                    startLocate();
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    Log.e(TAG,"onGpsStatusChanged#GpsStatus.GPS_EVENT_STOPPED");
                    stopLocate();
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Log.e(TAG, "onGpsStatusChanged#GpsStatus.GPS_EVENT_FIRST_FIX");
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    Log.e(TAG, "onGpsStatusChanged#GpsStatus.GPS_EVENT_SATELLITE_STATUS");

                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    int i = 0;
                    Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
                    while (iterator.hasNext()) {
                        iterator.next();
                        i++;
                    }

                    Log.e(TAG, "onGpsStatusChanged#statellites" + i);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Built on the main thread without a Looper argument, so it uses the main Looper. Start, stop
     * and upload therefore run there, in order with onDestroy. Every message sent in this class
     * has what = STATUS_LOCATE_SUCCESS, and arg1 picks the action.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case STATUS_LOCATE_SUCCESS:{
                    switch (msg.arg1){
                        case STATUS_LOCATE_START:
                            // Re-registers the listener because the SUCCESS case unregisters it
                            // after each upload.
                            mLocationService.registerListener(mBDLocationListener);
                            mLocationService.start();
                            break;
                        case STATUS_LOCATE_FAIL:
                            // A null fix stops the client but keeps the listener, so the next
                            // tick's START can try again.
                            mLocationService.stop();
                            break;
                        case STATUS_LOCATING:
                            break;
                        case STATUS_LOCATE_SUCCESS:
                            // Stopping and unregistering before the upload ends this cycle's
                            // requests until the next tick re-registers.
                            mLocationService.stop();
                            mLocationService.unregisterListener(mBDLocationListener);
                            uploadLocationByBaidu();
                            break;
                        default:break;
                    }

                    break;
                }
                default:
                    break;
            }

        }
    };

    /**
     * Copies the field once so the emptiness check and the request use the same value. Latitude
     * and longitude are sent as their String.valueOf text, and city data comes straight from the
     * stored Baidu fix.
     */
    public void uploadLocationByBaidu(){
        String sessionId = mSessionId;
        if(TextUtils.isEmpty(sessionId)){
            return;
        }
        String city = mBDLocation.getCity();
        String cityCode = mBDLocation.getCityCode();
        String latitude = String.valueOf(mBDLocation.getLatitude());
        String longitude = String.valueOf(mBDLocation.getLongitude());


        GpsNotifyParam param = new GpsNotifyParam();
        param.setSessionId(sessionId);
        param.setCity(city);
        param.setCityCode(cityCode);
        param.setLatitude(latitude);
        param.setLongitude(longitude);

        LogUtils.e(">>>" , "LocReportService:上传的纬度为：" + latitude + "上传的经度为：" + longitude);

        Call<EmptyResult> call = ContactUtil.userBiz.gpsNotify(param);
        MyCallback<EmptyResult> callback = new MyCallback<EmptyResult>(this, call){

            @Override
            public void onSuccessRequest(EmptyResult emptyResult) {
                // Only a non-null result with status 1000 ends the service. Any other status, or a
                // failure, leaves the timer running, so the next tick fetches and uploads again.
                if(emptyResult != null && emptyResult.getStatus() == 1000){
                    mTimer.cancel();

                    stopSelf();

                    doLogin();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        };
        callback.setBackground(true);
        call.enqueue(callback);
    }

    /**
     * If a login activity is already open, every other activity is finished and it stays.
     * Otherwise all activities are finished and the login screen is started with
     * FLAG_ACTIVITY_NEW_TASK, since the context here is a service rather than an activity.
     */
    private void doLogin(){

        if (ActivityCollector.containLoginActivity()) {
            ActivityCollector.finishAllNotContainLogin();
        }else{
            ActivityCollector.finishAll();
            LoginExActivity_.intent(mContext)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .start();
        }
    }
}

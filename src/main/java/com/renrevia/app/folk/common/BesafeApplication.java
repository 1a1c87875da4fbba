/*
 * Boots the app's SDKs once per process and holds process-wide state that other code reads through
 * static fields and getInstance(). onCreate sets the shared contexts and registers an activity
 * counter that moves the IM session between foreground and background. It then starts crash
 * reporting, the X5 web core, the downloader and a LocationService, and calls init(). init() runs
 * initTIM (main process only: IM setup, IM event listener, per-brand offline push) and, outside
 * the trace's remote process, builds the trace client and screen size. Callers then use
 * getCurrentLocation, the location alarm pair, showPushAlert, and logoutThirdParty, which leads to
 * loginOut; setMyPrefs must come before loginOut or clearPushInfo.
 */
package com.renrevia.app.folk.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.ProcessOption;
import com.bumptech.glide.Glide;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.liulishuo.filedownloader.FileDownloader;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.mob.MobApplication;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMBackgroundParam;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.uikit.BaseUIKitConfigs;
import com.tencent.qcloud.uikit.IMEventListener;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.renrevia.app.folk.common.agent.HMSAgent;
import com.renrevia.app.folk.common.chatui.timchat.thirdpush.ThirdPushTokenMgr;
import com.renrevia.app.folk.common.loc.LocReportService;
import com.renrevia.app.folk.common.loc.LocationReportManager;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.track.utils.CommonUtil;
import com.renrevia.app.folk.common.track.utils.NetUtil;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.view.floatmenu.FloatActionController;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.rallavan.lib_tim_trtc.trtc.Bean.DataBeanImConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class BesafeApplication extends MobApplication {


    public static boolean ServiceIsWork = false;
    public static String currentUserNick = "";
    public static String currentUserIconUrl = "";
    public static long currentUserMyAppId = 0;


    /**
     * 获取屏幕尺寸
     */
    public static int screenWidth = 0;
    /**
     * Filled by getScreenSize() at the end of init(); in the trace's remote process init() returns
     * first, so both sizes stay 0 there.
     */
    public static int screenHeight = 0;

    /**
     * Assigned in onCreate, so getInstance() returns null for any caller that runs before
     * onCreate.
     */
    private static BesafeApplication instance;
    /**
     * The Application object itself; applicationDialogContext below holds getApplicationContext().
     * Both stay null until onCreate assigns them.
     */
    public static Context applicationContext;
    public static Context applicationDialogContext;
    public LocationService locationService;

    public static volatile long updateLocationTime = 0;

    public static List<Map<Integer, String>> historySearch = new ArrayList<Map<Integer, String>>();

    private static final String TAG = BesafeApplication.class.getSimpleName();

    public LocationService getLocationService() {
        return locationService;
    }

    private AlarmManager mAlarmManager;
    private int mCount;//前台可见的 Activity 数量

    // 注册定位服务
    private PendingIntent mLocationUpdatePendingIntent;

    /**
     * Starts null and is only set through setMyPrefs; loginOut and clearPushInfo dereference it.
     */
    public LoginUserPrefs_ myPrefs;
    /**
     * Feeds getTag(); it starts at 0, so the first tag handed out is 1.
     */
    private AtomicInteger mSequenceGenerator = new AtomicInteger();
    private LocRequest locRequest = null;
    /**
     * Passed to mTrace.setNotification in init(); this class never assigns it anything but its
     * initial null.
     */
    private Notification notification = null;
    /**
     * Holds the "track_conf" preferences; getCurrentLocation reads its is_trace_started and
     * is_gather_started keys. Like mClient, mTrace and locRequest, it stays null in the remote
     * process.
     */
    public SharedPreferences trackConf = null;
    public LBSTraceClient mClient = null;
    public Trace mTrace = null;
    /**
     * Shared by the Trace, the LocRequest and every LatestPointRequest, together with entityName,
     * so all of them address the same tracked entity.
     */
    public long serviceId = 130896;
    public String entityName = "myTrace";

    public boolean isRegisterReceiver = false;
    public boolean isTraceStarted = false;
    public boolean isGatherStarted = false;

    public boolean mIsAppCache = false;

    /** Logs how an IM call ended, under its name. */
    private static TIMCallBack logResult(final String call) {
        // Each call builds a fresh callback that only logs through QLog, prefixed with the call
        // name, e.g. "doBackground err = <code>, desc = <desc>" or "doForeground success".
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                QLog.e(TAG, call + " err = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                QLog.i(TAG, call + " success");
            }
        };
    }

    /**
     * Counts started minus stopped activities to detect app-level transitions. Trace: A starts (1,
     * foreground), B starts (2), A stops (1), B stops (0, background). Switching between
     * activities never drops the count to 0, because the next activity starts before the previous
     * one stops.
     */
    private void registerLifecycleCallbacks() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                mCount++;
                // Only the 0→1 step counts as returning to the foreground, so doForeground is
                // called once per return, not once per activity.
                if (mCount == 1) {
                    // APP回到前台
                    TIMManager.getInstance().doForeground(logResult("doForeground"));
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mCount--;
                // On the 1→0 step the stored badge and the launcher badge are zeroed. The total
                // unread count is then handed to the IM SDK for its background state.
                if (mCount == 0) {
                    // APP切换到后台
                    PreferencesUtils.putInt(applicationContext, "key_badge", 0);
                    if (IMFunc.isBrandHuawei()) {
                        Utils.setHuaweiBadgeNum(activity, 0);
                    }
                    if(IMFunc.isBrandOppo()){
                        Utils.setOppoBadgeNumber(activity, 0);
                    }
                    if (IMFunc.isBrandVivo()) {
                        Utils.setVivoBadgeNumber(activity, 0);
                    }

                    // Sums unread counts over every conversation, e.g. three conversations with 2,
                    // 0 and 5 unread give c2cUnread = 7. An empty list gives 0.
                    int c2cUnread = 0;
                    List<TIMConversation> conversationList = TIMManager.getInstance().getConversationList();
                    for (TIMConversation timConversation : conversationList) {
                        c2cUnread += timConversation.getUnreadMessageNum();
                    }
                    TIMBackgroundParam param = new TIMBackgroundParam();
                    param.setC2cUnread(c2cUnread);
                    TIMManager.getInstance().doBackground(param, logResult("doBackground"));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    public void onCreate() {
        // MultiDex is installed again here before super.onCreate(). applicationContext is assigned
        // before registerLifecycleCallbacks and init(), because both the background callback and
        // TUIKit.init read it.
        MultiDex.install(this);
        super.onCreate();
        applicationContext = this;
        applicationDialogContext = getApplicationContext();
        instance = this;


        registerLifecycleCallbacks();
        // Crash reports carry the app version and package name from SystemInfoUtils. The false
        // argument to initCrashReport turns off the SDK's debug mode.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppVersion(SystemInfoUtils.getAppVersionName());
        strategy.setAppPackageName(SystemInfoUtils.getPackageName());
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
        //腾讯X5内核初始化
        QbSdk.setDownloadWithoutWifi(true);
        // Only reports through the log whether the X5 core loaded; onCoreInitFinished does
        // nothing, and app startup does not wait for either callback.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.e("print", "加载内核是否成功:" + arg0);
            }

            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(this, cb);
        FileDownloader.init(this);
        // Built before init() and kept for callers of getLocationService(); it uses the
        // application context so it does not hold on to any activity.
        locationService = new LocationService(getApplicationContext());
        // Runs in every process, including the trace's remote one; init() and initTIM() decide for
        // themselves which parts apply to the current process.
        init();


    }

    public static BesafeApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before any class from a
        // secondary dex is needed.
        MultiDex.install(this);
    }

    public Context getContext() {
        return applicationContext;
    }

    /**
     * 初始化变量的方法
     */
    private void init() {

        // Called before the remote-process check below; initTIM has its own main-process gate.
        initTIM();

        // Stored badge count is reset at every process start, matching the reset done when the app
        // goes to the background.
        PreferencesUtils.putInt(applicationContext, "key_badge", 0);
        // 若为创建独立进程，则不初始化成员变量
        if ("com.baidu.track:remote".equals(CommonUtil.getCurProcessName(this))) {
            return;
        }

        // The map SDK is initialized before the trace client is created in this process.
        SDKInitializer.initialize(this);
        // 实例化轨迹服务客户端
        mClient = new LBSTraceClient(applicationContext);

        // 实例化轨迹服务
        mTrace = new Trace(serviceId, entityName);

        // 设置通知
        mTrace.setNotification(notification);

        // 实例化开启轨迹服务时的配置
        trackConf = getSharedPreferences("track_conf", MODE_PRIVATE);

        // 实例化实时定位服务请求
        locRequest = new LocRequest(serviceId);


        // Both callbacks return a new map with the same two pairs each time; the overload that
        // receives the location time also prints that time to stdout.
        mClient.setOnCustomAttributeListener(new OnCustomAttributeListener() {
            @Override
            public Map<String, String> onTrackAttributeCallback() {
                Map<String, String> trackAttrs = new HashMap<String, String>();
                trackAttrs.put("key1", "value1");
                trackAttrs.put("key2", "value2");
                return trackAttrs;
            }

            @Override
            public Map<String, String> onTrackAttributeCallback(long locTime) {
                System.out.println("onTrackAttributeCallback, locTime : " + locTime);
                Map<String, String> trackAttrs = new HashMap<String, String>();
                trackAttrs.put("key1", "value1");
                trackAttrs.put("key2", "value2");
                return trackAttrs;
            }
        });

        getScreenSize();

    }

    /**
     * All IM and push setup happens only in the main process. The IM app id depends on test mode
     * and Utils.getApp(): test mode always uses 1400233544. Release uses 1400188997 for type 2,
     * 1400233626 for type 0, and 1400233544 for any other type. Trace: release, type 0 →
     * 1400233626.
     */
    public void initTIM() {
        //初始化腾讯IM
        if (SessionWrapper.isMainProcess(getApplicationContext())) {
            Log.e("BaseActivity", "initTIM  在主线程调用了");
            final int applicationType = Utils.getApp();
            final boolean appIsTestMode = Utils.getAppIsTestMode();
            // tt2 − tt1 printed below is the time spent in TUIKit.init; tt3 − tt1 also includes
            // customConfig.
            final long tt1 = System.currentTimeMillis();
            LogUtils.e("appIsTestMode = " + appIsTestMode);
            if (appIsTestMode) {//测试包
                int appID = 1400233544;
                TUIKit.init(applicationContext, appID, BaseUIKitConfigs.getDefaultConfigs());
            } else {//正式包
                if (applicationType == 2) {
                    int appID = 1400188997;
                    TUIKit.init(applicationContext, appID, BaseUIKitConfigs.getDefaultConfigs());
                } else if (applicationType == 0) {
                    int appID = 1400233626;
                    TUIKit.init(applicationContext, appID, BaseUIKitConfigs.getDefaultConfigs());
                } else {
                    int appID = 1400233544;
                    TUIKit.init(applicationContext, appID, BaseUIKitConfigs.getDefaultConfigs());
                }
            }
            final long tt2 = System.currentTimeMillis();
            System.out.println(">>>>>>>>>>>>>>>>>>" + (tt2 - tt1));
            // Must follow TUIKit.init, since customConfig attaches its listener to
            // TUIKit.getBaseConfigs() and skips that when it is null.
            customConfig();
            final long tt3 = System.currentTimeMillis();
            System.out.println(">>>>>>>>>>>>>>>>>>" + (tt3 - tt1));
            // In test mode only types 2 and 0 register for this push channel, so other types get
            // none. In release, type 0 uses one credential pair and type 2 and every other type
            // use the other.
            if (IMFunc.isBrandXiaoMi()) {//小米离线推送
                if (appIsTestMode) {//测试包
                    if(applicationType == 2){
                        MiPushClient.registerPush(this, "YOUR_MI_APP_ID_A", "YOUR_MI_APP_KEY_A");
                    }else if (applicationType == 0) {
                        MiPushClient.registerPush(this, "YOUR_MI_APP_ID_B", "YOUR_MI_APP_KEY_B");
                    }
                } else {//正式包
                    if (applicationType == 2) {
                        MiPushClient.registerPush(this, "YOUR_MI_APP_ID_A", "YOUR_MI_APP_KEY_A");
                    } else if (applicationType == 0) {
                        MiPushClient.registerPush(this, "YOUR_MI_APP_ID_B", "YOUR_MI_APP_KEY_B");
                    } else {
                        MiPushClient.registerPush(this, "YOUR_MI_APP_ID_A", "YOUR_MI_APP_KEY_A");
                    }
                }
            }
            if (IMFunc.isBrandHuawei()) {
                QLog.i(TAG, "华为推送进行了初始化");
                // The return value of HMSAgent.init is only logged; initTIM goes on whatever it
                // returns.
                QLog.i(TAG, "初始化init=" + HMSAgent.init(this));
            }
            // This brand check comes from the push SDK's own utility instead of IMFunc.
            if (MzSystemUtils.isBrandMeizu(this)) {
                PushManager.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
            }

            // This channel is initialized without keys passed from this code.
            if (IMFunc.isBrandVivo()) {//离线推送
                PushClient.getInstance(getApplicationContext()).initialize();
            }
            // Same test/release and type branching as the earlier push channel, with the
            // credentials passed to initOppoPush.
            if(IMFunc.isBrandOppo()){
                if(appIsTestMode){//测试包
                    if(applicationType == 2){
                        initOppoPush("YOUR_OPPO_APP_KEY_A","YOUR_OPPO_APP_SECRET_A");
                    }else if(applicationType == 0){
                        initOppoPush("YOUR_OPPO_APP_KEY_B","YOUR_OPPO_APP_SECRET_B");
                    }
                }else {//正式包
                    if (applicationType == 2) {
                        initOppoPush("YOUR_OPPO_APP_KEY_A","YOUR_OPPO_APP_SECRET_A");
                    } else if (applicationType == 0) {
                        initOppoPush("YOUR_OPPO_APP_KEY_B","YOUR_OPPO_APP_SECRET_B");
                    } else {
                        initOppoPush("YOUR_OPPO_APP_KEY_A","YOUR_OPPO_APP_SECRET_A");
                    }
                }
            }
        } else {
            // In any other process no IM or push setup happens; only this log line is written.
            Log.e("BaseActivity", "initTIM  在非主线程调用了");
        }
    }

    /**
     * Initializes, registers with mPushCallback, then asks for notification permission. An
     * exception at any step skips the remaining steps and is only printed, so initTIM continues.
     */
    protected void initOppoPush(String key, String secret) {
        Log.e("NPL","注册.......="+key);
        try {
            HeytapPushManager.init(this, true);
            HeytapPushManager.register(this,key,secret,mPushCallback);
            HeytapPushManager.requestNotificationPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run before onCreate, so this callback already exists when initOppoPush
     * passes it. On code 0 the register ID is stored in ThirdPushTokenMgr before setPushTokenToTIM
     * is called. Any other code is only logged.
     */
    private ICallBackResultService mPushCallback = new ICallBackResultService() {
        @Override
        public void onRegister(int code, String registerID) {
            if(code == 0){
                //注册成功，把registerID交给TIM
                ThirdPushTokenMgr.getInstance().setThirdPushToken(registerID);
                ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                Log.i("注册成功", "registerId:" + registerID);
            }else {
                //注册失败
                Log.i("注册失败", "code=" + code + ",msg=" + registerID);
            }
        }

        @Override
        public void onUnRegister(int code) {
            if(code == 0){
                //反注册成功

                Log.i("注销成功", "code=" + code);
            }else {
                //反注册失败
                Log.i("注销失败", "code=" + code);
            }
        }

        // Both status callbacks treat the result as normal only when code and status are both 0;
        // every outcome is only logged.
        @Override
        public void onGetPushStatus(final int code, int status) {
            if(code == 0 && status == 0){
                //获取push状态正常
                Log.i("Push状态正常", "code=" + code + ",status=" + status);
            }else {
                //获取push状态错误
                Log.i("Push状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(final int code, int status) {
            if(code == 0 && status == 0){
                //获取通知状态正常
                Log.i("通知状态正常", "code=" + code + ",status=" + status);
            }else {
                //获取通知状态错误
                Log.i("通知状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onSetPushTime(int code, String result) {
            //返回码
            Log.i("SetPushTime", "code=" + code + ",result:" + result);

        }
    };

    /**
     * Connection state changes are published as sticky DataBeanImConnection events: type 0 on
     * connect, type 1 on disconnect or signature expiry. Because they are sticky, subscribers that
     * register later still receive the latest state. A forced offline runs logoutThirdParty(true)
     * on the UI thread of BaseActivity.mActivity. It is dropped when no activity is recorded.
     */
    public void customConfig() {
        if (TUIKit.getBaseConfigs() != null) {
            TUIKit.getBaseConfigs().setIMEventListener(new IMEventListener() {
                @Override
                public void onForceOffline() {
                    LogUtils.e("BesafeApplication:走了onForceOffline");
                    if (BaseActivity.mActivity != null) {
                        BaseActivity.mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logoutThirdParty(true);
                            }
                        });
                    }
                }

                @Override
                public void onConnected() {
                    LogUtils.e("TUIKit:走了onConnected");
                    DataBeanImConnection connectionState = new DataBeanImConnection();
                    connectionState.setType(0);
                    EventBus.getDefault().postSticky(connectionState);
                    super.onConnected();
                }

                @Override
                public void onDisconnected(int code, String desc) {
                    LogUtils.e("TUIKit:onDisconnected");
                    DataBeanImConnection connectionState = new DataBeanImConnection();
                    connectionState.setType(1);
                    EventBus.getDefault().postSticky(connectionState);
                    super.onDisconnected(code, desc);
                }

                @Override
                public void onUserSigExpired() {
                    LogUtils.e("TUIKit:onUserSigExpired");
                    DataBeanImConnection connectionState = new DataBeanImConnection();
                    connectionState.setType(1);
                    EventBus.getDefault().postSticky(connectionState);
                    super.onUserSigExpired();
                }
            });
        }
    }

    /**
     * Drops everything up to and including the first "】" in the title, e.g. "【通知】新消息" becomes
     * "新消息". A title without that character, or one that is null or empty, is passed on unchanged.
     */
    public void showPushAlert(String title, String content, long timestamp, int pushType) {
        if(!TextUtils.isEmpty(title)){
            int index = title.indexOf("】");
            if(index!=-1){
                title = title.substring(index+1);
            }
        }
        PushEventManager.getInstance(this).showPushAlert(title, content, timestamp, pushType);
    }
    /**
     * Same title trimming as the other overload, then forwards the extra data and logo URL as
     * well.
     */
    public void showPushAlert(String title, String content,String ext, String applogoUrl, long timestamp, int pushType) {
        if(!TextUtils.isEmpty(title)){
            int index = title.indexOf("】");
            if(index!=-1){
                title = title.substring(index+1);
            }
        }
        PushEventManager.getInstance(this).showPushAlert(title, content, ext,applogoUrl,timestamp, pushType);
    }


    /**
     * Exactly one listener is called. With a network, and both track_conf flags stored and true,
     * the latest processed point is requested (denoised, radius threshold 100, new tag) and
     * answered to trackListener. Otherwise a real-time location query answers entityListener.
     * Requires init() to have passed the remote-process check, since trackConf, mClient and
     * locRequest come from there.
     */
    public void getCurrentLocation(OnEntityListener entityListener, OnTrackListener
            trackListener) {
        // 网络连接正常，开启服务及采集，则查询纠偏后实时位置；否则进行实时定位
        if (NetUtil.isNetworkAvailable(applicationContext)
                && trackConf.contains("is_trace_started")
                && trackConf.contains("is_gather_started")
                && trackConf.getBoolean("is_trace_started", false)
                && trackConf.getBoolean("is_gather_started", false)) {
            LatestPointRequest request = new LatestPointRequest(
                    getTag(), serviceId, entityName);
            ProcessOption processOption = new ProcessOption();
            processOption.setNeedDenoise(true);
            processOption.setRadiusThreshold(100);
            request.setProcessOption(processOption);
            mClient.queryLatestPoint(request, trackListener);
        } else {
            mClient.queryRealTimeLoc(locRequest, entityListener);
        }

    }


    /**
     * Reads the current display's pixel size into the static fields; it is not updated again if
     * the display configuration changes later.
     */
    private void getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

    }

    // 获取请求标识
    public int getTag() {
        // Returns 1, 2, 3… per process; AtomicInteger keeps tags distinct across threads until the
        // counter wraps past Integer.MAX_VALUE to negative values.
        return mSequenceGenerator.incrementAndGet();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs the trim level; nothing is released here.
        Log.e(TAG, "onTrimMemory#level==>" + level);
    }

    /**
     * 注册位置信息上传的唤醒器
     */
    public void registerLocationAlarm(String sessionId) {

        // 获得监控实例
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // The service receives the sessionId as an extra. Any alarm already registered is
        // cancelled first, so only one repeating alarm exists at a time.
        Intent i = new Intent(this, LocReportService.class);
        i.putExtra("sessionId", sessionId);

        // 先移除，再注册
        if (mLocationUpdatePendingIntent != null)
            unregisterLocationAlarm();

        // Request code 10001 with FLAG_UPDATE_CURRENT keeps the same PendingIntent identity and
        // replaces its extras with the new sessionId.
        mLocationUpdatePendingIntent = PendingIntent.getService(this,
                10001, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // First trigger is the current elapsed time, so the service fires right away. It then
        // repeats every 15 000 ms, waking the device. Repeating alarms may be batched by the
        // system on newer Android releases.
        final long firstTime = SystemClock.elapsedRealtime();
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
                1000 * 15, mLocationUpdatePendingIntent);

    }

    // 从AlarmManager中移除后台轮询事务
    public void unregisterLocationAlarm() {
        // Does nothing if registerLocationAlarm never ran. Clearing the intent makes the next
        // registerLocationAlarm skip its own cancel.
        if (mAlarmManager != null) {
            mAlarmManager.cancel(mLocationUpdatePendingIntent);

            mLocationUpdatePendingIntent = null;

        }
    }

    //第三方退出至正式退出
    public void logoutThirdParty(final boolean isOfflineConflict) {
        LogUtils.e("BesafeApplication:走了logoutThirdParty");
        // loginOut runs after a successful logout and also after a failed one caused by an offline
        // conflict. Only a failed voluntary logout leaves the user signed in, with an error toast.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (isOfflineConflict) {
                    MyToastUtils.showToast("您的账户在其他设备登录,请注意账号安全");
                    loginOut();
                } else {
                    MyToastUtils.showToast(getResources().getString(R.string.failed_to_exit_and_try_again));
                }
            }

            @Override
            public void onSuccess() {
                if (isOfflineConflict) {
                    MyToastUtils.showToast("您的账户已在其他设备登录");
                } else {
                    MyToastUtils.showToast("退出登录成功");
                }
                loginOut();
            }
        });
    }

    //正式退出
    public void loginOut() {
        // Tears down the IM UI kit, the long-running location binding, Glide's memory cache, the
        // float menu and the push token before touching preferences and the current activity.
        TUIKit.unInit();
        LocationReportManager.getInstance().unBindLongRunningService();
        Glide.get(applicationContext).clearMemory();
        FloatActionController.getInstance().logout();
        clearPushInfo();
        // Account and password are read before clear() wipes them, then restored. If either one is
        // empty, neither is restored, e.g. account "a" with an empty password leaves both cleared.
        String account = myPrefs.account().get();
        String pwd = myPrefs.password().get();
        myPrefs.clear();
        if(!TextUtils.isEmpty(account)&&!TextUtils.isEmpty(pwd)){
            myPrefs.account().put(account);
            myPrefs.password().put(pwd);
        }
        // The activity-level cleanup is skipped when no activity is recorded; navigation to login
        // still happens.
        if (BaseActivity.mActivity != null) {
            BaseActivity.mActivity.stopLocateReport();
            BaseActivity.mActivity.clearPushInfo();
            BaseActivity.mActivity.clearSP();
        }

        // Runs last, after every piece of session state has been cleared.
        ActivityCollector.goLogin(applicationContext);
    }

    public void clearPushInfo() {
        // Removes only the push token key; other preferences stay as they are.
        myPrefs.pushToken().remove();
    }

    public LoginUserPrefs_ getMyPrefs() {
        return myPrefs;
    }

    /**
     * Must be called before loginOut or clearPushInfo, which both use myPrefs.
     */
    public void setMyPrefs(LoginUserPrefs_ myPrefs) {
        this.myPrefs = myPrefs;
    }
}

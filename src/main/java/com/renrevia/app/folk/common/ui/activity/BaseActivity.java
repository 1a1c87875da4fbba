/*
 * Base activity that the app's screens extend to share one lifecycle setup and a large set of
 * helpers. onCreate sets up the status bar tint, the process-wide Retrofit clients, analytics, the
 * error and loading views and the event bus, and on most screens schedules a re-login to the IM
 * SDK, whose success path configures offline push. Network calls started through addTask are tied
 * to this activity and cancelled from onDestroy. The static mActivity always points at the most
 * recently created instance, and several flows act through it rather than through this. Logout
 * runs as a chain: logoutThirdParty, then logoutPlatform, then loginOut on the UI thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.common.Bean.DataBean032;
import com.tencent.qcloud.uikit.common.utils.CacheUtils;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.DialogOptionAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.agent.HMSAgent;
import com.renrevia.app.folk.common.agent.common.handler.ConnectHandler;
import com.renrevia.app.folk.common.agent.push.handler.GetTokenHandler;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.task.VersonCheckBean;
import com.renrevia.app.folk.common.chatui.timchat.thirdpush.ThirdPushTokenMgr;
import com.renrevia.app.folk.common.common.AudioService;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.loc.LocReportService;
import com.renrevia.app.folk.common.loc.LocationReportManager;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.Mate;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.MyUrls;
import com.renrevia.app.folk.common.net.OkHttpClientUtil;
import com.renrevia.app.folk.common.net.param.SessionAndThirdPartyParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.TokenParam;
import com.renrevia.app.folk.common.net.param.VersionCheckParam;
import com.renrevia.app.folk.common.net.param.group.GroupRecommendParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.LoginResult;
import com.renrevia.app.folk.common.net.result.VersionCheckResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.ui.view.floatmenu.FloatActionController;
import com.renrevia.app.folk.common.utils.ADIWebUtils;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ApkUtils;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NetUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UpgradeManager;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Plain FragmentActivity subclass: screens inherit onCreate/onDestroy housekeeping, title-bar
 * setters, dialogs, map overlay helpers, permission handling, camera and gallery launchers,
 * version checking, logout, and local caching of group and contact profiles.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Request code kept public for screens that start other screens and refresh when they return.
     */
    public static final int REQUEST_REFRESH = 9993;

    /**
     * Permission request codes; handleRequestPermissionResult maps several of them to a specific
     * hint dialog when the user denies, and sends codes it does not list to the generic hint.
     */
    public static final int REQUEST_PERMISSION_CODE = 9999;
    public static final int REQUEST_PERMISSION_CAMERA_CODE = 9998;
    public static final int REQUEST_PERMISSION_GALLERY_CODE = 9994;
    public static final int REQUEST_PERMISSION_PHONE_CODE = 9995;
    public static final int REQUEST_PERMISSION_RECORD_AUDIO_CODE = 9996;
    public static final int REQUEST_PERMISSION_LOCATION_CODE = 9997;
    public static final int REQUEST_PERMISSION_SCAN_CAMERA_CODE = 10003;


    /**
     * Request codes for picking a group owner, groups or friends; the result is handled in the
     * screens that start those pickers.
     */
    public static final int REQUEST_CODE_SELECT_GROUP_OWNER = 1001;
    public static final int REQUEST_CODE_SELECT_GROUPS = 1010;
    public static final int REQUEST_CODE_SELECT_FRIENDS = 1011;

    /**
     * Default cap on selectable photos, passed as needNum by openGallery(List); the one-photo
     * variant suits single-image selection.
     */
    public static final int MAX_SELECTED_PHOTO_NUM = 9;
    public static final int MAX_SELECTED_PHOTO_NUM_QRCODE_SELETED = 1;


    public static final String OBJECT = "OBJECT";
    public static final String OBJECT2 = "OBJECT2";


    /**
     * FROM_CAMERA is the request code doOpenCamera uses for the capture intent; FROM_IMAGE is used
     * both as the gallery request code and as the picker's resultNum.
     */
    public static final int FROM_CAMERA = 5;
    public static final int FROM_IMAGE = 2;
    /**
     * Private code that appears only in the camera branch of handleRequestPermissionResult.
     */
    private static final int REQUEST_CAMERA_CODE = 10001;
    /**
     * These three codes each get their own hint in handleRequestPermissionResult;
     * REQUEST_PERMISSION_LOCTION is the code checkLocationPermission requests with.
     */
    public static final int REQUEST_PERMISSION_SD_CARD = 9897;
    public static final int REQUEST_PERMISSION_LOCTION = 9898;
    public static final int REQUEST_PERMISSION_RECORD_AUDIO = 9899;

    /**
     * Phone-call permission code; a denial shows the phone-call-status hint.
     */
    public static final int REQUEST_PHONE_CALL_STATUS = 10002;


    public static final int FROM_SHARP = 3;
    private static final String TAG = BaseActivity.class.getSimpleName();



    /**
     * Every entry must be granted for openCamera to go straight to the camera; if any is missing,
     * all three are requested together.
     */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] SYSTEM_ALERT_WINDOW_PERMISSIONS = {Manifest.permission.SYSTEM_ALERT_WINDOW};

    /**
     * Created lazily by the first showMyDialog call and reused afterwards; onDestroy dismisses it
     * if it exists.
     */
    public ProgressDialog pDialog;



    /**
     * Built in onCreate; closeLoading checks for null because onDestroy and the IM callbacks call
     * it unconditionally.
     */
    private LoadingDialog mLoading;
    /**
     * Not assigned in this class; blackWhiteLayer and reLoginTim dereference it during onCreate,
     * so whatever sets it must do so before onCreate reaches them.
     */
    public LoginUserPrefs_ myPrefs;
    private InputMethodManager mInputMethodManager;
    /**
     * One shared error view per activity; showError attaches it to a parent and hideError detaches
     * it.
     */
    protected View mErrorView;

    /**
     * One third of the screen height in pixels, set in onCreate; a 1920 px tall display gives 640.
     */
    protected int mSoftKeyboardHeight;
    /**
     * Set by doOpenCamera to the target the camera app writes into, so the FROM_CAMERA result can
     * locate the photo through these two fields.
     */
    public Uri imageUri;
    public File file;

    /**
     * Set to true by versionCheck only after the server answers with status 1.
     */
    protected boolean isCheckedVersion = false;

    /**
     * Overwritten in every onCreate, so it refers to the latest created screen, not necessarily
     * this one or the foreground one.
     */
    public static BaseActivity mActivity;
    private OnOptionListener mOnOptionListener;
    private List<CameraBean.CamerasEntity> mStaticData;
    private View mLoadingLayout;
    private AlarmManager mAlarmManager;
    private PendingIntent mLocationUpdatePendingIntent;

    /**
     * Process-wide clients copied from ContactUtil the first time any screen is created.
     */
    public static MyUrls userBiz;
    public static Retrofit retrofit;

    /**
     * Upload client and its proxy, built once in onCreate and shared by every later screen.
     */
    public static MyUrls userBizUpload;
    public static Retrofit retrofitUpload;

    /**
     * Stored by setOnKeyDownListenner; onKeyDown here handles volume keys on its own.
     */
    private OnKeyDownListener onKeyDownListener;

    /**
     * onKeyDown consumes the volume keys only while this service and its AudioManager are both
     * non-null.
     */
    private AudioService mAudioService;


    public AudioService getmAudioService() {
        return mAudioService;
    }


    /**
     * Order matters here: the collector and status bar come first, then the hook, the shared
     * network clients, analytics, preferences, views, event bus registration, the delayed IM
     * re-login, and finally the grayscale layer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Warns only; creation continues without a network.
        if (!NetUtils.hasNetwork(this)) {
            MyToastUtils.showToast("无网络");
        }
        // Registered before anything can fail so reLogin and finishAll can reach this screen;
        // onDestroy removes it again after super.onDestroy.
        ActivityCollector.addActivity(this);
        // 创建状态栏管理
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.drawable.status_bar_bg);
        }
        // Subclass hook that runs after the status bar setup and before the shared clients and
        // views are created.
        requestFeatureAndTheme();

        // 初始化Retrofit
        if (retrofitUpload == null) {
            Log.e("aaa", "BaseActivity onCreate retrofit == null");
            retrofitUpload = new Retrofit.Builder()
                    .baseUrl(System.getProperty("folk.server", "https://api.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(OkHttpClientUtil.getOkHttpClient())
                    .build();
        }
        // 创建Retrofit代理对象
        if (userBizUpload == null) {
            Log.e("aaa", "BaseActivity onCreate userBiz == null");
            userBizUpload = retrofitUpload.create(MyUrls.class);
        }

        // The general-purpose client pair is not built here but taken from ContactUtil, and only
        // while still null.
        if (retrofit == null) {
            retrofit = ContactUtil.retrofit;
        }


        if (userBiz == null) {
            userBiz = ContactUtil.userBiz;
        }




        // Page tracking is manual, so onResume and onPause report page start and end with the
        // simple class name.
        MobclickAgent.setDebugMode(true);
        //友盟手动页面统计模式，设置false
        MobclickAgent.openActivityDurationTrack(false);

        mActivity = this;
        // Only when the application has no prefs yet and this screen's prefs exist: config "0" to
        // "3" is stored as the same number in APPS, any other value stores 2, and the prefs object
        // is then handed to the application.
        String slideMenu = Utils.getConfigApp();

        if (BesafeApplication.getInstance().getMyPrefs() == null && myPrefs != null) {
            if(slideMenu.equals("2")){
                myPrefs.APPS().put(2);
            }else if(slideMenu.equals("0")){
                myPrefs.APPS().put(0);
            }else if(slideMenu.equals("1")){
                myPrefs.APPS().put(1);
            }else if(slideMenu.equals("3")){
                myPrefs.APPS().put(3);
            }else {
                myPrefs.APPS().put(2);
            }

            BesafeApplication.getInstance().setMyPrefs(myPrefs);
        }

        // Per-activity loading dialog, keyboard service and error view; the error view gets
        // match_parent params so it fills whichever parent showError adds it to.
        mLoading = new LoadingDialog(this);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mErrorView = LayoutInflater.from(this).inflate(R.layout.load_error, null);
        mErrorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The reload button routes to the reloadData hook, which subclasses override.
        mErrorView.findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        mSoftKeyboardHeight = getResources().getDisplayMetrics().heightPixels / 3;

        // Paired with the unregister in onDestroy; registering twice without it would keep a
        // destroyed screen on the bus.
        EventBus.getDefault().register(this);
        // Screens in this list (login, welcome, address, register, password reset and one web
        // view) skip the IM re-login; every other screen schedules it.
        if (!(this instanceof LoginExActivity) && !(this instanceof WelcomeActivity) && !(this instanceof MyAddressActivity) && !(this instanceof RegisterActivity) && !(this instanceof ForgetPasswrodActivity ) && !(this instanceof WebviewCommonChangAnActivity)) {
            reLoginTim();
        }

        // Runs last so the decor view receives the layer after the rest of setup.
        blackWhiteLayer();

    }

    /**
     * 视图绑定后的初始化，子类按需重写（由子类生成的 _ 类调用）
     */
    void onInit() {
    }


    /**
     * 全局黑白
     */
    public void blackWhiteLayer() {
        // A value of 1 draws the whole window through a zero-saturation colour matrix on a
        // hardware layer, which renders every child in grayscale; any other value installs a plain
        // paint on the same layer type, which removes the filter.
        if (myPrefs.blackWhite().get() == 1) {
            View view = getWindow().getDecorView();
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            View view = getWindow().getDecorView();
            view.setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());

        }
    }


    private View mDecorView;

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy: dialogs are closed, the screen leaves the event
        // bus, and every call registered through addTask is cancelled.
        if (pDialog != null) {
            pDialog.dismiss();
            hideDialog();
        }
        closeLoading();
        EventBus.getDefault().unregister(this);
        cancelTasks();
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A non-default font scale triggers getResources, which resets the configuration before
        // super handles the change.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1 causes the whole configuration to be replaced with defaults,
        // so the system font-size setting is ignored; for example, a scale of 1.3 is reset to 1.0
        // on the next getResources call.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Created in onCreate on API 19+ or lazily by setStatuBarColor.
     */
    SystemBarTintManager tintManager;

    /**
     * 初始化华为推送的token
     */
    private void getHuaWeiPushToken() {
        // Requested only from afterLogin on that device brand; the result code is logged and
        // nothing else is done with it here.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rst) {
                QLog.i("huaweipush", "get token: end" + rst);
            }
        });
    }

    /**
     * Acts only when the IM SDK has no logged-in user; credentials are read from prefs now, login
     * runs 1000 ms later, and on either outcome an empty string is posted with tag
     * tim_reLogin_event.
     */
    private void reLoginTim() {
        if (TIMManager.getInstance().getLoginUser() == null) {
            String userId = myPrefs.thirdParty().get();
            String userSig = myPrefs.thirdPwd().get();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tImLogin(userId, userSig, new LoginCallback() {
                        @Override
                        public void onCompletion(Boolean isSuccess) {
                            EventBus.getDefault().post("", "tim_reLogin_event");
                        }
                    });
                }
            }, 1000);
        }

    }

    /**
     * Receives true after afterLogin has run, and false on any error code other than 6208.
     */
    public interface LoginCallback {
        void onCompletion(Boolean isSuccess);
    }

    /**
     * 腾讯登录
     */

    public void tImLogin(String userId, String userSig, LoginCallback callback) {
        // Every error shows a toast. Code 6208 schedules the same login again after 500 ms without
        // calling the callback for this attempt; any other code closes the loading dialog, sends
        // the user to the login screen after 500 ms and reports false.
        TIMManager.getInstance().login(userId,
                userSig,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        MyToastUtils.showToast("登录失败，请重试");
                        if (code == 6208) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tImLogin(userId, userSig, callback);
                                }
                            }, 500);
                        } else {
                            closeLoading();

                            pageDelay(500);

                        }
                        Log.e("BaseActivity", "Tim 登录失败 onError ：code = " + code + ",desc = " + desc);

                        //错误码code和错误描述desc，可用于定位请求失败原因
                        QLog.i(TAG, "imLogin errorCode = " + code + ", errorInfo = " + desc);
                        if (code != 6208) callback.onCompletion(false);
                    }

                    @Override
                    public void onSuccess() {
                        Log.e("BaseActivity", "Tim 登录成功");
                        // afterLogin runs before the callback, so listeners see the push setup
                        // already applied.
                        afterLogin(userId, userSig);
                        callback.onCompletion(true);


                    }
                });
    }

    // 登录腾讯失败关闭界面弹窗
    private void pageDelay(long delayMillis) {
        // The login screen is launched from mActivity, the latest created screen, while finish()
        // closes this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginExActivity_.intent(mActivity).start();
                finish();
            }
        }, delayMillis);
    }

    /**
     * Copies the user's profile into the application's static fields, saves the IM credentials
     * under tim_account and timp_psw_and_user_sing, configures offline push, marks the push-token
     * manager as logged in with no token yet, registers brand-specific push, and finally pushes
     * the current token to the IM SDK.
     */
    private void afterLogin(String userId, String userSig) {
        //初始化离线推送消息
        String entityName = myPrefs.thirdParty().get();
        ((BesafeApplication) getApplication()).entityName = entityName;
        BesafeApplication.currentUserNick = myPrefs.name().get();
        BesafeApplication.currentUserIconUrl = myPrefs.icon().get();
        BesafeApplication.currentUserMyAppId = myPrefs.id().get();
        PreferencesUtils.putString(BesafeApplication.applicationContext, "tim_account", userId);
        PreferencesUtils.putString(BesafeApplication.applicationContext, "timp_psw_and_user_sing", userSig);
        // 离线推送设置
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        // Offline push is turned on; one device brand gets a bundled notification sound for both
        // chat types, and other brands pass null for both.
        settings.setEnabled(true); //是否开启离线推送
        //设置离线推送声音
        if (IMFunc.isBrandXiaoMi()) {
            settings.setC2cMsgRemindSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notice_voice_xiaomi));
            settings.setGroupMsgRemindSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notice_voice_xiaomi));
        } else {
            settings.setC2cMsgRemindSound(null);
            settings.setGroupMsgRemindSound(null);
        }

        TIMManager.getInstance().setOfflinePushSettings(settings);
        ThirdPushTokenMgr.getInstance().setIsLogin(true);
        // Token flag reset so the token obtained from the brand registration below is treated as
        // new.
        ThirdPushTokenMgr.getInstance().setmIsTokenSet(false);
        if (IMFunc.isBrandHuawei()) {
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    QLog.i("huaweipush", "HMS connect end:" + rst);
                }
            });
            getHuaWeiPushToken();
        }
        if (IMFunc.isBrandVivo()) {
            PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // State 0 means the push client is on: its registration id becomes the
                    // third-party token and is sent to the IM SDK immediately; any other state is
                    // only logged.
                    if (state == 0) {
                        String regId = PushClient.getInstance(getApplicationContext()).getRegId();
                        QLog.i("vivopush", "open vivo push success regId = " + regId);
                        ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    } else {
                        QLog.i("vivopush", "open vivo push fail state = " + state);
                    }
                }
            });
        }
        // 推送设置
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();

        closeLoading();

    }


    /*
     * 获取推荐群*/
    public void showRecommendGroup() {
        // Queries recommended groups with an empty keyword; a non-empty list opens the
        // recommendation screen, while an empty list, a missing data object or a failed request
        // opens the main screen, both started from mActivity, and this screen is not finished.
        GroupRecommendParam param = new GroupRecommendParam(myPrefs.sessionId().get(), 0);
        param.setKeyword("");
        final Call<GroupListResult> call = userBiz.groupRecommend(param);
        call.enqueue(new MyCallback<GroupListResult>(BaseActivity.this, call) {
            @Override
            public void onSuccessRequest(GroupListResult response) {
                List<GroupListBean.ListBean> list = null;
                GroupListBean data = response.getData();
                if (data != null) {
                    list = data.getList();
                }
                if (list != null && !list.isEmpty()) {
                    GroupRecommendActivity_.intent(mActivity).start();
                } else {
                    MyMainActivity_.intent(mActivity).start();
                }
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                MyMainActivity_.intent(mActivity).start();
            }

            @Override
            public void afterRequest() {

            }
        });
    }


    /**
     * 初始化复选框
     */
    protected void initCheckBox(CheckBox checkBox, int resId, int lineWidth, int iconWidth, int padding) {
        // The drawable is given bounds of lineWidth by iconWidth and placed on the left; removing
        // the default button keeps the built-in box from drawing next to it.
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, lineWidth, iconWidth);
        checkBox.setButtonDrawable(0);// 去除CheckBox默认背景
        checkBox.setCompoundDrawables(drawable, null, null, null);
        checkBox.setCompoundDrawablePadding(padding);
    }


    /**
     * 重新登录，清除所有activity
     */
    public void reLogin() {
        // Starts the login screen only when none is open, then finishes every collected screen
        // except the login one.
        if (!ActivityCollector.containLoginActivity()) LoginExActivity_.intent(this).start();
        ActivityCollector.finishAllNotContainLogin();
    }

    /**
     * 隐藏系统键盘
     */
    public void hideSoftKeyboard() {
        // Skipped when the window's input mode equals the hidden state or when nothing has focus,
        // since the window token comes from the focused view.
        int flag = getWindow().getAttributes().softInputMode;
        if (flag != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示加载错误视图
     */
    public void showError(ViewGroup parent, int error_code) {
        // The view is added only once; it can have one parent at a time, so hideError must detach
        // it before it is shown in a different parent.
        if (parent.indexOfChild(mErrorView) == -1) parent.addView(mErrorView);
        TextView tvMsg = (TextView) mErrorView.findViewById(R.id.tv_msg);
        TextView tvReload = (TextView) mErrorView.findViewById(R.id.tv_reload);
        // Code 1100 shows the no-data text with the reload button hidden; any other code shows the
        // load-error text with reload visible.
        if (error_code == 1100) {
            tvMsg.setText(R.string.no_data);
            tvReload.setVisibility(View.GONE);
        } else {
            tvMsg.setText(R.string.load_error);
            tvReload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载错误视图
     */
    public void hideError(ViewGroup parent) {
        if (parent.indexOfChild(mErrorView) != -1) parent.removeView(mErrorView);
    }

    /**
     * 判断是否显示了错误视图
     */
    public boolean isShowError(ViewGroup parent) {
        // True only when the view is attached to this parent and visible.
        return parent.indexOfChild(mErrorView) != -1 && mErrorView.getVisibility() == View.VISIBLE;
    }

    /**
     * 点击重新加载
     */
    public void reloadData() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Own handling runs first so the hint dialogs and the camera retry happen before fragments
        // see the result.
        handleRequestPermissionResult(requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page name matches the one passed to onPageEnd in onPause; the push conflict dialog is
        // closed on every resume.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);

        PushEventManager.getInstance(this).closePushConflictDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);

    }


    // --------------------------------------- 沉侵式状态按处理 START ---------------------------------------
    public void setStatuBarColor(int colorResourceId) {
        // API 19+ only; reuses or creates the tint manager and repaints the tint with the given
        // drawable or colour resource.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            if (tintManager == null)
                tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(colorResourceId);
        }
    }

    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // are.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void afterViews() {
        // Alternative status bar setup: a white bar with dark icons, content kept clear of the
        // bar, and layout adjusting for the keyboard.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Clearing translucency and enabling system bar backgrounds lets the window colour the status
     * bar itself; the first content child then stops fitting system windows.
     */
    public void setStatusBarUpperAPI21() {
        Window window = getWindow();
        //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //让view不根据系统窗口来调整自己的布局
        ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
    }

    /**
     * Android 4.4版本以上 开启透明状态栏
     */
    public void setStatusBarUpperAPI19() {
        // If the first content child's height equals the status bar height it is treated as a
        // placeholder and removed, and the next child becomes the one that stops fitting system
        // windows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //让view不根据系统窗口来调整自己的布局
        ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewGroup.LayoutParams lp = mChildView.getLayoutParams();
            if (lp != null && lp.height == getStatusBarHeight()) {
                //移除高度为状态栏的假View
                mContentView.removeView(mChildView);
                mChildView = mContentView.getChildAt(0);
            }
        }
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Reads the platform dimension by name; returns 0 when the resource is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    // --------------------------------------- 沉侵式状态按处理 END ---------------------------------------

    // --------------------------------------- 标题部分处理 START ---------------------------------------

    public void setTitleText(String title) {
        // The layout must include tv_title; a null argument is shown as the text null because of
        // the string concatenation.
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title + "");
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleText(int title) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右边显示的账号文字(右1)
     */
    public void setRightText(String rightString) {
        TextView right = (TextView) findViewById(R.id.tv_right_title);
        right.setVisibility(View.VISIBLE);
        right.setText(rightString);
    }

    /**
     * Shows the icon placed to the left of the right-hand title text.
     */
    public void setRightImageOfText(int rightImage) {
        ImageView tvRight = (ImageView) findViewById(R.id.iv_left_of_right_title);
        tvRight.setImageResource(rightImage);
        tvRight.setVisibility(View.VISIBLE);
    }

    public void setRightText(int rightString) {
        TextView right = (TextView) findViewById(R.id.tv_right_title);
        right.setVisibility(View.VISIBLE);
        right.setText(rightString);
    }

    public void setRightText3(int rightString) {
        TextView right = (TextView) findViewById(R.id.tv_right_title3);
        right.setVisibility(View.VISIBLE);
        right.setText(rightString);
    }
    public void setRightText3(String rightString) {
        TextView right = (TextView) findViewById(R.id.tv_right_title3);
        right.setVisibility(View.VISIBLE);
        right.setText(rightString);
    }
    public void setRightText4(int rightString) {
        TextView right = (TextView) findViewById(R.id.tv_right_title4);
        right.setVisibility(View.VISIBLE);
        right.setText(rightString);
    }

    /**
     * 设置右边的小红点(右1)
     */
    public void setRightDotVisiable() {
        TextView right = (TextView) findViewById(R.id.tv_red_dot);
        right.setVisibility(View.VISIBLE);
    }

    public void setRightDotInVisiable() {
        TextView right = (TextView) findViewById(R.id.tv_red_dot);
        right.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置右边的图片(右1)
     */
    public void setRight1SRC(int srcId) {
        ImageView right1 = (ImageView) findViewById(R.id.iv_right1);
        right1.setVisibility(View.VISIBLE);
        right1.setImageResource(srcId);
    }

    /**
     * 设置右边的图片(2)
     */
    public void setRight2src(int srcId) {
        ImageView right2 = (ImageView) findViewById(R.id.iv_right2);
        right2.setVisibility(View.VISIBLE);
        right2.setImageResource(srcId);
    }

    //关闭所有右边图标和红点
    public void closeAllRight() {
        // Hides the dot, title 3, title 4 and both right icons and the left-of-title icon with
        // GONE; tv_right_title is left unchanged.
        TextView rightRed =   (TextView) findViewById(R.id.tv_red_dot);
        TextView rightTitle = (TextView) findViewById(R.id.tv_right_title3);
        TextView rightTitle4 = (TextView) findViewById(R.id.tv_right_title4);
        ImageView rightIcon1 = (ImageView) findViewById(R.id.iv_right1);
        ImageView rightIcon2 = (ImageView) findViewById(R.id.iv_right2);
        ImageView rightleft = (ImageView) findViewById(R.id.iv_left_of_right_title);


        rightRed.setVisibility(View.GONE);
        rightTitle.setVisibility(View.GONE);
        rightTitle4.setVisibility(View.GONE);
        rightIcon1.setVisibility(View.GONE);
        rightIcon2.setVisibility(View.GONE);
        rightleft.setVisibility(View.GONE);
    }

    public void ivBack() {
        // Repeated taps within the short fast-click window are dropped before back runs.
        if (ButtonFastClick.isFastDoubleClickShort())
            return;
        back();
    }


    /**
     * Always returns RESULT_OK, and onBackPressed routes here too, so the system back key also
     * reports OK to the caller.
     */
    public void back() {
        setResult(RESULT_OK);
        finish();


    }

    // --------------------------------------- 标题部分处理 END ---------------------------------------

    public void showMyDialog(String msg, boolean cancelable) {
        // Does nothing once the screen is finishing; the dialog is created once with a dismiss
        // listener and then reused.
        if (isFinishing()) return;
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);

            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideDialog();
                }
            });
        }
        pDialog.setCancelable(cancelable);
        // An empty message is replaced with the default wait text; any other value, including
        // null, is passed through.
        if ("".equals(msg)) {
            pDialog.setMessage("请稍后");
        } else {
            pDialog.setMessage(msg);
        }
        pDialog.show();
    }

    public void showMyDialog(String msg) {
        showMyDialog(msg, true);
    }

    public void showMyDialog(int resId) {
        showMyDialog(getResources().getString(resId));
    }

    // 将FileBean 转成 Attachmet ，目前是音频，图片
    public ArrayList<Attachment> getAttachments(List<FileBean> files) {
        // A null list gives an empty list; a missing duration becomes an empty string, and url,
        // attribute and local path are copied as they are.
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (files != null) {
            for (FileBean file : files) {
                Attachment attachment = new Attachment();
                attachment.setUrl(file.getUrl());
                attachment.setAttribute(file.getAttribute());
                attachment.setLocalPath(file.getFilePath());
                if (file.getSeconds() == null) {
                    attachment.setSeconds("");
                } else {

                    attachment.setSeconds(file.getSeconds());
                }

                attachments.add(attachment);
            }
        }
        return attachments;
    }

    /**
     * Each URL becomes an attachment holding only its url; a null array gives an empty list.
     */
    public ArrayList<Attachment> getAttachments(String[] urls) {
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                Attachment attachment = new Attachment();
                attachment.setUrl(url);
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    /**
     * Each path becomes an attachment holding only its local path.
     */
    protected List<Attachment> getAttachmentsFromLocal(List<String> files) {
        List<Attachment> attachments = new ArrayList<>();
        if (files != null) {
            for (String file : files) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(file);
                attachments.add(attachment);
            }
        }
        return attachments;
    }


    public void hideDialog() {
        // Dismisses only a dialog that exists, is showing and belongs to a screen that is not
        // finishing.
        if (pDialog != null && pDialog.isShowing() && !isFinishing()) {
            pDialog.dismiss();
        }
    }

    /**
     * For example, session abc and id 7 give API_DETAILS followed by ?sessionId=abc&id=7.
     */
    protected String getUrl(String sessionId, long id) {
        return Mate.API_DETAILS + "?sessionId=" + sessionId + "&id=" + id;
    }

    /**
     * 在地图上移动坐标
     *
     * @param mBaiduMap
     * @param lat
     * @param lng
     */
    public void showLocationAtMap(BaiduMap mBaiduMap, double lat, double lng, float zoom) {
        // Animates the camera to the point at the given zoom, then clears every overlay so the map
        // holds this single marker.
        LatLng ll = new LatLng(lat, lng);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).target(ll).build()));
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap);

        // 清掉原先的所有覆盖物,保证每次都只有一个覆盖物
        mBaiduMap.clear();
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    /**
     * 在地图上显示覆盖点
     *
     * @param mBaiduMap
     * @param lls
     * @param left
     * @param top
     */
    public void showPoints(BaiduMap mBaiduMap, List<LatLng> lls, int left, int top) {
        // Null or empty input returns without touching the map; markers are added one at a time
        // without clearing, so earlier overlays remain.
        if (lls == null || lls.size() == 0) return;
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latlng : lls) {
            builder = builder.include(latlng);
            MarkerOptions option = new MarkerOptions().position(latlng).icon(bitmap);
            // 在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
        }
        LatLngBounds bounds = builder.build();
        // The camera fits the bounds of every point; left and top are passed as the two int
        // arguments of newLatLngBounds.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds, left, top));
    }


    /**
     * 在地图上显示覆盖点
     */
    protected void drawPoints(BaiduMap mBaiduMap, List<LatLng> lls) {
        // Adds all markers in one batch and fits the camera to their bounds without clearing;
        // there is no guard against a null list.
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<OverlayOptions> options = new ArrayList<>();
        for (LatLng latlng : lls) {
            builder.include(latlng);
            options.add(new MarkerOptions().icon(bitmap).position(latlng));
        }
        LatLngBounds bounds = builder.build();
        mBaiduMap.addOverlays(options);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
    }

    /**
     * 根据某一个lng 画覆盖点
     *
     * @param mBaiduMap
     * @param ll
     * @param zoom
     */
    protected void drawPoint(BaiduMap mBaiduMap, LatLng ll, float zoom) {
        // Clears the map, adds one marker and jumps to it at the given zoom without animation.
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        MarkerOptions option = new MarkerOptions().icon(bitmap).position(ll);
        mBaiduMap.clear();
        mBaiduMap.addOverlay(option);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, zoom));
    }


    /**
     * 在地图上显示覆盖点
     *
     * @param mBaiduMap
     * @param lls
     * @param left
     * @param top
     */
    protected void drawPoints(BaiduMap mBaiduMap, List<LatLng> lls, int left, int top) {
        // Same as the two-argument version, but the camera fit also receives left and top.
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<OverlayOptions> options = new ArrayList<>();
        for (LatLng latlng : lls) {
            builder.include(latlng);
            options.add(new MarkerOptions().icon(bitmap).position(latlng));
        }
        LatLngBounds bounds = builder.build();
        mBaiduMap.addOverlays(options);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds, left, top));
    }

    /**
     * 画线 展示轨迹
     *
     * @param mBaiduMap
     * @param lls
     * @param left
     * @param top
     */
    public void showLocationList(BaiduMap mBaiduMap, List<LatLng> lls, int left, int top) {
        if (lls == null || lls.size() == 0) return;
        Log.e("aaa", "showLocationList  执行了   ");
        mBaiduMap.addOverlay(new PolylineOptions().width(10)
                .color(Color.BLUE).points(lls).dottedLine(true));
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng ll : lls) builder = builder.include(ll);
        LatLngBounds bounds = builder.build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds, left, top));
    }

    public boolean isEmptyText(TextView tv) {
        // A null view counts as empty, and so does whitespace-only text, so "  " returns true.
        if (tv == null) return true;
        return tv.getText() == null || tv.getText().toString() == null
                || tv.getText().toString().trim().equals("");
    }

    public boolean isEmptyText(String txt) {
        // Null, empty and whitespace-only strings all count as empty.
        return txt == null || txt.equals("") || txt.trim().equals("");
    }

    /**
     * 区域经理
     */
    public boolean isGridManager() {
        // Reads the user's type from prefs and tests it with isGridManager(int), which matches the
        // value 4.
        return isGridManager(myPrefs.type().get());
    }

    /**
     * 小组长
     */
    public boolean isLeader() {
        // Same pattern as isGridManager, matching the type value 5.
        return isLeader(myPrefs.type().get());
    }

    /**
     * Hook that versionCheck calls with the server's answer.
     */
    protected void onVersionChecked(boolean hasNewVersion) {

    }

    public boolean isCapable() {
        // Any non-zero stored value counts as capable.
        return myPrefs.capable().get() != 0;
    }

    public boolean isGridManager(int type) {
        return type == 4;
    }

    public boolean isGroupMgr(long groupMgrId) {
        return isGroupMgr(groupMgrId, myPrefs.id().get());
    }

    public boolean isGroupMgr(long groupMgrId, long userId) {
        // A user id of 0 never matches, so (0, 0) gives false while (12, 12) gives true.
        return userId != 0 && groupMgrId == userId;
    }

    public boolean isLeader(int type) {
        return type == 5;
    }

    /**
     * Null or empty input counts as granted; the loop stops at the first missing permission. Below
     * API 23 permissions are granted at install, so the calling-or-self check is used and the
     * context argument is not consulted.
     */
    public boolean hasPermission(Context context, String[] permissions) {
        if (permissions == null || permissions.length < 1) return true;
        boolean hasPermission = true;
        for (String per : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(context, per) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                }
            } else {
                if (checkCallingOrSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                }
            }
        }
        return hasPermission;
    }

    /**
     * Downloads the APK with FileDownloader and reports progress in notification id 3, which each
     * update overwrites. Files are named by minute, so two downloads in the same minute share a
     * path.
     */
    private void loadFile(String url) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher_round);
        builder.setContentTitle("下载中");
        builder.setContentText("正在下载");
        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(3, builder.build());
        builder.setProgress(100, 0, false);
        String root = FileDownloadUtils.getDefaultSaveRootPath();
        File fileRoot = new File(root, "apks");
        if (!fileRoot.exists()) fileRoot.mkdirs();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmm");
        String file = "besafe-" + format.format(new Date()) + "-release.apk";
        final String savePath = new File(fileRoot, file).getAbsolutePath();
        Log.e("aaa", url);
        FileDownloader.getImpl().create(url).setPath(savePath)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        builder.setProgress(totalBytes, soFarBytes, false);
                        if (totalBytes > 0) {
                            // The long cast keeps the percentage from overflowing int: 30,000,000
                            // bytes times 100 is 3,000,000,000, beyond the int limit, while the
                            // long result is 30 percent of a 100,000,000 byte total. Unknown
                            // totals of 0 or less leave the text unchanged.
                            builder.setContentText("下载" + ((long) soFarBytes * 100 / totalBytes) + "%");
                        }
                        manager.notify(3, builder.build());
                        Log.e("aaa", soFarBytes + "  " + totalBytes);
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // On completion the notification is removed and the installer is launched
                        // on the saved file.
                        builder.setContentTitle("开始安装");
                        builder.setContentText("安装中...");
                        builder.setProgress(0, 0, true);
                        manager.notify(3, builder.build());
                        manager.cancel(3);
                        ApkUtils.installApk(BaseActivity.this, new File(savePath));
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        builder.setContentTitle("暂停下载");
                        builder.setContentText("暂停下载");
                        manager.notify(3, builder.build());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Both error and warn show a toast, switch the bar to indeterminate and
                        // remove the notification.
                        MyToastUtils.showToast("下载失败");
                        builder.setContentTitle("下载失败");
                        builder.setContentText("下载失败");
                        builder.setProgress(0, 0, true);
                        manager.notify(3, builder.build());
                        manager.cancel(3);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        builder.setContentTitle("下载失败");
                        builder.setContentText("下载失败");
                        MyToastUtils.showToast("下载失败");

                        builder.setProgress(0, 0, true);
                        manager.notify(3, builder.build());
                        manager.cancel(3);
                    }
                }).start();
    }

    /**
     * A null or empty title keeps the manager's default; the download URL is set after show is
     * called.
     */
    private void showUpgradeDialog(boolean forceUpgrade, String title, String content, String downloadUrl, String savePath) {
        UpgradeManager manager = new UpgradeManager(this);
        manager.setEnforce(forceUpgrade);
        manager.setSavePath(savePath);
        if (!TextUtils.isEmpty(title)) {
            manager.setTitle(title);
        }
        manager.setContent(content);
        manager.create().show();
        manager.setDownloadUrl(downloadUrl);
    }

    /**
     * Creates the apks folder under the downloader's root if needed and returns a path named by
     * the current minute, the same way loadFile names it.
     */
    private String getApkSavePath() {
        String root = FileDownloadUtils.getDefaultSaveRootPath();
        File fileRoot = new File(root, "apks");
        if (!fileRoot.exists()) fileRoot.mkdirs();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmm");
        String file = "besafe-" + format.format(new Date()) + "-release.apk";
        return new File(fileRoot, file).getAbsolutePath();
    }

    public void openCamera() {

        // On API 23+ a missing camera or storage permission triggers a request and returns; when
        // all are granted, handleRequestPermissionResult calls openCamera again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(this, CAMERA_PERMISSIONS)) {
                requestPermissions(CAMERA_PERMISSIONS, REQUEST_PERMISSION_CAMERA_CODE);
                return;
            }
        }
        doOpenCamera();

    }

    public void doOpenCamera() {

        // Too little free space, below 50 in ADIWebUtils' units, shows a toast and aborts before
        // any file is created.
        if (ADIWebUtils.getSDFreeSize() < 50) {
            MyToastUtils.showToast(getResources().getString(R.string.memory_is_insufficient));
            return;
        }
        Date date = new Date();
        // The quoted PNG is a literal prefix, so names look like PNG_ followed by date and time,
        // with .png appended, in the root of external storage.
        SimpleDateFormat format = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");

        String filename = format.format(date);
        file = new File(Environment.getExternalStorageDirectory(), filename + ".png");


        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // API 23+ shares the target through the app's fileprovider authority and grants read
        // access; older versions pass a plain file Uri. The photo comes back under FROM_CAMERA.
        if (Build.VERSION.SDK_INT >= 23) {
            imageUri = FileProvider.getUriForFile(BaseActivity.this, getApplicationContext().getPackageName() + ".fileprovider", file);
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(file);

        }
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, FROM_CAMERA);
    }

    public void openGallery() {
        openGallery(null);
    }

    /**
     * If read permission is missing the request is fired and the picker still opens in the same
     * call; a denial arrives later under REQUEST_PERMISSION_GALLERY_CODE and gets the generic
     * hint. Preselected photos are passed as selected_photos only when the list is non-empty.
     */
    public void openGallery(List<ImageModel> mData) {
        String[] perms = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(this, perms)) {
                requestPermissions(perms, REQUEST_PERMISSION_GALLERY_CODE);
            }
        }

        SelectPhotoActivity_.IntentBuilder_ intent = SelectPhotoActivity_.intent(BaseActivity.this);
        if (mData != null && mData.size() > 0) {
            intent.extra("selected_photos", (Serializable) mData);
        }
        intent.needNum(MAX_SELECTED_PHOTO_NUM).resultNum(FROM_IMAGE).startForResult(FROM_IMAGE);
    }

    /**
     * Same flow as openGallery(List) with a caller-chosen selection cap.
     */
    public void openGallery(List<ImageModel> mData, int needNum) {
        String[] perms = {android.Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(this, perms)) {
                requestPermissions(perms, REQUEST_PERMISSION_GALLERY_CODE);
            }
        }
        SelectPhotoActivity_.IntentBuilder_ intent = SelectPhotoActivity_.intent(this);
        if (mData != null && mData.size() > 0) {
            intent.extra("selected_photos", (Serializable) mData);
        }
        intent.needNum(needNum).resultNum(FROM_IMAGE).startForResult(FROM_IMAGE);
    }

    protected List<ImageModel> getSelectedImageModels(List<FileBean> files) {
        // Produces preselected models from file paths, in the form openGallery expects for its
        // list argument.
        List<ImageModel> imageModels = new ArrayList<>();
        if (files != null && files.size() > 0) {
            for (FileBean file : files) {
                ImageModel model = new ImageModel();
                model.setIs_selected(true);
                model.setImagePath(file.getFilePath());
                imageModels.add(model);
            }
        }
        return imageModels;
    }




    //保存到文件
    public boolean saveBitmapAsFile(String path, Bitmap bitmap) {
        // Always writes JPEG at quality 100, whatever the path's extension; returns true only when
        // compress, flush and close all succeed, and false after an exception.
        File f = new File(path);
        try {
            Log.d("FileCache", "Saving File To Cache " + f.getPath());

            FileOutputStream fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A degree of 0 returns the same instance; otherwise a new filtered bitmap is created and the
     * input is left as it is. Typical use is rotateImage(bitmap, readPictureDegree(path)).
     */
    public static Bitmap rotateImage(Bitmap bitmap, int degree) {
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        if (degree != 0) {
            matrix.postRotate(degree);
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);

        } else {
            returnBm = bitmap;
        }

        return returnBm;
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; normal, flipped or unknown
     * orientations and read failures give 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }


    //返回相册文件夹
    public File getSharpAlbumDir() {
        // Every "/cache" in the downloader's root path is replaced with "/shot/" plus the account,
        // so a root ending in /cache becomes one ending in /shot/ followed by the account; a root
        // without "/cache" is used unchanged. Missing folders are created.
        File path = new File(FileDownloadUtils.getDefaultSaveRootPath().replace("/cache", "/shot/" + myPrefs.account().get()));
        if(!path.exists()) path.mkdirs();
        return path;
    }

    //返回视频保存路径
    public File getSharpVideoDir() {
        // Same substitution as the album folder, using "/_cut/" plus the account.
        File path = new File(FileDownloadUtils.getDefaultSaveRootPath().replace("/cache", "/_cut/" + myPrefs.account().get()));
        if(!path.exists()) path.mkdirs();

        return path;
    }

    /**
     * Stops the location report service and removes the application's location alarm; the extra
     * has no effect on stopService.
     */
    public void stopLocateReport() {
        Intent intent = new Intent(this, LocReportService.class);
        intent.putExtra("sessionId", "");
        stopService(intent);


        BesafeApplication b = (BesafeApplication) getApplication();

        b.unregisterLocationAlarm();
    }

    /**
     * Opens this app's details page in system settings, only if some activity can handle the
     * intent.
     */
    protected void goSetting() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);//打开设置
    }

    /**
     * 检查版本
     *
     * @param isManualCheck 是否是手动更新
     */
    void versionCheck(final boolean isManualCheck, final boolean isShowUpdateDialog) {

        // Sends the app version name and platform. A null response or status other than 1 ends
        // silently and leaves isCheckedVersion false; the call is registered so onDestroy cancels
        // it.
        Call<VersionCheckResult> call = userBiz.checkVersion(new VersionCheckParam(SystemInfoUtils.getAppVersionName(this), "Android"));
        call.enqueue(new MyCallback<VersionCheckResult>(BaseActivity.this, call) {
            @Override
            public void onSuccessRequest(VersionCheckResult response) {
                if (null == response || response.getStatus() != 1) {
                    return;
                }
                BaseActivity.this.isCheckedVersion = true;
                VersonCheckBean data = response.getData();
                // No data or an empty URL means up to date: the hook gets false, and only a manual
                // check shows a toast.
                if (null == data || TextUtils.isEmpty(data.getUrl())) {
                    BaseActivity.this.onVersionChecked(false);
                    if (isManualCheck)
                        MyToastUtils.showToast(getResources().getString(R.string.already_latest_version));
                } else {
                    // Do upgrade
                    boolean hasNewVersion = data.getUpgrade() > 0;
                    boolean enforceUpgrade = data.getUpgrade() == 2;
                    BaseActivity.this.onVersionChecked(hasNewVersion);
                    if (hasNewVersion && isShowUpdateDialog) {
                        showUpgradeDialog(enforceUpgrade, null, data.getTip(), data.getUrl(), getApkSavePath());
                    } else {
                        if (isManualCheck)
                            MyToastUtils.showToast(getResources().getString(R.string.already_latest_version));
                    }

                }
            }

            @Override
            public void onFailureRequest(Call<VersionCheckResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
        addTask(call);
    }

    public void showRequestPermissionDialog(int resId) {
        // The left button dismisses and calls the dismissRequestPermission hook; the right button
        // dismisses and opens app settings.
        final DialogManager dialog = new DialogManager(this);
        dialog.setTitle(getResources().getString(R.string.hint));
        dialog.setContent(resId);
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dismissRequestPermission();
            }
        });
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goSetting();
            }
        });
        dialog.show();
    }

    /**
     * Hook that subclasses override to react when the user declines to open settings.
     */
    protected void dismissRequestPermission() {

    }

    /**
     * 显示请求权限对话框，不同页面间的差别在于显示不同的提示信息而已
     */
    public void showRequestPermissionDialog() {
        // Below API 23 nothing is shown, since runtime permission prompts do not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showRequestPermissionDialog(R.string.dialog_permission_hint);
        }
    }

    protected void handleRequestPermissionResult(int requestCode, int[] grantResults) {
        boolean bAllow = false;
        // Allowed only if every result is granted, so [GRANTED, DENIED] is denied; a null or empty
        // result array, as when a request is interrupted, counts as allowed.
        if (grantResults != null && grantResults.length > 0) {
            for (int grant : grantResults) {
                bAllow = grant == PackageManager.PERMISSION_GRANTED;
                if (!bAllow) break;
            }
        } else bAllow = true;
        if (!bAllow) {
            switch (requestCode) {
                // All camera-related codes, including the literal values 206606, 75534 and 75537,
                // share the camera hint.
                case REQUEST_CAMERA_CODE:
                case REQUEST_PERMISSION_SCAN_CAMERA_CODE:
                case REQUEST_PERMISSION_CAMERA_CODE:
                case 206606:
                case 75534:
                case 75537:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    break;
                case REQUEST_PERMISSION_PHONE_CODE:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_status);
                    break;
                case REQUEST_PHONE_CALL_STATUS:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_call_status);
                    break;
                case REQUEST_PERMISSION_SD_CARD:
                    showRequestPermissionDialog(R.string.dialog_permission_storage);
                    break;
                case REQUEST_PERMISSION_LOCTION:
                    showRequestPermissionDialog(R.string.dialog_permission_location);
                    break;
                case REQUEST_PERMISSION_RECORD_AUDIO:
                    showRequestPermissionDialog(R.string.dialog_permission_record_audio);
                    break;
                // Codes not listed, such as the gallery code 9994, fall back to the generic hint.
                default:
                    showRequestPermissionDialog();
                    break;
            }
        } else if (requestCode == REQUEST_PERMISSION_CAMERA_CODE) {
            // After a successful camera grant, openCamera runs again and now reaches doOpenCamera.
            openCamera();
        }
    }

    protected boolean isUploadedAll(List<FileBean> files) {
        // Null or empty lists count as fully uploaded; one file with an empty URL or an unset
        // upload flag returns false.
        if (files == null || files.size() < 1) return true;
        for (FileBean file : files) {
            if (TextUtils.isEmpty(file.getUrl()) || !file.isUpload()) return false;
        }
        return true;
    }

    /**
     * 同步本地数据
     *
     * @param local
     * @param file
     */
    protected void syncUploadFileData(List<FileBean> local, FileBean file, int maxNum) {
        // Null arguments do nothing and a cap below 1 becomes 1. When the list is full a toast is
        // shown and nothing is added; a file already contained, by FileBean equality, is not added
        // twice.
        if (local == null || file == null) return;
        if (maxNum < 1) maxNum = 1;
        if (local.size() >= maxNum) {
            MyToastUtils.showToast(getResources().getString(R.string.max_upload_hint));
            return;
        }
        if (!local.contains(file)) local.add(file);
    }

    /**
     * 清除用户推送信息
     */
    public void clearPushInfo() {
        // Removes only the stored push token; the server's copy is untouched.
        myPrefs.pushToken().remove();
    }


    /**
     * 清除用户搜索信息
     */
    public void clearSP() {
        // Wipes the PreferencesUtils store and the in-memory search history.
        PreferencesUtils.clear(BesafeApplication.applicationContext);
        BesafeApplication.historySearch.clear();
    }


    /**
     * 保存用户推送Token
     *
     * @param token
     */
    protected void postPushInfo(final String token) {
        // An empty token sends nothing. On success the token is stored locally, so a failed post
        // leaves the previous value in place.
        if (TextUtils.isEmpty(token)) return;
        // Post token
        TokenParam req = new TokenParam(myPrefs.sessionId().get());
        req.setBrand(Build.BRAND);
        req.setPushToken(token);
        Call<EmptyResult> call = userBiz.postPushToken(req);
        call.enqueue(new MyCallback<EmptyResult>(BaseActivity.this, call) {
            @Override
            public void onSuccessRequest(EmptyResult response) {
                myPrefs.pushToken().remove();
                myPrefs.pushToken().put(token);
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
        addTask(call);
    }

    /**
     * 上报定位
     */
    public void submitLocation() {
        // The singleton gets its application, session and prefs before init and start, which use
        // them.
        LocationReportManager locMgr = LocationReportManager.getInstance();
        locMgr.setApplication((BesafeApplication) getApplication());
        locMgr.setSessionId(myPrefs.sessionId().get());
        locMgr.setMyPrefs(myPrefs);
        locMgr.init();
        locMgr.start();
    }

    public void stopLocation() {
        LocationReportManager locMgr = LocationReportManager.getInstance();
        locMgr.stop();
    }

    /**
     * 设置图片visibility
     *
     * @param view
     * @param visible
     */
    public void setViewVisibility(View view, boolean visible) {
        // A null view is ignored; setVisibility runs only when the state differs, and hidden means
        // GONE.
        if (view == null) return;
        if (visible) {
            if (view.getVisibility() != View.VISIBLE) view.setVisibility(View.VISIBLE);
        } else {
            if (view.getVisibility() != View.GONE) view.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the given view's window token, so it works whichever view has focus.
     */
    public void hideSoftKeyBoard(View view) {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 关闭软键盘
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * No-op when nothing has focus.
     */
    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Focuses the field and sets the window's keyboard state to always visible, rather than asking
     * the keyboard service directly.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Focus is requested first because the keyboard service shows input only for a view that can
     * take focus.
     */
    public void showSoftKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // 显示软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void updateGridViewSize(final GridView gridView, final MyBaseAdapter adapter) {

        // Runs after layout, once the width is known; the listener removes itself after the first
        // non-zero width so the computation runs once.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int curWidth = gridView.getWidth();
                if (curWidth > 0) {
                    int space = gridView.getHorizontalSpacing();
                    int left = gridView.getPaddingLeft();
                    int right = gridView.getPaddingRight();
                    int nc = gridView.getNumColumns();
                    // Column width is the inner width minus the gaps, divided by the column count:
                    // 1080 wide, 16 padding each side, 8 spacing and 3 columns give (1080 - 32 -
                    // 16) / 3 = 344, used for both sides of a square cell.
                    int width = (curWidth - left - right - (space * (nc - 1))) / nc;
                    if (adapter != null) {
                        adapter.setImageWidth(width);
                        adapter.setImageHeight(width);
                        adapter.notifyDataSetChanged();
                    }
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public void updateGridSize(final GridView gridView, final MyBaseAdapter adapter, final int imageWidth, final int imageHeight) {

        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int curWidth = gridView.getWidth();
                if (curWidth > 0) {
                    int space = gridView.getHorizontalSpacing();
                    int left = gridView.getPaddingLeft();
                    int right = gridView.getPaddingRight();
                    int nc = gridView.getNumColumns();
                    int width = (curWidth - left - right - (space * (nc - 1))) / nc;
                    if (adapter != null) {
                        adapter.setImageWidth(width);
                        // Height keeps the given aspect ratio in integer math: width 344 with a 4
                        // by 3 ratio gives 344 * 3 / 4 = 258; imageWidth must not be 0.
                        adapter.setImageHeight(width * imageHeight / imageWidth);
                        adapter.notifyDataSetChanged();
                    }
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public boolean listIsEmpty(List list) {
        // Null and size 0 both count as empty.
        return list == null || list.size() < 1;
    }

    /**
     * @param loadingStr
     */
    public void showLoading(String loadingStr) {
        // An empty or null title falls back to the loading string resource.
        if (!TextUtils.isEmpty(loadingStr)) mLoading.setTitle(loadingStr);
        else mLoading.setTitle(getResources().getString(R.string.loading));
        mLoading.show();
    }


    public void closeLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * 进行图片动(开始)
     *
     * @param view
     */
    public void startDrawableAnim(View view) {
        if (view == null) return;

        // Starts only a background that is an AnimationDrawable; anything else, or a null view, is
        // ignored.
        Drawable toAnim = view.getBackground();
        if (toAnim != null && toAnim instanceof AnimationDrawable) {
            ((AnimationDrawable) toAnim).start();
        }
    }

    public void stopDrawableAnim(View view) {
        if (view == null) return;

        // Stopping also selects frame 0, so the view returns to its first image.
        Drawable toAnim = view.getBackground();
        if (toAnim != null && toAnim instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) toAnim;
            anim.stop();
            anim.selectDrawable(0);
        }
    }


    public <T, E> void showOptionDialog(List<T> data, E t) {
        // A full-width dialog anchored at the bottom; its window attributes are applied after
        // show, as the existing note says.
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_option, null);
        dialog.setContentView(v);
        dialog.show();

        // 放在dialog.show()后面
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        int width = SystemInfoUtils.getWindowsWidth(this);
        params.width = width * 1;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(params);

        ListView lvOptions = (ListView) v.findViewById(R.id.lv_options);
        // The layout is inflated anew on every call, so the list starts without an adapter and the
        // first branch applies.
        DialogOptionAdapter adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) lvOptions.setAdapter(new DialogOptionAdapter(this, data));
        else adapter.refresh(data);

        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives the row position and the caller's t value, not the clicked
                // item.
                dialog.dismiss();
                if (mOnOptionListener != null) mOnOptionListener.onSelected(position, t);
            }
        });

        ((TextView) v.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Callback for showOptionDialog, reporting the chosen position with the caller's object.
     */
    public interface OnOptionListener<E> {
        void onSelected(int position, E t);
    }

    /**
     * One listener per activity, shared by every option dialog it opens.
     */
    public void setOnOptionListener(OnOptionListener onOptionListener) {
        mOnOptionListener = onOptionListener;
    }

    /**
     * Platform logout starts only after the IM SDK logs out successfully; on error the failure is
     * logged and the user stays logged in.
     */
    public void logoutThirdParty() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.e("", "logout fail: " + i + "=" + s);
            }

            @Override
            public void onSuccess() {

                logoutPlatform();



            }
        });
    }

    /**
     * Tears down the chat UI kit, location services, image cache, floating menu, location
     * reporting and the push token before the prefs are wiped.
     */
    public void loginOut() {
        TUIKit.unInit();

        //反注册所有定位服务
        LocationReportManager.getInstance().unBindLongRunningService();
        // 清除图片缓存内存
        Glide.get(BaseActivity.this).clearMemory();

        FloatActionController.getInstance().logout();
        stopLocateReport();
        clearPushInfo();

        //退出清空用户数据的时候只要保留账号和密码
        String account = myPrefs.account().get();
        String password = myPrefs.password().get();
        myPrefs.clear();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            myPrefs.account().put(account);
            myPrefs.password().put(password);
        }

        // The same cleanup runs again on mActivity, which may be another screen, and that one also
        // clears the shared preference store before the app returns to login.
        if (mActivity != null) {
            mActivity.stopLocateReport();
            mActivity.clearPushInfo();
            mActivity.clearSP();
        }


        ActivityCollector.goLogin(this);

    }

    /**
     * 注销平台，把 sessionId 清掉
     */
    public void logoutPlatform() {
        // Server logout with the current session; success closes the loading dialog and runs
        // loginOut on the UI thread, while failure shows the error message and keeps the session.
        final Call<LoginResult> loginCall = userBiz.logout(new SessionParam(myPrefs.sessionId().get()));
        loginCall.enqueue(new MyCallback<LoginResult>(BaseActivity.this, loginCall) {
            @Override
            public void onSuccessRequest(LoginResult response) {
                closeLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginOut();
                    }
                });
            }

            @Override
            public void onFailureRequest(Call<LoginResult> call, Throwable t) {
                closeLoading();
                MyToastUtils.showToast(t.getMessage());
            }

            @Override
            public void afterRequest() {

            }
        });
        addTask(loginCall);


    }


    /**
     * Unlike loginOut this wipes prefs completely, account and password included, and makes no
     * server or IM calls; a foreground app goes to login, otherwise every screen is finished.
     */
    public void exit() {
        //退出清空用户数据
        myPrefs.clear();
        // 清除图片缓存内存
        Glide.get(BaseActivity.this).clearMemory();
        stopLocateReport();
        clearPushInfo();
        if (mActivity != null) mActivity.clearSP();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CommonUtil.isForeground(BaseActivity.this)) goLoginActivity();
                else ActivityCollector.finishAll();
            }
        });
    }

    public void goLoginActivity() {
        ActivityCollector.goLogin(this);
    }

    /**
     * Goes straight to local cleanup without calling the server.
     */
    public void onAccountRemoved() {
        loginOut();
    }

    public boolean isPlayingDrawableAnim(View view) {

        // The background is cast directly, so the view must be non-null and its background an
        // AnimationDrawable or null.
        AnimationDrawable toAnim = (AnimationDrawable) view.getBackground();
        if (toAnim != null) return toAnim.isRunning();
        return false;
    }

    /**
     * Converts both FileBean lists through getAttachments; null lists become empty lists.
     */
    public AttachmentData getAttachment(List<FileBean> imageBeans, List<FileBean> audioBeans) {
        ArrayList<Attachment> imateBean = getAttachments(imageBeans);
        ArrayList<Attachment> audioBean = getAttachments(audioBeans);
        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setAudio(audioBean);
        attachmentData.setImages(imateBean);
        return attachmentData;
    }


    /**
     * Same conversion as getAttachment, filling the public fields of the mentality Attachments
     * type.
     */
    public Attachments getAttachments(List<FileBean> imageBeans, List<FileBean> audioBeans) {
        Attachments attachmentData = new Attachments();
        ArrayList<Attachment> imateBean = getAttachments(imageBeans);
        ArrayList<Attachment> audioBean = getAttachments(audioBeans);
        attachmentData.audio = audioBean;
        attachmentData.images = imateBean;
        return attachmentData;
    }

    /**
     * Shows the default delete text, replaced when resId is positive; only the right button calls
     * onDelete with t.
     */
    public <T> void showDeleteDialog(final T t, int resId, final OnDataCallback<T> callback) {
        final DialogManager dm = new DialogManager(this);
        dm.setContent(R.string.delete_hint);
        if (resId > 0)
            dm.setContent(resId);

        dm.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
            }
        });
        dm.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
                if (callback != null)
                    callback.onDelete(t);
            }
        });
        dm.show();
    }

    /**
     * Classic alert with no close button and one action, which dismisses and then calls the
     * listener if one was given.
     */
    public <T> void showAlertDialog(String msg, final View.OnClickListener clickListener) {
        final DialogManager dm = new DialogManager(this);
        dm.setStyle(DialogManager.Style.CLASSIC_ALERT);
        dm.setShowCloseView(false);
        dm.setContent(msg);
        dm.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        dm.show();
    }

    /**
     * 浏览图片
     * @param current
     * @param imagePaths
     * @param isLocal
     */
    public void browseImages(int current, ArrayList<Attachment> imagePaths, boolean isLocal) {
        // Opens the image browser at the given index; the two-argument form treats the images as
        // remote.
        ImageBrowserActivity_.intent(this).mCurrentItem(current).mImageList(imagePaths).isLocal(isLocal).start();
    }
    public void browseImages(int current, ArrayList<Attachment> imagePaths) {
        browseImages(current,imagePaths,false);
    }

    /**
     * Callback stored by setDojob and cleared by removeDojob.
     */
    public interface Dojob {
        void voiceSpeakOn(Boolean shes);
    }

    public interface OnKeyDownListener{
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    private String longitide  = "";
    private String latitude = "";

    /**
     * Only stores the two strings in the fields named longitide and latitude.
     */
    public void setLongitude(String longitude, String latitude) {
        this.longitide = longitude;
        this.latitude = latitude;


    }

    /**
     * Empty hooks for subclasses.
     */
    public void registerAudioService() {
    }

    public void unregisterAudioService() {
    }

    /**
     * 取消所有任务
     */
    public void cancelTasks() {
        // Called from onDestroy; every call registered for this activity is handed to
        // mTaskCallback, which cancels it.
        LogUtils.e("BaseActivity","走了cancelTasks取消了"+getClass().getCanonicalName());

        NetworkTaskManager.getInstance().cancelTasks(BaseActivity.this, mTaskCallback);
    }

    /**
     * 取消任务
     */
    public void cancelTask(Call call) {
        NetworkTaskManager.getInstance().cancelTask(BaseActivity.this, call, mTaskCallback);
    }

    /**
     * 添加任务
     *
     * @param call
     */
    public void addTask(Call call) {
        // Registers the call under this activity so cancelTasks can cancel it later; removeTask
        // drops it without cancelling.
        NetworkTaskManager.getInstance().addTask(BaseActivity.this, call);
    }

    public void removeTask(Call call) {
        NetworkTaskManager.getInstance().removeTask(BaseActivity.this, call);
    }

    /**
     * Does the actual cancellation for NetworkTaskManager, with one overload for a single call,
     * one for a list and one for a map of lists; null single calls and null list entries are
     * skipped.
     */
    private NetworkTaskManager.Callback<Call> mTaskCallback = new NetworkTaskManager.Callback<Call>() {
        @Override
        public void onCancel(Call task) {
            if (null != task) task.cancel();
        }

        @Override
        public void onCancel(ArrayList<Call> list) {
            if (list == null || list.size() <= 0) {
                return;
            }
            for (Call call : list) {
                if (call == null) {
                    continue;
                }
                call.cancel();
            }
        }

        @Override
        public void onCancel(Map<Object, ArrayList<Call>> map) {
            if (map == null || map.size() <= 0) return;
            for (Map.Entry<Object, ArrayList<Call>> entry : map.entrySet()) {
                ArrayList<Call> list = entry.getValue();
                if (null != list && !list.isEmpty()) {
                    for (Call call : list) {
                        call.cancel();
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * 判断activity的状态是否结束
     * @param activity
     * @return
     */
    public boolean ActivityIsDistory(Activity activity){
        // True if the activity is finishing or destroyed, or its framework fragment manager is
        // destroyed; both isDestroyed calls require API 17.
        if(activity.isFinishing() || activity.isDestroyed() || activity.getFragmentManager().isDestroyed() ){
            return true;
        }else{
            return false;
        }
    }


    public void setDojob(Dojob interfe) {
        voiceSpeakOnListener = interfe;
    }

    public void removeDojob() {
        voiceSpeakOnListener = null;
    }

    private Dojob voiceSpeakOnListener = null;

    /**
     * 单聊或者群聊，主动刷新某个会话
     * @param groupId
     * @param conversionID
     */
    public void getGroupInfoAndRfreshConversionList(String groupId,String conversionID) {
        // Fetches one group's details. Only status 1 with data proceeds: the group is cached by
        // updateToDb, that group conversation is refreshed, and a sticky event with its id and
        // name is posted on the greenrobot bus, not the simple EventBus used in onCreate.
        final Call<GroupDetailResult> detailCall = userBiz.groupDetail(new SessionAndThirdPartyParam(myPrefs.sessionId().get(), groupId));

        // The call is not passed to addTask, so cancelTasks leaves it running after the screen
        // closes.
        detailCall.enqueue(new MyCallback<GroupDetailResult>(groupId,detailCall) {
            @Override
            public void onSuccessRequest(GroupDetailResult response) {
                if (response == null || response.getStatus() != 1 || response.getData() == null)
                    return;
                GroupDetailBean.ObjectBean data = response.getData().getObject();

                if (data != null) {
                    updateToDb(data);
                    final ArrayList<TIMConversation> data_Mid = new ArrayList<>();
                    data_Mid.add(TIMManager.getInstance().getConversation(TIMConversationType.Group, conversionID));
                    SessionManager.getInstance().onRefreshConversation(data_Mid);
                    DataBean032 messageEvent = new DataBean032();
                    messageEvent.setConversionId(conversionID);
                    messageEvent.setPeer(conversionID);
                    messageEvent.setGroupName(data.getName());
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(messageEvent);
                }
            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> call, Throwable e) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    public void moveToMapCenter(BaiduMap baiduMap,List<LatLng> list) {
        // Null or empty input leaves the map as it is; otherwise the camera jumps to the bounds of
        // every point.
        if(list==null||list.isEmpty()){
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng ll : list)
            builder = builder.include(ll);
        LatLngBounds bounds = builder.build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));

    }


    /**
     * Stores a JSON object with group_name, my_app_group_id as a string, tim_group_id and
     * groupIcon, keyed by the group's IM id, so readers can look a group up by that id.
     */
    public void updateToDb(GroupDetailBean.ObjectBean object) {
        if (object != null) {
            String thirdParty = object.getThirdParty();
            int id = object.getId();
            String icon = object.getIcon();
            String name = object.getName();
            object.getDescription();
            object.getGroupCategoryId();
            object.getGroupCategory();
            object.getValidate();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("group_name", name);
                jsonObject.put("my_app_group_id", id + "");
                jsonObject.put("tim_group_id", thirdParty);
                jsonObject.put("groupIcon", icon);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            PreferencesUtils.putString(BesafeApplication.applicationContext, thirdParty, jsonObject.toString());
        }
    }

    //字典存储群聊群群名称和头像
    public void updateToCache(GroupListBean.ListBean object) {
        // Same cache entry as updateToDb, built from a list item whose long id is cast to int.
        if (object != null) {
            String thirdParty = object.getThirdParty();
            int id = (int) object.getId();
            String icon = object.getIcon();
            String name = object.getName();
            object.getDescription();
            object.getValidate();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("group_name", name);
                jsonObject.put("my_app_group_id", id + "");
                jsonObject.put("tim_group_id", thirdParty);
                jsonObject.put("groupIcon", icon);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            PreferencesUtils.putString(BesafeApplication.applicationContext, thirdParty, jsonObject.toString());
        }
    }

    /**
     * Read, merge and write run inside a lock on CacheUtils.class, so two concurrent callers
     * cannot interleave on the same entry.
     */
    public static void updateContactToCache(EaseUser easeUser) {
        CacheUtils.setUserInitialLetter(easeUser);
        if(easeUser != null) synchronized (CacheUtils.class) {

            //1、取本地信息
            String timId = easeUser.gettImUserId();
            String jsonStr = PreferencesUtils.getString(BesafeApplication.applicationContext, timId);

            String userMyAppId = "";
            String userIcon = "";
            String user_name = "";
            String user_nick = "";
            String user_remark = "";
            String user_initial_letter = "";
            // A stored entry missing any key throws on getString; fields read before it keep their
            // values and later ones stay empty.
            try {
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    userMyAppId = jsonObject.getString("userMyAppId");
                    userIcon = jsonObject.getString("userIcon");
                    user_name = jsonObject.getString("user_name");
                    user_nick = jsonObject.getString("user_nick");
                    user_remark = jsonObject.getString("user_remark");
                    user_initial_letter = jsonObject.getString("user_initial_letter");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //2、取新信息
            long myAppUserId = easeUser.getMyAppUserId();
            String icon = easeUser.getAvatar();
            String name = easeUser.getNick();
            String user_name1 = easeUser.getUsername();
            String userRem = easeUser.getUserRemark();
            String user_initial = easeUser.getInitialLetter();


            //3、更新本地缓存
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userTimId", timId + "");
                // New values win only when present: a user id of 0 or an empty new nick keeps the
                // cached value, so a new nick Li over a cached Lee stores Li, while an empty new
                // nick keeps Lee.
                jsonObject.put("userMyAppId", myAppUserId != 0 ? myAppUserId + "" : userMyAppId);
                jsonObject.put("userIcon", !TextUtils.isEmpty(icon) ? icon : userIcon);
                jsonObject.put("user_name", !TextUtils.isEmpty(user_name1) ? user_name1 : user_name);
                jsonObject.put("user_nick", !TextUtils.isEmpty(name) ? name : user_nick);
                jsonObject.put("user_remark", !TextUtils.isEmpty(userRem) ? userRem : user_remark);
                jsonObject.put("user_initial_letter", !TextUtils.isEmpty(user_initial) ? user_initial : user_initial_letter);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            PreferencesUtils.putString(BesafeApplication.applicationContext, timId + "", jsonObject.toString());
        }
    }

    /**
     * Rewrites the entry without the lock used by updateContactToCache. The app user id always
     * keeps the cached value, and the initial-letter key is not written, so it drops out of the
     * entry.
     */
    public static void deleteContact(EaseUser easeUser) {
        if(easeUser != null){
            //1、取本地信息
            String timId = easeUser.gettImUserId();
            String jsonStr = PreferencesUtils.getString(BesafeApplication.applicationContext, timId);

            String userMyAppId = "";
            String userIcon = "";
            String user_name = "";
            String user_nick = "";
            String user_remark = "";
            try {
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    userMyAppId = jsonObject.getString("userMyAppId");
                    userIcon = jsonObject.getString("userIcon");
                    user_name = jsonObject.getString("user_name");
                    user_nick = jsonObject.getString("user_nick");
                    user_remark = jsonObject.getString("user_remark");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //2、取新信息
            long myAppUserId = easeUser.getMyAppUserId();
            String icon = easeUser.getAvatar();
            String name = easeUser.getNick();
            String user_name1 = easeUser.getUsername();
            String userRem = easeUser.getUserRemark();


            //3、更新本地缓存
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userTimId", timId + "");
                jsonObject.put("userMyAppId", userMyAppId);
                jsonObject.put("userIcon", !TextUtils.isEmpty(icon) ? icon : userIcon);
                jsonObject.put("user_name", !TextUtils.isEmpty(user_name1) ? user_name1 : user_name);
                jsonObject.put("user_nick", !TextUtils.isEmpty(name) ? name : user_nick);
                // The remark always takes the new value; JSONObject.put with null removes the key,
                // so a null remark deletes it.
                jsonObject.put("user_remark", userRem);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            PreferencesUtils.putString(BesafeApplication.applicationContext, timId + "", jsonObject.toString());
        }
    }

    public void showError(Throwable t) {
        Utils.showErrorToast(t);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys move the music stream one step, with the system UI and a click, and are
        // consumed only while the audio service and its manager exist; every other key, or a
        // missing service, goes to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mAudioService != null && mAudioService.getmAudioManager() != null) {
                    mAudioService.getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mAudioService != null && mAudioService.getmAudioManager() != null) {
                    mAudioService.getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnKeyDownListenner(OnKeyDownListener onKeyDownListener) {
        this.onKeyDownListener = onKeyDownListener;
    }

    /**
     * Called from onCreate right after the status bar setup; override it to request window
     * features or set a theme.
     */
    public void requestFeatureAndTheme() {

    }

    /**
     * @param activity     当前页面
     * @param requestCode  跳转到另一个页面的请求码
     * @param targetPage   另一个页面
     * @param fromFlag     识别标志
     * @param fromFlagVal  识别值
     * @param key          识别值名称
     * @param keyEditTrue  键盘是否可见
     */
    public void startActivityForResultBase(Activity activity, int requestCode, Class targetPage, String fromFlag, String fromFlagVal, String key, boolean keyEditTrue) {
        // The intent starts from the given activity, so the result returns there; fromFlag maps to
        // fromFlagVal and key maps to the keyboard flag.
        Intent intent_search = new Intent(activity, targetPage);
        intent_search.putExtra(fromFlag, fromFlagVal);
        intent_search.putExtra(key, keyEditTrue);
        activity.startActivityForResult(intent_search, requestCode);
    }

    /**
    * 检测定位权限
    * */
    public boolean checkLocationPermission() {
        // On API 23+ a missing fine-location permission is requested with
        // REQUEST_PERMISSION_LOCTION and false is returned; a denial then shows the location hint.
        // Below API 23 it always returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSION_LOCTION);
            return false;
        } else {
            return true;
        }
    }
}

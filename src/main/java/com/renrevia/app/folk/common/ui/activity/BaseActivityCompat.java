/*
 * Provides a shared base activity that the app's screens extend. In onCreate it registers the
 * activity with ActivityCollector, tints the status bar, copies the Retrofit client and API
 * interface from ContactUtil into static fields the first time, and builds a loading dialog and a
 * reusable error view; onDestroy dismisses those dialogs and asks NetworkTaskManager to cancel the
 * calls registered for this activity. Subclasses get helpers for title-bar widgets, progress
 * dialogs, runtime permissions, camera and gallery picking, Baidu map overlays, version checks
 * with APK download, location reporting and logout. Calls started here go through addTask so that
 * cancelTasks can find them later. Empty methods such as reloadData, requestFeatureAndTheme,
 * onVersionChecked and dismissRequestPermission are hooks that subclasses override.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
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
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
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
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.DialogOptionAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.task.VersonCheckBean;
import com.renrevia.app.folk.common.chatui.utils.PreferenceManager;
import com.renrevia.app.folk.common.common.AudioService;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.loc.LocReportService;
import com.renrevia.app.folk.common.loc.LocationReportManager;
import com.renrevia.app.folk.common.net.Mate;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.MyUrls;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.TokenParam;
import com.renrevia.app.folk.common.net.param.VersionCheckParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.LoginResult;
import com.renrevia.app.folk.common.net.result.VersionCheckResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.ui.view.floatmenu.FloatActionController;
import com.renrevia.app.folk.common.utils.ADIWebUtils;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ApkUtils;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NetUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UpgradeManager;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

public class BaseActivityCompat extends AppCompatActivity {

    private static final String TAG = BaseActivityCompat.class.getSimpleName();

    public static final String OBJECT = "OBJECT";

    /**
     * Request codes for onActivityResult. Both openGallery overloads start the picker with
     * FROM_IMAGE, and doOpenCamera starts the camera with FROM_CAMERA, so subclasses compare the
     * returned requestCode against these values.
     */
    public final static int FROM_IMAGE = 2;
    public final static int FROM_SHARP = 3;
    public final static int FROM_CAMERA = 5;

    public static final int REQUEST_CODE_SELECT_GROUP_OWNER = 1001;
    public static final int REQUEST_CODE_SELECT_GROUPS = 1010;
    public static final int REQUEST_CODE_SELECT_FRIENDS = 1011;

    /**
     * Runtime-permission request codes. handleRequestPermissionResult maps several of them to a
     * specific explanation dialog when a permission is denied. REQUEST_PERMISSION_CAMERA_CODE is
     * also the code that makes openCamera run again once the permissions are granted.
     */
    public static final int REQUEST_PERMISSION_CODE = 9999;
    public static final int REQUEST_PERMISSION_RECORD_AUDIO = 9899;
    public static final int REQUEST_PERMISSION_SD_CARD = 9897;
    public static final int REQUEST_PERMISSION_LOCTION = 9898;
    public static final int REQUEST_PERMISSION_CAMERA_CODE = 9998;
    public static final int REQUEST_PERMISSION_LOCATION_CODE = 9997;
    public static final int REQUEST_PERMISSION_RECORD_AUDIO_CODE = 9996;
    public static final int REQUEST_PERMISSION_PHONE_CODE = 9995;
    public static final int REQUEST_PERMISSION_GALLERY_CODE = 9994;
    public static final int REQUEST_REFRESH = 9993;

    /**
     * openCamera checks these three permissions together with hasPermission, and the camera opens
     * only when every one of them is granted.
     */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] SYSTEM_ALERT_WINDOW_PERMISSIONS = {Manifest.permission.SYSTEM_ALERT_WINDOW};

    /**
     * Private code that handleRequestPermissionResult puts in the camera group, so a denial under
     * it shows the camera explanation text.
     */
    private final static int REQUEST_CAMERA_CODE = 10001;
    /**
     * Set in onCreate and again in onResume, so it points at the instance most recently created or
     * resumed. onDestroy clears it only while it still points at the dying instance, so destroying
     * an older activity does not wipe a newer one's reference. loginOut and exit call through it.
     */
    public static BaseActivityCompat mActivity;

    /**
     * Default selection limit that openGallery(List) passes to the picker as needNum.
     */
    public static final int MAX_SELECTED_PHOTO_NUM = 9;

    /**
     * Shared by every instance. onCreate copies these from ContactUtil only while they are null,
     * so the values seen by the first created activity are reused from then on.
     */
    public static Retrofit retrofit;
    public static MyUrls userBiz;
    /**
     * Login-user preference store read by the role checks, the directory helpers, location
     * reporting, push registration and logout, so it must be non-null before any of those methods
     * run.
     */
    public LoginUserPrefs_ myPrefs;
    /**
     * Created in onCreate, so showLoading may only be called after onCreate; closeLoading checks
     * for null and is safe earlier.
     */
    private LoadingDialog mLoading;
    private InputMethodManager mInputMethodManager;

    /**
     * Inflated once per activity and moved in and out of containers by showError and hideError. A
     * view can have only one parent, so it can be shown in only one container at a time.
     */
    protected View mErrorView;
    /**
     * Only ever removed, by hideLoadLayout, which checks it for null first.
     */
    private View mLoadingLayout;
    private OnKeyDownListener onKeyDownListener;

    public AudioService getmAudioService() {
        return mAudioService;
    }

    /*音量键监听控制*/
    private AudioService mAudioService = null;

    /*以上为声音控制*/
    private OnOptionListener mOnOptionListener;
    /**
     * Set in onCreate to one third of the screen height, so a 1920 px tall screen gives 640;
     * subclasses can use it as a keyboard-height threshold.
     */
    protected int mSoftKeyboardHeight;
    /**
     * Becomes true only after a version check returns status 1.
     */
    protected boolean isCheckedVersion = false;

    private AlarmManager mAlarmManager;
    private PendingIntent mLocationUpdatePendingIntent;

    /**
     * Created lazily by showMyDialog and reused for every later call.
     */
    public ProgressDialog pDialog;

    private List<CameraBean.CamerasEntity> mStaticData;

    /**
     * Written only by setLongitude, which takes the longitude first and the latitude second.
     */
    private String latitude = "";
    private String longitide = "";
    private Dojob voiceSpeakOnListener = null;

    /**
     * Message 1 polls every 500 ms to close the progress dialog. showMyDialog posts the first
     * message. Each run dismisses pDialog if hideDialog has set isAskEnd and the dialog is still
     * showing; otherwise it posts itself again, so the dialog stays up until the request signals
     * that it has ended.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {

                // Dismissal needs all three conditions. While the activity is finishing, dismiss
                // is skipped, but the flag is still reset and the queued messages are still
                // removed, so the polling stops either way.
                if (pDialog != null && isAskEnd && pDialog.isShowing()) {
                    if (!BaseActivityCompat.this.isFinishing()) {
                        pDialog.dismiss();
                    }
                    // Resetting the flag lets the next showMyDialog start a fresh cycle, and
                    // removeMessages drops any queued copies so two polls never run side by side.
                    isAskEnd = false;
                    handler.removeMessages(1);
                    Log.e("aaa", "pdialog隐藏");

                } else {
                    handler.sendEmptyMessageDelayed(1, 500);
                    Log.e("aaa", "pdialog隐藏yanshi延时");
                }

            }
            // Returning false lets the Handler's own handleMessage run as well, which is the
            // default no-op here.
            return false;
        }
    });

    /**
     * Written by hideDialog; read and cleared by the handler poll.
     */
    public boolean isAskEnd = false;

    /**
     * Target file of the most recent camera capture, set by doOpenCamera.
     */
    File file;

    /**
     * Uri handed to the camera app as EXTRA_OUTPUT; subclasses read it in onActivityResult for
     * FROM_CAMERA.
     */
    public Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so an override executes before the content view is set
        // by any subclass that calls super.onCreate first.
        requestFeatureAndTheme();
        // Only shows a toast; creation continues without a network.
        if (!NetUtils.hasNetwork(this)) {
            MyToastUtils.showToast("无网络");
        }
        ActivityCollector.addActivity(this);
        // On KitKat and later the status bar is made translucent and painted with status_bar_bg;
        // setStatuBarColor can later replace the resource through the same tintManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.drawable.status_bar_bg);
        }
        if (retrofit == null) {
            retrofit = ContactUtil.retrofit;
        }
        if (userBiz == null) {
            userBiz = ContactUtil.userBiz;
        }
        // Automatic activity duration tracking is turned off because onResume and onPause report
        // page start and end by hand, using the class's simple name.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        mActivity = this;

        mLoading = new LoadingDialog(this);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Inflated without a parent so that showError can add it to any container; the reload
        // button calls the reloadData hook.
        mErrorView = LayoutInflater.from(BaseActivityCompat.this).inflate(R.layout.load_error, null);
        mErrorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mErrorView.findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        mSoftKeyboardHeight = getResources().getDisplayMetrics().heightPixels / 3;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // dismiss triggers the dismiss listener set in showMyDialog, and hideDialog then sets
        // isAskEnd directly as well.
        if (pDialog != null) {
            pDialog.dismiss();
            hideDialog();
        }
        closeLoading();
        // Pending calls registered through addTask are cancelled before super.onDestroy, so their
        // callbacks do not reach a destroyed activity.
        cancelTasks();
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        // Compared by identity so that only this instance's own reference is cleared.
        if (mActivity == this) {
            mActivity = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1)//非默认值
        {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    private void unregisterHXConnectionListener() {
        BesafeApplication appState = (BesafeApplication) getApplication();
    }

    public void requestFeatureAndTheme() {
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so setBounds to w by h is required or
     * the icon would draw with empty bounds. setButtonDrawable(0) removes the default check mark
     * so that only the left drawable shows.
     */
    protected void initCheckBox(CheckBox cb, int resId, int w, int h, int drawablePadding) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, w, h);
        cb.setButtonDrawable(0);
        cb.setCompoundDrawables(drawable, null, null, null);
        cb.setCompoundDrawablePadding(drawablePadding);
    }

    /**
     * session 过期重新登录
     */
    public void reLogin() {
        // A login screen is started only if none is already in the stack. finishAllNotContainLogin
        // then closes the other activities, so the login screen is the one that remains.
        if (!ActivityCollector.containLoginActivity()) {
            LoginExActivity_.intent(this).start();
        }
        ActivityCollector.finishAllNotContainLogin();
    }

    public void hideSoftKeyboard() {
        // Nothing happens when the window's soft input mode is STATE_HIDDEN, or when no view has
        // focus, because the window token comes from the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Adds the error view to the container only when it is not already a child, then fills in its
     * text. Any errorType other than 1100 shows the load-error text with the reload button
     * visible.
     */
    public void showError(ViewGroup container, int errorType) {
        if (container.indexOfChild(mErrorView) == -1) {
            container.addView(mErrorView);
        }
        TextView tvMsg, tvReload;
        tvMsg = (TextView) mErrorView.findViewById(R.id.tv_msg);
        tvReload = (TextView) mErrorView.findViewById(R.id.tv_reload);
        // 1100: 无数据
        if (errorType == 1100) {
            tvMsg.setText(R.string.no_data);
            tvReload.setVisibility(View.GONE);
        } else {
            tvMsg.setText(R.string.load_error);
            tvReload.setVisibility(View.VISIBLE);
        }
    }

    public void hideError(ViewGroup container) {
        if (container.indexOfChild(mErrorView) != -1) {
            container.removeView(mErrorView);
        }
    }

    public void hideLoadLayout(ViewGroup vg) {
        if (mLoadingLayout != null && vg.indexOfChild(mLoadingLayout) != -1) {
            vg.removeView(mLoadingLayout);
        }
    }

    /**
     * True only when the error view is attached to this container and is visible.
     */
    public boolean isShowError(ViewGroup container) {
        if (container.indexOfChild(mErrorView) != -1 && mErrorView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void reloadData() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        handleRequestPermissionResult(requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        PushEventManager.getInstance(this).closePushConflictDialog();
        mActivity = this;

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    protected void handleRequestPermissionResult(int requestCode, int[] grantResults) {
        // granted starts as true and the loop stops at the first denied entry. A null or empty
        // grantResults therefore leaves granted true and takes the granted branch.
        boolean granted = true;
        if (grantResults != null && grantResults.length > 0) {
            for (int result : grantResults) {
                granted = result == PackageManager.PERMISSION_GRANTED;
                if (!granted)
                    break;
            }
        }
        if (!granted) {
            // On denial, each request code picks the explanation text. The three literal codes
            // share the camera text with the two camera constants, and any other code uses the
            // generic dialog, which appears only on Android M and later.
            switch (requestCode) {
                case REQUEST_PERMISSION_CAMERA_CODE:
                case REQUEST_CAMERA_CODE:
                case 206606:
                case 75534:
                case 75537:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    break;
                case REQUEST_PERMISSION_LOCTION:
                    showRequestPermissionDialog(R.string.dialog_permission_location);
                    break;
                case REQUEST_PERMISSION_SD_CARD:
                    showRequestPermissionDialog(R.string.dialog_permission_storage);
                    break;
                case REQUEST_PERMISSION_RECORD_AUDIO:
                    showRequestPermissionDialog(R.string.dialog_permission_record_audio);
                    break;
                case REQUEST_PERMISSION_PHONE_CODE:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_status);
                    break;
                default:
                    showRequestPermissionDialog();
                    break;
            }
        } else {
            // Only the camera code acts on success, by calling openCamera again, which now passes
            // the permission check and opens the camera. Other codes do nothing here unless a
            // subclass overrides this method.
            switch (requestCode) {
                case REQUEST_PERMISSION_CAMERA_CODE:
                    openCamera();
                    break;
            }
        }
    }

    protected void dismissRequestPermission() {

    }

    /**
     * Same tinting as onCreate with a caller-chosen resource; creates tintManager if onCreate
     * skipped it.
     */
    public void setStatuBarColor(int res) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            if (tintManager == null) {
                tintManager = new SystemBarTintManager(this);
            }
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(res);
        }
    }

    SystemBarTintManager tintManager;

    /**
     * Turning on ORs FLAG_TRANSLUCENT_STATUS into the window flags, and turning off ANDs with its
     * complement, so only that one bit changes and the other flags are kept.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Clears the translucent flag and lets the window draw the system bar background itself. The
     * first child of the content view stops fitting system windows, so the layout can extend under
     * the status bar.
     */
    public void setStatusBarUpperAPI21() {
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            //注意不是整个根布局高度 FITS_SYSTEM_WINDOWS 设置 false
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
    }

    /**
     * Makes the status bar translucent. If the first content child has exactly the status bar's
     * height, it is treated as a placeholder and removed, and the next child takes its place
     * before fitsSystemWindows is turned off. For example, with a 72 px status bar, a first child
     * whose layout height is 72 is removed.
     */
    public void setStatusBarUpperAPI19() {
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);

        //移除假的 View
        if (mChildView != null && mChildView.getLayoutParams() != null
                && mChildView.getLayoutParams().height == getStatusBarHeight()) {
            //移除高度为状态栏高度的假View
            mContentView.removeView(mChildView);
            mChildView = mContentView.getChildAt(0);
        }

        if (mChildView != null) {
            //注意不是整个根布局高度
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
    }

    /**
     * Reads the platform dimension status_bar_height; returns 0 when the resource id cannot be
     * found.
     */
    public int getStatusBarHeight() {
        //获取 status_bar_height 资源的 ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源 ID 获取响应的尺寸值
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Both system-UI helpers return early while this is null.
     */
    private View mDecorView;

    private void showSystemUI() {
        if (mDecorView == null)
            return;
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Same flags as showSystemUI plus HIDE_NAVIGATION, which actually hides the navigation bar in
     * sticky immersive mode.
     */
    private void hideSystemUI() {
        if (mDecorView == null)
            return;
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * These title-bar helpers look up ids in the current content view, so the layout set with
     * setContentView must contain the matching views or the lookup returns null.
     */
    public void setTitleText(String txt) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("" + txt);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleText(int txtRes) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(txtRes);
        tvTitle.setVisibility(View.VISIBLE);
    }


    public void setRightText(String txt) {
        TextView tvRight = (TextView) findViewById(R.id.tv_right_title);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(txt);
    }

    public void setRightText(int txtRes) {
        TextView tvRight = (TextView) findViewById(R.id.tv_right_title);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(txtRes);
    }

    public void setRightText3(int txtRes) {
        TextView tvRight = (TextView) findViewById(R.id.tv_right_title3);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(txtRes);
    }

    public void closeRightText3() {
        TextView tvRight = (TextView) findViewById(R.id.tv_right_title3);
        tvRight.setVisibility(View.GONE);
    }

    public void setRightText4(int txtRes) {
        TextView tvRight = (TextView) findViewById(R.id.tv_right_title4);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(txtRes);
    }

    public void setRightDotVisiable() {
        findViewById(R.id.tv_red_dot).setVisibility(View.VISIBLE);
    }

    public void setRightDotInVisiable() {
        findViewById(R.id.tv_red_dot).setVisibility(View.INVISIBLE);
    }

    public void setRight1SRC(int resId) {
        ImageView iv = (ImageView) findViewById(R.id.iv_right1);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(resId);
    }

    public void setRight2src(int resId) {
        ImageView iv = (ImageView) findViewById(R.id.iv_right2);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(resId);
    }

    public void closeRightText4() {
        TextView tvRight = (TextView) findViewById(R.id.tv_right_title4);
        tvRight.setVisibility(View.GONE);
    }

    /**
     * Hides the red dot, the third and fourth right texts and both right icons; tv_right_title is
     * left as it is.
     */
    public void closeAllRight() {
        TextView tvRightDOT = (TextView) findViewById(R.id.tv_red_dot);
        TextView tvRight3 = (TextView) findViewById(R.id.tv_right_title3);
        TextView tvRight4 = (TextView) findViewById(R.id.tv_right_title4);
        ImageView ivRight1 = (ImageView) findViewById(R.id.iv_right1);
        ImageView ivRight2 = (ImageView) findViewById(R.id.iv_right2);
        tvRightDOT.setVisibility(View.GONE);
        tvRight3.setVisibility(View.GONE);
        tvRight4.setVisibility(View.GONE);
        ivRight1.setVisibility(View.GONE);
        ivRight2.setVisibility(View.GONE);

    }

    public void ivBack() {
        back();
    }

    /**
     * Always reports RESULT_OK, and onBackPressed routes here too, so even the system back key
     * returns RESULT_OK to the caller.
     */
    public void back() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Does nothing while finishing. The dialog is created once with a dismiss listener that calls
     * hideDialog, so a dialog dismissed by the user also ends the polling. An empty message is
     * replaced with the default wait text, and the 500 ms poll starts after show.
     */
    public void showMyDialog(String message, boolean cancel) {
        if (isFinishing()) {
            return;
        }
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideDialog();
                }
            });
        }
        pDialog.setCancelable(cancel);
        if ("".equals(message))
            message = "请稍后";
        pDialog.setMessage(message);
        pDialog.show();
        handler.sendEmptyMessageDelayed(1, 500);

    }

    public void showMyDialog(String message) {
        showMyDialog(message, true);
    }


    public void showMyDialog(int res) {
        showMyDialog(getResources().getString(res));
    }

    /**
     * Parameter order is longitude first, then latitude.
     */
    public void setLongitude(String longitide, String latitude) {
        this.longitide = longitide;
        this.latitude = latitude;
    }

    /**
     * Copies URL, attribute, local path and seconds from each FileBean; a null seconds becomes an
     * empty string. A null list gives an empty list.
     */
    public ArrayList<Attachment> getAttachments(List<FileBean> list) {
        ArrayList<Attachment> att = new ArrayList<>();
        if (list != null) {
            for (FileBean fileBean : list) {
                Attachment a = new Attachment();
                a.setUrl(fileBean.getUrl());
                a.setAttribute(fileBean.getAttribute());
                a.setLocalPath(fileBean.getFilePath());
                if (fileBean.getSeconds() == null)
                    a.setSeconds("");
                else
                    a.setSeconds(fileBean.getSeconds());
                att.add(a);
            }
        }
        return att;
    }

    /**
     * Builds URL-only attachments, one per string, keeping the array order.
     */
    public ArrayList<Attachment> getAttachments(String[] imgUrls) {
        ArrayList<Attachment> att = new ArrayList<>();
        if (imgUrls != null) {
            for (String imgUrl : imgUrls) {
                Attachment a = new Attachment();
                a.setUrl(imgUrl);
                att.add(a);
            }
        }
        return att;
    }

    public List<String> getFilePaths(List<FileBean> list) {
        List<String> paths = new ArrayList<String>();
        if (list != null) {
            for (FileBean fileBean : list) {
                paths.add(fileBean.getFilePath());
            }
        }
        return paths;
    }

    /**
     * Builds attachments that carry only a local path, for local image browsing.
     */
    protected List<Attachment> getAttachmentsFromLocal(List<String> list) {
        List<Attachment> att = new ArrayList<Attachment>();
        if (list != null) {
            for (String s : list) {
                Attachment a = new Attachment();
                a.setLocalPath(s);
                att.add(a);
            }
        }
        return att;
    }

    /**
     * The role checks compare the stored user type with a fixed value: 4 for isGridManager, 5 for
     * isLeader and 2 for isJointDefense. The overloads that take a type test the given value
     * without reading prefs.
     */
    public boolean isGridManager() {
        return myPrefs.type().get() == 4;
    }

    public boolean isGridManager(int type) {
        return type == 4;
    }

    public boolean isLeader() {
        return myPrefs.type().get() == 5;
    }

    public boolean isLeader(int type) {
        return type == 5;
    }

    /**
     * Any nonzero stored capable value counts as true.
     */
    public boolean isCapable() {
        return myPrefs.capable().get() != 0;
    }

    protected boolean isJointDefense() {
        return myPrefs.type().get() == 2;
    }

    /**
     * A null or empty array counts as granted. The loop stops at the first missing permission. On
     * M and later it checks the given context; below M it checks this activity with
     * checkCallingOrSelfPermission.
     */
    public boolean hasPermission(Context context, String[] permissions) {

        if (permissions == null || permissions.length < 1)
            return true;

        boolean granted = true;
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                granted = ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                granted = checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted) {
                break;
            }
        }
        return granted;
    }

    /**
     * Only marks the request as ended; the handler poll then dismisses pDialog within about 500
     * ms.
     */
    public void hideDialog() {
        isAskEnd = true;
    }

    /**
     * Appends the two query parameters as they are, so sessionId abc and id 7 give
     * API_DETAILS?sessionId=abc&id=7.
     */
    protected String getUrl(String sessionId, long id) {
        return Mate.API_DETAILS + "?sessionId=" + sessionId + "&id=" + id;
    }

    /**
     * Starts the camera animation, then clears every overlay and adds a single marker, so the map
     * shows only this point.
     */
    public void showLocationAtMap(BaiduMap baiduMap, double lat, double lng, float zoom) {
        LatLng point = new LatLng(lat, lng);
        MapStatus mapStatus = new MapStatus.Builder().zoom(zoom).target(point).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
        baiduMap.clear();
        baiduMap.addOverlay(option);
    }

    /**
     * Clears once and then, for each point, requests an animation to that point at zoom 15 and
     * adds a marker. The last request targets the last point in the list.
     */
    public void showLocationsAtMap(BaiduMap baiduMap, List<LatLng> points) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        baiduMap.clear();
        if (points != null) {
            for (LatLng point : points) {
                MapStatus mapStatus = new MapStatus.Builder().zoom(15.0f).target(point).build();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                baiduMap.addOverlay(new MarkerOptions().position(point).icon(bitmap));
            }
        }
    }

    /**
     * Does not clear existing overlays. It adds a marker for each point and fits the camera to
     * their bounds within width by height pixels; a null or empty list does nothing.
     */
    public void showPoints(BaiduMap baiduMap, List<LatLng> points, int width, int height) {
        if (points != null && points.size() != 0) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : points) {
                builder = builder.include(point);
                baiduMap.addOverlay(new MarkerOptions().position(point).icon(bitmap));
            }
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), width, height));
        }
    }

    /**
     * Adds all markers in one addOverlays call and fits the camera to the bounds of all points.
     * Existing overlays are kept.
     */
    protected void drawPoints(BaiduMap baiduMap, List<LatLng> points) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<OverlayOptions> options = new ArrayList<>();
        for (LatLng point : points) {
            builder.include(point);
            options.add(new MarkerOptions().icon(bitmap).position(point));
        }
        LatLngBounds bounds = builder.build();
        baiduMap.addOverlays(options);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
    }

    /**
     * Clears the map, adds a single marker and centres the camera on it at the given zoom without
     * animation.
     */
    protected void drawPoint(BaiduMap baiduMap, LatLng point, float zoom) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        MarkerOptions option = new MarkerOptions().icon(bitmap).position(point);
        baiduMap.clear();
        baiduMap.addOverlay(option);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, zoom));
    }

    protected void drawPoint(BaiduMap baiduMap, LatLng point, float zoom, int iconRes) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(iconRes);
        MarkerOptions option = new MarkerOptions().icon(bitmap).position(point);
        baiduMap.clear();
        baiduMap.addOverlay(option);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, zoom));
    }

    /**
     * Same as drawPoints, but the fitted bounds are limited to a width by height pixel area.
     */
    protected void drawPoints(BaiduMap baiduMap, List<LatLng> points, int width, int height) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<OverlayOptions> options = new ArrayList<>();
        for (LatLng point : points) {
            builder.include(point);
            options.add(new MarkerOptions().icon(bitmap).position(point));
        }
        LatLngBounds bounds = builder.build();
        baiduMap.addOverlays(options);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds, width, height));
    }

    /**
     * Adds the polygon without clearing the map, then animates the camera to the bounds of its
     * vertices.
     */
    public void showPolygon(BaiduMap baiduMap, List<LatLng> points, int width, int height) {
        baiduMap.addOverlay(new PolygonOptions().points(points).stroke(new Stroke(5, 0xAA00FF00)).fillColor(0xAAFFFF00));
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder = builder.include(point);
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), width, height));
    }

    /**
     * Draws the points as a dotted polyline and fits the camera to their bounds; a null or empty
     * list does nothing.
     */
    public void showLocationList(BaiduMap baiduMap, List<LatLng> points, int width, int height) {
        if (points != null && points.size() != 0) {
            Log.e("aaa", "showLocationList  执行了   ");
            baiduMap.addOverlay(new PolylineOptions().width(10).color(0xFF0000FF).points(points).dottedLine(true));
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : points) {
                builder = builder.include(point);
            }
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), width, height));
        }
    }

    /**
     * A null view, or text that is empty after trim, counts as empty.
     */
    public boolean isEmptyText(TextView textView) {
        if (textView == null) {
            return true;
        }
        return textView.getText() == null || textView.getText().toString() == null
                || textView.getText().toString().trim().equals("");
    }

    public boolean isEmptyText(String text) {
        return text == null || text.equals("") || text.trim().equals("");
    }

    /**
     * open up camera , take up photo
     */

    public void openCamera() {
        // On M and later, if any camera permission is missing it requests all three and returns;
        // handleRequestPermissionResult calls openCamera again once the user grants them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(this, CAMERA_PERMISSIONS)) {
                requestPermissions(CAMERA_PERMISSIONS, REQUEST_PERMISSION_CAMERA_CODE);
                return;
            }
        }
        doOpenCamera();

    }

    public void doOpenCamera() {
        // Stops with a toast when ADIWebUtils.getSDFreeSize() returns less than 50.
        if (ADIWebUtils.getSDFreeSize() < 50) {
            MyToastUtils.showToast(getResources().getString(R.string.memory_is_insufficient));
            return;
        }
        Date date = new Date();
        // The quoted 'PNG' is a literal prefix before the timestamp, and .png is appended.
        // Captures taken within the same second get the same file name.
        SimpleDateFormat format = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        String filename = format.format(date);
        file = new File(Environment.getExternalStorageDirectory(), filename + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//获得图片
        //如果大于等于6.0使用FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and later the file is shared through a FileProvider whose authority is the
            // package name plus .fileprovider, which must match the provider declared in the
            // manifest. Earlier versions pass a plain file Uri.
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The photo comes back under FROM_CAMERA; the image itself is written to file and
        // imageUri, not returned in the result intent.
        startActivityForResult(intent,FROM_CAMERA);

    }

    public void openGallery() {
        openGallery(null);
    }

    /**
     * The permission request is asynchronous and the method does not return after it, so the
     * picker opens either way. Any previously selected photos are passed so that they show as
     * selected, and the limit is MAX_SELECTED_PHOTO_NUM.
     */
    public void openGallery(List<ImageModel> imageModels) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(this, permissions))
                requestPermissions(permissions, REQUEST_PERMISSION_GALLERY_CODE);
        }
        SelectPhotoActivity_.IntentBuilder_ intentBuilder = SelectPhotoActivity_.intent(this);
        if (imageModels != null && imageModels.size() > 0) {
            intentBuilder.extra("selected_photos", (Serializable) imageModels);
        }
        intentBuilder.needNum(MAX_SELECTED_PHOTO_NUM).resultNum(2).startForResult(FROM_IMAGE);
    }

    /**
     * Same as the overload above, but the caller sets the selection limit.
     */
    public void openGallery(List<ImageModel> imageModels, int maxSize) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(this, permissions))
                requestPermissions(permissions, REQUEST_PERMISSION_GALLERY_CODE);
        }
        SelectPhotoActivity_.IntentBuilder_ intentBuilder = SelectPhotoActivity_.intent(this);
        if (imageModels != null && imageModels.size() > 0) {
            intentBuilder.extra("selected_photos", (Serializable) imageModels);
        }
        intentBuilder.needNum(maxSize).resultNum(2).startForResult(FROM_IMAGE);//requestcode(onactivityresult中判断的标记)
    }

    /**
     * Marks each file as selected with its path, in the form openGallery takes for preselection.
     */
    protected List<ImageModel> getSelectedImageModels(List<FileBean> list) {
        List<ImageModel> imageModels = new ArrayList<ImageModel>();
        if (list != null && list.size() > 0) {
            for (FileBean fileBean : list) {
                ImageModel imageModel = new ImageModel();
                imageModel.setIs_selected(true);
                imageModel.setImagePath(fileBean.getFilePath());
                imageModels.add(imageModel);
            }
        }
        return imageModels;
    }

    /**
     * Swaps /cache in the downloader's root path for /shot/ plus the account, creating the
     * directory if needed. For example, /x/cache with account u1 becomes /x/shot/u1.
     * String.replace changes every occurrence of /cache.
     */
    public File getSharpAlbumDir() {
        String path = FileDownloadUtils.getDefaultSaveRootPath();
        path = path.replace("/cache", "/shot/" + myPrefs.account().get());
        File cacheDir = new File(path);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Same derivation as getSharpAlbumDir, using /_cut/ in place of /shot/.
     */
    public File getSharpVideoDir() {
        String path = FileDownloadUtils.getDefaultSaveRootPath();
        path = path.replace("/cache", "/_cut/" + myPrefs.account().get());
        File cacheDir = new File(path);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Starts LocReportService with the current session id, and also registers the application's
     * alarm with the same id so that reporting repeats on a timer.
     */
    public void startLocateReport() {
        Intent reportLocIntent = new Intent(BaseActivityCompat.this, LocReportService.class);
        reportLocIntent.putExtra("sessionId", myPrefs.sessionId().get());
        startService(reportLocIntent);
        // 启动定时器，上报坐标
        ((BesafeApplication) getApplication()).registerLocationAlarm(myPrefs.sessionId().get());
    }

    /**
     * stopService identifies the service by its component, so the empty sessionId extra does not
     * affect which service stops. The application alarm is removed as well.
     */
    public void stopLocateReport() {
        Intent reportLocIntent = new Intent(BaseActivityCompat.this, LocReportService.class);
        reportLocIntent.putExtra("sessionId", "");
        stopService(reportLocIntent);
        //取消alarm上报
        ((BesafeApplication) getApplication()).unregisterLocationAlarm();
    }

    /**
     * Opens this app's system details page so the user can grant permissions there; nothing
     * happens if no activity can handle the intent.
     */
    protected void goSetting() {
        Intent intent = new Intent();

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Hook that receives whether the server offered an upgrade; called only when the check returns
     * status 1.
     */
    protected void onVersionChecked(boolean hasUpgrade) {

    }

    void versionCheck(final boolean showMsg, final boolean needInstall) {
        // Sends the installed version name and the platform string. Only status 1 is handled:
        // missing data or an empty URL means no upgrade. upgrade greater than 0 means an upgrade
        // exists and exactly 2 makes it enforced. For example, upgrade 2 with needInstall shows an
        // enforced dialog, while upgrade 1 without needInstall but with showMsg shows the
        // already-latest toast.
        VersionCheckParam versionCheckParam = new VersionCheckParam(SystemInfoUtils.getAppVersionName(this), "Android");
        Call<VersionCheckResult> call = userBiz.checkVersion(versionCheckParam);
        call.enqueue(new MyCallback<VersionCheckResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(VersionCheckResult result) {
                if (result != null
                        && result.getStatus() == 1) {
                    isCheckedVersion = true;
                    VersonCheckBean version = result.getData();
                    if (version == null
                            || TextUtils.isEmpty(version.getUrl())) {
                        onVersionChecked(false);
                        if (showMsg) {
                            MyToastUtils.showToast(getResources().getString(R.string.already_latest_version));
                        }
                        return;
                    }
                    boolean hasUpgrade = version.getUpgrade() > 0;
                    boolean enforce = version.getUpgrade() == 2;
                    onVersionChecked(hasUpgrade);
                    if (hasUpgrade
                            && needInstall) {
                        showUpgradeDialog(enforce, null, version.getTip(), version.getUrl(), getApkSavePath());
                    } else if (showMsg) {
                        MyToastUtils.showToast(getResources().getString(R.string.already_latest_version));
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<VersionCheckResult> call, Throwable throwable) {
                Utils.showErrorToast(throwable);
            }
        });
        // Registered with NetworkTaskManager so that cancelTasks in onDestroy can cancel it.
        addTask(call);
    }

    void showError(Throwable e) {
        Utils.showErrorToast(e);
    }

    /**
     * Confirm starts loadFile; cancel with type 2 finishes every activity, while any other type
     * only closes the dialog.
     */
    private void showDialog(final int type, final String url, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("版本更新");
        alertDialog.setMessage(message);

        alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadFile(url);
                MyToastUtils.showToast("正在下载");
            }
        });


        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 2) {
                    dialog.dismiss();
                    ActivityCollector.finishAll();
                } else {
                    dialog.dismiss();
                }
            }
        });

        alertDialog.create().show();
    }

    // 加载下载任务
    private void loadFile(String url) {

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        // Picks the notification icon from the code returned by Utils.getApp: 0, 1 and 3 share one
        // icon, and 2 and any other value use the default.
        int code = Utils.getApp();

        if (code == 2) {
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
        } else if (code == 0) {
            builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (code == 1) {
            builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (code == 3) {
            builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
        }

        builder.setContentTitle("下载中");
        builder.setContentText("正在下载");

        final NotificationManager manager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        // A fixed id makes every update replace the same notification instead of adding new ones.
        final int notifyID = 3;

        manager.notify(notifyID, builder.build());

        builder.setProgress(100, 0, false);
        String rootPath = FileDownloadUtils.getDefaultSaveRootPath();
        File dir = new File(rootPath, "apks");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is stamped to the minute, so two downloads started in the same minute share a
        // path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm");
        String sdfName = sdf.format(new Date());
        String filename = "besafe-" + sdfName + "-release.apk";
        File file = new File(dir, filename);
        final String path = file.getAbsolutePath();
        Log.e("aaa", url);
        FileDownloadListener listener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The percentage is computed with integer arithmetic, so 512 of 2048 bytes gives
                // 25. The new text is set after notify, so it appears on the next progress update.
                builder.setProgress(totalBytes, soFarBytes, false);
                manager.notify(notifyID, builder.build());
                builder.setContentText("下载" + (soFarBytes * 100) / totalBytes + "%");
                Log.e("aaa", soFarBytes + "  " + totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                builder.setContentTitle("开始安装");
                builder.setContentText("安装中...");
                builder.setProgress(0, 0, true);
                manager.notify(notifyID, builder.build());
                manager.cancel(notifyID);
                ApkUtils.installApk(BaseActivityCompat.this, new File(path));
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                builder.setContentTitle("暂停下载");
                builder.setContentText("暂停下载");
                manager.notify(notifyID, builder.build());
            }

            // error and warn both show a failure toast and remove the notification.
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                MyToastUtils.showToast("下载失败");
                builder.setContentTitle("下载失败");
                builder.setContentText("下载失败");
                builder.setProgress(0, 0, true);
                manager.notify(notifyID, builder.build());
                manager.cancel(notifyID);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                builder.setContentTitle("下载失败");
                builder.setContentText("下载失败");
                MyToastUtils.showToast("下载失败");
                builder.setProgress(0, 0, true);
                manager.notify(notifyID, builder.build());
                manager.cancel(notifyID);
            }
        };
        FileDownloader downloader = FileDownloader.getImpl();
        downloader.create(url).setPath(path)
                .setListener(listener).start();
    }

    /**
     * The title is set only when non-empty, so the manager's default title stays otherwise. The
     * download URL is set after show.
     */
    private void showUpgradeDialog(boolean enforce, String title, String tip, String url, String path) {
        UpgradeManager upgradeManager = new UpgradeManager(this);
        upgradeManager.setEnforce(enforce);
        upgradeManager.setSavePath(path);
        if (!TextUtils.isEmpty(title)) {
            upgradeManager.setTitle(title);
        }
        upgradeManager.setContent(tip);
        upgradeManager.create().show();
        upgradeManager.setDownloadUrl(url);
    }

    /**
     * Uses the same directory and minute-stamped naming as loadFile.
     */
    private String getApkSavePath() {
        String rootPath = FileDownloadUtils.getDefaultSaveRootPath();
        File dir = new File(rootPath, "apks");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm");
        String sdfName = sdf.format(new Date());
        String filename = "besafe-" + sdfName + "-release.apk";
        File file = new File(dir, filename);
        return file.getAbsolutePath();
    }

    /**
     * Below M the generic dialog is not shown at all.
     */
    public void showRequestPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showRequestPermissionDialog(R.string.dialog_permission_hint);
        }
    }

    /**
     * The left button closes the dialog and calls the dismissRequestPermission hook; the right
     * button opens the app settings page through goSetting.
     */
    public void showRequestPermissionDialog(int msg) {
        final DialogManager dialog = new DialogManager(this);
        dialog.setTitle(getResources().getString(R.string.hint));
        dialog.setContent(msg);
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
     * An empty or null list counts as fully uploaded; otherwise every file needs a non-empty URL
     * and its upload flag set.
     */
    protected boolean isUploadedAll(List<FileBean> list) {
        if (list == null || list.size() < 1)
            return true;
        for (FileBean fileBean : list) {
            if (TextUtils.isEmpty(fileBean.getUrl()) || !fileBean.isUpload()) {
                return false;
            }
        }
        return true;
    }

    /**
     * maxSize is raised to at least 1, so 0 acts as 1. With one file already in the list, the next
     * call only shows the limit toast. A file the list already contains, by equals, is not added
     * twice.
     */
    protected void syncUploadFileData(List<FileBean> list, FileBean fileBean, int maxSize) {
        if (list != null && fileBean != null) {
            maxSize = maxSize < 1 ? 1 : maxSize;
            if (list.size() >= maxSize) {
                MyToastUtils.showToast(getResources().getString(R.string.max_upload_hint));
            } else {
                if (!list.contains(fileBean)) {
                    list.add(fileBean);
                }
            }
        }
    }

    public void clearSP() {
        PreferencesUtils.clear(BesafeApplication.applicationContext);
    }

    public void clearPushInfo() {

    }

    /**
     * An empty token is ignored. Otherwise the token is stored, then posted with the session id
     * and the device brand; the response is not acted on.
     */
    protected void postPushInfo(String pushToken) {
        if (TextUtils.isEmpty(pushToken)) {
            return;
        }
        myPrefs.pushToken().remove();
        myPrefs.pushToken().put(pushToken);
        TokenParam tokenParam = new TokenParam(myPrefs.sessionId().get()
        );
        tokenParam.setBrand(Build.BRAND);
        tokenParam.setPushToken(pushToken);

        Call<EmptyResult> call = userBiz.postPushToken(tokenParam);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(EmptyResult result) {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable throwable) {

            }
        });
        addTask(call);
    }

    /**
     * The singleton manager is given the application, session and prefs before init and start, so
     * init sees the current session.
     */
    public void submitLocation() {
        LocationReportManager likeReportManager = LocationReportManager.getInstance();
        likeReportManager.setApplication((BesafeApplication) getApplication());
        likeReportManager.setSessionId(myPrefs.sessionId().get());
        likeReportManager.setMyPrefs(myPrefs);
        likeReportManager.init();
        likeReportManager.start();
    }

    public void stopLocation() {
        LocationReportManager.getInstance().stop();
    }

    /**
     * Only changes visibility when it differs; hiding uses GONE, which also frees the view's
     * layout space.
     */
    public void setViewVisibility(View view, boolean visible) {
        if (view == null) {
            return;
        }
        if (visible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    // 隐藏软键盘(可用于Activity，Fragment)
    public void hideSoftKeyBoard(View v) {
        // Uses the token of the given view, so it works even when that view is not the one with
        // focus.
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void hideInputMethod() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Requests focus and sets the window's soft input mode to always visible instead of calling
     * the input method manager.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void showSoftKeyboard(EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) BaseActivityCompat.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    /**
     * PreferenceManager.init runs before each getInstance, so these calls work whether or not it
     * was set up earlier.
     */
    protected boolean isFirstLaunch() {
        PreferenceManager.init(getApplicationContext());
        return PreferenceManager.getInstance().isFirstLaunch();
    }

    public boolean isFirstLogin() {
        PreferenceManager.init(getApplicationContext());
        return PreferenceManager.getInstance().isFirstLogin();
    }

    public void setFirstLogin(boolean first) {
        PreferenceManager.init(getApplicationContext());
        PreferenceManager.getInstance().setFirstLogin(first);
    }

    public void updateGridViewSize(final GridView gridView, final MyBaseAdapter adapter) {
        // Waits for a layout pass with a width above 0, then sets square item sizes. For example,
        // width 1080, padding 20 and 20, spacing 10 and 4 columns give (1080 - 40 - 30) / 4 = 252.
        // The listener removes itself after the first size it applies.
        ViewTreeObserver vto = gridView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int gridWidth = gridView.getWidth();
                if (gridWidth > 0) {
                    int horizontalSpacing = gridView.getHorizontalSpacing();
                    int paddingLeft = gridView.getPaddingLeft();
                    int paddingRight = gridView.getPaddingRight();
                    int columnCount = gridView.getNumColumns();
                    int itemWidth = (gridWidth - paddingLeft - paddingRight - horizontalSpacing * (columnCount - 1)) / columnCount;
                    if (adapter != null) {
                        adapter.setImageWidth(itemWidth);
                        adapter.setImageHeight(itemWidth);
                        adapter.notifyDataSetChanged();
                    }
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public void updateGridSize(final GridView gridView, final MyBaseAdapter adapter, final int w, final int h) {
        ViewTreeObserver vto = gridView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int gridWidth = gridView.getWidth();
                if (gridWidth > 0) {
                    int horizontalSpacing = gridView.getHorizontalSpacing();
                    int paddingLeft = gridView.getPaddingLeft();
                    int paddingRight = gridView.getPaddingRight();
                    int columnCount = gridView.getNumColumns();
                    int itemWidth = (gridWidth - paddingLeft - paddingRight - horizontalSpacing * (columnCount - 1)) / columnCount;
                    if (adapter != null) {
                        adapter.setImageWidth(itemWidth);
                        // Height keeps the w:h ratio, so itemWidth 252 with w 4 and h 3 gives 252
                        // * 3 / 4 = 189; w must not be 0.
                        int itemHeight = itemWidth * h / w;
                        adapter.setImageHeight(itemHeight);
                        adapter.notifyDataSetChanged();
                    }
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * A user id of 0 is never a manager; otherwise the two ids must be equal.
     */
    public boolean isGroupMgr(long managerId, long userId) {
        boolean isMgr = true;
        if (userId == 0 || managerId != userId) {
            isMgr = false;
        }
        return isMgr;
    }

    public boolean isGroupMgr(long managerId) {
        long userId = myPrefs.id().get();
        return isGroupMgr(managerId, userId);
    }

    /**
     * An empty message falls back to the default loading string.
     */
    public void showLoading(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            mLoading.setTitle(msg);
        } else {
            mLoading.setTitle(getResources().getString(R.string.loading));
        }
        mLoading.show();
    }

    public void closeLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * Starts the background animation only when the background is an AnimationDrawable; anything
     * else is ignored.
     */
    public void startDrawableAnim(View view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getBackground();
        if (drawable == null) {
            return;
        }
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.start();
        }
    }

    /**
     * Stops the animation and shows frame 0 again, so the view returns to its resting image.
     */
    public void stopDrawableAnim(View view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getBackground();
        if (drawable == null) {
            return;
        }
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.stop();
            anim.selectDrawable(0);
        }
    }

    /**
     * The background is cast directly, so it must be an AnimationDrawable or null.
     */
    public boolean isPlayingDrawableAnim(View view) {
        boolean isRunning = false;
        AnimationDrawable drawable = (AnimationDrawable) view.getBackground();
        if (drawable != null){
            isRunning = drawable.isRunning();
        }
        return isRunning;
    }

    public <T, E> void showOptionDialog(List<T> values, E object) {
        // Shows a full-width option list at the bottom of the screen. The content view is freshly
        // inflated, so the list has no adapter yet and a new one is set. Picking an item closes
        // the dialog and passes the position and object to the listener registered with
        // setOnOptionListener, which all option dialogs of this activity share.
        final Dialog dialog = new Dialog(BaseActivityCompat.this, R.style.AnimateDialog);
        View contentView = LayoutInflater.from(BaseActivityCompat.this).inflate(R.layout.dialog_option, null);
        dialog.setContentView(contentView);
        //调整dialog背景大小
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full window width; multiplying by 1 keeps the value unchanged.
        lp.width = SystemInfoUtils.getWindowsWidth(BaseActivityCompat.this) * 1; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(lp);

        ListView lvOptions = (ListView) contentView.findViewById(R.id.lv_options);
        DialogOptionAdapter adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) {
            lvOptions.setAdapter(new DialogOptionAdapter(BaseActivityCompat.this, values));
        } else {
            adapter.refresh(values);
        }
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (mOnOptionListener != null) {
                    mOnOptionListener.onSelected(position, object);
                }
            }
        });
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setOnOptionListener(OnOptionListener listener) {
        mOnOptionListener = listener;
    }

    public interface OnOptionListener<E> {
        public void onSelected(int position, E object);
    }

    public void loginOut() {
        // Steps run in order: unbind the location service, clear the image memory cache, log out
        // the float menu, stop reporting, clear push info, then clear prefs. The same cleanup also
        // runs on mActivity, which may be another instance, before going to the login screen.
        LocationReportManager.getInstance().unBindLongRunningService();
        Glide.get(this).clearMemory();
        FloatActionController.getInstance().logout();
        stopLocateReport();
        clearPushInfo();
        // Account and password are read before clear and written back only if both are non-empty,
        // so the login form can be filled again.
        String account = myPrefs.account().get();
        String password = myPrefs.password().get();
        myPrefs.clear();
        if (!TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(password)) {
            myPrefs.account().put(account);
            myPrefs.password().put(password);
        }
        if (BaseActivityCompat.mActivity != null) {
            BaseActivityCompat.mActivity.stopLocateReport();
            BaseActivityCompat.mActivity.clearPushInfo();
            BaseActivityCompat.mActivity.clearSP();
        }
        ActivityCollector.goLogin(this);
    }

    public void logoutPlatform() {
        // On success it closes the loading dialog and runs loginOut on the UI thread; on failure
        // it shows the error message. It does not open the loading dialog itself.
        Call<LoginResult> call = BaseActivityCompat.userBiz.logout(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<LoginResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(LoginResult result) {
                closeLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginOut();
                    }
                });
            }

            @Override
            public void onFailureRequest(Call<LoginResult> call, Throwable throwable) {
                closeLoading();
                MyToastUtils.showToast(throwable.getMessage());
            }
        });
        addTask(call);
    }

    public void exit() {
        // Unlike loginOut, all prefs are cleared, including the saved account. In the foreground
        // the login screen opens; otherwise every activity finishes.
        myPrefs.clear();
        Glide.get(this).clearMemory();
        stopLocateReport();
        clearPushInfo();
        if (BaseActivityCompat.mActivity != null) {
            BaseActivityCompat.mActivity.clearSP();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CommonUtil.isForeground(BaseActivityCompat.this)) {
                    goLoginActivity();
                } else {
                    ActivityCollector.finishAll();
                }
            }
        });
    }

    public void goLoginActivity() {
        ActivityCollector.goLogin(this);
    }

    public void onAccountRemoved() {
        loginOut();
    }

    /**
     * Images and audio files are converted the same way and packed into one AttachmentData.
     */
    public AttachmentData getAttachment(List<FileBean> images, List<FileBean> auds) {
        ArrayList<Attachment> imageAtt = getAttachments(images);
        ArrayList<Attachment> audioAtt = getAttachments(auds);
        AttachmentData data = new AttachmentData();
        data.setAudio(audioAtt);
        data.setImages(imageAtt);
        return data;
    }

    /**
     * delete_hint is the default text, replaced when titleMsg is above 0. Only the right button
     * calls onDelete with the given data, and only after closing the dialog.
     */
    public <T> void showDeleteDialog(T data, int titleMsg, OnDataCallback<T> callback) {
        DialogManager dm = new DialogManager(this);
        dm.setContent(R.string.delete_hint);
        if (titleMsg > 0) {
            dm.setContent(titleMsg);
        }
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
                if (callback != null) {
                    callback.onDelete(data);
                }
            }
        });
        dm.show();
    }

    /**
     * Single-button alert without a close icon; the given listener runs after the dialog closes.
     */
    public <T> void showAlertDialog(String str, final View.OnClickListener clickListener) {
        DialogManager dm = new DialogManager(this);
        dm.setStyle(DialogManager.Style.CLASSIC_ALERT);
        dm.setShowCloseView(false);
        dm.setContent(str);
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
     * isLocal tells the browser to treat the attachments as local paths instead of URLs.
     */
    public void browseImages(int pos, ArrayList<Attachment> atts, boolean isLocal) {
        ImageBrowserActivity_.intent(this)
                .mCurrentItem(pos)
                .mImageList(atts)
                .isLocal(isLocal) //本地图片路径
                .start();
    }

    public void browseImages(int pos, ArrayList<Attachment> atts) {
        browseImages(pos, atts, false);
    }

    public interface OnKeyDownListener {
        public boolean onKeyDown(int keyCode, KeyEvent event);
    }

    /**
     * cancelAllTasks covers the calls of all owners known to NetworkTaskManager; cancelTasks
     * covers only those registered under this activity.
     */
    public void cancelAllTasks() {
        NetworkTaskManager.getInstance().cancelAllTask(mTaskCallback);
    }

    public void cancelTasks() {
        NetworkTaskManager.getInstance().cancelTasks(this, mTaskCallback);
    }

    /**
     * Cancels the Retrofit calls handed back by NetworkTaskManager, whether as one call, a list or
     * a map of lists; null or empty lists are skipped.
     */
    private NetworkTaskManager.Callback<Call> mTaskCallback = new NetworkTaskManager.Callback<Call>() {
        @Override
        public void onCancel(Call task) {
            if (task != null) {
                task.cancel();
            }
        }

        @Override
        public void onCancel(ArrayList<Call> tasks) {
            if (tasks == null || tasks.size() <= 0) {
                return;
            }
            for (Call task : tasks) {
                if (task == null) {
                    continue;
                }
                task.cancel();
            }
        }

        @Override
        public void onCancel(Map<Object, ArrayList<Call>> tasksMap) {
            if (tasksMap == null || tasksMap.size() <= 0) {
                return;
            }
            for (Map.Entry<Object, ArrayList<Call>> entry : tasksMap.entrySet()) {
                ArrayList<Call> tempList = entry.getValue();
                if (tempList == null || tempList.isEmpty()) {
                    continue;
                }
                for (Call call : tempList) {
                    call.cancel();
                }
            }
        }
    };

    public void cancelTask(Call task) {
        NetworkTaskManager.getInstance().cancelTask(this, task, mTaskCallback);
    }

    /**
     * The activity is the key the task is stored under, which is what cancelTasks and cancelTask
     * later look up.
     */
    public void addTask(Call task) {
        NetworkTaskManager.getInstance().addTask(this, task);
    }

    public void removeTask(Call task) {
        NetworkTaskManager.getInstance().removeTask(this, task);
    }

    public void registerAudioService() {
    }

    public void unregisterAudioService() {
    }

    public void updateFromReceiver(int code) {
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * True when the activity is finishing, destroyed, or its fragment manager is destroyed;
     * isDestroyed needs API 17 or later.
     */
    public boolean ActivityIsDistory(Activity mActivity) {
        boolean isfinish = mActivity.isFinishing();
        boolean isdestroy = mActivity.isDestroyed();
        boolean isfragdestroy = mActivity.getFragmentManager().isDestroyed();
        return isfinish || isdestroy || isfragdestroy;
    }

    public interface Dojob {
        public void voiceSpeakOn(Boolean isSpeak);
    }

    /**
     * Stores the listener in voiceSpeakOnListener; removeDojob sets it back to null.
     */
    public void setDojob(Dojob dojob) {
        this.voiceSpeakOnListener = dojob;
    }

    public void removeDojob() {
        this.voiceSpeakOnListener = null;
    }

    /**
     * Only moves the camera to fit the points; it adds no overlays, and a null or empty list does
     * nothing.
     */
    public void moveToMapCenter(BaiduMap mTadayBaiduMap, List<LatLng> latLngDatas) {
        if (latLngDatas != null && !latLngDatas.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLngData : latLngDatas) {
                builder.include(latLngData);
            }
            mTadayBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    public void goMyMainActivity() {
        ActivityCollector.goMainActivity(this);
    }

    public void startActivityForResultBase(Activity activity, int requestCode, Class name, String str, String type, String key, boolean isJointDefense) {
        // Puts type under the key str and the boolean under key, then starts the target from the
        // given activity, so the result goes back to that activity.
        Intent intent = new Intent(activity, name);
        intent.putExtra(str, type);
        intent.putExtra(key, isJointDefense);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 音量键控制
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys adjust the music stream through the audio service's AudioManager and are
        // consumed. When that manager is missing, or the key is menu or any other key, the event
        // goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                //音量键down，调整大小
                if (mAudioService == null || mAudioService.getmAudioManager() == null)
                    break;
                mAudioService.getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                //音量键up，调整大小
                if (mAudioService == null || mAudioService.getmAudioManager() == null)
                    break;
                mAudioService.getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnKeyDownListenner(OnKeyDownListener onKeyDownListener) {
        this.onKeyDownListener = onKeyDownListener;
    }
}

/*
 * Runs a floating overlay button whose circular menu raises emergency requests from outside any
 * activity. Tapping the 110, 119 or 120 icon needs coordinates first. Without them it starts a
 * Baidu location request, and the listener stores the result and returns through setLatLng() to a
 * confirmation dialog. Confirming shows a progress dialog and sends availAble110, opening
 * ChatActivity on success. The SOS icon checks communityInfo, then rescue() sends rescueAlarm,
 * fetching a position first when needed. mAlarmType carries the pending choice across the
 * asynchronous lookup, and an empty mSessionId sends every network request to the login screen
 * instead.
 */
package com.renrevia.app.folk.common.ui.view.floatmenu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.AvailAble110Bean;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.loc.LocationReportManager;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.AvailAbleParam;
import com.renrevia.app.folk.common.net.param.RescuParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.result.AvailAble110Result;
import com.renrevia.app.folk.common.net.result.CommunityInfoResult;
import com.renrevia.app.folk.common.net.result.RescueResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.ui.view.CustomDialog;

import retrofit2.Call;

public class FloatMonkService extends Service implements FloatCallBack, FloatActionController.OnUserListener {

    /**
     * The 110, 119 and 120 values are sent as the type in the availAble110 request. The SOS value
     * is used to steer the location listener to rescue().
     */
    public static final int ALARM_TYPE_110 = 110;
    public static final int ALARM_TYPE_119 = 119;
    public static final int ALARM_TYPE_120 = 120;
    public static final int ALARM_TYPE_SOS = 191519;
    /**
     * Pending alarm type, set before a location lookup so the listener knows what to resume. The
     * cancel button and rescue() reset it to 0.
     */
    private int mAlarmType = ALARM_TYPE_110;
    private LocationService locationService;

    //声明定位回调监听器
    private BDLocationListener mBDLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }

            // The fix is already in Baidu's bd09ll (LocationService's option). The stored strings
            // are what the alarm and rescue requests send.
            myLatLng = new com.baidu.mapapi.model.LatLng(location.getLatitude(), location.getLongitude());
            mLatitude = myLatLng.latitude + "";
            mLongitude = myLatLng.longitude + "";

            // The pending type decides the follow-up. SOS goes to rescue(); any other type goes
            // to setLatLng(), which shows the confirmation dialog for it.
            if (mAlarmType == ALARM_TYPE_SOS) {
                rescue();
            } else {
                setLatLng(myLatLng);
            }

            // Stopping here means each start()/requestLocation() pair yields one callback;
            // showAlarmDialog() and rescue() restart the client when they need another position.
            mLocClient.stop();
        }
    };
    /**
     * Created lazily by initLocation() on first need and then reused, so the listener is
     * registered only once. It stays null until then, which callers and onDestroy() check.
     */
    public LocationClient mLocClient;
    public LatLng myLatLng;
    /**
     * Decimal strings such as "39.9". Empty means there is no usable position; they are set by the
     * listener and setLatLng(), and cleared after a confirmed alarm is built.
     */
    private String mLatitude;
    private String mLongitude;
    private AlertDialog mProgressDialog;
    /**
     * Set by hideDialog() when a request ends or the progress dialog is dismissed; read and reset
     * by the handler's polling message.
     */
    private boolean isAskEnd;
    /**
     * Polls every 500 ms and stops once hideDialog() has set isAskEnd, dismissing the progress
     * dialog if it is still showing. The dialog therefore stays up until the request ends, with a
     * 500 ms minimum.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mProgressDialog != null && isAskEnd) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    isAskEnd = false;
                    // Removing pending messages drops a duplicate poll queued by a second
                    // showMyDialog() call, so only one poll loop keeps running.
                    handler.removeMessages(1);
                } else {
                    handler.sendEmptyMessageDelayed(1, 500);
                }
            }
            return false;
        }
    });

    private String mSessionId;
    private int mStartAngle;
    private int mEndAngle;
    private FloatingActionMenu mFloatMenu;
    private HomeWatcherReceiver mHomeKeyReceiver;
    private boolean isAsking;
    /**
     * The overlay's own layout params: their type is reused for the dialogs this service opens,
     * and their x chooses the menu's arc.
     */
    private WindowManager.LayoutParams mWindowParams;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Hands this service to FloatActionController as the overlay callback and as the user
        // listener, so the controller can deliver onLogin()/onLogout() to keep mSessionId current.
        FloatActionController.getInstance().registerCallLittleMonk(this);
        FloatActionController.getInstance().setOnUserListener(this);
        mHomeKeyReceiver = new HomeWatcherReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast by the system when system dialogs are to close,
        // for example on the home key.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, homeFilter);
        initWindowData();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            mSessionId = intent.getStringExtra("sessionId");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, so the session id is only replaced when an
        // intent is present.
        if (intent != null) {
            mSessionId = intent.getStringExtra("sessionId");
            System.out.println("sessionId:" + mSessionId);
        }
        return START_STICKY;
    }

    /**
     * Builds the overlay through FloatWindowManager and wraps four icons as sub-buttons of a
     * circular menu attached to that overlay. The arc starts at 290 to 430 degrees and is re-aimed
     * each time the button is released.
     */
    private void initWindowData() {
        mStartAngle = 290;
        mEndAngle = 430;
        FloatWindowManager.init(this);
        FloatLayout floatLayout = FloatWindowManager.getView();
        final SubActionButton.Builder builder = new SubActionButton.Builder(this);

        ImageView rlIcon1 = new ImageView(this);
        ImageView rlIcon2 = new ImageView(this);
        ImageView rlIcon3 = new ImageView(this);
        ImageView rlIcon4 = new ImageView(this);

        rlIcon1.setImageDrawable(getResources().getDrawable(R.drawable.ic_float_110));
        rlIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_float_119));
        rlIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_float_120));
        rlIcon4.setImageDrawable(getResources().getDrawable(R.drawable.ic_float_sos));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Views are matched by identity. The three alarm icons go through the confirmation
                // path, while SOS records its pending type and checks the rescue status before
                // sending anything.
                if (v == rlIcon1) {
                    showAlarmDialog(ALARM_TYPE_110);
                } else if (v == rlIcon2) {
                    showAlarmDialog(ALARM_TYPE_119);
                } else if (v == rlIcon3) {
                    showAlarmDialog(ALARM_TYPE_120);
                } else if (v == rlIcon4) {
                    mAlarmType = ALARM_TYPE_SOS;
                    getRescueData();
                }
                // Toggling after any choice collapses the menu that had to be open for the tap,
                // with animation.
                mFloatMenu.toggle(true);
            }
        };

        for (View v : new View[]{rlIcon1, rlIcon2, rlIcon3, rlIcon4}) {
            v.setOnClickListener(onClickListener);
        }
        // Set 4 SubActionButtons
        SubActionButton button1 = builder
                .setContentView(rlIcon1)
                .build();

        SubActionButton button2 = builder
                .setContentView(rlIcon2)
                .build();

        SubActionButton button3 = builder
                .setContentView(rlIcon3)
                .build();

        SubActionButton button4 = builder
                .setContentView(rlIcon4)
                .build();


        // Each sub-button is sized by its own layout params. From 290 to 430 the arc spans 140
        // degrees, passing through 360.
        mFloatMenu = new FloatingActionMenu.Builder(this, true)
                .addSubActionView(button1, button1.getLayoutParams().width, button1.getLayoutParams().height)
                .addSubActionView(button2, button2.getLayoutParams().width, button2.getLayoutParams().height)
                .addSubActionView(button3, button3.getLayoutParams().width, button3.getLayoutParams().height)
                .addSubActionView(button4, button4.getLayoutParams().width, button4.getLayoutParams().height)
                .setStartAngle(mStartAngle)
                .setEndAngle(mEndAngle)
                .attachTo(floatLayout)
                .build();

        mWindowParams = (WindowManager.LayoutParams) floatLayout.getLayoutParams();
        floatLayout.setOnFloatListener(new FloatLayout.OnFloatListener() {
            @Override
            public void up(int x, int y, int floatWid, int floatHid) {
                // Worked example: with x == 0 the arc runs from 290 to 430. Any other x gives 250
                // down to 110, the same 140-degree span mirrored left to right (each angle a
                // becomes 180 - a, so 290 maps to 250 and 430 maps to 110).
                if (mWindowParams.x == 0) {
                    mStartAngle = 290;
                    mEndAngle = 430;
                } else {
                    mStartAngle = 250;
                    mEndAngle = 110;
                }
                mFloatMenu.setStartAngle(mStartAngle);
                mFloatMenu.setEndAngle(mEndAngle);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatWindowManager.removeFloatWindowManager();
        if (mHomeKeyReceiver != null) {
            unregisterReceiver(mHomeKeyReceiver);
        }
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(mBDLocationListener);
            mLocClient.stop();
        }
        // Clearing queued messages stops the progress-dialog poll from touching a dialog after the
        // service is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 更新红点和气泡的显示
     */
    @Override
    public void guideUser(int i) {
        FloatWindowManager.updataRedAndDialog(this);
    }

    @Override
    public void hide() {
        FloatWindowManager.hide();
    }

    @Override
    public void show() {
        FloatWindowManager.show();
    }

    @Override
    public boolean isShow() {
        return FloatWindowManager.isShow();
    }

    //添加数字和气泡的显示
    @Override
    public void addObtainNumber(int num) {
        FloatWindowManager.addObtainNumber(this);
        guideUser(4);
    }

    //设置数字
    @Override
    public void setObtainNumber(int num) {
        FloatWindowManager.setObtainNumber(this, num);
    }

    public void showAlarmDialog(final int alarmType) {
        // An empty longitude, or one below 0.2 such as "0.0", counts as having no position. The
        // type is remembered and a lookup starts; the listener later re-enters here through
        // setLatLng().
        if (TextUtils.isEmpty(mLongitude) || Double.parseDouble(mLongitude) < 0.2) {
            mAlarmType = alarmType;
            Toast.makeText(this, R.string.getting_location, Toast.LENGTH_SHORT).show();
            if (mLocClient != null) {
                mLocClient.start();
                mLocClient.requestLocation();
            } else {
                initLocation();
            }
            return;
        }

        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_alarm110);
        // The dialog takes the overlay's window type, so a Service with no activity window can
        // show it over other apps like the button itself.
        dialog.getWindow().setType(mWindowParams.type);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);


        // For example, a 1080 px wide screen gives a dialog 864 px wide.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);//设置宽度
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        TextView yesTv = (TextView) dialog.getCustomView().findViewById(R.id.tv_yes);
        TextView noTv = (TextView) dialog.getCustomView().findViewById(R.id.tv_no);

        ImageView delete = (ImageView) dialog.getCustomView().findViewById(R.id.iv_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageView iconRescueIv = (ImageView) dialog.getCustomView().findViewById(R.id.iv_rescue110);
        // Recorded again here so the pending type matches this dialog even when it is opened
        // directly from a menu tap.
        mAlarmType = alarmType;
        if (alarmType == ALARM_TYPE_110) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_jingcha);
            iconRescueIv.setImageDrawable(drawable);
        } else if (alarmType == ALARM_TYPE_119) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_huojing);
            iconRescueIv.setImageDrawable(drawable);
        } else if (alarmType == ALARM_TYPE_120) {
            Drawable drawable = getResources().getDrawable(R.drawable.image_yiyuan);
            iconRescueIv.setImageDrawable(drawable);
        }

        noTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing the pending type marks the alarm as abandoned.
                mAlarmType = 0;
            }
        });

        yesTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showMyDialog("连接中...");
                // The 800 ms pause runs on a new thread, so the progress dialog can appear without
                // blocking the UI thread. chatTo110() then only enqueues the request before the
                // coordinates are cleared.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        chatTo110();
                        mLatitude = "";
                        mLongitude = "";
                    }
                }).start();
                // Closing the confirmation at once leaves only the progress dialog on screen while
                // the request runs.
                dialog.dismiss();
            }
        });
    }

    /**
     * 进入聊天页面
     */
    void chatTo110() {
        // needsLogin() is true when there is no session id. In that case the login screen opens
        // instead of the request.
        if (needsLogin()) {// 进入登录 界面
            // hideDialog() lets the polling handler dismiss the progress dialog already shown by
            // the confirm button.
            hideDialog();
            doLogin();
            return;
        }
        // The parameters are built now, so clearing the coordinates afterwards in the confirm
        // handler does not affect this request.
        Call<AvailAble110Result> call = BaseActivity.userBiz.availAble110(
                new AvailAbleParam(mSessionId, mLongitude, mLatitude, mAlarmType));
        call.enqueue(new MyCallback<AvailAble110Result>(this, call) {
            @Override
            public void onSuccessRequest(AvailAble110Result result) {
                // On status 1 the responder is cached as a contact under its thirdParty id, with
                // its icon and name. The same id is passed as userId to ChatActivity.
                if (result.getStatus() == 1) {
                    AvailAble110Bean available110Bean = result.getData();
                    EaseUser contactInfo = new EaseUser(available110Bean.getThirdParty());
                    contactInfo.setAvatar(available110Bean.getIcon());
                    contactInfo.setNick(available110Bean.getName());
                    BaseActivity.updateContactToCache(contactInfo);
                    Intent intent = new Intent(FloatMonkService.this, ChatActivity.class);
                    intent.putExtra("userId", result.getData().getThirdParty());
                    // A Service has no activity task, so starting an activity from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isAlarm", true);
                    startActivity(intent);
                    // Location reporting starts only after a successful alarm.
                    LocationReportManager.getInstance().start();
                }
            }

            @Override
            public void afterRequest() {
                // Both afterRequest and the failure path mark the request ended; marking it twice
                // only sets the same flag again.
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<AvailAble110Result> call, Throwable throwable) {
                hideDialog();
            }
        });

    }

    /**
     * True for a null or empty id, including the "" that onLogout() stores.
     */
    private boolean needsLogin() {
        return TextUtils.isEmpty(mSessionId);
    }

    private void doLogin() {
        // NEW_TASK is needed here too, because the login screen is started from the service
        // context.
        LoginExActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
    }

    /**
     * 获取救助数据
     */
    private void getRescueData() {
        if (needsLogin()) {
            doLogin();
            return;
        }
        Toast.makeText(this, R.string.getting_rescue_information, Toast.LENGTH_SHORT).show();
        Call<CommunityInfoResult> call = BaseActivity.userBiz.communityInfo(new SessionIdParam(mSessionId));
        call.enqueue(new MyCallback<CommunityInfoResult>(this, call) {
            @Override
            public void onSuccessRequest(CommunityInfoResult result) {
                // A null result, a status other than 1 or missing data does nothing, and failures
                // are silent. Only a rescue status other than 1 leads to rescue().
                if (result != null && result.getStatus() == 1 && result.getData() != null) {
                    if (result.getData().getRescueStatus() == 1) {// 救助进行中
                        Toast.makeText(FloatMonkService.this, R.string.rescue_were_ongoing, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    rescue();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<CommunityInfoResult> call, Throwable throwable) {

            }
        });
    }

    /**
     * 救助
     */
    public void rescue() {
        if (needsLogin()) {
            doLogin();
            return;
        }
        // Reached from the SOS path with mAlarmType already set to SOS. After the lookup, the
        // listener calls rescue() again, this time with coordinates.
        if (TextUtils.isEmpty(mLongitude) || Double.parseDouble(mLatitude) < 0.2) {
            Toast.makeText(this, R.string.getting_location, Toast.LENGTH_SHORT).show();
            if (mLocClient != null) {
                mLocClient.start();
                mLocClient.requestLocation();
            } else {
                initLocation();
            }
            return;
        }
        Call<RescueResult> call = BaseActivity.userBiz.rescueAlarm(new RescuParam(0,
                0, mSessionId, mLongitude, mLatitude));
        call.enqueue(new MyCallback<RescueResult>(this, call) {
            @Override
            public void onSuccessRequest(RescueResult result) {
                if (result != null && result.getStatus() == 1) {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<RescueResult> call, Throwable throwable) {

            }
        });
        // The pending type is reset as soon as the request is enqueued, not on its response, so a
        // later location callback cannot resend the rescue.
        mAlarmType = 0;
    }

    public void showMyDialog(String message) {
        // The dialog is created once and reused. Its dismiss listener routes every dismissal, by
        // the user or by setLatLng(), to hideDialog() so the poll loop ends.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.getWindow().setType(mWindowParams.type);
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideDialog();
                }
            });
        }
        // An empty message falls back to the default "请稍后" text.
        if ("".equals(message)) {
            mProgressDialog.setMessage("请稍后");
        } else {
            mProgressDialog.setMessage(message);

        }
        isAskEnd = false;
        mProgressDialog.show();
        // Starts the 500 ms poll that dismisses the dialog once isAskEnd is set.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    private void hideDialog() {
        // Only raises the flag; the dialog itself closes on the next poll, within about 500 ms.
        isAskEnd = true;
    }

    /**
     * The option comes from LocationService, which is built once and kept. The listener is
     * registered before the first request, so that result is delivered.
     */
    private void initLocation() {
        // 创建 LocationClient 实例
        mLocClient = new LocationClient(this);
        if (locationService == null) {
            locationService = new LocationService(this);
        }
        LocationClientOption option = locationService.getOption();
        mLocClient.setLocOption(option);
        mLocClient.start();
        mLocClient.registerLocationListener(mBDLocationListener);
        mLocClient.requestLocation();
    }

    /**
     * Shows the pending alarm's confirmation with this fix. Coordinates are cleared once a confirmed
     * request is built, so each confirmed non-SOS alarm needs a fresh fix.
     */
    public void setLatLng(LatLng myLatLng) {
        mLatitude = myLatLng.latitude + "";
        mLongitude = myLatLng.longitude + "";
        if (isAsking) {
            isAsking = false;
        }
        // 隐藏进度条
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // Worked case: a longitude of 116.4 passes the 0.2 check and opens the confirmation. A
        // value below 0.2 starts yet another lookup.
        showAlarmDialog(mAlarmType);
    }

    private void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogin(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public void onLogout() {
        // An empty id makes needsLogin() true, so the next request opens the login screen.
        mSessionId = "";
    }

    public class FloatBinder extends Binder {
        /**
         * Gives the enclosing service instance to whoever holds this binder.
         */
        public FloatMonkService getService() {
            return FloatMonkService.this;
        }
    }
}

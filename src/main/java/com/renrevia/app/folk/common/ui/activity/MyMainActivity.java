/*
 * Hosts the app's five main tabs and the app-wide reactions to push, badge and call events.
 * onCreate wires everything up: SDK setup, EventBus registration, a broadcast receiver, group and
 * version loading, location and other permission requests, building the tab fragments, and
 * forwarding any offline-push payload in the launch intent to NotifiyHelperActivity. Tab clicks
 * update the weizi index and swap fragments through switchContent, which hides the current
 * fragment (mContent) and adds or shows the new one in R.id.fl_main. EventBus subscribers refresh
 * the tab badges and the stored badge count, show notifications and alerts, open the call screen
 * once a caller's contact details load, and start event creation. onDestroy unregisters the
 * receiver and EventBus registered in onCreate, and the static OfflinePushDataUtils fields are the
 * state shared between onCreate and onNewIntent.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.PermissionUtils;
import com.mob.MobSDK;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.common.Bean.DataBeanImPush;
import com.tencent.qcloud.uikit.common.Bean.DataBeanCallInvite;
import com.tencent.qcloud.uikit.common.Bean.DataBeanUnknownGroup;
import com.tencent.qcloud.uikit.common.Bean.DataBeanAssignMessage;
import com.tencent.qcloud.uikit.common.Bean.DataBeanRefeshBadgeNum;
import com.tencent.qcloud.uikit.common.utils.FileUtil;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ContantDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefreshHome;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanUnreadMessageChanged;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChange;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChangeInPage;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.chatui.timchat.utils.OfflinePushDataUtils;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndThirdPartyParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.user.FriendResult;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.push.PushNotifyManager;
import com.renrevia.app.folk.common.push.mi.MiPushUtils;
import com.renrevia.app.folk.common.ui.fragment.main.FragmentHomeTownNew;
import com.renrevia.app.folk.common.ui.fragment.main.FragmentHomeTownNew_;
import com.renrevia.app.folk.common.ui.fragment.main.HomeFragmentNew_;
import com.renrevia.app.folk.common.ui.fragment.main.NewsListFragment;
import com.renrevia.app.folk.common.ui.fragment.main.NewsListFragment_;
import com.renrevia.app.folk.common.ui.fragment.main.PersonalFragment;
import com.renrevia.app.folk.common.ui.fragment.main.PersonalFragment_;
import com.renrevia.app.folk.common.ui.fragment.main.ServiceFragmentNew_;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DeviceInfoUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ThreadTask;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.activity.EventCreateActivity_;
import com.renrevia.app.folk.common.workstation.bean.RecallResignRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SaveEventAssignRequestBean;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;
import com.rallavan.lib_tim_trtc.trtc.Utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;
import retrofit2.Response;

public class MyMainActivity extends BaseDetailsActivity {
    private static final int REQUEST_CODE_LOCATE = 9997;
    private static final String TAG = MyMainActivity.class.getSimpleName();

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * is always more than 2000 ms after it.
     */
    private long mExitTime;

    @ViewById LinearLayout mTabLayout;
    @ViewById(R.id.rg_main_tab) RadioGroup mRadioGroupTab;
    @ViewById(R.id.tv_unread) TextView mTvUnreaded;
    @ViewById(R.id.tv_unread_media) TextView tv_unread_media;
    @ViewById(R.id.tv_unread_service) TextView tv_unread_service;
    @ViewById(R.id.tv_unread_home) TextView tv_unread_home;

    @ViewById(R.id.iv_0) ImageView iv_0;
    @ViewById(R.id.tv_0) TextView tv_0;
    @ViewById(R.id.tv_1) TextView tv_1;
    @ViewById(R.id.tv_2) TextView tv_2;
    @ViewById(R.id.tv_3) TextView tv_3;
    @ViewById(R.id.tv_4) TextView tv_4;
    @ViewById(R.id.view_cricle) View view_cricle;

    @ViewById(R.id.ll_garybg) RelativeLayout ll_garybg;

    /**
     * Cleared and refilled on each getGroups success. The same list instance is then handed to
     * saveGroup's background task.
     */
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();

    private BaiduSDKReceiver mBaiduReceiver;

    /**
     * Static handle assigned to the activity in onCreate.
     */
    public static MyMainActivity instance;

    /**
     * These five fragments are built once in onCreate and picked by index in switchContent(int).
     * Index 0 is home, 1 service, 2 hometown, 3 news and 4 personal.
     */
    private Fragment mHomeFragment ;
    private FragmentHomeTownNew mHometownFragment ;
    private NewsListFragment mNewsFragment ;
    private PersonalFragment mPersonalFragment ;
    private Fragment mServiceFragment ;
    public static boolean isForeground = false;
    /**
     * indexY and distance are only read for the log line in onWindowFocusChanged.
     */
    private int indexY=0;
    boolean isConflict = false;
    /**
     * Index of the selected tab, 0 at start. It is set by MyTabClickListener and checked by
     * refreshUIWithMessage.
     */
    int weizi =0;
    private int distance=0;


    /**
     * Stays -1 when the system status_bar_height dimension cannot be found.
     */
    private int statusBarHeight1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static instance is set before anything else so other code can reach the activity
        // during the rest of setup.
        instance =this;
        setContentView(R.layout.activity_my_main);
        // Registration comes before setup so that events posted during setup, such as the sticky
        // badge event below, reach this activity's subscribers.
        EventBus.getDefault().register(this);
        // initView runs after setContentView because setRedball touches the injected badge views.
        initView();

        String thirdParty = myPrefs.thirdParty().get();
        MiPushUtils.resumePush(getApplicationContext());
        FileUtil.initPath();
        
        //初始化Mob
        if (Utils.getApp() == 2){
            // Mob is initialised with the first key pair only when Utils.getApp() returns 2. Every
            // other value uses the second pair.
            MobSDK.init(this,"YOUR_MOB_APP_KEY","YOUR_MOB_APP_SECRET");
        }else{
            MobSDK.init(this,"YOUR_MOB_APP_KEY_2","YOUR_MOB_APP_SECRET_2");
        }


        //初始化分组
        getGroups(true);

        // The fragments must exist before switchContent(weizi) below. Otherwise
        // switchContent(Fragment) would be given null.
        mHomeFragment = HomeFragmentNew_.builder().build();
        mServiceFragment = ServiceFragmentNew_.builder().build();
        mHometownFragment = FragmentHomeTownNew_.builder().build();
        mNewsFragment = NewsListFragment_.builder().build();
        mPersonalFragment = PersonalFragment_.builder().build();
        statusBarHeight1 = -1;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, so in that case the height keeps
        // the -1 marker.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
        }
        // weizi is still 0 here, so the home fragment is shown first and case 0 repeats the
        // record-audio check.
        switchContent(weizi);
        
        
        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        // Both action strings are matched with equals in BaiduSDKReceiver: a network error shows a
        // toast.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);
        ContactUtil contactUtil = new ContactUtil(myPrefs.sessionId().get());

        versionCheck(false,true);



        //开启定位
        startLocate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code REQUEST_PERMISSION_RECORD_AUDIO is not handled in onRequestPermissionsResult.
            if (!hasPermission(this, PERMISSION_RECORD_AUDIO)) {
                requestPermissions(PERMISSION_RECORD_AUDIO, REQUEST_PERMISSION_RECORD_AUDIO);
            }
        }
        // The stored push token is posted only when one has been saved; an empty or null value
        // skips the call.
        String pushToken = myPrefs.pushToken().get();
        if(!TextUtils.isEmpty(pushToken)) {
            postPushInfo(pushToken);
        }

        // Runs after the fragments exist, since tab clicks call switchContent.
        initTab();


        requestNotifyPermission();
        DeviceInfoUtils.loadData(this);
        // The "ext" extra is a JSON string with entityId, type, title and url. For example,
        // {"entityId":"12","type":"3","title":"t","url":"u"} sets id 12 and type 3 and raises
        // from_offline_push. optString gives "" for a missing key, and parsing "" throws
        // NumberFormatException. That exception is caught, so the flag is not set by this payload.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Log.d("bundle=", bundle + "");
            String pushMsg = (String) bundle.get("ext");
            Log.d("pushMsg=", pushMsg + "");
            if (!TextUtils.isEmpty(pushMsg)) {
                try {
                    JSONObject jsonObject = new JSONObject(pushMsg);
                    String id = jsonObject.optString("entityId");
                    String type = jsonObject.optString("type");
                    String title = jsonObject.optString("title");
                    String url = jsonObject.optString("url");
                    // id is assigned before type is parsed. A bad type therefore leaves the new id
                    // in place while the flag keeps its previous value.
                    OfflinePushDataUtils.id = Long.parseLong(id); ;
                    OfflinePushDataUtils.type = Integer.parseInt(type);
                    OfflinePushDataUtils.title = title;
                    OfflinePushDataUtils.url = url;
                    OfflinePushDataUtils.from_offline_push = true;
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("from_offline_push=", OfflinePushDataUtils.from_offline_push + "");

        // The flag is cleared before the helper starts, so one payload opens NotifiyHelperActivity
        // only once, even though the flag is static and also read by onNewIntent.
        if (OfflinePushDataUtils.from_offline_push){
            OfflinePushDataUtils.from_offline_push = false;
            Intent intent = new Intent(this, NotifiyHelperActivity.class);
            intent.putExtra("id", OfflinePushDataUtils.id);
            intent.putExtra("type", OfflinePushDataUtils.type);
            intent.putExtra("title", OfflinePushDataUtils.title);
            intent.putExtra("url", OfflinePushDataUtils.url);
            startActivity(intent);
            Log.d("id=", OfflinePushDataUtils.id + "");
            Log.d("type=", OfflinePushDataUtils.type + "");
            Log.d("title=", OfflinePushDataUtils.title + "");
            Log.d("url=", OfflinePushDataUtils.url + "");
        }
        DataBeanRedBallChangeInPage redBallEvent=new DataBeanRedBallChangeInPage();
        // Type 501 is sent as a sticky event, so DataBeanRedBallChangeInPage subscribers that
        // register later still receive it.
        redBallEvent.setType(501);
        EventBus.getDefault().postSticky(redBallEvent);

        initPermission();
        checkLocationPermission();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent. Without it, the extras below would
        // come from the original launch intent.
        setIntent(intent);
        // Same payload parsing and forwarding as in onCreate, applied to an intent delivered to
        // the running activity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Log.d("bundle=", bundle + "");
            String pushMsg = (String) bundle.get("ext");
            Log.d("pushMsg=", pushMsg + "");
            if (!TextUtils.isEmpty(pushMsg)) {
                try {
                    JSONObject jsonObject = new JSONObject(pushMsg);
                    String id = jsonObject.optString("entityId");
                    String type = jsonObject.optString("type");
                    String title = jsonObject.optString("title");
                    String url = jsonObject.optString("url");
                    OfflinePushDataUtils.id = Long.parseLong(id); ;
                    OfflinePushDataUtils.type = Integer.parseInt(type);
                    OfflinePushDataUtils.title = title;
                    OfflinePushDataUtils.url = url;
                    OfflinePushDataUtils.from_offline_push = true;
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        if (OfflinePushDataUtils.from_offline_push){
            OfflinePushDataUtils.from_offline_push = false;
            Intent intent2 = new Intent(this, NotifiyHelperActivity.class);
            intent2.putExtra("id", OfflinePushDataUtils.id);
            intent2.putExtra("type", OfflinePushDataUtils.type);
            intent2.putExtra("title", OfflinePushDataUtils.title);
            intent2.putExtra("url", OfflinePushDataUtils.url);
            startActivity(intent2);

        }
    }

    private void requestNotifyPermission() {
        // The dialog appears only when notifications are disabled for the app; otherwise nothing
        // is shown.
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!isOpened) {
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("请手动将通知栏权限打开")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (which == DialogAction.NEUTRAL){
                                Log.e("onClick", "更多信息: " );
                            }else if (which == DialogAction.POSITIVE) {

                                // API 21 to 25 opens the app's notification settings using the
                                // app_package and app_uid extras. API 19 and every other level
                                // open the app details page by package URI, and only the last
                                // branch adds FLAG_ACTIVITY_NEW_TASK.
                                if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 26) {
                                    Intent localIntent = new Intent();
                                    localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                    localIntent.putExtra("app_package", getPackageName());
                                    localIntent.putExtra("app_uid", getApplicationInfo().uid);
                                    startActivity(localIntent);
                                } else if (Build.VERSION.SDK_INT == 19) {
                                    Intent localIntent = new Intent();
                                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                    localIntent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(localIntent);
                                } else {
                                    Intent localIntent = new Intent();
                                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(localIntent);
                                }
                                Log.e("onClick", "同意: " );
                            }else if (which == DialogAction.NEGATIVE) {
                                Log.e("onClick", "不同意: " );
                            }
                        }

                    }).show();
        }
    }

    private void initView() {
        // Sets each tab badge from stored state when the activity starts.
        setRedball();
    }

    /**
     * Type 301 is the media badge, 200 the service badge, 100 the home badge and 400
     * mTvUnreaded.
     */
    private void setRedball(){
        Utils.setRedBallVisibility(tv_unread_media, 301);
        Utils.setRedBallVisibility(tv_unread_service, 200);
        Utils.setRedBallVisibility(tv_unread_home, 100);
        Utils.setRedBallVisibility(mTvUnreaded, 400);
    }

    /**
     * Priority only orders subscribers of the same event type, so 100 versus 90 matters only
     * against other DataBeanRefreshHome subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void onShowMessageEvent(DataBeanRefreshHome busEvent) {
        // Only acts while the home tab is selected (see refreshUIWithMessage).
        refreshUIWithMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90)
    public void onShowMessageEvent(DataBeanUnreadMessageChanged busEvent) {
        refreshUIWithMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90)
    public void onShowMessageEvent(DataBeanRedBallChange busEvent) {
        // The time and user id are read but not used; only the type decides which badge is
        // refreshed.
        busEvent.getTime();
        int type = busEvent.getType();
        busEvent.getUserID();
        // The count for this type is read from preferences under its numeric key and is only
        // logged, for type 200.
        int unredCounts=PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + type);

        // Types 200, 301, 100 and 400 each refresh their own badge view. Any other type changes no
        // view.
        if(type==200){
            LogUtils.e("myMainActivity", "服务 缓存 unredCounts: ====" + unredCounts);
            Utils.setRedBallVisibility(tv_unread_service, 200);
        }
        if(type==301){
            Utils.setRedBallVisibility(tv_unread_media, 301);
        }
        if(type==100){
            Utils.setRedBallVisibility(tv_unread_home, 100);
        }
        if(type==400){
            Utils.setRedBallVisibility(mTvUnreaded, 400);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90)
    public void onShowMessageEvent(DataBeanImPush busEvent) {

        int type = busEvent.getType();
        long entityId = busEvent.getEntityId();
        String icon = busEvent.getIcon();
        String voice = busEvent.getVoice();

        String title = busEvent.getTitle();
        String desc = busEvent.getDesc();
        String url = busEvent.getUrl();
        String content = busEvent.getContent();
        TIMMessage msg = busEvent.getMsg();
        boolean isAlert = busEvent.isAlert();
        // Current badge count, 0 if none has been stored. showBadgeNum adds one and writes it
        // back, so a stored 4 becomes 5.
        int i1 = PreferencesUtils.getInt(BesafeApplication.applicationContext, "key_badge", 0);

        BesafeApplication besafeApplication = BesafeApplication.getInstance();

        PushEventManager.getInstance(this).updateSuperscript(type);
        showBadgeNum(i1);
        LogUtils.e("MyMainActivity收到推送：type = "+type);

        // Type 1 is passed on through the simple EventBus under the new_notice_message tag.
        if(type == 1){
            //通知消息
            org.simple.eventbus.EventBus.getDefault().post("","new_notice_message");
        }

        if(isAlert){
            // Alert pushes whose message time is more than 30000 ms in the past are dropped before
            // any notification or alert is shown.
            if (isDelayMessage(msg, 30 * 1000)) {
                return;
            }

            PushNotifyManager pushNotifyManager=new PushNotifyManager(this);
            pushNotifyManager.sendMyNotificationAndroid8(title, content,  entityId,  type, voice,  url, 2);

        // Type 2003 shows no in-app alert and type 39 uses the six-argument showPushAlert, with
        // the title passed as both title and content. Every other type uses the four-argument
        // form.
        if(besafeApplication!=null&&type!=39){
            if(type==2003){

            }else {
                besafeApplication.showPushAlert(title, content, entityId, type);
            }
        }else {
            besafeApplication.showPushAlert(title,title, icon, url, entityId, type);
        }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90)
    public void onEventMessageReceive(DataBeanCallInvite eventBean) {
        String sessionKey=BesafeApplication.getInstance().getMyPrefs().thirdParty().get();
        String thirdPwd=BesafeApplication.getInstance().getMyPrefs().thirdPwd().get();
        Context context=eventBean.getContext();
        String groupId=eventBean.getConversionId();
        int callType=eventBean.getCallType();
        String userId=groupId;

        getEaseUser(userId,eventBean);
    }
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90)
    public void onEventMessageReceive(DataBeanUnknownGroup eventBean) {
        // The conversation id is passed as both arguments to getGroupInfoAndRfreshConversionList.
        getGroupInfoAndRfreshConversionList(eventBean.getConversionId(),eventBean.getConversionId());
        }


    private void initTab() {
        // The radio group listener does nothing. Tab switching is driven by the click listener on
        // mTabLayout's children instead.
        mRadioGroupTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        // One listener is shared by all children. Child 0 starts selected with a bold tv_0 so the
        // view matches the initial weizi of 0.
        MyTabClickListener listener = new MyTabClickListener();
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View childAt = mTabLayout.getChildAt(i);
            if (i==0){
                childAt.setSelected(true);
                tv_0.getPaint().setFakeBoldText(true);
            }
            childAt.setOnClickListener(listener);
        }
    }

    /**
     * Maps a click to the index of the clicked child of mTabLayout. The child order must match
     * switchContent's indexes and tv_0 to tv_4. For example, clicking the third child gives i = 2,
     * which shows the hometown fragment and bolds only tv_2.
     */
    private class MyTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                View childAt = mTabLayout.getChildAt(i);
                if (childAt==v){
                    childAt.setSelected(true);
                    weizi = i;
                    // weizi is updated before switching so refreshUIWithMessage sees the new tab.
                    switchContent(i);
                    switch (i) {
                        case 0:
                            tv_0.getPaint().setFakeBoldText(true);
                            tv_1.getPaint().setFakeBoldText(false);
                            tv_2.getPaint().setFakeBoldText(false);
                            tv_3.getPaint().setFakeBoldText(false);
                            tv_4.getPaint().setFakeBoldText(false);
                            break;
                        case 1:
                            tv_1.getPaint().setFakeBoldText(true);
                            tv_0.getPaint().setFakeBoldText(false);
                            tv_2.getPaint().setFakeBoldText(false);
                            tv_3.getPaint().setFakeBoldText(false);
                            tv_4.getPaint().setFakeBoldText(false);
                            break;
                        case 2:
                            tv_2.getPaint().setFakeBoldText(true);
                            tv_1.getPaint().setFakeBoldText(false);
                            tv_0.getPaint().setFakeBoldText(false);
                            tv_3.getPaint().setFakeBoldText(false);
                            tv_4.getPaint().setFakeBoldText(false);
                            break;
                        case 3:
                            tv_3.getPaint().setFakeBoldText(true);
                            tv_1.getPaint().setFakeBoldText(false);
                            tv_2.getPaint().setFakeBoldText(false);
                            tv_0.getPaint().setFakeBoldText(false);
                            tv_4.getPaint().setFakeBoldText(false);
                            break;
                        case 4:
                            tv_4.getPaint().setFakeBoldText(true);
                            tv_1.getPaint().setFakeBoldText(false);
                            tv_2.getPaint().setFakeBoldText(false);
                            tv_3.getPaint().setFakeBoldText(false);
                            tv_0.getPaint().setFakeBoldText(false);
                            break;
                    }
                }else {
                    // Every other child is deselected, which keeps exactly one tab selected.
                    childAt.setSelected(false);
                }
            }
        }}

    private void reFreshHomeFragment(){

    }

    /**
     * Indexes outside 0 to 4 fall back to the home fragment. Only tab 0 repeats the record-audio
     * permission request on API 23 and above.
     */
    private void switchContent(int tabIndex) {

        switch (tabIndex) {
            case 0:
                switchContent(mHomeFragment);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermission(this, PERMISSION_RECORD_AUDIO)) {
                        requestPermissions(PERMISSION_RECORD_AUDIO, REQUEST_PERMISSION_RECORD_AUDIO);
                    }
                }
                break;
            case 1:
                switchContent(mServiceFragment);
                break;
            case 2:
                switchContent(mHometownFragment);
                break;
            case 3:
                switchContent(mNewsFragment);
                break;
            case 4:
                switchContent(mPersonalFragment);
                break;
            default:
                switchContent(mHomeFragment);
                break;
        }
    }

    /**
     * Loads the friend list for the current session. Only a non-null reply with status 1 updates
     * the contact list through ContactUtil.updateContactList.
     */
    void getFriends() {
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<FriendResult> resultCall = userBiz.friendList(param);
        MyCallback<FriendResult> myCallback = new MyCallback<FriendResult>(this, resultCall) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(FriendResult result) {
                if (result == null || result.getStatus()!=1){
                    return ;
                }
                ContactUtil.updateContactList(result.getData().getList());
            }

            @Override
            public void onFailureRequest(Call<FriendResult> call, Throwable t) {

            }
        };

        // The tag and addTask link the call to this activity through the base class's task
        // handling.
        myCallback.setTag(this);
        resultCall.enqueue(myCallback);
        addTask(resultCall);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // ll_garybg is hidden on every focus change, whether focus is gained or lost.
        Log.e(TAG, distance+"  iv_rescue view_cricle "+indexY+"  iv_rescue  "  +view_cricle.getBottom());
        ll_garybg.setVisibility(View.GONE);

        // isCheckedVersion makes this block run once. The complete() preference is read and its
        // value dropped.
        if (!isCheckedVersion) {
            myPrefs.complete().get().intValue();
            isCheckedVersion = true;
        }
    }

    /**
     * Icon choice: app 2 and any unknown value use ic_launcher_round, while 0, 1 and 3 use the
     * chang_an variant. The positive button's handler is empty, so clicking it only dismisses the
     * dialog, as AlertDialog buttons do by default.
     */
    private void showScanDailog() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("检测到您尚未加入互助组");

        int app = Utils.getApp();
        if (app == 2){
            normalDialog.setIcon(R.mipmap.ic_launcher_round);
        }else if (app == 0) {
            normalDialog.setIcon(R.mipmap.ic_launcher_round_chang_an);
        }else if (app == 1) {
            normalDialog.setIcon(R.mipmap.ic_launcher_round_chang_an);
        }else if (app == 3) {
            normalDialog.setIcon(R.mipmap.ic_launcher_round_chang_an);
        }
        else {
            normalDialog.setIcon(R.mipmap.ic_launcher_round);
        }
        normalDialog.setPositiveButton("立即扫码进组",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        normalDialog.setNegativeButton("我再想想",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.create().show();
    }

    @Override
    public void onBackPressed() {
        // Double-press to leave. The first press, or one more than 2000 ms after the last toast,
        // shows the toast and records the time. For example, a toast at t = 10000 followed by a
        // press at t = 11500 (1500 ms later) moves the task to the back instead of finishing the
        // activity. A gap of exactly 2000 ms matches neither test and reaches super.onBackPressed.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            String info = "再按一次退出应用";
            MyToastUtils.showToast(info);
            mExitTime = System.currentTimeMillis();
        } else if ((System.currentTimeMillis() - mExitTime) < 2000) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only logged; no request code is acted on here.
        Log.e(TAG, "mainactivity result  "+requestCode+"　"+resultCode  );
    }

    void refreshUIWithMessage() {
        LogUtils.e("+++", "走了MymainActivity refreshUIWithMessage()调用HomeFragment refresh() 刷新:");
        // Acts only while the home tab (index 0) is selected and the home fragment exists.
        if(weizi==0&&mHomeFragment!=null){
            reFreshHomeFragment();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "mymain onResume  "+myPrefs.sessionId().get());
        Log.e(TAG, "setLatLngonresume  mLocClient");

        // Group list and friends are fetched on every resume, so returning to the activity
        // refreshes both caches.
        getGroupList();

        getFriends();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the fragment references, then undoes onCreate's receiver and EventBus
        // registrations before stopping location. super.onDestroy runs last.
        mHomeFragment = null;
        mPersonalFragment = null;
        mServiceFragment = null;
        // 取消注册的SDK广播监听者
        unregisterReceiver(mBaiduReceiver);
        EventBus.getDefault().unregister(this);
        onDestroyPush();
        stopLocation();

        super.onDestroy();
    }

    private void onDestroyPush() {
        String brand = Build.BRAND;
        if ("HUAWEI".equalsIgnoreCase(brand)) {
        } else if ("Xiaomi".equalsIgnoreCase(brand)) {
        }
    }

    /**
     * Starts as a new Fragment that was never added, so the first real switch always differs from
     * it and proceeds.
     */
    private Fragment mContent = new Fragment();
    /**
     * Does nothing when the target is already current. Otherwise it hides the current fragment and
     * then either adds the target to R.id.fl_main (first time) or shows it, so fragments are kept
     * and reused rather than replaced. commit schedules the transaction, and mContent is updated
     * right away so the next call compares against the new fragment.
     */
    public void switchContent(Fragment from){
        if (mContent != from) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!from.isAdded()) {
                transaction.hide(mContent).add(R.id.fl_main, from).commit();
            } else {
                transaction.hide(mContent).show(from).commit();
            }
            mContent = from;
        }
    }


    public class UpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "type" extra picks the handling: 1 logs the token, 2 shows a toast for the
            // connection state, and other values do nothing.
            int type = intent.getExtras().getInt("type");

            if (type == 1) {
                String token = intent.getExtras().getString("token");
                Log.e(TAG, "token:"+token);
            } else if (type == 2) {
                boolean pushState = intent.getExtras().getBoolean("pushState");
                if (pushState) {
                    MyToastUtils.showToast("已连接");
                } else {
                    MyToastUtils.showToast("未连接");
                }

            }

        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 获取组列表
     */
    void getGroupList() {
        // Requests the group index for the session. A non-null reply with status 1 has its list
        // cached entry by entry through saveGroupData.
        SessionIdParam sessionIdParam = new SessionIdParam(myPrefs.sessionId().get());
        Call<GroupListResult>  groupListResultCall = userBiz.groupIndex(sessionIdParam);
        MyCallback<GroupListResult> myCallback = new MyCallback<GroupListResult>(this,groupListResultCall) {
            @Override
            public void onSuccessRequest(GroupListResult groupListResult) {

                if (groupListResult==null || groupListResult.getStatus()!=1){
                    return ;
                }
                GroupListBean data = groupListResult.getData();
                List<GroupListBean.ListBean> list = data.getList();

                saveGroupData(list);

            }
            @Override
            public void afterRequest() {

            }


            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {

            }
        };
        myCallback.setTag(this);
        groupListResultCall.enqueue(myCallback);
        addTask(groupListResultCall);
    }
    private  void saveGroupData(List<GroupListBean.ListBean> list) {
        // A null list is ignored; each entry is passed to updateToCache in list order.
        if(list==null)return;
        for (int i=0;i<list.size();i++){
            updateToCache(list.get(i));
        }
    }




    public void setUnreadFirstTavVisible(boolean visible) {
        // Shows the badge for type 400 when visible is true and removes it from layout (GONE) when
        // false.
        mTvUnreaded.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * Returns at once with an EaseUser that holds only userId. The same object is filled in later
     * when a status-1 contact reply arrives, so callers see the avatar, id, nick and IM id only
     * after the call completes. The single-element array gives the anonymous callback access to
     * that object.
     */
    public EaseUser getEaseUser(final String userId, final Object event) {
        final EaseUser[] user = {new EaseUser(userId)};
        Call<ContactDetailResult> resultCall = userBiz.contactDetail(new SessionAndThirdPartyParam(BesafeApplication.getInstance().getMyPrefs().sessionId().get(),userId));
        resultCall.enqueue(new retrofit2.Callback<ContactDetailResult>() {
            @Override
            public void onResponse(Call<ContactDetailResult> call, Response<ContactDetailResult> response) {
                ContactDetailResult body = response.body();
                if (body!=null && body.getStatus()==1){
                    ContantDetailBean data = body.getData();
                    ContantDetailBean.ObjectBean object =null;
                    if (data!=null)  object = data.getObject();
                    if (object!=null) {

                        user[0].setAvatar(object.getIcon());
                        user[0].setMyAppUserId(object.getId());
                        user[0].setNick(object.getName());
                        user[0].settImUserId(object. getThirdParty());
                    }

                    // Runs for any status-1 reply, even without an object, which caches a user
                    // carrying only its id.
                    updateContactToCache(user[0]);
                    // The call screen is opened only for DataBeanCallInvite events and only after a
                    // status-1 reply, using the nick and avatar just loaded.
                    if (event instanceof DataBeanCallInvite) {
                        DataBeanCallInvite eventBean= (DataBeanCallInvite) event;
                        String sessionKey=BesafeApplication.getInstance().getMyPrefs().thirdParty().get();
                        String thirdPwd=BesafeApplication.getInstance().getMyPrefs().thirdPwd().get();
                        Context context=eventBean.getContext();
                        String groupId=eventBean.getConversionId();
                        int callType=eventBean.getCallType();
                        CommonUtils.enterCallActivity(context,eventBean.getRoomId(),eventBean.isRoomOwner(),groupId, callType, user[0].getNick(), user[0].getAvatar());
                    }

                }
                // The call is removed from NetworkTaskManager under userId on both success and
                // failure, balancing the addTask below.
                NetworkTaskManager.getInstance().removeTask(userId,call);
            }

            @Override
            public void onFailure(Call<ContactDetailResult> call, Throwable t) {
                NetworkTaskManager.getInstance().removeTask(userId,call);
            }
        });
        NetworkTaskManager.getInstance().addTask(userId,resultCall);
        return user[0];
    }




    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "network error" action produces a visible toast.
            String s = intent.getAction();
            if (s.equals("permission check error")) {
                String st3 = getResources().getString(R.string.please_check);
            } else if (s.equals("network error")) {
                String s_neterror = getResources().getString(R.string.Network_error);
                MyToastUtils.showToast(s_neterror);
            }
        }
    }

    /**
     * Loads every group with groupIndexAll. Unlike getGroupList, no status check is made before
     * the data is used.
     */
    private void getGroups(final boolean showProgressBar) {
        int size = mGroupList.size();
        SessionParam sessionParam = new SessionParam(myPrefs.sessionId().get());
        Call<GroupListResult> call = userBiz.groupIndexAll(sessionParam);
        call.enqueue(new MyCallback<GroupListResult>(this,call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(GroupListResult groupListResult) {
                // Clearing first makes mGroupList reflect only the latest reply. A null data
                // object or null list leaves it empty.
                mGroupList.clear();
                List<GroupListBean.ListBean> list =null;
                GroupListBean data = groupListResult.getData();
                if (data!=null) {

                   list = data.getList();
                }
                if (list!=null) mGroupList.addAll(list);

                // The cache is written on a background thread, and saveGroup keeps a reference to
                // mGroupList itself rather than a snapshot.
                saveGroup(mGroupList);

            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
            }
        });

        addTask(call);
    }



    private void saveGroup(final List<GroupListBean.ListBean> mGroupList) {
        // Runs updateToCache for each entry on ThreadTask's DB executor instead of the main
        // thread.
        Runnable saveTask = new Runnable() {
            @Override
            public void run() {
                List<GroupListBean.ListBean> listBeen=mGroupList;
                for(GroupListBean.ListBean bean : listBeen) {
                    updateToCache(bean);
                }
            }
        };
        ThreadTask.getInstance().executorDBThread(saveTask, 10);
    }
    /**
     * message.timestamp() is taken as seconds and scaled to milliseconds. For example, a timestamp
     * of 1000 gives 1000000 ms. With i = 30000, a current time of 1031000 counts as delayed and
     * 1030000 does not.
     */
    private boolean isDelayMessage(TIMMessage message, int i) {
        long messageTime = message.timestamp() * 1000L;
        long currentTime = System.currentTimeMillis();
        if (currentTime > (messageTime + i)) {
            Log.e("C2CChatManager", "延迟消息已屏蔽，发送者：" + message.getSender());
            return true;
        }
        return false;
    }

    public TextView getTv_unread_media() {
        return tv_unread_media;
    }


    /**
     * Adds one to the given count, stores it under key_badge and pushes it to whichever
     * brand-specific badge setter matches the device. A device matching none of the brands only
     * gets the stored value updated.
     */
    private void showBadgeNum(int i) {
        i = i+1;
        PreferencesUtils.putInt(BesafeApplication.applicationContext,"key_badge",i);
        if (IMFunc.isBrandHuawei()){
            Utils.setHuaweiBadgeNum(this,i);
        }
        if (IMFunc.isBrandOppo()){
            Utils.setOppoBadgeNumber(this,i);
        }

        if (IMFunc.isBrandVivo()){
            Utils.setVivoBadgeNumber(this,i);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90)
    public void onEventMessageReceive(DataBeanRefeshBadgeNum eventBean) {
        // Passes the stored count through showBadgeNum, so each refresh event also raises the
        // stored badge count by one.
        int i = PreferencesUtils.getInt(BesafeApplication.applicationContext, "key_badge", 0);
        showBadgeNum(i);
    }


    @Subscribe(threadMode = ThreadMode.MAIN, priority = 90)
    public void onEventMessageReceive(DataBeanAssignMessage eventBean) {
        AssignDataUtils.clear();
        AssignDataUtils.type= 0;

        SaveEventAssignRequestBean saveEventAssignRequestBean=new SaveEventAssignRequestBean(myPrefs.sessionId().get());

        if(eventBean.msgInfo.getMsgType()==0) {
            String content=(String)(eventBean.msgInfo.getExtra());
            saveEventAssignRequestBean.content = content;
        }
        AssignDataUtils.saveEventAssignRequestBean=saveEventAssignRequestBean;
          EventCreateActivity_.intent(this).content(saveEventAssignRequestBean.content).start();
    }

    @Subscriber(tag = "recall_resgin")
    private void recall_resign(QuestionBeanDetail.TracesBean bean) {
        DialogManager dm = new DialogManager(ActivityCollector.getLast());
        dm.setContent("确定撤回吗？");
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
                recall(bean);
            }
        });
        dm.show();
    }


    private void recall(QuestionBeanDetail.TracesBean bean) {
        // The revoke request takes the record id from the trace's extra and the trace id from the
        // trace itself. Success shows the server message and posts recall_resign_refresh, and
        // failure shows a fixed toast.
        RecallResignRequestBean recallResignRequestBean = new RecallResignRequestBean(myPrefs.sessionId().get());
        recallResignRequestBean.recordId = bean.getExtra().assignRecordId;
        recallResignRequestBean.traceId = bean.id;
        Call<EmptyResult> revoke = userBiz.revoke(recallResignRequestBean);
        revoke.enqueue(new MyCallback<EmptyResult>(this, revoke) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast(result.getMsg());
                org.simple.eventbus.EventBus.getDefault().post("","recall_resign_refresh");
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("撤回失败");
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code REQUEST_PERMISSION_LOCTION is handled here. REQUEST_PERMISSION_RECORD_AUDIO falls
        // through. If the request is denied, nothing is done.
        if (requestCode == REQUEST_PERMISSION_LOCTION) {
            // Only the first entry is checked, since this code requests ACCESS_FINE_LOCATION
            // alone. Empty arrays, such as from a cancelled request, are skipped.
            if (permissions != null && permissions.length>0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if(grantResults != null && grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    submitLocation();
                }
            }
        }
    }

    /**
     * Below Android M the permission is granted at install, so the location is submitted directly.
     * On M and later an ungranted permission is requested with code REQUEST_PERMISSION_LOCTION, and submission resumes
     * in onRequestPermissionsResult.
     */
    protected void startLocate() {
        // 检查位置权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 申请位置权限
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCTION);
                // @see onRequestPermissionsResult
                return;
            }
        }
        // 已获得位置权限：submit定位结果
        submitLocation();
    }

    @Subscriber(tag = "black_white_layer")
    private void blackWhite(String event) {
        blackWhiteLayer();
    }

    @Subscriber(tag = "jump_to_fragment")
    private void jump_to_fragment(int index) {
        // Reuses the tab click path so selection, weizi, the shown fragment and the bold label all
        // change together. The index must be a valid child position, since getChildAt returns null
        // for one out of range.
        mTabLayout.getChildAt(index).callOnClick();
    }

    private void initPermission(){
        // On API 23 and above, PermissionUtils is asked to request the storage, microphone and
        // camera groups; below 23 nothing is requested here.
        if(Build.VERSION.SDK_INT>=23){
            PermissionUtils.permission("android.permission-group.STORAGE","android.permission-group.MICROPHONE","android.permission-group.CAMERA").request();
        }
    }



}

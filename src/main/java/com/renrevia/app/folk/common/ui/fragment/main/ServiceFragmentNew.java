/*
 * Drives the service tab: a grid of service tiles, a top row of three alarm tiles, two draggable
 * knobs that start or end a rescue request, and the 110/119/120 alarm call flows. getCommunityInfo
 * fills the tile lists, stores the ongoing alarm ids in preferences and, through configureView,
 * picks the knob to show. The location listener writes latitude and longitide, which rescue and
 * AlarmPost later send. The isAsking and isAlarming flags are consumed once by setLatLng, and
 * AlarmType links the confirm dialog to onActivityResult. initViews must run after the view fields
 * are bound and before any refreshTab, because it creates tabAdapter; EventBus registration in
 * onActivityCreated is paired with unregistering in onDestroy.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.uikit.business.chat.model.RedDotManager;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ServiceTabAdapter;
import com.renrevia.app.folk.common.bean.CityBean;
import com.renrevia.app.folk.common.bean.CommunityInfoBean;
import com.renrevia.app.folk.common.bean.GpsListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedBallChange;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanUploadPhoneNumber;
import com.renrevia.app.folk.common.civil.activity.CivilAffairsNewActivity_;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.mentality.activity.MentalityNewActivity_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.RescuParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.TypeParam;
import com.renrevia.app.folk.common.net.result.CityResult;
import com.renrevia.app.folk.common.net.result.CommunityInfoResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GpsListResult;
import com.renrevia.app.folk.common.net.result.RescueResult;
import com.renrevia.app.folk.common.net.result.friend.RescueUnreadResult;
import com.renrevia.app.folk.common.smartAlarm.bean.dataBean.AlarmInfoData;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmPostParam;
import com.renrevia.app.folk.common.smartAlarm.bean.resultBean.AlarmInfoResult;
import com.renrevia.app.folk.common.smartAlarm.utils.DialogManagerSmart;
import com.renrevia.app.folk.common.ui.activity.AlarmDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.AlarmInfoList02Activity_;
import com.renrevia.app.folk.common.ui.activity.AlarmMapActivity_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ConflictsList4dot1Activity_;
import com.renrevia.app.folk.common.ui.activity.GroupRescueListActivity_;
import com.renrevia.app.folk.common.ui.activity.LiveMonitorActivity_;
import com.renrevia.app.folk.common.ui.activity.RelativeFriendRescueActivity_;
import com.renrevia.app.folk.common.ui.activity.RelativedFriendsActivity_;
import com.renrevia.app.folk.common.ui.activity.RescueDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.ShiMinYiJiaActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerActivityList1dot0Activity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.ui.view.NonScrollGridView;
import com.renrevia.app.folk.common.ui.view.ObservableScrollView;
import com.renrevia.app.folk.common.ui.view.TabViewService;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.PostActivityStarter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/** 服务页 */
public class ServiceFragmentNew extends BaseFragment {
    /**
     * Tag used by the Log.e calls in the touch handlers and in startLocate.
     */
    private static final String TAG = ServiceFragmentNew.class.getSimpleName();
    /**
     * Request code for the camera permission; onRequestPermissionsResult matches on it to set
     * mHasCameraPermission.
     */
    private static final int REQUEST_CAMERA_CODE = 0x2711;

    /**
     * Checked before each emergency call; if it is missing, call110/119/120 request it with code
     * 10002 and stop before showing any dialog.
     */
    protected static final String[] PERMISSION_PHONE_CALL = new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS};

    TextView tv_title;
    NonScrollGridView gv_tab;

    /**
     * indexX, distance and indexRight describe the rescue knob's home position and how far right
     * it must travel; they are captured on the first ACTION_DOWN, while indexX is still 0.
     */
    private int indexX = 0;
    private int distance = 0;
    private int indexRight = 0;
    /**
     * The _bc fields do the same for the end knob iv_buchong, which travels left instead of right.
     */
    private int indexX_bc = 0;
    private int indexRight_bc = 0;
    private int distance_bc = 0;
    /**
     * Knob the user drags right to send a rescue request.
     */
    ImageView iv_rescue;
    /**
     * Its isImageViewMoveing flag is raised on ACTION_DOWN of either knob and cleared on
     * ACTION_UP.
     */
    ObservableScrollView sv_rescue;
    RelativeLayout rl_has_alarm;
    ImageView iv_bg_k;
    TextView tv_left_rescue;
    TextView tv_right_buchong;
    /**
     * Knob the user drags left to end the current rescue, or taps to open its details.
     */
    ImageView iv_buchong;
    TextView tv_arrow;
    /**
     * Id of the active rescue request; configureView treats any non-zero value as rescuing, and a
     * tap on the end knob opens RescueDetailsActivity with it.
     */
    private long requestId = 0;
    /**
     * Tells a drag apart from a tap on the end knob, so ACTION_UP opens the details screen only
     * when the knob barely moved.
     */
    private boolean isMoved = false;
    ImageView mIvSeekHelp;

    TextView mTvMsgCount;
    TextView mTvRescueCount;
    TabViewService tabView_top;
    View mTouchParent;
    /**当前允许拖动的最小左间距*/
    private int mMinTouchLeft;
    /**当前允许拖动的最大右间距*/
    private int mMaxTouchRight;
    /**被拖动的View宽度*/
    private int mTouchItemWidth;

    /**
     * Starts as true and is cleared by requestPermission when the camera permission is missing; it
     * is set again when the permission is granted.
     */
    private boolean mHasCameraPermission = true;

    /**
     * Filled by fetchRescueList and drawn as overlapping avatars by updateHelpListView.
     */
    private List<GpsListBean.RescueRequestArrBean> mHelpList = new ArrayList<>();
    FrameLayout mAvatarsLayout;

    // 拖动
    private int lastX;
    /**
     * Finger position at ACTION_DOWN, relative to the knob; both knob listeners share these
     * fields.
     */
    private int lastY;

    /**
     * Cancelled by cancelTask in onDestroy if it is still pending.
     */
    private Call<RescueUnreadResult> mRescueUnreadCall;
    private LocationService locationService;
    /**
     * AlarmPost also copies this value into BesafeApplication.updateLocationTime after multiplying
     * it by 1000.
     */
    private int locPostInterval; //坐标的时间间隔
    /**
     * Ongoing alarm ids from getCommunityInfo, also stored under the k_polcie110/119/120 keys that
     * the call methods read.
     */
    private long police110;
    private long police119;
    private long police120;
    /**
     * Filled by updateLocationCity after each fix; enterServiceEyes passes its id to the live
     * monitor screen.
     */
    private CityBean mLocatedCity = new CityBean();
    /**
     * City list replaced on each successful loadCities response.
     */
    private List<CityBean> mCities = new ArrayList<>();

    private String mCurrentCallNumber = "";
    /**
     * Starts at 1000, which matches no branch in onActivityResult; the confirm dialog sets it to
     * 0, 1 or 2 for 110, 119 or 120 before AlarmPost and the dialer use it.
     */
    private int AlarmType = 1000;

    /**
     * Grid adapter created in initViews; refreshTab and onMessageReceiveEvent call it directly, so
     * initViews must run before either of them.
     */
    private ServiceTabAdapter<CommunityInfoBean.ListBean> tabAdapter;
    /**
     * Grid items left after the first three services move to the top row, padded by fillEmpty to a
     * multiple of three.
     */
    List<CommunityInfoBean.ListBean> mDataList = new ArrayList<>();
    /**
     * Holds the first three services returned by getCommunityInfo, which tabView_top shows.
     */
    List<CommunityInfoBean.ListBean> mDataList_top = new ArrayList<>();
    /**
     * Coordinates as strings; they are seeded from preferences in initViews and set to "0" by the
     * listener when a fix is below 1.
     */
    public String latitude = "";
    public String longitide = "";

    /**
     * Sets up the title, the drag limits and both knob listeners, then the permissions, location
     * and grid adapter, and routes grid clicks by service type.
     */
    void initViews() {
        // baseActivity stays null when the host is not a BaseActivity, and the call methods then
        // skip the phone permission check.
        if (getActivity() instanceof BaseActivity) {
            baseActivity = (BaseActivity) getActivity();
        }
        tv_title.setText(R.string.service);
        tv_title.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams leftRl = (RelativeLayout.LayoutParams) tv_left_rescue.getLayoutParams();
        RelativeLayout.LayoutParams rightRl = (RelativeLayout.LayoutParams) tv_right_buchong.getLayoutParams();
        // Both knobs share one width and one range: the left limit is tv_left_rescue's left
        // margin, and the right limit is the parent's declared width minus tv_right_buchong's
        // right margin. For example, width 600 and margin 20 give a right limit of 580.
        mTouchItemWidth = leftRl.width;
        mMinTouchLeft = leftRl.leftMargin;
        mMaxTouchRight = mTouchParent.getLayoutParams().width - rightRl.rightMargin;

        // End knob: dragging it left by at least distance_bc ends the rescue, and a release with
        // little movement opens the rescue details.
        iv_buchong.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                switch (action) {
                    // 按下的时候记住按下的点
                    case MotionEvent.ACTION_DOWN: {
                        // Raised for the whole gesture and lowered again on ACTION_UP.
                        sv_rescue.isImageViewMoveing = true;

                        lastX = x;
                        lastY = y;

                        // Records the home position only once, on the first touch. distance_bc is
                        // the gap back to tv_left_rescue: with the knob at left 480 and the label
                        // at 20 it is 460.
                        if (indexX_bc == 0) {
                            indexX_bc = iv_buchong.getLeft();
                            distance_bc = indexX_bc - tv_left_rescue.getLeft();
                            indexRight_bc = iv_buchong.getRight();
                        }
                        break;
                    }
                    // 通过首次保存的点来计算出移动的距离
                    case MotionEvent.ACTION_MOVE: {
                        // x comes from the knob's own frame, and the knob is moved under the
                        // finger on every move, so x - lastX is the step since the last layout
                        // without updating lastX.
                        int dx = x - lastX;
                        int dy = y - lastY;
                        int top = iv_buchong.getTop();
                        int bottom = iv_buchong.getBottom();
                        int left = iv_buchong.getLeft() + dx;
                        int right = iv_buchong.getRight() + dx;
                        /*判断是否到达拖动的边界*/
                        if (left < mMinTouchLeft) {
                            left = mMinTouchLeft;
                            right = left + mTouchItemWidth;
                        }
                        // Same clamp at the right limit. With a limit of 580 and a width of 100,
                        // left becomes 480.
                        if (right > mMaxTouchRight) {
                            right = mMaxTouchRight;
                            left = right - mTouchItemWidth;
                        }
                        // Moves the knob by changing its layout bounds directly; the next layout
                        // pass can reset this.
                        iv_buchong.layout(left, top, right, bottom);
                        // Once the knob is more than 50 px from home, the gesture counts as a drag
                        // and ACTION_UP opens no details.
                        if (Math.abs(indexX_bc - iv_buchong.getLeft()) > 50) {
                            //移动了50  就认为在移动
                            isMoved = true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, iv_buchong.getX() + " iv_buchong ACTION_UP " + iv_buchong.getLeft());
                        // With home at 480 and distance_bc at 460, a release at left 20 gives 460
                        // ≥ 460, so the knob hides and endRescue runs; isMoved also stops the tap
                        // branch below.
                        if ((indexX_bc - iv_buchong.getLeft()) >= distance_bc) {
                            iv_buchong.setVisibility(View.GONE);
                            isMoved = true;
                            endRescue();
                        }

                        // Always snaps the knob back home. Its visibility is left to endRescue's
                        // callbacks, which show it again when the end fails.
                        iv_buchong.layout(indexX_bc, iv_buchong.getTop(), indexRight_bc, iv_buchong.getBottom());
                        sv_rescue.isImageViewMoveing = false;
                        // Resets the flag for the next gesture; only a gesture that never moved
                        // more than 50 px reaches the details screen.
                        if (isMoved) {
                            isMoved = false;
                        } else {
                            RescueDetailsActivity_.intent(ServiceFragmentNew.this.getActivity()).id(requestId).start();
                        }

                        break;
                }

                // Consumes every event so the knob keeps getting MOVE and UP events.
                return true;
            }
        });
        // Rescue knob: the mirror of the end knob, but it moves right and has no tap action.
        iv_rescue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                final int x = (int) event.getX();
                final int y = (int) event.getY();

                switch (action) {
                    // 按下的时候记住按下的点
                    case MotionEvent.ACTION_DOWN: {
                        sv_rescue.isImageViewMoveing = true;

                        lastX = x;
                        lastY = y;

                        // distance is the travel to tv_right_buchong: with home at 20 and the
                        // target at 480 it is 460.
                        if (indexX == 0) {
                            indexX = iv_rescue.getLeft();
                            distance = tv_right_buchong.getLeft() - indexX;
                            indexRight = iv_rescue.getRight();
                        }
                        break;
                    }
                    // 通过首次保存的点来计算出移动的距离
                    case MotionEvent.ACTION_MOVE: {
                        int dx = x - lastX;
                        int dy = y - lastY;
                        int top = iv_rescue.getTop();
                        int bottom = iv_rescue.getBottom();
                        int left = iv_rescue.getLeft() + dx;
                        int right = iv_rescue.getRight() + dx;
                        /*判断是否到达拖动的边界*/
                        if (left < mMinTouchLeft) {
                            left = mMinTouchLeft;
                            right = left + mTouchItemWidth;
                        }
                        if (right > mMaxTouchRight) {
                            right = mMaxTouchRight;
                            left = right - mTouchItemWidth;
                        }
                        iv_rescue.layout(left, top, right, bottom);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, iv_rescue.getX() + " ACTION_UP " + iv_rescue.getLeft());
                        // With indexX at 20 and distance at 460, a release at left 480 or further
                        // hides the knob and starts askingForRescue.
                        if (iv_rescue.getLeft() - indexX >= distance) {
                            iv_rescue.setVisibility(View.GONE);

                            askingForRescue();
                        }
                        iv_rescue.layout(indexX, iv_rescue.getTop(), indexRight, iv_rescue.getBottom());
                        sv_rescue.isImageViewMoveing = false;
                        break;
                }

                return true;

            }
        });

        // Saved coordinates are loaded before startLocate, so a rescue sent before the first fix
        // still has the last known position.
        requestPermission();
        latitude = myPrefs.latitude().get();
        longitide = myPrefs.longitude().get();
        startLocate();

        // Reuses an adapter already set on the grid, for example when the view is rebuilt, and
        // otherwise creates one over mDataList.
        tabAdapter = (ServiceTabAdapter<CommunityInfoBean.ListBean>) gv_tab.getAdapter();
        if (tabAdapter == null) {
            tabAdapter = new ServiceTabAdapter(getContext(), mDataList);
            gv_tab.setAdapter(tabAdapter);
        } else {
            tabAdapter.refresh(mDataList);
        }
        gv_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Ignores positions beyond the current list; the type-100 filler tiles match no
                // case below and do nothing.
                if (mDataList == null || mDataList.size() <= position) {
                    return;
                }
                CommunityInfoBean.ListBean bean = mDataList.get(position);
                int type = bean.getType();
                String url = bean.getUrl();
                // Types 4, 14, 15, 20, 23, 24 and 99 open a titled web page; 5, 6 and 8 open a URL
                // only; 10–12 open the alarm map with alarm types 0–2.
                switch (type) {
                    //110
                    case 1:
                        call110();
                        break;
                    //119
                    case 2:
                        call119();
                        break;
                    //120
                    case 3:
                        call120();
                        break;
                    //便民服务
                    case 4:
                    case 14:
                        enterServiceConvenience(bean);
                        break;
                    //就医服务
                    case 5:
                        enterServiceMedecal(url);
                        break;
                    case 6:
                        enterServiceEducation(url);
                        break;
                    //心理服务
                    case 7:
                        enterServiceHeart();
                        break;
                    //服务评价
                    case 8:
                        enterServiceReport(url);
                        break;
                    //可视对讲
                    case 9:
                        enterServiceEyes();
                        break;
                    case 10:
                        showDialog110(0);
                        break;
                    case 11:
                        showDialog110(1);
                        break;
                    case 12:
                        showDialog110(2);
                        break;
                    case 13:
                        ShiMinYiJiaActivity_.intent(getActivity()).url(url).start();
                        break;
                    case 15:
                        enterServiceConvenience(bean);
                        break;
                    //民事调解
                    case 16:
                        CivilAffairsNewActivity_.intent(getActivity()).start();
                        break;
                    //矛盾纠纷
                    case 17:
                        // Clears the red-dot counters under these keys, resets 10003, and signals
                        // type 200, a type onMessageReceiveEvent reacts to, before the analytics
                        // event and the list screen.
                        Utils.clearRedBallDate(10003);
                        Utils.clearRedBallDate(21);
                        Utils.clearRedBallDate(22);
                        Utils.clearRedBallDate(23);
                        Utils.clearRedBallDate(24);
                        Utils.clearRedBallDate(41);
                        Utils.clearRedBallDate(42);
                        Utils.resetAllUrendRedBall(10003);
                        Utils.postEventRedBallChange(200);
                        MobclickAgent.onEventValue(BesafeApplication.applicationContext, Constants.ZXWW_HOME_CONFLICT, null, 0);
                        ConflictsList4dot1Activity_.intent(getActivity()).start();
                        break;
                    //志愿活动
                    case 18:
                        //更新消息提示小红点
                        Utils.clearRedBallDate(402);
                        Utils.resetAllUrendRedBall(402);
                        Utils.postEventRedBallChange(200);
                        VolunteerActivityList1dot0Activity_.intent(ServiceFragmentNew.this).scope(0)
                                .regionId(myPrefs.regionCountyId().get())
                                .regionName(myPrefs.regionCounty().get())
                                .startForResult(1010);
                        break;
                    // 微信小程序
                    case 19:
                        // Picks the app id by Utils.getApp() and launches the WeChat mini program
                        // whose original id is the tile's url.
                        String appId = Utils.getApp() == 0 ?
                                "YOUR_WX_APP_ID_A" : "YOUR_WX_APP_ID_B";
                        IWXAPI api = WXAPIFactory.createWXAPI(ServiceFragmentNew.this.getContext(), appId);
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = url; // 小程序原始ID
                        api.sendReq(req);
                        break;
                    case 20:
                    case 23:
                    case 24:
                    case 99:
                        enterServiceConvenience(bean);
                        break;
                    case 22:
                        // Opens the tile's page with a title, and with backClose set.
                        WebviewCommonActivity_.intent(ServiceFragmentNew.this.getContext())
                                .title(bean.name)
                                .url(bean.url)
                                .backClose(true).start();
                        break;
                }
            }
        });
    }

    /**
     * Recomputes each tile's badge count from preferences keys by tile type; type 7 sums six keys,
     * and tiles of other types keep their newNum.
     */
    private void initPushMsg() {
        for (CommunityInfoBean.ListBean item : mDataList) {
            switch (item.type) {
                case 14://便民
                    item.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "10001");
                    break;
                case 7://心理
                    item.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "201");
                    item.newNum += PreferencesUtils.getInt(BesafeApplication.applicationContext, "71");
                    item.newNum += PreferencesUtils.getInt(BesafeApplication.applicationContext, "72");
                    item.newNum += PreferencesUtils.getInt(BesafeApplication.applicationContext, "73");
                    item.newNum += PreferencesUtils.getInt(BesafeApplication.applicationContext, "74");
                    item.newNum += PreferencesUtils.getInt(BesafeApplication.applicationContext, "75");
                    break;
                case 17://矛盾纠纷
                    item.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "10003");
                    break;
                case 8://服务评价
                    item.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "54");
                    break;
                case 9://可视对讲
                    item.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "202");
                    break;
                case 16:
                    item.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "1004");
                    break;
                case 24:
                    item.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "1006");
                    break;
                case 18:
                    item.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "402");
                    break;
            }

        }
    }

    /**
     * Pads with blank type-100 tiles until the size is a multiple of three: size 7 becomes 9 after
     * two recursive calls, and sizes 0 or 9 add nothing.
     */
    private void fillEmpty() {
        if (mDataList.size() % 3 > 0) {
            CommunityInfoBean.ListBean list = new CommunityInfoBean.ListBean();
            list.setType(100);
            list.setName("");
            mDataList.add(list);
            fillEmpty();
        }
    }

    /**
     * Badges are recomputed before both refreshes so the adapters draw current counts. The top row
     * listener only handles the call and alarm-map types.
     */
    private void refreshTab() {
        initPushMsg();
        tabAdapter.refresh(mDataList);
        tabView_top.refresh(mDataList_top);
        tabView_top.setListener(new TabViewService.OnTabClickListener() {
            @Override
            public void onCivilTabBeanClick(CommunityInfoBean.ListBean bean) {
                String url = bean.url;
                int type = bean.type;
                switch (type) {
                    case 10:
                        showDialog110(0);
                        break;
                    case 11:
                        showDialog110(1);
                        break;
                    case 12:
                        showDialog110(2);
                        break;
                    case 1:
                        call110();
                        break;
                    case 2:
                        call119();
                        break;
                    case 3:
                        call120();
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroy; it delivers DataBeanUploadPhoneNumber and
        // DataBeanRedBallChange events.
        EventBus.getDefault().register(this);
    }

    /**
     * Only logs the number it receives.
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanUploadPhoneNumber event) {
        LogUtils.e("dev从广播接收到要上传的电话号码为：" + event.getNumber());
    }

    /**
     * Last fix as a LatLng, written by mBDLocationListener.
     */
    private LatLng myLatLng;

    /**
     * Non-cancellable progress dialog shown while a rescue request is sent; it is dismissed by
     * rescue's callbacks, and its dismiss listener handles cancellation.
     */
    public ProgressDialog pDialog;

    /**
     * On Android 6+ without fine location, it asks for permission with code 9898 and returns. A
     * grant then only restarts location, so the user has to slide the knob again.
     */
    private void askingForRescue() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 9898);
            return;
        }

        // Setting isAsking before startProcess makes setLatLng send the rescue request at once
        // with the current latitude and longitide.
        isAsking = true;
        startProcess();

        // The dialog is created once and reused for later requests; setting the listener again
        // replaces the previous one.
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
        }
        pDialog.setMessage("正在获取您的位置");
        pDialog.setCancelable(false);
        pDialog.show();
        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancels the request, shows a toast and brings back the ask knob only while
                // isAsking is still true; setLatLng clears it before rescue is sent.
                if (isAsking) {
                    isAsking = false;
                    if (rescueCall != null) {
                        rescueCall.cancel();
                    }
                    MyToastUtils.showToast("求助已取消");
                    showReadyToRescue();
                }
            }
        });
    }

    /**
     * Takes the app-wide location service, registers the listener and asks for one fix; the
     * listener stops the service after that fix.
     */
    private void startLocate() {
        if (locationService == null) {
            locationService = ((BesafeApplication) getActivity().getApplication()).locationService;
        }
        locationService.registerListener(mBDLocationListener);
        locationService.start();
        locationService.requestLocation();
        Log.e(TAG, "mymain   startLocate");
    }

    /**
     * Unregisters the listener only while the service is started, but always calls stop.
     */
    private void stopLocate() {
        if (locationService != null) {
            if (locationService.isStarted()) {
                locationService.unregisterListener(mBDLocationListener);
            }
            locationService.stop();
        }
    }

    /**
     * 定位SDK监听函数
     */
    private BDLocationListener mBDLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            double lng = location.getLongitude();
            double lat = location.getLatitude();

            // Values below 1 count as no fix and become 0; a latitude of 0.5, for example, is
            // stored as "0".
            lat = lat < 1 ? 0 : location.getLatitude();
            lng = lng < 1 ? 0 : location.getLongitude();

            LatLng latLng = new LatLng(lat, lng);
            myLatLng = latLng;

            if (lng < 1) {
                longitide = "" + 0;
            } else {
                longitide = "" + lng;
            }

            if (lat < 1) {
                latitude = "" + 0;
            } else {
                latitude = "" + lat;
            }
            // Only a latitude above 1 is saved, so a failed fix does not overwrite the saved
            // position; the longitude is saved with it even if it was zeroed.
            if (lat > 1) {
                myPrefs.latitude().put(latitude);
                myPrefs.longitude().put(longitide);
            }
            updateLocationCity(location);
            LogUtils.e(TAG, "定位坐标  " + latitude + "    " + longitide);

            // Stops after a single fix, so coordinates refresh only when startLocate runs again.
            stopLocate();
        }

    };

    private boolean isAsking = false;
    private boolean isAlarming = false;

    BaseActivity baseActivity = null;


    private void startProcess() {

        // Sends whatever is pending with the coordinates already held; it does not wait for a new
        // fix.
        setLatLng();
    }

    /**
     * Each flag is consumed once, and both a rescue and an alarm can be sent in one call.
     */
    public void setLatLng() {
        if (isAsking) {
            isAsking = false;
            rescue();
        }
        if (isAlarming) {
            isAlarming = false;
            AlarmPost(AlarmType);
        }
    }

    /**
     * Posts an alarm of type 0, 1 or 2 with the current coordinates. On status 1 it sets the
     * app-wide location interval from seconds to milliseconds (30 gives 30000) and saves the
     * returned police id under that type's _current key.
     */
    private void AlarmPost(final int type) {
        AlarmPostParam param = new AlarmPostParam(myPrefs.sessionId().get());
        param.setType(type);
        param.setLatitude(latitude);
        param.setLongitude(longitide);
        Call<AlarmInfoResult> call = userBiz.AlarmPost(param);
        call.enqueue(new MyCallback<AlarmInfoResult>(this, call) {

            @Override
            public void onSuccessRequest(AlarmInfoResult result) {
                if (result != null && result.getStatus() == 1) {
                    AlarmInfoData data = result.getData();
                    if (data != null) {
                        locPostInterval = data.getLocPostInterval();
                        BesafeApplication.updateLocationTime = locPostInterval * 1000;
                        // onActivityResult reads these keys through AlarmType to open the detail
                        // screen for the new alarm.
                        if (type == 0) {
                            PreferencesUtils.putLong(ServiceFragmentNew.this.getActivity(), "k_polcie110_current", data.getPoliceId());
                        } else if (type == 1) {
                            PreferencesUtils.putLong(ServiceFragmentNew.this.getActivity(), "k_polcie119_current", data.getPoliceId());
                        } else if (type == 2) {
                            PreferencesUtils.putLong(ServiceFragmentNew.this.getActivity(), "k_polcie120_current", data.getPoliceId());
                        }
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<AlarmInfoResult> call, Throwable t) {
                MyToastUtils.showToast("报警信息生成失败");
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Loads the service list and the rescue and alarm state, then splits, pads and redraws the
     * tiles.
     */
    private void getCommunityInfo() {
        Call<CommunityInfoResult> call = userBiz.communityInfo(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<CommunityInfoResult>(this, call) {

            @Override
            public void onSuccessRequest(CommunityInfoResult result) {
                if (result != null && result.getStatus() == 1) {
                    CommunityInfoBean data = result.getData();
                    if (data != null) {
                        // Replaces the list object, so the grid click listener, which reads the
                        // field, sees the new items.
                        mDataList = data.getServices();
                        // With fewer than three services, all of them stay in the grid and the top
                        // row keeps its previous items.
                        if (mDataList.size() >= 3) {
                            mDataList_top.clear();
                            mDataList_top.add(mDataList.remove(0));
                            mDataList_top.add(mDataList.remove(0));
                            mDataList_top.add(mDataList.remove(0));
                        }
                        police110 = data.getPolice110();
                        police119 = data.getPolice119();
                        police120 = data.getPolice120();
                        PreferencesUtils.putLong(BesafeApplication.applicationContext, "k_polcie110", police110);
                        PreferencesUtils.putLong(BesafeApplication.applicationContext, "k_polcie119", police119);
                        PreferencesUtils.putLong(BesafeApplication.applicationContext, "k_polcie120", police120);
                        // The banner hides when all three stored alarm ids are ≤ 0; otherwise it
                        // is shown only when Utils.getApp() returns 0 and is left unchanged for
                        // other apps.
                        if (PreferencesUtils.getLong(BesafeApplication.applicationContext, "k_polcie110") <= 0 && PreferencesUtils.getLong(BesafeApplication.applicationContext, "k_polcie119") <= 0 && PreferencesUtils.getLong(BesafeApplication.applicationContext, "k_polcie120") <= 0) {
                            rl_has_alarm.setVisibility(View.GONE);
                        } else if (Utils.getApp() == 0) {
                            rl_has_alarm.setVisibility(View.VISIBLE);
                        }
                    }
                    if (data != null) {
                        configureView(data);
                    }
                    // Padding and the redraw run on any status 1 response, even when data is null.
                    fillEmpty();
                    refreshTab();
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<CommunityInfoResult> call, Throwable t) {

            }
        });
    }

    /**
     * A non-zero request id shows the end knob with the selected styling and the left-slide hint;
     * zero shows the ask knob with the right-slide hint.
     */
    private void configureView(CommunityInfoBean cBean) {
        requestId = cBean.getRequestId();
        if (requestId != 0) { //正在救助中
            iv_rescue.setVisibility(View.GONE);
            iv_buchong.setVisibility(View.VISIBLE);
            iv_bg_k.setSelected(true);
            tv_arrow.setSelected(true);
            tv_arrow.setText("左滑结束");
            mIvSeekHelp.setSelected(true);
        } else {
            iv_rescue.setVisibility(View.VISIBLE);
            iv_buchong.setVisibility(View.GONE);
            iv_bg_k.setSelected(false);
            tv_arrow.setSelected(false);
            tv_arrow.setText("右滑求助");
            mIvSeekHelp.setSelected(false);
        }
    }

    /**
     * Changes only knob visibility; the selected states and hint text are set by the callers.
     */
    private void showRescuing() {
        iv_rescue.setVisibility(View.GONE);
        iv_buchong.setVisibility(View.VISIBLE);// 补充
    }

    private void showReadyToRescue() {
        iv_rescue.setVisibility(View.VISIBLE);
        iv_buchong.setVisibility(View.GONE);// 补充
    }

    private Call<RescueResult> rescueCall;

    public int type = 110;

    /**
     * Sends a rescue request with the current coordinates. On success it saves the new id to
     * preferences for endRescue and to requestId for the details tap; any other outcome brings
     * back the ask knob.
     */
    public void rescue() {

        rescueCall = userBiz.rescueAlarm(new RescuParam(0, 0, myPrefs.sessionId().get(), longitide
                , latitude));
        rescueCall.enqueue(new MyCallback<RescueResult>(this, rescueCall) {

            @Override
            public void onSuccessRequest(RescueResult result) {
                if (result != null && result.getStatus() == 1) {
                    // A status of 1 is taken to mean data and rescue request are present.
                    myPrefs.rescueId().put(result.getData().getRescueRequest().getId());
                    showRescuing();
                    iv_bg_k.setSelected(true);
                    tv_arrow.setSelected(true);
                    mIvSeekHelp.setSelected(true);
                    tv_arrow.setText("左滑结束");
                    MyToastUtils.showToast(result.getMsg());
                    requestId = result.getData().getRescueRequest().getId();
                    // setLatLng has already cleared isAsking, so this dismiss does not run the
                    // cancel branch of the dialog's listener.
                    if (null != pDialog) {
                        pDialog.dismiss();
                    }
                } else {
                    // A non-success status restores the "ask" knob and closes the dialog.
                    showReadyToRescue();
                    if (null != pDialog) {
                        pDialog.dismiss();
                    }
                }

            }

            @Override
            public void onFailureRequest(Call<RescueResult> call, Throwable t) {
                type = 0;
                showReadyToRescue();
                if (null != pDialog) {
                    pDialog.dismiss();
                }
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Ends the rescue saved in preferences, which rescue wrote. A status other than 1 or a network
     * failure shows the end knob again; with a null result neither branch runs and the knob stays
     * hidden.
     */
    void endRescue() {

        Call<EmptyResult> call = userBiz.endRescue(new SessionAndIdParam(myPrefs.rescueId().get(), myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast("取消成功");
                    showReadyToRescue();
                    iv_bg_k.setSelected(false);
                    tv_arrow.setSelected(false);
                    tv_arrow.setText("右滑求助");
                    mIvSeekHelp.setSelected(false);
                }
                if (result != null && result.getStatus() != 1) {
                    MyToastUtils.showToast(result.getMsg());
                    showRescuing();
                }

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("取消失败");
                showRescuing();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Opens AlarmMapActivity with the alarm type (0, 1 or 2) rather than showing a dialog.
     */
    private void showDialog110(int alarmType) {
        AlarmMapActivity_
                .intent(this)
                .alarmType(alarmType)
                .start();
    }

    /**
     * Reacts only to the listed red-dot types, and refreshes the grid badges but not the top row.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanRedBallChange event) {
        int type = event.getType();
        if (type == 54 ||
                type == 86 ||
                type == 88 ||
                type == 402 ||
                type == 1004 ||
                type == 1006 ||
                type == 10001 ||
                type == 71 ||
                type == 72 ||
                type == 73 ||
                type == 74 ||
                type == 75 ||
                type == 200 ||
                type == 201 ||
                type == 202) {
            initPushMsg();
            tabAdapter.refresh(mDataList);
        }
    }

    /**
     * The message entry marks three push keys as read, zeroes its badge and opens a screen that
     * depends on Utils.getApp(); values other than 0 and 2 open nothing.
     */
    void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.v_msg) {
            RedDotManager.setReadMessage("sys_push_0033");
            RedDotManager.setReadMessage("sys_push_0034");
            RedDotManager.setReadMessage("sys_push_0035");
            CommonUtil.showTipMsg(mTvMsgCount,0);//0-关闭已读
            if (Utils.getApp() == 0) {
                AlarmInfoList02Activity_.intent(this).start();
            }
            if (Utils.getApp() == 2) {
                RelativeFriendRescueActivity_.intent(getActivity()).start();
            }
        } else if (viewId == R.id.v_relatives) {
            RelativedFriendsActivity_.intent(this).start();
        } else if (viewId == R.id.v_rescue) {
            RedDotManager.setReadMessage("sys_push_0004");
            CommonUtil.showTipMsg(mTvRescueCount, 0);//0-关闭已读
            GroupRescueListActivity_.intent(this).start();
        } else if (viewId == R.id.rl_has_alarm) {
            AlarmInfoList02Activity_.intent(this).type(1).start();
        }
    }

    /**
     * Clears the counters under 202, posts a sticky type-200 change, then opens the live monitor
     * for the located city; with no fix yet that is the default CityBean's id.
     */
    private void enterServiceEyes() {
        Utils.clearRedBallDate(202);
        Utils.resetAllUrendRedBall(202);
        DataBeanRedBallChange send = new DataBeanRedBallChange();
        send.setType(200);
        EventBus.getDefault().postSticky(send);
        LiveMonitorActivity_.intent(this).cityId(mLocatedCity.getId()).start();
    }

    /**
     * Opens the tile's URL in the web view with its name as the title.
     */
    private PostActivityStarter enterServiceConvenience(CommunityInfoBean.ListBean bean) {
        return WebviewCommonActivity_.intent(this).title(bean.name).url(bean.url).start();
    }

    private PostActivityStarter enterServiceMedecal(String url) {
        return WebviewCommonActivity_.intent(this).url(url).start();
    }

    private PostActivityStarter enterServiceEducation(String url) {
        return WebviewCommonActivity_.intent(this).url(url).start();
    }

    private PostActivityStarter enterServiceReport(String url) {
        return WebviewCommonActivity_.intent(this).url(url).start();
    }

    /**
     * A missing location permission is only requested and does not stop the call. A missing phone
     * permission stops it, but only when baseActivity is set.
     */
    private void call120() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 9898);
        }

        //判断是否动态获取权限成功
        if (baseActivity != null && !baseActivity.hasPermission(baseActivity, PERMISSION_PHONE_CALL)) {
            //请求权限
            requestPermissions(PERMISSION_PHONE_CALL, 10002);
            return;
        }
        // Clears the stored PHONE_NUMBER before a new call.
        PreferencesUtils.putString(BesafeApplication.applicationContext, "PHONE_NUMBER", "");
        long alarmId = PreferencesUtils.getLong(BesafeApplication.applicationContext, "k_polcie120");
        // A positive stored id means a 120 alarm is ongoing, so the user is offered its details
        // instead of a new call.
        if (alarmId > 0) {
            showAlarmDuplicateDialog(alarmId, DialogManagerSmart.Style.CALLDUPLICATED,"您有正在进行的智慧120报警");
        } else {
            showAlarmConfirmDialog("120", DialogManagerSmart.Style.CALL120);
        }
    }

    private void enterServiceHeart() {
        Utils.clearRedBallDate(201);
        Utils.resetAllUrendRedBall(201);
        DataBeanRedBallChange send = new DataBeanRedBallChange();
        send.setType(200);
        EventBus.getDefault().postSticky(send);
        MentalityNewActivity_
                .intent(this)
                .start();
    }

    /**
     * Same flow as call120, using the 119 key and dialog style.
     */
    private void call119() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 9898);
        }

        //判断是否动态获取权限成功
        if (baseActivity != null && !baseActivity.hasPermission(baseActivity, PERMISSION_PHONE_CALL)) {
            //请求权限
            requestPermissions(PERMISSION_PHONE_CALL, 10002);
            return;
        }
        PreferencesUtils.putString(BesafeApplication.applicationContext, "PHONE_NUMBER", "");
        long alarmId = PreferencesUtils.getLong(BesafeApplication.applicationContext, "k_polcie119");
        if (alarmId > 0) {
            showAlarmDuplicateDialog(alarmId, DialogManagerSmart.Style.CALLDUPLICATED,"您有正在进行的智慧119报警");
        } else {
            showAlarmConfirmDialog("119", DialogManagerSmart.Style.CALL119);
        }
    }

    /**
     * Same flow as call120, using the 110 key and dialog style.
     */
    private void call110() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 9898);
        }
        //判断是否动态获取权限成功
        if (baseActivity != null && !baseActivity.hasPermission(baseActivity, PERMISSION_PHONE_CALL)) {
            //请求权限
            requestPermissions(PERMISSION_PHONE_CALL, 10002);
            return;
        }
        PreferencesUtils.putString(BesafeApplication.applicationContext, "PHONE_NUMBER", "");
        long alarmId = PreferencesUtils.getLong(BesafeApplication.applicationContext, "k_polcie110");
        if (alarmId > 0) {
            showAlarmDuplicateDialog(alarmId, DialogManagerSmart.Style.CALLDUPLICATED,"您有正在进行的智慧110报警");
        } else {
            showAlarmConfirmDialog("110", DialogManagerSmart.Style.CALL110);
        }
    }

    /**
     * @param num  电话号码
     * @param type 110,119,120对应相应弹出框
     */
    private void showAlarmConfirmDialog(final String num, final DialogManagerSmart.Style type) {
        final DialogManagerSmart dialog = new DialogManagerSmart(getActivity());
        dialog.setStyle(type);
        dialog.setTitle("");
        dialog.setContent("点击报警按钮后，同时会将您的报警信息发送给关联亲友");
        //确定拨号
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == DialogManagerSmart.Style.CALL110) {
                    AlarmType = 0;
                } else if (type == DialogManagerSmart.Style.CALL119) {
                    AlarmType = 1;
                } else if (type == DialogManagerSmart.Style.CALL120) {
                    AlarmType = 2;
                }
                isAlarming = true;
                startProcess();

                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + num);
                intent.setData(data);
                startActivityForResult(intent, 1015);
            }
        });
        //取消
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offers to open the detail screen of the ongoing alarm with the given id.
     */
    private void showAlarmDuplicateDialog(final long id, final DialogManagerSmart.Style type, String content) {
        final DialogManagerSmart dialog = new DialogManagerSmart(getActivity());
        dialog.setStyle(type);
        dialog.setTitle("");
        dialog.setContent(content);
        //查看报警详情
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AlarmDetailActivity_.intent(ServiceFragmentNew.this.getActivity()).id(id).start();
            }
        });
        //取消
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Refreshes the badges and reloads the service data each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        getRescueCallPoliceUnread();
        getCommunityInfo(); // 求助和拨打110等都在此请求 getCommunityInfo
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cancels the pending unread call and removes both listeners before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        cancelTask();
        if (locationService != null) {
            locationService.unregisterListener(mBDLocationListener);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void cancelTask() {
        if (mRescueUnreadCall != null && !mRescueUnreadCall.isCanceled()) {
            mRescueUnreadCall.cancel();
        }
    }

    /**
     * When the tab is shown again it reloads the services, and refreshes the badges only if the
     * badge views exist.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getCommunityInfo();
            if (mTvMsgCount != null) {
                getRescueCallPoliceUnread();
            }
        }
    }

    /**
     * Below Android 6 the permission is granted at install, so the flag is simply set to true.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
                mHasCameraPermission = false;
            } else {
                mHasCameraPermission = true;
            }
        } else {
            mHasCameraPermission = true;
        }
    }

    /**
     * Only the first permission of each result is checked. A location grant under 9898 restarts
     * location, and code 10002 is not handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length > 0 && grantResults.length > 0) {
            if (REQUEST_CAMERA_CODE == requestCode) {
                if (Manifest.permission.CAMERA.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mHasCameraPermission = true;
                }
            }

            if (9898 == requestCode) {
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocate();
                }

            }

        }
    }

    /**
     * A failure also clears the list, so the avatars disappear instead of showing old entries.
     */
    private void fetchRescueList() {
        TypeParam param = new TypeParam(myPrefs.sessionId().get(), 0, 0);
        Call<GpsListResult> call = userBiz.gpsList(param);
        call.enqueue(new MyCallback<GpsListResult>(this, call) {

            @Override
            public void onSuccessRequest(GpsListResult result) {
                mHelpList.clear();
                GpsListBean bean = result.getData();
                if (bean != null && bean.getRescueRequestArr() != null) {
                    mHelpList.addAll(bean.getRescueRequestArr());
                }
                updateHelpListView();
            }

            @Override
            public void onFailureRequest(Call<GpsListResult> call, Throwable t) {
                mHelpList.clear();
                updateHelpListView();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Draws up to three avatars and a "more" icon when there are more than three. With 5 items it
     * breaks at i = 2, index becomes 3 and the icon goes at slot 3. With 2 items no break occurs
     * and no icon is added.
     */
    private void updateHelpListView() {
        if (mAvatarsLayout == null) {
            return;
        }
        mAvatarsLayout.removeAllViews();

        if (mHelpList.isEmpty()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int index = 0;
        for (int i = 0; i < mHelpList.size(); ++i) {
            GpsListBean.RescueRequestArrBean item = mHelpList.get(i);
            View view = inflater.inflate(R.layout.help_avatar_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_avatar);
            view.setLayoutParams(getAvatarLayoutParams(i));

            if (TextUtils.isEmpty(item.getUserIcon())) {
                Glide.with(getActivity()).load(R.drawable.ic_avatar).dontAnimate().into(iv);
            } else {
                Glide.with(getActivity())
                        .load(item.getUserIcon())
                        .dontAnimate()
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .into(iv);
            }
            mAvatarsLayout.addView(view);
            if (i == 2) {
                index = i;
                break;
            }
        }

        index++;
        if (mHelpList.size() > 3) {
            View view = inflater.inflate(R.layout.help_avatar_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_avatar);
            view.setLayoutParams(getAvatarLayoutParams(index));
            Glide.with(getActivity()).load(R.drawable.ic_help_more).dontAnimate().into(iv);
            mAvatarsLayout.addView(view);
        }
    }

    /**
     * Avatars overlap by avatarDistance: with a width of 40 and a distance of 10, the left margins
     * are 0, 30, 60 and 90.
     */
    private ViewGroup.LayoutParams getAvatarLayoutParams(int index) {
        int avatarWidth = getResources().getDimensionPixelOffset(R.dimen.famyly_help_avatar_width);
        int avatarDistance = getResources().getDimensionPixelOffset(R.dimen.famyly_help_avatar_left_margin);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(avatarWidth, avatarWidth);
        params.leftMargin = index * (avatarWidth - avatarDistance);
        params.gravity = Gravity.CENTER_VERTICAL;

        return params;
    }

    /**
     * The rescue badge reads one push key and the alarm badge sums three, with the total cast to
     * int.
     */
    private void getRescueCallPoliceUnread() {
        int rescue = (int) RedDotManager.getUnreadNumC2C("sys_push_0004");
        CommonUtil.showTipMsg(mTvRescueCount, rescue);

        long alarm0 = RedDotManager.getUnreadNumC2C("sys_push_0033");
        long alarm1 = RedDotManager.getUnreadNumC2C("sys_push_0034");
        long alarm2 = RedDotManager.getUnreadNumC2C("sys_push_0035");
        int alarmUnread = (int) (alarm0 + alarm1 + alarm2);
        CommonUtil.showTipMsg(mTvMsgCount, alarmUnread);
    }

    private void updateLocationCity(BDLocation location) {
        String cityName = location.getAddress() != null ? location.getAddress().city : "";
        String cityCode = location.getCityCode();
        // An empty city code becomes 0, which hasCamera and syncCityData treat as unknown; a
        // non-numeric code makes Integer.parseInt throw NumberFormatException.
        mLocatedCity.setCityCode(TextUtils.isEmpty(cityCode) ? 0 : Integer.parseInt(cityCode));
        mLocatedCity.setName(cityName);
        mLocatedCity.setLongitude(String.valueOf(location.getLongitude()));
        mLocatedCity.setLatitude(String.valueOf(location.getLatitude()));
        syncCityData();
    }

    /**
     * Returns true only for a non-empty list, a non-zero code and a city whose code matches.
     */
    private boolean hasCamera(List<CityBean> cities, int cityCode) {
        if (cities != null && !cities.isEmpty() && cityCode != 0) {
            for (CityBean city : cities) {
                if (city.getCityCode() == cityCode) {
                    return true;
                }
            }
        }
        return false;
    }

    private void syncCityData() {

        // Compares each known city's code with the located city's code, but only when both are
        // available.
        if (!mCities.isEmpty() && mLocatedCity.getCityCode() != 0) {
            for (CityBean city : mCities) {
                boolean e = (city.getCityCode() == mLocatedCity.getCityCode());
            }
        }
    }

    /**
     * On success it replaces mCities, even with an empty list when data is null; on failure it
     * keeps the previous list.
     */
    private void loadCities() {
        Call<CityResult> call = userBiz.cityList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<CityResult>(this, call) {

            @Override
            public void onSuccessRequest(CityResult result) {
                mCities.clear();
                if (result.getData() != null) {
                    List<CityBean> cities = result.getData().getCity();
                    if (cities != null) {
                        mCities.addAll(cities);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<CityResult> call, Throwable t) {

            }
        });
    }

    /**
     * 刷新求助和报警未读数
     * @param rescueUnReadMsg
     */
    @Subscriber(tag = "rescueCallPoliceUnread")
    public void refresh(String rescueUnReadMsg) {
        getRescueCallPoliceUnread();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the dialer result (1015) is handled, and resultCode is ignored. The _current key
        // picked by AlarmType holds the id that AlarmPost stored, and the detail screen opens only
        // when that id is positive.
        if (requestCode == 1015) {
            if (AlarmType == 0) {
                long alarmId = PreferencesUtils.getLong(getActivity(), "k_polcie110_current");
                if (PreferencesUtils.getLong(getActivity(), "k_polcie110_current") > 0) {
                    AlarmDetailActivity_.intent(this).id(alarmId).start();
                }
            } else if (AlarmType == 1) {
                long alarmId = PreferencesUtils.getLong(getActivity(), "k_polcie119_current");
                if (alarmId > 0) {
                    AlarmDetailActivity_.intent(this).id(alarmId).start();
                }
            } else if (AlarmType == 2) {
                long alarmId = PreferencesUtils.getLong(getActivity(), "k_polcie120_current");
                if (alarmId > 0) {
                    AlarmDetailActivity_.intent(this).id(alarmId).start();
                }
            }
        }
    }
}

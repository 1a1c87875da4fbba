/*
 * Lets the user confirm a location on a map and then raise an alarm of the type given by
 * alarmType. init prepares the permission status labels, the geocoder and the map, and registers a
 * listener on the shared location service, whose first fix centres the map. Each time the user
 * finishes moving the map, its centre is saved to preferences and reverse-geocoded, and the result
 * fills the address label. Confirming calls alarm, which sends the saved coordinates to the
 * server. On a reply with a responder, it sets the background location reporting interval and
 * opens a chat with that responder. Location updates start in onStart (after a runtime permission
 * request if needed), and the listener, geocoder and map view are released in onDestroy.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.common.EaseConstant;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.AvailAble110Bean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanLocationIntervalChanged;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.loc.LocationReportManager;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.AvailAbleParam;
import com.renrevia.app.folk.common.net.result.AvailAble110Result;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class AlarmMapActivity extends BaseActivity {
    private static final String TAG = AlarmMapActivity.class.getSimpleName();
    private static final String URL_EXPLAIN = "http://www.folkapp.example/app_folk/alarm_fn.html";
    /**
     * Request code for the fine-location permission prompt in startLocate;
     * onRequestPermissionsResult matches it before retrying.
     */
    private static final int REQUEST_CODE_LOCATE = 9997;
    /**
     * Permission groups used only by init to decide which status labels read as granted; the
     * location group needs both fine and coarse access to count.
     */
    protected static final String[] GROUP_AUDIO = {
            Manifest.permission.RECORD_AUDIO
    };
    private static final String[] GROUP_CAMERA = {
            Manifest.permission.CAMERA
    };
    private static final String[] GROUP_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    MapView mMapView;

    ImageView mPointView;

    TextView mTvTip;

    CardView mCvAddress;

    TextView mTvPoi;

    TextView mTvAddress;

    TextView mTvRight;

    View mRootView;

    View mTitleView;

    View mNoteView;

    ImageView mIvAlarm;

    /**
     * Selects the icon and tip text in init: 2 and 1 pick their own pair, and any other value
     * falls to the default pair. The same value is sent to the server in alarm.
     */
    int alarmType;

    /**
     * When false, init hides the centre pin view.
     */
    boolean showPoint = true;

    boolean showConfirmBtn = true;

    /**
     * Optional preset point; initMap draws it only when both coordinates are non-zero.
     */
    LatLng latLng;

    /**
     * When true, onStart starts location updates each time the screen becomes visible.
     */
    boolean needLocate = true;

    private LocationService mLocationService;
    private MyLocationListener mLocationListener;
    private BaiduMap mBaiduMap;
    /**
     * Centre of the map after the last finished pan or zoom. It stays 0 until the map has moved
     * once, and onDataCallback returns it as the result.
     */
    private double mLatitude;
    private double mLongitude;
    private int mMapViewHeight;
    /**
     * Screen point where located positions are placed. X is half the screen width; Y is set only
     * after layout, so it is 0 until then.
     */
    private int mCenterPointOffsetX;
    private int mCenterPointOffsetY;
    private int mOptionViewMarginBottom;
    private int mOptionViewHeight;

    private float mCurrentAccracy;
    private int mCurrentDirection = 0;
    // UI相关
    boolean isFirstLoc = true; // 是否首次定位
    private MyLocationConfiguration.LocationMode mCurrentMode;

    boolean hasAudio, hasCamera, hasLocation;

    TextView tv_mic;

    TextView tv_camera;

    TextView tv_loc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Expects the view fields to be bound already, because every one of them is dereferenced here.
     * Location updates are not started here but in onStart.
     */
    void init() {
        mCenterPointOffsetX = getResources().getDisplayMetrics().widthPixels / 2;
        mOptionViewMarginBottom = getResources().getDimensionPixelSize(R.dimen.alarm_map_option_margin_bottom);
        mOptionViewHeight = getResources().getDimensionPixelOffset(R.dimen.alarm_map_option_height);
        setTitleText(R.string.confirm_location);
        if (!showPoint) {
            mPointView.setVisibility(View.GONE);
        }

        // The service belongs to the application, so it is shared with other screens. This screen
        // only adds and removes its own listener.
        mLocationService = ((BesafeApplication) getApplication()).locationService;
        // Registers this screen's listener on the shared application location service. It is
        // removed again in onDestroy.
        mLocationListener = new MyLocationListener();
        mLocationService.registerListener(mLocationListener);
        if (alarmType == 2) {
            mIvAlarm.setImageResource(R.drawable.image_yiyuan);
            mTvTip.setText(R.string.alarm_tip_120);
        } else if (alarmType == 1) {
            mIvAlarm.setImageResource(R.drawable.ic_huojing);
            mTvTip.setText(R.string.alarm_tip_119);
        } else {
            mIvAlarm.setImageResource(R.drawable.ic_jingcha);
            mTvTip.setText(R.string.alarm_tip_110);
        }
        // Reverse-geocode results arrive in mOnGetGeoCoderResultListener. It must exist before
        // initMap, whose status listener calls reverseGeoCode.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);
        initMap();

        // The granted and not-granted texts differ in colour, black against red. The has* flags
        // are set only when a group is granted and are never reset here.
        if (hasPermission(this, GROUP_AUDIO)) {
            hasAudio = true;
            tv_mic.setText("已开启");
            tv_mic.setTextColor(getResources().getColor(R.color.primary_black));
        } else {
            tv_mic.setText("未开启");
            tv_mic.setTextColor(getResources().getColor(R.color.text_red_color));
        }

        if (hasPermission(this, GROUP_CAMERA)) {
            hasCamera = true;
            tv_camera.setText("已开启");
            tv_camera.setTextColor(getResources().getColor(R.color.primary_black));
        } else {
            tv_camera.setText("未开启");
            tv_camera.setTextColor(getResources().getColor(R.color.text_red_color));
        }

        if (hasPermission(this, GROUP_LOCATION)) {
            hasLocation = true;
            tv_loc.setText("已开启");
            tv_loc.setTextColor(getResources().getColor(R.color.primary_black));
        } else {
            tv_loc.setText("未开启");
            tv_loc.setTextColor(getResources().getColor(R.color.text_red_color));
        }
    }

    private void initMap() {
        // Sets the SDK-wide coordinate type before the map is used. Centres saved to preferences
        // and fixes passed to the map are then in BD09LL.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        // 地图布局完成后计算中心点的纵向偏移
        mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself only after a non-zero height, so the offset is
                // computed once. Example: height 1600, margin 40 and option height 360 give (1600
                // − 40 − 360) / 2 = 600, the middle of the area above the option card.
                int height = mMapView.getHeight();
                if (height > 0) {
                    mMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mMapViewHeight = height;
                    mCenterPointOffsetY = (mMapViewHeight - mOptionViewMarginBottom - mOptionViewHeight) / 2;
                }
            }
        });
        mBaiduMap = mMapView.getMap();
        // The map starts with this type and is switched to MAP_TYPE_NORMAL by the first location
        // fix or by a drawn preset point.
        mBaiduMap.setMapType(3);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
        //实现地图载入完成监听声明
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             * @param status 地图状态改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }

            /**
             * 地图状态变化中
             * @param status 当前地图状态
             */
            @Override
            public void onMapStatusChange(MapStatus status) {
            }

            /**
             * 地图状态改变结束
             * @param status 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                Log.e(TAG, "onMapStatusChangeFinish:" + status.target.latitude + "," + status.target.longitude);
                // The finished centre becomes the alarm location: it is written to preferences,
                // which alarm reads, and reverse-geocoded to refresh the address label.
                mLatitude = status.target.latitude;
                mLongitude = status.target.longitude;
                myPrefs.latitude().put(String.valueOf(mLatitude));
                myPrefs.longitude().put(String.valueOf(mLongitude));
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(new LatLng(mLatitude, mLongitude)));
            }

            /**
             * 地图状态改变开始
             * @param status 地图状态改变开始时的地图状态
             * @param reason 触发地图状态改变的原因
             */
            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
            }
        });

        // A coordinate of exactly 0 on either axis counts as no preset point.
        if (latLng != null && latLng.longitude != 0 && latLng.latitude != 0) {
            drawPoint(mBaiduMap, latLng, mZoom);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Reads the session and the coordinates from preferences, so the sent location is the last one
     * saved by a map move or by reLocate, not necessarily the live fix. The request is tagged and
     * added to the activity's task list.
     */
    public void alarm(final boolean launchChat) {
        AvailAbleParam srParam = new AvailAbleParam(myPrefs.sessionId().get(), myPrefs.longitude().get(), myPrefs.latitude().get(), alarmType);
        Call<AvailAble110Result> srResult = BaseActivity.userBiz.availAble110(srParam);
        MyCallback<AvailAble110Result> mcb = new MyCallback<AvailAble110Result>(AlarmMapActivity.this, srResult) {
            @Override
            public void onSuccessRequest(AvailAble110Result result) {
                if (result != null) {
                    // Status 1 with no data, or with an empty third-party id, only shows the
                    // no-personnel toast and stops before the location service is touched. Status
                    // 0 shows the server message, and any other status does nothing.
                    if (result.getStatus() == 1) {
                        final AvailAble110Bean data = result.getData();
                        if (data == null) {
                            MyToastUtils.showToast(getResources().getString(R.string.no_personnel_alarm));
                            return;
                        } else {
                            if (TextUtils.isEmpty(data.getThirdParty())) {
                                MyToastUtils.showToast(getResources().getString(R.string.no_personnel_alarm));
                                return;
                            }
                        }
                        int interval = 0;
                        if (result.getData() != null) {
                            interval = result.getData().getLocPostInterval();
                        }
                        // Background reporting is adjusted even when launchChat is false.
                        openLocService(interval);
                        if (launchChat) {
                            EaseUser contactUser = new EaseUser(data.getThirdParty());
                            contactUser.setAvatar(data.getIcon());
                            contactUser.setNick(result.getData().getName());
                            updateContactToCache(contactUser);
                            Intent chatIntent = new Intent(AlarmMapActivity.this, ChatActivity.class);
                            chatIntent.putExtra("userId", result.getData().getThirdParty());
                            chatIntent.putExtra("user_nick", result.getData().getName());
                            chatIntent.putExtra("isAlarm", true);
                            // Picks the last argument from the saved latitude: "31.2" gives 1,
                            // while an empty value or "0.0" gives 0. The chat screen is started
                            // after the message call, and this screen then finishes.
                            if (!TextUtils.isEmpty(myPrefs.latitude().get()) && Double.valueOf(myPrefs.latitude().get()) > 1) {
                                ChatUtils.sendTrtcCustomMessage(EaseConstant.POLICE_CONNECT, -1, "", "", "", 1, 1, data.getThirdParty(), TIMConversationType.C2C);
                            } else {
                                ChatUtils.sendTrtcCustomMessage(EaseConstant.POLICE_CONNECT, -1, "", "", "", 1, 0, data.getThirdParty(), TIMConversationType.C2C);
                            }
                            startActivity(chatIntent);
                            finish();
                        }
                    } else if (result.getStatus() == 0) {
                        MyToastUtils.showToast(result.getMsg());
                    }
                }
            }

            @Override
            public void afterRequest() {
                // The loading indicator is closed here and also on failure, so both paths end it.
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<AvailAble110Result> call, Throwable t) {
                closeLoading();
                if (t != null && !(TextUtils.isEmpty(t.getMessage()))) {
                    Utils.showErrorToast(t);
                }
            }
        };
        mcb.setTag(this);
        srResult.enqueue(mcb);
        this.addTask(srResult);
    }


    /**
     * Converts seconds to milliseconds and stores the value globally before branching. Example:
     * with 30000 stored and 60 received, the new value is 60000 and counts as a change. If the
     * service is running, a sticky event is posted for it to pick up the new interval; if not, the
     * service is bound. A value of 0 or less unbinds it.
     */
    public void openLocService(int locInterval) {
        long locIntervalMillis = locInterval * 1000;
        boolean locUpdateIntervalChanged = BesafeApplication.updateLocationTime != locIntervalMillis;
        boolean locationServiceRunning = BesafeApplication.ServiceIsWork;
        BesafeApplication.updateLocationTime = locIntervalMillis;
        if (BesafeApplication.updateLocationTime > 0) {
            if (locationServiceRunning) {
                if (locUpdateIntervalChanged) {
                    BesafeApplication.updateLocationTime = locIntervalMillis;
                    EventBus.getDefault().postSticky(new DataBeanLocationIntervalChanged());

                }
            } else {
                LocationReportManager.getInstance(
                ).bindLongRunningService();
            }
        } else {
            //取消掉轮询数据的lbs数据的接口
            LocationReportManager.getInstance().unBindLongRunningService();
        }
    }

    /**
     * Only logs the POI names of a fix; a null POI list is skipped.
     */
    private void printAddress(BDLocation location) {
        List<Poi> list = location.getPoiList();
        if (list == null) {
            return;
        }
        for (Poi poi : list) {
            Log.e(TAG, "POI NAME==>" + poi.getName());
        }
    }

    /**
     * Adds the north-east and south-west latitudes of the map's status limit and scales the sum by
     * getVerticalCenterScale. The longitude is the centre of those bounds.
     */
    private LatLng getMapSpecificCenter() {
        LatLngBounds bounds = mBaiduMap.getMapStatusLimit();
        LatLng eastNorth = bounds.northeast;
        LatLng southWest = bounds.southwest;
        double lat = eastNorth.latitude + southWest.latitude;
        double ver = getVerticalCenterScale();
        lat = lat * ver;
        return new LatLng(lat, bounds.getCenter().longitude);
    }

    private double getVerticalCenterScale() {
        // Fraction of the root height left after the note and title views. Example: 1000 − 200 −
        // 100 gives 700 / 1000 = 0.7. An unmeasured root (0 / 0 in double arithmetic) yields NaN.
        double y = mRootView.getMeasuredHeight() - mNoteView.getMeasuredHeight() - mTitleView.getMeasuredHeight();
        return y / mRootView.getMeasuredHeight();
    }


    /**
     * Uses the fix's first POI name, with the address in full-width brackets: POI "Station" and
     * address "X Road" give "Station（X Road）". With no POI name, only the address is shown.
     */
    private void updateAddressText(String addr, List<Poi> list) {
        String poiText = "";
        if (list != null && list.size() > 0) {
            Poi poi = list.get(0);
            poiText = poi.getName();
        }
        if (!TextUtils.isEmpty(poiText)) {
            if (!TextUtils.isEmpty(addr)) {
                poiText += "（" + addr + "）";
            }
            mTvPoi.setText(poiText);
        } else {
            mTvPoi.setText(addr);
        }
    }

    /**
     * Only the first PoiInfo is read, because the loop breaks at once. Name and address are each
     * added only when non-empty. If both are empty, the full reverse-geocoded address is shown
     * instead.
     */
    private void updateAddressTextByCustom(String addr, List<PoiInfo> list) {
        String name = null, address = null;
        String poiText = "";
        if (list != null && list.size() > 0) {
            for (PoiInfo poi : list) {
                name = poi.name;
                address = poi.address;
                break;
            }
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
        }
        if (!TextUtils.isEmpty(address)) {
            sb.append("（" + address + "）");
        }
        poiText = sb.toString();
        if (!TextUtils.isEmpty(poiText)) {
            mTvPoi.setText(poiText);
        } else {
            mTvPoi.setText(addr);
        }
    }

    /**
     * Runs on every fix from the shared service. Each fix updates mCurrentLocation, which reLocate
     * uses, but only the first one recentres the map.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            location.getCoorType();
            location.getLocType();
            mCurrentLocation = location;
            // Any fix switches the map to the normal type, replacing the type set at start.
            if (mBaiduMap.getMapType() != BaiduMap.MAP_TYPE_NORMAL) {
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();

            if (isFirstLoc) {
                isFirstLoc = false;
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mCurrentDirection).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // The fix is placed at the computed screen point rather than the view centre, so
                // it sits above the option card at zoom mZoom.
                MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll)
                        .targetScreen(new Point(mCenterPointOffsetX, mCenterPointOffsetY))
                        .zoom(mZoom).build());
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    /**
     * Zoom level shared by the first-fix animation, reLocate and the preset point drawn in
     * initMap.
     */
    private float mZoom = 20;
    /**
     * 当前定位点的图标
     */
    private BitmapDescriptor mCurrentMarker;
    /**
     * 当前的定位信息
     */
    private BDLocation mCurrentLocation;
    /**
     * 存放纬度的double
     */
    private double mCurrentLat = 0.0;
    /**
     * 存放经度的double
     */
    private double mCurrentLon = 0.0;
    private GeoCoder mSearch;

    /**
     * On API 23+ without fine-location permission, it only requests the permission and returns.
     * onRequestPermissionsResult calls this again if the user grants it; on denial, nothing
     * restarts updates.
     */
    protected void startLocate() {
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATE);
            return;
        }
        mLocationService.start();// 定位SDK
    }

    protected void stopLocate() {
        mLocationService.stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs in onStart, updates and the GPS check repeat each time the screen
        // returns to the foreground, including after coming back from the settings screen.
        if (needLocate) {
            startLocate();
        }
        // Only the GPS provider is checked, so network-only location still counts as closed.
        if (!checkGPSIsOpen()) {
            showGPSopenDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered before the shared service's users go on, and the map layer,
        // geocoder and map view are released before super.onDestroy.
        stopLocate();
        if (mLocationListener != null) {
            mLocationService.unregisterListener(mLocationListener);
        }
        // 关闭定位图层
        if (this.mBaiduMap != null) {
            this.mBaiduMap.setMyLocationEnabled(false);
        }
        mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only when the first requested permission is fine location and it was granted.
        if (REQUEST_CODE_LOCATE == requestCode && permissions != null && permissions.length > 0 &&
                permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocate();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is told about pause and resume so that it follows the activity lifecycle.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null result or any search error shows a toast and leaves the address label
            // unchanged.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                MyToastUtils.showToast("没有找到检索结果");
                return;
            }
            String address = result.getAddress();
            updateAddressTextByCustom(address, result.getPoiList());
        }
    };

    /**
     * Confirm with GPS off asks first; only the dialog's right button sends the alarm. The right
     * title returns the map centre to the caller instead of raising an alarm.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.tv_right_title) {
            onDataCallback();
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_confirm) {
            if (!checkGPSIsOpen()) {
                final DialogManager dialog = new DialogManager(this);
                dialog.setContent("未获取到位置信息，请确认是否继续报警？");
                dialog.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alarm(true);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                alarm(true);
            }
        } else if (id == R.id.iv_re_locate) {
            reLocate();
        } else if (id == R.id.v_explain) {
            showExplain();
        }
    }

    private void onDataCallback() {
        Intent intent = getIntent();
        // Returns the last finished map centre; both values are 0 if the map never finished a
        // move.
        intent.putExtra("latitude", mLatitude);
        intent.putExtra("longitude", mLongitude);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void reLocate() {
        // Does nothing until the first fix has arrived. It saves the fix to preferences so that a
        // later alarm uses the device's position, and fills the label from the fix's own address
        // and POIs without a geocode call.
        if (mCurrentLocation != null) {
            double latitude = mCurrentLocation.getLatitude();
            double longitude = mCurrentLocation.getLongitude();
            myPrefs.latitude().put(String.valueOf(latitude));
            myPrefs.longitude().put(String.valueOf(longitude));
            updateAddressText(mCurrentLocation.getAddrStr(), mCurrentLocation.getPoiList());

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.targetScreen(new Point(mCenterPointOffsetX, mCenterPointOffsetY));
            builder.target(new LatLng(latitude, longitude));
            builder.zoom(mZoom);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }


    private void showExplain() {
        WebViewX5Activity_.intent(this).title(getResources().getString(R.string.functional_specifications)).url(URL_EXPLAIN).start();
    }


    private void showGPSopenDialog() {
        final DialogManager dialog = new DialogManager(this);
        dialog.setTitle("定位服务已关闭");
        dialog.setContent("请前往手机系统设置，允许一家亲访问你的位置。");
        dialog.setContentColor(getResources().getColor(R.color.c666666));
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent enableGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The result of this settings screen is not handled in onActivityResult; the GPS
                // state is checked again by onStart when the user returns.
                startActivityForResult(enableGPS, 1);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}

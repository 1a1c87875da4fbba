/*
 * Shows one emergency report: the report type, the reporter's name, phone and address, the report
 * time, and the report location on a Baidu map. Every onResume calls loadData, which fetches the
 * record by id. On success loadData hands it to setData, which draws the map through showBaiduMap
 * and fills the texts through showRescueCallType and showBaseData. Those methods store callPhone,
 * userName, userThirdParty and mLatLng, which onViewClick and the map click listener read later,
 * so they are null until a load has filled them. showEmptyView and showNomorView switch between
 * the details and the empty placeholder.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.friend.RescuePoliceData;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.friend.RescuePoliceResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import retrofit2.Call;

public class CallThePoliceDetailsActivity extends BaseActivity {
    TextView mTvType;
    TextView mCallPoliceName;
    TextView tv_call_police_phone;    // 报案人电话
    TextView tv_call_time_phone;    // 报案时间
    TextView tv_address;    //  报案地点
    View empty;
    LinearLayout option_layout;
    LinearLayout ll_phone_call;
    LinearLayout ll_send_msg;
    ScrollView scroll_view;

    /**
     * Report id sent with the session in SessionAndIdParam; it keeps its default 0 when the
     * launching intent carries no "id" extra.
     */
    long id;

    private String userName;
    private String userThirdParty;
    private String callPhone;  // 拨打
    String longtitu;  // 经度
    String latitu;  // 纬度
    private BaiduMap mBaiduMap;
    private TextureMapView mMapView;
    private String mContentColor = "#666666";
    /**
     * Written only by showRescueCallType and always ends up as one of four strings, never the
     * initial empty one once a report has loaded.
     */
    private volatile String callType = "";  // 报警类型
    /**
     * Parsed report location; null until showBaseMap parses both coordinates, and then passed to
     * MapActivity_ when the map is tapped.
     */
    private LatLng mLatLng; // 拖拽点


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 在使用 SDK 各组件之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        // The SDK is initialized before super.onCreate and setContentView so the map view inflated
        // from the layout finds it ready.
        super.onCreate(savedInstanceState);
        // In the subclass this call also binds the view fields and runs inItViews, so the text
        // views and layouts can be used only after it.
        setContentView(R.layout.activity_call_police_details);
        // 关闭百度自带缩放按钮
        mMapView = (TextureMapView)findViewById(R.id.mapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Tapping the map opens MapActivity_ centered on mLatLng with its confirm button, point
        // and self-location turned off.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件监听
             *
             * @param latLng 点击的地理坐标
             */
            public void onMapClick(LatLng latLng) {
                MapActivity_.intent(CallThePoliceDetailsActivity.this)
                        .showConfirmBtn(false)
                        .showPoint(false)
                        .needLocate(false)
                        .latLng(mLatLng)
                        .start();
            }

            /**
             * 地图内 Poi 单击事件监听
             *
             * @param mapPoi 点击的 poi 信息
             */
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });

    }

    /**
     * 初始化信息
     */
    void inItViews() {
        // Runs right after the views are bound, so the details layout is visible with empty texts
        // until loadData answers.
        closeAllRight();
        setTitleText(getResources().getString(R.string.details));
        setRightText("");
        showNomorView();
    }

    // 点击事件监听
    void onViewClick(View view) {
        // A tap that ButtonFastClick reports as a repeat is dropped, so one double tap cannot open
        // two chats or two dialers.
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_send_msg) {
            // userThirdParty is set only by showBaseData, so it stays null while loading or when
            // the report has no user.
            if (userThirdParty == null) {
                MyToastUtils.showToast("该用户已不存在");
                return;
            }
            // Compared with the signed-in user's own thirdParty preference so a user cannot open a
            // chat with themselves.
            if (!userThirdParty.equals(myPrefs.thirdParty().get())) {
                ChatUtils.toChat(this, userThirdParty, userName);
            } else {
                MyToastUtils.showToast("您不能和自己聊天");
            }
        } else if (id == R.id.ll_phone_call) {  // 跳转拨打电话
            if (ButtonFastClick.isFastDoubleClickLong()) {
                return;
            }
            // Dials the reporter's number stored by showBaseData.
            CommonUtil.dial(this, callPhone);
        }
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the activity itself so its resources are released with
        // the screen.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because loading happens on every resume, the details are fetched again each time the
        // screen returns to the foreground, including the first time after onCreate.
        loadData();
    }

    /**
     * 请求详情数据
     */
    void loadData() {
        Call<RescuePoliceResult> rescuePoliceDetailCall = userBiz.rescueFindOnePolice(new SessionAndIdParam(id, myPrefs.sessionId().get()));
        rescuePoliceDetailCall.enqueue(new MyCallback<RescuePoliceResult>(this, rescuePoliceDetailCall) {
            @Override
            public void onSuccessRequest(RescuePoliceResult rescuePoliceResult) {
                // Only status 1 with a non-null data object counts as success; any other status or
                // a missing object shows the empty placeholder.
                if (rescuePoliceResult != null && rescuePoliceResult.getStatus() == 1) {
                    if (rescuePoliceResult.getData() != null && rescuePoliceResult.getData().getObject() != null) {
                        setData(rescuePoliceResult.getData());
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onFailureRequest(Call<RescuePoliceResult> call, Throwable e) {
                // A network failure also shows the empty placeholder, with a toast asking the user
                // to check the connection.
                MyToastUtils.showToast("请检查网络链接");
                showEmptyView();
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * 设置数据
     * @param data
     */
    private void setData(RescuePoliceData data) {
        // The map is drawn from data first; if the object is null the text views keep their
        // previous contents, but the details layout is still shown at the end.
        RescuePoliceData.RescuePoliceBean object = null;
        if (data != null) {
            object = data.getObject();
            // 显示地图数据
            showBaiduMap(data);
        }
        if (object != null) {  // 显示基本信息
            showRescueCallType(object);
            String createdAt = object.getCreatedAt();
            object.getUpdatedAt();
            tv_call_time_phone.setText(createdAt);
            RescuePoliceData.RescuePoliceUser user = object.getUser();
            if (user != null) {
                showBaseData(user);
            }
        }
        showNomorView();
    }

    /**
     * 显示报警类型
     * 0：110 1：119 2：120 3：其它
     * @param object
     */
    private void showRescueCallType(RescuePoliceData.RescuePoliceBean object) {
        // For example type 2 gives "120报警", and any value outside 0 to 2, such as 7, gives "其它报警".
        int type = object.getType();
        switch (type) {
            case 0:
                callType = "110";
                break;
            case 1:
                callType = "119";
                break;
            case 2:
                callType = "120";
                break;
            default:
                callType = "其它";
                break;
        }
        mTvType.setText(callType + "报警");
    }

    /**
     * 设置求助人基本信息
     * @param user
     */
    private void showBaseData(RescuePoliceData.RescuePoliceUser user) {
        // Besides filling the texts, this keeps the phone, name and thirdParty in fields for the
        // dial and chat actions in onViewClick.
        String address = user.getAddress();
        callPhone = user.getCellPhone();
        user.getId();
        userName = user.getName();
        userThirdParty = user.getThirdParty();

        tv_address.setText(address);
        tv_call_police_phone.setText(callPhone);
        mCallPoliceName.setText(userName);
    }

    /**
     * 显示百度地图
     * @param data
     */
    private void showBaiduMap(RescuePoliceData data) {

        try {
            // Latitude comes first, then longitude; a null object or coordinate, or non-numeric
            // text, returns before any marker is added and leaves mLatLng unchanged.
            mLatLng = new LatLng(Double.parseDouble(data.getObject().getLatitude()), Double.parseDouble(data.getObject().getLongitude()));
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }

        // Zoom level 17 centered on the report location, applied after the marker is added.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mLatLng, 17);

        MarkerOptions ooA = new MarkerOptions().position(mLatLng).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_location_red)).zIndex(4).draggable(true);
        mBaiduMap.addOverlay(ooA);

        mBaiduMap.animateMapStatus(u);

    }

    /**
     * 显示无数据视图
     */
    private void showEmptyView() {
        // showEmptyView and showNomorView set the same three views to opposite visibility, so
        // exactly one of the placeholder and the details is shown.
        empty.setVisibility(View.VISIBLE);
        scroll_view.setVisibility(View.GONE);
        option_layout.setVisibility(View.GONE);
    }

    /**
     * 显示正常视图
     */
    private void showNomorView() {
        scroll_view.setVisibility(View.VISIBLE);
        option_layout.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
    }
}

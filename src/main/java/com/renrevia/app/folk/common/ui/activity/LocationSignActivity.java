/*
 * Runs a location-based sign-in (clock-in) screen: it shows a live clock, gets a location fix,
 * turns it into an address, lets the user sign with it, and lists past sign-ins page by page. A
 * fix arrives in MyLocationListenner, is converted to Baidu coordinates and stored in
 * latitude/longitide, then reverse-geocoded; onGetReverseGeoCodeResult sets isAble and the address
 * text. ViewClick sends the sign request only when both are ready, and dismissing the result popup
 * reloads the history from page 0 through getSignData, which shares num and signData with the
 * pull-to-refresh handlers. setContentView must run before initHistroySign and initView, because
 * the view fields are bound during that call.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SignHistroyAdapter;
import com.renrevia.app.folk.common.bean.GpsDetailBean;
import com.renrevia.app.folk.common.bean.LocationSignResultBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GpsDetailParam;
import com.renrevia.app.folk.common.net.param.SignGpsParam;
import com.renrevia.app.folk.common.net.result.GpsDetailResult;
import com.renrevia.app.folk.common.net.result.LocationSignResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

/**
 * 打卡
 */
public class LocationSignActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    /**
     * Last fix the listener accepted; being static it is shared by every instance of this screen.
     * onPause clears it, so the first fix after resuming is always processed even if the position
     * has not changed.
     */
    static BDLocation lastLocation;
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();//百度地图自带的监听
    private GeoCoder geocoder;//初始化反向地址解析函数

    TextView tv_time;
    TextView tv_data;
    TextView tv_clock;
    TextView tv_location;
    TextView tv_title;

    private PopupWindow mPopWindow;

    PullToRefreshScrollView PTSV_noteList;

    private SignHistroyAdapter signadapter;
    private List<GpsDetailBean.ListBean> signData;
    private CustomListView lv_content;
    private TextView tv_empty;

    /**
     * Page number sent with the history request; it starts at 0, is replaced by the page number
     * the server returns, and is set back to 0 whenever the list is reloaded from the top.
     */
    private int num = 0;
    LinearLayout ll_bottom;
    ImageView iv_clockMin;
    LinearLayout ll_back;

    RotateAnimation rotateAnimation;
    private LocationSignActivity instance;//上下文

    /**
     * Message 1 redraws the clock through initView and posts itself again 30 s later, so the clock
     * keeps updating in a loop until onDestroy removes the pending message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                initView();
                handler.sendEmptyMessageDelayed(1, 30000);
                Log.e("aaa", "initview");
            }
        }
    };
    private BaiduSDKReceiver mBaiduReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The map SDK is initialised before any of its classes (location client, geocoder,
        // coordinate converter) are used below.
        SDKInitializer.initialize(getApplicationContext());
        // Setting the layout also binds the view fields, which initHistroySign and initView use
        // right after; calling them before this line would hit null views.
        setContentView(R.layout.activity_location_sign);
        initHistroySign();
        initLocation();
        initView();
        // Starts the 30 s clock refresh cycle run by handler.
        handler.sendEmptyMessageDelayed(1, 30000);

        //注册广播
        IntentFilter iFilter = new IntentFilter();
        // These action names must match the strings BaiduSDKReceiver compares against in
        // onReceive.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);

        //位置信息
        geocoder = GeoCoder.newInstance();
        // Reverse geocoding results are delivered to onGetReverseGeoCodeResult on this activity.
        geocoder.setOnGetGeoCodeResultListener(this);

        // Loads the first page of history, since num is still 0 here.
        getSignData();
    }

    private void initHistroySign() {

        View view = View.inflate(this, R.layout.contentview_customlistview, null);
        lv_content = (CustomListView) view.findViewById(R.id.lv_content);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);

        PTSV_noteList.getRefreshableView().addView(view);

        PTSV_noteList.setPullLoadEnabled(true);//设置刷新模式，上拉加载
        PTSV_noteList.setPullRefreshEnabled(true);//设置刷新模式，下拉刷新
        PTSV_noteList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新
                num = 0;
                // Clearing before the request keeps the reloaded first page from being appended
                // after the old rows.
                signData.clear();
                getSignData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //上拉加载
                if (num != 0) {
                    getSignData();
                } else {
                    loadComplete();
                }
            }
        });
        signData = new ArrayList<>();
        signadapter = new SignHistroyAdapter(signData, this);
        lv_content.setAdapter(signadapter);
        lv_content.setDividerHeight(0);
    }

    void getSignData() {
        // Requests page num with a page size of 5 for the current session; the rows are appended
        // to signData, so callers reset num and clear the list themselves when they want a reload.
        Call<GpsDetailResult> call = userBiz.GpsDetails(new GpsDetailParam(myPrefs.sessionId().get(), num, 5));
        call.enqueue(new MyCallback<GpsDetailResult>(this, call) {
            @Override
            public void onFailureRequest(Call<GpsDetailResult> call, Throwable t) {

            }

            @Override
            public void onSuccessRequest(GpsDetailResult response) {
                if (response != null && response.getStatus() == 1) {
                    signData.addAll(response.getData().getList());
                    signadapter.notifyDataSetChanged();
                    // The page number from the response becomes the page sent with the next
                    // request.
                    num = response.getData().getPageNo();
                    // The list is hidden only when this response is empty, the page number is 0
                    // and nothing has been loaded at all; any loaded row shows the list and hides
                    // the empty view.
                    if (response.getData().getList().size() == 0 && num == 0 && signData.size() == 0) {
                        lv_content.setVisibility(View.GONE);
                    } else {
                        tv_empty.setVisibility(View.GONE);
                        lv_content.setVisibility(View.VISIBLE);
                    }
                    tv_clock.setText(response.getData().getRemind());
                }
            }

            @Override
            public void afterRequest() {
                // Closes both the pull-down and the pull-up indicators once the request has
                // finished.
                loadComplete();
            }
        });


    }

    private void loadComplete() {
        PTSV_noteList.onPullDownRefreshComplete();//关闭下拉菜单
        PTSV_noteList.onPullUpRefreshComplete();//关闭上拉加载
    }

    private void initLocation() {

        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        // Fixes are requested in gcj02 (COMMON) latitude/longitude and converted to Baidu's later.
        option.setCoorType("gcj02"); // 设置坐标类型
        // Asks for the address to be included with each fix.
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
    }

    private void initView() {

        // Alpha 153 of 255 makes the clock background 60% opaque; 115 gives the location panel
        // about 45%.
        findViewById(R.id.ll_clockbg).getBackground().setAlpha(153);
        findViewById(R.id.ll_locationbg).getBackground().setAlpha(115);

        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, so March (2) is shown as 3; the label reads like 3月5日周四.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        String date = month + "月" + day + "日" + getWeek(week);
        tv_data.setText(date);
        // Both fields are zero-padded, so hour 9 and minute 5 are shown as 09:05.
        tv_time.setText(getMinute(hour) + ":" + getMinute(min));

        // 分针按当前分钟数旋转，每分钟 6 度
        rotateAnimation = new RotateAnimation(0, min * 6, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The hand sweeps to its position over 10 s, e.g. 15 past ends at 90 degrees; fillAfter
        // keeps it there, and each 30 s redraw starts the sweep again from 0.
        rotateAnimation.setDuration(10000);
        rotateAnimation.setFillAfter(true);
        iv_clockMin.startAnimation(rotateAnimation);
    }

    /**
     * Pads values below 10 with a leading zero; it is used for the hour as well as the minute.
     */
    private String getMinute(int i) {
        if (i >= 10) {
            return i + "";
        } else {
            return "0" + i;
        }
    }

    void ViewClick(View v) {
        if (v.getId() == R.id.tv_sign) {
            // Signing needs a successful reverse geocode (isAble) and converted coordinates stored
            // in longitide; otherwise a toast says the position is not yet known.
            if (isAble && !"".equals(longitide)) {
                toSign();
            } else {
                MyToastUtils.showToast("尚未获取您的位置");
            }
        }
    }


    private String get0Interger(int i) {
        String time = "";
        if (i < 10) {
            time = "0" + i;
        } else {
            time = i + "";
        }
        return time;
    }

    private String latitude = "";
    private String longitide = "";
    private boolean isAble = false;

    void toSign() {
        // Sends the converted Baidu coordinates as strings, longitude first; a response status of
        // 1 opens the result popup with the returned data and message.
        Call<LocationSignResult> call = userBiz.signGps(new SignGpsParam(myPrefs.sessionId().get(), longitide, latitude));
        call.enqueue(new MyCallback<LocationSignResult>(this, call) {
            @Override
            public void onFailureRequest(Call<LocationSignResult> call, Throwable t) {

            }

            @Override
            public void onSuccessRequest(LocationSignResult response) {
                if (response != null && response.getStatus() == 1) {
                    showPopuWindow(response.getData(), response.getMsg());
                }
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void showPopuWindow(LocationSignResultBean bean, String msg) {
        View contentView = View.inflate(this, R.layout.popuwindow_sign, null);
        // The last argument makes the popup focusable, so it takes key and touch input while
        // shown.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopWindow.setContentView(contentView);
        // A fixed 320×400 dp size, converted to pixels, replaces the wrap-content size given in
        // the constructor.
        mPopWindow.setWidth(SystemInfoUtils.dip2px(this, 320));
        mPopWindow.setHeight(SystemInfoUtils.dip2px(this, 400));
        Log.e("aaa", mPopWindow.getHeight() + "   mPopWindow width  " + mPopWindow.getWidth());

        ImageView iv_isOK = (ImageView) contentView.findViewById(R.id.iv_isOK);
        TextView tv_time = (TextView) contentView.findViewById(R.id.tv_time);
        TextView tv_inTime = (TextView) contentView.findViewById(R.id.tv_inTime);
        TextView tv_OutTime = (TextView) contentView.findViewById(R.id.tv_outTime);
        TextView tv_location = (TextView) contentView.findViewById(R.id.tv_location);
        TextView tv_msg = (TextView) contentView.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        tv_location.setText(bean.getLocation());

        // A sign status other than 1 swaps in the failure image; status 1 keeps the image defined
        // in the layout.
        if (bean.getStatus() != 1)
            iv_isOK.setImageDrawable(getResources().getDrawable(R.drawable.image_defeat));
        LinearLayout view = (LinearLayout) contentView.findViewById(R.id.ll_locationbg);
        view.getBackground().setAlpha(115);

        // Sign-in and sign-out hours are whole hours with ":00" appended, so 9 is shown as 早 9:00.
        tv_inTime.setText("早 " + bean.getSignin() + ":00");
        tv_OutTime.setText("晚 " + bean.getSignout() + ":00");
        tv_time.setText(bean.getNow());

        mPopWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside touchable so that a tap outside the
        // popup dismisses it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());

        int offsets[] = new int[2];
        tv_title.getLocationOnScreen(offsets);
        // ll_back stays visible behind the popup and is hidden again in the dismiss listener.
        ll_back.setVisibility(View.VISIBLE);
        // With CENTER gravity the offsets move the popup away from the screen centre by the
        // title's screen x, and by its screen y minus its height.
        mPopWindow.showAtLocation(tv_title, Gravity.CENTER, offsets[0], offsets[1] - tv_title.getHeight());
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ll_back.setVisibility(View.GONE);
                //刷新签到记录
                num = 0;
                // Reloading from page 0 after dismissal makes the new sign-in appear at the top of
                // the history.
                signData.clear();
                getSignData();
            }
        });
        Log.e("aaa", "showPopuWindow");
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * Reverse Geo Code Result CallBack. 获取位置信息
     *
     * @param result
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        // A missing or failed result clears isAble, so ViewClick refuses to sign until a later fix
        // geocodes successfully.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, R.string.get_location_failed, Toast.LENGTH_SHORT).show();
            isAble = false;
            return;
        }
        isAble = true;
        List<PoiInfo> poiList = result.getPoiList();
        // Falls back to the overall address when there is no nearby POI; otherwise the first POI's
        // address is shown.
        if (poiList == null || poiList.isEmpty()) {
            tv_location.setText(result.getAddress());
            return;
        }
        tv_location.setText(result.getPoiList().get(0).address);
        Log.e("aaa", "location " + result.getPoiList().get(0).address + "  " + result.getPoiList().get(0).name + "  " + result.getPoiList().get(0).location);
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        /**
         * Shows a toast for each of the two actions registered in onCreate, using the activity
         * itself as the context.
         */
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            String baidu_net_reason = getResources().getString(R.string.Network_error);
            if (s.equals("permission check error")) {
                String reason = getResources().getString(R.string.please_check);
                Toast.makeText(instance, reason, Toast.LENGTH_SHORT).show();
            } else if (s.equals("network error")) {
                Toast.makeText(instance, baidu_net_reason, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 百度定位
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and leaves the stored coordinates unchanged.
            if (location == null)
                return;
            Log.d("map", "On location change received:" + location);
            Log.d("map", "addr:" + location.getAddrStr());
            // A fix with exactly the same latitude and longitude as the last accepted one is
            // dropped, which saves a conversion and a geocode request.
            if (lastLocation != null) {
                if (lastLocation.getLatitude() == location
                        .getLatitude()
                        && lastLocation.getLongitude() == location
                        .getLongitude()) {
                    Log.d("map", "same location, skip refresh");
                    return;
                }
            }
            lastLocation = location;

            //转换google地图、soso地图、aliyun地图、mapabc地图和amap地图所用坐标至百度坐标
            LatLng sourceLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            // 将google地图、soso地图、aliyun地图、mapabc地图和amap地图所用坐标转换成百度坐标
            CoordinateConverter converter = new CoordinateConverter();
            converter.coord(sourceLatLng);
            // COMMON matches the gcj02 type requested in initLocation; the result is in Baidu
            // coordinates, which the geocoder takes directly.
            converter.from(CoordinateConverter.CoordType.COMMON);// 源坐标类型
            LatLng desLatLng = converter.convert(); // 转换坐标
            // Stored as decimal strings by concatenation; ViewClick and toSign read them.
            latitude = desLatLng.latitude + "";
            longitide = desLatLng.longitude + "";
            Log.e("aaa", desLatLng.latitude + "  latitude  "
                    + desLatLng.longitude + "  longitude  "
                    + desLatLng.latitudeE6 + "  latitudeE6     longitudeE6  "
                    + desLatLng.longitudeE6);
            MapStatusUpdateFactory.newLatLngZoom(desLatLng, 17);

            //转换后的坐标可以直接反向定位
            geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));

        }
    }

    @Override
    protected void onResume() {
        if (mLocClient != null) {
            // Starting here and stopping in onPause keeps location updates running only while the
            // screen is in front; requestLocation asks for a fix straight away.
            mLocClient.start();
            mLocClient.requestLocation();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        //停止定位
        if (mLocClient != null)
            mLocClient.stop();
        super.onPause();
        // Forgetting the last fix lets the first fix after resuming pass the same-location check.
        lastLocation = null;
    }

    @Override
    protected void onDestroy() {
        //停止定位
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
        if (geocoder != null) {
            //释放geo检索实例
            geocoder.destroy();
            geocoder = null;
        }
        // Removing the pending message 1 ends the clock loop, so initView does not run on a
        // destroyed screen; the receiver registered in onCreate is released next.
        handler.removeMessages(1);
        unregisterReceiver(mBaiduReceiver);
        super.onDestroy();



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 获取当前周几
     */

    private String getWeek(int day) {
        // Maps Calendar.DAY_OF_WEEK constants to Chinese labels; any other value returns the empty
        // string.
        String weekDay = "";
        switch (day) {
            case Calendar.SUNDAY:
                weekDay = "周日";
                break;
            case Calendar.MONDAY:
                weekDay = "周一";
                break;
            case Calendar.TUESDAY:
                weekDay = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekDay = "周三";
                break;
            case Calendar.THURSDAY:
                weekDay = "周四";
                break;
            case Calendar.FRIDAY:
                weekDay = "周五";
                break;
            case Calendar.SATURDAY:
                weekDay = "周六";
                break;
        }
        return weekDay;
    }
}

/*
 * Shows the details of one rescue record. On every resume it requests the record by the "id" extra
 * and the session id, and setData fills the time, name, address, phone, avatar, map marker and
 * additions list. View fields are bound inside setContentView, and inItViews runs there to create
 * the adapter, so both exist before the first onResume triggers a load. The TextureMapView gets
 * the activity's resume, pause and destroy calls; tapping the map opens MapActivity_ at the last
 * loaded position. The "补充" button opens RescueSupplyActivity_ for the same id, and the avatar
 * opens the contact's details once a user has loaded.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.RescueAdditionsAdapter;
import com.renrevia.app.folk.common.bean.rescue.RescueInfoBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.RescueInfoParam;
import com.renrevia.app.folk.common.net.result.RescueInfoResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 救助信息详情页面
 */
@EActivity
public class RescueDetailsActivity extends BaseActivity {
    @ViewById
    CustomListView lv_rescue;
    @ViewById
    View empty;
    @ViewById
    TextView tv_clueTitle;//姓名
    @ViewById(R.id.tv_info)
    TextView mTvInfo; //补充信息文字
    @ViewById(R.id.tv_phone)
    TextView mTvPhone; //电话
    @ViewById(R.id.tv_time)
    TextView mTvTime; //时间
    @ViewById(R.id.iv_avatar)
    ImageView mIvAvatar;
    @ViewById(R.id.tv_address)
    TextView mTvAddress;
    @ViewById(R.id.info_layout)
    View mInfoLayout;
    @ViewById(R.id.tv_right_title)
    TextView mTvRightTitle;  //补充信息按钮

    /**
     * Read from the "id" extra before onCreate runs and sent with every request and to
     * RescueSupplyActivity_.
     */
    @Extra("id")
    Long id;   //救助Id

    /**
     * Colour for every value passed to CommonUtil.getColorText, so values differ from their
     * labels.
     */
    private String mContentColor = "#666666";

    /**
     * The adapter is built over the same list object as data, so setData only mutates data and
     * then calls refresh.
     */
    RescueAdditionsAdapter<RescueInfoBean.ObjectBean.AdditionsBean> adapter;
    List<RescueInfoBean.ObjectBean.AdditionsBean> data;

    /**
     * Stays null until the first successful load; onViewClick checks it before using the user.
     */
    private RescueInfoBean detailBean = null; //详情信息

    private BaiduMap mBaiduMap;
    private TextureMapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, so the Baidu SDK is set up before the layout with the
        // map view is inflated.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_details);

        // Safe to use here because the subclass's setContentView has already bound this field.
        mTvRightTitle.setVisibility(View.VISIBLE);
        mTvRightTitle.setText("补充");

        mMapView = (TextureMapView) findViewById(R.id.mapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param latLng 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng latLng) {
                // mLatLng is whatever the last setData stored, so it is still null if no load with
                // coordinates has happened yet.
                MapActivity_.intent(RescueDetailsActivity.this)
                        .showConfirmBtn(false)
                        .showPoint(false)
                        .needLocate(false)
                        .latLng(mLatLng)
                        .start();
            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }
    String latitu,longtitu;
    @AfterViews
    void inItViews() {
        // Runs from within setContentView during onCreate, so the list and adapter exist before
        // onResume calls loadData.
        setTitleText(getResources().getString(R.string.help_info));
        data = new ArrayList<>();
        adapter = new RescueAdditionsAdapter<>(this, data);
        lv_rescue.setAdapter(adapter);
    }

    @Click({R.id.tv_right_title, R.id.iv_avatar})
    void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_right_title) {
            //补充信息
            RescueSupplyActivity_.intent(this)
                    .id(id)
                    .start();
        } else if (viewId == R.id.iv_avatar) {
            //跳转到联系人详情中
            if (detailBean == null ||detailBean.getUser() == null || detailBean.getUser().getId() == 0) {
                return;
            }
            // Passes both the contact's id and the logged-in user's id from the login prefs.
            UiUtils.jumpToContactDetail(RescueDetailsActivity.this, detailBean.getUser().getId(),
                    myPrefs.id().get());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Reloading on each resume refreshes the screen after returning from RescueSupplyActivity_
        // or any other screen.
        loadData();
    }

    @Override
    protected void onPause() {
        // The map view is paused before, and destroyed before, the activity's own handling.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    void loadData() {
        // id comes from the "id" extra and stays null if the caller never set it.
        Call<RescueInfoResult> call = userBiz.rescueInfo(new RescueInfoParam(myPrefs.sessionId().get(), id));
        // Only a non-null body with status 1 changes the screen; other statuses, failures and
        // afterRequest leave the last shown data as it is.
        call.enqueue(new MyCallback<RescueInfoResult>(this, call) {
            @Override
            public void onSuccessRequest(RescueInfoResult body) {
                if (body != null) {
                    //请求数据成功
                    if (body.getStatus() == 1) {
                        setData(body.getData());
                    }
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<RescueInfoResult> call, Throwable t) {
            }
        });
    }

    /**
     * Last plotted position, read by the map click handler.
     */
    private LatLng mLatLng;

    private void setData(RescueInfoBean bean) {
        detailBean = bean;

        RescueInfoBean.ObjectBean location = bean.getObject();
        // Both coordinate strings must be non-empty; otherwise the earlier marker and mLatLng are
        // kept. For example "31.2" and "121.5" give LatLng(31.2, 121.5); a non-numeric string
        // makes parseDouble throw.
        if (location != null && !TextUtils.isEmpty(location.getLatitude())
                && !TextUtils.isEmpty(location.getLongitude())) {
            LatLng latLng = new LatLng(Double.parseDouble(location.getLatitude()),
                    Double.parseDouble(location.getLongitude()));

            mLatLng = latLng;
            // Centres on the point at zoom level 17 with an animation.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 17f);
            MarkerOptions overlayOptions = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_red))
                    .zIndex(4).draggable(true);

            // Clearing first keeps repeated loads on resume from stacking markers.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(overlayOptions);
            mBaiduMap.animateMapStatus(mapStatusUpdate);
        }

        // Emptied before refilling so a reload does not duplicate additions.
        data.clear();

        RescueInfoBean.ObjectBean object = bean.getObject();
        RescueInfoBean.UserBean user = bean.getUser();
        List<RescueInfoBean.ObjectBean.AdditionsBean> additions = null;
        if (object != null) {
            additions = object.getAdditions();
            // The label is followed by the value wrapped by CommonUtil.getColorText in
            // mContentColor, and the result is parsed as HTML.
            mTvTime.setText(Html.fromHtml(
                    getText(R.string.help_time) + CommonUtil.getColorText(object.getCreatedAt(),
                            mContentColor)));
        } else {
            // Without an object only the time label is shown.
            mTvTime.setText(getResources().getString(R.string.help_time) + "");
        }

        if (user != null) {
            // Each contact line is a label plus a coloured value, built the same way as the time
            // line.
            tv_clueTitle.setText(Html.fromHtml(
                    getText(R.string.name_1) + CommonUtil.getColorText(user.getName(), mContentColor)));
            mTvAddress.setText(Html.fromHtml(
                    getText(R.string.contact_address) + CommonUtil.getColorText(user.getAddress(),
                            mContentColor)));
            mTvPhone.setText(Html.fromHtml(
                    getText(R.string.contact_details) + CommonUtil.getColorText(user.getCellPhone(),
                            mContentColor)));

            //头像
            if (!TextUtils.isEmpty(user.getIcon())) {
                // A non-empty icon URL is loaded with rounded corners, and ic_avatar is shown
                // while loading and on error.
                Glide.with(this).
                        load(user.getIcon()).
                        bitmapTransform(new GlideRoundTransform(this)).
                        error(R.drawable.ic_avatar).
                        placeholder(R.drawable.ic_avatar).into(mIvAvatar);
            } else {
                Glide.with(this).
                        load(R.drawable.ic_avatar).
                        bitmapTransform(new GlideRoundTransform(this)).
                        into(mIvAvatar);
            }
        } else {
            // Without a user only the labels remain and the default avatar is loaded without
            // rounding.
            tv_clueTitle.setText(getText(R.string.name_1) + "");
            mTvAddress.setText(getText(R.string.contact_address) + "");
            mTvPhone.setText(getText(R.string.contact_details) + "");

            Glide.with(this).
                    load(R.drawable.ic_avatar).
                    into(mIvAvatar);
        }

        // The empty view is shown whenever there are no additions, including when the object is
        // null.
        if (additions != null && additions.size() > 0) {
            data.addAll(additions);
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }

        // data is never null here, so the info layout is hidden exactly when no additions were
        // added.
        adapter.refresh(data);

        //判断是否隐藏情况
        if (data == null || data.size() < 1) {
            mInfoLayout.setVisibility(View.GONE);
        } else {
            mInfoLayout.setVisibility(View.VISIBLE);
        }
    }

}

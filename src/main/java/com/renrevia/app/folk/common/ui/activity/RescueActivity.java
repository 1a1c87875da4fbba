/*
 * Shows one rescue request in detail. It loads the request from the server by id and centres a
 * Baidu map on its coordinates with a single red marker. A reverse geocode turns that point into a
 * place name, and the screen fills in the requester's contact details, a list of supplementary
 * entries with their images, and the respond or end buttons that match the rescue status. onCreate
 * wires views and map listeners, and onResume, pull-to-refresh and onActivityResult all call
 * getData, whose success path runs setData. The lists data and imgPaths are reused across reloads
 * and read directly by the list adapter and the image pager.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.RescueMessageAdapter;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import com.renrevia.app.folk.common.bean.rescue.RescueInfoBean;
import com.renrevia.app.folk.common.bean.task.TaskLocation;
import com.renrevia.app.folk.common.common.CameraMapUtils;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.LaunchUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.RescueInfoParam;
import com.renrevia.app.folk.common.net.param.RespRescueParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.RescueInfoResult;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ScalableImageView;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@EActivity
public class RescueActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    /**
     * Looked up by hand in onCreate rather than injected. onPause, onResume and onDestroy forward
     * the map lifecycle to it, and it is set to null once destroyed.
     */
    private TextureMapView mMapView;
    @ViewById
    SwipeRefreshLayout swipe_layout;//下啦刷新
    @ViewById
    CustomListView lv_rescue;// 补充信息列表
    @ViewById
    View mInfoLayout;
    @ViewById
    ViewPager vp_rescue;//补充信息图片信息viewpager
    @ViewById
    TextView tv_clueTitle;//救援求助名字
    @ViewById
    TextView mTvAddress;
    @ViewById
    TextView mTvPhone;
    @ViewById
    ImageView mIvVictim;
    @ViewById
    TextView mTvInfo;
    @ViewById
    TextView tv_location;//救援求助地址
    @ViewById
    TextView mTvRescue;
    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    @ViewById
    ScrollView mScrollView;
    @ViewById
    TextView mTvTime;
    @ViewById
    ImageView mIvAvatar;
    @ViewById
    LinearLayout mLlResponseRescue; // 响应救援的布局
    @ViewById
    ImageView mIvResponseRescue; // 响应救援的图标
    @ViewById
    ImageView mIvAddInfo; // 补充信息

    /**
     * Rescue request id sent with the detail, respond and end requests and passed on to
     * RescueSupplyActivity. onCreate overwrites it only when the push manager returns an entity id
     * other than -1.
     */
    Long id;
    private BaiduMap mBaiduMap;
    /**
     * Shared with CameraMapUtils, which keeps the camera markers it draws on the map in this list.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    /**
     * Grey applied through CommonUtil.getColorText to the value part of each label, so values
     * render apart from their resource-string captions.
     */
    private String mContentColor = "#666666";
    private String nickName = "";

    /**
     * Latest detail from the server; it stays null until the first successful load, which is why
     * the avatar click checks it before use.
     */
    private RescueInfoBean detailBean = null;
    private GeoCoder geocoder;
    /**
     * Parsed coordinates of the request, read by mOnMapClickListener; a map click does nothing
     * until setData has set it.
     */
    private LatLng mLatLng;
    /**
     * The only location marker; setData removes the previous one before adding a new one, so
     * reloads do not stack markers.
     */
    private Marker mLocationMarker;
    /**
     * Unparsed latitude and longitude strings as the server sent them, handed unchanged to
     * ShowMapActivity by the map click listener.
     */
    private String mLatitude;
    private String mLongitude;
    /**
     * Number dialled from the contact dialog; this default is used until setData replaces it with
     * the requester's cell phone.
     */
    private String cellNum = "110";
    /**
     * Requester's third-party account, passed with nickName to ChatUtils.toChat from the contact
     * dialog.
     */
    private String userName;

    /**
     * The same list instance backs RescueMessageAdapter, so setData clears and refills it in place
     * instead of assigning a new list.
     */
    private List<RescueInfoBean.ObjectBean.AdditionsBean> data;
    /**
     * Attachment URLs of every addition flattened in order. The pager reads it live for its page
     * count and content, and showCVbanner searches it for the tapped image.
     */
    private List<String> imgPaths;//补充资料里面图片节点集合
    private CameraMapUtils mCameraMapUtils;
    /**
     * Cameras from the last detail, drawn on the map and passed to ShowMapActivity when the map is
     * clicked.
     */
    private List<CameraBean.CamerasEntity> mCameras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue);
        // The map view has no injected field, so it is found directly; ininViews below depends on
        // the @ViewById fields being bound once setContentView returns.
        mMapView = (TextureMapView) findViewById(R.id.mapView);
        swipe_layout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_layout);

        //去除缩放控件
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        //隐藏地图自带的图片或缩放控件
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // Registers mOnMapClickListener; a second, anonymous click listener is set on the same map
        // a few lines below.
        mBaiduMap.setOnMapClickListener(mOnMapClickListener);
        geocoder = GeoCoder.newInstance();
        geocoder.setOnGetGeoCodeResultListener(this);
        ininViews();

        // 从通知栏跳转到此界面优化-通知栏上的点击进入后自动消失
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        //清除通知栏推送的通知消息
        manager.cancel(2);

        /**
         * 地图跳转点击事件监听
         */
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Opens the full map only once setData has stored the coordinates, and adds the
                // cameras when there are any.
                Log.e("aaa", "onMapClick");
                if (mLatitude != null && mLongitude != null) {
                    ShowMapActivity_.IntentBuilder_ builder_ = ShowMapActivity_.intent(RescueActivity.this).latitude(mLatitude).longtitude(mLongitude);
                    if (mCameras != null) {
                        builder_.cameras((ArrayList<CameraBean.CamerasEntity>) mCameras);
                    }
                    builder_.start();
                }
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });
        // While a finger is down or moving on the map, swipe_layout is disabled so that panning
        // the map cannot start a pull-to-refresh. It is re-enabled on up or cancel, and if that
        // re-enable were missed the list could no longer be refreshed by swiping.
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE://手指移动
                    case MotionEvent.ACTION_DOWN://手指按下
                        swipe_layout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:// 拖动中断
                    case MotionEvent.ACTION_UP://拖动结束
                        swipe_layout.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        });
        // A marker that carries an extra bundle is handled as a camera marker. Its "infoCamare"
        // entry starts the live view, and the click is consumed even when that entry is null.
        // Markers with no extras, such as the red location marker, return false so the map's
        // default handling runs.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getExtraInfo() != null) {
                    CameraBean.CamerasEntity camerasEntity = (CameraBean.CamerasEntity) marker.getExtraInfo().get("infoCamare");
                    if (camerasEntity != null)
                        LaunchUtils.startLive(getActivity(), camerasEntity);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // 推送过来的id进行转型赋值
        long entityId = PushEventManager.getInstance(this).getEntityId(getIntent());
        if (entityId != -1)
            id = Long.valueOf(entityId);

        // No request is sent here; the first load comes from onResume, which always follows
        // onCreate.
        initRefresh(mPtrFrame, mScrollView);

    }

    /**
     * Pull-down refresh and pull-up load-more both just reload the same detail through getData.
     * Both checks use the passed childContent (the scroll view) instead of the frame's own content
     * argument, so a pull starts only when that scroll view is at its top or bottom edge.
     */
    private void initRefresh(PtrClassicFrameLayout mPtrFrame, View childContent){
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, childContent, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
                getData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, childContent, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                getData();
            }
        });
    }
    /**
     * Ends the pull frame's refresh or load-more animation; it must run after every request or the
     * indicator keeps spinning.
     */
    private void loadComplete() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
    }

    /**
     * 初始化界面信息
     */
    private void ininViews() {
        /**
         * 初始化补充信息
         */
        imgPaths = new ArrayList<>();
        data = new ArrayList<>();
        //有补充信息的时候才进行显示
        if (data == null || data.size() < 1) {
            mInfoLayout.setVisibility(View.GONE);
        } else {
            mInfoLayout.setVisibility(View.VISIBLE);
        }
        // The adapter keeps a reference to data, and setData mutates that same list and then calls
        // notifyDataSetChanged.
        adapter = new RescueMessageAdapter(data, this);
        lv_rescue.setAdapter(adapter);

        // Tapping an image inside a list entry opens the full-size pager at that image.
        adapter.setOnImgClick(new RescueMessageAdapter.OnImgClick() {
            @Override
            public void onImgClick(String img) {
                showCVbanner(img);
            }
        });

        //为下拉刷新控件设置监听和动画颜色
        swipe_layout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // Converts a 15dp page gap to pixels; at density 2.0 this gives (int)(15 * 2.0) = 30px.
        float density = getResources().getDisplayMetrics().density;
        int dimensionPixelOffset = (int) (15 * density);
        vp_rescue.setPageMargin(dimensionPixelOffset);
        // The pager adapter reads imgPaths on every call, so after setData refills the list the
        // adapter must be notified or the page count goes stale.
        vp_rescue.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgPaths.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new zoomable PhotoView, and tapping it hides the whole pager,
                // which closes the viewer.
                PhotoView photoView = new PhotoView(RescueActivity.this);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp_rescue.setVisibility(View.GONE);
                    }
                });
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String img = imgPaths.get(position);
                // The error icon depends on Utils.getApp(): values 0, 1 and 3 show
                // ic_launcher_round_chang_an, while 2 and any other value show ic_launcher_round.
                int app = Utils.getApp();
                if (app == 2) {
                    Glide.with(RescueActivity.this).load(img).error(R.mipmap.ic_launcher_round).into(photoView);
                } else {
                    if (app == 0) {
                        Glide.with(RescueActivity.this).load(img).error(R.mipmap.ic_launcher_round_chang_an).into(photoView);
                    } else if (app == 1) {
                        Glide.with(RescueActivity.this).load(img).error(R.mipmap.ic_launcher_round_chang_an).into(photoView);
                    } else if (app == 3) {
                        Glide.with(RescueActivity.this).load(img).error(R.mipmap.ic_launcher_round_chang_an).into(photoView);
                    } else {
                        Glide.with(RescueActivity.this).load(img).error(R.mipmap.ic_launcher_round).into(photoView);
                    }
                }
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // instantiateItem returns the page view itself, so destroyItem removes that view
                // and isViewFromObject compares by identity.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // 初始化相机的图标存储和画在地图上的图标
        mCameraMapUtils = new CameraMapUtils();
        mCameraMapUtils.setBaiduMap(mBaiduMap);
        mCameraMapUtils.setCameraLiveMarkers(mMarkers);
    }
    // 显示显示点击后的img
    private void showCVbanner(String img) {
        // Empty or null URLs are ignored.
        if (img == null || "".equals(img))
            return;
        int poi = -1;
        // The loop does not break, so with duplicate URLs the last match wins; for imgPaths [a, b,
        // a] and img a, poi becomes 2. A URL that is not in the list leaves the pager hidden.
        for (int i = 0; i < imgPaths.size(); i++) {
            if (img.equals(imgPaths.get(i))) {
                poi = i;
            }
        }
        if (poi != -1) {
            vp_rescue.setVisibility(View.VISIBLE);
            vp_rescue.setCurrentItem(poi);
            vp_rescue.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Refresh indicators are stopped after every response and on failure.
     */
    void getData() {
        // Sends the session id and the current rescue id. Only a result with status 1 reaches
        // setData, and any other result leaves the screen as it was.
        Call<RescueInfoResult> call = userBiz.rescueInfo(new RescueInfoParam(myPrefs.sessionId().get(), id));
        call.enqueue(new MyCallback<RescueInfoResult>(this, call) {
            @Override
            public void onSuccessRequest(RescueInfoResult result) {
                if (null != result && result.getStatus() == 1) {
                    setData(result.getData());
                }
                // Both refresh widgets are stopped whether or not the status was 1, because either
                // one may have started the request.
                swipe_layout.setRefreshing(false);
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<RescueInfoResult> call, Throwable t) {
                swipe_layout.setRefreshing(false);
                loadComplete();
            }
        });
    }

    /**
     * Updates every part of the screen from one detail. It moves the map and marker, starts the
     * reverse geocode, fills the requester's fields, rebuilds the supplementary list and image
     * pages, and switches the bottom buttons by status and ownership.
     */
    private void setData(RescueInfoBean detailBean) {
        this.detailBean = detailBean;
        // The coordinates arrive as strings and are parsed with Double.parseDouble, which throws
        // if they are not numeric.
        LatLng latLng = new LatLng(Double.parseDouble(detailBean.getObject().getLatitude()),
                Double.parseDouble(detailBean.getObject().getLongitude()));
        mLatLng = latLng;
        mLatitude = detailBean.getObject().getLatitude();
        mLongitude = detailBean.getObject().getLongitude();
        // 设置地图状态
        if (mBaiduMap != null) {
            LatLng target = latLng;

            // Animates to the request's point at zoom level 17.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(target, 17);

            // 创建定位点
            final MarkerOptions markerPoint = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_red))
                    .zIndex(4).draggable(true);
            // 在地图上添加Marker，并显示
            if (mLocationMarker != null) {
                mLocationMarker.remove();
            }
            mLocationMarker = (Marker) mBaiduMap.addOverlay(markerPoint);
            mBaiduMap.animateMapStatus(u);
        }
        // The geocode is asynchronous; its result arrives in onGetReverseGeoCodeResult, which
        // writes the place name into tv_location.
        geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));

        setTitleText(R.string.help_details);
        RescueInfoBean.UserBean user = detailBean.getUser();

        //显示用户信息
        if (user != null) {
            // These three values feed the contact dialog: dialling uses cellNum, and chat uses
            // userName and nickName.
            cellNum = user.getCellPhone();
            userName = user.getThirdParty();
            nickName = user.getName();
            // Each line is a resource caption followed by a grey-coloured value, and the combined
            // string is parsed by Html.fromHtml.
            String name = getText(R.string.name_1) + CommonUtil.getColorText(user.getName(), mContentColor);
            String address = getText(R.string.contact_address) + CommonUtil.getColorText(user.getAddress(), mContentColor);
            String phone = getText(R.string.contact_details) + CommonUtil.getColorText(user.getCellPhone(), mContentColor);
            tv_clueTitle.setText(Html.fromHtml(name));
            mTvAddress.setText(Html.fromHtml(address));
            mTvPhone.setText(Html.fromHtml(phone));

            // A non-empty icon URL is loaded as a circle with the default avatar as placeholder
            // and fallback; otherwise the default avatar itself is drawn as a circle.
            if (!TextUtils.isEmpty(user.getIcon())) {
                Glide.with(this).load(user.getIcon())
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .bitmapTransform(new GlideCircleTransform(this))
                        .into(mIvAvatar);
            } else {
                Glide.with(this).load(R.drawable.ic_avatar).transform(new GlideCircleTransform(this)).into(mIvAvatar);
            }

        }

        // Both lists are cleared before refilling so that repeated refreshes do not duplicate
        // entries.
        data.clear();
        imgPaths.clear();
        //求救事件
        RescueInfoBean.ObjectBean object = detailBean.getObject();
        if (null != object) {
            String time = getText(R.string.help_time) + CommonUtil.getColorText(DateUtils.getYearMonthDayHourMinute(object.getCreatedAt()), mContentColor);
            mTvTime.setText(Html.fromHtml(time));
            List<RescueInfoBean.ObjectBean.AdditionsBean> additions = object.getAdditions();
            if (additions != null && additions.size() > 0) {
                data.addAll(additions);
                // Attachments are appended in addition order. For two additions with 2 and 1
                // attachments, imgPaths holds 3 URLs, indices 0 and 1 from the first addition and
                // 2 from the second.
                for (int i = 0; i < additions.size(); i++) {
                    List<AttachArrBean> attachments = additions.get(i).getAttachments();
                    if (attachments != null && attachments.size() >= 1) {
                        for (int j = 0; j < attachments.size(); j++) {
                            imgPaths.add(attachments.get(j).getUrl());
                        }
                    }
                }
                mInfoLayout.setVisibility(View.VISIBLE);
                lv_rescue.setVisibility(View.VISIBLE);
            } else {
                mInfoLayout.setVisibility(View.GONE);
            }
        } else {
            mInfoLayout.setVisibility(View.GONE);
        }
        // Both adapters are notified because both of their backing lists were just changed.
        adapter.notifyDataSetChanged();
        vp_rescue.getAdapter().notifyDataSetChanged();
        // Requester id compared with the logged-in user's id to decide ownership; it is 0 when the
        // detail has no user.
        int id = user != null ? (int) user.getId() : 0;

        // Status 0 (waiting) changes the buttons only for the requester, who gets the end button
        // and a disabled contact entry. Status 1 shows the end button to everyone. Status 2 shows
        // it too, greyed out, with the end_help text for the requester. Any other status leaves
        // the buttons as they were.
        if (detailBean.getRescueStatus() == 0) {
            //待救援
            if (id == myPrefs.id().get()) {

                changeViewBySelf();
            }

        } else if (detailBean.getRescueStatus() == 1) {
            //救援中
            findViewById(R.id.ll_respRescue).setVisibility(View.GONE);//响应救援布局
            findViewById(R.id.ll_endRescue).setVisibility(View.VISIBLE);//结束救援布局
        } else if (detailBean.getRescueStatus() == 2) {
            //已结束
            findViewById(R.id.ll_respRescue).setVisibility(View.GONE);//响应救援布局
            findViewById(R.id.ll_endRescue).setVisibility(View.VISIBLE);//结束救援布局
            changeView();//修改为已结束的图标

            //已救援
            if (id == myPrefs.id().get()) {

                mTvRescue.setText(R.string.end_help);//结束救援布局的文字
            }
        }
        // Scrolls back to the top after each reload.
        ScrollView sv = (ScrollView) findViewById(R.id.sv_rescue);
        sv.scrollTo(0, 0);
        swipe_layout.invalidate();

        // Draws this detail's cameras through CameraMapUtils onto the map and the shared marker
        // list.
        mCameras = detailBean.getCameras();
        mCameraMapUtils.addCameraToMap(mCameras);
    }

    /**
     * Click handlers bound by AndroidAnnotations for these ids. The end and respond actions show a
     * progress dialog first, and each request's afterRequest dismisses it.
     */
    @Click({R.id.iv_avatar, R.id.ll_getTouch, R.id.ll_endRescue, R.id.ll_respRescue, R.id.ll_addInfo})
    void onViewClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_avatar) {
            // The contact page is opened only when a loaded detail has a user with a non-zero id.
            if (detailBean == null || detailBean.getUser() == null || detailBean.getUser().getId() == 0)
                return;
            UiUtils.jumpToContactDetail(this, detailBean.getUser().getId(), myPrefs.id().get());

        } else if (i == R.id.ll_getTouch) {
            shoeCallDailog();
        } else if (i == R.id.ll_endRescue) {
            showMyDialog("正在进行");
            endRescue();
        } else if (i == R.id.ll_respRescue) {
            showMyDialog("正在进行");
            respRescue();
        } else if (i == R.id.ll_addInfo) {
            // Opens the screen for adding supplementary information; this screen reloads through
            // onResume when it comes back to the foreground.
            RescueSupplyActivity_.intent(this).id(id).start();
        }
    }

    /**
     * 手机返回事件
     */
    @Override
    public void onBackPressed() {
        //点击返回关闭图片浏览
        if (vp_rescue.getVisibility() == View.VISIBLE) {
            vp_rescue.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }


    /**
     * SessionAndIdParam takes the id first, while RespRescueParam takes the session first. On
     * status 1 the server message is shown and the buttons are greyed out through changeView.
     */
    void endRescue() {
        Call<EmptyResult> call = userBiz.endRescue(new SessionAndIdParam(id, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (null != result && result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    changeView();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * 提交更改为已结束时更改对话框底部图标为灰色
     */
    private void changeView() {
        List<LinearLayout> iconList = new ArrayList<>();
        iconList.add((LinearLayout) findViewById(R.id.ll_addInfo));
        iconList.add((LinearLayout) findViewById(R.id.ll_getTouch));
        iconList.add((LinearLayout) findViewById(R.id.ll_endRescue));
        for (int i = 0; i < iconList.size(); i++) {
            ImageView iv = (ImageView) iconList.get(i).getChildAt(0);
            TextView tv = (TextView) iconList.get(i).getChildAt(1);
            iv.setSelected(true);
            tv.setTextColor(getResources().getColor(R.color.caaaaaa));
            iconList.get(i).setClickable(false);
        }
    }

    /**
     * 已救援自己发出的求助
     */
    private void changeViewBySelf() {
        findViewById(R.id.ll_endRescue).setVisibility(View.VISIBLE);//结束救援布局
        findViewById(R.id.ll_respRescue).setVisibility(View.GONE);//响应救援布局

        LinearLayout llyt_respon = (LinearLayout) findViewById(R.id.ll_getTouch);
        ImageView iv = (ImageView) llyt_respon.getChildAt(0);
        TextView tv = (TextView) llyt_respon.getChildAt(1);
        iv.setSelected(true);
        tv.setTextColor(getResources().getColor(R.color.caaaaaa));
        llyt_respon.setClickable(false);
        mTvRescue.setText(R.string.end_help);//结束救援布局_文字修改
    }

    /**
     * 显示联系求助人的对话框
     */
    private void shoeCallDailog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_rescue_touch);
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        int screenW = SystemInfoUtils.getWindowsWidth(this);
        attributes.width = (int) (screenW * 0.75);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);

        //打电话布局
        final LinearLayout llGoToCall = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_goToCall);
        LinearLayout ll_goToChat = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_goToChat);
        ll_goToChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtils.toChat(RescueActivity.this, userName, nickName);
                dialog.dismiss();
            }
        });
        llGoToCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dials cellNum, which still holds its default if no detail has loaded yet.
                CommonUtil.dial(RescueActivity.this, cellNum);
            }
        });
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            // 详情检索失败
            Toast.makeText(this, R.string.get_location_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() != 0
                && reverseGeoCodeResult.getPoiList().get(0).name != null) {
            PoiInfo poiInfo = reverseGeoCodeResult.getPoiList().get(0);
            tv_location.setText(poiInfo.name);
        }
    }


    /**
     * 响应求助事件，提交到服务器
     */
    void respRescue() {
        Call<EmptyResult> call = userBiz.respRescue(new RespRescueParam(myPrefs.sessionId().get(), id));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    findViewById(R.id.ll_respRescue).setVisibility(View.GONE);//响应救援布局
                    findViewById(R.id.ll_endRescue).setVisibility(View.VISIBLE);//结束救援布局
                }
            }

            @Override
            public void afterRequest() {
                pDialog.dismiss();//对话框消失
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getData();
    }

    /**
     * Hides the status bar through the fullscreen flag and sets the status bar colour to
     * R.color.touming; cancelFullScreen clears the flag and sets a fixed blue.
     */
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
        setStatuBarColor(getResources().getColor(R.color.touming));
    }

    public void cancelFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStatuBarColor(Color.parseColor("#2194E7"));
    }

    @Override
    protected void onPause() {
        // activity 暂停时同时暂停地图控件
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        // activity 恢复时同时恢复地图控件
        super.onResume();
        // Reloads on every return to the foreground, including right after onCreate, so this is
        // where the first load happens.
        mMapView.onResume();
        getData();
    }

    /**
     * Destroys the map view, clears the map's overlays and destroys the geocoder, nulling each
     * field, all before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        // activity 销毁时同时销毁地图控件
        if (mMapView != null) {
            mMapView.destroyDrawingCache();
            mMapView.onDestroy();
            mMapView = null;
        }

        if (mBaiduMap != null) {
            mBaiduMap.clear();
            mBaiduMap = null;
        }

        if (geocoder != null) {
            geocoder.destroy();
            geocoder = null;
        }

        super.onDestroy();
    }

    /**
     * 初始化上方的viewpage的图片
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ScalableImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ScalableImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String imgUrl) {
            int app = Utils.getApp();
            if (app == 2) {
                Glide.with(context).load(imgUrl).error(R.mipmap.ic_launcher_round).into(imageView);
            } else {
                if (app == 0) {
                    Glide.with(context).load(imgUrl).error(R.mipmap.ic_launcher_round_chang_an).into(imageView);
                } else if (app == 1) {
                    Glide.with(context).load(imgUrl).error(R.mipmap.ic_launcher_round_chang_an).into(imageView);
                } else if (app == 3) {
                    Glide.with(context).load(imgUrl).error(R.mipmap.ic_launcher_round_chang_an).into(imageView);
                } else {
                    Glide.with(context).load(imgUrl).error(R.mipmap.ic_launcher_round).into(imageView);
                }
            }
        }
    }

    /**
     * Opens LocationBrowserActivity with geo(1) and a one-element TaskLocation list under the
     * "OBJECT" extra, built from mLatLng; it does nothing before data has loaded.
     */
    private BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {

            //详情地图跳转时直接传递经纬度
            if (mLatLng != null) {
                TaskLocation loc = new TaskLocation();
                loc.setLatitude(String.valueOf(mLatLng.latitude));
                loc.setLongitude(String.valueOf(mLatLng.longitude));
                ArrayList<TaskLocation> locs = new ArrayList<>();
                locs.add(loc);
                LocationBrowserActivity_.intent(RescueActivity.this).geo(1).parcelableArrayListExtra("OBJECT", locs).start();
            }
        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {

        }
    };
    /**
     * Returns the activity itself, for the anonymous listeners where this would mean the listener.
     */
    private Context getActivity() {
        return this;
    }


    /**
     * Created in ininViews over the data list and notified at the end of setData.
     */
    private RescueMessageAdapter adapter;//补充信息
}

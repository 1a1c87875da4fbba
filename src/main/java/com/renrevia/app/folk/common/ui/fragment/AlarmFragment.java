/*
 * Runs a map screen built on the Baidu map SDK that shows cameras as clustered markers, tracked
 * people as avatar markers and a list of open rescue requests. onCreateView builds the map and the
 * list, and the map-loaded callback starts the camera request, whose results become MyItem cluster
 * items on the UI thread. getGpsList fetches tracked positions and rescue requests: the positions
 * become avatar markers as Glide finishes each image, and the rescue list is sized to show at most
 * five rows with up and down hints. A single location overlay marker is positioned by
 * updateCurrentPoint and redrawn after each tracked-marker refresh. Region coordinates in shared
 * preferences anchor the map center and the camera query, and a map pan that ends more than 500
 * metres away copies the new center into the selected city.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AlarmingAdapter;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.bean.CityBean;
import com.renrevia.app.folk.common.bean.GpsListBean;
import com.renrevia.app.folk.common.common.LaunchUtils;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.CameraListParam;
import com.renrevia.app.folk.common.net.param.GpsNotifyParam;
import com.renrevia.app.folk.common.net.param.TypeParam;
import com.renrevia.app.folk.common.net.result.CameraResult;
import com.renrevia.app.folk.common.net.result.GpsListResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.LiveCollectionActivity_;
import com.renrevia.app.folk.common.ui.activity.LiveMonitorActivity_;
import com.renrevia.app.folk.common.ui.activity.RescueActivity_;
import com.renrevia.app.folk.common.ui.activity.SelectCityActivity_;
import com.renrevia.app.folk.common.utils.BitmapUtil;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ResultUtils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The annotation names the layout for the AndroidAnnotations-generated subclass, but onCreateView
 * below inflates the same layout itself and looks up the views that initMap and initListView need.
 * This keeps those fields usable before its setup calls run.
 */
@EFragment(R.layout.fragment_alarm)
public class AlarmFragment extends BaseFragment {
    private static final String TAG = AlarmFragment.class.getSimpleName();
    /**
     * Request code passed when the city picker is started for a result; any result handling for
     * the picker has to compare against this same value.
     */
    public static final int REQUEST_CODE_CITY = 7000;
    /**
     * Upper bound on rescue rows shown at once. With more requests than this, the list gets a
     * fixed height of this many rows and the scroll hint arrows come into play.
     */
    private static final int MAX_VISIBLE_NUM = 5;
    @ViewById(R.id.title_bar)
    ViewGroup mTitleBar;
    @ViewById(R.id.tv_city)
    TextView mCityView;
    @ViewById(R.id.bmapView)
    MapView mMapView;
    @ViewById(R.id.ll_parent)
    RelativeLayout ll_parent;
    @ViewById(R.id.tv_more)
    TextView tv_more;
    @ViewById(R.id.iv_alarmlive)
    ImageView mIvAlarmLive;
    @ViewById(R.id.lv_alarm)
    ListView lv_alarm;
    @ViewById(R.id.iv_rescue_more_up)
    ImageView ivRescueMoreUp;
    @ViewById(R.id.iv_rescue_more_down)
    ImageView ivRescueMoreDown;
    @ViewById(R.id.alarm_layout)
    LinearLayout alarmLayout;
    @ViewById(R.id.ll_live)
    LinearLayout ll_live;
    private BaiduMap mBaiduMap;
    /**
     * Holds camera positions as MyItem objects and groups nearby ones into clusters; initMap also
     * registers it as the map's status-change and marker-click listener.
     */
    private ClusterManager<MyItem> mClusterManager;
    BitmapDescriptor mIconMaker;
    private LocationService mLocationService;
    /**
     * Last device fix; switchCity reads it and falls back to an empty CityBean while it is null.
     */
    private BDLocation mLastLocation = null;
    /**
     * Accuracy radius sent with the location data in updateCurrentPoint.
     */
    private float mCurrentRadius;
    /**
     * Current zoom level, starting at 17 and overwritten whenever a pan or zoom finishes, so later
     * recentering keeps the user's zoom.
     */
    private float mZoom = 17;
    /**
     * Avatar markers for tracked positions. initTrackMarker removes them before each refresh, and
     * addRescueMarker appends to the list as images arrive.
     */
    private List<Marker> mGpsMarkers = new ArrayList<>();
    /**
     * Markers removed whenever cameras are redrawn or live display is switched off; the camera
     * icons themselves are drawn by the cluster manager.
     */
    private List<Marker> mCameraLiveMarkers = new ArrayList<>();
    /**
     * The location marker currently on the map, or null; each path that adds a new one removes
     * this first, so only one is kept.
     */
    private Overlay mOverlay;
    /**
     * Reusable options for the location marker. Its position is updated in place, so re-adding the
     * overlay draws it at the latest point.
     */
    private MarkerOptions mOverlayOptions;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    public GeoCoder mGeocoder;
    /**
     * City built from the last fix for the city picker and for gpsNotify; switchCity replaces it
     * with a new instance on each call.
     */
    private CityBean mLocatedCity = new CityBean();
    /**
     * City the map is focused on. Its coordinates follow pans that end more than 500 metres from
     * the region point, and its id comes from syncCityData.
     */
    private CityBean mSelectedCity = new CityBean();
    private List<CityBean> mCameraCityList = new ArrayList<>();
    private boolean mIsLocPrompt = false;
    private boolean mNeedLocCenterMap = true;
    /**
     * Icon for cameras whose status is 0; onDestroy recycles it together with the enabled icon.
     */
    private BitmapDescriptor disableBBitmapDescriptor = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_alarm_camera_disable);
    /**
     * Tracked positions from the latest getGpsList response, cleared and refilled in place.
     */
    private List<GpsListBean.ListBean> list;
    private BitmapDescriptor enableBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_alarm_camare);
    /**
     * Backing list shared with alarmingAdapter, so it is cleared and refilled instead of replaced,
     * and the adapter is then notified.
     */
    private List<GpsListBean.RescueRequestArrBean> alarmData;
    private AlarmingAdapter alarmingAdapter;
    /**
     * Edge flags for the rescue list: whether its first row and its last row are on screen.
     * updateRescueViewState turns them into the visibility of the up and down hints.
     */
    private boolean mScrollToTop = true;
    private boolean mScrollToBottom = false;
    /**
     * Registered once in initMap and unregistered and nulled in onDestroy.
     */
    private BaiduSDKReceiver mSdkReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent. The map, list, city label and container are
        // looked up here so the init calls below can use them before the view is returned.
        View view=View.inflate(getActivity(), R.layout.fragment_alarm,null);
        mCityView=(TextView)view.findViewById(R.id.tv_city);
        lv_alarm=(ListView)view.findViewById(R.id.lv_alarm);
        mMapView=(MapView)view.findViewById(R.id.bmapView);
        ll_parent=(RelativeLayout)view.findViewById(R.id.ll_parent);
        mMapView.setClickable(true);
        // Hides the map view's second child when it is an image or a zoom control. INVISIBLE keeps
        // the space it takes in the layout.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        // The list has to exist before any network response can reach initTrackMarker.
        list = new ArrayList<>();
        // Order matters: initMap creates mBaiduMap, which the later marker and point calls use,
        // and initOverlayOptions has to run before updateCurrentPoint writes a position into
        // mOverlayOptions.
        initMap();
        initListView();
        initOverlayOptions();
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTitleBar.setVisibility(View.GONE);
        try {
            // Centers the map on the region coordinates saved in preferences and sets the location
            // there. A stored value that is not a number is caught and logged, which leaves the
            // map as initMap set it, with map type NONE.
            updateCurrentPoint(new LatLng(Double.parseDouble(myPrefs.regionLatitude().get()),
                    Double.parseDouble(myPrefs.regionLongitude().get())), true);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        // MapView gets the host's resume and pause calls, as the map SDK expects. The null check
        // matters because onDestroy clears the field.
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
        // The same check runs when the fragment becomes visible again through onHiddenChanged.
        isSameCity();
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the map view, the geocoder and the broadcast receiver. The receiver is
        // unregistered from the activity it was registered with in initMap, then nulled so a
        // second pass skips it.
        Log.e(TAG, "onDestroy");
        if (mMapView != null) {
            mMapView.destroyDrawingCache();
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mGeocoder != null) {
            mGeocoder.destroy();
        }
        if (mSdkReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mSdkReceiver);
            mSdkReceiver = null;
        }
        super.onDestroy();
        // The two camera icons are recycled last. MyItem.getBitmapDescriptor hands these same
        // descriptors to the cluster manager, so no cluster drawing can happen after this.
        enableBitmapDescriptor.recycle();
        disableBBitmapDescriptor.recycle();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible triggers the city check; hiding does nothing extra.
        if (!hidden) {
            isSameCity();
        }
    }

    /**
     * Binds alarmData to the adapter once. A row click opens the rescue screen with that request's
     * id, looked up by position in the same list the adapter shows.
     */
    private void initListView() {
        alarmData = new ArrayList<>();
        alarmingAdapter = new AlarmingAdapter(getActivity(), alarmData);
        lv_alarm.setAdapter(alarmingAdapter);
        lv_alarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RescueActivity_.intent(getActivity()).id(alarmData.get(position).getId()).start();
            }
        });
    }

    /**
     * Requests tracked positions and rescue requests for the session. Status 1 refreshes the
     * markers, the rescue list and the stored rescue id, in that order. Status 1000 goes through
     * the not-logged-in handling, and other statuses and failures change nothing. On status 1 the
     * data and both lists are read without null checks, so they must be present.
     */
    public void getGpsList(){
        TypeParam typeParam = new TypeParam(myPrefs.sessionId().get(),0, 0L);
        Call<GpsListResult> gpsListResultCall = userBiz.gpsList(typeParam);
        gpsListResultCall.enqueue(new MyCallback<GpsListResult>(this, gpsListResultCall) {
            @Override
            public void onSuccessRequest(GpsListResult result) {
                if (null != result){
                    int status = result.getStatus();
                    if(status == 1){
                        list.clear();
                        list.addAll(result.getData().getList());
                        // When the list comes back empty and no markers are shown, initTrackMarker
                        // is skipped. Markers from the previous response are still removed.
                        if(list.size()!=0 || !mGpsMarkers.isEmpty())
                            initTrackMarker();
                        // The rescue list is refreshed even when the marker step above was
                        // skipped.
                        initAlarmList(result.getData().getRescueRequestArr());
                        updateRescueStatus(result.getData().getRescueStatus(), result.getData().getRequestId());
                    }
                    else if(status==1000){
                        ResultUtils.handleNotLogin(getActivity(), myPrefs);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<GpsListResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Shows the live panel only when the camera-sharing flag is 1 and hides it for any other
     * value; a null config leaves its visibility as it was.
     */
    private void init110and120(GpsListBean.ConfigEntity configEntity) {
        if (configEntity != null) {
            if (configEntity.getCameraShared() == 1) {
                ll_live.setVisibility(View.VISIBLE);
            } else {
                ll_live.setVisibility(View.GONE);
            }
        }
    }

    private void updateRescueStatus(int rescueStatus, Long id) {
        // Only the request id is persisted; the status value is logged and not kept.
        myPrefs.rescueId().put(id);
        Log.e(TAG,rescueStatus+"  rescueStatus");
    }

    /**
     * Refills the rescue list and sizes it. An empty result hides the whole section. Five or fewer
     * rows wrap their content with both hints gone. More rows get a fixed height, and scroll
     * position drives the hints.
     */
    private void initAlarmList(List<GpsListBean.RescueRequestArrBean> rescueRequestArr) {
        alarmData.clear();
        alarmData.addAll(rescueRequestArr);
        alarmingAdapter.notifyDataSetChanged();
        if (alarmData.size() < 1) {
            alarmLayout.setVisibility(View.GONE);
            return;
        }
        alarmLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params;
        if (alarmData.size() <= MAX_VISIBLE_NUM) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ivRescueMoreUp.setVisibility(View.GONE);
            ivRescueMoreDown.setVisibility(View.GONE);
        } else {
            // Fixed height is five row heights plus four gaps between them; for example, 60 px
            // rows with 8 px margins give 300 + 32 = 332 px.
            int height = getResources().getDimensionPixelOffset(R.dimen.rescue_item_height) * MAX_VISIBLE_NUM
                    + getResources().getDimensionPixelOffset(R.dimen.rescue_item_image_margin) * (MAX_VISIBLE_NUM - 1);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  height);
            // Both hints start hidden, then updateRescueViewState sets them from the current
            // scroll position.
            ivRescueMoreUp.setVisibility(View.GONE);
            ivRescueMoreDown.setVisibility(View.GONE);

            // After a refresh the list may already be scrolled, so the edges are read from its
            // current visible range instead of assuming the top.
            int firstVisibleItem = lv_alarm.getFirstVisiblePosition();
            int lastVisibleItem = lv_alarm.getLastVisiblePosition();
            int count = alarmingAdapter.getCount();

            mScrollToTop = firstVisibleItem == 0;
            // Example: 8 rows with rows 0 to 4 visible gives top true and bottom false (4 is not
            // 7), so only the down hint shows.
            mScrollToBottom = lastVisibleItem == count - 1;
            updateRescueViewState();

            // A new listener replaces the previous one on each refresh with more than five rows.
            // onScroll only records the edge flags, and the arrows are redrawn on each scroll
            // state change.
            lv_alarm.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    updateRescueViewState();
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    int lastItem = lv_alarm.getLastVisiblePosition();
                    Log.e(TAG, "firstVisibleItem:" + firstVisibleItem + ", visibleItemCount:" + visibleItemCount
                            + ", lastVisibleItem:" + lastItem + ", totalItemCount:" + totalItemCount);
                    mScrollToTop = firstVisibleItem == 0;
                    mScrollToBottom = lastItem == totalItemCount - 1;
                }
            });
        }
        // Applied in both branches, so shrinking back to five or fewer rows restores the
        // wrap-content height.
        lv_alarm.setLayoutParams(params);
    }

    /**
     * Maps the two edge flags to the arrows: an arrow shows only on a side that has rows scrolled
     * out of view. INVISIBLE keeps the arrows' layout space so the list does not shift.
     */
    private void updateRescueViewState() {
        if (mScrollToTop && mScrollToBottom) {
            ivRescueMoreUp.setVisibility(View.INVISIBLE);
            ivRescueMoreDown.setVisibility(View.INVISIBLE);
        } else if (mScrollToTop && !mScrollToBottom) {
            ivRescueMoreUp.setVisibility(View.INVISIBLE);
            ivRescueMoreDown.setVisibility(View.VISIBLE);
        } else if (!mScrollToTop && mScrollToBottom) {
            ivRescueMoreUp.setVisibility(View.VISIBLE);
            ivRescueMoreDown.setVisibility(View.INVISIBLE);
        } else {
            ivRescueMoreUp.setVisibility(View.VISIBLE);
            ivRescueMoreDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the tracked avatar markers. Old markers are removed first, then one Glide request
     * per entry loads its icon into a throwaway view. Markers are added later from
     * onResourceReady, so mGpsMarkers fills after this method returns and in the order loads
     * complete. An entry whose image fails gets no marker.
     */
    private void initTrackMarker() {
        // add marker
        for (int i = 0; i < mGpsMarkers.size(); i++) {
            mGpsMarkers.get(i).remove();
        }
        mGpsMarkers.clear();
        mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.icon_z_b);
        for (int i = 0; i < list.size(); i++) {
            final GpsListBean.ListBean gpsBean = list.get(i);
            View view = View.inflate(getActivity(), R.layout.baidumap_overlay, null);
            final ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            Glide.with(getActivity())
                    .load(gpsBean.getIcon())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                boolean isFirstResource) {
                            if (null == model || "".equals(model)) {
                                Log.e(TAG, "s bus是null" + model);
                            } else {
                                Log.e(TAG, "s \u4e0d\u662fnull" + model);
                            }
                            return true;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String model,
                                Target<GlideDrawable> target, boolean isFromMemoryCache,
                                boolean isFirstResource) {
                            ll_parent.invalidate();
                            addRescueMarker(glideDrawable, gpsBean);
                            Log.e(TAG, isFromMemoryCache + " b  b1 " + isFirstResource + "下载完毕 " + model);
                            return true;
                        }
                    })
                    .bitmapTransform(new GlideCircleTransform(getActivity()))
                    .error(R.drawable.ic_avatar_round)
                    .into(iv_icon);
        }
        // After the tracked markers are rebuilt, the location marker is removed and re-added at
        // its last position if updateCurrentPoint has set one. It carries zIndex 5 against the
        // avatar markers' 4.
        if (mOverlayOptions != null) {
            if (mOverlay != null) {
                mOverlay.remove();
            }
            if (mOverlayOptions.getPosition() != null) {
                mOverlay = mBaiduMap.addOverlay(mOverlayOptions);
            }
        }
    }

    /**
     * Draws the loaded avatar into a fresh overlay layout and renders that view to a bitmap
     * through BitmapUtil with the sizes 140 and 140. The bitmap becomes a draggable marker, and
     * the entry is stored in the marker's extra bundle under "infoGps".
     */
    private void addRescueMarker(GlideDrawable glideDrawable, GpsListBean.ListBean gpsBean) {
        View viewInfo = View.inflate(getActivity(), R.layout.baidumap_overlay, null);
        ImageView iv_icon = (ImageView) viewInfo.findViewById(R.id.iv_icon);
        iv_icon.setImageDrawable(glideDrawable);
        Bitmap viewBitmap = BitmapUtil.getViewBitmap(viewInfo, 140, 140);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(viewBitmap);
        // The server's location list is in longitude, latitude order, so index 1 is latitude:
        // [120.0, 30.0] becomes LatLng(30.0, 120.0).
        LatLng latLngGps = new LatLng(gpsBean.getGps().getLocation().get(1), gpsBean.getGps().getLocation().get(0));
        MarkerOptions options = new MarkerOptions().position(latLngGps).icon(bitmapDescriptor)
                .zIndex(4).draggable(true);
        Marker marker = (Marker) mBaiduMap.addOverlay(options);
        mGpsMarkers.add(marker);
        Bundle bundle = new Bundle();
        bundle.putSerializable("infoGps", gpsBean);
        marker.setExtraInfo(bundle);
    }

    /**
     * Configures the map and wires its listeners. The map type starts as NONE and switches to
     * NORMAL only in updateCurrentPoint, so tiles appear once a point is known. The camera request
     * waits until the map reports it has loaded.
     */
    private void initMap() {
        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NONE);
        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // Location layer in NORMAL mode with direction shown and the SDK's default location icon
        // (null custom marker).
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        // The receiver is created and registered only when none exists, so it is never registered
        // twice.
        if (mSdkReceiver == null) {
            mSdkReceiver = new BaiduSDKReceiver();
            getActivity().registerReceiver(mSdkReceiver, iFilter);
        }
        mClusterManager = new ClusterManager<MyItem>(getActivity(), mBaiduMap);
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                getCameraList();
            }
        });
        mBaiduMap.setOnMapRenderCallbadk(new BaiduMap.OnMapRenderCallback() {
            @Override
            public void onMapRenderFinished() {
            }
        });
        // Camera markers carry their entity under "infoCamare". A non-zero status opens live view,
        // while status 0 or a missing entity shows the disabled toast. Returning true consumes the
        // click, and markers without extras fall through.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.e(TAG, "onMarkerClick");
                if(marker.getExtraInfo()!=null){
                    CameraBean.CamerasEntity camerasEntity=(CameraBean.CamerasEntity) marker.getExtraInfo().get("infoCamare");
                    if (camerasEntity != null && camerasEntity.getStatus() != 0) {
                        LaunchUtils.startLive(getActivity(), camerasEntity);
                    } else {
                        MyToastUtils.showToast(R.string.camera_disable);
                    }
                    return true;
                }
                return false;
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Records the zoom before the distance check, so it is kept even when region
                // preferences are empty.
                mZoom = mapStatus.zoom;
                LatLng cenpt = mapStatus.target;
                Log.e(TAG, myPrefs.latitude().get() + "  坐标对比 " + mapStatus.target.latitude);
                String latitude = myPrefs.regionLatitude().get();
                String longitude = myPrefs.regionLongitude().get();
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    try {
                        LatLng sourceLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                        // DistanceUtil returns metres. A pan ending 800 m from the region point
                        // copies the map center into mSelectedCity, and a 300 m move leaves it
                        // unchanged. Empty region preferences skip the comparison.
                        double distance = DistanceUtil.getDistance(cenpt, sourceLatLng);
                        if (distance > 500) {
                            mSelectedCity.setLongitude(String.valueOf(mapStatus.target.longitude));
                            mSelectedCity.setLatitude(String.valueOf(mapStatus.target.latitude));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Hands status-change and marker-click events to the cluster manager, which regroups items
        // as the view changes and calls the listeners set on it below.
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);
        // Same zoom and distance logic as the map's own status listener above, reached through the
        // cluster manager.
        mClusterManager.setOnClusterMapStatusChangeListener(new ClusterManager.OnClusterMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mZoom = mapStatus.zoom;
                LatLng cenpt = mapStatus.target;
                Log.e(TAG, myPrefs.latitude().get() + "  坐标对比 " + mapStatus.target.latitude);
                String latitude = myPrefs.regionLatitude().get();
                String longitude = myPrefs.regionLongitude().get();
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    try {
                        LatLng sourceLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                        double distance = DistanceUtil.getDistance(cenpt, sourceLatLng);
                        if (distance > 500) {
                            mSelectedCity.setLongitude(String.valueOf(mapStatus.target.longitude));
                            mSelectedCity.setLatitude(String.valueOf(mapStatus.target.latitude));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                // Returning false leaves cluster clicks to the cluster manager's own handling.
                return false;
            }
        });
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            // Same rule as the marker click, but the camera comes from the MyItem extras bundle.
            @Override
            public boolean onClusterItemClick(MyItem myItem) {
                Bundle extraInfo = myItem.getExtra();
                if(extraInfo!=null){
                    CameraBean.CamerasEntity extraCameras=(CameraBean.CamerasEntity) extraInfo.get("infoCamare");
                    if (extraCameras != null && extraCameras.getStatus() != 0) {
                        LaunchUtils.startLive(getActivity(),extraCameras);
                    } else {
                        MyToastUtils.showToast(R.string.camera_disable);
                    }
                    return true;
                }
                return false;
            }
        });
        // Created here and destroyed in onDestroy.
        mGeocoder = GeoCoder.newInstance();
    }

    /**
     * A stored tier of -1 means no saved zoom, so the current mZoom is kept; any other stored
     * value, such as 15, becomes the zoom. Moves to the point with animation instead of a jump.
     */
    private void updateMapCenter(LatLng point) {
        MapStatusUpdate status = null;
        if (myPrefs.tier().get().floatValue() != -1.0f) {
            status = MapStatusUpdateFactory.newLatLngZoom(point, myPrefs.tier().get().floatValue());
        } else {
            status = MapStatusUpdateFactory.newLatLngZoom(point, mZoom);
        }
        mBaiduMap.animateMapStatus(status);
    }

    /**
     * Returns true when any city in the list has the given code. A null or empty list, or a code
     * of 0, gives false without a scan.
     */
    private boolean hasCamera(List<CityBean> cityBeans, int cityCode) {
        if (cityBeans == null || cityBeans.isEmpty() || cityCode == 0) {
            return false;
        }
        for (CityBean temp : cityBeans) {
            if (temp.getCityCode() == cityCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created once with the location icon. The position stays unset until updateCurrentPoint or
     * addOverlay sets it, which is why initTrackMarker checks getPosition before adding.
     */
    private void initOverlayOptions() {
        if (mOverlayOptions == null) {
            mOverlayOptions = new MarkerOptions();
            mOverlayOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_z_r))
                    .zIndex(5).draggable(true);
        }
    }

    /**
     * Switches to normal tiles and removes the location marker. With isLoadFinish true it stores
     * the point, reports it to the host activity (longitude first), sets it as the location fix
     * and recenters at mZoom without animation; with false it only recenters. The host must be a
     * BaseActivity, and the marker is redrawn later by initTrackMarker or addOverlay.
     */
    private void updateCurrentPoint(LatLng curLatLng, boolean isLoadFinish) {
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        if (mOverlay != null) {
            mOverlay.remove();
        }
        if (isLoadFinish) {
            mOverlayOptions.position(curLatLng);
            ((BaseActivity) getActivity()).setLongitude(curLatLng.longitude + "", curLatLng.latitude + "");
            // 设置定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(mCurrentRadius)
                    .latitude(curLatLng.latitude).longitude(curLatLng.longitude).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng latLng = new LatLng(curLatLng.latitude, curLatLng.longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(mZoom);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        } else {
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(curLatLng, mZoom);
            mBaiduMap.setMapStatus(status);
        }
    }
    @Click({R.id.rl_search, R.id.tv_city, R.id.iv_alarmlive, R.id.tv_more, R.id.tv_right, R.id.iv_reqLocation})
    void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rl_search) {
            switchCity();
        } else if (viewId == R.id.tv_city) {
            switchCity();
        } else if (viewId == R.id.iv_alarmlive) {
            // The live toggle is refused with a toast until the selected city has both
            // coordinates.
            if (TextUtils.isEmpty(mSelectedCity.getLatitude()) || TextUtils.isEmpty(mSelectedCity.getLongitude())) {
                MyToastUtils.showToast(getResources().getString(R.string.determining_your_location));
                return;
            }
            // tv_more's visibility serves as the live on/off state. Turning it off removes camera
            // markers and clears the cluster items, and cluster() then redraws the empty set.
            // Turning it on refetches cameras.
            if (tv_more.getVisibility() == View.VISIBLE) {
                tv_more.setVisibility(View.GONE);
                mIvAlarmLive.setImageDrawable(getResources().getDrawable(R.drawable.icon_n_zhibo));
                for (int i = 0; i < mCameraLiveMarkers.size(); i++) {
                    mCameraLiveMarkers.get(i).remove();
                }
                mClusterManager.clearItems();
                mClusterManager.cluster();
            } else {
                mIvAlarmLive.setImageDrawable(getResources().getDrawable(R.drawable.icon_d_zhibo));
                getCameraList();
                tv_more.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.tv_more) {
            LiveCollectionActivity_.intent(getActivity()).cityId(mSelectedCity.getId()).start();
        } else if (viewId == R.id.tv_right) {
            LiveMonitorActivity_.intent(getActivity()).cityId(mSelectedCity.getId()).start();
        } else if (viewId == R.id.iv_reqLocation) {

        }
    }

    /**
     * Builds mLocatedCity afresh from the last fix, if any, and opens the picker for a result with
     * REQUEST_CODE_CITY. A non-numeric city code is caught and the code is left at its default.
     * With no fix, the picker gets a CityBean with nothing set.
     */
    private void switchCity() {
        mLocatedCity = new CityBean();
        if (mLastLocation != null) {
            mLocatedCity.setLatitude(mLastLocation.getLatitude() + "");
            mLocatedCity.setLongitude(mLastLocation.getLongitude() + "");
            mLocatedCity.setName(mLastLocation.getCity());
            try {
                if (mLastLocation.getCityCode() != null) {
                    mLocatedCity.setCityCode(Integer.parseInt(mLastLocation.getCityCode()));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        SelectCityActivity_.intent(getContext()).city(mLocatedCity.getName()).locatedCity(mLocatedCity).startForResult(REQUEST_CODE_CITY);
    }

    /**
     * Copies the id of the first camera city whose code equals the selected city's code into
     * mSelectedCity and preferences. An empty list or no match leaves both unchanged.
     */
    private void syncCityData() {
        if (mCameraCityList.size() < 1) {
            return;
        }
        for (CityBean cityBean : mCameraCityList) {
            if (cityBean.getCityCode() == mSelectedCity.getCityCode()) {
                mSelectedCity.setId(cityBean.getId());
                myPrefs.selectedCityId().put(cityBean.getId());
                break;
            }
        }
    }

    /**
     * Requests all cameras around the region coordinates stored in preferences. Only status 1
     * leads to drawing, which is posted to the UI thread; other statuses and failures are ignored.
     */
    public void getCameraList() {
        CameraListParam cameraListParam = new CameraListParam(myPrefs.sessionId().get(), myPrefs.regionLatitude().get(), myPrefs.regionLongitude().get());
        cameraListParam.setCityId(0);// 默认为0，监控接口不传递城市

        Call<CameraResult> cameraListResultCall = userBiz.cameraListAll(cameraListParam);
        cameraListResultCall.enqueue(new MyCallback<CameraResult>(this, cameraListResultCall) {
            @Override
            public void onSuccessRequest(CameraResult result) {
                int status = result.getStatus();
                switch (status) {
                    case 1:
                        List<CameraBean.CamerasEntity> cameras =  result.getData().getCameras();
                        addCameraToMapOnUIThread(cameras);
                        break;
                }
            }
            @Override
            public void onFailureRequest(Call<CameraResult> call, Throwable t) {

            }
            @Override
            public void afterRequest() {

            }
        });
    }
    private void addCameraToMapOnUIThread(final List<CameraBean.CamerasEntity> cameras) {
        // Skips drawing when the fragment is no longer attached, since getActivity would then give
        // no activity to post to.
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addCameraToMap(cameras);
                }
            });
        }
    }

    /**
     * Replaces the camera cluster items with the new list and recenters the map. The old camera
     * markers are removed before any parsing, so they are gone even if the rest fails.
     */
    private void addCameraToMap(List<CameraBean.CamerasEntity> cameras) {
        // remove old Marker
        for (int i = 0; i < mCameraLiveMarkers.size(); i++) {
            mCameraLiveMarkers.get(i).remove();
        }
        mCameraLiveMarkers.clear();
        // add Marker
        try {
            List<MyItem> items = new ArrayList<>();
            List<LatLng> points = new ArrayList<>();
            for (int i = 0; i < cameras.size(); i++) {
                CameraBean.CamerasEntity camerasEntity = cameras.get(i);
                String latitude = camerasEntity.getLatitude();
                String longitude = camerasEntity.getLongitude();
                // Cameras missing either coordinate are skipped. A non-numeric coordinate jumps to
                // the outer catch before clearItems, so the old cluster items stay and none of the
                // new ones are added.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    double lat = Double.parseDouble(latitude);
                    double lng = Double.parseDouble(longitude);
                    final LatLng latLngCarame = new LatLng(lat, lng);
                    points.add(latLngCarame);
                    MyItem item = new MyItem(latLngCarame);
                    // Status 0 gives the disabled icon and any other value the enabled one; the
                    // click handlers apply the same rule.
                    if (camerasEntity.getStatus() == 0) {
                        item.setEnable(false);
                    } else {
                        item.setEnable(true);
                    }
                    Bundle extraInfo = new Bundle();
                    extraInfo.putSerializable("infoCamare", cameras.get(i));
                    item.setExtra(extraInfo);
                    items.add(item);
                }
            }
            mClusterManager.clearItems();
            mClusterManager.addItems(items);
            if (isAdded()) {
                // With no camera positions the map returns to the region point from preferences.
                // Otherwise, when no region latitude is stored, the first camera becomes the
                // current point, and the host activity's moveToMapCenter then receives all camera
                // points.
                if (points.isEmpty()) {
                    try {
                        updateCurrentPoint(new LatLng(Double.parseDouble(myPrefs.regionLatitude().get()),
                                Double.parseDouble(myPrefs.regionLongitude().get()) ), true);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (TextUtils.isEmpty(myPrefs.regionLatitude().get())) {
                        updateCurrentPoint(new LatLng(points.get(0).latitude, points.get(0).longitude), true);
                    }
                    ((BaseActivity) getActivity()).moveToMapCenter(mBaiduMap, points);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on an AndroidAnnotations background thread and sends mLocatedCity's name, code and
     * coordinates with the session. A code of 0 is sent as the string "0", and the response is
     * ignored.
     */
    @Background
    void gpsNotify() {
        String city = mLocatedCity.getName();
        String cityCode = String.valueOf(mLocatedCity.getCityCode());
        String latitude = mLocatedCity.getLatitude();
        String longitude = mLocatedCity.getLongitude();
        GpsNotifyParam gpsNotifyParam = new GpsNotifyParam();
        gpsNotifyParam.setSessionId(myPrefs.sessionId().get());
        gpsNotifyParam.setCity(city);
        gpsNotifyParam.setCityCode(cityCode);
        gpsNotifyParam.setLatitude(latitude);
        gpsNotifyParam.setLongitude(longitude);

        Call<EmptyResult> callNotify = userBiz.gpsNotify(gpsNotifyParam);
        callNotify.enqueue(new MyCallback<EmptyResult>(this, callNotify) {
            @Override
            public void onSuccessRequest(EmptyResult result) {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Receives the two SDK broadcast actions registered in initMap; a toast with the network error
     * text appears only for the network error action.
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            String st1 = getResources().getString(R.string.Network_error);
            if (s.equals("permission check error")) {
                st1 = getResources().getString(R.string.please_check);
            } else if (s.equals("network error")) {
                MyToastUtils.showToast(st1);
            }
        }
    }

    /**
     * Cluster item for one camera, holding its position, an enabled flag and the camera bundle.
     * The icon the cluster manager draws comes from the flag and uses the fragment's two shared
     * descriptors instead of per-item copies. As an inner class, each item keeps a reference to
     * the fragment.
     */
    public class MyItem implements ClusterItem {
        private final LatLng mPosition;
        private boolean mEnable;
        private Bundle mExtra;

        public MyItem(LatLng latLng) {
            mPosition = latLng;
        }

        public boolean isEnable() {
            return mEnable;
        }

        public void setEnable(boolean enable) {
            mEnable = enable;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            return mEnable ? enableBitmapDescriptor : disableBBitmapDescriptor;
        }

        public void setExtra(Bundle extraInfo) {
            mExtra = extraInfo;
        }

        public Bundle getExtra() {
            return mExtra;
        }
    }

    /**
     * Moves the location marker by removing the old one, updating the shared options and adding it
     * again, so this path keeps at most one location marker on the map.
     */
    private void addOverlay(LatLng point) {
        if (mOverlay != null) {
            mOverlay.remove();
        }
        mOverlayOptions.position(point);
        mOverlay = mBaiduMap.addOverlay(mOverlayOptions);
    }

    private void showDialog110(final int cityCode) {
    }

    /**
     * Returns true when no city is selected (code 0) or when the located and selected city codes
     * match. For example, located 10 and selected 20 gives false, while selected 0 gives true
     * whatever was located.
     */
    private boolean isSameCity() {
        if (mSelectedCity.getCityCode() == 0) {
            return true;
        }
        return !(mLocatedCity.getCityCode() != mSelectedCity.getCityCode());
    }
}

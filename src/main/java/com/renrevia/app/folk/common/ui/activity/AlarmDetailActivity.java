/*
 * Shows one alarm record and lets its reporter add to it. onCreate builds the header, list and
 * map, and the map-loaded callback makes the first getData request. setData then fills the
 * reporter header, map marker, police trail, supplement list and edit controls. Text and location
 * supplements go straight to upLoadPoliceSupplement. Photos, voice clips and videos are first
 * queued in mImageList, mAudioList and mVideoList, then sent one at a time by upload(), which
 * shares mCurrentUploadIndex across the queues and gathers the results in mAttachments before
 * posting them as one supplement. A video's cover image is uploaded first and the video after it.
 * back() reports whether the alarm was ended through isStatusChanged.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Video;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.tencent.qcloud.uikit.common.component.video.CameraActivity;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.AlarmDetailRecycleAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.bean.CityBean;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.CameraMapUtils;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.TrackManager;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.RespRescueParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.smartAlarm.bean.dataBean.AlarmInfoDetailData;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmEndParam;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmInfoSupplementParam;
import com.renrevia.app.folk.common.smartAlarm.bean.resultBean.AlarmInfoDetailResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.BaiduLocUtils;
import com.renrevia.app.folk.common.utils.BitmapUtil;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ScalableImageView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 * Activity that shows the alarm detail. It also listens for reverse-geocode results from the
 * GeoCoder made in ininViews and for clicks on the header avatar.
 */
public class AlarmDetailActivity extends BaseCreateVoiceActivityCompat implements OnGetGeoCoderResultListener,  View.OnClickListener {

    /**
     * Created once in ininViews with the data list; setData refills that same list in place and
     * then calls notifyDataSetChanged.
     */
    private AlarmDetailRecycleAdapter adapter;
    private List<AlarmInfoDetailData.ObjectBean.ListBean> data;
    private List<String> imgPaths;
    /** 报警记录id */
    Long id;
    /**
     * Sent back to the caller under "position" in back()'s result intent.
     */
    int position;
    /**
     * Reporter's user id, copied from the header user in setHeaderData; the avatar tap in onClick
     * only navigates while it is not 0.
     */
    private long userId;
    /**
     * Taken from the user's third-party field and used as the chat target in shoeCallDailog.
     */
    private String userName;
    private LocationService locationService;
    private LatLng myLatLng;
    /**
     * POI list from the latest successful location fix; its first entry gives locationBuildName.
     */
    private List<Poi> poiList;

    private ImageView iv_default;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Handed to mCameraMapUtils as its list of camera markers.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    public BitmapDescriptor bmStart;
    public BitmapDescriptor bmEnd;

    private String mContentColor = "#666666";
    /**
     * Reporter's display name, passed to the chat screen together with userName.
     */
    private String nickName = "";
    /**
     * Latest detail received from the server; onViewClick checks it before jumping to the
     * reporter's contact page.
     */
    private AlarmInfoDetailData detailBean= null;
    /**
     * Attachments gathered from finished uploads; cleared when a supplement is accepted or an upload is given up.
     */
    private List<Attachment> mAttachments = new ArrayList<>();

    /**
     * Pictures waiting to be uploaded, video cover images included; photograph and pickImage stop
     * adding at 9 entries.
     */
    private List<FileBean> mImageList = new ArrayList<>();

    /**
     * Holds at most one video, because addVideoItem clears the list before adding.
     */
    protected List<FileBean> mVideoList = new ArrayList<>();
    /**
     * Position in whichever queue is uploading. It is shared by the image, audio and video queues
     * and reset to 0 when a batch finishes or upload gives up.
     */
    private int mCurrentUploadIndex = 0;

    private GeoCoder geocoder;

    /** 最新一次的经纬度 */
    private String latitude = "";
    /**
     * String form of the last longitude, set together with latitude by the location listener and
     * setLatLng.
     */
    private String longitide = "";
    /**
     * Filled from each successful fix by updateLocationCity.
     */
    private CityBean mLocatedCity = new CityBean();
    private List<CityBean> mCities = new ArrayList<>();
    /**
     * Street address from the last fix; sent with a location supplement.
     */
    private String address = "";

    /**
     * 当前上传视频的封面地址
     */
    private String mCurrentVideoImageUrl = "";
    /**
     * 编辑区域
     */
    EditText et_info;
    /**
     * ll_menu and ll_edit are always shown or hidden together by showEditable and closeEditable.
     */
    LinearLayout ll_menu;
    LinearLayout ll_edit;
    LinearLayout ll_take_voice;
    LinearLayout ll_take_pic;
    LinearLayout ll_take_video;
    LinearLayout ll_location;

    /**
     * 是否改变了状态，如果改变了在返回到列表页面时需要刷新
     */
    private boolean isStatusChanged = false;
    /**
     * Replaced with the server's trail list in setData; the map click listener reads it again to
     * build the points it opens.
     */
    private List<AlarmInfoDetailData.ObjectBean.PoliceTrailsBean> policeTrails = new ArrayList<>();
    /**
     * Points drawn as the trail; setData clears and refills this same list before drawTrace.
     */
    ArrayList<LatLng> traceList = new ArrayList<>();

    /**
     * 0 - 智慧110;<br/>
     * 1 - 智慧119;<br/>
     * 2 - 智慧120;<br/>
     */
    private int alarmType = -1;
    /**
     * Number dialed by the call option. It holds "110" until setHeaderData replaces it with the
     * reporter's phone.
     */
    private String cellNum = "110";
    /**
     * params_last, reqList_last, index_last and alarmType_last hold the arguments of the latest
     * upload call, so the failure branch can send the same request again.
     */
    RequestParams params_last;
    List<FileBean> reqList_last;
    int index_last;
    int alarmType_last;

    /**
     * Tapping the map opens a location browser with the usable trail points rather than acting on
     * the tapped point.
     */
    private BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            ArrayList<LatLng> latLngs = new ArrayList<>();
            for (int i = 0; i < policeTrails.size(); i++) {
                AlarmInfoDetailData.ObjectBean.PoliceTrailsBean bean = policeTrails.get(i);
                // Double.valueOf throws on a null or non-numeric coordinate, so every trail entry
                // must carry numeric text.
                Double latitude = Double.valueOf(bean.getLatitude());
                Double longitude = Double.valueOf(bean.getLongitude());
                // Points with either coordinate below 1 are dropped, so a placeholder such as
                // (0.0, 0.0) is not shown; a point at (39.9, 116.4) passes.
                if (longitude < 1 || latitude < 1) {
                    continue;
                }
                latLngs.add(new LatLng(latitude, longitude));
            }
            // The filtered points go as a parcelable list under "OBJECT", with geo set to 2.
            LocationBrowserActivity_.intent(AlarmDetailActivity.this).geo(2).parcelableArrayListExtra("OBJECT", latLngs).start();
        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {

        }
    };

    /** 上传失败时剩余的重试次数 */
    int retry_time = 5;
    /**
     * Name of the first POI of the last fix; sent as the location name of a location supplement.
     */
    private String locationBuildName = "";

    PtrClassicFrameLayout mPtrFrame;
    RecyclerView recyclerView;
    private View header;
    private Poi locationBuild;
    /** 用来标记是否补传位置 **/
    private boolean isNeedUpLoadLocation;
    private LinearLayout info_layout;
    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_alarm_type;
    private TextView tv_phone_number;
    private TextView tv_time;
    private TextView tv_adress;
    /**
     * Last inflated empty view; initEmptyView replaces it on every call.
     */
    private RelativeLayout mEmptyView;
    // 完结报警按钮
    TextView tv_right_title3;

    /**
     * ininViews must run before the other steps, because it creates the map, adapter and geocoder
     * that they use. The alarm id comes from a push intent when getEntityId returns anything but
     * -1; getData reads id only when it runs, which happens later from the map-loaded callback or
     * a pull to refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail);
        ininViews();
        registerAudioService();
        initBaiduMap();
        long l = PushEventManager.getInstance(this).getEntityId(getIntent());
        if (l != -1) {
            id = l;
        }
        initRefresh(mPtrFrame, recyclerView);
    }

    private void initBaiduMap() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Dismisses the status-bar notification with id 2 when the screen opens.
        mNotificationManager.cancel(2);
    }

    /**
     * Pulling down calls getData(true, false), so the list scrolls back to the top. Pulling up
     * calls getData(false, false), which fetches the whole detail again without scrolling, since
     * the request has no page argument.
     */
    private void initRefresh(PtrClassicFrameLayout mPtrFrame, final View childContent) {
        //1.初始化刷新 头和尾
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks the RecyclerView passed in as childContent instead of the content view
                // the frame supplies.
                return super.checkCanDoLoadMore(frame, childContent, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                getData(false, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only while the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, childContent, header);
            }


            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(true, false);
            }
        });
    }
    /**
     * 干掉刷新控件
     */
    private void loadComplete() {
        if(mPtrFrame != null){
            mPtrFrame.refreshComplete();
        }
        if(ActivityIsDistory(this)) return;
        closeLoading();
    }
    
    /**
     * initHeader has to run first, because it assigns mMapView, iv_default and the header text
     * views used below and in setData.
     */
    private void ininViews() {
        header = initHeader();
        initEdit();
        setTitleText(R.string.details);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        //获取到缩放控件
        View zoomView = mMapView.getChildAt(1);
        //判断是否为百度地图所创建的缩放控件
        if (zoomView != null && (zoomView instanceof ImageView || zoomView instanceof ZoomControls)) {
            zoomView.setVisibility(View.INVISIBLE);
        }

        mBaiduMap.setOnMapClickListener(mOnMapClickListener);
        // The track manager draws the police trail on this map in drawTrace.
        mTrackManager = new TrackManager(this);
        mTrackManager.setBaiduMap(mBaiduMap);
        setStartEndMakerIcon();
        geocoder = GeoCoder.newInstance();
        geocoder.setOnGetGeoCodeResultListener(this);
        imgPaths = new ArrayList<>();
        // 初始化数据列表
        {
            data = new ArrayList<>();
            // Guard so that an adapter which already exists is reused rather than rebuilt.
            if (adapter == null) {
                adapter = new AlarmDetailRecycleAdapter(this, data);
            }
            adapter.setHeadView(header);
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            // Adds a 1-pixel gap under every list row; see initItemDecoration.
            recyclerView.addItemDecoration(initItemDecoration());
            initEmptyView();
        }
        // The loading dialog stays up until the first getData finishes and calls loadComplete.
        showLoading("");
        mCameraMapUtils = new CameraMapUtils();
        mCameraMapUtils.setBaiduMap(mBaiduMap);
        mCameraMapUtils.setCameraLiveMarkers(mMarkers);

        // The first detail request waits for the map to load, so setMapData and drawTrace work on
        // a ready map.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                getData(true, false);
            }
        });
    }

    /**
     * 首次加载数据 刷新
     */
    void getData(boolean refresh, boolean supplement){
        Call<AlarmInfoDetailResult> call = userBiz.AlarmInfoEntry(new SessionAndIdParam(id, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<AlarmInfoDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(AlarmInfoDetailResult result) {
                if (result!=null) {
                    if(result.getStatus() == 1){
                        AlarmInfoDetailData data = result.getData();
                        if (data == null) {
                            // With no data, the empty view is installed only the first time; the
                            // header is hidden and the sizes are fixed by ResizeEmptyView.
                            if (adapter.getEmptyView() == null) {
                                adapter.setEmptyView(initEmptyView());
                                adapter.getHeadView().setVisibility(View.GONE);
                                ResizeEmptyView();
                            }
                        } else {
                            setData(data);
                            if (recyclerView != null && refresh) {
                                if(supplement){
                                    recyclerView.scrollToPosition(1);
                                }else{
                                    recyclerView.scrollToPosition(0);
                                }
                            }
                        }
                    }
                }
                // Runs for every response that reaches here, whatever its status, so the refresh
                // animation and the loading dialog always end.
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<AlarmInfoDetailResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * 处警补充-只传文字
     * @param type
     */
    void upLoadPoliceSupplement(String content, int type){
        upLoadPoliceSupplement(content, null, null, null, null, null,type);
    }
    /**
     * 处警补充-只传定位
     * @param latitude
     * @param longitude
     * @param location  表示地点名
     * @param address
     * @param type
     */
    void upLoadPoliceSupplement(String latitude, String longitude, String location, String address, int type){
        upLoadPoliceSupplement(null, null, latitude, longitude, location, address,type);
    }
    /**
     * 处警补充-只传图片、语音、视频等文件
     */
    void upLoadPoliceSupplement(List<Attachment> attachments, int type){
        upLoadPoliceSupplement(null, attachments, null, null, null, null, type);
    }

    /**
     * 处警补充
     * @param content
     * @param attachments
     * @param latitude
     * @param longitude
     * @param type
     */
    void upLoadPoliceSupplement(String content, List<Attachment> attachments, String latitude, String longitude, String location, String address, int type){
        AlarmInfoSupplementParam param = new AlarmInfoSupplementParam(myPrefs.sessionId().get());
        if(!TextUtils.isEmpty(content)){
            param.setContent(content);
        }
        if(attachments != null){
            param.setAttachments(attachments);
        }
        if(!TextUtils.isEmpty(latitude)){
            param.setLatitude(latitude);
        }
        if(!TextUtils.isEmpty(longitude)){
            param.setLongitude(longitude);
        }
        if(!TextUtils.isEmpty(location)){
            param.setLocation(location);
        }
        if(!TextUtils.isEmpty(address)){
            param.setAddress(address);
        }
        param.setType(type);
        // The supplement is tied to this alarm through id, which must already be set.
        param.setPoliceId(id);
        Call<BaseResult> call = userBiz.AlarmInfoSupplement(param);
        call.enqueue(new MyCallback<BaseResult>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                if (result!=null) {
                    if(result.getStatus() == 1){
                        MyToastUtils.showToast("上传成功！");
                        //隐藏键盘
                        closeSoftInput();
                        // mAttachments is cleared here and when an upload is given up. After a failure or a status other
                        // than 1, the collected attachments stay and go out again with the next
                        // file supplement.
                        if(mAttachments != null){
                            mAttachments.clear();
                        }
                        // Clears the video cover URL so the next video does not reuse it.
                        mCurrentVideoImageUrl = "";
                        // Reloading with supplement true scrolls to row 1; that reload's
                        // loadComplete also closes the loading dialog opened for the upload.
                        getData(true, true);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                // Ends the refresh and loading dialog here, since no reload follows a failure.
                loadComplete();
                MyToastUtils.showToast("上传失败！");
            }
        });
    }

    /**
     * Caches the detail, updates the map, then, when the detail object is present, sets edit
     * rights, the header, the supplement list and the trail.
     */
    private void setData(AlarmInfoDetailData detailBean) {
        this.detailBean = detailBean;
        setMapData(detailBean);
        AlarmInfoDetailData.ObjectBean object = detailBean.getObject();
        if (object != null) {
            long alarmId = object.getId();
            policeTrails = object.getPoliceTrails();
            alarmType = object.getType();
            int status = object.getStatus();

            int userId = object.getUserId();
            //这里的id为当前用户id
            int id = (int) myPrefs.id().get().longValue();

            showEditViews(status, userId, id);
            setHeaderData(detailBean, alarmType);
            this.data.clear();
            this.data.addAll(object.getList());

            // The info area is shown only when the alarm has at least one supplement.
            if(data != null && data.size() >= 1){
                info_layout.setVisibility(View.VISIBLE);
            }else{
                info_layout.setVisibility(View.GONE);
            }

            imgPaths.clear();
            adapter.notifyDataSetChanged();
            // Uses the same rule as the map click listener: trail points with a coordinate below 1
            // are skipped before drawing.
            ArrayList<LatLng> latLngs = new ArrayList<>();
            for (int i = 0; i < policeTrails.size(); i++) {
                AlarmInfoDetailData.ObjectBean.PoliceTrailsBean bean = policeTrails.get(i);
                Double latitude = Double.valueOf(bean.getLatitude());
                Double longitude = Double.valueOf(bean.getLongitude());
                if (longitude < 1 || latitude < 1) {
                    continue;
                }
                latLngs.add(new LatLng(latitude, longitude));
            }
            traceList.clear();
            traceList.addAll(latLngs);
            drawTrace(traceList);
        }
        // Runs even when the object is missing, so the header and empty view sizes are set after
        // every load.
        ResizeEmptyView();
    }

    /**
     * Only the reporter (id equals userId) can edit. Status 2 means finished: the reporter then
     * sees the finished label and no editing, and while the alarm is open sees the finish button
     * and the editing area. Other users get neither title button and no editing.
     */
    private void showEditViews(int status, int userId, int id) {
        //当前用户编辑
        if (id == userId) {
            if (status == 2) {
                closeRightText3();
                setRightText4(R.string.finished);
                closeEditable();
            } else {
                closeRightText4();
                setRightText3(R.string.finish_alarm);
                showEditable();
            }

        } else {
            if (status == 2) {
                closeRightText3();
                closeRightText4();
            } else {
                closeRightText4();
                closeRightText3();
            }
            //当前用户不是报警人，都不可编辑
            closeEditable();
        }
    }

    private void closeEditable() {
        ll_menu.setVisibility(View.GONE);
        ll_edit.setVisibility(View.GONE);
    }

    private void showEditable() {
        ll_menu.setVisibility(View.VISIBLE);
        ll_edit.setVisibility(View.VISIBLE);
    }

    /**
     * 设置header位置的数据
     */
    private void setHeaderData(AlarmInfoDetailData detailBean, int alarmType) {
        String title = "";
        if (alarmType == 0) {
            title = "智慧110";
        } else if (alarmType == 1) {
            title = "智慧119";
        } else if (alarmType == 2) {
            title = "智慧120";
        }
        AlarmInfoDetailData.ObjectBean.UserBean user = detailBean.getObject().getUser();
        String time = detailBean.getObject().getCreatedAt();

        if (user != null) {
            String phone = user.getCellPhone();
            cellNum = phone;
            String username = user.getThirdParty();
            userName = username;
            String displayname = user.getName();
            nickName = displayname;
            long userid = user.getId();
            userId = userid;
            String adress = user.getAddress();
            String avatar = user.getIcon();

            tv_name.setText(displayname);
            tv_phone_number.setText(phone);
            tv_time.setText(time);
            tv_adress.setText(adress);
            tv_alarm_type.setText(title);
            Utils.loadPic(avatar, iv_avatar, R.drawable.ic_avatar, R.drawable.ic_avatar);
        }

    }

    /**
     * Both coordinate strings must be numeric, because Double.parseDouble throws otherwise. A red
     * marker and a zoom-17 animation are added only when both values are at least 1, and a reverse
     * geocode is then started, whose result is only checked for errors.
     */
    private void setMapData(AlarmInfoDetailData detailBean) {

        double latitude = Double.parseDouble(detailBean.getObject().getLatitude());
        double longitude = Double.parseDouble(detailBean.getObject().getLongitude());
        if (!(Double.parseDouble(detailBean.getObject().getLatitude()) < 1) && !(Double.parseDouble(detailBean.getObject().getLongitude()) < 1)) {

            LatLng latLng = new LatLng(latitude, longitude);
            // mLatLng, mLatitude and mLongitude keep the alarm position for the camera-related
            // fields below.
            mLatLng = latLng;
            mLatitude = detailBean.getObject().getLatitude();
            mLongitude = detailBean.getObject().getLongitude();
            if (mBaiduMap != null) {
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 17);
                //构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_red)).zIndex(4).draggable(true);
                mBaiduMap.addOverlay(option);
                mBaiduMap.animateMapStatus(mapStatusUpdate);
            }

            geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }

    /**
     * The header is inflated without a parent, so its layout params stay null until the
     * RecyclerView attaches it; ResizeEmptyView changes them only once they are
     * RecyclerView.LayoutParams.
     */
    private View initHeader() {
        mHeader = LayoutInflater.from(this).inflate(R.layout.header_alarm_detail, null);
        iv_avatar = mHeader.findViewById(R.id.iv_avatar);
        tv_name = mHeader.findViewById(R.id.tv_name);
        tv_alarm_type = mHeader.findViewById(R.id.tv_alarm_type);

        tv_phone_number = mHeader.findViewById(R.id.tv_phone_number);
        tv_time = mHeader.findViewById(R.id.tv_time);
        tv_adress = mHeader.findViewById(R.id.tv_adress);
        info_layout = mHeader.findViewById(R.id.info_layout);
        mMapView = mHeader.findViewById(R.id.mapView);
        iv_default = mHeader.findViewById(R.id.iv_default);
        iv_default.setVisibility(View.GONE);
        // The address line starts with the region saved in prefs; setHeaderData overwrites it once
        // the reporter loads.
        tv_adress.setText(myPrefs.regionFather().get());
        iv_avatar.setOnClickListener(this);
        return mHeader;
    }

    /**
     * Avatar taps registered in initHeader land here and open the reporter's contact page once
     * userId is known.
     */
    @Override
    public void onClick(View v) {
        if(R.id.iv_avatar == v.getId()){
            MyToastUtils.showToast("点击了头像");
            if(userId != 0){
                UiUtils.jumpToContactDetail(this, userId, myPrefs.id().get());
            }
        }else if(R.id.tv_right_title3 == v.getId()){
        }

    }

    /**
     * Click handler keyed by view id. The avatar needs a loaded detail with a nonzero id, ending
     * the alarm asks for confirmation first, and the media buttons start the flows that feed the
     * upload queues.
     */
    void onViewClick(View view){
        int viewId = view.getId();
        if (viewId == R.id.iv_avatar) {
            // Without a loaded detail whose id is not 0 there is no reporter to open, so the tap
            // is ignored.
            if(detailBean ==null || detailBean.getObject() == null || detailBean.getObject().getId() == 0){
                return;
            }
            UiUtils.jumpToContactDetail(this, detailBean.getObject().getUserId(), myPrefs.id().get());
        } else if (viewId == R.id.tv_right_title3) {
            //完结报警
            DialogManager dialogEndAlarm = new DialogManager(this);
            dialogEndAlarm.setContent("确定结束报警？");
            dialogEndAlarm.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogEndAlarm.dismiss();
                }
            });
            dialogEndAlarm.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the request starts; AlarmEnd updates the
                    // title buttons only after the server answers with status 1.
                    dialogEndAlarm.dismiss();
                    AlarmEnd();
                }
            });
            dialogEndAlarm.show();
        } else if (viewId == R.id.ll_getTouch) {
            shoeCallDailog();
        } else if (viewId == R.id.ll_take_pic) {//相机
            toggleOptions();
        } else if (viewId == R.id.ll_take_video) {//视频
            startSendRecord();
        } else if (viewId == R.id.ll_take_voice) {//语音
            showRecording();
        } else if (viewId == R.id.ll_location) {//位置
            // Request code 9993 makes onActivityResult reload the detail and scroll to the first
            // supplement when the location screen returns RESULT_OK.
            AlarmLocationSupplementActivity_.intent(this).id(this.id).startForResult(9993);
        }
    }

    /**
     * Below API 23 it returns true. Otherwise it returns true only when the permission is already
     * granted; if not, it asks for it with code 10003 for camera, 9899 for audio or 9897 for
     * storage, and returns false at once without waiting for the answer.
     */
    private boolean checkPermissons(Activity activity, String mString) {
        boolean flag = false;
        int ver = Build.VERSION.SDK_INT;
        if (ver >= 23) {
            if (ActivityCompat.checkSelfPermission(activity, mString) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (mString.equals(Manifest.permission.CAMERA)) {
                    activity.requestPermissions(new String[]{mString}, 10003);
                } else if (mString.equals(Manifest.permission.RECORD_AUDIO)) {
                    activity.requestPermissions(new String[]{mString}, 9899);
                } else if (mString.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        mString.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    activity.requestPermissions(new String[]{mString}, 9897);
                }
                flag = false;
            } else {
                flag = true;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 开始视频发送
     */
    private void startSendRecord() {
        if (!checkPermissons(this, Manifest.permission.CAMERA)) {
            return;
        }

        if (!checkPermissons(this, Manifest.permission.RECORD_AUDIO)) {

            return;
        }
        if (!checkPermissons(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            return;
        }
        if (!checkPermissons(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }

        Intent intent = new Intent(getActivity(), CameraActivity.class);
        // Camera type 0x102 is passed to CameraActivity unchanged.
        int mCamera_Action = 0x102;
        intent.putExtra("camera_type", mCamera_Action);
        // CameraActivity reports back through a static callback. This instance keeps its own
        // reference so onDestroy can clear the static only while it still points here.
        CameraActivity.mCallBack = mCameraCallBack = new IUIKitCallBack() {

            @Override
            public void onSuccess(Object data) {
                Intent intent = (Intent) data;
                String path = intent.getStringExtra("camera_image_path");
                String video_path = intent.getStringExtra("camera_video_path");
                int width = intent.getIntExtra("image_width", 0);
                int height = intent.getIntExtra("image_height", 0);
                long video_time = intent.getLongExtra("video_time", 0);
                // The video is queued before its cover, because the cover upload (type 3) ends by
                // calling upLoadVideo.
                addVideoItem(video_path, video_time);

                // 视频封面图
                FileBean bean = new FileBean();
                bean.setFilePath(path);

                bean.setCategory(FileInfo.FileCategory.Picture);
                bean.setUpload(false);
                if (mImageList != null) {
                    mImageList.add(bean);
                }

                // With one cover queued and index 0, 0 % 1 = 0 picks it; the modulo keeps the
                // index inside the list when mCurrentUploadIndex is larger.
                if (mImageList.size() > 0) {
                    int index = mCurrentUploadIndex % mImageList.size();
                    upload(getRequestParams(mImageList.get(index)), mImageList, mCurrentUploadIndex, 3);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        };
        getActivity().startActivity(intent);
    }

    /**
     * Returns this activity as a Context for inflaters, intents and the content resolver.
     */
    private Context getActivity() {
        return this;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Returns the position and isStatusChanged with RESULT_OK so the list screen can tell whether
     * to refresh, and stops any voice playback in the adapter before finishing.
     */
    @Override
    public void back(){
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra(Constants.K_IS_CHANGE, isStatusChanged);
        setResult(Activity.RESULT_OK, intent);
        adapter.stopPlay();
        finish();
    }

    /**
     * Ends the alarm on the server. On status 1 the saved current-alarm id for this alarm type is
     * reset to 0, the title switches to the finished label, editing is hidden and isStatusChanged
     * is set for back().
     */
    void AlarmEnd(){
        AlarmEndParam param = new AlarmEndParam(myPrefs.sessionId().get());
        param.setPoliceId(id);
        Call<BaseResult> call = userBiz.AlarmInfoEnd(param);
        call.enqueue(new MyCallback<BaseResult>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                if (result!=null) {
                    if(result.getStatus() == 1){
                        // Types outside 0 to 2 leave every saved id untouched.
                        if (alarmType == 0) {
                            PreferencesUtils.putLong(AlarmDetailActivity.this, "k_polcie110_current", 0l);
                        } else if (alarmType == 1) {
                            PreferencesUtils.putLong(AlarmDetailActivity.this, "k_polcie119_current", 0l);
                        } else if (alarmType == 2) {
                            PreferencesUtils.putLong(AlarmDetailActivity.this, "k_polcie120_current", 0l);
                        }
                        MyToastUtils.showToast(result.getMsg());
                        closeRightText3();
                        setRightText4(R.string.finished);
                        closeEditable();
                        isStatusChanged = true;
                    }
                }
            }

            @Override
            public void afterRequest() {
                // Closes the progress dialog whether the request succeeded or failed.
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {

            }
        });
    }
    /**
     * Contact dialog for the reporter: one option opens chat with userName and nickName, the other
     * dials cellNum.
     */
    private void shoeCallDailog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_rescue_touch);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog takes 75% of the screen width; on a 1080-pixel-wide screen that is (int)
        // 810.0 = 810 pixels.
        lp.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.75);// 宽度设置为屏幕的0.75
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        LinearLayout ll_goToCall = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_goToCall);
        LinearLayout ll_goToChat = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_goToChat);
        ll_goToChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtils.toChat(AlarmDetailActivity.this, userName, nickName);
                dialog.dismiss();
            }
        });
        ll_goToCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtil.dial(AlarmDetailActivity.this, cellNum);
            }
        });
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, R.string.get_location_failed, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Sends a rescue response for this alarm; on status 1 the respond view is hidden and the end
     * view shown. The progress dialog is dismissed after every outcome.
     */
    void respRescue(){
        Call<EmptyResult> call = userBiz.respRescue(new RespRescueParam(myPrefs.sessionId().get(), id));
        call.enqueue(new MyCallback<EmptyResult>(this,call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result!=null) {
                    if(result.getStatus() == 1){
                        findViewById(R.id.ll_respRescue).setVisibility(View.GONE);
                        findViewById(R.id.ll_endRescue).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterRequest() {
                pDialog.dismiss();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }
    /**
     * 设置全屏
     */
    public void setFullScreen() {
        // Fullscreen pairs with a transparent status bar; cancelFullScreen restores a solid
        // colour.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStatuBarColor(getResources().getColor(R.color.touming));
    }

    /**
     * 取消全屏
     */
    public void cancelFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setStatuBarColor(Color.parseColor("#2194E7"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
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
        if (mTrackManager != null) {
            mTrackManager = null;
        }
        unregisterAudioService();
        // Clears the static camera callback only if it is still the one this activity set, so a
        // newer screen's callback survives.
        if (CameraActivity.mCallBack == mCameraCallBack) {
            CameraActivity.mCallBack = null;
        }
        super.onDestroy();
    }
    /*==================以上与轨迹相关========================*/
    /*==================以下与录音相关========================*/

    /**
     * 上传待发送的图片或录音
     */
    @Override
    protected void setAudioData() {
        if(!ActivityIsDistory(this)){
            showLoading("");
        }

        if (mImageList.size() > 0) {
            int index = mCurrentUploadIndex % mImageList.size();
            upload(getRequestParams(mImageList.get(index)), mImageList, mCurrentUploadIndex, 2);
        } else if (mAudioList.size() > 0) {
            int index = mCurrentUploadIndex % mAudioList.size();
            upload(getRequestParams(mAudioList.get(index)), mAudioList, mCurrentUploadIndex, 4);
        }
    }

    /**
     * Starts the video queue with type 3; called after a cover image finishes uploading.
     */
    public void upLoadVideo() {
        if(!ActivityIsDistory(this)){
            showLoading("");
        }

        if (mVideoList.size() > 0) {
            int index = mCurrentUploadIndex % mVideoList.size();
            upload(getRequestParams(mVideoList.get(index)), mVideoList, mCurrentUploadIndex, 3);
        }
    }



    /**
     * Measures the header with UNSPECIFIED specs to get its natural size, then sizes the empty
     * view. With RecyclerView params it takes the full list height and 5dp side margins; otherwise
     * it takes what is left below the header, for example 1600 - 600 = 1000 pixels. Before layout,
     * getHeight returns 0.
     */
    private void ResizeEmptyView() {
        View headView = adapter.getHeadView();
        // 设置headView 宽高匹配 recyclerView
        headView.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        int headViewHeight = headView.getMeasuredHeight();
        int headViewWidth = headView.getMeasuredWidth();
        int recyclerViewHeight = recyclerView.getHeight();
        int emptyViewHeight = recyclerViewHeight - headViewHeight;

        if (headView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) headView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = headViewHeight;
            headView.setLayoutParams(params);
        }

        View emptyView = adapter.getEmptyView();
        if (emptyView != null) {
            if (emptyView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = recyclerViewHeight;
                params.leftMargin = Utils.convertDpToPixel(5);
                params.rightMargin = Utils.convertDpToPixel(5);
                emptyView.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = emptyView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                params.height = emptyViewHeight;
                emptyView.setLayoutParams(params);
            }
        }

    }

    /**
     * Inflated with the RecyclerView as parent but not attached, so it gets layout params made by
     * the RecyclerView, which ResizeEmptyView can then adjust.
     */
    private View initEmptyView() {
        mEmptyView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.listview_emptyview_rl, recyclerView, false);
        mEmptyView.getLayoutParams();
        return mEmptyView;
    }

    /**
     * The keyboard shows a send action. Sending trimmed text posts a text supplement of type 1,
     * and empty text only shows a toast. Both cases return true so the action is consumed.
     */
    private void initEdit() {
        et_info.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et_info.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        et_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_info.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String s = et_info.getText().toString();
                    if (TextUtils.isEmpty(s.trim())) {
                        MyToastUtils.showToast("内容不能为空");
                        return true;
                    }
                    upLoadPoliceSupplement(s.trim(), 1);
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Sends one file. On success, the branch is chosen by which queue reqList is and by alarmType:
     * pictures (2) gather image attachments, a cover (3 on mImageList) starts the video, voice
     * gathers audio attachments, and the video builds one attachment from cover and video URLs.
     * Each full batch is then posted as a supplement.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index, final int alarmType) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        // Saves this call's arguments so the failure branch can repeat exactly this request.
        params_last = params;
        reqList_last = reqList;
        index_last = index;
        alarmType_last = alarmType;
        LogUtils.e(">>>", "upLoad()执行了一次");
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/util/upload", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                // Up to 5 retries (6 attempts in all) re-send the saved request; the counter is
                // reset to 5 on any success or once it runs out.
                if(retry_time > 0){
                    upload(params_last, reqList_last, index_last, alarmType_last);
                    retry_time--;
                    LogUtils.e(">>>", "upLoad()重试了一次");
                }else{
                    retry_time = 5;
                    e.printStackTrace();
                    MyToastUtils.showToast("上传失败，请稍后重新上传");
                    // Giving up clears the video and image queues and the collected attachments,
                    // but leaves mAudioList as it is.
                    mVideoList.clear();
                    mImageList.clear();
                    mAttachments.clear();
                    // Giving up resets the shared index, so the next batch starts at its first
                    // file.
                    mCurrentUploadIndex = 0;
                    closeLoading();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A success resets the retry budget, so each file gets its own 5 retries.
                retry_time = 5;
                closeLoading();
                String result = responseInfo.result.toString();
                //解析json

                UpFile upfile = JsonParser.getJson(result, UpFile.class);
                if (upfile.getStatus() == 1) {
                    List<String> fileNames = null;
                    if (upfile.getData() != null) {
                        fileNames = upfile.getData().getFileNames();
                    }

                    if (fileNames != null && fileNames.size() > 0 && reqList != null) {
                        String url = fileNames.get(0);
                        FileBean fileBean = reqList.get(index);
                        fileBean.setUrl(url);
                        fileBean.setUpload(true);

                        // Pictures (type 2) each add an attachment of type 0. When isUploadedAll
                        // reports the list done, the queue is cleared and everything gathered goes
                        // out as a type-2 supplement; otherwise the index moves on to the next
                        // picture.
                        if (mImageList == reqList && alarmType == 2) {//如果是图片的话就要保存准备一起上传
                            Attachment attachment = new Attachment();
                            attachment.setType(0);
                            attachment.setUrl(url);
                            mAttachments.add(attachment);


                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                mImageList.clear();
                                upLoadPoliceSupplement(mAttachments, 2);
                            } else {
                                mCurrentUploadIndex++;
                                // Example: with 3 pictures, indices 0 and 1 lead here, and the
                                // success at index 2 leads to the supplement above.
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex, 2);
                            }
                        } else if (mImageList == reqList && alarmType == 3) {//视频封面上传完成后再上传视频
                            mCurrentVideoImageUrl = url;
                            upLoadVideo();
                        } else if (mAudioList == reqList) {//如果是录音的话就要传送到区域

                            Attachment attachment = new Attachment();
                            attachment.setType(1);
                            attachment.setUrl(url);
                            attachment.setSeconds(fileBean.getSeconds());

                            mAttachments.add(attachment);
                            //文件上传完成之后需要把列表的内容清除掉
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                mAudioList.clear();
                                upLoadPoliceSupplement(mAttachments, 4);
                            } else {
                                mCurrentUploadIndex++;

                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex, 4);
                            }
                        } else if (mVideoList == reqList) {
                            Attachment attachment = new Attachment();
                            attachment.setType(2);
                            attachment.setUrl(mCurrentVideoImageUrl);
                            attachment.setVideoUrl(url);
                            attachment.setSeconds(fileBean.getSeconds());
                            mAttachments.add(attachment);

                                if (isUploadedAll(reqList)) {
                                    mCurrentUploadIndex = 0;
                                    mVideoList.clear();
                                    //clear image
                                    mImageList.clear();
                                    upLoadPoliceSupplement(mAttachments, 3);
                                } else {
                                    //上传videoList中的下一个
                                    mCurrentUploadIndex++;
                                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex, 3);
                                }
                        }


                    } else {
                        // The toast is skipped while the activity is finishing.
                        if(!isFinishing()){
                            MyToastUtils.showToast("文件上传失败");
                        }
                    }
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                int i = index;
            }
        });
    }

    /**
     * Uses the application's shared location service; the listener is registered before start and
     * requestLocation so the first fix is not missed.
     */
    private void startLocate() {
        if (locationService == null) {
            locationService = ((BesafeApplication) getApplication()).locationService;
        }
        //注册监听
        locationService.registerListener(mBDLocationListener);
        locationService.start();// 定位SDK
        locationService.requestLocation();
        Log.e("aaa", "mymain   startLocate");
    }

    /**
     * Unregisters the listener only while the service is started, then stops it.
     */
    private void stopLocate() {
        //定位结束后移除监听
        if (locationService != null) {
            if (locationService.isStarted())
                locationService.unregisterListener(mBDLocationListener); //注销掉监听
            locationService.stop();
        }
    }

    /**
     * Handles one location fix. A failed fix shows a toast and closes loading. A good fix stores
     * coordinates, address and the first POI name, updates the city and then stops locating, so
     * only one fix is taken per startLocate.
     */
    private BDLocationListener mBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (!BaiduLocUtils.isLocSuccess(location)) {
                LogUtils.e(getResources().getString(R.string.failed_to_locate));
                MyToastUtils.showToast(R.string.failed_to_locate);
                if(!ActivityIsDistory(AlarmDetailActivity.this)){
                    closeLoading();
                }
                return;
            }

            /** 更新经纬度 */
            double lon = location.getLongitude();
            double lat = location.getLatitude();
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            myLatLng = latLng;
            longitide = String.valueOf(lon);
            latitude = String.valueOf(lat);
            address = location.getAddrStr();
            poiList = location.getPoiList();
            if (poiList != null && poiList.size() > 0) {
                locationBuild = poiList.get(0);
                locationBuildName = locationBuild.getName();
            }

            // Only a latitude above 1.0 is saved to prefs, so a placeholder zero fix does not
            // overwrite the saved position.
            if (lat > 1.0) {
                myPrefs.latitude().put(latitude);
                myPrefs.longitude().put(longitide);

            }
            setLatLng(myLatLng);
            updateLocationCity(location);
            LogUtils.e(">>>", "定位坐标  " + latitude + "    " + longitide);
            stopLocate();
        }
    };

    /**
     * Copies the point into the string fields. When isNeedUpLoadLocation is set, it clears the
     * flag before sending a type-5 location supplement, so a later fix does not send it again.
     */
    public void setLatLng(LatLng latLng) {
        latitude = latLng.latitude + "";
        longitide = latLng.longitude + "";
        Log.e("aaa", "setLatLng.longitude   " + longitide);
        if (isNeedUpLoadLocation) {
            isNeedUpLoadLocation = false;
            upLoadPoliceSupplement(latitude, longitide, locationBuildName, address, 5);
        }
    }

    /**
     * An empty path is ignored. The list is cleared first, so only the newest video is kept, and
     * its length is stored as text (for example 15000 becomes "15000").
     */
    protected void addVideoItem(String fileUrl, long time) {
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }

        FileBean bean = new FileBean();
        bean.setFilePath(fileUrl);
        bean.setCategory(FileInfo.FileCategory.Video);
        bean.setSeconds(String.valueOf(time));
        mVideoList.clear();
        mVideoList.add(bean);
    }

    /**
     * Copies the fix's city name, code and coordinates into mLocatedCity; Integer.parseInt needs
     * the city code to be numeric text.
     */
    private void updateLocationCity(BDLocation location) {
        String locatedCityName = "";
        if (location.getAddress() != null) {
            locatedCityName = location.getAddress().city;
        }
        mLocatedCity.setCityCode(Integer.parseInt(location.getCityCode()));
        mLocatedCity.setName(locatedCityName);
        mLocatedCity.setLongitude(String.valueOf(location.getLongitude()));
        mLocatedCity.setLatitude(String.valueOf(location.getLatitude()));
        syncCityData();
    }

    private void syncCityData() {
        if (!mCities.isEmpty() && mLocatedCity.getCityCode() != 0) {
            for (CityBean city : mCities) {
                if (city.getCityCode() == mLocatedCity.getCityCode()) {
                }
            }
        }
    }

    /**
     * Empties and unfocuses the input and hides the keyboard; runs after a supplement is accepted.
     */
    private void closeSoftInput() {//输入的内容“清空”
        et_info.setText("");
        et_info.clearFocus();
        hideInputMethod();
    }

    @Override
    public void onPlayCompletion(int index) {
        super.onPlayCompletion(index);
    }

    /**
     * Page holder for a banner of image URLs: createView makes one scalable image view that fits
     * its image inside, and UpdateUI loads the URL into it with Glide, using the launcher icon if
     * loading fails.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ScalableImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ScalableImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            Glide.with(context).load(data).error(R.mipmap.ic_launcher_round).into(imageView);
        }
    }

    /**
     * Gives every row a 1-pixel bottom offset, which shows as a divider line.
     */
    private RecyclerView.ItemDecoration initItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, 1);
            }
        };
    }

    /**
     * Option 0 takes a photo and option 1 picks from the gallery; other choices do nothing.
     */
    private void toggleOptions() {
        hideSoftKeyboard();
        final DialogService dialogService = new DialogService();
        dialogService.showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int which) {
                if (which == 0) {
                    photograph();
                } else if (which == 1) {
                    pickImage();
                }
            }
        });

    }

    private void photograph() {
        // At most 9 pictures can wait in the queue; the toast names that limit.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage() {
        if(mImageList.size() >= 9){
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        openGallery(getSelectedImageModels(mImageList));
    }

    /**
     * A non-empty trail hides the placeholder image and is drawn using the map view's current
     * size, which is 0 before layout. An empty trail shows the placeholder instead.
     */
    private void drawTrace(List<LatLng> pointList) {
        if (pointList != null && pointList.size() > 0) {
            iv_default.setVisibility(View.GONE);
            mTrackManager.setMapHeight(mMapView.getHeight());
            mTrackManager.setMapWidth(mMapView.getWidth());
            mTrackManager.drawHistoryTrack(pointList);

        } else {
            //默认初始化
            iv_default.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Start and end icons for the trail, loaded once in ininViews.
     */
    private void setStartEndMakerIcon() {
        bmStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
        bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_z_r);

    }

    /* ========================以下是摄像头获取数据相关 ============================ */

    private CameraMapUtils mCameraMapUtils;
    /**
     * The fields from here to mCameraCallBack are shared with the methods above: mLatLng,
     * mLatitude and mLongitude come from setMapData, mHttpUtils is created lazily by upload, and
     * mHeader is the inflated list header.
     */
    private List<CameraBean.CamerasEntity> mCameras;
    private LatLng mLatLng;
    private String mLatitude;
    private String mLongitude;
    private HttpUtils mHttpUtils;
    private View mHeader;
    private TrackManager mTrackManager;
    private IUIKitCallBack mCameraCallBack;


    /**
     * Handles gallery picks, camera photos, picked videos and the return from the location screen.
     * super is called last for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            // A gallery pick comes back with result code 2 rather than RESULT_OK; up to 9 images
            // are added to the picture queue, and uploading starts at once.
            if (resultCode == 2) {
                switch (requestCode) {
                    case FROM_IMAGE:
                        updateImage(getImagesFromGallery(data), mImageList, 9);

                        setAudioData();
                        break;

                }
            }
        } else {

            switch (requestCode) {
                // After a location supplement the detail is reloaded and scrolled to the first
                // supplement.
                case 9993:
                    getData(true, true);
                    break;

                // A camera photo is added to the picture queue and uploaded through setAudioData.
                case FROM_CAMERA:
                    updateCameraImage(mImageList);
                    setAudioData();
                    break;
                // A picked video: its path and duration are read from the media store, a thumbnail
                // is saved to external storage as its cover, and the cover is uploaded with type
                // 3, which then starts the video upload.
                case 100:
                    Uri uri = data.getParcelableExtra("uri");
                    String videoPath = null;
                    int time = 0;
                    String[] mediaColumns = {
                            Video.Media.DATA,
                            Video.Media.DURATION};
                    Cursor cursor = getActivity().getContentResolver().query(uri, mediaColumns, null, null, null);
                    // If the query finds no row, the path stays null and addVideoItem ignores it.
                    if (cursor.moveToFirst()) {
                        videoPath = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DATA));
                        time = cursor.getInt(cursor.getColumnIndexOrThrow(Video.Media.DURATION));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    addVideoItem(videoPath, time);
                    Bitmap localVideoThumbnail = BitmapUtil.getLocalVideoThumbnail(videoPath);
                    String path = CommonUtil.saveImageToSDCard(this, Environment.getExternalStorageDirectory().getAbsolutePath(), localVideoThumbnail);
                    FileBean bean = new FileBean();
                    bean.setFilePath(path);

                    bean.setCategory(FileInfo.FileCategory.Picture);
                    bean.setUpload(false);
                    if (mImageList != null) {
                        mImageList.add(bean);
                    }
                    if (mImageList.size() > 0) {
                        int index = mCurrentUploadIndex % mImageList.size();
                        // Same index rule as in startSendRecord: mCurrentUploadIndex %
                        // mImageList.size() keeps the index inside the queue.
                        upload(getRequestParams(mImageList.get(index)), mImageList, mCurrentUploadIndex, 3);
                    }

                    break;
            }
        }
        // Lets the base activity handle request codes that this method does not.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

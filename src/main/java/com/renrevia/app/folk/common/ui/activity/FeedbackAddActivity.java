/*
 * Builds a screen where the user files a situation report: a category, content text, an optional
 * phone number or an anonymous flag, attached photos, videos or audio, and an optional map
 * location. Attached files go into mImageList and recordings into mAudioList. On submit, each list
 * is uploaded file by file, images first and then audio. Each upload callback stores the returned
 * server name on its FileBean, and once a list is fully uploaded the next stage starts and finally
 * submitFeedBack posts the report. The map shows the live location fix and a point picked on
 * MapActivity_. Its first framing waits until both the map has loaded and the first fix has
 * arrived.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.FeedAddAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.TypeInfoBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FeedAddParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.TypeInfoResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.BaiduLocUtils;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

/**
 * Several fields used here, such as mLatLng, mAudioList, myPrefs, userBiz and file, come from
 * BaseCreateVoiceActivity. The view fields are not assigned in this class, so they must be bound
 * before onCreate calls initMap, which reads mMapView.
 */
public class FeedbackAddActivity extends BaseCreateVoiceActivity {

    private static final String TAG = FeedbackAddActivity.class.getSimpleName();
    private BaiduSDKReceiver mBaiduReceiver;
    /**
     * Not read anywhere in this class.
     */
    Long itemId = 0l;

    private static final int REQUEST_CODE_INTENT_LOCATION = 8000;
    View mSubmitView;
    EditText et_title, et_content, et_phone;
    TextView tv_titleNum, tv_contentNum, tv_type;
    ImageView mIvClose;
    View mRootView;
    GridView mGvAudios;
    CheckBox cb_location;
    CustomGridVeiw mImageGrid;

    ViewGroup imageContainer;

    ViewPager viewPager;
    private FeedAddAdapter mImageGridAdapter;

    LinearLayout mLlLocationChecker, mLlAnno;

    TextureMapView mMapView;

    private List<FileBean> mImageList;
    private AudioAdapter<FileBean> mAudioAdapter;

    private OptionsPickerView pvOptions;

    private BaiduMap mBaiduMap;

    private BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Latitude and longitude of the point picked on MapActivity_. A value of 0 in either one means
     * no point has been picked, both in updateLocation and in submitFeedBack.
     */
    private double mLatitude;
    private double mLongitude;
    private BitmapDescriptor mDestMarker;
    private MyLocationConfiguration mDestConfiguration;
    private MyLocationConfiguration mCurrentConfiguration;

    private static final String[] PERMISSION_CAMERA = { // 6.0需要
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final String[] PERMISSION_LOCATION = { // 6.0需要
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Created on the first upload and then reused for every later file upload.
     */
    private HttpUtils httpUtils;

    private List<TypeInfoBean.ListBean> typeData = new ArrayList<>();
    private TypeInfoBean.ListBean mCurrentBean;
    private int mQuestionId;
    /**
     * String forms of the coordinates that are sent with the report. They stay empty when location
     * sharing is turned off.
     */
    private String latitu = "";
    private String longtitu = "";
    /**
     * Paths actually sent by the last prepareUpload call, after watermarking. The list is cleared
     * at the start of each call.
     */
    private List<String> mLoadPathList = new ArrayList<>();
    /**
     * Copy of the last selection returned by the file browser (request code 3).
     */
    private ArrayList<FileBean> mSharpList = new ArrayList<>();
    private InputMethodManager mInputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在使用SDK各组间之前初用context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_feedback_add);

        // initMap and initOptionPicker must run before initRequestCategories, because that method
        // calls pvOptions.setPicker through showTypeDialog.
        setTitleText(getResources().getString(R.string.situation_reflection));
        initMap();

        initOptionPicker();

        initListview();
        EditTextManager manager = new EditTextManager(et_content, 100);
        manager.setNumView(tv_contentNum);
        manager.init();
        // The location switch starts on, so the initial coordinates come from the live fix if
        // there is one. Otherwise they come from the saved preference values.
        mLlLocationChecker.setSelected(true);
        if (mLlLocationChecker.isSelected()){
            if(mLatLng!=null){
                latitu=String.valueOf(mLatLng.latitude);
                longtitu=String.valueOf(mLatLng.longitude);
            }else{

                longtitu = myPrefs.longitude().get();
                latitu = myPrefs.latitude().get();
            }
        }else{
            longtitu = "";
            latitu = "";
        }

        // Anonymous mode starts off, so the phone field is editable and is prefilled from the
        // stored cell phone.
        mLlAnno.setSelected(false);
        updateAnno();

        et_phone.setText(myPrefs.cellPhone().get());
        // Two category sources race here. getTypeInfo later replaces the local list with the
        // server list, while initRequestCategories fills the local list at once.
        getTypeInfo();

        // The receiver registered here is unregistered in onDestroy. The two calls must stay
        // paired, or unregisterReceiver throws.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        iFilter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR);
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);

        // android 6.0以上动态权限管理
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(this, PERMISSION_LOCATION)) {
            // The request code 9999 must match the check in onRequestPermissionsResult.
            requestPermissions(PERMISSION_LOCATION, 9999);
        }
        // Sizes the attachment grid for the current adapter contents, which are still empty at
        // this point.
        updateGridSize(mImageGrid,mImageGridAdapter);

        initRequestCategories();
        mInputMethodManager = (InputMethodManager)getApplication().getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onResume();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location updates run only while the activity is visible. They are registered in onStart
        // and removed in onStop.
        registerLocationListener();

    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stops the location service, any MP3 recording in progress and any audio playback, so
        // none of them keep running in the background.
        unregisterLocationListener();
        super.onStop();
        if(mMp3Recorder !=null){
            mMp3Recorder.stop();
        }
        stopPlaying();
    }


    @Override
    protected void onDestroy() {
        // mMapView is set to null after it is destroyed. The null checks in onResume, onPause and
        // the location listener rely on this.
        unregisterReceiver(mBaiduReceiver);
        if (mMapView != null){
            mMapView.onDestroy();
            mMapView = null;
        }

        super.onDestroy();
    }

    /**
     * Builds the category list from a string resource, using each entry's index as its id. Then it
     * selects the last entry by default. The array must hold at least one entry, because index
     * size-1 is read directly. For example, with four categories, id 3 becomes the preselected
     * mQuestionId.
     */
    private void initRequestCategories() {
        String[] categories = getResources().getStringArray(R.array.situation_categories);
        for(int i=0;i<categories.length;i++){
            TypeInfoBean.ListBean bean = new TypeInfoBean.ListBean();
            bean.setId(i);
            bean.setTitle(categories[i]);
            typeData.add(bean);
        }

        updateTypeStatus(typeData.size()-1);
        showTypeDialog();

    }


    private void initMap() {

        mBaiduMap = mMapView.getMap();

        // The map starts with this type and is switched to MAP_TYPE_NORMAL only after the map has
        // loaded and the first location fix has arrived.
        mBaiduMap.setMapType(3); // 设置地图的类型
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);// 设置是否显示缩放控件

        //开启定位图层,定位和其他地图覆盖物才会生效
        mBaiduMap.setMyLocationEnabled(true);
        // mZoom is a field initialiser that is already 19 when onCreate runs. Later zoom changes
        // by the user are kept through the status-change listener.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mZoom));

        /** 当前位置 **/
        // 定位图标
        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        // The current position uses the gcoding icon. mDestConfiguration uses the same mode with
        // the destination icon, but only mCurrentConfiguration is applied to the map.
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mCurrentConfiguration = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfiguration(mCurrentConfiguration);

        /** 目标位置 **/
        // 目标位置
        mDestMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc_point);
        mDestConfiguration = new MyLocationConfiguration(mCurrentMode, true, mDestMarker);

        // Any tap on the map opens the picker screen. Its result arrives in onActivityResult under
        // REQUEST_CODE_INTENT_LOCATION.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                MapActivity_.intent(getContext()).startForResult(REQUEST_CODE_INTENT_LOCATION);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus status) {

            }

            @Override
            public void onMapStatusChange(MapStatus status) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // Remembers the zoom the user settled on.
                mZoom = status.zoom;
            }
        });
        // onMapLoaded and the first location fix can arrive in either order, and whichever comes
        // second frames the markers. If the fix came first, firstLoc is already false here, so the
        // map is updated now. Otherwise the location listener does the update when it sees
        // mLoadedMap set.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Flips mLoadedMap to true only once, so a later reload does not reframe the map.
                if(!mLoadedMap){
                    mLoadedMap = !mLoadedMap;
                    if(!firstLoc){
                        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        updateLocation();
                    }
                }

            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 将回调结果转发给框架
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 地理位置
        if(requestCode == 9999){
            // Only the location permission request, code 9999, is passed on to the shared handler.
            handleRequestPermissionResult(requestCode, grantResults);
        }

    }

    /**
     * Returns the checkbox selector drawable with square bounds of check_width on each side, so it
     * can be drawn as a compound drawable.
     */
    private Drawable getCheckDrawable() {
        Drawable drawable = getResources().getDrawable(
                R.drawable.checkbox_selector);
        int width = getResources().getDimensionPixelSize(
                R.dimen.check_width);
        drawable.setBounds(0, 0,
                width,
                width);
        return drawable;
    }

    /**
     * Fetches the server category list for the current session. On status 1 it replaces the local
     * categories and refreshes the picker. Failures and other statuses leave the local list in
     * place.
     */
    void getTypeInfo() {
        Call<TypeInfoResult> call = userBiz.typeInfo(new
                SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TypeInfoResult>(this, call) {
            @Override
            public void onSuccessRequest(TypeInfoResult entity) {
                if (entity != null && entity.getStatus() == 1) {
                    setTypeData(entity);
                    showTypeDialog();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<TypeInfoResult> call, Throwable
                    t) {

            }
        });
    }

    /**
     * Reloads the picker rows from typeData. It does nothing until initOptionPicker has created
     * pvOptions.
     */
    private void showTypeDialog() {

        if(pvOptions != null) {
            pvOptions.setPicker(getPicketData(typeData));
        }

    }

    /**
     * Replaces typeData with the server list and selects its first entry. The hint, label and
     * mQuestionId are taken from it. If the server returns an empty list, typeData ends up empty
     * and the previously selected type stays in the views and in mQuestionId.
     */
    private void setTypeData(TypeInfoResult entity) {
        typeData.clear();
        typeData.addAll(entity.getData().getList());
        if(typeData.size()>=1){
            TypeInfoBean.ListBean bean = null;
            if(typeData !=null){
                bean = typeData.get(0);

            }
            String title="";
            int id=0;
            String description="";
            if(bean !=null){
                title = bean.getTitle();
                id = bean.getId();
                description = bean.getDescription();
            }
            et_content.setHint(description);
            tv_type.setText(title);
            mQuestionId = id;
        }

    }

    /**
     * The grid adapter and the pager adapter below both read the same mImageList instance. Every
     * change to the list must be followed by a refresh of both adapters.
     */
    private void initListview() {
        mImageList = new ArrayList<>();
        mImageGridAdapter = new FeedAddAdapter(mImageList, this);
        mImageGridAdapter.setEdit(true);
        mImageGrid.setAdapter(mImageGridAdapter);

        initViews();
    }

    private void initViews() {


        // Handles the delete button on an attachment. The list, the grid and the pager are updated
        // together, and the grid is hidden once the last item is gone.
        mImageGridAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int pos) {

                mImageList.remove(pos);
                mImageGridAdapter.refresh(mImageList);
                viewPager.getAdapter().notifyDataSetChanged();
                if(mImageList.size()==0){
                    mImageGrid.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUploadClick(int pos) {

            }
        });



        //设置viewPage间距
        float pageMargin = 15 *getResources().getDisplayMetrics().density;
        // Puts a 15 dp gap between pages. For example, on a density-2 screen that is 30 px.
        viewPager.setPageMargin((int) pageMargin);
        // Full-screen pager over mImageList. Video entries get a VideoView with a Glide thumbnail
        // overlay, and all other entries get a zoomable PhotoView.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View view = null;
                // In the video branch, tapping the thumbnail hides it and starts playback, and
                // tapping the video pauses it.
                if(mImageList.get(position).getCategory() == FileInfo.FileCategory.Video){
                    view = View.inflate(FeedbackAddActivity.this, R.layout.viewpage_item,null);
                    final VideoView vv = (VideoView) view.findViewById(R.id.vv_play);
                    final ImageView iv_video  = (ImageView) view.findViewById(R.id.iv_video);
                    //显示视频预览
                    Glide.with(FeedbackAddActivity.this).load(mImageList.get(position).getFilePath()).
                            placeholder(R.drawable.ic_list_item_default).
                            error(R.drawable.ic_list_item_default).into(iv_video);
                    //设置视频的路径，上面的控制条是由MediaController  这个类帮我们完成的
                    vv.setVideoPath(mImageList.get(position).getFilePath());
                    /**
                     * 由于我们的videoView 没有实现控制面板的功能，所以我们需要给它添加一个控制面板
                     * 要实现这个控制面板就是MediaController  它是控制播放的Controller
                     */
                    MediaController mediaController = new MediaController(FeedbackAddActivity.this);
                    vv.setMediaController(mediaController);
                    iv_video.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            iv_video.setVisibility(View.GONE);
                            vv.start();
                        }
                    });
                    //添加VideoView 的点击事件，在点击的时候  使用mVideoView.pause()  暂停播放
                    vv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vv.pause();

                        }
                    });

                    // instantiateItem must return the same view it added, because isViewFromObject
                    // compares them by identity.
                    container.addView(view);
                }else{
                    PhotoView img = new PhotoView(FeedbackAddActivity.this);
                    // Tapping a photo toggles the close button over the pager.
                    img.setOnClickListener(new View.OnClickListener() {//左右滑动时每个item的点击事件

                        @Override
                        public void onClick(View v) {
                            if(mIvClose.getVisibility() == View.VISIBLE){
                                mIvClose.setVisibility(View.GONE);
                            }else{
                                mIvClose.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    img.enable();
                    img.setScaleType(ImageView.ScaleType.FIT_CENTER);// 设置图片剧中显示
                    //	将图片采用三方图片加载框架Glide进行加载显示。
                    Glide.with(FeedbackAddActivity.this).load(mImageList.get(position).getFilePath()).
                            error(R.drawable.ic_list_item_default)
                            .placeholder(R.drawable.ic_list_item_default)//占位图
                            .into(img);  // 显示图片

                    container.addView(img);
                    return img;

                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
                // Without it, a deleted item's page could stay on screen at a shifted position.
                return POSITION_NONE;
            }
        });


        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards the index against a list that changed after the click was posted. Paths
                // ending in .mp4 open the video player, and anything else opens the image browser
                // at this position.
                if(mImageList.size()>position && position>=0){
                    FileBean data = mImageList.get(position);
                    if(data!=null&&data.getFilePath()!=null&&data.getFilePath().endsWith(".mp4")){
                        VideoPlayerActivity_.intent(FeedbackAddActivity.this)
                        .path(data.getFilePath()).start();
                    }else{
                        //展示大图
                        ImageBrowserActivity_.intent(FeedbackAddActivity.this)
                                .mCurrentItem(position)
                                .parcelableArrayListExtra("OBJECT", getAttachments(mImageList))
                                .isLocal(true)
                                .start();

                    }

                }
            }
        });

        //设置GridView每个Item长按监听事件
        mImageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press puts the item into deleting mode. The adapter then shows its delete
                // control, which leads to onDeletViewClick.
                mImageList.get(position).setDeleting(true);
                mImageGridAdapter.refresh(mImageList);
                return true;
            }
        });

        et_title.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current title length against 20. For example, 7 typed characters show
                // "7/20".
                tv_titleNum.setText(et_title.getText().length()+"/20");

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Uploads each file of loadList, starting one request per file without waiting for the others,
     * so completion is tracked in the upload callbacks. Music and .mp4 files are sent unchanged.
     * Any other file is decoded, stamped with a watermark holding a fixed label and today's date,
     * and saved under its original file name. The saved copy is what gets uploaded.
     */
    private void prepareUpload(List<FileBean> loadList) {
        // The date is formatted with a year-month-day pattern that uses Chinese unit characters.
        String date = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(
                System.currentTimeMillis()));
        mLoadPathList.clear();
        for (int i = 0; i < loadList.size(); i++) {
            FileBean temp = loadList.get(i);
            File file = new File(temp.getFilePath());
            //将路径转为文件
            String mPath="";
            if(temp.getCategory() == FileInfo.FileCategory.Music){
               mPath = temp.getFilePath();
            }else {
                if(temp.getFilePath().endsWith(".mp4")){
                    mPath= temp.getFilePath();
                }else{
                    Bitmap diskBitmap = PhotoUtils.getDiskBitmap(this, temp.getFilePath());
                    //添加水印
                    mPath = PhotoUtils.saveBitmap(PhotoUtils.drawTextToRightBottom(FeedbackAddActivity.this,diskBitmap,
                            "示例社区 "+
                                    date
                    ),file.getName());
                }

            }
            // Each request carries one body part, and the part name is the uploaded file's own
            // name.
            File newFile = new File(mPath);
            RequestParams parameters = new RequestParams();
            parameters.addBodyParameter(newFile.getName(),newFile);
            mLoadPathList.add(mPath);
            // The index is passed so the callback can write the returned URL back to the matching
            // FileBean.
            upload(parameters, loadList,i);
        }
    }

    /**
     * Sends one file to the upload endpoint. The callback decides the next stage by comparing
     * reqList against mImageList and mAudioList by identity. When all images are uploaded, the
     * audio uploads start, or the report is submitted if there is no audio. When all audio is
     * uploaded, the report is submitted.
     */
    private void upload(final RequestParams parameters,final List<FileBean> reqList, final int index) {
        if(httpUtils==null){
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload", parameters,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A parsed result of null would throw on getStatus.
                        UpFile upFiles = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        if(upFiles.getStatus()==1){
                            List<String> fileList=null;
                            if(upFiles.getData()!=null){
                                fileList = upFiles.getData().getFileNames();
                            }

                            if(fileList!=null&&fileList.size()>0){
                                if(reqList!=null){
                                    // Only the first returned name is kept as the file's URL.
                                    String url = fileList.get(0);
                                    FileBean fileBean = reqList.get(index);
                                    fileBean.setUrl(url);
                                    fileBean.setUpload(true);
                                    // The identity check means a copy of either list would match
                                    // neither branch, and the chain would stop.
                                    if(mImageList== reqList){
                                        mImageGridAdapter.refresh(reqList);
                                        if(isUploadedAll(reqList)){
                                            //图片上传完成进行语音文件上传
                                            if(mAudioList.size()>0){
                                                prepareUpload(mAudioList);
                                            }else{
                                                submitFeedBack(true);
                                            }
                                        }
                                    }else if(mAudioList== reqList){
                                        // Refreshes the audio grid so it reflects the new upload
                                        // state of the entry.
                                        setAudioData();
                                        if(isUploadedAll(reqList)){
                                            //语音文件上传完毕后提交反馈信息
                                            submitFeedBack(true);
                                        }
                                    }
                                }

                            }
                        }else{
                            // A server status other than 1 ends the submit attempt. The progress
                            // dialog closes and the submit button becomes clickable again.
                            hideDialog();
                            mSubmitView.setClickable(true);
                            MyToastUtils.showToast("文件上传失败");
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Every file of a batch calls onStart, so the progress toast is limited to
                        // the first index to avoid one toast per file.
                        if(index==0){
                            MyToastUtils.showToast("正在上传文件...");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Any transport failure also ends the attempt, even if other files of the
                        // same batch are still uploading.
                        hideDialog();
                        mSubmitView.setClickable(true);
                        MyToastUtils.showToast("文件上传失败");
                    }
                });

    }
    /**
     * Deletes compressed copies recorded in getCompressPath. Music entries and entries without a
     * compressed path are skipped.
     */
    private void deleteTempFile(List<FileBean> loadList) {
        for (int i = 0; i < loadList.size(); i++) {
            FileBean temp = loadList.get(i);
            String path = temp.getCompressPath();
            if(!TextUtils.isEmpty(path)&&temp.getCategory() != FileInfo.FileCategory.Music){
                File file = new File(path);
                if(file.exists()){
                    file.delete();
                }
            }
        }
    }

    /**
     * Dispatches clicks by view id. The location and anonymous rows toggle their selected state
     * and then apply it through updateCheckLocation or updateAnno.
     */
    void onViewClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_close) {
            imageContainer.setVisibility(View.GONE);

        } else if (i == R.id.iv_add) {
            showAddFileDialog();

        } else if (i == R.id.iv_record) {
            showRecording();
        } else if (i == R.id.ll_choseType) {
            pvOptions.show();
        } else if (i == R.id.btn_submit) {
            checkRequestParams();
        }else  if (i == R.id.ll_location) {
            mLlLocationChecker.setSelected(!mLlLocationChecker.isSelected());
            updateCheckLocation();
        }else  if (i == R.id.ll_anno) {
            mLlAnno.setSelected(!mLlAnno.isSelected());
            updateAnno();
        }
    }

    /**
     * Checks, in order, network availability, non-empty content, no emoji and no HTML, and stops
     * at the first check that fails. Only then does it lock the submit button and start the upload
     * chain. With no attachments at all, it submits directly.
     */
    private void checkRequestParams() {
        if(!CommonUtil.isNetworkAvailable(this)){
            Toast.makeText(FeedbackAddActivity.this,
                    R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        if(isEmptyText(et_content)){
            MyToastUtils.showToast(getResources().getString(
                    R.string.please_enter_content
            ));
            return;
        }

        // The content text is checked here but never trimmed. It is sent later exactly as entered.
        String content = et_content.getText().toString();
        if(EditTextManager.containsEmoji(content)){
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            return;
        }

        if(RegexpUtils.containHtml(content)){
            MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
            return;
        }
        // Setting the submit view unclickable blocks double submission. Every failure path in
        // upload and submitFeedBack makes it clickable again.
        showMyDialog("正在添加",false);
        mSubmitView.setClickable(false);
        mSubmitView.setAlpha(0.8f);
        // Images go first when there are any. The audio upload is then started from the upload
        // callback, not here.
        if(mImageList.size()>0){
            prepareUpload(mImageList);
        }else if(mAudioList.size()>0){
            prepareUpload(mAudioList);
        }else{
            submitFeedBack(true);
        }
    }

    /**
     * Mirrors the rule used in onCreate. When sharing is on, the live fix wins over the stored
     * preference coordinates. When it is off, both strings are blanked.
     */
    private void updateCheckLocation(){
        if(mLlLocationChecker.isSelected()){
            if(mLatLng!=null){
                latitu=mLatLng.latitude+"";
                longtitu=mLatLng.longitude+"";
            }else{

                longtitu = myPrefs.longitude().get();
                latitu = myPrefs.latitude().get();
            }
        }else{
            longtitu = "";
            latitu = "";
        }
    }
    /**
     * When anonymous, the phone field is made unfocusable and greyed out. Restoring it needs
     * setFocusableInTouchMode as well, because setFocusable(false) also clears touch-mode
     * focusability.
     */
    private void updateAnno(){
        if(mLlAnno.isSelected()){
            et_phone.setFocusable(false);
            et_phone.setTextColor(getResources().getColor(R.color.ce5e5e5));
        }else{
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
            et_phone.setTextColor(getResources().getColor(R.color.c333333));
        }
    }

    /**
     * Recomputes the coordinates at submit time. With sharing on, a point picked on the map wins
     * over the live fix, and with neither available the strings are empty. For example, with a
     * picked point (30.5, 114.3), those values are sent even if a fix exists.
     */
    void submitFeedBack(boolean isNeedResult){

        if(mLlLocationChecker.isSelected()){
            //判断当前本地位置还是新位置坐标
            if(mLatitude!=0&&mLongitude!=0){
                latitu=mLatitude+"";
                longtitu=mLongitude+"";
            }else{
                if(mLatLng!=null){
                    latitu=mLatLng.latitude+"";
                    longtitu=mLatLng.longitude+"";
                }else{
                    latitu = "";
                    longtitu = "";
                }
            }
        }else{
            latitu = "";
            longtitu = "";
        }

        // In anonymous mode, an empty phone is sent together with the flag 1. Otherwise the
        // entered phone is sent with 0. The attachment lists are passed whole, carrying the URLs
        // the upload callbacks stored on them.
        FeedAddParam param = new FeedAddParam(myPrefs.sessionId().get(),
                longtitu,
                latitu,
                 !mLlAnno.isSelected()? et_phone.getText().toString():"", et_content.getText().toString(),
                mQuestionId, mLlAnno.isSelected()?1:0, mImageList,mAudioList);
        Call<EmptyResult> call = userBiz.feedAdd(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult entity) {
                // Only status 1 closes the screen with RESULT_OK. The server message is shown for
                // any non-null response, whether or not it succeeded.
                if (entity != null && entity.getStatus() == 1) {
                    setResult(RESULT_OK);

                    finish();
                }
                if (entity != null) {
                    MyToastUtils.showToast(entity.getMsg());
                }

            }

            @Override
            public void afterRequest() {
                // Runs after each completed request and unlocks the submit button.
                hideDialog();
                mSubmitView.setClickable(true);
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
                mSubmitView.setClickable(true);
            }
        });
    }
    /**
     * Shows a bottom-anchored dialog as wide as the window, offering camera, gallery or file
     * browser. Each choice dismisses the dialog after launching its picker.
     */
    private void showAddFileDialog() {
        final CustomDialog customDialog=new CustomDialog(this,R.style.customDialog,R.layout.dialog_chosefile);
        customDialog.show();
        ////////横向全屏撑满//////
        WindowManager.LayoutParams lp=customDialog.getWindow().getAttributes();

        // The attributes are changed after show(), and they take effect through the setAttributes
        // call below.
        customDialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.width= SystemInfoUtils.getWindowsWidth(this)*1;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        customDialog.getWindow().setAttributes(lp);
        View view=customDialog.getCustomView();
        LinearLayout camera= (LinearLayout) view.findViewById(R.id.ll_camera);
        LinearLayout pic= (LinearLayout) view.findViewById(R.id.ll_photo);
        LinearLayout file= (LinearLayout) view.findViewById(R.id.ll_wenjian);
        TextView cancel= (TextView) view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                customDialog.dismiss();
            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery(getSelectedImageModels(mImageList));
                customDialog.dismiss();
            }
        });
        file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFileBrowser();
                customDialog.dismiss();
            }
        });
    }

    /**
     * Asks the file browser for as many files as the remaining slots out of 9. For example, with 4
     * attachments it requests 5, and with a null list it requests 9.
     */
    private void openFileBrowser() {
        int num = mImageList!=null? mImageList.size():0;
        int selectNum= 9-num;

        // Request code 3 is matched by the first branch of onActivityResult.
        SharpChooseFileActivity_.intent(FeedbackAddActivity.this).needNum(selectNum)
                .resultNum(3).startForResult(3);
    }

    /**
     * Handles four request codes: 3 for files from the browser, 2 for gallery images, 5 for the
     * camera photo and the map picker. Each attachment branch adds entries through
     * syncUploadFileData with the same 9 used in openFileBrowser. It then refreshes the grid and
     * the pager and makes the grid visible.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode ==3 && data !=null){
            List<FileBean> chosenFileList = (List<FileBean>) data.getSerializableExtra("FileBean");
            // Each chosen file is merged in one by one, and then both adapters are refreshed once.
            if(chosenFileList!=null){
                for (int i = 0; i < chosenFileList.size(); i++) {
                    syncUploadFileData(mImageList,chosenFileList
                            .get(i),9);
                }
                mImageGridAdapter.refresh(mImageList);
                viewPager.getAdapter().notifyDataSetChanged();
                mImageGrid.setVisibility(View.VISIBLE);
                mSharpList.clear();
                mSharpList.addAll(chosenFileList);
            }

        }else if (requestCode == 2 && data != null) {
            // Gallery results keep the original path as the file path and store a scaled copy as
            // the compress path, which is what deleteTempFile later removes.
            List<ImageModel>
                    categories = (List<ImageModel>) data.getSerializableExtra("images");
            for(int i=0;i<categories.size();i++){
                ImageModel ImageModel = categories.get(i);
                File file = CompressImageUtil.scal(categories.get(i).getImagePath());
                String filePath = file.getPath();
                FileBean temp = new FileBean(ImageModel.getImagePath());
                temp.setCompressPath(filePath);
                temp.category = FileInfo.FileCategory.Picture;
                syncUploadFileData(mImageList,temp,9);
            }


            mImageGridAdapter.refresh(mImageList);
            viewPager.getAdapter().notifyDataSetChanged();
            mImageGrid.setVisibility(View.VISIBLE);
        } else if (requestCode == 5) {
            // The camera branch reads the inherited file field, not data, because the camera
            // writes to that file and returns no list. A file of 5 bytes or fewer is ignored.
            if (file.getPath() != null) {

                if(file.length()>5){
                    FileBean temp = new FileBean(file.getPath());
                    temp.setFilePath(file.getPath());
                    temp.category = FileInfo.FileCategory.Picture;
                    // The camera entry's file path is replaced with the scaled copy, so the
                    // smaller file is previewed and uploaded.
                    File comFile = CompressImageUtil.scal(file.getPath());
                    String filePath = comFile.getPath();
                    temp.setFilePath(filePath);
                    temp.getFilePath();
                    temp.setUpload(false);
                    syncUploadFileData(mImageList,temp,9);
                    mImageGridAdapter.refresh(mImageList);
                    viewPager.getAdapter().notifyDataSetChanged();
                    mImageGrid.setVisibility(View.VISIBLE);
                }

            }
        }else if (requestCode == REQUEST_CODE_INTENT_LOCATION  && data != null) {
            // A missing extra leaves the earlier picked coordinate unchanged, and updateLocation
            // then redraws with whatever pair is stored.
            if(data.hasExtra("latitude")){
                mLatitude = data.getDoubleExtra("latitude",0d);
            }
            if(data.hasExtra("longitude")){
                mLongitude = data.getDoubleExtra("longitude",0d);
            }
            updateLocation();
        }
        super.onActivityResult(requestCode, resultCode, data);


    }
    /**
     * Collects up to two markers: the live fix with the current-position icon and the picked point
     * with the destination icon. Both lists are filled in the same order, so drawPoints can pair
     * them by index. With no fix and no pick, nothing is drawn.
     */
    private void updateLocation() {
        List<LatLng> pnts = new ArrayList<>();
        List<BitmapDescriptor> descriptors = new ArrayList<>();
        // 加载定位点
        if(mLatLng!=null){
            pnts.add(mLatLng);
            descriptors.add(mCurrentMarker);
        }
        // 加载终点
        if(mLatitude!=0 && mLongitude !=0){
            pnts.add(new LatLng(mLatitude, mLongitude));
            descriptors.add(mDestMarker);
        }
        drawPoints(mBaiduMap,pnts,descriptors);

    }

    private void drawPoints(BaiduMap baiduMap, List<LatLng> points, List<BitmapDescriptor> descriptors) {
        // Stops when there are no points or when the two lists differ in length, because each
        // marker needs its own icon.
        if(points == null || points.size()<=0|| descriptors == null || points.size()!= descriptors.size()){
            return;
        }
        // Clears all overlays, so repeated calls never stack duplicate markers.
        baiduMap.clear();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < points.size(); i++) {
            LatLng point = points.get(i);
            OverlayOptions overlayOptions = new MarkerOptions().position(point)
                    .icon(descriptors.get(i))
                    .zIndex(4);
            baiduMap.addOverlay(overlayOptions);
            builder.include(point);
        }
        // Fits the camera to the bounds of all markers. With a single point the bounds collapse to
        // that point.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * Back first closes the full-screen preview if it is showing, and only otherwise leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if(imageContainer.getVisibility() == View.VISIBLE){
            imageContainer.setVisibility(View.GONE);
        } else{
            super.onBackPressed();
        }
    }



    private float mZoom = 19;

    /**
     * Set in registerLocationListener from the application object, and used again in
     * unregisterLocationListener.
     */
    private LocationService mLocationService;
    public MyLocationListener mLocationListener = new MyLocationListener();
    /**
     * Built on each fix but not applied to the map in this class.
     */
    private MyLocationData locData;
    /**
     * Never updated here, so every fix is given direction 0.
     */
    private float mCurrentDirection;
    private boolean mLoadedMap = false;
    /**
     * Makes a failed fix logged only once per activity instance.
     */
    private boolean isLocPrompt = false;

    /**
     * 地理位置更新监听
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * A successful fix updates mLatLng and the coordinate strings, even when the location
         * switch is off. submitFeedBack recomputes the strings at send time, so a switched-off
         * location is still sent as empty.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (BaiduLocUtils.isLocSuccess(location) == false) { // 定位失败处理
                if(isLocPrompt == false){
                    LogUtils.e(getResources().getString(
                            R.string.failed_to_locate
                    ));
                    isLocPrompt = true;
                }
                return;
            }

            // Fixes that arrive after onDestroy cleared mMapView are ignored.
            if (mMapView == null)
                return;
            LatLng locLatlng = new LatLng(location.getLatitude(), location.getLongitude());
            mLatLng = locLatlng;
            latitu=String.valueOf(locLatlng.latitude);
            longtitu=String.valueOf(locLatlng.longitude);
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            // 第一次定位时，将地图位置移动到当前位置
            if (firstLoc == true) {
                // The map is updated on the first fix only if it has already loaded. Otherwise
                // onMapLoaded does it later, because firstLoc is cleared below in either case.
                if(mLoadedMap ==true){
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 设置地图的类型 : 普通地图
                    updateLocation();
                }
                firstLoc = false;
            }

        }
    }

    /**
     * True until the first successful fix. onMapLoaded reads it to decide whether it must do the
     * initial framing itself.
     */
    private boolean firstLoc = true;

    /**
     * Uses the location service shared through the application, registers this activity's listener
     * and starts it.
     */
    private void registerLocationListener() {
        mLocationService = ((BesafeApplication) getApplication()).locationService;

        mLocationService.registerListener(mLocationListener);
        mLocationService.start();
    }

    /**
     * 注销地理位置监听
     */
    private void unregisterLocationListener() {
        // This must run after registerLocationListener, because mLocationService is only assigned
        // there.
        mLocationService.unregisterListener(mLocationListener);
        mLocationService.stop();
    }

    /**
     * Builds the single-column category picker. A selection is applied only when its index is
     * inside typeData, since the list can be replaced by the server result while the picker is
     * showing.
     */
    private void initOptionPicker() {

        //选项选择器
        pvOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        //返回的分别是三个级别的选中位置
                        if (typeData != null && typeData.size() > options1) {
                            updateTypeStatus(options1);
                        }

                    }
                })

                .setContentTextSize(20)
                .setDividerColor(-0x1)
                .setSelectOptions(0, 1)
                .setTitleBgColor(0xFFFFFFFF)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333)
                .build();
        // typeData is still empty here, so the picker starts with no rows until showTypeDialog
        // reloads them.
        pvOptions.setPicker(getPicketData(typeData));

    }

    /**
     * Maps categories to their titles in list order, so a picker row index equals the typeData
     * index. A null list yields an empty list.
     */
    private List<String> getPicketData(List<TypeInfoBean.ListBean> data) {
        List<String> optionsDataType2 = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                optionsDataType2.add(data.get(i).getTitle());
            }
        }
        return optionsDataType2;
    }

    /**
     * Makes typeData[index] the current category and shows its title and description. The id
     * becomes mQuestionId, the question type sent with the report. The index must be within
     * typeData.
     */
    private void updateTypeStatus(int index) {
        mCurrentBean = typeData.get(index);
        et_content.setHint(mCurrentBean.getDescription());
        tv_type.setText(mCurrentBean.getTitle());
        mQuestionId = mCurrentBean.getId();
        et_content.setHint(mCurrentBean.getDescription());
    }

    /**
     * Hides the audio grid when there are no recordings. The adapter is created on the first call
     * and reused through getAdapter afterwards, so listeners are attached only once.
     */
    @Override
    protected void setAudioData() {
        if(mAudioList.size()<1){
            mGvAudios.setVisibility(View.GONE);
        }else{
            mGvAudios.setVisibility(View.VISIBLE);
        }
        mAudioAdapter = (AudioAdapter<FileBean>) mGvAudios.getAdapter();
        if (mAudioAdapter == null) {
            // The adapter wraps mAudioList itself, so removals here and upload updates show up
            // after a refresh.
            mAudioAdapter = new AudioAdapter<FileBean>(this, mAudioList);

            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onStop(int pos) {
                    stopPlaying();
                }

                @Override
                public void onPlay(int pos) {

                    if(mAudioList.size()>pos){
                        String path = mAudioList.get(pos).getFilePath();
                        startPlaying(path,pos);
                    }
                }

                @Override
                public void onRemove(int pos) {
                    // Removing a clip calls setAudioData again, which refreshes the grid and hides
                    // it if this was the last recording.
                    mAudioList.remove(pos);
                    setAudioData();
                }
            });
            mGvAudios.setAdapter(mAudioAdapter);

        } else {
            mAudioAdapter.refresh(mAudioList);
        }
    }
    /**
     * Stops the playing animation of the finished clip in addition to the base completion
     * handling.
     */
    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        if(mAudioAdapter !=null){
            mAudioAdapter.stopPlayAnim(position);
        }

    }

    /**
     * Lets the anonymous map listener get the activity as a Context for MapActivity_.intent.
     */
    private Context getContext() {
        return this;
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        /**
         * Receives the map SDK's key-check and network-error broadcasts registered in onCreate. A
         * toast is shown for the network-error action only.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The network-error text is the default message.
            String s_ok = getResources().getString(R.string.Network_error);
            if (action.equals(SDKInitializer.SDK_BROADCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
                s_ok = getResources().getString(
                        R.string.please_check
                );
            } else if (action
                    .equals(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR)) {
                MyToastUtils.showToast(s_ok);

            }
        }
    }

}

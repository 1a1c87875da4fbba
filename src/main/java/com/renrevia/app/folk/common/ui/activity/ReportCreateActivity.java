/*
 * Collects text, pictures and, for reports, a location, then sends it as one of three kinds of
 * post chosen by `type`. onInit sets up the title, the picture grid and the text watcher. The
 * grid's list always ends in a placeholder entry that draws the add button, and the text watcher
 * decides whether publishing is enabled. For reports, onStart requests location permission and
 * starts the location service; each fix is reverse-geocoded into the address fields until a place
 * is picked by hand. Publishing uploads pending pictures one after another through upload, storing
 * each returned URL on its FileBean, and once all are uploaded submitByType sends the matching
 * request.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.moment.MomentTag;
import com.renrevia.app.folk.common.bean.moment.MomentTagsData;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ReportReplyParam;
import com.renrevia.app.folk.common.net.param.ReportSaveParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveResult;
import com.renrevia.app.folk.common.net.result.moment.MomentTagsResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EActivity(R.layout.activity_report_create)
@SuppressWarnings("deprecation")
public class ReportCreateActivity extends BaseCreateActivity {
    private static final String TAG = ReportCreateActivity.class.getSimpleName();
    /**
     * The chosen type decides the title, which widgets show and which request submitByType sends;
     * any value other than these three gets the plain reply title but only a toast on publish.
     */
    public static final int TYPE_REPORT = 0;            //举报
    public static final int TYPE_REPLY = 1;             //回复举报
    public static final int TYPE_LAW_REPLY = 2;         //回复法律
    /**
     * Passed to EditTextManager as the length limit and used as the counter's denominator, so 12
     * typed characters show as "12/500".
     */
    private static final int MAX_CONTENT_LEN = 500;

    private static final int REQUEST_CODE_SELECT_GROUP = 10003;
    /**
     * Result of the permission picker started by choosePermission; onActivityResult routes it to
     * updatePermissionOption.
     */
    private static final int REQUEST_CODE_PERMISSION_OPTION = 10005;

    /**
     * Request code used by requestAlertWindowPermission when opening the overlay permission
     * settings.
     */
    private static final int REQUEST_CODE_ALTER_SYSTEM = 1001;
    /**
     * termId is sent with a report; id is sent as the issue id by reportReply and as the question
     * id by reportLawReply.
     */
    int termId;
    int type = TYPE_REPORT; // 默认上报
    long id;
    /**
     * Pictures handed in from outside; onInit copies them into mImageList before appending the
     * add-button placeholder.
     */
    ArrayList<FileBean> imageList;
    boolean needSelectGroup = false;
    boolean isFromGroup = false;

    @ViewById
    TextView tv_publish;
    @ViewById
    EditText mContentEdit;
    @ViewById
    View mSelectGroupView;
    @ViewById
    GridView mImageGrid;
    @ViewById
    TextView mTvGroup;
    @ViewById
    TextView mTvPoi;
    @ViewById
    TextView mTypeView;
    @ViewById
    TextView mTvTitle;
    @ViewById
    TextView mTvPermission;
    @ViewById
    TextView mTvPublish, mTvNum;
    @ViewById
    LinearLayout ll_type;
    @ViewById
    LinearLayout ll_permission;
    @ViewById
    RelativeLayout rl_location;
    @ViewById
    TextView tv_address; // 地址

    private HttpUtils httpUtils;
    private ImageAddAdapter mImageAdapter;
    /**
     * Stays 0 until the grid first reports a nonzero width, so the cell sizing in onInit runs only
     * once.
     */
    private int mImageContainerWidth;
    /**
     * Holds the pictures followed by mDefaultFileBean as the last entry, so a size of 1 means no
     * pictures and size minus one is the picture count.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Pictures to upload, taken from getNeedUploadList; upload stores the server URL on each bean
     * and reportSave turns them into attachments.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Holds the single add-image option; its size is subtracted from grid and list counts to
     * separate real pictures from the trailing option cell.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * The limit counts the placeholder, so photograph and pickImage refuse once nine pictures plus
     * the placeholder are in the list.
     */
    private int mMaxGridItems = 10;                 //九宫格默认最大长度
    /**
     * Index into the upload list of the file being sent; reset to 0 when publishing starts and
     * again after the last upload succeeds.
     */
    private int mCurrentUploadIndex = 0;            //标记当前待上传的数据

    //动态分类
    private OptionsPickerView mOptionsPicker;
    /**
     * Filled by loadMomentTags; the picker's selected index is looked up here, so it must stay in
     * the same order the picker was shown.
     */
    private List<MomentTag> mTagList = new ArrayList<>();

    /**
     * The groups and friends last chosen in the permission picker; they are handed back to it by
     * choosePermission and joined by getLimitText for display.
     */
    private ArrayList<GroupListBean.BaseListBean> mGroups = new ArrayList<>();
    private ArrayList<FrindListBean.ListBean> mFriends = new ArrayList<>();
    private MomentSaveResult resultData = null;

    private MomentTag mSelectedTag;
    private int mAccessLimit; //0：公开

    //百度地图标准定位
    private GeoCoder mSearch;
    /**
     * Location sent with a report. It is filled either from a place picked by hand or from the
     * first POI of a reverse-geocode result, and stays empty if neither arrives.
     */
    private String address = "";
    private String longitude = "";
    private String latitude = "";
    private String locationBuildName = "";
    /**
     * Set by onUpdatePoi; afterwards MyLocationListener ignores new fixes so the picked place is
     * not overwritten.
     */
    private boolean mPlacePicked = false;
    private LocationService mLocationService = BesafeApplication.getInstance().getLocationService();
    private MyLocationListener mLocationListener;

    /**
     * Runs after the views are bound. It configures the screen per type, builds the grid with its
     * trailing placeholder, sizes the cells once layout is known and wires the text watcher to
     * updateStatus.
     */
    @AfterViews
    void onInit() {
        String[] PERMISSIONS_STORAGE = BaseActivity.CAMERA_PERMISSIONS;

        // Only reports register the location listener and create the GeoCoder, so for replies
        // mSearch and mLocationListener stay null, which onDestroy checks.
        switch (type) {
            case TYPE_REPORT:
                mTvTitle.setText(getResources().getString(R.string.report));

                tv_address.setText("未获取到位置信息");

                //注册定位监听
                mLocationService.registerListener(mLocationListener = new MyLocationListener());

                //创建GeoCoder实例对象
                mSearch = GeoCoder.newInstance();

                //设置反地理编码位置坐标监听者
                mSearch.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);                break;
            case TYPE_REPLY:
                mTvTitle.setText(getResources().getString(R.string.reply_report));
                break;
            case TYPE_LAW_REPLY:
            default:
                mTvTitle.setText(getResources().getString(R.string.reply));
                break;
        }

        // The permission row is hidden for every type, so choosePermission is reached only if the
        // row is shown again.
        ll_permission.setVisibility(View.GONE);

        //设置显示影藏
        if (type == TYPE_REPLY) {
            // Replies hide the grid here; updateImage and updateCameraImage make it visible again
            // whenever pictures come back.
            mImageGrid.setVisibility(View.GONE);
        } else if (type == TYPE_REPORT) {
            mImageGrid.setVisibility(View.VISIBLE);
        } else if (type == TYPE_LAW_REPLY) {
            mImageGrid.setVisibility(View.GONE);
        }

        // 如果是上报则设置定位栏显示
        rl_location.setVisibility(type == TYPE_REPORT ? View.VISIBLE : View.GONE);

        // This item describes the add-image cell; the placeholder bean is appended after any
        // passed-in pictures so it stays last.
        InfoItem item = new InfoItem();
        if (imageList != null){
            mImageList.addAll(imageList);
        }
        item.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(item);
        mImageList.add(mDefaultFileBean);

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The bounds check ignores a stale position; after removal the adapter is
                // refreshed with the same list instance.
                if (position < mImageList.size()) {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions before the trailing option cells are pictures and open the browser;
                // the remaining cell opens the camera or gallery menu.
                if (position < (mImageAdapter.getCount() - mOptionsItem.size())) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mImageGrid.getWidth();
                // Cells are made square from the width left after padding and gaps, e.g. width
                // 1000, padding 20 on each side, 4 columns and spacing 10 give (1000 - 40 - 30) /
                // 4 = 232.
                if (width != 0 && mImageContainerWidth == 0) {
                    int space = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int num = mImageGrid.getNumColumns();
                    int newWidth = (width - paddingLeft - paddingRight - (num - 1) * space) / num;
                    mImageAdapter.setSize(newWidth, newWidth);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = width;

                    // Removing the listener after the first sizing keeps later layout passes from
                    // recomputing cell sizes.
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        initOptionPicker();

        mContentEdit.setMaxEms(MAX_CONTENT_LEN);
        mContentEdit.setHint("请输入举报内容（必填）");
        // EditTextManager receives the same limit that the counter shows.
        new EditTextManager(mContentEdit, MAX_CONTENT_LEN).init();
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "onTextChanged#s==>" + s + ", start==>" + start + ", before==>" + before + ", count==>" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs updateStatus so the publish button and counter follow the
                // text.
                updateStatus(s.toString());
            }
        });
        // Sets the counter to "0/500" and the initial publish state before the user types.
        updateStatus(mContentEdit.getText().toString());
    }

    /**
     * For reports this runs on every start, including a return from system settings. Without the
     * location permission it requests it and returns, and onRequestPermissionsResult starts
     * locating on grant; the GPS dialog is only reached when permission is already held.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (type != TYPE_REPORT) {
            return;
        }
        //判断是否需要打开定位
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(ReportCreateActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCTION);
                return;
            }
        }

        startLocate();

        //查看手机定位是否开启
        if (!checkGPSIsOpen()) {
            showGPSopenDialog();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tags are reloaded quietly on every resume; a failure only shows an error toast.
        loadMomentTags(false);
    }

    /**
     * Publishing is enabled when the text is non-empty per isEmptyText or at least one picture
     * exists (size above 1 because of the placeholder). When disabled the button is dimmed to 0.8
     * alpha. The counter uses the raw length, so "hello" shows "5/500".
     */
    private void updateStatus(String content) {
        boolean canPublish;
        if (isEmptyText(content) && mImageList.size() <= 1) {
            canPublish = false;
        } else {
            canPublish = true;
        }
        mTvPublish.setClickable(canPublish);
        mTvPublish.setAlpha(canPublish ? 1 : 0.8f);

        int len = 0;
        if (!TextUtils.isEmpty(content)) {
            len = content.length();
        }
        mTvNum.setText(String.format("%d/%d", len, MAX_CONTENT_LEN));
    }

    /**
     * Built once; the first wheel index selects from mTagList and the tag name is shown in the
     * type row.
     */
    private void initOptionPicker() {
        mOptionsPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mSelectedTag = mTagList.get(options1);
                if (mSelectedTag != null) {
                    mTypeView.setText(mSelectedTag.getName());
                }
            }
        }) .setContentTextSize(20)
                .setDividerColor(0xFFFFFFFF)
                .setSelectOptions(0, 1)
                .setTitleBgColor(0xFFFFFFFF)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7A333333)
                .build();

        // The picker is given mTagList at build time, while the list is still empty on a first
        // launch; loadMomentTags fills mTagList before showTypeView is called from the type row.
        mOptionsPicker.setPicker(mTagList);
    }

    /**
     * Reads the picked place from the result extras. mPlacePicked is set even when the address is
     * empty, which stops automatic updates either way.
     */
    private void onUpdatePoi(Intent intent) {
        if (intent != null) {
            mPlacePicked = true;
            address = intent.getStringExtra("k_address");
            longitude = intent.getStringExtra("longitude");
            latitude = intent.getStringExtra("latitude");

            // The label update is posted to the UI thread; an empty address shows the fallback
            // text.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(address)) {
                        tv_address.setText(address);

                    } else {
                        tv_address.setText("未获取到位置信息");

                    }
                }
            });
        }
    }

    /**
     * Only the first POI is used: its name, address and coordinates overwrite the location fields.
     * The label joins name and address in full-width brackets, e.g. name "A" and address "B" give
     * "A（B）". With no POIs the geocoded address is dropped and the fields keep their previous
     * values.
     */
    private void updateAddressTextByCustom(String address_, List<PoiInfo> poiList) {
        String poiName = null;
        double lng = 0;
        double lat = 0;

        if (poiList != null && poiList.size() > 0) {
            for (PoiInfo item : poiList) {
                poiName = item.name;
                locationBuildName = item.name;
                address_ = item.address;
                address = item.address;
                LatLng poiLatLng = item.location;
                lat = poiLatLng.latitude;
                lng = poiLatLng.longitude;

                latitude = String.valueOf(lat);
                longitude = String.valueOf(lng);

                break; // 只拿第一个
            }
        } else {
            address_ = null;
        }

        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(poiName)) {
            sb.append(poiName);
        }

        if (!TextUtils.isEmpty(address_)) {
            sb.append("（" + address_ + "）");
        }

        // This local shadows the field, so the address field keeps the POI address rather than the
        // combined label.
        String address = sb.toString();

        if (!TextUtils.isEmpty(address)) {
            // 设置地址名
            tv_address.setText(address);

        } else {
            tv_address.setText("未获取到位置信息");

        }
    }

    /**
     * Releases the GeoCoder and detaches the location listener before the base cleanup; both are
     * null for reply types.
     */
    @Override
    protected void onDestroy() {
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (mLocationListener != null) {
            mLocationService.unregisterListener(mLocationListener);
        }
        super.onDestroy();
    }

    @Click({R.id.ll_type, R.id.iv_back, R.id.tv_publish, R.id.ll_select_group, R.id.ll_permission, R.id.rl_location})
    void onClickView(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_publish:
                hideInputMethod();
                // checkParams runs first, so a fast repeat tap, no network or rejected text stops
                // here. Text is required below even when pictures are attached.
                if (!checkParams()) {
                    return;
                }
                String temp = mContentEdit.getText().toString();
                if (isEmptyText(temp)) {
                    MyToastUtils.showToast("内容不能为空");
                    return;
                }

                showLoading("");
                // The button stays disabled until an upload failure or a submit callback enables
                // it again.
                tv_publish.setClickable(false);
                // More entries than option cells means at least one real picture, so uploads run
                // first and submitByType follows from the last one.
                if (mImageList.size() > mOptionsItem.size()) {
                    mCurrentUploadIndex = 0;
                    mNeedUploadImageList = getNeedUploadList();
                    upload(getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex)), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    // 不需要上传图片，直接post数据
                    mNeedUploadImageList = new ArrayList<>();
                    // An empty list makes reportSave send an empty attachment list.
                    submitByType();
                }
                break;
            case R.id.ll_type:
                hideInputMethod();
                // With no tags loaded yet, they are fetched and the picker opens from the load
                // callback.
                if (mTagList.isEmpty()) {
                    loadMomentTags(true);

                } else {
                    showTypeView();
                }
                break;
            case R.id.ll_select_group:
                hideInputMethod();
                selectGroup();
                break;
            case R.id.ll_permission:
                choosePermission();
                break;
            case R.id.rl_location: {
                // 上报位置
                LocationGetActivity_.intent(this)
                        .isOnlyGetLocation(true)
                        .startForResult(1118);
                break;
            }
        }
    }

    private void submitByType() {
        if (type == TYPE_REPORT) {
            reportSave();
        } else if (type == TYPE_REPLY) {
            // 回复举报
            reportReply();
        } else if (type == TYPE_LAW_REPLY) {
            // 回复法律咨询
            reportLawReply();
        } else {
            MyToastUtils.showToast("未选择发布类型");
        }
    }

    /**
     * Both lists are cleared first, so a null intent leaves no groups or friends while
     * mAccessLimit and the label keep their old values.
     */
    private void updatePermissionOption(Intent intent) {
        mGroups.clear();
        mFriends.clear();
        if (intent != null) {
            ArrayList<GroupListBean.BaseListBean> groups = (ArrayList<GroupListBean.BaseListBean>) intent.getSerializableExtra("k_groups");
            ArrayList<FrindListBean.ListBean> friends = (ArrayList<FrindListBean.ListBean>) intent.getSerializableExtra("k_friends");
            mAccessLimit = intent.getIntExtra("k_access_limit", 0);
            if (groups != null) {
                mGroups.addAll(groups);
            }
            if (friends != null) {
                mFriends.addAll(friends);
            }
            mTvPermission.setText(mAccessLimit == 0 ? "公开" : getLimitText());
        }
    }

    /**
     * Joins group names, then friend names, with commas, e.g. groups G1, G2 and friend F1 give
     * "G1,G2,F1"; the middle comma is added only when both lists are non-empty.
     */
    private String getLimitText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mGroups.size(); i++) {
            sb.append(mGroups.get(i).getName());
            if (i < (mGroups.size() - 1)) {
                sb.append(",");
            }
        }
        if (!mFriends.isEmpty() && !mGroups.isEmpty()) {
            sb.append(",");
        }
        for (int j = 0; j < mFriends.size(); j++) {
            sb.append(mFriends.get(j).getName());
            if (j < (mFriends.size() - 1)) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Each gallery image keeps its original path and gets a compressed copy's path;
     * syncUploadFileData merges it into the list under the grid limit. addDefaultImage then moves
     * the placeholder back to the end.
     */
    private void updateImage(Intent intent) {
        List<ImageModel> images = (List<ImageModel>) intent.getSerializableExtra("images");
        for (int i = 0; i < images.size(); i++) {
            ImageModel item = images.get(i);
            String imagePath = item.getImagePath();
            String path = CompressImageUtil.scal(imagePath).getPath();
            FileBean bean = new FileBean(imagePath);
            bean.setCompressPath(path);
            bean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, bean, mMaxGridItems);
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }


    //相机拍摄的图片----------------------------------
    private void updateCameraImage(Intent intent)  {

        // Only a file whose length exceeds 5 bytes is added; its file path is replaced by the
        // compressed copy and it is marked not yet uploaded.
        if (file.getPath() != null && file.length() > 5) {

            FileBean bean = new FileBean(file.getPath());

            bean.setFilePath(file.getPath());
            bean.category = FileInfo.FileCategory.Picture;
            bean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            bean.getFilePath();
            bean.setUpload(false);
            syncUploadFileData(mImageList, bean, mMaxGridItems);
        }
        addDefaultImage();
        // The status is computed with empty text here; onActivityResult recomputes it with the
        // real text right after.
        updateStatus("");
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Removing and re-adding keeps exactly one placeholder and puts it last after new pictures are
     * appended.
     */
    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * The loop stops one short of the end to skip the placeholder's attachment and copies only
     * local paths; with no pictures the browser gets an empty list.
     */
    private void browseImage(int currentItem) {
        List<Attachment> list = getAttachments(mImageList);
        ArrayList<Attachment> tmp = new ArrayList<>();
        if (list != null && list.size() > 1) {
            for (int i = 0; i < list.size() - 1; i++) {
                Attachment item = list.get(i);
                Attachment attachment = new Attachment();
                attachment.setLocalPath(item.getLocalPath());
                tmp.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(currentItem).mImageList(tmp).start();
    }

    /**
     * The dialog's index 0 means take a photo and index 1 means pick from the gallery, in the
     * order of the pick_picture array.
     */
    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);

        DialogService service = new DialogService();
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.pick_picture));
        service.showOptionDialog(this, list, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int type) {
                if (type == 0) {
                    photograph();
                } else if (type == 1) {
                    pickImage();
                }
            }
        });
    }

    private void photograph() {
        if (mImageList.size() < mMaxGridItems) {
            openCamera();
        } else {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        }
    }

    private void pickImage() {
        if (mImageList.size() < mMaxGridItems) {
            // The sublist leaves out the placeholder so only real pictures are preselected in the
            // gallery.
            List<ImageModel> selectedList = getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1));
            openGallery(selectedList);
        } else {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        }
    }

    private void selectGroup() {
        GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_SELECT).startForResult(REQUEST_CODE_SELECT_GROUP);
    }

    private void choosePermission() {
        MomentPermissionPickerActivity_.intent(this)
                .selectedGroups(mGroups)
                .selectedFriends(mFriends)
                .accessLimit(mAccessLimit)
                .startForResult(REQUEST_CODE_PERMISSION_OPTION);
    }

    private void showTypeView() {
        mOptionsPicker.show();
    }

    /**
     * Returns a view backed by mImageList, e.g. 3 pictures plus placeholder give the first 3
     * entries; per the Java list rules, structural changes to mImageList during an upload make
     * this view unusable. Null only if the list is shorter than the option count.
     */
    private List<FileBean> getNeedUploadList() {
        int times = mImageList.size() - mOptionsItem.size(); // 减去默认的添加到图片
        if (times >= 0) {
            return mImageList.subList(0, times);
        }
        return null;
    }

    /**
     * Checks run in order: rapid repeat tap, network availability, then EditTextManager's text
     * check; the first failure returns false.
     */
    private boolean checkParams() {
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if (!EditTextManager.checkText(ReportCreateActivity.this, mContentEdit.getText().toString())) {
            return false;
        }

        return true;
    }

    /**
     * Sends the untrimmed text, the uploaded attachments, the location strings (empty if none was
     * found) and termId.
     */
    private void reportSave() {
        ReportSaveParam param = new ReportSaveParam(myPrefs.sessionId().get());
        String text = mContentEdit.getText().toString();

        param.setContent(text);
        // With no pictures, mNeedUploadImageList is an empty list, so an empty
        // attachment list is sent.
        List<Attachment> list = getAttachments(mNeedUploadImageList);
        param.setAttachment(list);

        param.setLatitude(latitude);
        param.setLongitude(longitude);
        param.setLocation(address);
        param.setTermId(termId);

        Call<EmptyResult> call = userBiz.reportSave(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // 重置按钮状态
                tv_publish.setClickable(true);


                // The loading dialog is closed only while the activity is not finishing.
                if (!ReportCreateActivity.this.isFinishing()) {
                    closeLoading();
                }
                // Any status other than 1 leaves the screen open with the button enabled and no
                // message.
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("发布成功");

                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (!ReportCreateActivity.this.isFinishing()) {
                    closeLoading();
                }
                // 重置按钮状态
                tv_publish.setClickable(true);

                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });

    }

    /**
     * Unlike reportSave, the text is trimmed and no attachments or location are sent; id goes in
     * as the issue id.
     */
    private void reportReply() {
        ReportReplyParam param = new ReportReplyParam(myPrefs.sessionId().get());

        param.setContent(mContentEdit.getText().toString().trim());
        param.setIssueId(id);

        Call<EmptyResult> call = userBiz.reportReply(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // 重置按钮状态
                tv_publish.setClickable(true);


                if (!ReportCreateActivity.this.isFinishing()) {
                    closeLoading();
                }
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("发布成功");

                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (!ReportCreateActivity.this.isFinishing()) {
                    closeLoading();
                }
                // 重置按钮状态
                tv_publish.setClickable(true);

                Utils.showErrorToast(t);

            }

            @Override
            public void afterRequest() {

            }
        });

    }

    /**
     * Same parameter type as reportReply, but id is sent as the question id to the law reply call.
     */
    private void reportLawReply() {
        ReportReplyParam param = new ReportReplyParam(myPrefs.sessionId().get());
        param.setContent(mContentEdit.getText().toString().trim());
        param.setQuestionId(id);

        Call<EmptyResult> call = userBiz.lawReply(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // 重置按钮状态
                tv_publish.setClickable(true);


                if (!ReportCreateActivity.this.isFinishing()) {
                    closeLoading();
                }
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("发布成功");

                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (!ReportCreateActivity.this.isFinishing()) {
                    closeLoading();
                }
                // 重置按钮状态
                tv_publish.setClickable(true);

                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }


    /**
     * Place, permission and camera results arrive with RESULT_OK, while gallery results are
     * recognised by the result code FROM_IMAGE itself. After any result the publish state is
     * recomputed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1118:
                    onUpdatePoi(data);
                    break;
                case REQUEST_CODE_PERMISSION_OPTION:
                    updatePermissionOption(data);
                    break;
                case FROM_CAMERA: // 拍摄相机图片
                    updateCameraImage(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == FROM_IMAGE) {
            switch (requestCode) {

                case FROM_IMAGE:
                    updateImage(data);
                    break;
                default:
                    break;
            }
        }

        if (mContentEdit != null) {
            updateStatus(mContentEdit.getText().toString());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads one file and, on success, calls itself for the next one, so files go strictly one at
     * a time and one HttpUtils instance is reused. Any failure stops the chain, closes the loading
     * dialog and re-enables publishing.
     */
    private void upload(RequestParams params, final List<FileBean> reqList ,final int currentIndex) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                Utils.showErrorToast(e);
                tv_publish.setClickable(true);

                closeLoading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Success needs status 1 and at least one returned file name; the first name
                // becomes the bean's URL.
                UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if (upFile.getStatus() == 1) {
                    List<String> list = null;
                    if (upFile.getData() != null) {
                        list = upFile.getData().getFileNames();
                    }
                    if (list != null && list.size() > 0 && reqList != null) {
                        // 上传成功
                        String picAddress = list.get(0);
                        FileBean bean = reqList.get(currentIndex);
                        bean.setUrl(picAddress);
                        bean.setUpload(true);

                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            submitByType();
                        } else {
                            mCurrentUploadIndex = mCurrentUploadIndex + 1;
                            // The field and the currentIndex parameter stay equal because every
                            // call passes the field's value.
                            upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                        }
                        return;
                    }
                }
                tv_publish.setClickable(true);
                closeLoading();
                MyToastUtils.showToast("上传失败");
            }
        });
    }


    /**
     * 开始定位
     */
    protected void startLocate() {
        // If the permission is missing it is requested, but the service is started in either case.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(ReportCreateActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCTION);
            }
        }

        //启动定位
        mLocationService.start();
    }

    /**
     * 显示是否需要打开系统定位的Dialog
     */
    private void showGPSopenDialog() {
        // The right button opens the system location settings; onStart checks again when the
        // activity comes back to the foreground.
        final DialogManager dialog = new DialogManager(this);
        dialog.setTitle("定位服务已关闭");
        dialog.setContent("请前往手机系统设置，允许一家亲访问你的位置。");
        dialog.setContentColor(getResources().getColor(R.color.c666666));
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                startActivityForResult(intent, 1);
            }
        });
        dialog.show();
    }

    /**
     * 检查GPS是否打开
     */
    private boolean checkGPSIsOpen() {
        boolean isOpen;
        // Only the GPS provider is checked, so network-only location counts as off.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    /**
     * On success the tag list is replaced; with showPicker true the picker opens, or a toast
     * appears if no tags came back.
     */
    private void loadMomentTags(final boolean showPicker) {
        Call<MomentTagsResult> call = userBiz.momentTags(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<MomentTagsResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentTagsResult result) {
                mTagList.clear();
                MomentTagsData data = result.getData();
                if (data != null && data.getTags() != null) {
                    mTagList.addAll(data.getTags());
                }
                if (showPicker) {
                    if (mTagList.isEmpty()) {
                        MyToastUtils.showToast("未获取到动态分类");
                    } else {
                        showTypeView();
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<MomentTagsResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }


    /**
     * 实现实位回调监听
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // A null fix, or any fix after a place was picked, is ignored. Every other fix
            // triggers a reverse-geocode request whose result updates the address line.
            if (location == null || mPlacePicked) {
                return;
            }
            //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明。
            int errorCode = location.getLocType();
            //获取坐标类型
            String coorType = location.getCoorType();

            // The fix's coordinates go straight into the reverse-geocode request, whose answer
            // arrives in mOnGetGeoCoderResultListener.
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            //发起逆地理编码请求
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(ll));
        }

    }

    //GetCoderResultListener 回调
    OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        //获取正地理编码结果
        public void onGetGeoCodeResult(GeoCodeResult result) {

            // Only reverse-geocode requests are issued here, so forward results are ignored.
            return;
        }

        //获取反地理编码结果
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A missing or failed result shows a toast and leaves the current address untouched.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //没有找到检索结果
                MyToastUtils.showToast("没有找到检索结果");
                return;
            }


            // The geocoded address is only shown if POIs are also returned, because
            // updateAddressTextByCustom drops it otherwise.
            String address = result.getAddress();

            updateAddressTextByCustom(address, result.getPoiList());
        }
    };

    // 申请悬浮窗权限
    private void requestAlertWindowPermission() {
        // Opens the overlay permission settings scoped to this package.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_ALTER_SYSTEM);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first requested permission is checked; on grant location starts, and no GPS
        // check follows here.
        if (requestCode == REQUEST_PERMISSION_LOCTION){
            if (permissions != null && permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)){
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    startLocate();
                }
            }
        }
    }

    /**
     * @return true表示开启
     */
    public boolean hasPermission() {
        // 通过systemapi获取是否显示悬浮窗的权限
        if (!Settings.canDrawOverlays(this)) {
            // Settings.canDrawOverlays reports whether this app may draw over other apps; if not,
            // the user is told to grant it.
            Toast.makeText(this, "当前无权限，请授权！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Receives DataBeanFinishTopActivity events on the main thread at priority 80. The handler does nothing with
     * them.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity message) {

    }
}

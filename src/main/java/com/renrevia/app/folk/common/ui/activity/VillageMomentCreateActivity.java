/*
 * Lets the user write a post of text, up to nine local images, an optional category tag and a
 * visibility setting, then publish it. The image grid is backed by mImageList, where
 * addDefaultImage keeps the placeholder mDefaultFileBean after the images so it renders as the
 * add-image cell; the count of real images is the list size minus mOptionsItem.size(). A publish
 * tap passes checkParams, then sends the images one at a time through uploadByOkhttp. Each success
 * stores the returned file name on its FileBean and starts the next upload, and after the last one
 * publishMoment sends the save call. The type extra picks the save endpoint, whether the post is
 * saved as a village post and which access settings are sent. Results from the camera, gallery,
 * group picker and visibility picker come back through onActivityResult.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentSaveParams;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveResult;
import com.renrevia.app.folk.common.net.result.moment.MomentTagsResult;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 发布动态
 */
@EActivity(resName = "activity_village_company_moment_create_new")
public class VillageMomentCreateActivity extends BaseCreateActivity {
    /**
     * 普通动态
     */
    public static final int TYPE_MOMENT_NORMAL = 0;

    /**
     * 村动态
     */
    public static final int TYPE_MOMENT_VILLAGE = 1;

    /**
     * 群动态
     */
    public static final int TYPE_MOMENT_GROUP = 2;

    /**
     * 社区商家玩法
     */
    public static final int TYPE_MOMENT_COMMUNITY_MERCHANT = 3;

    private static final int REQUEST_CODE_ALTER_SYSTEM = 1001;
    /**
     * Request codes passed to startForResult and matched again in onActivityResult for the group
     * picker and the visibility picker.
     */
    private final static int REQUEST_CODE_SELECT_GROUP = 10003;
    private static final int REQUEST_CODE_PERMISSION_OPTION = 10005;;
    private static final String TAG = VillageMomentCreateActivity.class.getSimpleName();
    /**
     * Cap on the post text: EditTextManager is set up with it, and it is the second number of the
     * counter, e.g. 37 typed characters show as 37/1000.
     */
    private static final int MAX_CONTENT_LEN = 1000;

    private HttpUtils httpUtils;

    /**
     * Images passed in by the caller; onInit copies them ahead of the placeholder so they show as
     * already chosen, and null simply starts with none.
     */
    @Extra
    ArrayList<FileBean> imageList;
    /**
     * Besides the listed values, TYPE_MOMENT_COMMUNITY_MERCHANT sends the post through
     * store_momentSave with storeId; only TYPE_MOMENT_VILLAGE shows the tag row and is saved with
     * type 1.
     */
    @Extra
    //动态数据类别，0:普通动态, 1:村动态，2；群动态
    int type = TYPE_MOMENT_NORMAL;

    @Extra
    boolean needSelectGroup = false;

    @Extra
    boolean isFromGroup = false;

    /**
     * Group a TYPE_MOMENT_GROUP post is limited to; it can arrive as an extra and is replaced by
     * the group picked in the group picker.
     */
    @Extra
    long groupId;

    /**
     * Read only when type is TYPE_MOMENT_COMMUNITY_MERCHANT, where it is copied into the save
     * params.
     */
    @Extra
    long storeId;

    @ViewById
    View mSelectGroupView;

    @ViewById
    LinearLayout ll_type, ll_permission;

    @ViewById
    TextView mTvPermission;

    //小区、商家 动态类型
    @ViewById
    TextView mTypeView, mTvTitle, mTvPublish, tv_publish, mTvNum, mTvGroup;

    @ViewById
    EditText mContentEdit;

    @ViewById
    GridView mImageGrid;

    private ImageAddAdapter mImageAdapter;
    /**
     * Grid width already used to size the cells; it stays 0 until the first layout with a real
     * width, which lets the layout listener size the cells once.
     */
    private int mImageContainerWidth;
    /**
     * Chosen images followed by the mDefaultFileBean placeholder, so a size above 1 means at least
     * one real image is present.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Files sent by the current publish: a subList view of the real images at the front of
     * mImageList, or an empty list when there are none; the save request's attachments are built
     * from it.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Entries for the trailing add cell of the grid; onInit adds one, and its size is what the
     * code subtracts from mImageList to count real images.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    /**
     * Placeholder entry standing for the add cell; addDefaultImage moves it back behind newly
     * added images.
     */
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Grid cap including the placeholder, so nine real images at most, which is the 9 shown in the
     * limit toast.
     */
    private int mMaxGridItems = 10;
    /**
     * Position of the file being uploaded in mNeedUploadImageList. Each publish tap starts again
     * from 0, as the images may have changed since a failed upload.
     */
    private int mCurrentUploadIndex = 0;

    private OptionsPickerView mOptionsPicker;
    /**
     * Post categories filled by loadMomentTags on every onResume; the picker's first-column index
     * selects from this list.
     */
    private List<MomentTag> mTagList = new ArrayList<>();
    /**
     * Category picked in the picker; while it is null the save sends tag id 0.
     */
    private MomentTag mSelectedTag;
    private int mAccessLimit;//访问权限 0：全部可访问 1：指定可访问

    /**
     * Groups and friends chosen in the visibility picker; they are sent as access ids for every
     * type except TYPE_MOMENT_GROUP and handed back to the picker so it opens with them selected.
     */
    private ArrayList<GroupListBean.BaseListBean> mGroups = new ArrayList<>();

    private ArrayList<FrindListBean.ListBean> mFriends = new ArrayList<>();

    /**
     * Last reply of a successful save call, stored before the reply is examined.
     */
    private MomentSaveResult resultData = null;

    /**
     * Sets up the screen: copies the passed images, appends the placeholder, wires the grid and
     * the text box, and shows the tag row only for village posts. Registering with EventBus here
     * is what lets onMessageReceiveEvent close this screen.
     */
    void onInit() {
        mTvTitle.setText("发布动态");
        ll_permission.setVisibility(View.GONE);
        ll_type.setVisibility(type == TYPE_MOMENT_VILLAGE ? View.VISIBLE : View.GONE);
        EventBus.getDefault().register(this);
        //第一次构造数据，最后加入一个空的用于添加其他数据
        InfoItem item = new InfoItem();
        if (imageList != null) {
            // The caller's images go in first so the placeholder added below ends up after them.
            mImageList.addAll(imageList);
        }
        // The single option item draws the add icon; ImageAddAdapter receives it through
        // setOptionItems.
        item.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(item);

        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Drops the image at that position and redraws the grid; positions past the end of
                // the list are ignored.
                if (position < mImageList.size()) {
                    mImageList.remove(position);// 删除图片
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        mImageGrid.setAdapter(mImageAdapter);

        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells before the option items are images: e.g. with getCount() of 4 and one
                // option item, positions 0 to 2 open the image browser and position 3 opens the
                // camera or gallery choice.
                if (position < mImageAdapter.getCount() - mOptionsItem.size()) {
                    //查看大图
                    browseImage(position);
                } else {
                    //选择图片来源
                    toggleOptions();
                }
            }
        });
        mImageGrid.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int currentWidth = mImageGrid.getWidth();
                        // Only the first layout that reports a nonzero width passes, because
                        // mImageContainerWidth is still 0 then and is set below.
                        if (currentWidth != 0
                                && currentWidth != mImageContainerWidth
                                && mImageContainerWidth == 0) {
                            int horizontalSpace = mImageGrid.getHorizontalSpacing();
                            int paddingLeft = mImageGrid.getPaddingLeft();
                            int paddingRight = mImageGrid.getPaddingRight();
                            int numColumns = mImageGrid.getNumColumns();
                            // Square cell side is the inner width less the gaps between columns,
                            // split evenly; e.g. width 1000, padding 20 on each side, 3 columns
                            // and spacing 10 give (1000 - 40 - 20) / 3 = 313.
                            int realWidth = (currentWidth
                                    - paddingLeft
                                    - paddingRight
                                    - (numColumns - 1) * horizontalSpace) / numColumns;
                            //重新设置图片的宽高
                            mImageAdapter.setSize(realWidth, realWidth);
                            mImageAdapter.notifyDataSetChanged();
                            // Storing the width makes the condition above false for any later
                            // layout pass.
                            mImageContainerWidth = currentWidth;
                            //解决高版本重复刷新的情况
                            mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        //初始化动态类型选择弹窗
        initOptionPicker();
        //内容输入
        mContentEdit.setMaxEms(MAX_CONTENT_LEN);
        // EditTextManager is set up with the same limit that the counter shows.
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
                String text = s.toString();
                // Every edit recomputes whether publishing is allowed and refreshes the counter.
                updateStatus(text);
            }
        });
        // First call so the button and counter match the box before any typing.
        updateStatus(mContentEdit.getText().toString());
    }

    @Override
    protected void onResume() {
        // Categories are fetched quietly on every resume so the list is current when the type row
        // is tapped; a failure only shows an error toast.
        super.onResume();
        //动态类别数据初始化
        loadMomentTags(false);
    }

    /**
     * Publishing is allowed when isEmptyText rejects the text or when mImageList holds more than
     * the placeholder; a disabled button is dimmed to 0.8 alpha. The counter shows the raw length,
     * e.g. 12/1000, and 0 for null or empty text.
     */
    private void updateStatus(String text) {
        // 有文字或已选图片时可发布
        boolean isClickable = !isEmptyText(text) || mImageList.size() > 1;
        mTvPublish.setClickable(isClickable);
        mTvPublish.setAlpha(isClickable ? 1f : 0.8f);
        int textCount = TextUtils.isEmpty(text) ? 0 : (text.length());
        mTvNum.setText(String.format("%d/%d", textCount, MAX_CONTENT_LEN ));
    }

    /**
     * 初始化动态类型的选择弹窗
     */
    private void initOptionPicker() {
        //条件选择器初始化
        mOptionsPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            // The first-column index is used directly as a position in mTagList, so the picker
            // rows must line up with that list; the chosen name is shown in mTypeView.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mSelectedTag = mTagList.get(options1);
                if(mSelectedTag!=null){
                    mTypeView.setText(mSelectedTag.getName());
                }
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xff333333)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333) //设置外部遮罩颜色
                .build();
        // The picker gets mTagList itself, and loadMomentTags clears and refills that same list
        // object rather than making a new one.
        mOptionsPicker.setPicker(mTagList);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles taps on the back arrow, publish, tag row, group row and visibility row.
     */
    @Click(resName = {"iv_back", "tv_publish", "ll_type", "ll_select_group", "ll_permission"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            hideInputMethod();
            if (checkParams()) {
                // The loading dialog stays up across the whole upload chain and is closed by the
                // upload failure paths or by the save callbacks.
                showLoading("");
                //有图片时先上传图片
                if (mImageList.size() > mOptionsItem.size()) {
                    // More entries than option items means real images exist, so the first image
                    // is uploaded and the chain saves the post after the last; with no images the
                    // attachment list is emptied and the post is saved straight away.
                    mNeedUploadImageList = getNeedUploadList();
                    mCurrentUploadIndex = 0;
                    FileBean reqFile = mNeedUploadImageList.get(mCurrentUploadIndex);
                    uploadByOkhttp(getOkhttpRequestDescription(reqFile.getCompressPath()),getOkhttpRequestBodyParams(reqFile),reqFile.getCompressPath(),mNeedUploadImageList,mCurrentUploadIndex);
                } else {
                    mNeedUploadImageList = new ArrayList<>();
                    publishMoment();
                }
            }
        } else if (id == R.id.ll_type) {//选择动态类型
            hideInputMethod();
            // With no categories yet they are fetched with showData true, so the picker opens when
            // they arrive, or a toast appears if none come back.
            if (mTagList.isEmpty()) {
                loadMomentTags(true);
            } else {
                showTypeView();
            }
        } else if (id == R.id.ll_select_group) {//群分组选择
            hideInputMethod();
            selectGroup();
        } else if (id == R.id.ll_permission) {//时间可见设置
            choosePermission();
        }
    }

    /**
     * 选择照片
     */
    private void photograph() {
        // mImageList counts the placeholder, so reaching mMaxGridItems (10) means nine images are
        // already chosen.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9"
                    + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    /**
     * 相册
     */
    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9"
                    + getResources().getString(R.string.num_pic));
            return;
        }
        // Every entry except the trailing placeholder is handed to the gallery as already
        // selected.
        List<ImageModel> selectedImageModels = getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1));
        openGallery(selectedImageModels);
    }

    private void selectGroup(){
        GroupList1dot4Activity_
                .intent(VillageMomentCreateActivity.this)
                .groupType(GroupList1dot4Activity_.TYPE_GROUP_SELECT)
                .startForResult(REQUEST_CODE_SELECT_GROUP);
    }

    private void choosePermission(){
        // The current groups, friends and access level are passed so the picker opens with the
        // present choice; its result comes back under REQUEST_CODE_PERMISSION_OPTION.
        MomentPermissionPickerActivity_
                .intent(VillageMomentCreateActivity.this)
                .selectedGroups(mGroups)
                .selectedFriends(mFriends)
                .accessLimit(mAccessLimit)
                .startForResult(REQUEST_CODE_PERMISSION_OPTION);
    }

    /**
     * 显示弹窗
     */
    private void showTypeView() {
        mOptionsPicker.show();
    }

    /**
     * 检查参数
     */
    private boolean checkParams() {
        // Checks run in order and the first failure stops publishing: a too-quick repeat tap is
        // ignored silently, no network shows a toast, and EditTextManager.checkText can reject the
        // text.
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if (!EditTextManager.checkText(this, mContentEdit.getText()
                .toString())) {
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera, group and visibility results count only with RESULT_OK, while the gallery result
        // is recognised by FROM_IMAGE as both the request and the result code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA://拍照
                    updateCameraImage(data);
                    break;
                case REQUEST_CODE_SELECT_GROUP:
                    updateGroup(data);
                    break;
                case REQUEST_CODE_PERMISSION_OPTION:
                    updatePermissionOption(data);
                    break;
            }
        } else if (resultCode == FROM_IMAGE
                && requestCode == FROM_IMAGE) {//相册选图
            updateImage(data);
        }
        // The publish state is refreshed after any result, including those from the camera path,
        // which passes empty text.
        if (mContentEdit != null) {
            updateStatus(mContentEdit.getText().toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新动态可见设置
     */
    private void updatePermissionOption(Intent data) {
        // Both lists are cleared before reading, so a result replaces the earlier choice; with no
        // data the lists stay empty while mAccessLimit and its label keep their old values.
        mGroups.clear();
        mFriends.clear();
        if (data != null) {
            ArrayList<GroupListBean.BaseListBean> groups = (ArrayList<GroupListBean.BaseListBean>) data
                    .getSerializableExtra(
                    "k_groups");
            ArrayList<FrindListBean.ListBean> friends = (ArrayList<FrindListBean.ListBean>) data.getSerializableExtra("k_friends");
            // A missing access extra reads as 0, which is labelled as public below.
            mAccessLimit = data.getIntExtra("k_access_limit", 0);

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
     * Joins group names and then friend names with commas, adding one comma between the two runs
     * only when both are non-empty; e.g. groups A and B with friend C give A,B,C.
     */
    private String getLimitText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mGroups.size(); i++) {
            GroupListBean.BaseListBean group = mGroups.get(i);
            builder.append(group.getName());
            if (i < mGroups.size() - 1) {
                builder.append(",");
            }
        }
        if (!mFriends.isEmpty() && !mGroups.isEmpty()) {
            builder.append(",");
        }
        for (int i = 0; i < mFriends.size(); i++) {
            FrindListBean.ListBean friend = mFriends.get(i);
            builder.append(friend.getName());

            if (i < mFriends.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * 更新分组数据
     */
    private void updateGroup(Intent data) {
        // Only a GroupListBean.ListBean result is taken; it replaces groupId, which publishMoment
        // uses for group posts.
        if (data != null && data.hasExtra("k_group")) {
            Serializable group = data.getSerializableExtra("k_group");
            if (group instanceof GroupListBean.ListBean) {
                GroupListBean.ListBean listBean = (GroupListBean.ListBean) group;
                groupId = listBean.getId();
                mTvGroup.setText(listBean.getName());
            }
        }
    }

    /**
     * 刷新展示图像的容器
     */
    private void updateImage(Intent data) {
        // Each picked path is compressed with CompressImageUtil.scal and wrapped in a picture
        // FileBean holding both paths; syncUploadFileData adds it to mImageList with mMaxGridItems
        // as the limit, and addDefaultImage then moves the placeholder back to the end.
        List<ImageModel> mImageModels = (List<ImageModel>) data.getSerializableExtra("images");
        FileBean reqFile;
        for (int i = 0; i < mImageModels.size(); i++) {
            String path = mImageModels.get(i).getImagePath();
            String compressPath = CompressImageUtil.scal(path).getPath();
            reqFile = new FileBean(path);
            reqFile.setCompressPath(compressPath);
            reqFile.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, reqFile, mMaxGridItems);
        }
        //添加默认数据
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    /**
     * Builds an image entry from the inherited camera file only when it has a path and more than 5
     * bytes, so an empty capture adds nothing; the grid is refreshed in either case.
     */
    private void updateCameraImage(Intent data) {
        FileBean reqFile;
        if (file.getPath() != null && file.length() > 5) {
            reqFile = new FileBean(file.getPath());
            reqFile.setFilePath(file.getPath());
            reqFile.category = FileInfo.FileCategory.Picture;
            String compressPath = CompressImageUtil.scal(file.getPath()).getPath();
            reqFile.setFilePath(compressPath);
            reqFile.setCompressPath(compressPath);
            reqFile.setUpload(false);
            // When readPictureDegree reports a rotation above 0, the compressed copy is decoded,
            // rotated, written back over the same path and compressed again, and both paths then
            // point to that result.
            int degree = readPictureDegree(file.getPath());
            if (degree > 0) {
                Bitmap bitmap = rotateImage(BitmapFactory.decodeFile(reqFile.getFilePath()), degree);
                saveBitmapAsFile(reqFile.getFilePath(), bitmap);
                String compressionPath = CompressImageUtil.scal(reqFile.getFilePath()).getPath();
                reqFile.setFilePath(compressionPath);
                reqFile.setCompressPath(compressionPath);
            }
            syncUploadFileData(mImageList, reqFile, mMaxGridItems);
        }
        addDefaultImage();
        // Empty text is passed here, but onActivityResult calls updateStatus again with the real
        // text once this method returns.
        updateStatus("");
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Removing the placeholder and appending it again puts it behind any images that were just
     * appended after it.
     */
    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * 浏览图片
     */
    private void browseImage(int position) {
        // Builds attachments from mImageList and copies the local path of each entry except the
        // last, which is the placeholder; position needs no shift because images come first.
        List<Attachment> attachments = getAttachments(mImageList);
        ArrayList<Attachment> mImageAttaches = new ArrayList<>();
        if (attachments != null && attachments.size() > 1) {
            for (int i = 0; i < (attachments.size() - 1); i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(attachments.get(i).getLocalPath());
                mImageAttaches.add(attachment);
            }
        }
        ImageBrowserActivity_
                .intent(VillageMomentCreateActivity.this)
                .isLocal(true)
                .mCurrentItem(position)
                .mImageList(mImageAttaches)
                .start();
    }

    /**
     * 设置第一次弹出的Option
     */
    private void toggleOptions() { // 展示底部弹窗
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        dialogService.showOptionDialog(this, Arrays.asList(
                getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int which) {
                // Choice 0 of the pick_picture array opens the camera and choice 1 the gallery;
                // any other value does nothing.
                if (which == 0) {
                    photograph();
                } else if (which == 1) {
                    pickImage();
                }
            }
        });
    }

    /**
     * 获取需要上传的图片
     */
    private List<FileBean> getNeedUploadList() {
        // Counts real images as list size minus the option items, e.g. three images plus the
        // placeholder give 3, and returns those first entries as a subList view, so the FileBeans
        // marked uploaded are the same ones shown in the grid.
        int count = mImageList.size() - mOptionsItem.size();
        List<FileBean> returnList = null;
        if (count >= 0) {
            returnList = mImageList.subList(0, count);
        }
        return returnList;
    }

    /**
     * 发布
     */
    private void publishMoment() {
        //防止因上传等待时间过长，误触发两次
        tv_publish.setClickable(false);
        // Disabling tv_publish first means a slow save cannot be sent twice. Only a failed save
        // enables it again.
        MomentSaveParams param = new MomentSaveParams(myPrefs.sessionId().get());
        param.setContent(mContentEdit.getText().toString());

        // The tag id falls back to 0 when no category was picked.
        int tagId = mSelectedTag != null ? mSelectedTag.getId() : 0;
        param.setTagId(mSelectedTag == null ? 0 : tagId);
        // Only village posts are saved with type 1; normal, group and merchant posts are all saved
        // with 0.
        param.setType(type == TYPE_MOMENT_VILLAGE ? 1 : 0 );
        // Group posts are limited to the single groupId with no user ids, whatever the visibility
        // picker holds; other types send the picked access level, groups and friends.
        if (type == TYPE_MOMENT_GROUP) {
            param.setAccessLimited(1);
            param.setAccessGroupIds(getGroupIds(groupId));
            param.setAccessUserIds(new ArrayList<>());
        } else {
            param.setAccessLimited(mAccessLimit);
            param.setAccessGroupIds(getGroupIds(mGroups));
            param.setAccessUserIds(getUserIds(mFriends));
        }

        // Attachments come from this publish's uploaded files, an empty list when no images were
        // chosen.
        param.setAttachments(getAttachments(mNeedUploadImageList));
        Call<MomentSaveResult> call;
        // Merchant posts go to a separate endpoint with storeId; all other types use momentSave.
        if (type == TYPE_MOMENT_COMMUNITY_MERCHANT) {
            param.storeId = storeId;
            call = userBiz.store_momentSave(param);
        } else {
            call = userBiz.momentSave(param);
        }
        call.enqueue(new MyCallback<MomentSaveResult>(this, call) {

            @Override
            public void onSuccessRequest(MomentSaveResult result) {
                resultData = result;
                // closeLoading is skipped once the activity is already finishing.
                if (!VillageMomentCreateActivity.this.isFinishing()) {
                    closeLoading();
                }
                if (result != null && result.getData() != null) {
                    // A nonzero bonus change shows the points dialog instead of the success toast,
                    // and in that branch this callback neither sets a result nor finishes the
                    // activity.
                    if (result.getData().getBonusExchange() != null && result.getData().getBonusExchange().getChange() != 0) {
                        Utils.showPointsChangeDialogByDataResult(VillageMomentCreateActivity.this, result.getData(),
                                true);
                    } else {
                        MyToastUtils.showToast("发布成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    MyToastUtils.showToast("发布失败");
                    // A reply without data counts as a failure and makes the button tappable again
                    // for another try.
                    tv_publish.setClickable(true);
                }

            }

            @Override
            public void onFailureRequest(Call<MomentSaveResult> call, Throwable t) {
                // On a failed save the uploaded files keep their url, but a new publish tap starts
                // the upload chain again from index 0.
                if (!VillageMomentCreateActivity.this.isFinishing()) {
                    closeLoading();
                }
                //提交失败，把按钮重新点击
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Wraps the one group id in a list for the access ids of a group post.
     */
    private List<Long> getGroupIds(long groupId) {
        List<Long> result = new ArrayList<>();
        result.add(groupId);
        return result;
    }

    /**
     * Collects the ids of the chosen groups; null or empty input gives an empty list, so the
     * request gets a list in either case.
     */
    private List<Long> getGroupIds(ArrayList<GroupListBean.BaseListBean> groups) {
        List<Long> groupIds = new ArrayList<>();
        if (groups != null && !groups.isEmpty()) {
            for (GroupListBean.BaseListBean group : groups) {
                groupIds.add(Long.valueOf(group.getId()));
            }
        }
        return groupIds;
    }

    /**
     * Collects the ids of the chosen friends in the same way, giving an empty list for null or
     * empty input.
     */
    private List<Long> getUserIds(ArrayList<FrindListBean.ListBean> friends) {
        List<Long> friendIds = new ArrayList<>();
        if (friends != null && !friends.isEmpty()) {
            for (FrindListBean.ListBean friend : friends) {
                friendIds.add(Long.valueOf(friend.getId()));
            }
        }
        return friendIds;
    }

    private void upload(RequestParams params, List<FileBean> reqList, int currentIndex) {

        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        arg0.printStackTrace();
                        hideDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        //上传成功才能下一步
                        UpFile upFile = JsonParser.getJson(arg0.result
                                .toString(), UpFile.class);
                        if (upFile.getStatus() == 1) {
                            List<String> fileList = null;
                            if (upFile.getData() != null) {
                                fileList = upFile.getData().getFileNames();
                            }
                            if (fileList != null && fileList.size() > 0) {
                                if (reqList != null) {
                                    String fileName = fileList.get(0);
                                    FileBean reqFileBean = reqList.get(currentIndex);
                                    reqFileBean.setUrl(fileName);
                                    reqFileBean.setUpload(true);
                                    if (isUploadedAll(reqList)) {
                                        //完成上传所有文件后，清除当前的上传下标
                                        mCurrentUploadIndex = 0;
                                        //提交动态
                                        publishMoment();
                                    } else {
                                        //未完成上传，继续上传下一个文件
                                        mCurrentUploadIndex++;
                                        FileBean nextFileBean = reqList.get(mCurrentUploadIndex);
                                        upload(getRequestParams(nextFileBean), reqList, mCurrentUploadIndex);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Uploads one file as multipart through userBizUpload.uploadFile and, on success, calls itself
     * for the next file, so files go up one after another in list order. A reply with status 1 and
     * at least one file name stores the first name as the file's url and marks it uploaded; once
     * isUploadedAll(reqList) holds, publishMoment saves the post.
     */
    private void uploadByOkhttp(RequestBody descriptionBody, MultipartBody.Part fileBody, String fileUrl
            , final List<FileBean> reqList, final int currentIndex) {
        Call<BaseResult<UpFile.DataBean>> call;
        call = userBizUpload.uploadFile(descriptionBody, fileBody);
        call.enqueue(new MyCallback<BaseResult<UpFile.DataBean>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<UpFile.DataBean> result) {
                LogUtils.e(TAG, "上传的结果为：" + result.toString());
                //上传成功才能下一步
                if (result.getStatus() == 1) {
                    List<String> fileList = null;
                    if (result.getData() != null) {
                        fileList = result.getData().getFileNames();
                    }
                    if (fileList != null && fileList.size() > 0) {
                        if (reqList != null) {
                            String fileName = fileList.get(0);
                            FileBean reqFileBean = reqList.get(currentIndex);
                            reqFileBean.setUrl(fileName);
                            reqFileBean.setUpload(true);
                            // With three images the index goes 0, 1, 2 through
                            // mCurrentUploadIndex++, and publishMoment runs as soon as
                            // isUploadedAll reports the list done.
                            if (isUploadedAll(reqList)) {
                                //完成上传所有文件后，清除当前的上传下标
                                mCurrentUploadIndex = 0;
                                //提交动态
                                publishMoment();
                            } else {
                                //未完成上传，继续上传下一个文件
                                mCurrentUploadIndex++;
                                FileBean nextFileBean = reqList.get(mCurrentUploadIndex);
                                // mNeedUploadImageList is the same list that arrived as reqList
                                // from the publish tap, so the chain keeps working on one list.
                                uploadByOkhttp(getOkhttpRequestDescription(nextFileBean.getCompressPath()), getOkhttpRequestBodyParams(nextFileBean), nextFileBean.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);
                            }
                            // Returning here skips the failure handling below, leaving the loader
                            // up for the next upload or the save.
                            return;
                        }
                    }
                }
                // Reached for a status other than 1 or an empty name list; the chain stops here
                // with the loader closed and a failure toast shown.
                closeLoading();
                MyToastUtils.showToast("上传失败");
            }

            @Override
            public void onFailureRequest(Call<BaseResult<UpFile.DataBean>> call, Throwable t) {
                // A retry starts again from the first file.
                closeLoading();
                LogUtils.e(TAG, "上传的结果为：" + t.toString());
                MyToastUtils.showToast("上传失败");
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * 加载动态分类
     */
    private void loadMomentTags(final boolean showData) {
        // Fetches the categories with the session id; on success mTagList is cleared and refilled,
        // and stays empty when the reply has no data. With showData true, set only by a tap on the
        // type row, the picker opens, or a toast says no categories came back.
        Call<MomentTagsResult> call = userBiz
                .momentTags(new SessionParam(myPrefs.sessionId().get()));

        call.enqueue(new MyCallback<MomentTagsResult>(this, call) {

            @Override
            public void onSuccessRequest(MomentTagsResult result) {
                mTagList.clear();
                MomentTagsData data = result.getData();
                if (data != null && data.getTags() != null) {
                    mTagList.addAll(data.getTags());
                }
                if (showData) {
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
     * 申请权限
     */
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_ALTER_SYSTEM);
    }

    /**
     * Returns whether the app may draw over other apps, and shows a short toast asking for the
     * grant when it may not.
     */
    public boolean hasPermission() {
        if (Settings.canDrawOverlays(this)) {
            return true;
        } else {
            Toast.makeText(this, "当前无权限，请授权！", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Runs on the main thread for each DataBeanFinishTopActivity event but closes this screen with
     * RESULT_OK only when ActivityCollector.getLast() is this instance; any other instance stays
     * open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 80)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity event) {
        if (ActivityCollector.getLast() == VillageMomentCreateActivity.this) {
            setResult(RESULT_OK);
            finish();
        }
    }
}

/*
 * Builds a screen for writing and publishing a post with text, a chosen content type, a contact
 * phone number and up to nine images. onInit prefills the phone, sets up an image grid whose list
 * always ends with a placeholder entry for the add tile, and fetches the content types. Camera and
 * gallery results are compressed and inserted before that placeholder. Publishing checks the
 * inputs and then uploads the images one at a time: each upload's success callback starts the next
 * one, and after the last one publishMoment sends the create request with the returned URLs.
 * mImageList, mNeedUploadImageList and mCurrentUploadIndex are the state shared along this chain.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaContentType;
import com.renrevia.app.folk.common.baishi.bean.QaContentTypeData;
import com.renrevia.app.folk.common.baishi.bean.QaContentTypeResult;
import com.renrevia.app.folk.common.baishi.bean.QaCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.moment.MomentTag;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.village.VillageEntryData;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.ui.activity.MomentPermissionPickerActivity_;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EActivity(R.layout.activity_baishi_create)
public class BaishiCreateActivity extends BaseCreateActivity {
    private static final String TAG = BaishiCreateActivity.class.getSimpleName();
    /**
     * Caps the post text: it is passed to EditTextManager and shown as the denominator of the
     * counter, so the counter reads for example "12/1000".
     */
    private static final int MAX_CONTENT_LEN = 1000;
    private static final int REQUEST_CODE_ALTER_SYSTEM = 1001;
    /**
     * Request code for the visibility picker; onActivityResult routes results with this code to
     * updatePermissionOption.
     */
    private static final int REQUEST_CODE_PERMISSION_OPTION = 10005;

    public static final int TYPE_MOMENT_NORMAL = 0;
    @ViewById(R.id.tv_title)
    protected TextView mTvTitle;

    @ViewById(R.id.et_moment_content)
    protected EditText mContentEdit;

    @ViewById(R.id.gv_moment_image)
    protected GridView mImageGrid;

    @ViewById(R.id.tv_permission)
    protected TextView mTvPermission;
    @ViewById(R.id.tv_publish)
    protected TextView tv_publish;
    @ViewById(R.id.tv_num)
    protected TextView mTvNum;

    @ViewById(R.id.tv_type)
    protected TextView tv_type;
    @ViewById(R.id.tv_phone)
    protected EditText tv_phone;
    @ViewById(R.id.ll_type)
    protected LinearLayout ll_type;

    /**
     * Images handed in before onInit runs; onInit copies them into mImageList ahead of the
     * placeholder.
     */
    protected ArrayList<FileBean> imageList;
    protected long id;

    private ImageAddAdapter mImageAdapter;

    private int mImageContainerWidth;

    /**
     * Picked images followed by exactly one trailing mDefaultFileBean, which the adapter shows as
     * the add tile; size minus one is the real image count.
     */
    private List<FileBean> mImageList = new ArrayList<>();// 图片
    /**
     * Real images of the current publish attempt, taken from getNeedUploadList, so every entry
     * except the placeholder.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();// 图片

    /**
     * Holds the single add-tile item, so its size (1) is the number of trailing non-image grid
     * cells subtracted throughout.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();

    /**
     * Placeholder kept as the last element of mImageList; addDefaultImage moves it back to the end
     * after images are inserted.
     */
    private FileBean mDefaultFileBean = new FileBean();

    /**
     * Counts the placeholder too, so 10 allows nine real images, which is the "9" shown in the
     * limit toast.
     */
    private int mMaxGridItems = 10;

    /**
     * Index of the image being uploaded; it is kept after a failed upload, so the next publish tap
     * retries from that image if it is still in range.
     */
    private int mCurrentUploadIndex = 0;

    private MomentTag mSelectedTag;
    private List<MomentTag> mTagList = new ArrayList<>();
    private ArrayList<GroupListBean.BaseListBean> mGroups = new ArrayList<>();
    private ArrayList<FrindListBean.ListBean> mFriends = new ArrayList<>();
    /**
     * Visibility setting from the permission picker; 0 is shown as public, any other value as the
     * chosen group and friend names.
     */
    private int mAccessLimit;

    /**
     * Selected content type id; it stays 0 until a type is picked, and checkParams refuses to
     * publish while it is 0.
     */
    int type;
    protected VillageEntryData.ModuleInfo communitybean;
    private OptionsPickerView mOptionsPicker;
    private QaContentTypeData mentalityAppointConfigData;
    private HttpUtils httpUtils;

    /**
     * Runs once the annotated views are bound, because every step here uses those views.
     */
    @AfterViews
    protected void onInit() {
        mTvTitle.setText("发布");

        // Prefills the contact phone with the number stored in preferences; the user can still
        // edit it.
        tv_phone.setText(myPrefs.cellPhone().get());
        // The screen is registered on the greenrobot bus so DataBeanFinishTopActivity events can close it.
        EventBus.getDefault().register(this);
        InfoItem infoItem = new InfoItem();
        if(imageList != null){
            mImageList.addAll(imageList);
        }
        infoItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(infoItem);

        // The placeholder goes in after any passed-in images, so it starts as the last element.
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Delete callback from the adapter; the bound check ignores positions beyond the
                // list, such as the add tile.
                if(position < mImageList.size()) {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        mImageGrid.setAdapter(mImageAdapter);

        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells before the add items are real images and open the browser; the trailing
                // cell opens the camera/gallery menu. With three images the count is 4, so
                // positions 0-2 browse and position 3 opens the menu.
                if(position < mImageAdapter.getCount() - mOptionsItem.size()) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });

        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Width is 0 until the grid has been laid out, and mImageContainerWidth
                        // guards against sizing twice.
                        int containerWidth = mImageGrid.getWidth();
                        if(containerWidth != 0 && mImageContainerWidth == 0) {
                            int spacing = mImageGrid.getHorizontalSpacing();
                            int paddingLeft = mImageGrid.getPaddingLeft();
                            int paddingRight = mImageGrid.getPaddingRight();
                            int numColumns = mImageGrid.getNumColumns();
                            // Square tile size fills the row exactly: width 1000, padding 20+20,
                            // spacing 10 and 4 columns give (1000-40-30)/4 = 232 pixels.
                            int imageSize = (containerWidth - paddingLeft - paddingRight
                                    - spacing * (numColumns - 1)) / numColumns;
                            mImageAdapter.setSize(imageSize, imageSize);
                            mImageAdapter.notifyDataSetChanged();

                            mImageContainerWidth = containerWidth;
                            // The listener removes itself after the first real measurement, so
                            // later layouts do not resize tiles.
                            mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
        );

        mContentEdit.setMaxEms(MAX_CONTENT_LEN);
        EditTextManager textManager = new EditTextManager(mContentEdit, MAX_CONTENT_LEN);
        textManager.init();
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "onTextChanged#s==>" + s
                        + ", start==>" + start + ", before==>" + before + ", count==>" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateStatus(s.toString());
            }
        });

        // Sets the button state and counter once for the initial text, because the watcher only
        // fires on later edits.
        updateStatus(mContentEdit.getText().toString());

        // Fetches the content type list; the type chooser stays inert until this returns.
        loadTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Publishing is enabled when there is text or at least one real image; the list size is
     * compared with 1 because the placeholder is always there.
     */
    private void updateStatus(String content) {
        boolean enable = !isEmptyText(content) || mImageList.size() > 1;// 默认有个+号

        tv_publish.setClickable(enable);
        // A disabled button is only dimmed to 0.8 alpha, and clicks are blocked by
        // setClickable(false).
        tv_publish.setAlpha(enable ? 1.0f : 0.8f);

        int len = TextUtils.isEmpty(content) ? 0 : content.length();
        mTvNum.setText(String.format("%d/%d", len, MAX_CONTENT_LEN));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Click({R.id.iv_back,
            R.id.ll_permission,
            R.id.tv_publish,
            R.id.ll_type
    })
    protected void onClickView(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_publish) {
            hideInputMethod();
            if (checkParams()) {
                showLoading("");
                // More entries than add items means at least one real image, so the upload chain
                // runs first and publishMoment is called from its last success.
                if(mImageList.size()>mOptionsItem.size()){
                    mNeedUploadImageList = getNeedUploadList();
                    // A stale index from an earlier attempt is reset when the list has since
                    // shrunk below it, so get() stays in range.
                    if (mCurrentUploadIndex >= mNeedUploadImageList.size()) {
                        mCurrentUploadIndex = 0;
                    }
                    FileBean req = mNeedUploadImageList.get(mCurrentUploadIndex);
                    uploadByOkhttp(getOkhttpRequestDescription(req.getCompressPath()), getOkhttpRequestBodyParams(req), req.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);

                }else {
                    // No images: the list is empty and the post is sent at once.
                    mNeedUploadImageList = getNeedUploadList();
                    publishMoment();
                }
            }
        } else if (viewId == R.id.ll_type) {
            hideInputMethod();
            // The chooser opens only after loadTypes has filled the config; before that the tap
            // does nothing.
            if(mentalityAppointConfigData != null){
                toggleServiceTypeOptions(mentalityAppointConfigData.contentTypes);
            }
        } else if (viewId == R.id.ll_permission) {
            choosePermission();
        }
    }

    /**
     * 拍照
     */
    private void photograph() {
        // Refuses when the grid already holds the maximum, placeholder included, i.e. nine real
        // images.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    /**
     * 打开文件夹选择图片
     */
    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        // Passes the current images, minus the trailing placeholder, so the gallery can show them
        // as already selected.
        openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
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
     * Validation in order: a throttle against repeated taps, network, content text, phone and
     * chosen type. The phone and type checks fail with no toast.
     */
    private boolean checkParams() {
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if (!EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(tv_phone.getText())) {
            return false;
        }
        // 0 is the initial value of type, meaning no content type has been chosen yet.
        if (type == 0) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and visibility results are handled only on RESULT_OK, while gallery results are
        // matched by both codes being FROM_IMAGE.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA:// 相机
                    updateCameraImage(data);
                    break;
                case REQUEST_CODE_PERMISSION_OPTION:
                    updatePermissionOption(data);
                    break;
            }
        } else if (resultCode == FROM_IMAGE && requestCode == FROM_IMAGE) {// 图片
            updateImage(data);
        }

        // Recomputes the button state and counter from the real text after any result; this also
        // corrects the counter after updateCameraImage, which passes an empty string.
        if (mContentEdit != null) {
            updateStatus(mContentEdit.getText().toString());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updatePermissionOption(Intent data) {
        // Earlier choices are cleared first, so a result without data resets the lists but leaves
        // the label unchanged.
        mGroups.clear();
        mFriends.clear();
        if (data != null) {
            ArrayList<GroupListBean.BaseListBean> groupList = (ArrayList<GroupListBean.BaseListBean>)data.getSerializableExtra("k_groups");
            ArrayList<FrindListBean.ListBean> friendList = (ArrayList<FrindListBean.ListBean>)data.getSerializableExtra("k_friends");
            mAccessLimit = data.getIntExtra("k_access_limit", 0);
            if (groupList != null) {
                mGroups.addAll(groupList);
            }
            if (friendList != null) {
                mFriends.addAll(friendList);
            }
            mTvPermission.setText(mAccessLimit == 0 ? "公开" : getLimitText());
        }
    }

    /**
     * Joins group names, then friend names, with commas and a comma between the two runs only when
     * both are non-empty: groups A,B and friend C give "A,B,C".
     */
    private String getLimitText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mGroups.size(); i++) {
            builder.append(mGroups.get(i).getName());
            if (i < mGroups.size() - 1) {
                builder.append(",");
            }
        }
        if (!mFriends.isEmpty() && !mGroups.isEmpty()) {
            builder.append(",");
        }
        for (int i = 0; i < mFriends.size(); i++) {
            builder.append(mFriends.get(i).getName());
            if (i < mFriends.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * 更新图片
     */
    private void updateImage(Intent data) {
        // Each picked path is compressed, and the compressed copy becomes the compress path that
        // is used for uploading.
        List<ImageModel> list = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i).getImagePath();
            String filePath = CompressImageUtil.scal(path).getPath();
            FileBean fileBean = new FileBean(path);
            fileBean.setCompressPath(filePath);
            fileBean.category = FileInfo.FileCategory.Picture;
            // Insertion and the count limit are handled by syncUploadFileData with mMaxGridItems;
            // the placeholder is moved back to the end afterwards.
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    /**
     * 更新相机获取的图片
     */
    private void updateCameraImage(Intent data) {
        //相机拍摄回来的
        if (file.getPath() != null && file.length() > 5) {

            FileBean fileBean = new FileBean(file.getPath());
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;
            // The compressed copy replaces the original path, and both file path and compress path
            // point at it.
            String filePath = CompressImageUtil.scal(file.getPath()).getPath();
            fileBean.setFilePath(filePath);
            fileBean.setCompressPath(fileBean.getFilePath());
            fileBean.setUpload(false);
            // The rotation angle is read from the original capture, because it describes how the
            // original was taken.
            int degree = readPictureDegree(file.getPath());
            // When the photo is rotated, the compressed copy is decoded, rotated, written over
            // itself and compressed again, so uploads are upright.
            if (degree > 0) {
                Bitmap b = BitmapFactory.decodeFile(fileBean.getFilePath());
                Bitmap bitmap = rotateImage(b, degree);
                saveBitmapAsFile(fileBean.getFilePath(), bitmap);
                fileBean.setFilePath(CompressImageUtil.scal(fileBean.getFilePath()).getPath());
                fileBean.setCompressPath(fileBean.getFilePath());
            }
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        addDefaultImage();
        // An empty string is passed here, so only the image count decides the button state;
        // onActivityResult then recomputes it with the real text.
        updateStatus("");
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * 加一个参照物
     */
    private void addDefaultImage() {
        // Removing before adding keeps exactly one placeholder and always puts it last.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * 浏览图片
     */
    private void browseImage(int position) {
        List<Attachment> attachments = getAttachments(mImageList);
        ArrayList<Attachment> resultList = new ArrayList<>();
        // The last attachment is dropped, matching the trailing placeholder, and only local paths
        // are copied; with one or zero entries the browser gets an empty list.
        if (attachments != null && attachments.size() > 1) {
            for (int i=0;i<attachments.size()-1;i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(attachments.get(i).getLocalPath());
                resultList.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(position)
                .mImageList(resultList)
                .start();
    }

    /**
     * 切换弹出菜单
     */
    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        new DialogService().showOptionDialog(this, Arrays.asList(
                getResources().getStringArray(R.array.pick_picture)),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int index) {
                        // Indexes follow the order of the pick_picture array: 0 opens the camera,
                        // 1 opens the gallery.
                        if (index == 0) {
                            photograph();
                        } else if (index == 1) {
                            pickImage();
                        }
                    }
                });
    }

    private List<FileBean> getNeedUploadList() {
        // With one add item and four entries this returns a view of the first three, the real
        // images. The view stays backed by mImageList, so the upload flags and URLs set later land
        // on the grid's own entries.
        int position = mImageList.size() - mOptionsItem.size();
        if (position >= 0) {
            return mImageList.subList(0, position);
        } else {
            return null;
        }
    }

    /**
     * 发表信息
     */
    private void publishMoment() {

        // Blocks a second tap while the request is in flight; it is re-enabled only on failure.
        tv_publish.setClickable(false);
        final QaCreateRequestBean qaRequestBean = new QaCreateRequestBean(myPrefs.sessionId().get());
        qaRequestBean.content = mContentEdit.getText().toString();
        qaRequestBean.contentType = type;
        qaRequestBean.phone = tv_phone.getText().toString();
        // With no images this list is empty. Otherwise each entry carries the
        // URL set by its upload.
        qaRequestBean.attachment.images = getAttachments(mNeedUploadImageList);
        if(communitybean!=null){
            qaRequestBean.communityId = communitybean.id;
        }
        // The request is queued asynchronously; the callback closes the loading dialog unless the
        // screen is already finishing.
        Call<EmptyResult> call = userBiz.qa_create(qaRequestBean);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (!isFinishing()) {
                    closeLoading();
                }
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("发布成功");
                    // Signals through the org.simple event bus with the "update_baishi" tag,
                    // separate from the greenrobot bus this screen registers on.
                    org.simple.eventbus.EventBus.getDefault().post("", "update_baishi");
                    finish();
                } else {
                    tv_publish.setClickable(true);
                    MyToastUtils.showToast("发布失败");
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Uploads reqList.get(index). On success it stores the returned URL on that entry and either
     * starts the next upload or, once every entry is uploaded, calls publishMoment. Any failure
     * stops the chain and closes the loading dialog.
     */
    private void uploadByOkhttp(RequestBody description, MultipartBody.Part part, String path, List<FileBean> reqList, int index) {
        Call<BaseResult<UpFile.DataBean>> call = userBizUpload.uploadFile(description, part);
        call.enqueue(new MyCallback<BaseResult<UpFile.DataBean>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<UpFile.DataBean> result) {
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + result.toString());
                if (result.getStatus() == 1) {
                    List<String> fileNames = null;
                    if (result.getData() != null) {
                        fileNames = result.getData().getFileNames();
                    }
                    if (fileNames != null && fileNames.size() > 0) {

                        if (reqList != null) {
                            // Only the first returned file name is used as the URL for this image.
                            String url = fileNames.get(0);
                            FileBean fileBean = reqList.get(index);
                            fileBean.setUrl(url);
                            fileBean.setUpload(true);
                            // isUploadedAll checks the flags, so entries already uploaded in an
                            // earlier attempt do not need to be sent again to finish.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                // 多张图上传完毕
                                publishMoment();
                            } else {
                                // 继续上传下一张图
                                mCurrentUploadIndex += 1;
                                // The next image is the one after the current index; the index
                                // field is shared, so one chain must finish before another starts.
                                FileBean nextReq = reqList.get(mCurrentUploadIndex);
                                uploadByOkhttp(getOkhttpRequestDescription(nextReq.getCompressPath()), getOkhttpRequestBodyParams(nextReq), nextReq.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);
                            }
                        }
                    } else {
                        // An empty file name list counts as a failure even when the status is 1.
                        closeLoading();
                        MyToastUtils.showToast("上传失败");
                    }
                } else {
                    closeLoading();
                    MyToastUtils.showToast("上传失败");
                }
            }

            @Override
            public void onFailureRequest(Call<BaseResult<UpFile.DataBean>> call, Throwable t) {
                closeLoading();
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + t.toString());
                MyToastUtils.showToast("上传失败");
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Opens the system page where the user grants this package the draw-over-other-apps
     * permission, with REQUEST_CODE_ALTER_SYSTEM as the request code.
     */
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_ALTER_SYSTEM);
    }

    /**
     * Returns whether overlays may be drawn, and shows a toast when they may not.
     */
    public boolean hasPermission() {
        boolean hasPermission = true;
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "当前无权限，请授权！", Toast.LENGTH_SHORT).show();
            hasPermission = false;
        }
        return hasPermission;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 80)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity event) {
        // Only the top activity reacts, so a DataBeanFinishTopActivity event finishes this screen only when it
        // is in front.
        if (ActivityCollector.getLast() == this) {
            // Reports RESULT_OK to the caller before closing.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Names are listed in the same order as optionList, so the index the dialog returns maps
     * straight back to the chosen entry.
     */
    private void toggleServiceTypeOptions(List<QaContentType> optionList) {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        List<String> optionNames = new ArrayList<>();
        for (QaContentType option : optionList) {
            optionNames.add(option.name);
        }

        dialogService.showOptionDialog(this, optionNames, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int index) {
                // Stores the chosen id for the request and shows its name in the type label.
                type = optionList.get(index).id;
                tv_type.setText(optionList.get(index).name);
            }
        });
    }

    private void loadTypes() {
        // Asks the server for the selectable content types; category 7 is sent as-is with the
        // request.
        QaListRequestBean qaListRequestBean = new QaListRequestBean(myPrefs.sessionId().get(),0);
        qaListRequestBean.category = 7;
        Call<QaContentTypeResult> call = userBiz.qa_contentTypes(qaListRequestBean);
        call.enqueue(new MyCallback<QaContentTypeResult>(this, call) {
            @Override
            public void onSuccessRequest(QaContentTypeResult result) {
                // With no data the config stays null, and tapping the type row keeps doing
                // nothing.
                if (result.getData() != null) {
                    mentalityAppointConfigData = result.getData();
                    initContentType();
                }
            }

            @Override
            public void onFailureRequest(Call<QaContentTypeResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void initContentType() {
        // Shows the name of the entry whose id equals the current type; if none matches the label
        // is left as it is, and if several match the last one wins.
        for (QaContentType type : mentalityAppointConfigData.contentTypes) {
            if (type.id == this.type) {
                tv_type.setText(type.name);
            }
        }
    }
}

/*
 * Lets a user write a community report of up to 1000 characters, attach photos from the camera or
 * gallery, optionally mark it anonymous, and submit it. Photos live in mImageList with a
 * placeholder bean kept last, which the grid adapter shows as the add tile. The grid, the
 * character counter and the publish button are refreshed from that list and from the text through
 * updateStatus. Publishing validates input, uploads each photo in turn through uploadByOkhttp,
 * stores the returned name on each bean, and only then sends the report body through
 * publishMoment. The activity registers with EventBus in onInit and unregisters in onDestroy.
 */
package com.renrevia.app.folk.common.community.activity;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaCreateRequestBean;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 发布上报页面
 */
public class CommunityReportCreateActivity extends BaseCreateActivity {

    private static final String TAG = CommunityReportCreateActivity.class.getSimpleName();
    /**
     * Caps the report text; the same value feeds EditTextManager and the "n/1000" counter in
     * updateStatus.
     */
    private static final int MAX_CONTENT_LEN = 1000;

    /**
     * Copied into the request body by publishMoment; neither field is assigned anywhere in this
     * class.
     */
    long communityId;
    long category;

    TextView tv_publish;
    RelativeLayout mRlAnonymousToggle;
    ImageView mIvAnonymousToggle;
    GridView mImageGrid;
    TextView mTvPermission;
    TextView mTvNum;
    TextView mTvTitle;
    EditText mContentEdit;  //内容
    /**
     * Images handed in before onInit runs; when non-null they are copied to the front of
     * mImageList, ahead of the placeholder.
     */
    ArrayList<FileBean> imageList;

    /**
     * Grid contents: real images first, then mDefaultFileBean as the last entry, so most size
     * checks compare against that one trailing placeholder.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Set by getNeedUploadList to a subList view of mImageList, so marking a bean uploaded also
     * changes the same bean in the grid.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();  //需要上传的照片列表
    /**
     * Holds a single entry for the add tile; its size is the count of trailing non-image tiles and
     * separates image taps from add taps.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Counts the placeholder, so at most 9 real images can be added, matching the 9 in the toast
     * text.
     */
    private int mMaxGridItems = 10;
    private ImageAddAdapter mImageAdapter;
    /**
     * Zero until the first layout with a real width; the layout listener uses this to size tiles
     * only once.
     */
    private int mImageContainerWidth;
    //当前要上传的照片索引
    private int mCurrentUploadIndex = 0;
    /**
     * 0 means public; any other value comes from the permission screen and makes the label show
     * the chosen group and friend names.
     */
    private int mAccessLimit;
    private ArrayList<GroupListBean.BaseListBean> mGroups = new ArrayList<>();
    private ArrayList<FrindListBean.ListBean> mFriends = new ArrayList<>();

    private static final int REQUEST_CODE_PERMISSION_OPTION = 10005;
    private static final int REQUEST_CODE_ALTER_SYSTEM = 1001;

    /**
     * Order matters: preset images are copied before the placeholder is appended so it ends up
     * last, and the adapter gets the option list before the grid uses it.
     */
    void onInit() {
        mTvTitle.setText("我要上报");
        EventBus.getDefault().register(this);
        InfoItem item = new InfoItem();
        if (imageList != null)
            mImageList.addAll(imageList);

        item.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(item);

        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        // Deletes by position; a position at or past the list size is ignored.
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {  //删除照片
            @Override
            public void onClick(int pos) {
                if (pos < mImageList.size()) {
                    mImageList.remove(pos);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() { //图片点击事件

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {

                // Example: two images plus the add tile gives count 3; positions 0 and 1 browse,
                // position 2 opens the picker dialog.
                if (pos < mImageAdapter.getCount() - mOptionsItem.size()) {  //浏览图片
                    browseImage(pos);
                } else {    //打开选择图片方式
                    toggleOptions();
                }
            }
        });
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        final int imageContainerWidth = mImageGrid.getWidth();
                        // Runs only once: zero widths from early layout passes are ignored, and
                        // after the tile size is set the width is stored and the listener removed.
                        if (imageContainerWidth != 0
                                && mImageContainerWidth == 0) {
                            final int horizontalSpace = mImageGrid
                                    .getHorizontalSpacing();
                            final int leftPadding = mImageGrid.getPaddingLeft();
                            final int rightPadding = mImageGrid.getPaddingRight();
                            final int numColumns = mImageGrid.getNumColumns();
                            // Example: width 1000, padding 20 and 20, spacing 10, 4 columns gives
                            // (1000 - 40 - 30) / 4 = 232, since integer division drops the
                            // remainder.
                            int imageWidth = (imageContainerWidth - leftPadding
                                    - rightPadding - horizontalSpace
                                    * (numColumns - 1))
                                    / numColumns;
                            mImageAdapter.setSize(imageWidth, imageWidth);
                            mImageAdapter.notifyDataSetChanged();
                            mImageContainerWidth = imageContainerWidth;
                            mImageGrid.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        mContentEdit.setMaxEms(MAX_CONTENT_LEN);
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
                updateStatus(s.toString());
            }
        });

        // Sets the initial counter and button state before any typing.
        updateStatus(mContentEdit.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateStatus(String str) {
        // The button is disabled only when isEmptyText reports the text empty and the list holds
        // just the placeholder; a single image is enough to enable it.
        boolean clickable = !(isEmptyText(str) && mImageList.size() <= 1);
        tv_publish.setClickable(clickable);
        // A disabled button is dimmed to 0.8 alpha rather than hidden.
        tv_publish.setAlpha(clickable ? 1.0f : 0.8f);
        int len = TextUtils.isEmpty(str) ? 0 : str.length();
        // Example: "hello" shows 5/1000; null or empty text shows 0/1000.
        mTvNum.setText(String.format("%d/%d", len, MAX_CONTENT_LEN));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    void onClickView(View v) {
        int resId = v.getId();
        if (resId == R.id.iv_back) {
            finish();
        } else if (resId == R.id.rl_anonymous_toggle) {
            // Anonymity is only the toggle view's selected state; no separate field holds it.
            mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());
        } else if (resId == R.id.tv_publish) {
            hideInputMethod();
            if (checkParams()) {
                showLoading("");
                // True when at least one real image sits before the add tile.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList = getNeedUploadList();
                    // Uploads run one at a time. This starts the chain at the first image, and
                    // each success in uploadByOkhttp starts the next one.
                    mCurrentUploadIndex = 0;
                    FileBean fileBean = mNeedUploadImageList.get(mCurrentUploadIndex);

                    uploadByOkhttp(getOkhttpRequestDescription(fileBean.getCompressPath()),
                            getOkhttpRequestBodyParams(fileBean),
                            fileBean.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    // Reset so publishMoment builds its attachments from an empty list instead of
                    // the list from an earlier attempt.
                    mNeedUploadImageList = new ArrayList<>();
                    publishMoment();
                }
            }
        }
    }

    private void photograph() {
        // mImageList includes the placeholder, so 10 entries means 9 real images already.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + 9 + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + 9 + getResources().getString(R.string.num_pic));
            return;
        }
        // Excludes the trailing placeholder so only real images are handed to openGallery.
        openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
    }

    private boolean checkParams() {
        // The fast-click guard comes first, so a rapid second tap returns false silently, before
        // any toast.
        if (ButtonFastClick.isFastDoubleClickLong()) return false;
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if (!EditTextManager.checkText(this, mContentEdit.getText().toString()))
            return false;

        // Whitespace-only text is rejected here, so a report needs real text even though
        // updateStatus may have enabled the button for images alone.
        if (TextUtils.isEmpty(mContentEdit.getText().toString().trim())) {
            MyToastUtils.showToast("内容不能为空");
            return false;
        }
        return true;
    }

    /**
     * 处理拍照、图库选择及权限选项的返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and permission results arrive with RESULT_OK, while gallery results are matched
        // by a resultCode equal to FROM_IMAGE.
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA) { //拍照选择
                updateCameraImage(data);
            } else if (requestCode == REQUEST_CODE_PERMISSION_OPTION) {
                updatePermissionOption(data);
            }
        } else if (resultCode == FROM_IMAGE) {
            if (requestCode == FROM_IMAGE) { //图库选择
                updateImage(data);
            }
        }
        // Button and counter are refreshed after every result, including cancelled ones, guarded
        // by a null check on the text field.
        if (null != mContentEdit) {
            updateStatus(mContentEdit.getText().toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void updatePermissionOption(Intent data) {
        // Both lists are cleared first, so a result replaces the previous selection rather than
        // merging with it; with null data they stay empty and the label is left unchanged.
        mGroups.clear();
        mFriends.clear();
        if (data != null){
            ArrayList<GroupListBean.BaseListBean> group = (ArrayList<GroupListBean.BaseListBean>) data.getSerializableExtra("k_groups");
            ArrayList<FrindListBean.ListBean>  friend = (ArrayList<FrindListBean.ListBean>) data.getSerializableExtra("k_friends");
            mAccessLimit = data.getIntExtra("k_access_limit", 0);
            if (group != null){
                mGroups.addAll(group);
            }
            if (friend != null){
                mFriends.addAll(friend);
            }
            mTvPermission.setText(mAccessLimit == 0 ? "公开" : getLimitText());
        }
    }
    private String getLimitText() {
        // Example: groups A and B with friend C gives "A,B,C"; the joining comma between the two
        // lists is added only when both are non-empty.
        StringBuilder sbText = new StringBuilder();
        for (int i = 0; i < mGroups.size(); i++) {
            sbText.append(mGroups.get(i).getName());
            if (i < mGroups.size() - 1)
                sbText.append(",");
        }
        if (!mFriends.isEmpty() && !mGroups.isEmpty()) {
            sbText.append(",");
        }
        for (int i = 0; i < mFriends.size(); i++) {
            sbText.append(mFriends.get(i).getName());
            if (i < mFriends.size() - 1)
                sbText.append(",");
        }
        return sbText.toString();
    }
    private void updateImage(Intent data) {


        // Each picked image is compressed with CompressImageUtil.scal; the bean keeps both the
        // original and the compressed path, and the upload later sends the compressed one.
        List<ImageModel> list = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < list.size(); i++) {
            ImageModel imageModel = list.get(i);
            String filepath = imageModel.getImagePath();
            String compressPath = CompressImageUtil.scal(filepath).getPath();
            FileBean fileBean = new FileBean(filepath);
            fileBean.setCompressPath(compressPath);

            fileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);   //同步上传照片的数据
        }
        // addDefaultImage moves the placeholder back to the end after the new beans, before the
        // grid refreshes.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // Reads the capture file held by the base class; nothing is added unless it has a path and
        // a length above 5.
        if (file.getPath() != null && file.length() > 5) {
            FileBean fileBean = new FileBean(file.getPath());
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;

            String filepath = file.getPath();
            //先压缩
            String path = CompressImageUtil.scal(filepath).getPath();

            fileBean.setFilePath(path);
            // The compressed path becomes both the file path and the compress path, and the bean
            // starts as not uploaded.
            fileBean.setCompressPath(fileBean.getFilePath());
            fileBean.setUpload(false);
            //避免照片翻转
            int degree = readPictureDegree(file.getPath());
            // The angle is read from the original capture, then the compressed copy is decoded,
            // rotated, written back over itself and compressed again, so the uploaded image is the
            // rotated one.
            if (degree > 0){//翻转
                Bitmap bitmap = BitmapFactory.decodeFile(fileBean.getFilePath());
                bitmap = rotateImage(bitmap,degree);
                //保存本地
                saveBitmapAsFile(fileBean.getFilePath(), bitmap);

                //要等本地保存好了，翻转了，再上传图片

                filepath = fileBean.getFilePath();
                //再次压缩
                path = CompressImageUtil.scal(filepath).getPath();
                fileBean.setFilePath(path);
                fileBean.setCompressPath(fileBean.getFilePath());
            }

            syncUploadFileData(mImageList, fileBean, mMaxGridItems);   //同步上传照片的数据
        }
        addDefaultImage();
        // Passes empty text, so the counter briefly reads 0/1000; onActivityResult then calls
        // updateStatus again with the real text.
        updateStatus("");
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * 添加默认照片
     */
    private void addDefaultImage() {
        // Removing and then appending keeps the placeholder at the end after new beans were added.
        mImageList.remove(mDefaultFileBean);//先移除默认的照片

        mImageList.add(mDefaultFileBean);
    }

    /**
     * 浏览图片
     *
     * @param pos int
     */
    private void browseImage(int pos) {
        // The loop skips the last attachment, matching the trailing placeholder in mImageList, and
        // copies only local paths into fresh Attachment objects; with one or no attachments the
        // viewer gets an empty list.
        final List<Attachment> attachments = getAttachments(mImageList);
        final ArrayList<Attachment> temp = new ArrayList<>();
        if (attachments != null && attachments.size() > 1) {
            for (int i = 0; i < attachments.size() - 1; i++) {
                Attachment data = new Attachment();

                data.setLocalPath(attachments.get(i).getLocalPath());
                temp.add(data);
            }
        }
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(pos).mImageList(temp).start();
    }

    /**
     * 打开选择照片弹出框
     */
    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        // Option index 0 opens the camera and 1 the gallery, following the order of the
        // pick_picture string array.
        dialogService.showOptionDialog(this, Arrays.asList(this.getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int item) {
                if (item == 0)
                    photograph();
                else if (item == 1)
                    pickImage();
            }
        });
    }


    /**
     * Returns a subList view, so the beans are shared with mImageList. Example: two images plus
     * the placeholder gives size 3 and an end index of 2, the first two entries. It returns null
     * only if the list is shorter than the option count.
     */
    private List<FileBean> getNeedUploadList() {
        int startIdx = mImageList.size();
        int needUploadIdx = startIdx - mOptionsItem.size();
        if (needUploadIdx >= 0) {
            return mImageList.subList(0, needUploadIdx);
        }
        return null;
    }

    private void publishMoment() {
        // Disabled before the request so repeated taps cannot send the report twice; in this
        // method only the failure path enables it again.
        tv_publish.setClickable(false);
        QaCreateRequestBean body = new QaCreateRequestBean(myPrefs.sessionId().get());
        body.content = mContentEdit.getText().toString();
        // Anonymous is sent as 1 or 0 from the toggle's selected state, which onClickView flips.
        body.anonymous = mIvAnonymousToggle.isSelected() ? 1 : 0;
        body.communityId = communityId;
        // With no images this is an empty list.
        body.attachment.images = getAttachments(mNeedUploadImageList);
        body.category = category;
        Call<EmptyResult> call = userBiz.qa_create(body);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // closeLoading is skipped when the activity is already finishing.
                if (!isFinishing()) closeLoading();
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("提交成功");
                    // This post goes through org.simple.eventbus under the tag
                    // update_community_report, a separate bus from the greenrobot one this
                    // activity subscribes to.
                    org.simple.eventbus.EventBus.getDefault().post("", "update_community_report");
                    finish();
                } else {
                    MyToastUtils.showToast("提交失败");
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (!isFinishing()) closeLoading();
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }

        });
    }


    private void uploadByOkhttp(RequestBody description, MultipartBody.Part body, final String filepath,
                                final List<FileBean> reqList, final int index) {
        // Each call uploads one file, and the chain continues only from onSuccessRequest, so
        // images go up strictly one after another.
        Call<BaseResult<UpFile.DataBean>> call = userBizUpload.uploadFile(description, body);
        call.enqueue(new MyCallback<BaseResult<UpFile.DataBean>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<UpFile.DataBean> result) {
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + result.toString());
                if (result.getStatus() == 1) {
                    List<String> fileNames = null;
                    if (result.getData() != null) {
                        fileNames = result.getData().getFileNames();
                    }
                    // Only the first returned file name becomes the bean's URL; a status other
                    // than 1 or an empty name list falls through to the failure toast and stops
                    // the chain.
                    if (fileNames != null && fileNames.size() > 0 && reqList != null) {
                        String url = fileNames.get(0);
                        FileBean fileBean = reqList.get(index);
                        fileBean.setUrl(url);
                        fileBean.setUpload(true);
                        // Example with three images: index 0 succeeds and the index becomes 1,
                        // then 2; after the third success every bean is flagged and publishMoment
                        // builds the body from all three.
                        if(isUploadedAll(reqList)){
                            mCurrentUploadIndex = 0;
                            publishMoment();
                        }else{
                            // The shared mCurrentUploadIndex, not the index parameter, selects the
                            // next bean, and the next call passes mNeedUploadImageList, the same
                            // list as reqList here.
                            mCurrentUploadIndex++;
                            FileBean needfileBean = reqList.get(mCurrentUploadIndex);
                            uploadByOkhttp(getOkhttpRequestDescription(needfileBean.getCompressPath()),
                                    getOkhttpRequestBodyParams(needfileBean),
                                    needfileBean.getCompressPath(),
                                    mNeedUploadImageList, mCurrentUploadIndex);
                        }
                        return;
                    }

                }
                closeLoading();
                MyToastUtils.showToast("上传失败");
            }

            @Override
            public void onFailureRequest(Call<BaseResult<UpFile.DataBean>> call, Throwable t) {
                // A network failure ends the chain without retry; tapping publish again restarts
                // the uploads at index 0.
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
     * 获取设置权限
     */
    private void requestAlertWindowPermission() {
        // Opens the system screen for granting draw-over-other-apps permission to this package,
        // with request code 1001.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_ALTER_SYSTEM);
    }

    public boolean hasPermission() {
        // When Settings.canDrawOverlays returns false, a short toast asks the user to grant the
        // permission and the method returns false.
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "当前无权限，请授权！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 80)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity finishEvent) {
        // Only the activity that ActivityCollector reports as last finishes, setting RESULT_OK
        // first; priority 80 orders this subscriber among other subscribers to the same event.
        if (ActivityCollector.getLast() == this) {
            setResult(RESULT_OK);
            finish();
        }
    }
}

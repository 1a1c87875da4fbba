/*
 * Collects a text entry, a record type, a health status, an optional time and up to nine pictures,
 * then uploads the pictures one after another and saves the record to the server. A tap on the
 * publish button validates the form in checkParams; if images are present, uploadByOkhttp sends
 * them one at a time, each success starting the next upload, and publishMoment runs once the last
 * file is marked uploaded. mImageList always ends with mDefaultFileBean, the add tile, so every
 * count and sublist over it drops that last entry. Type and health choices come from option
 * dialogs and are written back into the type and health extras before publishing.
 */
package com.renrevia.app.folk.common.epc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.epc.bean.EpcReplyBean;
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
import com.renrevia.app.folk.common.utils.TimePicker;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EActivity(R.layout.activity_epcreplycreate)
public class EpcReplyCreateActivity extends BaseCreateActivity {

    private static final String TAG = EpcReplyCreateActivity.class.getSimpleName();

    /**
     * Upper bound on the body text, passed both to setMaxEms and to EditTextManager.
     */
    private static final int MAX_CONTENT_LEN = 3000;
    /**
     * Grid adapter; it is built in onInit and refreshed after every add or remove.
     */
    private ImageAddAdapter mImageAdapter;
    /**
     * Stays 0 until the grid has been measured once; a non-zero value stops the layout listener
     * from running again.
     */
    private int mImageContainerWidth;
    /**
     * Real picture entries followed by mDefaultFileBean as the last element.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();//需要上传的图片和视频文件（不包括添加按钮）
    /**
     * Holds the single add option, so its size (1) is the number of trailing non-image grid cells.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    /**
     * Sentinel entry for the add tile; addDefaultImage removes it and appends it again so it stays
     * last.
     */
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Counts the add tile, so a list size of 10 means nine real pictures, which matches the "9" in
     * the limit toast.
     */
    private int mMaxGridItems = 10;
    //上传图片或者视频的时候当前实际正在上传的文件的index
    private int mCurrentUploadIndex = 0;

    private static final int REQUEST_CODE_PERMISSION_OPTION = 10005;
    /**
     * Created in onInit and shown from the time row; showTimePicker checks isShowing so it never
     * opens twice.
     */
    private TimePickerView mTimePicker;

    @ViewById
    TextView mTvTitle;
    @ViewById
    EditText mContentEdit;
    @ViewById
    TextView mTvNum;
    @ViewById
    GridView mImageGrid;
    @ViewById
    TextView mTvPermission;
    @ViewById
    TextView tv_publish;
    @ViewById
    TextView tv_type;
    @ViewById
    LinearLayout ll_type;
    @ViewById
    LinearLayout ll_health;
    @ViewById
    LinearLayout ll_time;
    @ViewById
    TextView tv_health;
    @ViewById
    TextView tv_time;


    /**
     * Extras filled by the launching intent; type and health are overwritten by the option dialogs
     * before publishing.
     */
    @Extra
    long epiPersonId;
    @Extra
    ArrayList<FileBean> imageList;
    @Extra
    String time;
    @Extra
    int type;
    @Extra
    int health;

    @AfterViews
    void onInit() {
        mTvTitle.setText("添加记录");
        // Registration is needed for onMessageReceiveEvent to receive DataBeanFinishTopActivity
        // events.
        EventBus.getDefault().register(this);

        InfoItem optionItem = new InfoItem();
        if (imageList != null) {
            mImageList.addAll(imageList);
        }
        optionItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(optionItem);
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {

            // Delete callback from the adapter; the bounds check ignores positions that no longer
            // exist in the list.
            @Override
            public void onClick(int position) {
                if (position < mImageList.size()) {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Positions before the trailing option cells open the viewer at that picture; the
            // trailing add cell opens the camera/gallery dialog instead.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < mImageAdapter.getCount() - mOptionsItem.size()) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Width is 0 before the first layout pass, so square cell sizes are computed only
                // once a real width appears. Example: width 1000, padding 20 + 20, spacing 10, 4
                // columns gives (1000 - 40 - 30) / 4 = 232 px per cell.
                int width = mImageGrid.getWidth();
                if (width != 0 && mImageContainerWidth == 0) {
                    int spacing = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int column = mImageGrid.getNumColumns();
                    int itemWidth = (width - paddingLeft - paddingRight - spacing * (column - 1)) / column;
                    mImageAdapter.setSize(itemWidth, itemWidth);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = width;
                    // Removing the listener after the first sizing keeps later layout passes from
                    // resetting the cell size.
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);;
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

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Built once here; the time row click only shows it.
        mTimePicker = TimePicker.initTimePicker(this);


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click({R.id.iv_back, R.id.tv_publish, R.id.ll_type, R.id.ll_health, R.id.ll_time})
    void onClickView(View view) {
        int viewId = view.getId();
        // 返回
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_publish) {
            hideInputMethod();
            // When checkParams returns false it has already shown any needed toast, or it returned
            // quietly because of a repeated tap.
            boolean isCanPublish = checkParams();
            if (isCanPublish) {
                showLoading("");
                // A size above the option count means at least one real picture exists before the
                // add tile.
                if (mImageList.size() > mOptionsItem.size()) {
                    // Returns a subList view over mImageList without the add tile, so the FileBean
                    // objects marked during upload are the same ones shown in the grid.
                    mNeedUploadImageList = getNeedUploadList();
                    // Uploads run one at a time, starting at mCurrentUploadIndex. It starts at 0
                    // on each publish tap.
                    mCurrentUploadIndex = 0;
                    FileBean fileBean = mNeedUploadImageList.get(mCurrentUploadIndex);
                    RequestBody multipartBody = getOkhttpRequestDescription(fileBean.getCompressPath());
                    MultipartBody.Part requestBodyParams = getOkhttpRequestBodyParams(fileBean);
                    uploadByOkhttp(multipartBody, requestBodyParams, fileBean.getCompressPath(),
                            mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    // Without pictures the record is saved directly with an empty thumbnail list.
                    mNeedUploadImageList = new ArrayList<>();
                    publishMoment();
                }
            }
        } else if (viewId == R.id.ll_type) {//类型
            hideInputMethod();
            toggleTypeOptions();
        } else if (viewId == R.id.ll_health) {//身体状况
            hideInputMethod();
            toggleHealthOptions();
        } else if (viewId == R.id.ll_time) {//时间

            showTimePicker(tv_time);
        }
    }

    private void photograph() {
        // Stops at the limit before opening the camera; the size includes the add tile.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9"
                    + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9"
                    + getResources().getString(R.string.num_pic));
            return;
        }
        // Passes only the real pictures, without the trailing add tile, as the gallery's current
        // selection.
        List<ImageModel> imageModels = getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1));
        openGallery(imageModels);
    }

    private boolean checkParams() {
        // Runs first, so a second tap within the guard window returns false with no toast.
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }

        if (TextUtils.isEmpty(tv_type.getText())) {
            MyToastUtils.showToast("请选择记录类型");
            return false;
        }
        if (TextUtils.isEmpty(tv_health.getText())) {
            MyToastUtils.showToast("请选择身体状况");
            return false;
        }
        // The time is required only when its row is visible, which toggleTypeOptions sets for
        // types 1 to 3.
        if (tv_time.isShown()) {
            if (TextUtils.isEmpty(tv_time.getText())) {
                MyToastUtils.showToast("请选择时间");
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results come back with RESULT_OK; gallery results are routed by comparing both
        // codes with FROM_IMAGE.
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA) {// 拍照
                updateCameraImage(data);
            }
        } else if (resultCode == FROM_IMAGE) {
            if (requestCode == FROM_IMAGE) {// 多选图片，视频
                updateImage(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    private void updateImage(Intent data) {
        // Each chosen picture is scaled with CompressImageUtil; the original path stays as the
        // bean's file path and the scaled copy becomes the compress path used for upload.
        List<ImageModel> imageList = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageList.size(); i++) {
            String filePath = imageList.get(i).getImagePath();
            filePath = CompressImageUtil.scal(filePath).getPath();
            FileBean fileBean = new FileBean(imageList.get(i).getImagePath());
            fileBean.setCompressPath(filePath);
            fileBean.category = FileInfo.FileCategory.Picture;
            // syncUploadFileData receives mMaxGridItems as the cap for mImageList.
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        // New pictures may be appended after the add tile, so it is moved back to the end before
        // refreshing.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void updateCameraImage(Intent data) {
        // `file` holds the photo the camera wrote; a file of 5 bytes or less is treated as no
        // photo and only the grid is refreshed.
        if (file.getPath() != null && file.length() > 5L) {
            FileBean fileBean = new FileBean(file.getPath());
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;
            fileBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            fileBean.setCompressPath(fileBean.getFilePath());
            fileBean.setUpload(false);

            //修正图片的旋转角度，设置之后不再依赖于图片的EXIF信息
            int degree = readPictureDegree(file.getPath());
            // Only rotated shots are rewritten: the scaled file is decoded, rotated, saved over
            // itself and scaled again, and both paths point to that result.
            if (degree > 0) {
                Bitmap bitmap = BitmapFactory.decodeFile(fileBean.getFilePath());
                bitmap = rotateImage(bitmap, degree);
                saveBitmapAsFile(fileBean.getFilePath(), bitmap);
                fileBean.setFilePath(CompressImageUtil.scal(fileBean.getFilePath()).getPath());
                fileBean.setCompressPath(fileBean.getFilePath());
            }
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }


    private void addDefaultImage() {
        // Removing before adding keeps exactly one add tile even when the method runs several
        // times.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /*
     * 浏览大图
     */
    private void browseImage(int position) {
        // Local paths are copied into fresh Attachment objects; the loop stops one short of the
        // end so the trailing entry is dropped, and with one or fewer entries the viewer gets an
        // empty list.
        List<Attachment> currentFiles = getAttachments(mImageList);
        ArrayList<Attachment> showImageListFiles = new ArrayList<>();
        if (currentFiles != null && currentFiles.size() > 1) {
            for (int i = 0; i < currentFiles.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(currentFiles.get(i).getLocalPath());
                showImageListFiles.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(position)
                .mImageList(showImageListFiles)
                .start();

    }

    private void toggleOptions() {
        // Option index 0 takes a photo and index 1 picks from the gallery, in the order of the
        // pick_picture string array.
        hideSoftKeyBoard(mContentEdit);
        List<String> optionList = Arrays.asList(getResources().getStringArray(R.array.
                pick_picture));
        new DialogService().showOptionDialog(this, optionList, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int index) {
                switch (index) {
                    case 0:
                        photograph();
                        break;
                    case 1:
                        pickImage();
                        break;
                }
            }
        });
    }

    private List<FileBean> getNeedUploadList() {
        // With one option item, a list of [a, b, tile] gives diffCount 2 and returns [a, b]; null
        // is returned only if the list is shorter than the option list.
        int diffCount = mImageList.size() - mOptionsItem.size();
        if (diffCount >= 0) {
            return mImageList.subList(0, diffCount);
        }
        return null;
    }

    private void publishMoment() {
        // Blocks repeated taps while the save is in flight; it is made clickable again on a failed
        // status or a failed request.
        tv_publish.setClickable(false);
        EpcReplyBean bean = new EpcReplyBean();
        bean.sessionId = myPrefs.sessionId().get();
        bean.content = mContentEdit.getText().toString();
        bean.epiPersonId = epiPersonId;
        bean.type = type;
        bean.checkStatus = health;
        // The time is sent only for types 1, 2 and 3, the same range that shows the time row.
        if (type>0&&type<4){
            bean.specifiedAt = tv_time.getText().toString();
        }

        bean.thumbs = new ArrayList<>();
        // Thumbnail URLs come from the upload results stored on mNeedUploadImageList.
        List<Attachment> imageAttach = getAttachments(mNeedUploadImageList);
        for (Attachment attachment : imageAttach) {
            bean.thumbs.add(attachment.getUrl());
        }
        Call<EmptyResult> call = userBiz.epc_work_save(bean);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (!isFinishing()) {
                    closeLoading();
                }
                // Status 1 counts as success: listeners on the simple EventBus tag
                // "update_epc_reply" are notified and the screen closes.
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast("添加成功");
                    org.simple.eventbus.EventBus.getDefault().post("", "update_epc_reply");
                    EpcReplyCreateActivity.this.finish();
                } else {
                    tv_publish.setClickable(true);
                    MyToastUtils.showToast("添加失败");
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // The loading dialog is closed only if the activity is still alive; the button is
                // made clickable again either way.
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
     * Uploads temp[currentIndex] and, on success, starts the next index itself, so the files go up
     * strictly one after another. Example with three pictures: the publish tap sends index 0, then
     * success calls start 1 and 2, and the third success calls publishMoment.
     */
    private void uploadByOkhttp(RequestBody description, MultipartBody.Part body, String filePath,
                                final List<FileBean> temp, final int currentIndex) {
        Call<BaseResult<UpFile.DataBean>> call = userBizUpload.uploadFile(description,
                body);

        call.enqueue(new MyCallback<BaseResult<UpFile.DataBean>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<UpFile.DataBean> result) {
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + result.toString());
                // A success needs status 1 and a non-empty fileNames list; only the first name is
                // stored as the file's URL.
                if (result.getStatus() == 1) {
                    List<String> fileNames = null;
                    if (result.getData() != null) {
                        fileNames = result.getData().getFileNames();
                    }
                    if (fileNames != null && fileNames.size() > 0) {
                        if (temp != null) {
                            String urlName = fileNames.get(0);
                            FileBean chanelModel = temp.get(currentIndex);
                            chanelModel.setUrl(urlName);
                            chanelModel.setUpload(true);
                            // Once every file is marked uploaded the index goes back to 0 and the
                            // record is saved; otherwise the shared index advances.
                            if (isUploadedAll(temp)) {
                                mCurrentUploadIndex = 0;
                                publishMoment();
                            } else {
                                mCurrentUploadIndex++;
                                chanelModel = temp.get(mCurrentUploadIndex);
                                RequestBody multipartBody = getOkhttpRequestDescription(
                                        chanelModel.getCompressPath());
                                MultipartBody.Part requestBodyParams = getOkhttpRequestBodyParams(
                                        chanelModel);
                                uploadByOkhttp(multipartBody, requestBodyParams, chanelModel.getCompressPath(),
                                        mNeedUploadImageList, mCurrentUploadIndex);
                            }
                        }
                    } else {
                        // Any failure ends the chain: the dialog closes and no further file or
                        // save request is sent.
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
                // A transport error stops the chain the same way, showing both a generic toast and
                // the error-specific toast.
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
     * Uses the system overlay-permission check; without it a toast asks for the permission and the
     * result is false.
     */
    public boolean hasPermission() {

        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "当前无权限，请授权！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;

    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity dataBean) {
        // Only the activity on top of ActivityCollector reacts, returning RESULT_OK before
        // closing.
        if (ActivityCollector.getLast() == this) {
            setResult(RESULT_OK);
            finish();
        }
    }



    private void showTimePicker(View v) {
        // The isShowing check keeps a second tap from reopening a picker that is already visible.
        if (!mTimePicker.isShowing()) {
            mTimePicker.show(v);
            hideInputMethod();
        }
    }


    private void toggleTypeOptions() {
        hideSoftKeyboard();
        DialogService ds = new DialogService();
        final String[] options = getResources().getStringArray(R.array.record_type);
        ds.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int value) {
                // The chosen index is stored directly as type, which publishMoment sends; indices
                // 1 to 3 show the time row and the others hide it.
                type = value;
                tv_type.setText(options[value]);
                if (value>0&&value<4){
                    ll_time.setVisibility(View.VISIBLE);
                }else{
                    ll_time.setVisibility(View.GONE);
                }
            }
        });
    }
    private void toggleHealthOptions() {
        hideSoftKeyboard();
        DialogService ds = new DialogService();
        final String[] options = getResources().getStringArray(R.array.health);
        ds.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int value) {
                // The chosen index from the health array is stored as health, which publishMoment
                // sends as checkStatus.
                health = value;
                tv_health.setText(options[value]);
            }
        });
    }
}

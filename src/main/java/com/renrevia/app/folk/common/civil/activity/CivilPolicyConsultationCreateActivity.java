/*
 * Runs a screen for composing a policy consultation from text of up to 1000 characters, a
 * consultation type taken from server config, and pictures from the camera or the gallery. The
 * picked pictures live in mImageList, whose last entry is always a placeholder that stands for the
 * grid's add tile. Publishing first validates the form. If there are real pictures, they are
 * uploaded one by one through uploadByOkhttp, with mCurrentUploadIndex advanced in each success
 * callback. Once every picture has a server URL, publishAppointment posts the content, the type
 * and the attachments. loadTypes must have returned before the type dialog can open.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationCreateRequestBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointConfigData;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentConfigResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;

import retrofit2.Call;

@EActivity
public class CivilPolicyConsultationCreateActivity extends BaseCreateActivity {
    @ViewById
    EditText                      mContentEdit;
    @ViewById
    GridView                      mImageGrid;
    @ViewById
    TextView                      tv_advice_type;
    @ViewById
    TextView                      mTvTitle;
    @ViewById
    TextView                      mTvNum;
    @ViewById
    TextView                      tv_publish;

    private static final String TAG = CivilPolicyConsultationCreateActivity.class.getSimpleName();

    /**
     * Pictures that already exist when onInit runs; if non-null they are copied into mImageList
     * ahead of the placeholder.
     */
    ArrayList<FileBean>           imageList;

    private ImageAddAdapter       mImageAdapter;

    /**
     * Stays 0 until the grid has been measured once; the layout listener uses it to size the tiles
     * only a single time.
     */
    private int                   mImageContainerWidth;

    /**
     * Real pictures first, then mDefaultFileBean as the last entry, so the real picture count is
     * size() - 1.
     */
    private List<FileBean>        mImageList            = new ArrayList<>();
    private static final int      MAX_CONTENT_LEN       = 1000;
    /**
     * A subList view of mImageList without the placeholder. Upload callbacks write URLs into these
     * same FileBean objects, and publishAppointment reads them back.
     */
    private List<FileBean>        mNeedUploadImageList  = new ArrayList<>();

    /**
     * Null until loadTypes succeeds, and the type dialog stays closed until then.
     */
    private MentalityAppointConfigData mentalityAppointConfigData;
    private HttpUtils httpUtils;


    /**
     * Holds exactly one entry, the add-picture icon, so its size is the number of trailing
     * non-picture tiles used in the index arithmetic.
     */
    private List<InfoItem>        mOptionsItem          = new ArrayList<>();
    /**
     * The placeholder object; addDefaultImage finds it by identity and moves it to the end.
     */
    private FileBean              mDefaultFileBean      = new FileBean();
    /**
     * The limit counts the placeholder, so at most 9 real pictures can be added, matching the "9"
     * shown in the toast.
     */
    private int                   mMaxGridItems         = 10;
    /**
     * Index of the picture now being uploaded. It is shared between successive async callbacks and
     * reset to 0 when publishing starts and after the last upload.
     */
    private int                   mCurrentUploadIndex   = 0;

    /**
     * Builds the picture list and the grid adapter, wires the listeners, sets the counter and
     * publish state from the current text, and starts loading the consultation types.
     */
    void onInit() {
        mTvTitle.setText("在线咨询");

        InfoItem item = new InfoItem();
        if(imageList != null){
            mImageList.addAll(imageList);
        }
        item.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(item);
        // The placeholder is appended after any existing pictures so that it ends up last.
        mImageList.add(mDefaultFileBean);

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {

            @Override
            public void onClick(int position) {
                // Removes the tapped entry by index and redraws. This handler only guards against
                // out-of-range positions.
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
                // With a single option item, every position except the last tile opens the image
                // browser, and the last tile opens the camera/gallery chooser.
                if (position < (mImageAdapter.getCount() - (mOptionsItem.size()))) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });


        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int containerWidth = mImageGrid.getWidth();
                // The global layout callback can fire before the grid has a width; returning here
                // waits for a later pass.
                if (containerWidth == 0) {
                    return;
                }
                if (mImageContainerWidth == 0) {
                    int hspace = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int cols = mImageGrid.getNumColumns();
                    // Square tile size from the usable width. For example, a width of 1000,
                    // padding of 20 on each side, 4 columns and spacing of 10 give (1000 - 40 -
                    // 30) / 4 = 232.
                    int itemWidth = (containerWidth - paddingLeft - paddingRight - (cols - 1) * hspace)
                            / cols;
                    mImageAdapter.setSize(itemWidth, itemWidth);
                    mImageAdapter.notifyDataSetChanged();

                    mImageContainerWidth = containerWidth;
                    // The listener is removed after the first real measurement, so later layout
                    // passes don't resize the tiles again.
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });

        mContentEdit.setMaxEms(MAX_CONTENT_LEN);
        // The helper is built with the same 1000 limit that the counter shows.
        EditTextManager editTextManager = new EditTextManager(mContentEdit, MAX_CONTENT_LEN);
        editTextManager.init();

        mContentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "onTextChanged#s==>" + s + ", start==>" + start + ", before==>" + before
                        + ", count==>" + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit recomputes whether publishing is enabled and updates the n/1000
                // counter.
                updateStatus(s.toString());
            }
        });
        // Runs once so the counter and the button state are correct before the user types
        // anything.
        updateStatus(mContentEdit.getText().toString());
        loadTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateStatus(String content) {
        // Enabled when there is non-blank text or at least one real picture; size() > 1 skips the
        // placeholder. A disabled button is unclickable and drawn at 0.8 alpha.
        boolean isEnabled = !isEmptyText(content)
                || mImageList.size() > 1;
        tv_publish.setClickable(isEnabled);
        tv_publish.setAlpha(isEnabled ? 1.f : 0.8f);

        int contentLen = TextUtils.isEmpty(content) ? 0 : content.length();
        // Shows the current length against the limit, for example 37/1000, and shows 0 for null or
        // empty content.
        mTvNum.setText(String.format("%d/%d", contentLen, MAX_CONTENT_LEN));
    }



    /**
     * 99 marks that no type has been chosen, and checkParams rejects publishing while it holds.
     */
    private int contentType = 99;
    /**
     * Shows the type names in list order; the chosen dialog index maps back to the same position
     * in optionList.
     */
    private void toggleAdviceTypeOptions(final List<MentalityAppointConfigData.AppointmentType>  optionList) {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        List<String> dataList = new ArrayList<>();
        for(MentalityAppointConfigData.AppointmentType appointmentType : optionList){
            dataList.add(appointmentType.name);
        }
        dialogService.showOptionDialog(this, dataList, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int id) {
                // Stores the server id of the chosen type for the request and shows its name in
                // the type row.
                contentType = optionList.get(id).id;
                tv_advice_type.setText(optionList.get(id).name);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the back arrow, the publish button and the type row, matched by view id.
     */
    void onClickView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_publish) {
            hideInputMethod();
            if (!checkParams()) {
                return;
            }

            showLoading("");
            // With one option item, this is true only when at least one real picture exists;
            // otherwise the request is published with no uploads.
            if (mImageList.size() > mOptionsItem.size()) {
                mNeedUploadImageList = getNeedUploadList();
                mCurrentUploadIndex = 0;

                // Starts the upload chain with the first picture. Each success callback then
                // uploads the next picture, or publishes after the last one.
                FileBean fileBean = mNeedUploadImageList.get(mCurrentUploadIndex);
                RequestBody description = getOkhttpRequestDescription(fileBean.getCompressPath());
                MultipartBody.Part body =
                        getOkhttpRequestBodyParams(fileBean);
                uploadByOkhttp(description, body, fileBean.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);
            } else {
                // Here the list is empty because only the placeholder is present, so
                // publishAppointment sends an empty image list.
                mNeedUploadImageList = getNeedUploadList();
                publishAppointment();
            }
        } else if (viewId == R.id.ll_advice_type) {
            hideInputMethod();
            // Tapping before loadTypes succeeds does nothing.
            if(mentalityAppointConfigData != null){
                toggleAdviceTypeOptions(mentalityAppointConfigData.contentTypes);
            }
        }
    }


    private void photograph() {
        // The size count includes the placeholder, so the 10th entry is refused once 9 real
        // pictures exist.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        // Passes the current real pictures to the gallery and leaves out the trailing placeholder.
        openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));

    }

    /**
     * Each check shows its own toast and stops at the first failure.
     */
    private boolean checkParams() {
        // Checked first, so a rapid second tap fails silently before any other check runs.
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
        // A type must be picked from the server-loaded list before publishing.
        if(contentType == 99){
            MyToastUtils.showToast("请选择咨询类型");
            return false;
        }
        // Trimmed text must be non-empty, so publishing with pictures and no text is still
        // rejected here.
        if(TextUtils.isEmpty(mContentEdit.getText().toString().trim())){
            MyToastUtils.showToast("内容不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result is accepted only with RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA:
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
        // Re-run after any result with the real text, which corrects the empty string that
        // updateCameraImage passes.
        if (mContentEdit != null) {
            updateStatus(mContentEdit.getText().toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    private void updateImage(Intent data) {
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            String pathName = imageModels.get(i).getImagePath();
            File result = CompressImageUtil.scal(pathName);
            String compressPath = result.getPath();
            FileBean pictureBean = new FileBean(pathName);
            pictureBean.setCompressPath(compressPath);
            pictureBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, pictureBean, mMaxGridItems);
        }
        // The new pictures are added through syncUploadFileData, so the placeholder is moved back
        // to the end afterwards.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    /**
     * Reads the inherited camera output file; a file of 5 bytes or fewer is ignored.
     */
    private void updateCameraImage(Intent intent) {
        if (file.getPath() != null && file.length() > 5) {
            FileBean fileBean = new FileBean(file.getPath());

            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;
            File result = CompressImageUtil.scal(file.getPath());
            fileBean.setFilePath(result.getPath());
            fileBean.setCompressPath(fileBean.getFilePath());
            // Marked as not uploaded so that the publish upload chain includes it.
            fileBean.setUpload(false);
            // If the photo is rotated, the compressed bitmap is decoded, rotated, written back
            // over the same path and compressed again. Both the file path and the compressed path
            // then point to that result.
            int digree = readPictureDegree(file.getPath());
            if (digree > 0) {
                Bitmap rotaBitmap = BitmapFactory.decodeFile(fileBean.getFilePath());
                Bitmap value = rotateImage(rotaBitmap, digree);
                saveBitmapAsFile(fileBean.getFilePath(), value);
                File compressResult = CompressImageUtil.scal(fileBean.getFilePath());
                fileBean.setFilePath(compressResult.getPath());
                fileBean.setCompressPath(fileBean.getFilePath());
            }
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);

        }
        addDefaultImage();
        // The empty string only affects the picture part of the enable check here;
        // onActivityResult then recomputes the state with the real text.
        updateStatus("");
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the placeholder and appends it again, so it stays the last entry after any
     * additions.
     */
    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * Opens a local image browser at the tapped position, listing only the local paths of the real
     * pictures.
     */
    private void browseImage(int position) {


        List<Attachment> imageAttachment = getAttachments(mImageList);
        // This local list shadows the field of the same name; only the browser receives it.
        ArrayList<Attachment> mImageList = new ArrayList<>();
        if (imageAttachment != null && imageAttachment.size() > 1) {
            // Stops one short of the end to drop the placeholder's attachment. With only the
            // placeholder present, the list stays empty.
            for (int i = 0; i < imageAttachment.size() - 1; i++) {
                Attachment tempAttachment = new Attachment();
                tempAttachment.setLocalPath(imageAttachment.get(i).getLocalPath());
                mImageList.add(tempAttachment);
            }
        }


        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(position)
                .mImageList(mImageList)
                .start();
    }


    /**
     * Offers the entries of the pick_picture array; index 0 goes to the camera and index 1 to the
     * gallery.
     */
    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        List<String> dataList = Arrays.asList(getResources().getStringArray(R.array.pick_picture));
        dialogService.showOptionDialog(this, dataList, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int id) {
                if (id == 0) {
                    photograph();
                } else if (id == 1) {
                    pickImage();
                }
            }
        });
    }

    /**
     * Returns the pictures without the trailing option tile. It returns null only if the list were
     * shorter than the option count.
     */
    private List<FileBean> getNeedUploadList() {
        List<FileBean> fileBeanList = null;
        int needUploadCount = mImageList.size() - mOptionsItem.size();
        if (needUploadCount >= 0) {
            // subList is a live view, so changes made to mImageList during an upload would change
            // this view.
            fileBeanList = mImageList.subList(0, needUploadCount);
        }
        return fileBeanList;
    }


    /**
     * Sends the final request with the session id, the text, the chosen type and the uploaded
     * pictures as attachments.
     */
    private void publishAppointment() {
        // Disabled so that no second submission can start while this one is in flight; only the
        // failure path turns it back on.
        tv_publish.setClickable(false);
        PolicyConsultationCreateRequestBean requestBody = new PolicyConsultationCreateRequestBean(myPrefs.sessionId().get());
        requestBody.content = mContentEdit.getText().toString();
        requestBody.contentType = contentType;
        Attachments attachments = new Attachments();
        attachments.images = getAttachments(mNeedUploadImageList);
        requestBody.attachment = attachments;
        Call<EmptyResult> call = userBiz.civil_policy_create(requestBody);
        call.enqueue(new MyCallback<EmptyResult>(CivilPolicyConsultationCreateActivity.this,call) {
            @Override public void onSuccessRequest(EmptyResult result) {
                if (!isFinishing()) {
                    closeLoading();
                }
                // Only a response with data posts the list-refresh event tagged
                // policy_consultation_list_refresh and closes the screen. Otherwise the same toast
                // is shown and the screen stays open.
                if (result != null && result.getData() != null) {
                    MyToastUtils.showToast("提交成功");
                    EventBus.getDefault().post("","policy_consultation_list_refresh");
                    finish();
                } else {
                    MyToastUtils.showToast("提交成功");
                }
            }

            @Override public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (!isFinishing()) {
                    closeLoading();
                }
                // Re-enables publishing so that the user can retry after an error.
                tv_publish.setClickable(true);
                Utils.showErrorToast(t);
            }

            @Override public void afterRequest() {

            }
        });

    }


    /**
     * Uploads one picture with xUtils and, on success, chains to the next one or publishes, using
     * the same index logic as uploadByOkhttp. A failure only hides the dialog.
     */
    private void upload(RequestParams params, final List<FileBean> fileBeans,
                        final int currentIndex) {


        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/util/upload", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        hideDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The body is parsed as an UpFile, and status 1 counts as success. Only
                        // the first returned file name is used as the picture's URL.
                        UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        if (upFile.getStatus() == 1) {
                            List<String> fileNames = null;
                            if (upFile.getData() != null) {
                                fileNames = upFile.getData().getFileNames();
                            }
                            if (fileNames != null && fileNames.size() > 0 && fileBeans != null) {
                                String resultPath = fileNames.get(0);
                                FileBean fileBean = fileBeans.get(currentIndex);
                                fileBean.setUrl(resultPath);
                                fileBean.setUpload(true);
                                // Publishes once isUploadedAll returns true; otherwise it advances
                                // the shared index and uploads the next bean.
                                if (isUploadedAll(fileBeans)) {
                                    mCurrentUploadIndex = 0;
                                    publishAppointment();
                                } else {
                                    mCurrentUploadIndex =  mCurrentUploadIndex + 1;
                                    fileBean = fileBeans.get(mCurrentUploadIndex);
                                    RequestParams params = getRequestParams(fileBean);
                                    upload(params, fileBeans,
                                            mCurrentUploadIndex);
                                }
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        int index = currentIndex;
                    }
                });


    }
    /**
     * Uploads one picture through the retrofit upload service. Success records the server name on
     * fileBeans[currentIndex] and moves the chain forward.
     */
    private void uploadByOkhttp(RequestBody descriptionString,
                                final MultipartBody.Part fileUri, final String filePath, final List<FileBean> fileBeans,
                                final int currentIndex) {

        Call<BaseResult<UpFile.DataBean>> upFileCall = userBizUpload.uploadFile(descriptionString,fileUri);
        upFileCall.enqueue(new MyCallback<BaseResult<UpFile.DataBean>>(this,upFileCall) {
            @Override public void onSuccessRequest(BaseResult<UpFile.DataBean> result) {
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为："+result.toString());
                if (result.getStatus() == 1) {
                    List<String> fileNames = null;
                    if (result.getData() != null) {
                        fileNames = result.getData().getFileNames();
                    }
                    // Success needs status 1 and at least one returned file name; any other result
                    // stops the chain with a failure toast.
                    if (fileNames != null && fileNames.size() > 0 && fileBeans != null) {
                        String resultPath = fileNames.get(0);
                        FileBean fileBean = fileBeans.get(currentIndex);
                        fileBean.setUrl(resultPath);
                        fileBean.setUpload(true);
                        // When isUploadedAll returns true, the index is reset and the request is
                        // published. Otherwise the next picture is uploaded.
                        if (isUploadedAll(fileBeans)) {
                            mCurrentUploadIndex = 0;
                            publishAppointment();
                        } else {
                            // For example, with 3 pictures, index 0 succeeds and moves to 1, then
                            // to 2, and after the third success the request is published.
                            mCurrentUploadIndex =  mCurrentUploadIndex + 1;
                            fileBean = fileBeans.get(mCurrentUploadIndex);
                            RequestBody body = getOkhttpRequestDescription(fileBean.getCompressPath());
                            MultipartBody.Part file =
                                    getOkhttpRequestBodyParams(fileBean);
                            // The next call receives the field list, which onClickView set to the
                            // same list that was passed in here.
                            uploadByOkhttp(body,file,fileBean.getCompressPath(), mNeedUploadImageList,
                                    mCurrentUploadIndex);
                        }
                    } else {
                        closeLoading();
                        MyToastUtils.showToast("上传失败");
                    }
                } else {
                    closeLoading();
                    MyToastUtils.showToast("上传失败");
                }

            }

            // A transport failure ends the chain with no retry; the loading dialog is closed and
            // both a generic toast and the error toast are shown.
            @Override public void onFailureRequest(Call<BaseResult<UpFile.DataBean>> call, Throwable t) {
                closeLoading();
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为："+t.toString());
                MyToastUtils.showToast("上传失败");
                Utils.showErrorToast(t);
            }

            @Override public void afterRequest() {

            }
        });
    }


    /**
     * Fetches the consultation type config for the session; its contentTypes feed the type dialog.
     */
    private void loadTypes() {
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<MentalityAppointmentConfigResult> call = userBiz.civil_policy_config(param);
        call.enqueue(new MyCallback<MentalityAppointmentConfigResult>(this,call) {
            @Override
            public void onSuccessRequest(MentalityAppointmentConfigResult result) {
                // A response without data leaves the earlier value unchanged, possibly null.
                if (result.getData() != null) {
                    mentalityAppointConfigData = result.getData();
                }
            }

            @Override
            public void onFailureRequest(Call<MentalityAppointmentConfigResult> call, Throwable t) {
                // On failure the type row stays inactive because the config remains null.
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }



}

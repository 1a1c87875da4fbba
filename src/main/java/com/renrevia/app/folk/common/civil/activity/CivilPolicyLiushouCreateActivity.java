/*
 * Provides a form where the user writes up to 1000 characters of text, attaches up to nine
 * pictures from the camera or gallery, can mark the entry anonymous, and submits it. onInit wires
 * the picture grid, the adapter and the text watcher. A publish click runs checkParams, then
 * uploads the pending pictures one at a time through uploadByOkhttp, and finally
 * publishAppointment sends the text and the uploaded file names. All of this shares mImageList,
 * which holds the chosen pictures followed by one placeholder entry (mDefaultFileBean) for the add
 * tile, so most size checks allow one extra element for it.
 */
package com.renrevia.app.folk.common.civil.activity;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.renrevia.app.folk.common.baishi.bean.QaCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.TypesDesc;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointConfigData;
import com.renrevia.app.folk.common.net.MyCallback;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.simple.eventbus.EventBus;

import retrofit2.Call;

public class CivilPolicyLiushouCreateActivity extends BaseCreateActivity {
    private static final String TAG = CivilPolicyLiushouCreateActivity.class.getSimpleName();
    /**
     * Limit applied both to the text field and to the "n/1000" counter shown by updateStatus.
     */
    private static final int MAX_CONTENT_LEN = 1000;

    /**
     * Stays 0 until the first layout that reports a real grid width; the global layout listener
     * uses the 0 to run its sizing only once.
     */
    private int mImageContainerWidth;
    private ImageAddAdapter mImageAdapter;
    /**
     * Chosen pictures in display order, with mDefaultFileBean kept as the last element whenever
     * pictures are added.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Set at publish time to the part of mImageList before the placeholder; the upload chain
     * indexes into it with mCurrentUploadIndex.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Holds the one add-picture option, so its size (1) is the count of trailing non-picture
     * entries subtracted in several places.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    /**
     * A single shared placeholder instance, so addDefaultImage can find and move it by identity.
     */
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Counts the placeholder too, so 10 entries means 9 real pictures, which matches the "9" shown
     * in the limit toast.
     */
    private int mMaxGridItems = 10;
    /**
     * Position of the picture currently being uploaded; every callback that ends the chain resets
     * it to 0 so the next publish starts from the first picture.
     */
    private int mCurrentUploadIndex = 0;

    private HttpUtils httpUtils;
    private MentalityAppointConfigData mentalityAppointConfigData;

    TextView mTvTitle;
    TextView tv_publish;
    TextView tv_advice_type;
    TextView mTvNum;
    GridView mImageGrid;
    EditText mContentEdit;
    ImageView mIvAnonymousToggle;
    RelativeLayout mRlAnonymousToggle;
    ArrayList<FileBean> imageList;

    /**
     * Pictures passed in through imageList go before the placeholder so the add tile stays last;
     * the final updateStatus call sets the initial counter and publish state.
     */
    void onInit() {
        mTvTitle.setText("提交线索");
        InfoItem photographOption = new InfoItem();
        if (imageList != null){
            mImageList.addAll(imageList);
        }
        photographOption.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(photographOption);
        mImageList.add(mDefaultFileBean);

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {

            @Override
            public void onClick(int position) {
                // Guards against a position past the end of the list before removing that entry
                // and redrawing.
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
                // Positions before the trailing option tiles are pictures and open the browser;
                // the add tile opens the camera/gallery choice.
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
                int width = mImageGrid.getWidth();
                // Example: width 1000, padding 20 on each side, spacing 10 and 4 columns gives
                // (1000-40-30)/4 = 232 px square cells. Removing the listener afterwards stops the
                // sizing from running on later layouts.
                if (width != 0 && mImageContainerWidth == 0) {
                    int horizontalSpacing = mImageGrid.getHorizontalSpacing();
                    int lp = mImageGrid.getPaddingLeft();
                    int rp = mImageGrid.getPaddingRight();
                    int nc = mImageGrid.getNumColumns();
                    int cw = (width - lp - rp - horizontalSpacing * (nc - 1)) / nc;
                    mImageAdapter.setSize(cw, cw);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = width;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // EditTextManager is given the same limit, and the watcher below keeps the counter and the
        // publish state in step with every edit.
        mContentEdit.setMaxEms(MAX_CONTENT_LEN);
        new EditTextManager(mContentEdit, MAX_CONTENT_LEN).init();
        mContentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "onTextChanged#s==>" + s + ", start==>" + start + ", before==>" + before + ", count==>" + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateStatus(s.toString());
            }
        });
        updateStatus(mContentEdit.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Publish is enabled by non-blank text or by at least one picture (size > 1 because the
     * placeholder always counts). When disabled it is only dimmed to 0.8 alpha, not hidden. The
     * counter shows the raw length, so "abc" gives "3/1000".
     */
    private void updateStatus(String text) {
        boolean checkedEnabled = !isEmptyText(text) || mImageList.size() > 1;
        tv_publish.setClickable(checkedEnabled);
        tv_publish.setAlpha(checkedEnabled ? 1.0f : 0.8f);
        int len = TextUtils.isEmpty(text) ? 0 : text.length();
        mTvNum.setText(String.format("%d/%d", len, MAX_CONTENT_LEN));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            hideInputMethod();
            if (checkParams()) {
                showLoading("");
                // More entries than option tiles means at least one real picture, so the upload
                // chain starts at index 0. Without pictures the text is published directly with an
                // empty attachment list.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList = getNeedUploadList();
                    // Only the first picture is sent here; each later one is started from the
                    // previous upload's success callback.
                    FileBean fileBean = mNeedUploadImageList.get(mCurrentUploadIndex);

                    MultipartBody.Part part = getOkhttpRequestBodyParams(fileBean);
                    RequestBody body = getOkhttpRequestDescription(fileBean.getCompressPath());
                    uploadByOkhttp(body, part, fileBean.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    mNeedUploadImageList = getNeedUploadList();
                    publishAppointment();
                }
            }
        } else if (id == R.id.rl_anonymous_toggle) {
            // The selected state of this icon is the only anonymous flag; publishAppointment reads
            // it as 1 or 0.
            mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());
        }
    }

    private void photograph() {
        // The placeholder counts toward the 10, so a tenth entry means nine real pictures are
        // already chosen.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            // The subList leaves out the trailing placeholder so that only real pictures are
            // reported as already selected to the gallery.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }

    /**
     * The checks run in order and stop at the first failure: repeated fast click, no network, text
     * rejected by EditTextManager, blank text. Non-blank text is required here even when pictures
     * alone made the button clickable.
     */
    private boolean checkParams() {
        if (ButtonFastClick.isFastDoubleClickLong()) {
            return false;
        }
        if (!CommonUtil.isNetworkAvailable(CivilPolicyLiushouCreateActivity.this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if (!EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(mContentEdit.getText().toString().trim())) {
            MyToastUtils.showToast("内容不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 5: camera capture; 2/2: album picker returning an image list
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA) {
                updateCameraImage(data);
            }
        } else if (resultCode == FROM_IMAGE) {
            if (requestCode == FROM_IMAGE) {
                updateImage(data);
            }
        }
        // Runs after either result so the counter and the publish state reflect the real text,
        // including after updateCameraImage called updateStatus with an empty string.
        if (mContentEdit != null) {
            updateStatus(mContentEdit.getText().toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    private void updateImage(Intent data) {
        List<ImageModel> images = (List<ImageModel>) data.getSerializableExtra("images");
        // Each picked path is compressed first; the original path and the compressed path are both
        // kept on the FileBean, and syncUploadFileData receives the grid limit.
        for (int i = 0; i < images.size(); i++) {
            String imgPath = images.get(i).getImagePath();
            String path = CompressImageUtil.scal(imgPath).getPath();

            FileBean fileBean = new FileBean(imgPath);
            fileBean.setCompressPath(path);
            fileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        // Moves the placeholder back to the end after the new pictures were added.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // Uses the capture file held by the base class; a missing path or a file of 5 bytes or
        // less is ignored, but the placeholder and the grid are still refreshed.
        if (file.getPath() != null && file.length() > 5) {
            FileBean fileBean = new FileBean(file.getPath());
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;
            fileBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            fileBean.setCompressPath(fileBean.getFilePath());
            fileBean.setUpload(false);
            // When a rotation degree is found, the compressed file is decoded, rotated, written
            // back over itself and compressed again, so the path that is uploaded points to an
            // upright image.
            int degree = readPictureDegree(file.getPath());
            if (degree > 0) {
                Bitmap bitmap = rotateImage(BitmapFactory.decodeFile(fileBean.getFilePath()), degree);
                saveBitmapAsFile(fileBean.getFilePath(), bitmap);
                fileBean.setFilePath(CompressImageUtil.scal(fileBean.getFilePath()).getPath());
                fileBean.setCompressPath(fileBean.getFilePath());
            }
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        addDefaultImage();
        updateStatus("");
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Removing and then re-adding moves the placeholder to the end, and never leaves it in the
     * list twice.
     */
    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int position) {
        // Copies only the local paths into a new list (the local variable, not the field) and
        // drops the last attachment, which comes from the placeholder. The tapped grid position is
        // reused as the start page.
        List<Attachment> select = getAttachments(mImageList);
        ArrayList<Attachment> mImageList = new ArrayList<>();
        if (select != null && select.size() > 1) {
            for (int i = 0; i < select.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(select.get(i).getLocalPath());
                mImageList.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(position)
                .mImageList(mImageList)
                .start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();

        // Option 0 of the pick_picture array opens the camera and option 1 opens the gallery; any
        // other index does nothing.
        String[] menus = getResources().getStringArray(R.array.pick_picture);
        dialogService.showOptionDialog(CivilPolicyLiushouCreateActivity.this,
                Arrays.asList(menus),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int index) {
                        if (index == 0) {
                            photograph();
                        } else if (index == 1) {
                            pickImage();
                        }
                    }
                });

    }

    /**
     * Returns a view backed by mImageList rather than a copy, covering everything before the
     * single option entry. For example, three pictures plus the placeholder gives indexes 0–2.
     */
    private List<FileBean> getNeedUploadList() {
        int pos = mImageList.size() - mOptionsItem.size();
        if (pos >= 0) {
            return mImageList.subList(0, pos);
        }
        return null;
    }

    private void publishAppointment() {
        // Disabled while the request runs and enabled again only on failure; after a success that
        // has data the screen finishes.
        tv_publish.setClickable(false);

        QaCreateRequestBean bean = new QaCreateRequestBean(myPrefs.sessionId().get());
        bean.content = mContentEdit.getText().toString();
        bean.category = TypesDesc.Category_sanliushou;

        Attachments attachments = new Attachments();
        // Without images this list is empty, so the attachment carries no images.
        attachments.images = this.getAttachments(mNeedUploadImageList);
        bean.attachment = attachments;

        // Picture names come from getAttachments on the uploaded FileBeans, whose urls were set by
        // the upload callbacks.
        bean.anonymous = mIvAnonymousToggle.isSelected() ? 1 : 0;
        Call<EmptyResult> call = userBiz.qa_create(bean);
        call.enqueue(new MyCallback<EmptyResult>(CivilPolicyLiushouCreateActivity.this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (!isFinishing()) {
                    closeLoading();
                }
                // Only a result that carries data posts the "liushou_list_refresh" event and
                // closes the screen; otherwise the same toast is shown and the form stays open.
                if (result != null && result.getData() != null) {
                    MyToastUtils.showToast("提交成功");
                    EventBus.getDefault().post("", "liushou_list_refresh");
                    finish();
                } else {
                    MyToastUtils.showToast("提交成功");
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

    private void upload(RequestParams params, List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if (upFile.getStatus() == 1) {
                    List<String> list = null;
                    if (upFile.getData() != null) {
                        list = upFile.getData().getFileNames();
                    }
                    if (list != null && list.size() > 0 && reqList != null) {
                        String fileName = list.get(0);
                        FileBean fileBean = reqList.get(index);
                        fileBean.setUrl(fileName);
                        fileBean.setUpload(true);
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            publishAppointment();
                        } else {
                            mCurrentUploadIndex++;
                            FileBean needUploadFile = reqList.get(mCurrentUploadIndex);
                            RequestParams requestParams = getRequestParams(needUploadFile);
                            upload(requestParams, reqList, mCurrentUploadIndex);
                        }
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                hideDialog();
            }
        });
    }

    /**
     * One link in a sequential chain: each successful response records the returned file name on
     * the FileBean at currentIndex, then either publishes once isUploadedAll is true or increments
     * mCurrentUploadIndex and calls itself for the next picture.
     */
    private void uploadByOkhttp(RequestBody descriptionRequestBody, MultipartBody.Part requestImageBody, final String fileName, final List<FileBean> needUploadList, final int currentIndex) {
        Call<BaseResult<UpFile.DataBean>> call = userBizUpload.uploadFile(descriptionRequestBody, requestImageBody);
        call.enqueue(new MyCallback<BaseResult<UpFile.DataBean>>(CivilPolicyLiushouCreateActivity.this, call) {
            @Override
            public void onSuccessRequest(BaseResult<UpFile.DataBean> result) {
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + result.toString());
                // The status must be 1 and at least one file name must come back; only the first
                // name is used for this picture, and any other outcome ends the chain through
                // onUploadFailed.
                if (result.getStatus() == 1) {
                    List<String> list = null;
                    if (result.getData() != null) {
                        list = result.getData().getFileNames();
                    }
                    if (list != null && list.size() > 0 && needUploadList != null) {
                        String _fileName = list.get(0);
                        FileBean fileBean = needUploadList.get(currentIndex);
                        fileBean.setUrl(_fileName);
                        fileBean.setUpload(true);
                        if (isUploadedAll(needUploadList)) {
                            mCurrentUploadIndex = 0;
                            publishAppointment();
                        } else {
                            mCurrentUploadIndex++;
                            fileBean = needUploadList.get(mCurrentUploadIndex);
                            RequestBody body = getOkhttpRequestDescription(fileBean.getCompressPath());
                            MultipartBody.Part fileBody = getOkhttpRequestBodyParams(fileBean);
                            uploadByOkhttp(body, fileBody, fileBean.getCompressPath(), mNeedUploadImageList, mCurrentUploadIndex);
                        }
                    } else {
                        onUploadFailed();
                    }

                } else {
                    onUploadFailed();
                }
            }

            @Override
            public void onFailureRequest(Call<BaseResult<UpFile.DataBean>> call, Throwable t) {
                // Network failure ends the chain like onUploadFailed does, resetting the index and
                // closing the loading dialog, and also shows the error toast from Utils.
                closeLoading();
                mCurrentUploadIndex = 0;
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
     * Resets the index to 0, so a retry uploads every pending picture from the first one again.
     */
    private void onUploadFailed() {
        closeLoading();
        mCurrentUploadIndex = 0;
        MyToastUtils.showToast("上传失败");
    }
}

/*
 * Screen for creating or editing a person record. It collects personal details, a health status, a
 * receiving region, a risk level and a control measure, plus optional photos, and saves them
 * through userBiz.epc_person_save. With an EpcBean extra the form is prefilled from it and saved
 * with its id, without any image upload. Otherwise the list's images are first posted one at a
 * time to an upload endpoint, each returned URL is stored on its FileBean, and the save request
 * follows once the list is uploaded. The option indexes kept in fields are what gets sent, not the
 * labels shown, and publishing disables the button until a request fails or finishes.
 */
package com.renrevia.app.folk.common.epc.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.epc.bean.EpcBean;
import com.renrevia.app.folk.common.epc.bean.EpcSaveParam;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;

import retrofit2.Call;

@EActivity(R.layout.activity_mentality_create)
public class Epc2CreateActivity extends BaseCreateActivity {
    @ViewById
    GridView mImageGrid;
    @ViewById
    TextView tv_sex,tv_health,tv_area,tv_charge,tv_level,tv_title;
    @ViewById
    ImageView iv_image;
    @ViewById
    EditText mContentEdit,et_name,et_phone,et_address,et_idcard,et_from;
    @ViewById
    TextView mTvCount;
    @ViewById(R.id.tv_publish)
    TextView mTvPublish;
    /**
     * Holds the images shown in the grid. The adapter, the upload chain and postPolicyAdvice all
     * read this same list, so a removal from the grid also changes what is uploaded and sent.
     */
    private List<FileBean> mImageList = new ArrayList();
    /**
     * Collects one image attachment per successful upload, in upload order.
     */
    Attachments attachments = new Attachments();
    /**
     * Shared by the length limiter and the counter, which reads for example 12/3000.
     */
    private static final int MAX_LENGTH = 3000;// 最大输入长度

    /**
     * When non-null the screen is in edit mode: fields are prefilled from it, its id is sent, and
     * images are neither picked nor uploaded.
     */
    @Extra
    EpcBean epcBean;   // 修改
    /**
     * Images passed in by the caller; copied into mImageList once the views are ready.
     */
    @Extra
    ArrayList<FileBean> imageList;   // 选择图片

    /**
     * Created on the first upload and reused for the later uploads in the chain.
     */
    private HttpUtils httpUtils;
    /**
     * Region code sent as receiveRegionCode; it comes from epcBean in edit mode or from the region
     * chooser result.
     */
    String tv_region_code;
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Cap handed to syncUploadFileData and checked before opening the camera or gallery.
     */
    private int mMaxGridItems = 10;
    /**
     * Index of the next image to upload. It is kept after a failed upload, so the next publish
     * resumes from that image, and it is reset to 0 once all images are uploaded.
     */
    private int mCurrentUploadIndex = 0;
    private ImageAddAdapter mImageAdapter;
    /**
     * Grid width seen when item sizes were set; stays 0 until the first layout with a nonzero
     * width.
     */
    private int mImageContainerWidth;
    /**
     * Selected option indexes; each is sent as-is in the save request, and in edit mode each
     * starts from the matching epcBean code.
     */
    private int mCurrentSeletedSex;
    int mCurrentSeletedHealth;
    int mCurrentSeletedLevel;
    int mCurrentSeletedCharge;
    /**
     * Record type sent with the save request; replaced by epcBean.type in edit mode.
     */
    @Extra
    int type;
    @AfterViews
    void onInit() {
        // Edit mode hides the image-picker button, so the image list stays as passed in.
        if(epcBean != null){
            tv_title.setText("编辑");
            iv_image.setVisibility(View.GONE);
        }else {
            tv_title.setText("新增");
        }
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        // Caller images are shown with the adapter's edit flag off.
        if (imageList != null) {
            mImageList.addAll(imageList);
            mImageGrid.setVisibility(View.VISIBLE);
            mImageAdapter.setEdit(false);
            mImageAdapter.refresh(imageList);
        }
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {

            @Override
            public void onClick(int position) {
                // Removing the image from the shared list means it is neither uploaded nor sent.
                if (position < mImageList.size()) {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        // 选择图片回调
        setOnImagePickListener(new OnImagePickListener() {

            @Override
            public void onRefreshCompleted() {

            }

            @Override
            public void onRefresh() {
                mImageAdapter.refresh(mImageList);
                // The grid is hidden again when the list becomes empty.
                mImageGrid.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImage(position);
            }
        });
        // The square item size can only be computed after layout gives the grid a width.
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mImageGrid.getWidth();
                // Layouts before the grid is measured report 0 and are skipped, which keeps the
                // listener attached.
                if (width == 0) {
                    return;
                }
                if (mImageContainerWidth == 0) {
                    int columnSpacing = mImageGrid.getHorizontalSpacing();
                    int padding = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int numColumns = mImageGrid.getNumColumns();
                    // Splits the inner width evenly among columns. For example, width 1000,
                    // padding 20 on each side, spacing 10 and 4 columns give (1000-40-30)/4 = 232
                    // with integer division.
                    int w = (width - padding - paddingRight - (columnSpacing * (numColumns - 1))) / numColumns;
                    mImageAdapter.setSize(w, w);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = width;
                    // Removed after the first sizing so that later layouts don't resize the items.
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        new EditTextManager(mContentEdit, MAX_LENGTH).init();
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
            }
        });

        if(epcBean != null){
            this.type = epcBean.type;
            et_name.setText(epcBean.name);
            tv_sex.setText(epcBean.genderDesc);
            mContentEdit.setText(epcBean.content);
            et_phone.setText(epcBean.contactNumber);
            et_address.setText(epcBean.address);
            et_idcard.setText(epcBean.identityNumber);
            et_from.setText(epcBean.sourceRegion);
            tv_health.setText(epcBean.checkStatusDesc);
            tv_area.setText(epcBean.regionName);
            // Codes are copied from the record, so saving without touching a picker keeps the old
            // values.
            tv_region_code = epcBean.receiveRegionCode;
            mCurrentSeletedSex = epcBean.gender;
            mCurrentSeletedHealth = epcBean.checkStatus;
            mCurrentSeletedCharge = epcBean.controlMeasure;
            // The control-measure label is derived from its code here: 1, 2 and 3 have fixed
            // labels, and any other code, including 0, shows the catch-all label.
            if(epcBean.controlMeasure == 1){
                tv_charge.setText("居家");
            }else if(epcBean.controlMeasure == 2){
                tv_charge.setText("集中");
            }else if(epcBean.controlMeasure == 3){
                tv_charge.setText("超过14天");
            }else {
                tv_charge.setText("其他");
            }
            mCurrentSeletedLevel = epcBean.sourceRegionGrade;
            tv_level.setText(epcBean.sourceRegionGradeDesc);
        }
    }

    private void updateStatus(String userInput) {
        boolean editEmpty = isEmptyText(userInput);
        boolean canClick;
        if (editEmpty && mImageList.size() <= 1) {
            canClick = false;
        } else {
            canClick = true;
        }
        mTvPublish.setClickable(canClick);
        mTvPublish.setAlpha(canClick ? 1.0f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click({R.id.iv_back, R.id.tv_publish, R.id.iv_image, R.id.ll_sex, R.id.ll_charge, R.id.ll_level, R.id.ll_health, R.id.ll_area})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            // Validation runs first, and the button is disabled before any request, so repeated
            // taps can't start a second upload or save.
            if (checkParams()) {
                showLoading("");
                UiUtils.setViewClickAble(mTvPublish, false);
                if(epcBean == null){
                    // 有图片时先逐张上传
                    if (mImageList.size() > 0) {
                        // The modulo keeps a leftover index inside the current list. After a
                        // failure at index 2 of three images, a retry resumes at 2; if one image
                        // was removed first, 2 % 2 restarts at 0.
                        int index = mCurrentUploadIndex % mImageList.size();
                        mCurrentUploadIndex = index;
                        upload(getRequestParams(mImageList.get(index)), mImageList, index);
                    } else {
                        postPolicyAdvice();
                    }
                }else {
                    // Edit mode saves straight away, and thumbs are then left out of the request.
                    postPolicyAdvice();
                }
            }
        } else if (id == R.id.iv_image) {
            toggleOptions();
        } else if (id == R.id.ll_sex) {
            toggleSexOptions();
        } else if (id == R.id.ll_charge) {
            toggleChargeOptions();
        } else if (id == R.id.ll_level) {
            toggleLevelOptions();
        } else if (id == R.id.ll_health) {
            toggleHealthOptions();
        } else if (id == R.id.ll_area) {
            // The last chosen region is passed back to the chooser; its result arrives in
            // onActivityResult under result code 1100.
            OrgRegionChooseActivity_.intent(Epc2CreateActivity.this).bean(bean).startForResult(1100);
        }
    }

    /**
     * 拍照只允许选一张,多选在相册中
     */
    private void photograph() {
        // The camera adds one image at a time, so it is only blocked once the list has reached the
        // cap.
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
            openGallery(getSelectedImageModels(mImageList));
        }
    }
    private ZzjgBean bean;
    /**
     * Checks run in a fixed order and stop at the first failure, with a toast naming the missing
     * field. Address, content and source region are optional. Text views are judged by their shown
     * labels, which only the pickers or the edit prefill set.
     */
    private boolean checkParams(){
        if (!CommonUtil.isNetworkAvailable(Epc2CreateActivity.this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }

        if(isEmptyText(et_name)){
            MyToastUtils.showToast("请输入姓名");
            return false;
        }
        if(isEmptyText(tv_sex)){
            MyToastUtils.showToast("请选择性别");
            return false;
        }
        if(isEmptyText(et_phone)){
            MyToastUtils.showToast("请输入联系电话");
            return false;
        }
        if(isEmptyText(et_idcard)){
            MyToastUtils.showToast("请输入身份证号");
            return false;
        }
        if(isEmptyText(tv_health)){
            MyToastUtils.showToast("请选择身体状况");
            return false;
        }
        if(isEmptyText(tv_area)){
            MyToastUtils.showToast("请选择接收区域");
            return false;
        }
        if(isEmptyText(tv_level)){
            MyToastUtils.showToast("请选择风险等级");
            return false;
        }
        if(isEmptyText(tv_charge)){
            MyToastUtils.showToast("请选择管控措施");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results come with RESULT_OK, while gallery and region results are told apart by
        // their result codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA) { // 拍照
                updateCameraImage(data);
            }
        } else if (resultCode == FROM_IMAGE) {
            if (requestCode == FROM_IMAGE) {//相册
                updateImage(data);
            }
        }else if (resultCode == 1100) {
            // A null region leaves the current selection unchanged.
            ZzjgBean bean1= (ZzjgBean) data.getSerializableExtra("zzjg");
            if(bean1 != null){
                tv_area.setText(bean1.name);
                tv_region_code =bean1.code;
                bean = bean1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        // Each picked image keeps its original path, gets a scaled copy as its compress path, and
        // joins the list through syncUploadFileData with the cap.
        List<ImageModel> models = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0;i<models.size();i++) {
            ImageModel model = models.get(i);
            String originFilePath = model.getImagePath();
            String path = CompressImageUtil.scal(originFilePath).getPath();
            FileBean clearFileBean = new FileBean(originFilePath);
            clearFileBean.setCompressPath(path);
            clearFileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, clearFileBean, mMaxGridItems);
        }

        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    // 相机处理
    private void updateCameraImage(Intent data) {
        // Uses the base class's capture file. A file of 5 bytes or less is not added, but the grid
        // is still refreshed.
        if(file.getPath() != null && file.length() > 5){
            FileBean clearFileBean = new FileBean(file.getPath());
            clearFileBean.setFilePath(file.getPath());
            clearFileBean.category = FileInfo.FileCategory.Picture;
            // The file path is replaced by the scaled copy's path, and the upload flag is cleared.
            clearFileBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            clearFileBean.getFilePath();
            clearFileBean.setUpload(false);
            syncUploadFileData(mImageList, clearFileBean, mMaxGridItems);
        }

        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }


    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * 预览图片列表
     */
    private void browseImage(int position) {
        // Builds fresh Attachment copies holding only the local path and URL for the image
        // browser.
        List<Attachment> tempFiles = getAttachments(mImageList);
        ArrayList<Attachment> atts = new ArrayList<>();
        if (tempFiles != null && tempFiles.size() > 0) {
            for (int i = 0; i <= tempFiles.size() - 1; i++) {
                Attachment att = new Attachment();
                att.setLocalPath(tempFiles.get(i).getLocalPath());
                att.setUrl(tempFiles.get(i).getUrl());
                atts.add(att);
            }
        }
        // New records show local files, while edit mode shows remote URLs.
        if(epcBean == null){
            ImageBrowserActivity_.intent(Epc2CreateActivity.this).isLocal(true).mCurrentItem(position).mImageList(atts).start();
        }else {
            ImageBrowserActivity_.intent(Epc2CreateActivity.this).isLocal(false).mCurrentItem(position).mImageList(atts).start();
        }

    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        dialogService.showOptionDialog(Epc2CreateActivity.this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Position 0 is the camera and 1 the gallery, matching the order of the
                // pick_picture array.
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    private void postPolicyAdvice() {
        // Builds the save request with the session id; in edit mode the record id is also sent.
        EpcSaveParam param = new EpcSaveParam(myPrefs.sessionId().get());
        if(epcBean != null){
            param.id = epcBean.id;
        }
        param.name = et_name.getText().toString();
        param.gender = mCurrentSeletedSex;
        param.content = mContentEdit.getText().toString();
        param.contactNumber = et_phone.getText().toString();
        param.address= et_address.getText().toString();
        param.identityNumber = et_idcard.getText().toString();
        param.sourceRegion = et_from.getText().toString();
        param.checkStatus = mCurrentSeletedHealth;
        param.receiveRegionCode = tv_region_code;
        param.controlMeasure = mCurrentSeletedCharge;
        param.sourceRegionGrade = mCurrentSeletedLevel;
        param.type = type;

        // Only new records send thumbs: one URL per list entry, as set by the upload chain.
        if(epcBean == null){
            param.thumbs = new ArrayList<>();
            for(FileBean bean : mImageList){
                param.thumbs.add(bean.getUrl());
            }
        }
        Call<EmptyResult> call = userBiz.epc_person_save(param);
        call.enqueue(new MyCallback<EmptyResult>(Epc2CreateActivity.this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("发送成功");
                // Reports success to the caller by result code 10001 and to EventBus subscribers
                // of the epc_create tag before closing.
                setResult(10001);
                EventBus.getDefault().post("", "epc_create");
                closeLoading();
                finish();
            }

            @Override
            public void afterRequest() {
                // Re-enables publish so the user can try again after any outcome.
                UiUtils.setViewClickAble(mTvPublish, true);
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Uploads the image at position in reqList, then calls itself from the success callback for
     * the next index. Uploads therefore run strictly one after another, and the save starts only
     * after the last one.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int position) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/util/upload", params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure ends the chain; mCurrentUploadIndex is kept, so the next publish
                // retries this image.
                error.printStackTrace();
                hideDialog();
                closeLoading();
                UiUtils.setViewClickAble(mTvPublish, true);
                Utils.showErrorToast(error);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile json = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Status 1 marks an accepted upload, and the first returned file name is taken as
                // the image URL.
                if (json.getStatus() == 1) {
                    List<String> fileNames = null;
                    if (json.getData() != null) {
                        fileNames = json.getData().getFileNames();
                    }
                    if (fileNames != null && fileNames.size() > 0 && reqList != null) {
                        String url = fileNames.get(0);
                        FileBean fileBean = reqList.get(position);
                        fileBean.setUrl(url);
                        fileBean.setUpload(true);
                        Attachment att = new Attachment();
                        att.setType(0);
                        att.setUrl(url);
                        attachments.images.add(att);
                        // For example, with three images, indexes 0, 1 and 2 upload in turn, and
                        // the third success resets the index and saves.
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            postPolicyAdvice();
                        } else {
                            mCurrentUploadIndex++;
                            upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                        }

                    }

                } else {
                    // A rejected upload stops the chain and re-enables publish without saving.
                    closeLoading();
                    UiUtils.setViewClickAble(mTvPublish, true);
                    MyToastUtils.showToast("图片上传失败");
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private void toggleSexOptions() {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        final String[] options = getResources().getStringArray(R.array.sex);
        dialogService.showOptionDialog(Epc2CreateActivity.this,
                Arrays.asList(options),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int position) {
                        // The position is stored even when it is neither 0 nor 1, in which case
                        // the label stays as it was.
                        mCurrentSeletedSex = position;
                        if (position == 0) {
                            tv_sex.setText(options[0]);
                        } else if (position == 1) {
                            tv_sex.setText(options[1]);
                        }
                    }
                });
    }

    private void toggleHealthOptions() {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        final String[] options = getResources().getStringArray(R.array.health);
        dialogService.showOptionDialog(Epc2CreateActivity.this,
                Arrays.asList(options),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int position) {
                        // As with sex, only the first two options change the label, though any
                        // position is stored.
                        mCurrentSeletedHealth = position;
                        if (position == 0) {
                            tv_health.setText(options[0]);
                        } else if (position == 1) {
                            tv_health.setText(options[1]);
                        }
                    }
                });
    }
    private void toggleLevelOptions() {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        final String[] options = getResources().getStringArray(R.array.level);
        dialogService.showOptionDialog(Epc2CreateActivity.this,
                Arrays.asList(options),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int position) {
                        // The level code is the option index, and the label is read from the same
                        // array.
                        mCurrentSeletedLevel= position;
                        tv_level.setText(options[position]);
                    }
                });
    }
    private void toggleChargeOptions() {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        final String[] options = getResources().getStringArray(R.array.charge);
        dialogService.showOptionDialog(Epc2CreateActivity.this,
                Arrays.asList(options),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int position) {
                        // Stores the dialog index as the control-measure code sent on save.
                        mCurrentSeletedCharge= position;
                        tv_charge.setText(options[position]);
                    }
                });
    }


}

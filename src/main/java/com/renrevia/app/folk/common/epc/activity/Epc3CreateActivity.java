/*
 * Shows a form for adding or editing one record about a person's return journey: personal details,
 * departure address, return status and several yes/no answers, plus pictures when adding. onInit
 * wires the picture grid and text counter and, in edit mode, fills the form from epcBean and the
 * numeric codes stored in the fields below. Publishing runs checkParams first. A new record with
 * pictures then uploads them one at a time through upload, whose success callback chains to the
 * next picture and finally to postPolicyAdvice. Edits and picture-less records go straight to
 * postPolicyAdvice. Option dialogs store the chosen index in a field and show its label, so each
 * array's order must match the codes the server and onInit use.
 */
package com.renrevia.app.folk.common.epc.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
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
import com.renrevia.app.folk.common.utils.TimePicker;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;

import retrofit2.Call;

public class Epc3CreateActivity extends BaseCreateActivity {
    /**
     * Cap on the description length, used both by EditTextManager and by the "n/3000" counter
     * text.
     */
    private static final int MAX_LENGTH = 3000;
    TextView tv_region;
    GridView mImageGrid;
    TextView mTvPublish;
    TextView mTvCount;
    EditText mContentEdit;
    EditText et_name,et_phone,et_job,et_back_transport,et_country,et_province,et_city,et_county,et_address_from,
            et_age,et_idcard,et_address_to;
    TextView tv_sex,tv_back_time,tv_back_status,tv_lvma,tv_test,tv_danger,tv_health,tv_title;
    ImageView iv_image;
    EpcBean epcBean;
    /**
     * Code of the chosen residence region, set from the region chooser result or from epcBean, and
     * sent as receiveRegionCode.
     */
    String tv_region_code;
    /**
     * Record type; only ever copied from epcBean, so a new record sends the int default 0.
     */
    int type;
    private List<FileBean> mImageList = new ArrayList<>();
    private TimePickerView mTimePicker;
    private ImageAddAdapter mImageAdapter;
    private int mImageContainerWidth;
    private HttpUtils httpUtils;
    /**
     * Collects one Attachment per successfully uploaded picture; the save request reads URLs from
     * mImageList instead.
     */
    Attachments attachments = new Attachments();
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Upper bound on grid entries, checked before opening the camera or gallery and passed to
     * syncUploadFileData.
     */
    private int mMaxGridItems = 10;
    /**
     * Index of the picture being uploaded; it is kept after a failed upload so the next publish
     * resumes from that position.
     */
    private int mCurrentUploadIndex = 0;
    /**
     * The option fields below hold dialog indices or server codes that are sent unchanged in the
     * save request.
     */
    private int mCurrentSeletedSex = 0;
    int mCurrentBackStatus = 0;
    int mCurrentDanger = 0;
    int lvma = 0;
    int test = 0;
    int health = 0;
    /**
     * Pictures supplied with an existing record; when set before onInit they are copied into
     * mImageList and the adapter is put in non-editing mode.
     */
    ArrayList<FileBean> imageList;
    /**
     * Last region picked, handed back to the region chooser so it can start from the previous
     * choice.
     */
    private ZzjgBean bean;

    /**
     * Must run after the views and epcBean are bound, since it reads both; a non-null epcBean
     * switches the title to "edit" and hides the add-picture button, so pictures can't be added
     * while editing.
     */
    void onInit() {
        if (epcBean != null){
            tv_title.setText("编辑");
            iv_image.setVisibility(View.GONE);
        }else {
            tv_title.setText("新增");
        }
        mTimePicker = TimePicker.initTimePicker(this);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        if (imageList != null) {
            mImageList.addAll(imageList);
            mImageGrid.setVisibility(View.VISIBLE);
            mImageAdapter.setEdit(false);
            mImageAdapter.refresh(imageList);
        }
        // Delete taps remove the entry at that position; the bounds check ignores positions past
        // the list, such as a trailing add cell.
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                if (position < mImageList.size()) {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        // After the base class adds camera or gallery pictures, redraw the grid and hide it once
        // the list is empty.
        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefresh() {
                mImageAdapter.refresh(mImageList);
                mImageGrid.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRefreshCompleted() {
            }
        });
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                browseImage(position);
            }
        });

        // Cell size depends on the grid's measured width, which is only known after layout, so it
        // is computed in a layout listener.
        mImageGrid.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        int width = mImageGrid.getWidth();
                        // Width 0 means not laid out yet; mImageContainerWidth guards against
                        // recomputing once a size has been set.
                        if (width != 0 && mImageContainerWidth == 0) {
                            int horizontalspacing = mImageGrid.getHorizontalSpacing();
                            int paddingleft = mImageGrid.getPaddingLeft();
                            int paddingRight = mImageGrid.getPaddingRight();
                            int columns = mImageGrid.getNumColumns();
                            // Example: width 1000, padding 20 on each side, spacing 10, 4 columns
                            // gives (1000 − 40 − 30) / 4 = 232 after integer division, used for
                            // both width and height.
                            int imageWidth = (width - paddingleft - paddingRight
                                    - horizontalspacing * (columns - 1)) / columns;
                            mImageAdapter.setSize(imageWidth, imageWidth);
                            mImageAdapter.notifyDataSetChanged();
                            mImageContainerWidth = width;

                            // Removing the listener stops further layout passes from resizing the
                            // cells.
                            mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        // 描述信息输入监听
        EditTextManager editTextManager = new EditTextManager(mContentEdit, MAX_LENGTH);
        editTextManager.init();
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against the cap, e.g. "12/3000"; EditTextManager is
                // what enforces the limit.
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
            }
        });
        // Edit mode: copy each value into its view and also into the code fields, so an unchanged
        // form resubmits the same codes.
        if (epcBean != null){
            type = epcBean.type;
            et_name.setText(epcBean.name);
            mCurrentSeletedSex = epcBean.gender;
            tv_sex.setText(epcBean.genderDesc);
            mContentEdit.setText(epcBean.content);
            et_phone.setText(epcBean.contactNumber);
            et_job.setText(epcBean.career);
            et_idcard.setText(epcBean.identityNumber);
            et_back_transport.setText(epcBean.localTransport);
            health = epcBean.checkStatus;
            tv_health.setText(epcBean.checkStatusDesc);
            tv_region.setText(epcBean.regionName);
            et_country.setText(epcBean.backDepCountry);
            et_province.setText(epcBean.backDepProvince);
            et_city.setText(epcBean.backDepCity);
            et_county.setText(epcBean.backDepDistrict);
            et_address_from.setText(epcBean.backDepAddress);
            tv_back_time.setText(epcBean.localArrivalTime);
            mCurrentDanger = epcBean.highRiskCareer;
            // Only codes 0 and 1 get a no/yes label; any other value leaves tv_danger empty, yet
            // mCurrentDanger keeps that code.
            if (epcBean.highRiskCareer == 0){
                tv_danger.setText("否");
            }else if (epcBean.highRiskCareer == 1){
                tv_danger.setText("是");
            }
            mCurrentBackStatus = epcBean.backStatus;
            // Codes 0–3 map to returned, planning to return, not returning and left; the same
            // order must hold in R.array.return_home, because the dialog index is sent as the
            // code.
            if (epcBean.backStatus == 0){
                tv_back_status.setText("已返乡");
            }else if (epcBean.backStatus == 1){
                tv_back_status.setText("拟返乡");
            }else if (epcBean.backStatus == 2){
                tv_back_status.setText("不返乡");
            }else if (epcBean.backStatus == 3){
                tv_back_status.setText("已离开");
            }
            lvma = epcBean.greenQRCodeStatus;
            // greenQRCodeStatus and negativeProof both use 0 for "none" and 1 for "have".
            if (epcBean.greenQRCodeStatus == 0){
                tv_lvma.setText("无");
            }else if (epcBean.greenQRCodeStatus == 1){
                tv_lvma.setText("有");
            }
            test = epcBean.negativeProof;
            if (epcBean.negativeProof == 0){
                tv_test.setText("无");
            }else if (epcBean.negativeProof == 1){
                tv_test.setText("有");
            }
            tv_region_code = epcBean.receiveRegionCode;
            et_address_to.setText(epcBean.address);
        }
    }

    /**
     * The publish button is enabled when the text is non-empty or the list has more than one
     * entry; when the placeholder from addDefaultImage is in the list, that means at least one
     * real picture.
     */
    private void updateStatus(String text) {
        boolean isValid = !isEmptyText(text) || mImageList.size() > 1;
        mTvPublish.setClickable(isValid);
        mTvPublish.setAlpha(isValid ? 1.0f:0.8f);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches taps by view id; the ll_ rows open the matching option dialog, picker or chooser.
     */
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            if (checkParams()) {
                showLoading("");
                // Disabling publish blocks a second submit while uploads or the save call run;
                // each failure path and afterRequest enable it again.
                UiUtils.setViewClickAble(mTvPublish, false);
                if (epcBean == null) {
                    // Only new records upload pictures; in edit mode the existing pictures are
                    // left as they are and the save sends no thumbs.
                    if (mImageList.size() > 0) {
                        int existCount = mCurrentUploadIndex;
                        // Resumes from where a failed upload stopped, wrapped to the current list
                        // size; e.g. a failure at index 2 with 3 pictures resumes at 2, but if one
                        // picture was removed meanwhile 2 % 2 restarts at 0.
                        int index = existCount % mImageList.size();
                        mCurrentUploadIndex = index;
                        upload(getRequestParams(mImageList.get(index)), mImageList, index);
                    } else {
                        postPolicyAdvice();
                    }
                } else {
                    postPolicyAdvice();
                }
            }
        }else if (id == R.id.iv_image){
            toggleOptions();
        } else if (id == R.id.ll_sex) {
            toggleSexOptions();
        }else if (id == R.id.ll_back_time) {
            showTimePicker(tv_back_time);
        }else if (id == R.id.ll_back_status) {
            toggleBackStatusOptions();
        }else if (id == R.id.ll_lvma) {
            toggleYouWuOptions(tv_lvma);
        }else if (id == R.id.ll_test) {
            toggleYouWuOptions(tv_test);
        }else if (id == R.id.ll_danger) {
            toggleDangerOptions();
        }else if (id == R.id.ll_health) {
            toggleWuYouOptions(tv_health);
        } else if (id == R.id.ll_area){
            // The chooser's answer comes back through onActivityResult under result code 1100.
            OrgRegionChooseActivity_.intent(this).bean(bean).startForResult(1100);
        }
    }

    /**
     * 拍照
     */
    private void photograph() {
        // Refuses to open the camera when the list has already reached mMaxGridItems entries; the
        // toast text is built from two string resources around a fixed count.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9"
                    + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    /**
     * 打开相册
     */
    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9"
                    + getResources().getString(R.string.num_pic));
            return;
        }
        // Passes the current selection so the gallery can show which pictures are already chosen.
        openGallery(getSelectedImageModels(mImageList));
    }

    /**
     * Checks run in a fixed order and the first failure shows its own toast and stops, so the user
     * fixes one field at a time; the network check comes first so nothing else is validated
     * offline.
     */
    private boolean checkParams() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if (isEmptyText(et_name)) {
            MyToastUtils.showToast("请输入姓名");
            return false;
        }
        // Option fields are checked through their label text, since their codes default to 0 and
        // can't show whether a choice was made.
        if (isEmptyText(tv_sex)) {
            MyToastUtils.showToast("请选择性别");
            return false;
        }
        if (isEmptyText(et_phone)) {
            MyToastUtils.showToast("请输入联系电话");
            return false;
        }
        if (isEmptyText(et_idcard)) {
            MyToastUtils.showToast("请输入身份证号");
            return false;
        }
        if (isEmptyText(tv_health)) {
            MyToastUtils.showToast("请选择有无异常症状");
            return false;
        }
        if (isEmptyText(et_job)) {
            MyToastUtils.showToast("请输入职业");
            return false;
        }
        if (isEmptyText(et_country)) {
            MyToastUtils.showToast("请输入国家");
            return false;
        }
        if (isEmptyText(et_province)) {
            MyToastUtils.showToast("请输入省");
            return false;
        }
        if (isEmptyText(et_city)) {
            MyToastUtils.showToast("请输入市");
            return false;
        }
        if (isEmptyText(et_county)) {
            MyToastUtils.showToast("请输入区（县）");
            return false;
        }
        if (isEmptyText(et_address_from)) {
            MyToastUtils.showToast("请输入出发地详细地址");
            return false;
        }
        if (isEmptyText(tv_back_status)) {
            MyToastUtils.showToast("请选择返乡状态");
            return false;
        }
        if (isEmptyText(et_back_transport)) {
            MyToastUtils.showToast("请输入返乡交通方式");
            return false;
        }

        if (isEmptyText(tv_lvma)) {
            MyToastUtils.showToast("请选择有无绿码");
            return false;
        }
        if (isEmptyText(tv_test)) {
            MyToastUtils.showToast("请选择有无近7日核酸检测阴性证明");
            return false;
        }
        if (isEmptyText(tv_region)) {
            MyToastUtils.showToast("请选择居住地");
            return false;
        }
        if (isEmptyText(et_address_to)) {
            MyToastUtils.showToast("请输入回夷居住地具体地址");
            return false;
        }

        // Age, description, arrival time and the high-risk answer are not checked here and may be
        // sent empty or at their default codes.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK camera result is read through the request code; the gallery and region
        // results are recognised by the result code itself.
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA) {
                updateCameraImage(data);
            }
        } else if (resultCode == FROM_IMAGE) {
            if (requestCode == FROM_IMAGE) {
                updateImage(data);
            }
        } else if (resultCode == 1100) {
            // The region chooser returns its selection as a serializable extra under "zzjg"; a
            // null extra leaves the current region unchanged.
            ZzjgBean zzjgBean = (ZzjgBean) data.getSerializableExtra("zzjg");
            if (zzjgBean != null){
                tv_region.setText(zzjgBean.name);
                tv_region_code = zzjgBean.code;
                bean = zzjgBean;
            }
        }
        // Passed on to the base class after local handling so its own request handling still runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新图片列表
     */
    private void updateImage(Intent intent) {
        // Each picked image is compressed, recorded with both original and compressed paths, and
        // added through syncUploadFileData, which enforces the mMaxGridItems limit.
        List<ImageModel> list = (List<ImageModel>) intent.getSerializableExtra("images");
        for (int i = 0; i < list.size(); i++) {
            ImageModel imageModel = list.get(i);
            String path = imageModel.getImagePath();
            String compressPath = CompressImageUtil.scal(path).getPath();
            FileBean bean = new FileBean(path);
            bean.setCompressPath(compressPath);
            bean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, bean, mMaxGridItems);
        }
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * 更新图片列表
     */
    private void updateCameraImage(Intent intent) {
        // Reads the inherited file field rather than the intent; files of length 5 or less are
        // skipped, but the grid is still refreshed and shown.
        if (file.getPath() != null && file.length() > 5) {
            String path = file.getPath();
            FileBean bean = new FileBean(path);
            bean.setFilePath(file.getPath());
            bean.category = FileInfo.FileCategory.Picture;
            // The file path is set twice, and the compressed copy's path overwrites the original,
            // so the upload uses the smaller file.
            String newPath = CompressImageUtil.scal(file.getPath()).getPath();
            bean.setFilePath(newPath);
            bean.getFilePath();
            // Marked not uploaded so the upload chain will send it.
            bean.setUpload(false);
            syncUploadFileData(mImageList, bean, mMaxGridItems);
        }
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * 新建添加+
     */
    private void addDefaultImage() {
        // Removing before adding keeps the shared placeholder as a single entry at the end of the
        // list.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * Copies only local path and URL into fresh Attachment objects so the browser gets its own
     * list; new records are browsed from local files, edited records from their URLs.
     */
    private void browseImage(int position) {
        List<Attachment> oldList = getAttachments(mImageList);
        ArrayList<Attachment> newList = new ArrayList<>();
        if (oldList != null && oldList.size() > 0) {
            for (int i = 0; i <= oldList.size() - 1; i++) {
                Attachment bean = new Attachment();
                bean.setLocalPath(oldList.get(i).getLocalPath());
                bean.setUrl(oldList.get(i).getUrl());
                newList.add(bean);
            }
        }
        if (epcBean == null){
            ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(position).mImageList(newList).start();
        }else {
            ImageBrowserActivity_.intent(this).isLocal(false).mCurrentItem(position).mImageList(newList).start();
        }
    }

    /**
     * Hides the keyboard first so the option dialog is not covered; option 0 takes a photo and
     * option 1 opens the gallery, following the order of R.array.pick_picture.
     */
    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        new DialogService()
                .showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {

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
     * Builds the save request from the form and the stored codes; setting id from epcBean is what
     * makes the server treat it as an edit instead of a new record.
     */
    private void postPolicyAdvice() {
        EpcSaveParam epcSaveParam = new EpcSaveParam(myPrefs.sessionId().get());
        if (epcBean != null){
            epcSaveParam.id = epcBean.id;
        }
        epcSaveParam.name = et_name.getText().toString();
        epcSaveParam.gender = mCurrentSeletedSex;
        epcSaveParam.content = mContentEdit.getText().toString();
        epcSaveParam.contactNumber = et_phone.getText().toString();
        epcSaveParam.address = et_address_to.getText().toString();
        epcSaveParam.identityNumber = et_idcard.getText().toString();
        // Age is optional; when present, parseInt throws NumberFormatException if the text is not
        // a whole number.
        if (!TextUtils.isEmpty(et_age.getText().toString())){
            epcSaveParam.age = Integer.parseInt(et_age.getText().toString());
        }
        epcSaveParam.localTransport = et_back_transport.getText().toString();
        epcSaveParam.backDepAddress = et_address_from.getText().toString();
        epcSaveParam.backDepCity = et_city.getText().toString();
        epcSaveParam.backDepCountry = et_country.getText().toString();
        epcSaveParam.backDepDistrict = et_county.getText().toString();
        epcSaveParam.backDepProvince = et_province.getText().toString();
        epcSaveParam.checkStatus = health;
        epcSaveParam.backStatus = mCurrentBackStatus;
        epcSaveParam.greenQRCodeStatus = lvma;
        epcSaveParam.career = et_job.getText().toString();
        epcSaveParam.highRiskCareer = mCurrentDanger;
        epcSaveParam.localArrivalTime = tv_back_time.getText().toString();
        epcSaveParam.receiveRegionCode = tv_region_code;
        epcSaveParam.negativeProof = test;
        epcSaveParam.type = type;
        // For new records every entry's URL is sent as thumbs in list order, so this must run only
        // after the upload chain has set each URL.
        if (epcBean == null){
            epcSaveParam.thumbs = new ArrayList<>();
            for (FileBean file:mImageList){
                epcSaveParam.thumbs.add(file.getUrl());
            }
        }
        Call<EmptyResult> call = userBiz.epc_person_save(epcSaveParam);
        call.enqueue(new MyCallback<EmptyResult>(this,call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("发送成功");
                // Result code 10001 and the "epc_create" event tell the caller and any subscribers
                // that a record was saved, so they can reload.
                setResult(10001);
                EventBus.getDefault().post("", "epc_create");
                closeLoading();
                finish();
            }

            @Override
            public void afterRequest() {
                // Runs after the request ends and re-enables publish, so the user can retry after
                // a failure.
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
     * Sends one picture per call; the success callback starts the next call, so the uploads run in
     * strict sequence, not in parallel.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://backend.example/util/upload", params,
                new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On a network failure the chain stops and mCurrentUploadIndex keeps the failed
                // position for the next publish.
                arg0.printStackTrace();
                hideDialog();
                closeLoading();
                UiUtils.setViewClickAble(mTvPublish, true);
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result.toString();
                UpFile upFile = JsonParser.getJson(result, UpFile.class);
                // Success needs status 1 and at least one returned file name; the first name
                // becomes the picture's URL.
                if (upFile.getStatus() == 1) {
                    List<String> filenames = null;
                    if (upFile.getData() != null) {
                        filenames = upFile.getData().getFileNames();
                    }
                    if (filenames != null && filenames.size() > 0) {
                        if (reqList != null) {
                            String path = filenames.get(0);
                            FileBean bean = reqList.get(index);
                            bean.setUrl(path);
                            bean.setUpload(true);
                            Attachment attachment = new Attachment();
                            attachment.setType(0);
                            attachment.setUrl(path);
                            attachments.images.add(attachment);
                            // When isUploadedAll reports the list finished, the index is reset and
                            // the record is saved; otherwise the next index is uploaded, e.g. with
                            // 3 pictures: 0, then 1, then 2, then save.
                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;
                                postPolicyAdvice();
                            } else {
                                mCurrentUploadIndex = mCurrentUploadIndex + 1;
                                upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                            }
                            // Returning here skips the shared failure handling below, which runs
                            // for a bad status, missing names or a null list.
                            return;
                        }
                    }
                }
                closeLoading();
                UiUtils.setViewClickAble(mTvPublish, true);
                // Any reply that isn't a usable success ends the chain with an "upload failed"
                // toast and re-enables publish.
                MyToastUtils.showToast("上传失败");
            }
        });
    }

    private void toggleSexOptions() {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        final String[] options = getResources().getStringArray(R.array.sex);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {

            @Override
            public void onCallback(int checked) {
                // The index is stored for any choice, but only indices 0 and 1 update the label.
                mCurrentSeletedSex = checked;
                if (checked == 0){
                    tv_sex.setText(options[0]);
                }else if (checked == 1){
                    tv_sex.setText(options[1]);
                }
            }
        });
    }

    private void toggleBackStatusOptions() {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        final String[] options = getResources().getStringArray(R.array.return_home);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {

            @Override
            public void onCallback(int checked) {
                // The index is used both as the backStatus code and to pick the label, so dialog
                // order and code order must match.
                mCurrentBackStatus = checked;
                tv_back_status.setText(options[checked]);
            }
        });
    }

    private void toggleDangerOptions() {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        final String[] options = getResources().getStringArray(R.array.yesno);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {

            @Override
            public void onCallback(int checked) {
                // Uses R.array.yesno, whose index becomes highRiskCareer; onInit shows 0 as "no"
                // and 1 as "yes".
                mCurrentDanger = checked;
                tv_danger.setText(options[checked]);
            }
        });
    }

    /**
     * Shared by the lvma and test rows; the view's id decides which code field gets the index, so
     * one dialog serves several rows.
     */
    private void toggleYouWuOptions(final TextView view) {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        final String[] options = getResources().getStringArray(R.array.youwu);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {

            @Override
            public void onCallback(int checked) {
                view.setText(options[checked]);
                if (view.getId() == R.id.tv_lvma){
                    lvma = checked;
                }
                if (view.getId() == R.id.tv_test){
                    test = checked;
                }
                if (view.getId() == R.id.tv_health){
                    health = checked;
                }
            }
        });
    }

    /**
     * Same dispatch as toggleYouWuOptions, but with R.array.wuyou; the health row uses it, so
     * health takes the index from that array's order.
     */
    private void toggleWuYouOptions(final TextView view) {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        final String[] options = getResources().getStringArray(R.array.wuyou);
        dialogService.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {

            @Override
            public void onCallback(int checked) {
                view.setText(options[checked]);
                if (view.getId() == R.id.tv_lvma){
                    lvma = checked;
                }
                if (view.getId() == R.id.tv_test){
                    test = checked;
                }
                if (view.getId() == R.id.tv_health){
                    health = checked;
                }
            }
        });
    }

    /**
     * Does nothing while the picker is already open, so repeated taps don't stack pickers; the
     * chosen time is written to the passed view by the picker set up in TimePicker.initTimePicker.
     */
    private void showTimePicker(View view) {
        if (!mTimePicker.isShowing()) {
            mTimePicker.show(view);
            hideInputMethod();
        }
    }
}

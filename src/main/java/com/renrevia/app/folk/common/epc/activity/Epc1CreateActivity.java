/*
 * A form screen that creates a new person record or edits an existing one, then saves it through
 * the userBiz epc_person_save call. When epcBean is set, onInit fills every field from it and
 * publishing sends the record alone. When it is null, publishing first uploads each picked image
 * one at a time with an xUtils HttpUtils POST, stores each returned file name on its FileBean, and
 * only then saves. Option dialogs, the region chooser and time pickers write integer codes and
 * label text into fields that postPolicyAdvice later reads. mImageList and mCurrentUploadIndex are
 * shared by the image grid, the upload chain and the save request.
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;

import retrofit2.Call;

@EActivity(resName = "activity_epc1_create")
public class Epc1CreateActivity extends BaseCreateActivity {

    @ViewById
    EditText et_name;
    @ViewById
    TextView tv_sex;
    @ViewById
    EditText mContentEdit;
    @ViewById
    TextView mTvCount;
    @ViewById
    GridView mImageGrid;
    @ViewById
    TextView mTvPublish;
    @ViewById
    TextView tv_title;
    @ViewById
    ImageView iv_image;
    @ViewById
    EditText et_phone;
    @ViewById
    EditText et_address;
    @ViewById
    EditText et_idcard;

    @ViewById
    TextView tv_health;
    @ViewById
    TextView tv_hukou;
    @ViewById
    TextView tv_isolation_type;
    @ViewById
    TextView tv_area;
    @ViewById
    EditText et_household;
    @ViewById
    EditText et_age;

    @ViewById
    EditText et_country;
    @ViewById
    EditText et_transport;
    @ViewById
    EditText et_country_from;
    @ViewById
    EditText et_trans_area;
    @ViewById
    EditText et_entry_city;
    @ViewById
    EditText et_transport_to_yi;

    @ViewById
    TextView tv_isolation;
    @ViewById
    TextView tv_arrived_time_to_yi;
    @ViewById
    EditText et_address_isolation;

    @ViewById
    TextView tv_start_time;
    @ViewById
    TextView tv_start_time_isolation;
    @ViewById
    TextView tv_end_time_isolation;
    @ViewById
    TextView tv_entry_time;
    /**
     * Images supplied before the views are built; when non-null, onInit copies them into
     * mImageList, shows the grid and turns off the adapter's edit mode.
     */
    ArrayList<FileBean> imageList;
    /**
     * Record being edited; null means create mode. It decides the title text, whether the
     * add-image button is hidden, whether fields are prefilled, whether images are uploaded and
     * sent as thumbs, and whether the browser opens local or remote images.
     */
    EpcBean epcBean;
    /**
     * Copied from epcBean in edit mode and sent unchanged as param.type; in create mode this code
     * leaves it at 0.
     */
    int type;

    /**
     * Limit handed to EditTextManager and shown as the counter's denominator, for example
     * "12/3000".
     */
    private final static int MAX_LENGTH = 3000;
    private List<FileBean> mImageList = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    private int mImageContainerWidth;
    private TimePickerView mTimePicker;
    Attachments attachments = new Attachments();
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * photograph and pickImage refuse new images once mImageList reaches this size, and
     * syncUploadFileData receives it as the cap.
     */
    private int mMaxGridItems = 10;
    /**
     * Created on the first upload and reused for every later one.
     */
    private HttpUtils httpUtils;
    /**
     * Index in mImageList of the file currently being uploaded. It goes back to 0 only after every
     * file is uploaded; after a failure it keeps the failed index, so the next publish resumes
     * there.
     */
    private int mCurrentUploadIndex = 0;
    /**
     * Index chosen in the sex dialog, or epcBean.gender in edit mode; sent as param.gender.
     */
    private int mCurrentSeletedSex = 0;
    /**
     * Index chosen in the health dialog, or epcBean.checkStatus; sent as param.checkStatus.
     */
    int mCurrentSeletedHealth = 0;
    /**
     * Index into the yes/no array (0 or 1), matching the 0 and 1 labels used when prefilling; sent
     * as localHousehold.
     */
    int hukou = 0;
    /**
     * Same 0 or 1 yes/no code, sent as entryControlMeasure.
     */
    int isolation = 0;
    /**
     * Dialog index plus one, so the first option is 1, matching the 1, 2 and 3 cases decoded in
     * onInit; sent as controlMeasure.
     */
    int isolationType = 0;
    /**
     * Code of the chosen receiving region, from epcBean or the chooser result; sent as
     * receiveRegionCode while tv_area shows only the name.
     */
    String tv_region_code;

    /**
     * Last region returned by the chooser, passed back into it on the next launch.
     */
    private ZzjgBean bean;

    /**
     * Runs once the views are injected. It sets the title by mode, builds the image grid and its
     * listeners, sets up the content counter, and in edit mode copies every epcBean value into
     * both the labels and the code fields that postPolicyAdvice reads.
     */
    @AfterViews
    void onInit() {
        if (epcBean != null) {
            tv_title.setText("编辑");
            iv_image.setVisibility(View.GONE);
        } else {
            tv_title.setText("新增");
        }

        // Created once here; showTimePicker relies on this instance being non-null.
        mTimePicker = TimePicker.initTimePicker(this);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        if (imageList != null) {
            mImageList.addAll(imageList);
            mImageGrid.setVisibility(View.VISIBLE);
            mImageAdapter.setEdit(false);
            mImageAdapter.refresh(imageList);
        }


        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {

            @Override
            public void onClick(int position) {
                // Positions at or past the end of mImageList are ignored, so a click only removes
                // an existing entry.
                if (position < mImageList.size()) {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }

            }
        });
        // Callback from the base class after images change; it redraws the grid and hides it again
        // when the list is empty.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImage(position);
            }
        });
        // Cells can only be sized after layout gives the grid a real width. Cell side = (width -
        // paddings - spacing*(cols-1)) / cols; e.g. width 1000, padding 20+20, spacing 10, 4
        // columns gives (1000-40-30)/4 = 232. The listener stays registered until a non-zero width
        // appears, then removes itself.
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int width = mImageGrid.getWidth();
                if (width != 0 && mImageContainerWidth == 0) {
                    int horizontalSpace = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int cols = mImageGrid.getNumColumns();
                    int itemWidth = width - paddingLeft - paddingRight - horizontalSpace * (cols - 1);
                    itemWidth = itemWidth / cols;
                    mImageAdapter.setSize(itemWidth, itemWidth);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = width;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Set up with the same MAX_LENGTH that the counter below displays.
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
            public void afterTextChanged(Editable editable) {
                // Updated after every edit, including the setText prefill in edit mode, so the
                // counter is right from the start.
                mTvCount.setText(String.format("%d/%d", editable.length(), MAX_LENGTH));
            }
        });
        // Each chosen-value code is copied along with its label, so an unchanged form saves the
        // same codes it loaded.
        if (epcBean != null) {
            type = epcBean.type;

            et_name.setText(epcBean.name);
            mCurrentSeletedSex = epcBean.gender;
            tv_sex.setText(epcBean.genderDesc);
            mContentEdit.setText(epcBean.content);
            et_phone.setText(epcBean.contactNumber);
            et_address.setText(epcBean.address);
            et_idcard.setText(epcBean.identityNumber);
            et_country.setText(epcBean.nationality);
            et_transport.setText(epcBean.entryTransport);
            et_country_from.setText(epcBean.entryDepartureRegion);
            et_trans_area.setText(epcBean.entryPortOfCall);
            et_entry_city.setText(epcBean.sourceRegion);
            et_transport_to_yi.setText(epcBean.localTransport);
            et_address_isolation.setText(epcBean.quarantineAddress);
            mCurrentSeletedHealth = epcBean.checkStatus;
            tv_health.setText(epcBean.checkStatusDesc);
            tv_area.setText(epcBean.regionName);
            et_household.setText(epcBean.huji);
            isolationType = epcBean.controlMeasure;
            // Codes 1 to 3 get their own labels; any other value, including 0, shows the fallback
            // label, but the code is still kept as loaded.
            if (epcBean.controlMeasure == 1) {
                tv_isolation_type.setText("居家");
            } else if (epcBean.controlMeasure == 2) {
                tv_isolation_type.setText("集中");
            } else if (epcBean.controlMeasure == 3) {
                tv_isolation_type.setText("超过14天");
            } else {
                tv_isolation_type.setText("其他");
            }
            tv_start_time_isolation.setText(epcBean.quarantineInTime);
            tv_end_time_isolation.setText(epcBean.quarantineOutTime);
            tv_arrived_time_to_yi.setText(epcBean.localArrivalTime);
            tv_entry_time.setText(epcBean.entryArrivalTime);
            tv_start_time.setText(epcBean.entryDepartureTime);
            tv_arrived_time_to_yi.setText(epcBean.localArrivalTime);
            isolation = epcBean.entryControlMeasure;
            // Only 0 and 1 set a label; any other value leaves tv_isolation as laid out, and if
            // that is empty checkParams blocks publishing.
            if (epcBean.entryControlMeasure == 0) {
                tv_isolation.setText("否");
            } else if (epcBean.entryControlMeasure == 1) {
                tv_isolation.setText("是");
            }
            hukou=epcBean.localHousehold;
            // Same 0/1 decoding as above for the household flag.
            if (epcBean.localHousehold == 0) {
                tv_hukou.setText("否");
            } else if (epcBean.localHousehold == 1) {
                tv_hukou.setText("是");
            }
            tv_region_code=epcBean.receiveRegionCode;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Every clickable id on the form is dispatched from this one handler by comparing view ids.
     */
    @Click(resName = {"iv_back", "tv_publish", "iv_image"
            , "ll_sex", "ll_hukou", "ll_start_time"
            , "ll_arrived_time_to_yi", "start_time_layout"
            , "end_time_layout", "ll_isolation", "ll_health"
            , "ll_isolation_type", "ll_area", "ll_entry_time"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            // The publish button is disabled until a path re-enables it: afterRequest on the save
            // call, or onUploadFailed in the upload chain.
            if (checkParams()) {
                showLoading("");
                UiUtils.setViewClickAble(mTvPublish, false);
                // Only create mode uploads images; edit mode sends the record without thumbs.
                if (epcBean == null) {
                    if (mImageList.size() > 0) {
                        // Resumes at the saved index, wrapped by the list size; e.g. a failure at
                        // index 2 followed by removing images down to 2 entries restarts at 2 % 2
                        // = 0.
                        int index = mCurrentUploadIndex;
                        index = index % mImageList.size();
                        mCurrentUploadIndex = index;
                        //开始轮询依次上传文件，当上传完文件后再上传爆料内容
                        upload(getRequestParams(mImageList.get(index)), mImageList, index);
                    } else {
                        postPolicyAdvice();
                    }
                } else {
                    postPolicyAdvice();
                }
            }
        } else if (id == R.id.iv_image) {
            toggleOptions();
        } else if (id == R.id.ll_sex) {
            toggleSexOptions();
        } else if (id == R.id.ll_hukou) {
            toggleHukouOptions();
        } else if (id == R.id.ll_start_time) {
            showTimePicker(tv_start_time);
        } else if (id == R.id.ll_entry_time) {
            showTimePicker(tv_entry_time);
        } else if (id == R.id.ll_arrived_time_to_yi) {
            showTimePicker(tv_arrived_time_to_yi);
        } else if (id == R.id.start_time_layout) {
            showTimePicker(tv_start_time_isolation);
        } else if (id == R.id.end_time_layout) {
            showTimePicker(tv_end_time_isolation);
        } else if (id == R.id.ll_isolation) {
            toggleIsolationOptions();
        } else if (id == R.id.ll_health) {
            toggleHealthOptions();
        } else if (id == R.id.ll_isolation_type) {
            toggleIsolationTypeOptions();
        } else if (id == R.id.ll_area) {
            // Request code 1100 opens the region chooser; its result is read in onActivityResult.
            OrgRegionChooseActivity_.intent(this).bean(bean).startForResult(1100);
        }

    }


    /**
     * Opens the camera only while mImageList is below mMaxGridItems; otherwise it only shows a
     * toast.
     */
    private void photograph() {

        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + "9" + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    /**
     * Same size check as photograph; the current images are passed to the gallery as ImageModels.
     */
    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + "9" + getResources().getString(R.string.num_pic));
        } else {
            openGallery(getSelectedImageModels(mImageList));
        }
    }

    /**
     * Checks run in this order and stop at the first failure, which gets its own toast. Network
     * comes first, then the required fields. Age, address, content and the travel fields are
     * optional. Choice fields count as filled when their label text is non-empty, not by their
     * codes.
     */
    private boolean checkParams() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        } else if (isEmptyText(et_name)) {
            MyToastUtils.showToast("请输入姓名");
            return false;
        } else if (isEmptyText(tv_sex)) {
            MyToastUtils.showToast("请选择性别");
            return false;
        } else if (isEmptyText(et_phone)) {
            MyToastUtils.showToast("请输入联系电话");
            return false;
        } else if (isEmptyText(et_idcard)) {
            MyToastUtils.showToast("请输入身份证号");
            return false;
        } else if (isEmptyText(tv_health)) {
            MyToastUtils.showToast("请选择健康状况");
            return false;
        } else if (isEmptyText(tv_isolation)) {
            MyToastUtils.showToast("请选择入境是否集中隔离");
            return false;
        } else if (isEmptyText(tv_hukou)) {
            MyToastUtils.showToast("请选择本地户口");
            return false;
        } else if (isEmptyText(tv_isolation_type)) {
            MyToastUtils.showToast("请选择隔离方式");
            return false;
        } else if (isEmptyText(tv_area)) {
            MyToastUtils.showToast("请选择接收区域");
            return false;
        } else {
            return true;
        }
    }


    /**
     * Camera results need RESULT_OK with FROM_CAMERA. The gallery branch runs when resultCode
     * equals FROM_IMAGE, and the region branch when resultCode equals 1100 and reads the "zzjg"
     * extra, so data must be non-null there. super runs after every branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case FROM_CAMERA:
                    updateCameraImage(data);
                    break;
            }
        } else if (resultCode == FROM_IMAGE) {
            switch (requestCode) {
                case FROM_IMAGE:
                    updateImage(data);
                    break;

            }
        } else if (resultCode == 1100) {
            ZzjgBean zzjgBean = (ZzjgBean) data.getSerializableExtra("zzjg");
            if (zzjgBean != null) {
                tv_area.setText(zzjgBean.name);
                tv_region_code = zzjgBean.code;
                this.bean = zzjgBean;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each picked image is compressed with CompressImageUtil.scal. The FileBean keeps the original
     * path and the compressed copy as its compress path, and is added through syncUploadFileData
     * with the size cap. The grid is shown afterwards even if nothing was added.
     */
    private void updateImage(Intent data) {
        List<ImageModel> imageList = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageList.size(); i++) {
            ImageModel imageModel = imageList.get(i);
            String path = imageModel.getImagePath();
            path = CompressImageUtil.scal(path).getPath();
            FileBean fileBean = new FileBean(imageModel.getImagePath());
            fileBean.setCompressPath(path);
            fileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void updateCameraImage(Intent intent) {
        // file is the base class's capture target; a capture of five bytes or fewer is ignored,
        // but the grid is still refreshed and shown.
        if (file.getPath() != null && file.length() > 5) {
            FileBean result = new FileBean(file.getPath());
            result.setFilePath(file.getPath());
            // The upload path is then replaced by the compressed copy, and the bean is marked not
            // uploaded so the upload chain sends it.
            result.category = FileInfo.FileCategory.Picture;


            //获取缩略图路径
            String thumbnailPath = CompressImageUtil.scal(file.getPath()).getPath();
            //设置上传原图路径为缩略图路径
            result.setFilePath(thumbnailPath);

            //返回上传路径
            thumbnailPath = result.getFilePath();
            result.setUpload(false);
            syncUploadFileData(mImageList, result, mMaxGridItems);
        }
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Removing before adding keeps a single copy of the placeholder and always puts it at the end
     * of the list; both calls rely on FileBean equality.
     */
    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * Builds fresh Attachment copies holding only the local path and URL, then opens the browser
     * at the tapped position: local files in create mode, remote URLs in edit mode.
     */
    private void browseImage(int position) {
        List<Attachment> attachments = getAttachments(mImageList);
        ArrayList<Attachment> list = new ArrayList<>();
        if (attachments != null && attachments.size() > 0) {
            for (int i = 0; i <= attachments.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(attachments.get(i).getLocalPath());
                attachment.setUrl(attachments.get(i).getUrl());
                list.add(attachment);
            }
        }

        if (epcBean == null) {
            ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(position).mImageList(list).start();
        } else {
            ImageBrowserActivity_.intent(this).isLocal(false).mCurrentItem(position).mImageList(list).start();
        }
    }

    /**
     * Hides the keyboard first so the dialog is not covered. Option 0 opens the camera and option
     * 1 the gallery; any other index does nothing.
     */
    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        new DialogService().showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)),
                new DialogService.OptionCallback() {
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

    /**
     * Builds the save request from the current form state and the session id. It is reached
     * directly from publish, or from upload once every image has a URL.
     */
    private void postPolicyAdvice() {
        EpcSaveParam param = new EpcSaveParam(myPrefs.sessionId().get());
        if (epcBean != null) {
            // Only an edit carries an id, which is what separates an update from a new record in
            // the request.
            param.id = epcBean.id;
        }
        param.name = et_name.getText().toString();
        // Age is left at the param's default when the field is empty; otherwise the text must
        // parse as an int.
        if (!TextUtils.isEmpty(et_age.getText().toString()))
            param.age = Integer.parseInt(et_age.getText().toString());
        param.gender = mCurrentSeletedSex;
        param.content = mContentEdit.getText().toString();
        param.contactNumber = et_phone.getText().toString();
        param.address = et_address.getText().toString();
        param.identityNumber = et_idcard.getText().toString();
        param.nationality = et_country.getText().toString();
        param.entryTransport = et_transport.getText().toString();
        param.entryDepartureRegion = et_country_from.getText().toString();
        param.entryPortOfCall = et_trans_area.getText().toString();
        param.sourceRegion = et_entry_city.getText().toString();
        param.localTransport = et_transport_to_yi.getText().toString();
        param.quarantineAddress = et_address_isolation.getText().toString();
        param.checkStatus = mCurrentSeletedHealth;
        param.receiveRegionCode = tv_region_code;
        param.controlMeasure = isolationType;
        param.quarantineInTime = tv_start_time_isolation.getText().toString();
        param.quarantineOutTime = tv_end_time_isolation.getText().toString();
        param.localArrivalTime = tv_arrived_time_to_yi.getText().toString();


        param.entryArrivalTime = tv_entry_time.getText().toString();
        param.entryDepartureTime = tv_start_time.getText().toString();
        param.localArrivalTime = tv_arrived_time_to_yi.getText().toString();
        param.entryControlMeasure=isolation;
        param.localHousehold=hukou;
        param.huji=et_household.getText().toString();
        param.type = type;
        // In create mode thumbs holds each FileBean's URL in list order, set by upload's
        // onSuccess.
        if (epcBean == null) {
            param.thumbs = new ArrayList<>();
            for (FileBean fileBean : mImageList) {
                param.thumbs.add(fileBean.getUrl());
            }
        }

        // Sent asynchronously; the callbacks below run when the response arrives.
        Call<EmptyResult> call = userBiz.epc_person_save(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("发送成功");
                // Result code 10001 and the "epc_create" EventBus post tell other screens that a
                // record was saved.
                setResult(10001);
                EventBus.getDefault().post("", "epc_create");
                closeLoading();
                finish();
            }

            @Override
            public void afterRequest() {
                // Restores the publish button that onClickView disabled.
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
     * Posts one file, then chains the next upload from its own success callback, so files go
     * strictly one after another. With three images: 0 succeeds, index becomes 1, then 2; after 2
     * isUploadedAll is true, the index resets to 0 and the record is saved.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {

        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://upload-host.example/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();

                hideDialog();
                onUploadFailed();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                UpFile backBean = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Success needs status 1 and a non-empty fileNames list; only the first name is
                // used as this file's URL. Any other response falls through to onUploadFailed.
                if (backBean.getStatus() == 1) {
                    List<String> list = null;
                    if (backBean.getData() != null) {
                        list = backBean.getData().getFileNames();
                    }
                    if (list != null && list.size() > 0 && reqList != null) {
                        String file = list.get(0);

                        FileBean fileBean = reqList.get(index);
                        fileBean.setUrl(file);
                        fileBean.setUpload(true);

                        Attachment attachment = new Attachment();
                        attachment.setType(0);
                        attachment.setUrl(file);
                        // The attachments field collects one entry per uploaded file; the save
                        // request itself reads URLs from mImageList.
                        attachments.images.add(attachment);
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            postPolicyAdvice();
                        } else {
                            mCurrentUploadIndex++;
                            upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                        }
                        return;
                    }
                }
                onUploadFailed();
            }
        });
    }

    /**
     * Closes the loading dialog and re-enables publish. mCurrentUploadIndex and each bean's
     * uploaded flag are kept, so a retry continues from the failed file.
     */
    private void onUploadFailed() {
        closeLoading();
        UiUtils.setViewClickAble(mTvPublish, true);
        MyToastUtils.showToast("上传失败");
    }

    /**
     * The chosen index is stored whatever it is, but the label changes only for indexes 0 and 1.
     */
    private void toggleSexOptions() {
        hideSoftKeyboard();
        final DialogService dialog = new DialogService();
        final String[] options = getResources().getStringArray(R.array.sex);
        dialog.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int selectedIndex) {
                mCurrentSeletedSex = selectedIndex;
                if (selectedIndex == 0) {
                    tv_sex.setText(options[0]);
                } else if (selectedIndex == 1) {
                    tv_sex.setText(options[1]);
                }
            }
        });
    }

    /**
     * Same pattern as the sex dialog: the index is always stored, and the label is set only for 0
     * and 1.
     */
    private void toggleHealthOptions() {
        hideSoftKeyboard();
        final DialogService dialog = new DialogService();
        final String[] options = getResources().getStringArray(R.array.health);
        dialog.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int selectedIndex) {
                mCurrentSeletedHealth = selectedIndex;
                if (selectedIndex == 0) {
                    tv_health.setText(options[0]);
                } else if (selectedIndex == 1) {
                    tv_health.setText(options[1]);
                }
            }
        });
    }

    /**
     * The label comes straight from the array at the chosen index, so the code and the text always
     * match.
     */
    private void toggleHukouOptions() {
        hideSoftKeyboard();
        final DialogService dialog = new DialogService();
        final String[] options = getResources().getStringArray(R.array.yesno);
        dialog.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int selectedIndex) {
                hukou = selectedIndex;
                tv_hukou.setText(options[selectedIndex]);

            }
        });
    }

    private void toggleIsolationOptions() {
        hideSoftKeyboard();
        final DialogService dialog = new DialogService();
        final String[] options = getResources().getStringArray(R.array.yesno);
        dialog.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int selectedIndex) {
                isolation = selectedIndex;
                tv_isolation.setText(options[selectedIndex]);

            }
        });
    }

    /**
     * The stored code is shifted by one (index 0 becomes 1) to match the codes decoded in onInit.
     */
    private void toggleIsolationTypeOptions() {
        hideSoftKeyboard();
        final DialogService dialog = new DialogService();
        final String[] options = getResources().getStringArray(R.array.isolation);
        dialog.showOptionDialog(this, Arrays.asList(options), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int selectedIndex) {
                isolationType = selectedIndex + 1;
                tv_isolation_type.setText(options[selectedIndex]);

            }
        });
    }

    /**
     * Does nothing if the picker is already open. Otherwise it passes the target label to the
     * picker and closes the soft keyboard.
     */
    private void showTimePicker(View v) {
        if (!mTimePicker.isShowing()) {
            mTimePicker.show(v);
            hideInputMethod();
        }
    }
}

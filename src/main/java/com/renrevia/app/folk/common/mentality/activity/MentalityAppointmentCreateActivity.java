/*
 * Activity screen that builds and sends an appointment request to the consultant given by the
 * userId extra. The user types a title and content, picks a service type and a content type from
 * options fetched by loadTypes, picks a date, and may attach pictures from the camera or the
 * gallery. Picked pictures live in mImageList, with the mDefaultFileBean placeholder kept as the
 * last entry for the grid's add cell, and the picture-count checks here subtract that trailing
 * entry. Publishing runs checkParams and then, when pictures exist, uploads them one at a time
 * through uploadByOkhttp, with each success starting the next upload via the shared
 * mCurrentUploadIndex. Only after the last upload succeeds does publishAppointment send the form
 * with the returned URLs; without pictures it is sent at once.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.mentality.bean.AppointCreateRequestBean;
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
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

@EActivity
public class MentalityAppointmentCreateActivity extends BaseCreateActivity {
   /**
    * Log tag used by the content watcher's debug output.
    */
   private static final String TAG = MentalityAppointmentCreateActivity.class.getSimpleName();
   /**
    * Content length cap handed to EditTextManager and shown as the counter's denominator, e.g. 12
    * typed characters display as 12/1000.
    */
   private static final int MAX_CONTENT_LEN = 1000;

   @ViewById(resName = "tv_publish")
   TextView tv_publish;
    @ViewById(resName = "tv_title")
    TextView mTvTitle;
    @ViewById(resName = "tv_type")
    TextView tv_type;
    @ViewById(resName = "tv_advice_type")
    TextView tv_advice_type;
    @ViewById(resName = "tv_advice_time")
    TextView tv_advice_time;



    @ViewById(resName = "grid")
    GridView mImageGrid;
    @ViewById(resName = "et_content")
    EditText mContentEdit;
    @ViewById(resName = "tv_num")
    TextView mTvNum;

    @ViewById(resName = "ll_type")
    LinearLayout ll_type;
    @ViewById(resName = "ll_advice_type")
    LinearLayout ll_advice_type;
    @ViewById(resName = "ll_advice_time")
    LinearLayout ll_advice_time;
    @ViewById(resName = "et_title")
    EditText et_title;

    /**
     * Consultant id supplied by the launching Intent; publishAppointment sends it as consultantId.
     */
    @Extra
    int userId;

    /**
     * Optional pictures passed in by the caller; onInit copies them in ahead of the placeholder so
     * they count as real attachments.
     */
    @Extra
    ArrayList<FileBean> imageList;

    private ImageAddAdapter mImageAdapter;
/**
 * Grid data: picked pictures followed by mDefaultFileBean as the last entry, so a size of 1 means
 * no pictures; updateStatus, photograph, pickImage, browseImage and getNeedUploadList all subtract
 * or skip that trailing entry.
 */
private List<FileBean> mImageList = new ArrayList<>();

    /**
     * Pictures sent in the current publish, taken from getNeedUploadList as a view of mImageList's
     * head, so the URLs set during upload land on the same FileBean objects the grid holds and
     * publishAppointment reads them back as attachments.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Grid width recorded when cell sizes were computed; it stays 0 until the first layout with a
     * nonzero width, and the layout listener treats a nonzero value as its done-once flag.
     */
    private int mImageContainerWidth;
    /**
     * Trailing non-picture cells of the grid; it holds the single add item, so its size is the
     * number of entries dropped from mImageList when counting pictures.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    /**
     * Placeholder entry that the grid shows as the add cell; addDefaultImage keeps it last after
     * pictures are added.
     */
    private FileBean mDefaultFileBean = new FileBean();
    //最多可添加9张图片
    private int mMaxGridItems = 10;

    /**
     * xUtils client, created on first use by upload.
     */
    private HttpUtils httpUtils;
    /**
     * Index into the upload list of the picture being sent; the upload callbacks advance it and
     * reset it to 0 when the chain finishes.
     */
    private int mCurrentUploadIndex = 0;
    private int mAccessLimit;

    private ArrayList<GroupListBean.BaseListBean> mGroups = new ArrayList<>();
    private ArrayList<FrindListBean.ListBean> mFriends = new ArrayList<>();
    /**
     * Server-provided type options; null until loadTypes succeeds, and the two type rows ignore
     * taps while it is null.
     */
    private MentalityAppointConfigData mentalityAppointConfigData;
    private TimePickerView mTimePicker;
    /**
     * Selected service type id; 99 marks nothing chosen, which checkParams rejects with a toast.
     * content_type below uses the same sentinel.
     */
    private int service_type = 99;
    private int content_type = 99;
    /**
     * Date confirmed in the time picker and sent as appointedAt; null until the user confirms a
     * date.
     */
    private Date mEndTime = null;

    @AfterViews
    void onInit() {
        mTvTitle.setText("在线预约");
        InfoItem item = new InfoItem();
        // Caller-supplied pictures go in first so that the placeholder added below ends up last.
        if (imageList != null) {
            mImageList.addAll(imageList);
        }
        item.iconResId = R.drawable.ic_add_image_round;
        // One option item means one trailing add cell in the adapter.
        mOptionsItem.add(item);
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The entry at the reported position is removed only when that index is still
                // inside the list, and the adapter is then given the updated list.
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
                // Cells before the trailing option cells are pictures and open the browser at that
                // index; any other cell is the add cell and opens the camera or gallery choice.
                if (position < mImageAdapter.getCount() - mOptionsItem.size()){
                    browseImage(position);
                    return;
                }
                toggleOptions();
            }
        });

        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mImageGrid.getWidth();
                // Width 0 means the grid has not been measured yet, and a stored width means
                // sizing already ran, so either case returns without work.
                if (width == 0 || mImageContainerWidth != 0) {
                    return;
                }
                int spacing = mImageGrid.getHorizontalSpacing();
                int paddingLeft = mImageGrid.getPaddingLeft();
                int paddingRight = mImageGrid.getPaddingRight();
                int columnNum = mImageGrid.getNumColumns();
                // Square cell side from the width left after padding and the gaps between columns,
                // e.g. width 1000, padding 20+20, spacing 10 and 3 columns give (1000-40-20)/3 =
                // 313.
                int imgSize = (width - paddingLeft - paddingRight - ((columnNum - 1) * spacing)) / columnNum;
                mImageAdapter.setSize(imgSize, imgSize);
                mImageAdapter.notifyDataSetChanged();

                mImageContainerWidth = width;

                // Unregistered after the first successful sizing so that later layouts do not
                // recompute the cell size.
                mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        //时间选择器
        initTimePicker();

        //限制输入
        mContentEdit.setMaxEms(MAX_CONTENT_LEN);
        EditTextManager manager = new EditTextManager(mContentEdit, MAX_CONTENT_LEN);
        manager.init();

        // Each edit refreshes the publish button state and the character counter.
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

        // Run once up front so the button and counter match any text already present before the
        // first edit.
        updateStatus(mContentEdit.getText().toString());

        // Fetches the type options in the background; the type rows stay inert until the response
        // arrives.
        loadTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Enables publishing when there is text or at least one picture besides the placeholder; e.g.
     * empty text with mImageList of size 1 disables it, while size 2 enables it. The counter shows
     * the raw text's length, spaces included.
     */
    private void updateStatus(String content) {
        // 内容和图片不能同时为空，其中任何一个不为空都可以发布
        boolean status = (!(this.isEmptyText(content) && mImageList.size() <= 1));
        tv_publish.setClickable(status);
        // The disabled state is only dimmed to 0.8 alpha, not hidden.
        tv_publish.setAlpha(status ? 1.0f : 0.8f);

        int startCount = TextUtils.isEmpty(content) ? 0 : content.length();

        mTvNum.setText(String.format("%d/%d", startCount, MAX_CONTENT_LEN));
    }

    /**
     * Option labels are built in optionList order, so the tapped position indexes optionList
     * directly; the chosen id goes into service_type and its name into tv_type.
     */
    private void toggleServiceTypeOptions(final List<MentalityAppointConfigData.AppointmentType> optionList) {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        List<String> options = new ArrayList<>();
        for (MentalityAppointConfigData.AppointmentType s : optionList){
            options.add(s.name);
        }
        dialogService.showOptionDialog(this, options, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                service_type = optionList.get(position).id;
                tv_type.setText(optionList.get(position).name);
            }
        });
    }
    /**
     * Same flow as toggleServiceTypeOptions, but it writes content_type and tv_advice_type.
     */
    private void toggleContentTypeOptions(final List<MentalityAppointConfigData.AppointmentType> optionList) {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        List<String> options = new ArrayList<>();
        for (MentalityAppointConfigData.AppointmentType s : optionList){
            options.add(s.name);
        }
        dialogService.showOptionDialog(this, options, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                content_type = optionList.get(position).id;
                tv_advice_type.setText(optionList.get(position).name);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Single click handler for all bound views, dispatched by view id.
     */
    @Click(resName = {"iv_back", "tv_publish", "ll_type", "ll_advice_type", "ll_advice_time"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            this.finish();
        } else if (id == R.id.tv_publish) {
            hideInputMethod();
            // checkParams shows its own toast on failure, so nothing else happens when it returns
            // false.
            if (checkParams()) {
                showLoading("");
                // More entries than option cells means at least one picture, e.g. two pictures
                // plus the placeholder give 3 > 1; in that case the upload chain ends in
                // publishAppointment instead of calling it here.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList = getNeedUploadList();
                    // Uploading starts at mCurrentUploadIndex, which is reset to 0 for each
                    // publish.
                    mCurrentUploadIndex = 0;
                    // Only the first upload is started here; each successful response in
                    // uploadByOkhttp starts the next one.
                    FileBean fileBean = mNeedUploadImageList.get(mCurrentUploadIndex);
                    RequestBody requestBody = getOkhttpRequestDescription(fileBean.getCompressPath());
                    MultipartBody.Part partBody = getOkhttpRequestBodyParams(fileBean);
                    uploadByOkhttp(requestBody, partBody, fileBean.getCompressPath(),mNeedUploadImageList, mCurrentUploadIndex);

                } else {
                    // Reset so that a publish without pictures sends an empty image list rather
                    // than one left from an earlier attempt.
                    mNeedUploadImageList = new ArrayList<>();
                    publishAppointment();
                }
            }
        } else if (id == R.id.ll_type) {
            hideInputMethod();
            // Taps made before the config arrives do nothing.
            if(mentalityAppointConfigData!=null)
                toggleServiceTypeOptions(mentalityAppointConfigData.serviceTypes);
        } else if (id == R.id.ll_advice_type) {
            hideInputMethod();
            if(mentalityAppointConfigData!=null)
            toggleContentTypeOptions(mentalityAppointConfigData.contentTypes);
        } else if (id == R.id.ll_advice_time) {
            showTimePicker();
        }
    }


    private void photograph() {
        // The size check includes the placeholder, so the limit is reached at nine pictures,
        // matching the 9 in the toast.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)  + 9 + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)  + 9 + getResources().getString(R.string.num_pic));
        } else {
            // Drops the last entry, the placeholder, so openGallery receives only the pictures
            // already picked as its selected models.
            List<FileBean> fileBeans = mImageList.subList(0, mImageList.size() - 1);
            List<ImageModel> imageModels = getSelectedImageModels(fileBeans);
            openGallery(imageModels);
        }
    }

    /**
     * Checks run in order and stop at the first failure: a double-tap guard, network availability,
     * EditTextManager's content check, both type choices, the date, and finally a non-blank title
     * and content.
     */
    private boolean checkParams() {

        // Rapid repeat taps return false silently, without a toast.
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
        if(service_type==99){
            MyToastUtils.showToast("请选择预约类型");
            return false;
        }
        if(content_type==99){
            MyToastUtils.showToast("请选择咨询类型");
            return false;
        }

        if(mEndTime==null){
            MyToastUtils.showToast("请选择预约时间");
            return false;
        }

        // A title or content made only of whitespace counts as empty because of trim.
        if(TextUtils.isEmpty(et_title.getText().toString().trim())||TextUtils.isEmpty(mContentEdit.getText().toString().trim())){
            MyToastUtils.showToast("标题和内容不能为空");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results need RESULT_OK, while gallery results are recognised when both the
        // request code and the result code equal FROM_IMAGE.
        if (resultCode == Activity.RESULT_OK && requestCode == FROM_CAMERA) {     // 相机
            updateCameraImage(data);
        } else if (resultCode == FROM_IMAGE && requestCode == FROM_IMAGE){    // 相册
            updateImage(data);
        }

        // Recomputes the button and counter with the real text after either branch, which also
        // supersedes the camera path's call with an empty string.
        if (mContentEdit != null) {
            updateStatus(mContentEdit.getText().toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        // Reads the list returned under the images key; each path is compressed, and both the
        // original and the compressed path are kept on the entry, with the compressed one used for
        // uploads.
        Serializable bean = data.getSerializableExtra("images");
        List<ImageModel> imageModels = (List<ImageModel>) bean;
        for (int i = 0; i < imageModels.size(); i++) {
            String path = imageModels.get(i).getImagePath();
            String compressPath = CompressImageUtil.scal(path).getPath();
            FileBean fileBean = new FileBean(path);
            fileBean.setCompressPath(compressPath);
            fileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        // 把添加按钮移到末尾
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // The captured file must have a path and more than 5 bytes, otherwise no entry is added,
        // though the placeholder and grid are still refreshed.
        if (file.getPath() != null && file.length() > 5) {
            FileBean fileBean = new FileBean(file.getPath());
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;
            // The file path is replaced by the compressed copy and reused as the compress path, so
            // uploads send the compressed file.
            fileBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            fileBean.setCompressPath(fileBean.getFilePath());
            fileBean.setUpload(false);

            // 图片旋转角度检测
            int degree = readPictureDegree(file.getPath());
            // When readPictureDegree reports a positive angle for the original photo, the
            // compressed copy is decoded, rotated, written back over the same path and compressed
            // again.
            if (degree > 0) {
                Bitmap bitmap = BitmapFactory.decodeFile(fileBean.getFilePath());
                bitmap = rotateImage(bitmap, degree);   // 修正图片角度
                saveBitmapAsFile(fileBean.getFilePath(), bitmap);
                fileBean.setFilePath(CompressImageUtil.scal(fileBean.getFilePath()).getPath());
                fileBean.setCompressPath(fileBean.getFilePath());
            }

            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        // 把添加按钮移到末尾
        addDefaultImage();
        updateStatus("");
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * 把添加图片的占位项移到列表末尾
     */
    private void addDefaultImage() {
        // Removing and then appending moves the placeholder to the end wherever it sat; if it was
        // absent it is simply appended.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }


    private void browseImage(int position) {
        // Builds attachments holding only local paths for every entry but the last, which is the
        // placeholder; with only the placeholder present the browser gets an empty list.
        List<Attachment> DevicefileTempList = getAttachments(mImageList);
        ArrayList<Attachment> DevicefileList = new ArrayList<>();
        if (DevicefileTempList != null && DevicefileTempList.size() > 1) {
            for (int i = 0; i < DevicefileTempList.size() - 1; i++) {
                Attachment bean = new Attachment();
                bean.setLocalPath(DevicefileTempList.get(i).getLocalPath());
                DevicefileList.add(bean);
            }
        }
        // The tapped position follows mImageList order, so the browser opens on the tapped
        // picture.
        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(position).mImageList(DevicefileList).start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        // Options come from the pick_picture array: index 0 takes a photo, index 1 picks from the
        // gallery, and other positions are ignored.
        List<String> options = Arrays.asList(getResources().getStringArray(R.array.pick_picture));
        dialogService.showOptionDialog(this, options, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    /**
     * Returns a subList view of the picture part of mImageList, e.g. 4 entries with one option
     * cell give indices 0 to 2; as a view it is invalidated by later structural changes to
     * mImageList. The null branch is reached only when the list is shorter than the option cells.
     */
    private List<FileBean> getNeedUploadList() {
        int sumCount = mImageList.size() - mOptionsItem.size();
        if (sumCount >= 0){
            return mImageList.subList(0, sumCount);
        }

        return null;
    }



    private void publishAppointment() {
        // Disabled for the length of the request to block a second submit; it is re-enabled on
        // failure and left disabled on success because the activity finishes.
        tv_publish.setClickable(false);
        AppointCreateRequestBean bean = new AppointCreateRequestBean(myPrefs.sessionId().get());
        bean.consultantId = userId;
        bean.content = mContentEdit.getText().toString();
        bean.contentType = content_type;
        bean.serviceType = service_type;
        bean.title = et_title.getText().toString();
        // appointedAt is mEndTime formatted by DateUtils.getTimeStr; checkParams has already
        // rejected a null date.
        bean.appointedAt = DateUtils.getTimeStr(mEndTime);
        Attachments attachments = new Attachments();
        // Image attachments come from the upload list, which is empty when publishing without
        // pictures.
        attachments.images =  getAttachments(mNeedUploadImageList);
        bean.attachment =  attachments;

        Call<EmptyResult> call = userBiz.appointment_create(bean);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // closeLoading is skipped once the activity is already finishing.
                if (!isFinishing()){
                    closeLoading();
                }
                // Success requires a non-null result carrying data; anything else re-enables
                // publishing and shows a failure toast.
                if (result != null && result.getData() != null) {
                    MyToastUtils.showToast("预约成功");
                    // RESULT_OK tells the launching screen that an appointment was created.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    tv_publish.setClickable(true);
                    MyToastUtils.showToast("预约失败");
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                if (!isFinishing()){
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
     * xUtils upload step: it POSTs the params and, on a response with status 1 and at least one
     * file name, stores the first name as the entry's URL and marks it uploaded. It then publishes
     * when isUploadedAll holds, or advances mCurrentUploadIndex and sends the next entry built by
     * getRequestParams.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {

        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A transport failure only hides the dialog, so the chain stops without
                // publishing.
                arg0.printStackTrace();
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UpFile o = JsonParser.getJson(arg0.result.toString(), UpFile.class);
                if (o.getStatus() == 1) {
                    List<String> urls = null;
                    if (o.getData() != null) {
                        urls = o.getData().getFileNames();
                    }
                    if (urls != null && urls.size() > 0 && reqList != null) {
                        String url = urls.get(0);
                        FileBean req = reqList.get(index);
                        req.setUrl(url);
                        req.setUpload(true);
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            publishAppointment();
                        } else {
                            mCurrentUploadIndex = mCurrentUploadIndex + 1;
                            RequestParams params = getRequestParams(reqList.get(mCurrentUploadIndex));
                            upload(params, reqList, mCurrentUploadIndex);
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                int current = index;
            }
        });

    }


    /**
     * Okhttp upload step: it sends one picture and, on status 1 with a file name, stores the first
     * name as that entry's URL and marks it uploaded. It then publishes if isUploadedAll holds, or
     * uploads the entry at the next mCurrentUploadIndex; e.g. with three pictures it runs for
     * indices 0, 1 and 2, and the third success publishes.
     */
    private void uploadByOkhttp(RequestBody requestBody, MultipartBody.Part partBody, String filePath, final List<FileBean> reqList, final int index){
        Call<BaseResult<UpFile.DataBean>> call;
        call =  userBizUpload.uploadFile(requestBody, partBody);
        call.enqueue(new MyCallback<BaseResult<UpFile.DataBean>>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult<UpFile.DataBean> result) {
                LogUtils.e("VillageMomentCreateActivity", "上传的结果为：" + result.toString());
                if (result.getStatus() == 1) {
                    List<String> urls = null;
                    if (result.getData() != null) {
                        urls = result.getData().getFileNames();
                    }
                    if (urls != null && urls.size() > 0 && reqList != null) {
                        String url = urls.get(0);
                        FileBean req = reqList.get(index);
                        req.setUrl(url);
                        req.setUpload(true);
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            publishAppointment();
                        } else {
                            mCurrentUploadIndex = mCurrentUploadIndex + 1;
                            FileBean fileBean = reqList.get(mCurrentUploadIndex);
                            RequestBody requestBody = getOkhttpRequestDescription(fileBean.getCompressPath());
                            MultipartBody.Part partBody = getOkhttpRequestBodyParams(fileBean);

                            // The next step receives mNeedUploadImageList, the same list
                            // onClickView started the chain with.
                            uploadByOkhttp(requestBody, partBody, fileBean.getCompressPath(),mNeedUploadImageList, mCurrentUploadIndex);
                        }
                        // Returning here keeps the failure toast below for responses without a
                        // usable status or file name.
                        return;
                    }
                }
                // Any response lacking status 1 or a file name stops the chain here without
                // publishing, while entries already uploaded keep their URLs.
                closeLoading();
                MyToastUtils.showToast("上传失败");
            }

            @Override
            public void onFailureRequest(Call<BaseResult<UpFile.DataBean>> call, Throwable t) {
                // Network failures end the chain the same way, with the loading dialog closed and
                // an error toast shown.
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
     * Fetches the type options with the session id; the data is stored only when present, and a
     * failure only shows a toast with no retry, leaving the type rows inert.
     */
    private void loadTypes() {
        Call<MentalityAppointmentConfigResult> call = userBiz.appointment_config(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<MentalityAppointmentConfigResult>(this,call) {
            @Override
            public void onSuccessRequest(MentalityAppointmentConfigResult response) {

                if (response.getData() != null) {
                   mentalityAppointConfigData = response.getData();
                }
            }

            @Override
            public void onFailureRequest(Call<MentalityAppointmentConfigResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * Builds the date picker once: it opens on the current date, allows dates from now to ten
     * years ahead, shows only year, month and day columns, and each confirm stores the date in
     * mEndTime and shows it in tv_advice_time.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Adding 10 to YEAR sets the upper bound ten years past the current moment.
        endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 10);

        String label_year = this.getResources().getString(R.string.year);
        String label_month = this.getResources().getString(R.string.month);
        String label_day = this.getResources().getString(R.string.day);
        String label_hours = this.getResources().getString(R.string.hour);
        String label_minutes = this.getResources().getString(R.string.minute);

        //时间选择器
        mTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mEndTime = date;
                updateDate(tv_advice_time, date);
            }
        })
                .setType(new boolean[] { true, true, true, false, false, false })// 只显示年月日
                .setLabel(label_year, label_month, label_day, "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.WHITE)
                .setContentSize(19)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x7A333333) //设置外部遮罩颜色
                .setDecorView(null)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.colorPrimary))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)
                .build();

    }


    private void updateDate(TextView tv, Date date) {
        // The shown text uses DateUtils.getTime02Str, while publishAppointment formats the same
        // date with getTimeStr.
        String str = DateUtils.getTime02Str(date);
        tv.setText(str);
    }

    private void showTimePicker() {
        // The picker is shown only when it is not already open, so repeated taps do not reopen it,
        // and the keyboard is hidden after showing it.
        if (!mTimePicker.isShowing()) {
            mTimePicker.show();
            hideInputMethod();
        }
    }

}

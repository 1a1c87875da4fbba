/*
 * Lets the user compose and submit a report with text, contact name and phone, the name of the
 * person reported, a region picked from a two-level list, a detail address and up to nine images.
 * On start it fills the image grid, ending it with an add-image placeholder, and makes the cells
 * square once the grid has a width. It also wires the character counter and the publish button
 * state, and fetches the regions that feed the picker. Publishing validates the fields, then
 * uploads images one at a time with xUtils HttpUtils, storing each returned URL on its FileBean.
 * Only after the last upload succeeds does it post the report through the Retrofit userBiz call;
 * with no images it posts directly.
 */
package com.renrevia.app.folk.common.sari.activity;

import android.content.Intent;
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
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.sari.bean.DisasterRegionResult;
import com.renrevia.app.folk.common.sari.bean.DisasterSaveRequestBean;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 * The fields and helpers it uses but doesn't declare (file, myPrefs, userBiz, FROM_CAMERA,
 * FROM_IMAGE, openCamera, openGallery, syncUploadFileData, getAttachments, isUploadedAll and
 * others) are inherited from BaseCreateActivity.
 */
public class SariHandsUpCreateActivity extends BaseCreateActivity {

    @ViewById
    TextView mTvTitle;
    @ViewById
    TextView mTvPublish;
    @ViewById
    EditText mContentEdit;
    @ViewById
    TextView mTvCount;
    @ViewById
    GridView mImageGrid;
    @ViewById
    TextView tv_handsup_name;
    @ViewById
    TextView tv_handsup_phone;
    @ViewById
    LinearLayout ll_address;
    @ViewById
    TextView tv_address;

    @ViewById
    TextView tv_name;
    @ViewById
    TextView tv_address_detail;

    /**
     * Holds the chosen images followed by mDefaultFileBean as the add cell. The adapter, the
     * publish check and the upload list all read this same list instance.
     */
    private List<FileBean> mImageList = new ArrayList<>();

    private ImageAddAdapter mImageAdapter;
    private int mImageContainerWidth;

    /**
     * Caps the content length through EditTextManager and is the denominator of the counter, e.g.
     * "25/1000".
     */
    private static final int MAX_LENGTH = 1000;

    /**
     * Set by getNeedUploadList to a subList view of mImageList without the placeholder. So the
     * URLs set during upload land on the same FileBean objects the grid shows.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();

    /**
     * Has one entry, the add-image icon, and its size is used as the number of trailing non-image
     * cells.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Counts the placeholder cell too, so 10 allows 9 real images, which matches the "9" in the
     * limit toast.
     */
    private int mMaxGridItems = 10;

    private HttpUtils httpUtils;
    /**
     * Index into mNeedUploadImageList of the image now uploading; it is reset to 0 when publishing
     * starts and after the last upload.
     */
    private int mCurrentUploadIndex = 0;

    /**
     * Images passed in by the caller; they are placed ahead of the placeholder in onInit.
     */
    @Extra
    ArrayList<FileBean> imageList;
    private OptionsPickerView mPvOptionsRegion;
    /**
     * First picker column; options2Items holds one child list per entry at the same index, so
     * options2Items.get(i) belongs to options1Items.get(i).
     */
    private List<RegionDetailBean.ListBean> options1Items = new ArrayList<>();
    private ArrayList<List<RegionDetailBean.ListBean>> options2Items = new ArrayList<>();

    /**
     * Id of the chosen community, sent as targetRegionId; it stays 0 until a selection is made.
     */
    private long regionId;
    /**
     * Last picker positions, reapplied by showRegionPicker so reopening shows the previous choice.
     */
    private int mRegionIndex1;
    private int mRegionIndex2;
    /**
     * Last chosen street and community, compared in onOptionsSelect to ignore a repeat of the same
     * choice.
     */
    private RegionDetailBean.ListBean mStreet;
    private RegionDetailBean.ListBean mCommunity;


    @AfterViews
    void onInit() {
        mTvTitle.setText("在线举报");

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
            @Override
            public void onClick(int position) {
                // Guards against a stale position after the list has shrunk; the refresh passes
                // the same list back to the adapter.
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
                // Cells before the trailing option cell are images and open the browser, while the
                // option cell opens the camera or gallery dialog.
                if (position < mImageAdapter.getCount() - mOptionsItem.size()) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });
        // Add view tree observer to measure grid view
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mImageGrid.getWidth();
                // Runs once: the width is zero before layout, and mImageContainerWidth is set
                // right after, and the listener removes itself.
                if (width != 0 && mImageContainerWidth == 0) {
                    int gap = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int numColumns = mImageGrid.getNumColumns();
                    // Set height equal to width
                    int cellWidth = (width - paddingLeft - paddingRight - (numColumns - 1) * gap) / numColumns;
                    mImageAdapter.setSize(cellWidth, cellWidth);
                    mImageAdapter.notifyDataSetChanged();

                    mImageContainerWidth = width;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        new EditTextManager(mContentEdit, MAX_LENGTH).init();
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                // Re-evaluates whether publish is allowed on every edit, since text alone can
                // enable it.
                updateStatus(s.toString());
            }
        });
        // Sets the initial button state before any typing, e.g. when images came in through the
        // extra.
        updateStatus(mContentEdit.getText().toString());

        // Asynchronous; until it succeeds mPvOptionsRegion is null, and tapping the address row
        // does nothing.
        getRegion();
    }

    private void updateStatus(String s) {
        // A size above 1 means at least one real image besides the placeholder, e.g. [image,
        // placeholder] enables publish even with empty text.
        boolean hasEnoughContent = !isEmptyText(s) || mImageList.size() > 1;
        mTvPublish.setClickable(hasEnoughContent);
        // Only dims the button to 0.8 alpha; clickability is what blocks the tap.
        mTvPublish.setAlpha(hasEnoughContent ? 1.0f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click({R.id.iv_back, R.id.tv_publish, R.id.ll_address})
    void onClickView(final View view) {
        switch (view.getId()) {
            case R.id.tv_publish:
                if (checkParams()) {
                    showLoading("");
                    // Disabled to block a second submit; it is re-enabled by afterRequest or by
                    // any upload failure path.
                    UiUtils.setViewClickAble(mTvPublish, false);
                    // More entries than the one option cell means there are images to upload
                    // first.
                    if (mImageList.size() > mOptionsItem.size()) {
                        mCurrentUploadIndex = 0;
                        mNeedUploadImageList = getNeedUploadList();
                        // Starts the upload chain at the first image; later images are sent from
                        // upload's success callback.
                        RequestParams requestParams = getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex));
                        upload(requestParams, mNeedUploadImageList, mCurrentUploadIndex);
                    } else {
                        mNeedUploadImageList = new ArrayList<>();
                        postPolicyAdvice();
                    }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_address:
                // Hides the keyboard so it doesn't cover the picker.
                hideInputMethod();
                showRegionPicker();
                break;
        }
    }

    private void photograph() {
        // The size includes the placeholder, so this allows the camera while fewer than 9 images
        // are chosen.
        if (mImageList.size() < mMaxGridItems) {
            openCamera();
        } else {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        }
    }

    private void pickImage() {
        if (mImageList.size() < mMaxGridItems) {
            // Drops the trailing placeholder so that only real images are passed to the gallery as
            // already selected.
            List<FileBean> selectedImages = mImageList.subList(0, mImageList.size() - 1);
            List<ImageModel> selectedImageModels = getSelectedImageModels(selectedImages);
            openGallery(selectedImageModels);
        } else {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        }

    }

    /**
     * Checks run in a fixed order: network, content, phone, contact, target name, region, detail
     * address, then the content rules of EditTextManager. The first failure shows its own toast
     * and returns false.
     */
    private boolean checkParams() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }//描述不能为空
        if (isEmptyText(mContentEdit)) {
            MyToastUtils.showToast("请输入举报内容");
            return false;
        }
        if (TextUtils.isEmpty(tv_handsup_phone.getText())) {
            MyToastUtils.showToast("请输入联系电话");
            return false;
        }
        if (TextUtils.isEmpty(tv_handsup_name.getText())) {
            MyToastUtils.showToast("请输入联系人");
            return false;
        }
        if (TextUtils.isEmpty(tv_name.getText())) {
            MyToastUtils.showToast("请输入被举报人姓名");
            return false;
        }
        if (TextUtils.isEmpty(tv_address.getText())) {
            MyToastUtils.showToast("请选择被举报人所在地");
            return false;
        }
        if (TextUtils.isEmpty(tv_address_detail.getText())) {
            MyToastUtils.showToast("请输入详细地址");
            return false;
        }
        if (!EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results need RESULT_OK, while gallery results are recognised by both codes
        // equalling FROM_IMAGE.
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA) {
                updateCameraImage(data);
            }
        } else if (resultCode == FROM_IMAGE && requestCode == FROM_IMAGE) {
            updateImage(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        // Each picked path is compressed; the FileBean keeps the original path and records the
        // compressed one separately.
        List<ImageModel> selectedImages = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < selectedImages.size(); i++) {
            String path = selectedImages.get(i).getImagePath();
            String compressPath = CompressImageUtil.scal(path).getPath();
            FileBean fileBean = new FileBean(path);
            fileBean.setCompressPath(compressPath);
            fileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        // New images were appended after the placeholder, so it is moved back to the end.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // file is the capture target set when the camera opened; a length of 5 bytes or less is
        // treated as no photo and adds nothing.
        if (file.getPath() != null && file.length() > 5) {
            FileBean fileBean = new FileBean(file.getPath());
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;
            // Replaces the stored path with the compressed image's path.
            fileBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            fileBean.getFilePath();
            // Marks the photo as pending so that the upload chain sends it.
            fileBean.setUpload(false);
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void addDefaultImage() {
        // Removing before adding moves the placeholder to the end instead of adding a second copy.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int position) {
        // The attachment list mirrors mImageList, so its last entry is the placeholder; the loop
        // stops one short to leave it out and copies only the local path.
        List<Attachment> list = getAttachments(mImageList);
        List<Attachment> newList = new ArrayList<>();

        if (list != null && list.size() > 1) {
            for (int i = 0; i < list.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(list.get(i).getLocalPath());
                newList.add(attachment);
            }
        }

        // The position can be passed unchanged because images come before the placeholder in both
        // lists.
        ImageBrowserActivity_.intent(this).isLocal(true)
                .mCurrentItem(position)
                .mImageList((ArrayList<Attachment>) newList)
                .start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        new DialogService().showOptionDialog(this,
                Arrays.asList(getResources().getStringArray(R.array.pick_picture)),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int index) {
                        // Index 0 opens the camera and 1 the gallery, in the order of the
                        // pick_picture array.
                        if (index == 0) {
                            photograph();
                        } else if (index == 1) {
                            pickImage();
                        }
                    }
                });
    }

    private List<FileBean> getNeedUploadList() {
        // Example: 4 entries minus 1 option cell gives the first 3 images. The result is a view
        // backed by mImageList, and null only when the list is shorter than the option cells.
        int count = mImageList.size() - mOptionsItem.size();
        if (count >= 0) {
            return mImageList.subList(0, count);
        }
        return null;
    }

    private void postPolicyAdvice() {
        // The request carries the stored session id; all other fields come straight from the form
        // and the picker.
        DisasterSaveRequestBean requestBean = new DisasterSaveRequestBean(myPrefs.sessionId().get());
        requestBean.content = mContentEdit.getText().toString();
        requestBean.contactName = tv_handsup_name.getText().toString();
        requestBean.contactNumber = tv_handsup_phone.getText().toString();
        requestBean.targetName = tv_name.getText().toString();
        requestBean.targetRegionId = regionId;
        requestBean.targetAddr = tv_address_detail.getText().toString();
        Attachments attachments = new Attachments();
        // With no images this is an empty list, so the report is sent with no image
        // attachments.
        attachments.images = getAttachments(mNeedUploadImageList);
        requestBean.attachment = attachments;
        // On success it shows a toast, returns result code 10001 to the caller and closes the
        // screen.
        Call<EmptyResult> call = userBiz.disaster_report_save(requestBean);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("发送成功");
                setResult(10001);
                finish();
            }

            @Override
            public void afterRequest() {
                // Re-enables publish and closes the loading dialog after the request, so a failed
                // post can be retried.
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
     * Uploads the single image at currentUploadIndex, then calls itself from the success callback
     * for the next one. For 3 images this sends 0, 1 and 2, then posts the report. The HttpUtils
     * instance is created lazily and then reused.
     */
    private void upload(RequestParams requestParams, final List<FileBean> reqList, final int currentUploadIndex) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/util/upload", requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        String json = result.result.toString();
                        UpFile upFile = JsonParser.getJson(json, UpFile.class);
                        // Any status other than 1 stops the chain, re-enables publish and skips
                        // the report.
                        if (upFile.getStatus() != 1) {
                            closeLoading();
                            UiUtils.setViewClickAble(mTvPublish, true);
                            MyToastUtils.showToast("图片上传失败");
                            return;
                        }
                        List<String> urlList = null;
                        if (upFile.getData() != null) {
                            urlList = upFile.getData().getFileNames();
                        }

                        // A response with no file names also stops the chain, since there is no
                        // URL to attach.
                        if (urlList == null || urlList.size() <= 0 || reqList == null) {
                            closeLoading();
                            UiUtils.setViewClickAble(mTvPublish, true);
                            MyToastUtils.showToast("图片上传失败");
                            return;
                        }
                        // Only the first returned name is used because each request carries one
                        // file.
                        String url = urlList.get(0);
                        reqList.get(currentUploadIndex).setUrl(url);
                        reqList.get(currentUploadIndex).setUpload(true);
                        // When isUploadedAll reports every image done, the report is posted;
                        // otherwise the index advances and the next image is sent.
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            postPolicyAdvice();
                        } else {
                            mCurrentUploadIndex++;
                            upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport failure ends the chain; images already uploaded keep their
                        // URL and uploaded flag.
                        e.printStackTrace();
                        hideDialog();
                        closeLoading();
                        UiUtils.setViewClickAble(mTvPublish, true);
                        Utils.showErrorToast(e);
                    }
                });
    }

    private void initPickerView() {
        //条件选择器
        mPvOptionsRegion = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Stored before the duplicate check so that the picker reopens on the latest
                // positions.
                mRegionIndex1 = options1;
                mRegionIndex2 = options2;
                //返回的分别是三个级别的选中位置
                RegionDetailBean.ListBean street = options1Items.get(options1);
                // options2Items shares indices with options1Items, so options1 also picks that
                // street's community list.
                RegionDetailBean.ListBean community = options2Items.get(options1).get(options2);


                // Choosing the same street and community again leaves regionId and the label
                // unchanged.
                if (street.equals(mStreet) && community.equals(mCommunity))
                    return;
                // When the street had no children, this is the id of the placeholder community
                // built in getRegion.
                regionId = community.getId();
                mCommunity = community;
                mStreet = street;
                setData();
            }
        })
                .setTitleText("")
                .setDividerColor(getResources().getColor(R.color.divider_color_1))
                .setTextColorCenter(getResources().getColor(R.color.textColorTitle)) //设置选中项文字颜色
                .setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setBackgroundId(0x00FFFFFF)
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();
    }

    private void setData() {

        // The label joins the street and community names with no separator.
        tv_address.setText(mStreet.getName() + mCommunity.getName());

    }


    public void showRegionPicker() {
        if (mPvOptionsRegion == null) {
            return;
        }
        // The data is set on each open, and the saved selection is applied after show.
        mPvOptionsRegion.setPicker(options1Items, options2Items);
        mPvOptionsRegion.show();
        mPvOptionsRegion.setSelectOptions(mRegionIndex1, mRegionIndex2);
    }

    private void getRegion() {
        // Regions are fetched with the session id only.
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<DisasterRegionResult> call = userBiz.disaster_region(param);
        call.enqueue(new MyCallback<DisasterRegionResult>(SariHandsUpCreateActivity.this, call) {
            @Override
            public void onSuccessRequest(DisasterRegionResult result) {
                // Appends to the columns, so a second call would duplicate them; it is called only
                // from onInit.
                options1Items.addAll(result.getData().list);
                for (RegionDetailBean.ListBean listBean : result.getData().list) {
                    // A street with no children gets a single placeholder child, so that every
                    // street has a second-column list at its own index.
                    if (listBean.children != null && listBean.children.size() > 0) {
                        options2Items.add(listBean.children);
                    } else {
                        List<RegionDetailBean.ListBean> list = new ArrayList<>();
                        RegionDetailBean.ListBean listBean1 = new RegionDetailBean.ListBean();
                        listBean1.setName("缺省");
                        listBean1.setId(999999);
                        listBean1.setCode("999999");
                        list.add(listBean1);
                        options2Items.add(list);
                    }
                }
                // The picker is built only after both columns are filled.
                initPickerView();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<DisasterRegionResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

}

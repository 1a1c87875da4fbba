/*
 * Screen for adding one record to a conflict, made of free text of up to 500 characters plus
 * optional pictures, posted to the server under the given conflictId. Picked or photographed
 * images are kept in mImageList, which always ends with the shared mDefaultFileBean "add" tile;
 * the grid adapter, the publish check and the upload code all rely on that trailing tile.
 * Publishing first uploads each image one after another through xUtils, storing the returned file
 * name on its FileBean, and only then sends the record through Retrofit. On success a sticky
 * refresh event is posted on EventBus and the screen finishes with RESULT_OK.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.renrevia.app.folk.common.bean.eventBus.DataBeanFinishTopActivity;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefreshRecordFragment;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentTag;
import com.renrevia.app.folk.common.bean.moment.MomentTagsData;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ConflictRecordAddParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveResult;
import com.renrevia.app.folk.common.net.result.moment.MomentTagsResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 添加调解记录界面
 */
@EActivity(resName = "activity_conflict_record_create")
public class ConflictRecordCreateActivity extends BaseCreateActivity {

    private static final String TAG = ConflictRecordCreateActivity.class.getSimpleName();

    /**
     * Upper bound shared by the EditTextManager limit and the "len/500" counter text.
     */
    private static final int MAX_CONTENT_LEN = 500;
    private static final int REQUEST_CODE_ALTER_SYSTEM = 1001;
    private static final int REQUEST_CODE_CAMERA = 5;
    private static final int REQUEST_CODE_SELECT_IMAGE = 2;
    private static final int REQUEST_CODE_SELECT_GROUP = 10003;
    private static final int REQUEST_CODE_PERMISSION_OPTION = 10005;

    public static final int TYPE_MOMENT_NORMAL = 0;
    public static final int TYPE_MOMENT_VILLAGE = 1;
    public static final int TYPE_MOMENT_GROUP = 2;


    /**
     * Selects screen variants: VILLAGE shows the type row, and NORMAL turns on the access-limit
     * check in checkParams.
     */
    int type = TYPE_MOMENT_NORMAL;
    boolean needSelectGroup = false;
    boolean isFromGroup = false;

    @ViewById
    TextView mTvTitle;
    @ViewById
    EditText mContentEdit;
    @ViewById
    GridView mImageGrid;
    @ViewById
    TextView mTvNum;
    @ViewById
    TextView mTvPublish;
    @ViewById
    TextView mTvGroup;
    @ViewById
    View mSelectGroupView;
    @ViewById
    TextView mTypeView;

    private ImageAddAdapter mImageAdapter;
    private int mImageContainerWidth;

    /**
     * Picked images followed by exactly one trailing mDefaultFileBean "add" tile; addDefaultImage
     * keeps the tile last.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Slice of mImageList without the add tile, filled when publishing; its FileBeans receive
     * server URLs and become the record's attachments.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Holds the single "add image" option item; its size is used as the count of trailing tiles to
     * ignore in mImageList.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Counts the add tile, so 10 allows 9 real images, matching the number in the limit toast.
     */
    private int mMaxGridItems = 10;

    /**
     * Index of the image currently uploading; shared by the upload chain and reset to 0 on every
     * end path so the next publish starts from the first image.
     */
    private int mCurrentUploadIndex = 0;

    @ViewById
    TextView mTvPermission;
    @ViewById
    LinearLayout ll_permission;
    @ViewById
    LinearLayout ll_type;

    private OptionsPickerView mOptionsPicker;

    private List<MomentTag> mTagList = new ArrayList<>();
    private MomentTag mSelectedTag;

    /**
     * 0 means public; 1 means restricted to mGroups and mFriends, which checkParams then requires
     * to be non-empty for NORMAL records.
     */
    private int mAccessLimit;
    private ArrayList<GroupListBean.BaseListBean> mGroups = new ArrayList<>();
    private ArrayList<FrindListBean.ListBean> mFriends = new ArrayList<>();
    @ViewById
    TextView tv_publish;
    /**
     * Images handed in before start; copied into mImageList ahead of the add tile in onInit.
     */
    ArrayList<FileBean> imageList;
    /**
     * Id of the conflict the new record belongs to; sent with every postRecord call.
     */
    long conflictId;
    private MomentSaveResult resultData = null;


    private HttpUtils httpUtils;

    void onInit() {
        mTvTitle.setText("添加调解记录");
        ll_permission.setVisibility(View.GONE);
        ll_type.setVisibility(type == TYPE_MOMENT_VILLAGE ? View.VISIBLE : View.GONE);
        InfoItem item = new InfoItem();
        // Preloaded images go in first so the add tile added below ends up last.
        if (imageList != null) {
            mImageList.addAll(imageList);
        }
        item.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(item);
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        // Delete callback from the adapter; the bounds check ignores stale positions after the
        // list has already shrunk.
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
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
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last position is the add tile; e.g. 3 images plus tile give 4 items,
                // positions 0 to 2 open the browser and 3 opens the camera or gallery choice.
                if (position < mImageAdapter.getCount() - mOptionsItem.size()) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });

        // Grid width is only known after layout, so item size is computed on the first layout that
        // reports a non-zero width.
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mImageGrid.getWidth();
                if (width != 0 && mImageContainerWidth == 0) {
                    int mHSpacing = mImageGrid.getHorizontalSpacing();
                    int mPaddingLeft = mImageGrid.getPaddingLeft();
                    int mPaddingRight = mImageGrid.getPaddingRight();
                    int mNumColumns = mImageGrid.getNumColumns();

                    // 重新计算不同分辨率屏幕的格子宽高
                    int gridItemWidth = (width - mPaddingLeft - mPaddingRight - mHSpacing * (mNumColumns - 1)) / mNumColumns;
                    // Example: width 1080, padding 20 each side, spacing 10, 4 columns gives (1080
                    // - 40 - 30) / 4 = 252 pixels square.
                    mImageAdapter.setSize(gridItemWidth, gridItemWidth);
                    mImageAdapter.notifyDataSetChanged();
                    // Recording the width and removing the listener makes this run once, avoiding
                    // repeated resizing and redraws.
                    mImageContainerWidth = width;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        initOptionPicker();
        mContentEdit.setMaxEms(MAX_CONTENT_LEN);
        new EditTextManager(mContentEdit, MAX_CONTENT_LEN).init();
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e(TAG, "onTextChanged#s==>" + charSequence + ", start==>" + i + ", before==>" + i1 + ", count==>" + i2);

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateStatus(editable.toString());
            }
        });

        // Initial call sets the counter and publish state before the user types, including for
        // preloaded images.
        updateStatus(mContentEdit.getText().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tags are fetched silently on every resume, including returns from the picker screens, so
        // the type list stays current.
        loadMomentTags(false);
    }

    private void updateStatus(String content) {
        // Publishing is allowed when there is text or at least one real image, since a list of
        // size 1 holds only the add tile.
        boolean canPublish = !isEmptyText(content) || mImageList.size() > 1;
        mTvPublish.setClickable(canPublish);
        // Disabled state is shown by dimming to 0.8 alpha while also refusing clicks.
        mTvPublish.setAlpha(canPublish ? 1.0f : 0.8f);
        int len = TextUtils.isEmpty(content) ? 0 : content.length();
        mTvNum.setText(String.format("%d/%d", len, MAX_CONTENT_LEN));
    }

    private void initOptionPicker() {
        // 设置默认选中的三级项目
        // 监听确定选择按钮
        mOptionsPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mSelectedTag = mTagList.get(options1);
                if (mSelectedTag != null){
                    mTypeView.setText(mSelectedTag.getName());
                }
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xff333333)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333)
                .build();

        mOptionsPicker.setPicker(mTagList);//添加数据源
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "tv_publish", "ll_type", "ll_select_group", "ll_permission"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            hideInputMethod();
            // checkParams rejects rapid repeat taps first, so a double tap neither toasts nor
            // starts a second upload.
            if (checkParams()) {
                showLoading("");
                // Publish stays unclickable until the post or an upload finishes or fails, each
                // path turning it back on.
                tv_publish.setClickable(false);
                // More entries than the add tile means real images exist, so they are uploaded
                // first and postRecord runs at the end of the upload chain.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList = getNeedUploadList();
                    upload(getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex)), mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    // Fresh empty list so postRecord attaches nothing left over from an earlier
                    // attempt.
                    mNeedUploadImageList = new ArrayList<>();
                    postRecord();
                }
            }
        } else if (id == R.id.ll_type) {
            hideInputMethod();
            // With no tags yet, load them with request=true so the picker opens once they arrive,
            // or a toast reports none.
            if (mTagList.isEmpty()) {
                loadMomentTags(true);
            }else {
                showTypeView();
            }
        } else if (id == R.id.ll_select_group) {
            hideInputMethod();
            selectGroup();
        } else if (id == R.id.ll_permission) {
            choosePermission();
        }
    }

    private void photograph() {
        // Size includes the add tile, so 10 entries means 9 real images and the limit is reached.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        // The add tile is excluded so the gallery receives only the images already chosen.
        openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
    }

    private void selectGroup() {
        GroupList1dot4Activity_.intent(this)
                .groupType(GroupList1dot4Activity_.TYPE_GROUP_SELECT)
                .startForResult(REQUEST_CODE_SELECT_GROUP);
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
        // Restricted NORMAL records must name at least one group or friend; other types skip this
        // check.
        if (type == TYPE_MOMENT_NORMAL && mAccessLimit == 1 && mGroups.isEmpty() && mFriends.isEmpty()) {
            MyToastUtils.showToast("请选择用户或选择群");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and permission results come back as RESULT_OK, while the image picker reports
        // result code 2.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    updateCameraImage(data);
                    break;
                case REQUEST_CODE_SELECT_GROUP:
                    break;
                case REQUEST_CODE_PERMISSION_OPTION:
                    updatePermissionOption(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 2) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_IMAGE:
                    updateImage(data);
                    break;
            }
        }

        // Runs after any result so the publish state and counter reflect newly added images; the
        // null check covers results arriving before views are bound.
        if (mContentEdit != null) {
            updateStatus(mContentEdit.getText().toString());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updatePermissionOption(Intent data) {
        // Old choices are cleared even when data is null, and in that case mAccessLimit and the
        // label keep their earlier values.
        mGroups.clear();
        mFriends.clear();
        if (data != null) {
            ArrayList<GroupListBean.BaseListBean> groups =
                    (ArrayList<GroupListBean.BaseListBean>) data.getSerializableExtra("k_groups");
            ArrayList<FrindListBean.ListBean> friends =
                    (ArrayList<FrindListBean.ListBean>) data.getSerializableExtra("k_friends");
            mAccessLimit = data.getIntExtra("k_access_limit", 0);
            if (groups != null) {
                mGroups.addAll(groups);
            }
            if (friends != null) {
                mFriends.addAll(friends);
            }
            mTvPermission.setText(mAccessLimit == 0 ? "公开" : getLimitText());
        }
    }

    /**
     * Joins group names then friend names with commas, e.g. groups A, B and friend C give "A,B,C";
     * the middle comma is added only when both lists are non-empty.
     */
    private String getLimitText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mGroups.size(); i++) {
            sb.append(mGroups.get(i).getName());
            if (i < mGroups.size() -1){
                sb.append(",");
            }
        }
        if (!mFriends.isEmpty() && !mGroups.isEmpty()){
            sb.append(",");
        }
        for (int i = 0; i < mFriends.size(); i++) {
            sb.append(mFriends.get(i).getName());
            if (i < mFriends.size() -1){
                sb.append(",");
            }
        }
        return sb.toString();
    }

    private void updateImage(Intent data) {
        List<ImageModel> tempImages = (List<ImageModel>) data.getSerializableExtra("images");
        String compressPath;
        // Each picked image is compressed; its FileBean keeps the original path and the compressed
        // path, and syncUploadFileData applies the mMaxGridItems limit.
        for (int i = 0; i < tempImages.size(); i++) {
            ImageModel model = tempImages.get(i);
            String imagePath = model.getImagePath();
            File file = CompressImageUtil.scal(imagePath);
            compressPath = file.getPath();
            FileBean bean = new FileBean(imagePath);
            bean.setCompressPath(compressPath);
            bean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, bean, mMaxGridItems);
        }
        // New images were appended after the add tile, so it is moved back to the end.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        //拍照返回数据处理
        String compressPath;
        // Uses the base class camera file; files of 5 bytes or less are treated as no photo taken.
        if (file.getPath() != null && file.length() > 5) {
            FileBean bean = new FileBean(file.getPath());
            bean.setFilePath(file.getPath());
            bean.category = FileInfo.FileCategory.Picture;
            File superFile = CompressImageUtil.scal(file.getPath());
            /* 压缩后路径 */
            compressPath = superFile.getPath();
            // Replaces the original path so the compressed copy is the one stored and later
            // uploaded.
            bean.setFilePath(compressPath);
            bean.setUpload(false);
            syncUploadFileData(mImageList, bean, mMaxGridItems);
        }
        addDefaultImage();
        // Passing an empty string bases publishability on image count only, and onActivityResult
        // then recalculates it with the real text.
        updateStatus("");
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void addDefaultImage() {
        // remove then add guarantees a single add tile in last position whether or not it was
        // present.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int position) {
        List<Attachment> attachments = getAttachments(mImageList);
        ArrayList<Attachment> images = new ArrayList<>();
        if (null != attachments && attachments.size() > 1) {
            // The last attachment corresponds to the add tile and is skipped; with only the tile,
            // an empty list is passed to the browser.
            for (int i = 0; i < attachments.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(attachments.get(i).getLocalPath());
                images.add(attachment);
            }
        }
        ImageBrowserActivity_.intent(this).isLocal(true)
                .mCurrentItem(position).mImageList(images).start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        String[] arr = getResources().getStringArray(R.array.pick_picture);
        List<String> options = Arrays.asList(arr);
        new DialogService().showOptionDialog(this, options, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Option 0 opens the camera and option 1 the gallery; other positions do nothing.
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    private List<FileBean> getNeedUploadList() {
        // Drops the add tile, e.g. 4 entries minus 1 option gives the first 3; null only if the
        // list is shorter than the option count.
        int returnVal = mImageList.size() - mOptionsItem.size();
        if (returnVal >= 0) {
            // subList is a view backed by mImageList, so URLs set on these FileBeans are the same
            // objects shown in the grid.
            return mImageList.subList(0, returnVal);
        }
        return null;
    }

    private void postRecord() {
        ConflictRecordAddParam param = new ConflictRecordAddParam(myPrefs.sessionId().get());
        param.setContent(mContentEdit.getText().toString());
        AttachmentData attachmentData = new AttachmentData();
        // When no images were picked, this list is empty.
        attachmentData.setImages(getAttachments(mNeedUploadImageList));
        param.setAttachment(attachmentData);
        param.setConflictId(conflictId);

        Call<EmptyResult> call = userBiz.postRecord(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                tv_publish.setClickable(true);
                if (!ConflictRecordCreateActivity.this.isFinishing()) {
                    closeLoading();
                }
                // Only status 1 counts as success; any other status just re-enables publish and
                // closes the loading view, leaving the screen open.
                if (result.getStatus() == 1) {
                    DataBeanRefreshRecordFragment moment = new DataBeanRefreshRecordFragment();
                    moment.setRefresh(true);
                    // Sticky so a record list that subscribes later still receives the refresh
                    // request.
                    EventBus.getDefault().postSticky(moment);

                    if (!ConflictRecordCreateActivity.this.isFinishing()) {
                        closeLoading();
                    }
                    MyToastUtils.showToast("发布成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable error) {
                if (!ConflictRecordCreateActivity.this.isFinishing()) {
                    closeLoading();
                }
                tv_publish.setClickable(true);
                Utils.showErrorToast(error);
            }

            @Override
            public void afterRequest() {
            }
        });
    }


    /**
     * Uploads reqList[index] and on success either chains to the next index or posts the record,
     * so images go strictly one at a time in list order.
     */
    private void upload(RequestParams requestParams, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload",
                requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        // Any network failure stops the chain and resets state so the user can tap
                        // publish again to retry from the first image.
                        mCurrentUploadIndex = 0;
                        tv_publish.setClickable(true);
                        closeLoading();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile resp = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        if (resp.getStatus() == 1) {
                            List<String> datas = null;
                            if (resp.getData() != null) {
                                datas = resp.getData().getFileNames();
                            }
                            // Success requires status 1 and at least one returned file name; the
                            // first name becomes this image's URL.
                            if (datas != null && datas.size() > 0 && reqList != null) {
                                String url = datas.get(0);
                                FileBean bean = reqList.get(index);
                                bean.setUrl(url);
                                bean.setUpload(true);
                                // isUploadedAll checks every FileBean's upload flag, so the record
                                // is posted only after the last image succeeds.
                                if (isUploadedAll(reqList)) {
                                    mCurrentUploadIndex = 0;
                                    postRecord();
                                } else {
                                    mCurrentUploadIndex++;
                                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                }
                                return;
                            }
                        }
                        // Reached for a non-1 status or an empty file name list; it ends the chain
                        // the same way as a network failure.
                        mCurrentUploadIndex = 0;
                        tv_publish.setClickable(true);
                        closeLoading();
                        MyToastUtils.showToast("图片上传失败");
                    }
                });
    }

    /**
     * request is true only when the user tapped the type row, in which case the picker is shown or
     * an empty-list toast appears after loading.
     */
    private void loadMomentTags(final boolean request) {
        Call<MomentTagsResult> call = userBiz.momentTags(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<MomentTagsResult>(this, call) {
            @Override
            public void onSuccessRequest(MomentTagsResult result) {
                // The list is cleared and refilled in place because the picker holds this same
                // list as its data source.
                mTagList.clear();
                MomentTagsData data = result.getData();
                if (data != null && data.getTags() != null) {
                    mTagList.addAll(data.getTags());
                }

                if (request) {
                    if (mTagList.isEmpty()) {
                        MyToastUtils.showToast("未获取到动态分类");
                    } else {
                        showTypeView();
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<MomentTagsResult> call, Throwable error) {
                Utils.showErrorToast(error);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    // 跳转到系统设置，申请悬浮窗权限
    private void requestAlertWindowPermission() {
        // Opens the system overlay-permission screen for this package; the result returns under
        // REQUEST_CODE_ALTER_SYSTEM.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_ALTER_SYSTEM);
    }

    public boolean hasPermission() {
        // Settings.canDrawOverlays exists from API 23; a toast asks for the permission when it is
        // missing.
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "当前无权限，请授权！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Receives finish-top-activity events on the main thread at priority 80 with an empty body, so
     * the event has no effect here.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanFinishTopActivity bean) {
    }
}

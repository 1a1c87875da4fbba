/*
 * Screen for publishing a product, or editing an existing one, with a price, a title, a
 * description and up to nine pictures. Setup fills the fields from goodsData when isEdit is set,
 * and camera or gallery picks are added to mImageList. On send, images with an empty url are
 * uploaded one at a time by a chain that advances mCurrentUploadIndex, and each server file name
 * is appended to mAttachments. Once every image reports uploaded, submit creates or updates the
 * product through userBiz.productPublish. The picker callbacks, the delete handler and the upload
 * chain all mutate mImageList and mAttachments, so their order matters.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.bean.news.NewsType;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.user.BonusRuleData;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageInfo;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.bussiness.ProductPublishParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.group.groupinfo.GroupInfoCreateResult;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionCreateResult;
import com.renrevia.app.folk.common.net.result.user.BonusRuleResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 * Inflates the question-creation layout, and relies on BaseCreateVoiceActivity for camera,
 * gallery, recording, playback and upload-status helpers.
 */
@EActivity(R.layout.activity_question_creation)
public class ProductCreateActivity extends BaseCreateVoiceActivity {

    /**
     * Request code passed to the group picker started by selectGroup.
     */
    private static final int REQUEST_CODE_SELECT_GROUP = 10001;

    /**
     * Shared by EditTextManager, which caps the description, and by the "current/1000" counter in
     * mTvNumber, so both report the same limit.
     */
    private static final int MAX_CONTENT_LENGTH = 1000;
    int createType;
    ProductData.ListBean goodsData;
    /**
     * Chooses between update and create in submit; when true, goodsData must be non-null because
     * submit reads its id.
     */
    boolean isEdit;
    String action = "";
    @ViewById(R.id.tv_send)
    TextView mTvSend;
    @ViewById(R.id.edit_price)
    EditText edit_price;
    @ViewById(R.id.et_title)
    EditText mEtTitle;
    @ViewById(R.id.et_content)
    EditText mEtContent;
    @ViewById(R.id.tv_title)
    TextView mTvTitle;
    @ViewById(R.id.view_scrollView)
    ScrollView mScrollView;
    @Extra
    long groupId;
    @Extra
    long id;
    @Extra
    String thirdParty;
    @ViewById(R.id.tv_number)
    TextView mTvNumber;
    /**
     * Picture entries shown in the grid, capped at nine by the camera, gallery and edit-prefill
     * paths. An entry whose url is non-empty is treated as already on the server.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Cursor of the upload chain. It is reset to 0 only after all images report uploaded, so a
     * send that failed midway resumes from the entry it stopped at.
     */
    private int mCurrentUploadIndex = 0;
    /**限制价格输入:整数部分最多8位,小数点后最多两位*/
    private InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // An empty field receiving "." becomes "0.", so the value never starts with a bare
            // point.
            if (dest.length() == 0 && source.equals(".")) {
                return "0.";
            }
            // Once the text already holds more than 10 characters, every insertion is rejected.
            if (dest.length() > 10) {
                return "";
            }
            String dValue = dest.toString();
            // Blocks a second point: the source contains "." and the text left after removing the
            // replaced range still has one, e.g. typing "." into "12.3".
            if (source.toString().contains(".")
                    && (dValue.substring(0, dstart) + dValue.substring(dend)).contains(".")) {
                return "";
            }
            // Trailing empty parts are dropped by split, so "12." gives ["12"]; the
            // dValue.contains(".") test keeps such text out of the integer-length rule.
            String[] splitArray = dValue.split("\\.");
            // With no point yet, an integer part of 8 digits takes only ".", e.g. "12345678"
            // accepts "." but rejects "9".
            if (splitArray.length == 1 && splitArray[0].length() > 7&&!source.equals(".")&&!dValue.contains(".")) {
                return "";
            }
            // With two decimals present, e.g. "12.34", any further insertion is refused, including
            // one inside the integer part.
            if (splitArray.length > 1 && splitArray[1].length() == 2) {
                return "";
            }
            // Null tells Android to keep the source text unchanged.
            return null;
        }
    };

    @ViewById(R.id.iv_voice)
    ImageView iv_voice;

    @AfterViews
    void onInit() {
        initView();
    }
    /**
     * 初始化view
     */
    private void initView() {
        iv_voice.setVisibility(View.GONE);
        mTvTitle.setText("发布宝贝");
        mTvSend.setVisibility(View.VISIBLE);
        EditTextManager editTextManager = new EditTextManager(mEtContent, MAX_CONTENT_LENGTH);
        editTextManager.init();
        // This replaces any filters already set on the price field with the single price filter.
        edit_price.setFilters(new InputFilter[]{lengthFilter});
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mGvImage.setAdapter(mImageAdapter);
        if(isEdit){
            if(goodsData!=null){
                edit_price.setText(goodsData.getPrice());
                mEtTitle.setText(goodsData.getName());
                mEtContent.setText(goodsData.getContent());
                // Seeds the counter, since the content watcher only fires on later edits.
                mTvNumber.setText(String.format("%d/%d", goodsData.getContent().toString().length(), MAX_CONTENT_LENGTH));
                // Both lists are cleared and refilled in step, so index i in mAttachments matches
                // index i in mImageList for prefilled pictures.
                mAttachments.clear();
                mImageList.clear();
                List<ProductData.ListBean.AttachmentsBean> attachments = goodsData.getAttachments();
                // At most nine server pictures are loaded, matching the limit of nine enforced by
                // photograph, pickImage and the gallery result.
                for (int i = 0; i < attachments.size() && i <= 8; i++) {
                    String picUrl = attachments.get(i).getUrl();
                    Attachment img = new Attachment();
                    img.setType(0);
                    img.setUrl(picUrl);
                    mAttachments.add(img);
                    FileBean fileBean = new FileBean();
                    fileBean.setUrl(picUrl);
                    // Marking each entry as uploaded, with its url set, makes the send chain skip
                    // it, so existing pictures are not sent again.
                    fileBean.setUpload(true);
                    fileBean.setCategory(FileInfo.FileCategory.Picture);
                    mImageList.add(fileBean);
                    // Refreshing inside the loop redraws the grid once per picture.
                    mImageAdapter.refresh(mImageList);
                }
                mGvImage.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
        initListenner();
    }

    /**
     * 监听事件
     */
    private void initListenner() {
        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Tapping a picture opens the browser at that position over the current list.
                browseImages(position, getAttachments(mImageList), false);
            }
        });

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s ,  int start ,  int count ,  int after) {}

            @Override
            public void onTextChanged( CharSequence s ,  int start ,  int before ,  int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                mTvNumber.setText(String.format("%d/%d", s.toString().length(), MAX_CONTENT_LENGTH));
            }
        });

        // Called by the base class after picks change mImageList; the grid is hidden when the list
        // is empty.
        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefresh() {
                mImageAdapter.refresh(mImageList);
                mGvImage.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRefreshCompleted() {

            }
        });

        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Deletion removes the same index from both lists. The attachment removal is
                // skipped when mAttachments is shorter, which happens for new local pictures that
                // have not been uploaded yet.
                mImageList.remove(position);
                if(mAttachments!=null&&mAttachments.size()>position){
                    mAttachments.remove(position);
                }
                mImageAdapter.refresh(mImageList);
            }
        });
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 根据输入的内容更新发送按钮的状态
     *
     * @param contents 输入的文本内容
     */
    private void updateStatus(String contents) {
        // Sending is enabled by either non-empty text or at least one recording; when disabled the
        // button stays visible at 0.8 alpha.
        boolean enable = !TextUtils.isEmpty(contents) || mAudioList.size() > 0;
        mTvSend.setClickable(enable);
        mTvSend.setAlpha(enable ? 1.0f : 0.8f);
    }


    private void initNewsType() {
        // Builds mNewsTypeList by pairing NewsType.TYPE_IDS with NewsType.TYPES index by index, so
        // TYPES must be at least as long as TYPE_IDS.
        for (int i = 0; i < NewsType.TYPE_IDS.length; i++) {
            NewsType newsType = new NewsType();
            newsType.setClassification(NewsType.TYPE_IDS[i]);
            newsType.setName(NewsType.TYPES[i]);
            mNewsTypeList.add(newsType);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending calls are cancelled and playback stopped before super.onDestroy, so callbacks do
        // not act on a finished screen.
        closeLoading();
        if (mQuestionCall != null && !mQuestionCall.isCanceled()) {
            mQuestionCall.cancel();
        }

        if (mGroupInfoCall != null && !mGroupInfoCall.isCanceled()) {
            mGroupInfoCall.cancel();
        }

        stopPlaying();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only REQUEST_PERMISSION_CODE is forwarded to the permission handler.
            case REQUEST_PERMISSION_CODE:
                // Only REQUEST_PERMISSION_CODE results reach the base-class handler; other codes
                // get only the super call.
                handleRequestPermissionResult(requestCode, grantResults);
                break;
        }
    }

    /**
     * 切换至图片源选项
     */
    private void toggleOptions() {
        // The keyboard is hidden first so it does not cover the option dialog.
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        List<String> options = Arrays.asList(getResources().getStringArray(R.array.pick_picture));
        dialogService.showOptionDialog(this, options, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int which) {
                // The option index follows the order of R.array.pick_picture: 0 opens the camera,
                // 1 opens the gallery, and any other value does nothing.
                if (which == 0) {
                    photograph();
                } else if (which == 1) {
                    pickImage();
                }
            }
        });
    }

    /**
     * 拍照
     */
    private void photograph() {
        // With nine pictures already chosen, the camera is not opened and a "most 9 pictures"
        // toast is built from two string resources.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)+9+getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + 9 + getResources().getString(R.string.num_pic));
            return;
        }
        // The models already selected are passed to the gallery so it can reflect the current
        // picks.
        openGallery(getSelectedImageModels(mImageList));
    }

    @Click(value = {R.id.iv_back, R.id.iv_image, R.id.iv_voice, R.id.type_container,
                    R.id.tv_send,R.id.ll_select_group,R.id.rl_emergency_toggle,R.id.tv_confirm})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_image) {
            toggleOptions();
        } else if (id == R.id.iv_voice) {
            showRecording();
        } else if (id == R.id.type_container) {
            toggleTypeOptions();
        } else if (id == R.id.tv_send) {
            hideInputMethod();

            // Validation runs before the loading dialog, so a rejected form shows no spinner.
            if (!checkParams()) {
                return;
            }
            showLoading("");
            if (mImageList.size() > 0) {
                // checkParams guarantees at least one picture, so the modulo never divides by
                // zero. A leftover cursor from a failed attempt is wrapped back into range.
                upLoadImageCheckISLocal(mCurrentUploadIndex % mImageList.size());
            }
        } else if (id == R.id.ll_select_group) {
            selectGroup();
        } else if (id == R.id.tv_confirm) {
            submit(false);
        }
    }

    private void upLoadImageCheckISLocal(int index) {
        // The modulo lets the scan wrap: with 3 images and index 3 it restarts at entry 0, so
        // earlier entries are checked again until isUploadedAll passes.
        mCurrentUploadIndex = index % mImageList.size();
        FileBean fileBean = mImageList.get(mCurrentUploadIndex);
        String path = fileBean.getUrl();
        // An entry with a url counts as done. The chain then either submits or moves to the next
        // index by recursion, one frame per skipped entry.
        if (!TextUtils.isEmpty(path)) {
            if (isUploadedAll(mImageList)) {
                mCurrentUploadIndex = 0;
                submit(isEdit);
            } else {
                mCurrentUploadIndex++;
                upLoadImageCheckISLocal(mCurrentUploadIndex);
            }
        } else {
            // An entry without a url is posted. The upload callback continues the chain, so
            // exactly one upload is in flight at a time.
            upload(getRequestParams(fileBean), mImageList, mCurrentUploadIndex);
        }

    }

    @ViewById(R.id.gv_images)
    GridView mGvImage;
    @ViewById(R.id.gv_voices)
    GridView mGvVoices;
    private ImageAddAdapter mImageAdapter;

    private void selectGroup() {
        // Opens the group list in select mode; its result returns with REQUEST_CODE_SELECT_GROUP.
        GroupList1dot4Activity_.intent(this).groupType( GroupList1dot4Activity_.TYPE_GROUP_SELECT).startForResult(REQUEST_CODE_SELECT_GROUP);
    }

    private OptionsPickerView pvOptions;

    /**
     * 切换类型选项
     */
    private void toggleTypeOptions() {

        // Nothing happens until pvOptions has been assigned. The keyboard is hidden even when the
        // picker is already showing.
        if (pvOptions != null) {
            if (!pvOptions.isShowing()) {
                pvOptions.show();
            }
            hideSoftKeyBoard(mEtContent);
        }

    }



    private void submit(boolean isedit) {
        if (isedit) {
            // Requires goodsData to be non-null, since its id names the product to update.
            motifyMyProduct(goodsData.getId());
        } else {
            creatMyProduct();
        }
    }

    private boolean checkParams() {
        // Checks run in order (title, description, at least one picture, then
        // EditTextManager.checkText on the title), and only the first failure is reported. The
        // price is not checked here.
        if (isEmptyText(mEtTitle)) {
            MyToastUtils.showToast(R.string.enter_title);
            return false;
        } else if (isEmptyText(mEtContent)) {
            MyToastUtils.showToast(R.string.enter_goods_des);
            return false;
        } else if (mImageList.size() < 1) {
            MyToastUtils.showToast("请上传图片");
            return false;
        }

        if (!EditTextManager.checkText(this, mEtTitle.getText().toString())) {
            return false;
        }

        return true;
    }
    /**接口请求*********************************************************************************************************/
    /**
     * 创建我的宝贝请求
     */
    private void creatMyProduct() {
        // The param carries the session id from preferences. Content, attachments, trimmed price
        // and title are copied from the views at the moment of the call.
        ProductPublishParam productPublishParam = new ProductPublishParam(myPrefs.sessionId().get());
        productPublishParam.setContent(mEtContent.getText().toString());
        // mAttachments holds server urls of prefilled pictures plus each picture uploaded in this
        // session, in upload-completion order.
        productPublishParam.setAttachments(mAttachments);
        productPublishParam.setPrice(edit_price.getText().toString().trim());

        productPublishParam.setName(mEtTitle.getText().toString());
        // On success RESULT_OK is returned to the caller and the screen closes; afterRequest
        // closes the loading dialog whatever the outcome.
        userBiz.productPublish(productPublishParam).enqueue(new MyCallback<BaseResult>(ProductCreateActivity.this, mGroupInfoCall) {
            @Override
            public void onSuccessRequest(BaseResult result)  {
                MyToastUtils.showToast("创建宝贝成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable e) {
                MyToastUtils.showToast("创建宝贝失败");
                closeLoading();
            }
        });
    }

    /**
     * 修改
     * @param productId
     */
    private void motifyMyProduct(long productId) {
        ProductPublishParam productPublishParam = new ProductPublishParam(myPrefs.sessionId().get());
        productPublishParam.setContent(mEtContent.getText().toString());
        productPublishParam.setContent(mEtContent.getText().toString());
        // Uses the same publish request as creation; setting productId is what makes it target the
        // existing product.
        productPublishParam.setProductId(productId);
        productPublishParam.setAttachments( mAttachments);

        productPublishParam.setPrice(edit_price.getText().toString().trim());
        productPublishParam.setName(mEtTitle.getText().toString());
        userBiz.productPublish(productPublishParam).enqueue(new MyCallback<BaseResult>(ProductCreateActivity.this, mGroupInfoCall) {
            @Override
            public void onSuccessRequest(BaseResult result)  {
                MyToastUtils.showToast("修改成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable e) {
                closeLoading();
                // Unlike creation, a failure shows the error derived from the throwable rather
                // than a fixed message.
                Utils.showErrorToast(e);
            }
        });
    }


    /**
     * 将当前的图片和音频追到到附件列表中
     * @param attachments
     */
    private void syncAttachments(List<Attachment> attachments) {
        if (mImageList.size() > 0) {
            for (int i = 0; i < mImageList.size(); i++) {
                FileBean img = mImageList.get(i);
                // Width and height come only from a readable local file; with no file path the
                // attachment is sent without dimensions.
                ImageInfo imageInfo = getImageInfo(img.getFilePath());
                Attachment pic = new Attachment();
                pic.setUrl(img.getUrl());
                if (imageInfo != null) {
                    pic.setTall(imageInfo.getHeight() + "");
                    pic.setWide(imageInfo.getWidth() + "");
                }
                // Type 0 marks a picture and type 1 marks audio, the same values the upload
                // callback and edit prefill use.
                pic.setType(0);
                attachments.add(pic);
            }
        }

        if (mAudioList.size() > 0) {
            for (int i = 0; i < mAudioList.size(); i++) {
                FileBean audio = mAudioList.get(i);
                Attachment pic = new Attachment();
                pic.setUrl(audio.getUrl());
                pic.setSeconds(audio.getSeconds());
                pic.setType(1);
                attachments.add(pic);
            }
        }
    }

    private ImageInfo getImageInfo(String imagePath) {
        ImageInfo imageInfo = null;
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the image header is decoded, so outWidth and outHeight are filled without
                // allocating a bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                imageInfo = new ImageInfo();
                imageInfo.setHeight(options.outHeight);
                imageInfo.setWidth(options.outWidth);
            }
        }
        // Null when the path is empty or the file does not exist.
        return imageInfo;
    }


    /**
     * 上传
     */
    private HttpUtils mHttpUtils;

    private void upload(RequestParams requestParams, final List<FileBean> reqList, final int index) {
        // One HttpUtils instance is created lazily and reused for every upload in the chain.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        // Posts the multipart params built by getRequestParams and reports back on the callback
        // methods.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload", requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed upload stops the chain without resetting mCurrentUploadIndex, so the
                // next send resumes at this entry.
                error.printStackTrace();
                hideDialog();
                closeLoading();
                if(!isFinishing()) {
                    MyToastUtils.showToast("文件上传失败");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Only status 1 counts as success, and only the first returned file name is used
                // for the entry at index.
                if (upFile.getStatus() == 1) {
                    List<String> fileNames = null;
                    if (upFile.getData() != null) {
                        fileNames = upFile.getData().getFileNames();
                    }
                    if (fileNames != null && fileNames.size() > 0 && reqList != null) {
                        String fileName = fileNames.get(0);
                        FileBean rl = reqList.get(index);
                        rl.setUrl(fileName);
                        rl.setUpload(true);

                        // The chain continues only for image uploads. A successful audio upload
                        // just records its url and upload flag on the audio entry.
                        if (mImageList == reqList) {
                            mImageAdapter.refresh(reqList);
                            Attachment img = new Attachment();
                            img.setType(0);
                            img.setUrl(fileName);
                            // The new server url is appended rather than placed at index, so
                            // attachment order follows completion order.
                            mAttachments.add(img);

                            if (isUploadedAll(reqList)) {
                                mCurrentUploadIndex = 0;

                                // After the last image the first recording is uploaded if any
                                // exist; otherwise the product is submitted.
                                if (mAudioList.size() > 0) {
                                    FileBean fileBean = mAudioList.get(mCurrentUploadIndex);
                                    upload(getRequestParams(fileBean), mAudioList, mCurrentUploadIndex);
                                } else {
                                    submit(isEdit);
                                }
                            } else {
                                // Moves the cursor past the entry just uploaded before checking or
                                // uploading the next one.
                                mCurrentUploadIndex++;
                                upLoadImageCheckISLocal(mCurrentUploadIndex);
                            }
                        }
                    }
                }else{
                    closeLoading();
                    if(!isFinishing()) {
                        MyToastUtils.showToast("文件上传失败");
                    }
                }

            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private AudioAdapter<FileBean> mAudioAdapter;
    private List<Attachment> mAttachments = new ArrayList<>();

    /**
     * 设置音频数据
     */
    @Override
    protected void setAudioData() {
        // The voice grid is hidden when there are no recordings and shown otherwise.
        if (mAudioList.size() < 1) {
            mGvVoices.setVisibility(View.GONE);
        } else {
            mGvVoices.setVisibility(View.VISIBLE);
        }
        // The adapter already attached to the grid is reused, so listeners are set only when it is
        // first created.
        mAudioAdapter = (AudioAdapter<FileBean>) mGvVoices.getAdapter();
        if (mAudioAdapter == null) {
            mAudioAdapter = new AudioAdapter<>(this, mAudioList);
            mAudioAdapter.setOnAudioListener(new AudioAdapter.OnAudioListener() {
                @Override
                public void onStop(int position) {
                    stopPlaying();
                }

                @Override
                public void onPlay(int position) {
                    if (mAudioList.size() > position) {
                        // Playback uses the entry's local file path; out-of-range positions are
                        // ignored.
                        String path = mAudioList.get(position).getFilePath();
                        startPlaying(path, position);
                    }
                }

                @Override
                public void onRemove(int position) {
                    // After removal, setAudioData runs again to refresh the list and hide the grid
                    // when it becomes empty.
                    mAudioList.remove(position);
                    setAudioData();
                }
            });
            mGvVoices.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera captures are added to mImageList on RESULT_OK. Gallery picks are handled on the
        // branch where the result code equals FROM_IMAGE, added with a cap of nine.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA:
                    updateCameraImage(mImageList);
                    break;
            }
        } else if (resultCode == FROM_IMAGE) {

            switch (requestCode) {
                case FROM_IMAGE:
                    updateImage(getImagesFromGallery(data), mImageList, 9);
                    break;
            }
        }
        // The base class sees every result after this screen's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private List<NewsType> mNewsTypeList = new ArrayList<>();
    private Call<GroupQuestionCreateResult> mQuestionCall;
    private QuestionListAdapter mAdapter;
    private Call<GroupInfoCreateResult> mGroupInfoCall;
    private BonusRuleData mBonusData;

    private Call<BonusRuleResult> mRequestCall;
    private NewsType mCurrNewsType;


    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        // Stops the play animation for the finished item; skipped if no recording adapter was
        // created.
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }
}

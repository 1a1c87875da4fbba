/*
 * Screen for writing a legal-consultation question with up to 1000 characters of text, optional
 * pictures in a grid and a consultation type, which is either passed in or picked from
 * server-loaded options. On submit the input is validated, then each picture is uploaded one after
 * another with an HttpUtils POST, and the returned file name is stored on its FileBean. Only after
 * all pictures are uploaded is the question saved through the Retrofit userBiz call, with those
 * beans as attachments. mImageList always ends with the placeholder mDefaultFileBean, which opens
 * the camera/gallery choice, and mCurrentUploadIndex carries the position of the upload chain
 * between callbacks.
 */
package com.renrevia.app.folk.common.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renrevia.app.folk.common.baishi.bean.TypesDesc;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.QaListRequestBean;
import com.renrevia.app.folk.common.net.param.policy.PolicySaveParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.QaContentType;
import com.renrevia.app.folk.common.net.result.QaContentTypeData;
import com.renrevia.app.folk.common.net.result.QaContentTypeResult;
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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

@EActivity(R.layout.activity_community_legal_create)
public class CommunityLegalCreateActivity extends BaseCreateActivity {

    /**
     * Used both as the length limit given to EditTextManager and as the denominator of the
     * "n/1000" counter.
     */
    private static final int MAX_LENGTH = 1000;
    @ViewById
    EditText mContentEdit;
    @ViewById
    TextView tv_type,tv_submit,mTvTitle;
    @ViewById
    LinearLayout ll_type;
    @ViewById
    ImageView mIvAnonymousToggle;
    @ViewById
    TextView mTvCount;
    @ViewById
    RelativeLayout mRlAnonymousToggle;
    @ViewById
    GridView mImageGrid;
    /**
     * Chosen pictures followed by the trailing placeholder mDefaultFileBean, so a size of 1 means
     * no picture has been chosen yet.
     */
    private List<FileBean> mImageList = new ArrayList<>();

    /**
     * The pictures being uploaded for the current submit; postPolicyAdvice turns these into the
     * request's attachments.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    /**
     * Stays 0 until the grid has been measured once; the layout listener uses this to size cells
     * only one time.
     */
    private int mImageContainerWidth;
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Counts the placeholder too, so 10 grid items means at most 9 real pictures, which matches
     * the "9" shown in the limit toast.
     */
    private int mMaxGridItems = 10;

    /**
     * Index into mNeedUploadImageList of the picture currently being sent; it is reset to 0 after
     * the whole chain succeeds or after any failure, so the next submit starts from the first
     * picture.
     */
    private int mCurrentUploadIndex = 0;

    private HttpUtils httpUtils;
    /**
     * Null until loadTypes succeeds; before that, tapping the type row does nothing.
     */
    private QaContentTypeData configData;

    /**
     * contentType 0 means no type has been chosen, and checkParams then refuses to submit without
     * showing a message.
     */
    @Extra
    long contentType,adviserId,communityId;
    /**
     * Optional pictures chosen beforehand; they come before the placeholder in the grid.
     */
    @Extra
    ArrayList<FileBean> imageList;

    @AfterViews
    void onInit() {
        ll_type.setVisibility(View.VISIBLE);
        tv_submit.setText("确定");
        // A caller-supplied type makes the type selector unnecessary, so the row is hidden.
        if (contentType > 0){
            ll_type.setVisibility(View.GONE);
        }
        mTvTitle.setText(R.string.i_want_to_consult);
        InfoItem item = new InfoItem();

        if (imageList != null){
            mImageList.addAll(imageList);
        }

        item.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(item);

        // The placeholder is appended last so that positions past the real pictures map to the
        // add-picture option.
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Removes the entry at the adapter's position; positions outside the list are
                // ignored.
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
                // With 3 pictures plus the placeholder, positions 0 to 2 open the browser and
                // position 3 opens the camera/gallery dialog.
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
                // The first layout pass can report width 0, so sizing waits for a real width and
                // then unregisters itself.
                if (width != 0 && mImageContainerWidth == 0) {
                    int horizontalSpace = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int numColumns = mImageGrid.getNumColumns();
                    // Square cell size, for example width 1000, padding 20+20, spacing 10 and 4
                    // columns gives (1000-40-30)/4 = 232.
                    int itemSize = (width - paddingLeft - paddingRight - horizontalSpace * (numColumns - 1)) / numColumns;
                    mImageAdapter.setSize(itemSize, itemSize);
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
                // String.format with %d gives, for example, "37/1000" after 37 characters.
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                updateStatus(s.toString());
            }
        });
        // Sets the submit state for preset text or images before the user types.
        updateStatus(mContentEdit.getText().toString());


        loadTypes();


    }

    private void updateStatus(String text) {
        // Submit stays clickable unless the text is empty and only the placeholder is in the list;
        // one picture with no text still enables it.
        boolean enable = !(isEmptyText(text) && mImageList.size() <= 1);
        tv_submit.setClickable(enable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Click({R.id.iv_back, R.id.rl_anonymous_toggle, R.id.tv_submit, R.id.ll_type})
    void onClickView(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_anonymous_toggle:
                mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());
                break;
            case R.id.tv_submit:
                if (checkParams()) {
                    showLoading("");
                    // Blocks repeated taps while uploading; afterRequest or onUploadFailed makes
                    // the button clickable again.
                    UiUtils.setViewClickAble(tv_submit, false);
                    // More entries than option slots means at least one real picture exists
                    // besides the placeholder.
                    if (mImageList.size() > mOptionsItem.size()) {
                        mNeedUploadImageList = getNeedUploadList();
                        // Starts the chain at mCurrentUploadIndex; each success in upload's
                        // callback starts the next one.
                        upload(getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex)), mNeedUploadImageList, mCurrentUploadIndex);
                    } else {
                        // An empty list makes the saved question carry no attachments.
                        mNeedUploadImageList = new ArrayList<>();
                        postPolicyAdvice();
                    }
                }
                break;
            case R.id.ll_type:
                hideInputMethod();
                if (configData != null){
                    toggleServiceTypeOptions(configData.contentTypes);
                }
                break;
        }
    }

    private void photograph() {
        int size = mImageList.size();
        // The list includes the placeholder, so a size of 10 means 9 pictures are already chosen.
        if (size >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9"
                    + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    private void pickImage() {
        int size = mImageList.size();
        if (size >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9"
                    + getResources().getString(R.string.num_pic));
        } else {
            // Passes the current pictures without the trailing placeholder so the gallery can show
            // them as selected.
            openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
        }
    }

    private boolean checkParams() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if (isEmptyText(mContentEdit)) {
            MyToastUtils.showToast(R.string.please_enter_content);
            return false;
        }
        if (!EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            return false;
        }

        // Checked last, so network, empty-text and content checks show their toasts first.
        if (contentType == 0){
            return false;
        }

        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Camera results are handled only on RESULT_OK; the gallery branch is chosen by comparing
        // resultCode itself with FROM_IMAGE.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FROM_CAMERA) {
                updateCameraImage(intent);
            }
        } else if (resultCode == FROM_IMAGE) {
            if (requestCode == FROM_IMAGE) {
                updateImage(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void updateImage(Intent data) {
        List<ImageModel> models = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < models.size(); i++) {
            String pathUrl = models.get(i).getImagePath();
            // Keeps the original path on the bean and stores the scaled copy's path separately as
            // the compress path.
            String compressPath = CompressImageUtil.scal(pathUrl).getPath();
            FileBean fileBean = new FileBean(pathUrl);
            fileBean.setCompressPath(compressPath);
            fileBean.category = FileInfo.FileCategory.Picture;
            // Each picture is merged in with the mMaxGridItems limit passed along.
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);

        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // file is the capture target inherited from the base class; a file of 5 bytes or less is
        // treated as no photo, but the placeholder is still restored below.
        if (file.getPath() != null && file.length() > 5) {
            FileBean fileBean = new FileBean(file.getPath());
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;
            fileBean.setFilePath(CompressImageUtil.scal(fileBean.getFilePath()).getPath());
            fileBean.getFilePath();
            fileBean.setUpload(false);
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void addDefaultImage(){
        // Removing and then re-adding moves the placeholder back to the end after new pictures are
        // appended.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }


    private void browseImage(int position) {
        List<Attachment> originList = getAttachments(mImageList);

        ArrayList<Attachment> copyList = new ArrayList<>();

        // Drops the final entry of the attachment list and copies only local paths into new
        // objects; with one entry or fewer, the browser gets an empty list.
        if (originList != null && originList.size() > 1){
            for (int i = 0; i < originList.size() -1;i++){
                Attachment attachment = new Attachment();
                attachment.setLocalPath(originList.get(i).getLocalPath());
                copyList.add(attachment);
            }
        }

        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(position)
                .mImageList(copyList)
                .start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        new DialogService().showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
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

    private List<FileBean> getNeedUploadList() {
        List<FileBean> list = null;

        // Subtracting the option slot count (1) leaves out the trailing placeholder; subList
        // returns a view backed by mImageList, not a copy.
        int size = mImageList.size() - mOptionsItem.size();
        if (size >= 0) {
            list = mImageList.subList(0, size);
        }
        return list;
    }

    private void postPolicyAdvice() {

        // The request is built from the session id, the chosen type as consultingId, the text,
        // attachments and the community/adviser ids from the extras.
        PolicySaveParam param = new PolicySaveParam(myPrefs.sessionId().get());
        param.consultingId = contentType;
        param.setContent(mContentEdit.getText().toString());
        param.setAttachments(getAttachments(mNeedUploadImageList));
        param.communityId = communityId;
        param.adviserId = adviserId;
        Call<EmptyResult> call = userBiz.community_legal_question_save(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast("发送成功");
                // Result code 10001 tells the launching screen that a question was saved.
                setResult(10001);
                closeLoading();
                finish();
            }


            @Override
            public void afterRequest() {
                // Runs after the request ends, so the button is usable again whether or not the
                // save succeeded.
                UiUtils.setViewClickAble(tv_submit, true);
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    private void upload(RequestParams params, List<FileBean> reqList, final int index) {
        // Created on first upload and reused for later pictures in the chain and for later
        // submits.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        final String url = "https://backend.example/util/upload";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                UpFile json = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Only status 1 with at least one returned file name counts as success, and the
                // first name becomes the bean's URL.
                if (json.getStatus() == 1) {
                    List<String> fileNames = null;
                    if (json.getData() != null) {
                        fileNames = json.getData().getFileNames();
                    }
                    if (fileNames != null && fileNames.size() > 0 && reqList != null) {
                        String attachmentUrl = fileNames.get(0);
                        // Uses the index captured for this request, not the field, to update the
                        // bean that was just sent.
                        FileBean bean = reqList.get(index);
                        bean.setUrl(attachmentUrl);
                        bean.setUpload(true);
                        // When every bean is marked uploaded, the index is reset and the question
                        // is saved; otherwise the next index is sent.
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            postPolicyAdvice();
                        } else {
                            // upload the next pending image
                            mCurrentUploadIndex++;
                            upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                        }
                    } else {
                        onUploadFailed();
                    }
                } else {
                    onUploadFailed();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The failure path both hides the dialog and runs the common reset through
                // onUploadFailed.
                error.printStackTrace();
                hideDialog();
                onUploadFailed();
            }


            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private void onUploadFailed() {
        // Resetting the index makes a retry upload from the first picture again.
        mCurrentUploadIndex = 0;
        closeLoading();
        UiUtils.setViewClickAble(tv_submit, true);
        MyToastUtils.showToast("上传失败");
    }

    private void loadTypes(){
        // Requests the type configuration for the legal-advice category using the current session
        // id.
        QaListRequestBean requestBean = new QaListRequestBean(myPrefs.sessionId().get(),0);
        requestBean.category = TypesDesc.Category_LegalAdvice;

        Call<QaContentTypeResult> lawType = userBiz.qa_config(requestBean);
        lawType.enqueue(new MyCallback<QaContentTypeResult>(this,lawType) {
            @Override
            public void onSuccessRequest(QaContentTypeResult result) {
                if (result.getData() != null) {
                    configData = result.getData();
                }
            }

            @Override
            public void onFailureRequest(Call<QaContentTypeResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }

        });
    }

    /**
     * Shows the type names in server order, so a chosen position maps straight back to the same
     * entry in optionList.
     */
    private void toggleServiceTypeOptions(final List<QaContentType> optionList) {
        hideSoftKeyboard();
        DialogService ds = new DialogService();
        List<String> items = new ArrayList<>();
        // 拼接所有的选项内容
        for (QaContentType os : optionList) {
            items.add(os.name);
        }
        ds.showOptionDialog(this, items, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Setting contentType here is what lets checkParams pass its type check.
                contentType = optionList.get(position).id;
                tv_type.setText(optionList.get(position).name);
            }
        });
    }

}

/*
 * Lets the user write a text reply of up to 1000 characters with up to nine attached pictures,
 * then sends it. onInit builds a grid over mImageList, which keeps a shared placeholder entry at
 * its end as the add-picture tile. Tapping that tile opens a camera/gallery dialog, and the
 * results come back through onActivityResult into updateImage or updateCameraImage. Publishing
 * validates the input, then uploads the pictures one at a time through upload, which calls itself
 * using the shared mCurrentUploadIndex until every picture is uploaded and then calls
 * postPolicyAdvice. Views, extras and the call to onInit are supplied by
 * CivilPolicyLiushouAnswerCreateActivity_, so onInit must run after the views are bound.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.renrevia.app.folk.common.baishi.bean.QaReplyCreateRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaSaveReplyResult;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;

import retrofit2.Call;

public class CivilPolicyLiushouAnswerCreateActivity extends BaseCreateActivity {
    private static final int REQUEST_CODE_SELECT_GROUP = 10003;


    private static final int MAX_LENGTH = 1000;

    TextView mTvTitle;

    GridView mImageGrid;

    TextView mTvCount;

    EditText mContentEdit;

    TextView mTvPublish;

    RelativeLayout mRlAnonymousToggle;

    ImageView mIvAnonymousToggle;

    /**
     * Pictures passed in through the imageList extra; onInit copies them into mImageList ahead of
     * the placeholder.
     */
    ArrayList<FileBean> imageList;

    /**
     * Sent as the id of the reply request; set from the id extra.
     */
    long id;

    /**
     * Grid contents: selected pictures followed by mDefaultFileBean as the add tile, so the real
     * picture count is the size minus one.
     */
    private List<FileBean> mImageList = new ArrayList<>();

    private ImageAddAdapter mImageAdapter;

    /**
     * Stays 0 until the first layout with a nonzero grid width, and so makes the tile sizing in
     * onInit run once.
     */
    private int mImageContainerWidth;

    /**
     * Pictures to send, taken from the front of mImageList at publish time; upload marks these
     * beans and postPolicyAdvice turns them into attachments.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    /**
     * Placeholder for the add tile; addDefaultImage moves this same instance back to the end.
     */
    private FileBean mDefaultFileBean = new FileBean();

    /**
     * The limit counts the placeholder too, so 9 pictures plus the tile reach 10 and further
     * picking is refused.
     */
    private int mMaxGridItems = 10;
    /**
     * Index in mNeedUploadImageList of the picture being uploaded; reset to 0 whenever an upload
     * round ends, by success or failure.
     */
    private int mCurrentUploadIndex = 0;

    void onInit() {
        mTvTitle.setText("回复");
        mRlAnonymousToggle.setVisibility(View.GONE);

        InfoItem mChooseDatePicker = new InfoItem();
        // Preloaded pictures go in first so the placeholder added below ends up last.
        if (imageList != null) {
            mImageList.addAll(imageList);
        }

        mChooseDatePicker.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(mChooseDatePicker);
        mImageList.add(mDefaultFileBean);

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Removal callback from the adapter; positions past the end of the list are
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
                // Positions before the option tiles are pictures: if the adapter reports 3 items
                // and there is 1 option item, positions 0 and 1 open the image browser and
                // position 2 opens the picker dialog.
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
                // Runs on every layout pass until the grid has a real width; the zero check on
                // mImageContainerWidth makes the sizing happen once, and the listener then removes
                // itself.
                if (0 != width && mImageContainerWidth == 0) {
                    int horizontalSpace = mImageGrid.getHorizontalSpacing();
                    int leftSpace = mImageGrid.getPaddingLeft();
                    int rightSpace = mImageGrid.getPaddingRight();
                    int columnCount = mImageGrid.getNumColumns();
                    // Splits the width left after padding and gaps evenly: width 1000, padding 20
                    // and 20, spacing 10 and 4 columns give (1000 - 40 - 30) / 4 = 232 after
                    // integer division.
                    int imageSize = (width - leftSpace - rightSpace - (horizontalSpace * (columnCount - 1))) / columnCount;
                    mImageAdapter.setSize(imageSize, imageSize);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = width;
                    mImageGrid.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                }
            }
        });

        mContentEdit.setHint("请输入回复内容（必填）");
        new EditTextManager(mContentEdit, MAX_LENGTH).init();

        mContentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the typed length against the limit, such as 12/1000.
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));

                updateStatus(s.toString());
            }

        });

        // Sets the initial publish state, because the watcher fires only on later edits.
        updateStatus(mContentEdit.getText().toString());
    }

    /**
     * Publish is disabled only when isEmptyText reports the text as empty and the list holds just
     * the placeholder, since a size of 1 means no pictures.
     */
    private void updateStatus(String text) {


        boolean canCommit = true;

        if (isEmptyText(text) && mImageList.size() <= 1) {
            canCommit = false;
        }

        mTvPublish.setClickable(canCommit);
        // A disabled button stays visible and is dimmed to 0.8 alpha.
        mTvPublish.setAlpha(canCommit ? 1.0f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    void onClickView(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.rl_anonymous_toggle) {
            mIvAnonymousToggle.setSelected(!mIvAnonymousToggle.isSelected());
        } else if (viewId == R.id.tv_publish) {
            if (!checkParams()) {
                return;
            }
            showLoading("");
            // Publish stays disabled until the request chain ends, so a second tap cannot start
            // another round.
            UiUtils.setViewClickAble(mTvPublish, false);
            // More entries than option items means at least one real picture, so the pictures are
            // uploaded first from mCurrentUploadIndex and the reply is posted after the last one;
            // otherwise the reply is posted at once.
            if (mImageList.size() > mOptionsItem.size()) {
                mNeedUploadImageList = getNeedUploadList();
                upload(getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex)), mNeedUploadImageList, mCurrentUploadIndex);
            } else {
                mNeedUploadImageList = getNeedUploadList();
                postPolicyAdvice();
            }
        }
    }


    private void photograph() {
        // The count includes the placeholder, so this check stops at 9 real pictures.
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
        // Passes the current pictures without the trailing placeholder so the gallery can show
        // them as already chosen.
        openGallery(getSelectedImageModels(mImageList.subList(0, mImageList.size() - 1)));
    }

    /**
     * Publishing needs a network connection, non-empty content and text accepted by
     * EditTextManager.checkText; the first two failures show their own toast here.
     */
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

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA:
                    // Camera results come with RESULT_OK and read the capture from the inherited
                    // file field, not from data.
                    updateCameraImage(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == FROM_IMAGE) {
            // result of the gallery picker
            if (requestCode == FROM_IMAGE) {
                updateImage(data);
            }
        }
        // The parent handler runs last, after the grid has been updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each picked picture is compressed by CompressImageUtil.scal; the original path stays the
     * bean's path and the compressed one becomes its compress path. After syncUploadFileData adds
     * them under the limit, the placeholder goes back to the end and the publish state is
     * recomputed.
     */
    private void updateImage(Intent data) {
        List<ImageModel> imageModels = (List<ImageModel>) data
                .getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            String filePath = imageModels.get(i).getImagePath();
            String zipPath = CompressImageUtil.scal(filePath).getPath();
            FileBean bean = new FileBean(filePath);
            bean.setCompressPath(zipPath);
            bean.category = FileInfo.FileCategory.Picture;

            syncUploadFileData(mImageList, bean, mMaxGridItems);
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateCameraImage(Intent data) {
        // A file of 5 bytes or less counts as no capture, and the grid is refreshed without adding
        // anything.
        if (file.getPath() != null && file.length() > 5) {
            FileBean bean = new FileBean(file.getPath());
            bean.setFilePath(file.getPath());
            bean.category = FileInfo.FileCategory.Picture;
            bean.setFilePath(CompressImageUtil.scal(file.getPath())
                    .getPath());
            bean.getFilePath();
            bean.setUpload(false);
            syncUploadFileData(mImageList, bean, mMaxGridItems);
        }

        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * New pictures are appended after the placeholder, so removing and re-adding it moves it back
     * to the end.
     */
    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int position) {
        List<Attachment> attachments = getAttachments(mImageList);
        ArrayList<Attachment> items = new ArrayList<>();
        // The last entry of the converted list is left out, in line with mImageList ending in the
        // placeholder; with one entry or none the browser gets an empty list.
        if (attachments != null && attachments.size() > 1) {
            for (int i = 0; i < attachments.size() - 1; i++) {
                Attachment a = new Attachment();
                a.setLocalPath(attachments.get(i).getLocalPath());
                items.add(a);
            }
        }

        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(position)
                .mImageList(items)
                .start();
    }

    private void toggleOptions() {
        // 隐藏软键盘
        hideSoftKeyBoard(mContentEdit);
        DialogService dialogService = new DialogService();
        // Menu order matters: index 0 of R.array.pick_picture opens the camera and index 1 opens
        // the gallery.
        List<String> menus = Arrays.asList(getResources().getStringArray(R.array.pick_picture));
        dialogService.showOptionDialog(this, menus, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int which) {
                switch (which) {
                    case 0:
                        photograph();
                        break;
                    case 1:
                        pickImage();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Takes every entry before the option tiles: 3 pictures plus the placeholder give 4 - 1 = 3,
     * so indexes 0 to 2. The result is a subList view backed by mImageList, not a copy.
     */
    private List<FileBean> getNeedUploadList() {
        int index = mImageList.size() - mOptionsItem.size();
        return index >= 0 ? mImageList.subList(0, index) : null;
    }

    private void postPolicyAdvice() {
        // The request carries the session id from the preferences, the target id and the typed
        // content.
        QaReplyCreateRequestBean requestBean = new QaReplyCreateRequestBean(myPrefs.sessionId().get());
        requestBean.id = id;
        requestBean.content = mContentEdit.getText().toString();
        Attachments attachments = new Attachments();
        // With no pictures this list is empty, so the reply is sent without images.
        attachments.images = getAttachments(mNeedUploadImageList);
        requestBean.attachment = attachments;
        Call<QaSaveReplyResult> call = userBiz.qa_reply_create(requestBean);
        call.enqueue(new MyCallback<QaSaveReplyResult>(this, call) {
            @Override
            public void onSuccessRequest(QaSaveReplyResult result) {
                MyToastUtils.showToast("发送成功");
                // Posted under a tag so that subscribers registered for this tag can reload the
                // detail view.
                EventBus.getDefault().post("", "policy_liushou_detail_refresh");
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
            public void onFailureRequest(Call<QaSaveReplyResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Created on the first upload and reused for the later pictures.
     */
    private HttpUtils httpUtils;

    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload"
                , params
                , new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        error.printStackTrace();
                        hideDialog();
                        // Failure resets the index so that the next publish starts again from the
                        // first picture.
                        mCurrentUploadIndex = 0;
                        UiUtils.setViewClickAble(mTvPublish, true);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        // A status of 1 with at least one returned file name counts as success,
                        // and the first name becomes the bean's url.
                        if (upFile.getStatus() == 1) {
                            List<String> fileNames = null;
                            if (upFile.getData() != null) {
                                fileNames = upFile.getData().getFileNames();
                            }

                            if (fileNames != null && fileNames.size() > 0 && reqList != null) {
                                String fileName = fileNames.get(0);
                                FileBean f = reqList.get(index);
                                f.setUrl(fileName);
                                f.setUpload(true);

                                // 巳完成上传
                                if (isUploadedAll(reqList)) {
                                    // Every bean is now marked as uploaded, so the index is reset
                                    // and the reply goes out with their urls.
                                    mCurrentUploadIndex = 0;
                                    postPolicyAdvice();
                                } else {
                                    // Uploads are chained, and each one starts only from this
                                    // callback: with 3 pictures, indexes 0, 1 and 2 go out in
                                    // order and the reply is posted after the third.
                                    mCurrentUploadIndex++;
                                    upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                }
                                return;
                            }
                        }
                        // Reached when the status is not 1 or no file name came back; the round is
                        // dropped and the button is enabled again.
                        mCurrentUploadIndex = 0;
                        UiUtils.setViewClickAble(mTvPublish, true);
                        closeLoading();
                        MyToastUtils.showToast("上传失败");

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }
}

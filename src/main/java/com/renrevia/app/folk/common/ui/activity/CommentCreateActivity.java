/*
 * Runs the reply screen for a policy question: a text box capped at 3000 characters plus a grid of
 * gallery or camera images, kept ahead of a trailing placeholder entry that draws the add cell.
 * onInit wires the grid adapter, a one-time cell sizing pass and a text watcher that toggles the
 * publish button, so it needs the view fields bound before it runs. Publishing uploads the images
 * one at a time over xUtils HTTP and stores each returned file name on its FileBean. Only after
 * the last upload succeeds does it post the reply through Retrofit; with no images it posts at
 * once. mImageList and mCurrentUploadIndex carry the state through that chain.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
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
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.policy.PolicyReplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 * 政策解答之评论创建
 */
public class CommentCreateActivity extends BaseCreateActivity {

    TextView mTvTitle;
    protected GridView mImageGrid;
    TextView mTvCount;
    protected EditText mContentEdit;
    RelativeLayout rl_anonymous_toggle;

    protected TextView mTvPublish;


    private static final int MAX_LENGTH = 3000;
    private static final int REQUEST_CODE_SELECT_GROUP = 10003;//群组选择回调码
    /**
     * Chosen images followed by mDefaultFileBean, the placeholder for the add cell; with one
     * option item, size minus one is the image count, e.g. 4 entries means three images.
     */
    private List<FileBean> mImageList = new ArrayList<>();

    /**
     * Filled at publish time from getNeedUploadList, which returns a subList view of mImageList
     * rather than a copy; empty until then, so a text-only reply sends attachments built from an
     * empty list.
     */
    private List<FileBean> mNeedUploadImageList=new ArrayList<>();
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private FileBean mDefaultFileBean = new FileBean();
    private ImageAddAdapter mImageAdapter;
    private int mImageContainerWidth;
    /**
     * Ten cells including the add cell, which leaves room for nine images and matches the "9"
     * shown in the limit toast.
     */
    private int mMaxGridItems = 10;//最大选择图片数（含添加按钮）

    /**
     * Question being answered; sent as questionId and filled from the "id" extra.
     */
    protected long id;

    /**
     * Images handed in by the launching intent; copied into mImageList ahead of the placeholder in
     * onInit.
     */
    ArrayList<FileBean> imageList;

    void onInit() {

        rl_anonymous_toggle.setVisibility(View.GONE);//隐藏选择匿名按钮
        mTvTitle.setText("回复");
        mContentEdit.setHint("请输入回复内容（必填）");
        InfoItem photoItem = new InfoItem();
        // Preset images must go in before the placeholder, which is appended just below so it
        // stays last.
        if (null != imageList) {
            mImageList.addAll(imageList);
        }
        photoItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(photoItem);
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The index is checked against the list before removal; the adapter is then
                // refreshed with the shortened list.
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
                //只有点击添加按钮时才弹出选项
                if (position < mImageAdapter.getCount() - mOptionsItem.size()) {
                    // Positions before the option cells are images, e.g. count 3 with one option
                    // item: 0 and 1 open the browser, 2 opens the pick dialog.
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });
        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w = mImageGrid.getWidth();
                // Width is 0 until the grid is laid out; mImageContainerWidth turns non-zero after
                // the first sizing, and the listener is removed so sizing runs once.
                if (w != 0 && mImageContainerWidth == 0) {
                    int horizontalSpace = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int numColumns = mImageGrid.getNumColumns();
                    // Square cell edge from usable width, e.g. width 720, paddings 10 and 10,
                    // spacing 10, 4 columns: (720 - 20 - 30) / 4 = 167.
                    int size = (w - paddingLeft - paddingRight - horizontalSpace * (numColumns - 1)) / numColumns;
                    mImageAdapter.setSize(size, size);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = w;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        //设置编辑器
        EditTextManager manager = new EditTextManager(mContentEdit, MAX_LENGTH);
        manager.init();
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows used versus allowed characters, e.g. "12/3000".
                mTvCount.setText(String.format("%d/%d", s.length(), MAX_LENGTH));
                updateStatus(s.toString());
            }
        });
        // Sets the button state before any typing, so images preset through the intent already
        // enable it.
        updateStatus(mContentEdit.getText().toString());
    }

    private void updateStatus(String content) {
        // Enabled by non-blank text or by at least one image beside the placeholder; alpha 0.8
        // dims the button otherwise. checkParams still requires text when publish is tapped.
        boolean enableUpload = !isEmptyText(content) || mImageList.size() > 1;
        mTvPublish.setClickable(enableUpload);
        mTvPublish.setAlpha(enableUpload ? 1.0f : 0.8f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 事件处理
     *
     * @param v
     */
    void onClickView(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_publish) {
            if (checkParams()) {
                showLoading("");
                // Publish stays disabled while uploads or the reply request run; onUploadFailed
                // and afterRequest switch it back on.
                UiUtils.setViewClickAble(mTvPublish, false);
                // More entries than option items means at least one real image, so the upload
                // chain starts at mCurrentUploadIndex, which is 0 after any earlier chain ended.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList=getNeedUploadList();
                    upload(getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex)), mNeedUploadImageList,mCurrentUploadIndex);
                } else {
                    policyReply();

                }
            }
        }
    }

    private void photograph() {
        // The size includes the placeholder, so 10 entries means nine images and the camera is not
        // opened.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)
                    + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        // Drops the trailing placeholder so only real images go to the gallery as the current
        // selection.
        List<FileBean> fileList = mImageList.subList(0, mImageList.size() - 1);
        List<ImageModel> imageModels = getSelectedImageModels(fileList);
        openGallery(imageModels);
    }

    private boolean checkParams() {
        //检测网络
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if (isEmptyText(mContentEdit)) {
            MyToastUtils.showToast(R.string.please_enter_content);
            return false;
        }
        // A false result stops publishing without a toast from this method.
        if (!EditTextManager.checkText(this, mContentEdit.getText().toString())) {
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Camera results need RESULT_OK, while the gallery result is recognised by result code 2.
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA) {//拍照后回调
                updateCameraImage(data);
            }
        } else if (resultCode == 2 && requestCode == FROM_IMAGE) {//选取图片后回调
            updateImage(data);
        }
        // super runs after the local handling, so the base class also receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选取图片后回调
     *
     * @param data
     */
    private void updateImage(Intent data) {
        // Each picked image gets a compressed copy whose path is stored beside the original;
        // syncUploadFileData receives the grid limit along with the list.
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < imageModels.size(); i++) {
            ImageModel model = imageModels.get(i);
            String path = model.getImagePath();
            //压缩图片
            File compFile = CompressImageUtil.scal(path);
            String compressFilePath = compFile.getPath();//压缩后的图片路径
            FileBean imageBean = new FileBean(path);
            imageBean.setCompressPath(compressFilePath);
            imageBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, imageBean, mMaxGridItems);
        }
        // New entries land after the placeholder, so it is moved back to the end before the grid
        // is refreshed.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
        updateStatus(mContentEdit.getText().toString());
    }

    /**
     * 拍照后回调
     *
     * @param data
     */
    private void updateCameraImage(Intent data) {
        // Only a camera file longer than 5 bytes is added; otherwise the grid is just refreshed.
        if (file.getPath() != null && file.length() > 5) {
            FileBean imageBean = new FileBean(file.getPath());
            imageBean.setFilePath(file.getPath());
            imageBean.category = FileInfo.FileCategory.Picture;
            //压缩图片
            File compFile = CompressImageUtil.scal(file.getPath());
            String compressFilePath = compFile.getPath();//压缩后的图片路径
            // The compressed path replaces the original file path, and the entry is marked as not
            // yet uploaded.
            imageBean.setFilePath(compressFilePath);
            imageBean.getFilePath();
            imageBean.setUpload(false);
            syncUploadFileData(mImageList, imageBean, mMaxGridItems);
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void addDefaultImage() {
        // Removing then re-adding moves the placeholder to the last position wherever it was
        // before.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }


    /**
     * 浏览图片
     *
     * @param position
     */
    private void browseImage(int position) {
        List<Attachment> imageFiles = getAttachments(mImageList);
        ArrayList<Attachment> imageModels = new ArrayList<>();
        // The loop stops one short of the end to skip the placeholder; with only the placeholder
        // the browser gets an empty list.
        if (null != imageFiles && imageFiles.size() > 1) {
            for (int i = 0; i < imageFiles.size() - 1; i++) {
                Attachment imageBean = new Attachment();
                imageBean.setLocalPath(imageFiles.get(i).getLocalPath());
                imageModels.add(imageBean);
            }
        }
        ImageBrowserActivity_.intent(this)
                .isLocal(true)
                .mCurrentItem(position)
                .mImageList(imageModels)
                .start();
    }

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        (new DialogService()).showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int index) {
                        // Indices follow the order of the pick_picture array: 0 opens the camera,
                        // 1 the gallery.
                        if (index == 0) {
                            photograph();
                        } else if (index == 1) {
                            pickImage();
                        }
                    }
                });
    }

    private List<FileBean> getNeedUploadList(){
        List<FileBean> imageList=null;
        // Image count without option cells, e.g. 4 entries minus 1 gives the first three; the
        // result is a view of mImageList and stays null only for a negative count.
        int number = mImageList.size() - mOptionsItem.size();
        if(number>=0) {
            imageList = mImageList.subList(0, number);
        }
        return imageList;
    }
    private void policyReply() {
        // The request is built with the logged-in session id from preferences.
        final PolicyReplyParam param = new PolicyReplyParam(myPrefs.sessionId().get());
        param.setContent(mContentEdit.getText().toString());
        param.setQuestionId(id);
        // Attachments come from the uploaded entries, whose url fields hold the names returned by
        // the upload server.
        param.setAttachment(getAttachment(mNeedUploadImageList, null));
        Call<EmptyResult> call = userBiz.policyReply( param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult response) {
                MyToastUtils.showToast("发送成功");
                // Result code 10001 tells the caller the reply was sent before this screen closes.
                setResult(10001);
                closeLoading();
                finish();
            }

            @Override
            public void afterRequest() {
                // afterRequest puts the publish button back in service once the request has
                // finished.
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

    private void onUploadFailed(String message) {
        // Resetting the index makes the next publish restart uploads from the first image.
        mCurrentUploadIndex = 0;
        UiUtils.setViewClickAble(mTvPublish, true);
        closeLoading();
        MyToastUtils.showToast(message);
    }

    private HttpUtils httpUtils;

    private int mCurrentUploadIndex=0;
    /**
     * Sends the entry at index; each success either posts the reply or calls upload again for the
     * next index, so uploads run strictly one after another.
     */
    private void upload(RequestParams params, final   List<FileBean>  req,final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/util/upload", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        hideDialog();
                        onUploadFailed("图片上传失败");
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        UpFile uploadFileResult = JsonParser.getJson(info.result.toString(), UpFile.class);

                        // A status other than 1, or a response without file names, ends the
                        // chain with an error message and no reply.
                        if (uploadFileResult.getStatus() == 1) {
                            List fileNames = null;
                            if (null != uploadFileResult.getData()) {
                                fileNames = uploadFileResult.getData().getFileNames();
                            }

                            if (fileNames != null && fileNames.size() > 0 && req!=null) {
                                // Only the first returned name is stored, as the url of the entry
                                // at index.
                                String fileName = (String) fileNames.get(0);
                                FileBean fileBean=req.get(index);
                                fileBean.setUrl(fileName);
                                fileBean.setUpload(true);
                                // Once isUploadedAll reports the list done, the index resets and
                                // the reply is posted; otherwise the next entry is sent with fresh
                                // request params.
                                if(  isUploadedAll(req) ) {//图片上传完成
                                    mCurrentUploadIndex=0;
                                    policyReply();
                                }
                                else {//循环上传
                                    mCurrentUploadIndex++;
                                    upload(getRequestParams(req.get(mCurrentUploadIndex)), req,mCurrentUploadIndex);
                                }
                            } else {
                                onUploadFailed("图片上传失败");
                            }
                        } else {
                            onUploadFailed("图片上传失败");
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
    }

}

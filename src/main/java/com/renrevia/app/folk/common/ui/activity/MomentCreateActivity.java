/*
 * Lets the user write a text moment, attach pictures from the camera or gallery and publish it.
 * Pictures are held in mImageList with a shared placeholder FileBean kept as the last entry; the
 * grid shows them via ImageAddAdapter and a tap on a trailing option cell toggles a bottom menu
 * with a fading cover. On publish the content is checked, then every picture before the
 * placeholder is uploaded one at a time by a chain of upload calls, each success storing the
 * returned file name on its FileBean and starting the next. When all are uploaded, or when there
 * are none, publishMoment sends the content and attachments and closes the screen on success. A
 * loading dialog stays up across the whole chain and is dismissed on failure or completion.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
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
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MomentSaveParams;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveResult;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MomentCreateActivity extends BaseCreateActivity {
    EditText mContentEdit;
    GridView mImageGrid;
    ViewGroup mOptionsGroup;
    View mCover;
    private HttpUtils httpUtils;
    private HttpHandler<String> mUploadHandler;
    TextView mTvTitle;
    private LoadingDialog mLoadingDialog;
    private Call<MomentSaveResult> call;
    private ImageAddAdapter mImageAdapter;
    /**
     * Pictures in grid order; once onInit has run the last entry is always mDefaultFileBean.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * The pictures of the current publish attempt; their url and upload flags are filled in as
     * each upload succeeds.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    /**
     * Trailing option cells of the grid; onInit adds exactly one, and several size checks rely on
     * that count.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    /**
     * Placeholder entry kept at the end of mImageList; it is never uploaded.
     */
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Limit on mImageList including the placeholder, so 10 allows 9 real pictures, which is the 9
     * shown in the limit toast.
     */
    private int mMaxGridItems = 10;
    /**
     * Zero until the grid has been measured once; guards the one-time item sizing below.
     */
    private int mImageContainerWidth;
    /**
     * Position in mNeedUploadImageList of the upload in progress, shared by the upload callbacks.
     */
    private int mCurrentUploadIndex = 0;

    /**
     * Pictures to show when the screen opens; stays null when none were supplied.
     */
    ArrayList<FileBean> imageList;

    void onInit() {
        mTvTitle.setText("生活圈");
        InfoItem iconItem = new InfoItem();
        // Supplied pictures go first so the placeholder added next ends up last.
        if (imageList != null) {
            mImageList.addAll(imageList);
        }
        iconItem.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(iconItem);
        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int pos) {
                // Removes the tapped entry and redraws the grid with the shortened list.
                if (pos < mImageList.size()) {
                    mImageList.remove(pos);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions before the last mOptionsItem.size() adapter items are pictures and
                // open the viewer; the remaining cells toggle the menu.
                if (position < (mImageAdapter.getCount() - mOptionsItem.size())) {
                    browseImage(position);
                } else {
                    toggleOptions();
                }
            }
        });
        // callback when views sizes are fixed
        final ViewTreeObserver vto = mImageGrid.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Width is 0 before the first layout pass, so sizing waits for a later callback.
                int containerWidth = mImageGrid.getWidth();
                if (containerWidth == 0) {
                    return;
                }
                if (mImageContainerWidth == 0) {
                    int horizontalSpacing = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int colsSize = mImageGrid.getNumColumns();
                    // Example: width 1000, padding 20 and 20, 3 columns, spacing 10 gives 1000 -
                    // 40 - 20 = 940, and 940 / 3 = 313 pixels per square item, since integer
                    // division drops the remainder.
                    int totalWidth = containerWidth - paddingLeft - paddingRight - (colsSize - 1) * horizontalSpacing;
                    int itemWidth = totalWidth / colsSize;
                    mImageAdapter.setSize(itemWidth, itemWidth);
                    mImageAdapter.notifyDataSetChanged();
                    mImageContainerWidth = containerWidth;
                    // Removing the listener after the first real measurement keeps later layout
                    // passes from resizing the items.
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }

            }
        });

        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending save request and the current upload before the activity goes away.
        if (this.call != null && !this.call.isCanceled()) {
            this.call.cancel();
        }
        if (mUploadHandler != null) {
            mUploadHandler.cancel();
        }
        mLoadingDialog.dismiss();
        super.onDestroy();
    }

    void onClickView(View v) {
        int vid = v.getId();
        if (vid == R.id.tv_back) {
            finish();

        } else if (vid == R.id.tv_capture) {
            closeOptions();
            // With the placeholder counted, size 10 means 9 real pictures are already chosen.
            if (mImageList.size() >= mMaxGridItems) {
                MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));

                return;
            }
            openCamera();

        } else if (vid == R.id.tv_gallery) {
            closeOptions();
            if (mImageList.size() >= mMaxGridItems) {
                MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));

                return;
            }
            // Drops the last entry, the placeholder, so only real pictures are passed as already
            // selected.
            List<FileBean> subtractDefault = mImageList.subList(0, mImageList.size() - 1);
            List<ImageModel> selectedImageModels = getSelectedImageModels(subtractDefault);

            openGallery(selectedImageModels);
        } else if (vid == R.id.tv_cancel) {
            closeOptions();
        } else if (vid == R.id.tv_publish) {
            if (checkParams()) {
                mLoadingDialog.show();
                // With one option item this holds only when the list has more than just the
                // placeholder; for example 3 pictures plus placeholder gives 4 > 1 and the upload
                // chain starts.
                if (mImageList.size() > mOptionsItem.size()) {
                    mNeedUploadImageList = getNeedUploadList();
                    // Starts from the first image, as the list may have changed since the last try.
                    mCurrentUploadIndex = 0;
                    // The upload list holds at least one picture here, so index 0 exists.
                    RequestParams params = getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex));
                    upload(params, mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    // Without pictures the attachment list is reset to empty so no entries from an
                    // earlier attempt are sent.
                    mNeedUploadImageList = new ArrayList<>();
                    publishMoment();
                }
            }
        }
    }

    private boolean checkParams() {
        // Empty content stops the publish with a prompt; then EditTextManager gets to reject the
        // text as well.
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
        // A successful camera result adds the captured photo; any other result code is checked
        // separately below.
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA) {
                updateCameraImage(data);
            }

        } else if (resultCode == FROM_IMAGE) {
            if (requestCode == FROM_IMAGE) {
                updateImage(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        //图库图片
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");
        // Each picked image is compressed, and the FileBean keeps both the original path and the
        // compressed path.
        for (int i = 0; i < imageModels.size(); i++) {
            String path = imageModels.get(i).getImagePath();
            File file1 = CompressImageUtil.scal(path);
            String filePath = file1.getPath();
            FileBean fileBean = new FileBean(path);
            fileBean.setCompressPath(filePath);
            fileBean.category = FileInfo.FileCategory.Picture;
            // syncUploadFileData receives the cap of mMaxGridItems for each added picture.
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        // Moves the placeholder back behind the new pictures.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void updateCameraImage(Intent data) {
        //拍摄图片
        if (file.getPath() != null) {
            // A captured file of 5 bytes or less is skipped, while the grid is still refreshed.
            if (file.length() > 5) {
                FileBean fileBean = new FileBean(file.getPath());
                fileBean.setFilePath(file.getPath());
                fileBean.category = FileInfo.FileCategory.Picture;
                // The file path is replaced by the compressed copy, so that copy is what gets
                // uploaded.
                fileBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
                String path = fileBean.getFilePath();
                fileBean.setUpload(false);
                syncUploadFileData(mImageList, fileBean, 9);
            }
        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);

    }

    private void addDefaultImage() {
        // Remove then add puts the single placeholder instance at the end without duplicating it.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * 查看照片
     *
     * @param position
     */
    private void browseImage(int position) {
        // Attachments are built from the whole grid list and opened at the tapped position.
        List<Attachment> attachments = getAttachments(mImageList);
        ArrayList<Attachment> attachmentAdd = new ArrayList<>();

        if (attachments != null && attachments.size() > 1) {
            for (int i = 0; i < (attachments.size() - 1); i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(attachments.get(i).getLocalPath());
                attachmentAdd.add(attachment);
            }
        }
        browseImages(position, (ArrayList<Attachment>) attachments, true);
    }
    /**
     * 操作菜单
     */

    private void toggleOptions() {
        hideSoftKeyBoard(mContentEdit);
        // The menu counts as open while its group is VISIBLE; closing only hides it when the exit
        // animation ends.
        boolean isOpen = mOptionsGroup.getVisibility() == View.VISIBLE;
        if (isOpen) {
            closeOptions();
        } else {
            openOptions();
        }
    }

    private void openOptions() {
        mCover.setVisibility(View.VISIBLE);
        // The cover and menu become visible before the enter animation so the animation is seen.
        mOptionsGroup.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_to_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mOptionsGroup.startAnimation(anim);
    }

    private void closeOptions() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_to_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding at the end of the animation lets the exit animation play before the views
                // disappear.
                mOptionsGroup.setVisibility(View.GONE);
                mCover.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mOptionsGroup.startAnimation(anim);
    }

    private List<FileBean> getNeedUploadList() {
        // Cuts off as many trailing entries as there are option items; with 3 pictures plus
        // placeholder and one option this is 4 - 1 = 3.
        int filteredSize = mImageList.size() - mOptionsItem.size();
        if (filteredSize >= 0) {
            // The result is a subList view of mImageList, so uploads update the same FileBean
            // objects that the grid shows.
            return mImageList.subList(0, filteredSize);
        }
        return null;
    }

    private void publishMoment() {
        // The request is built with the session id from the login preferences.
        MomentSaveParams params = new MomentSaveParams(myPrefs.sessionId().get());
        params.setContent(mContentEdit.getText().toString());
        // Attachments come from the upload list. Without images it is an empty
        // list.
        params.setAttachments(getAttachments(mNeedUploadImageList));
        // The call is kept so onDestroy can cancel it.
        call = userBiz.momentSave(params);
        call.enqueue(new MyCallback<MomentSaveResult>(this, call) {

            @Override
            public void onSuccessRequest(MomentSaveResult momentSaveResult) {
                // Status 1 means saved; anything else, including a null result, shows the failure
                // toast and keeps the screen open.
                if (momentSaveResult!= null && momentSaveResult.getStatus() == 1) {
                    // A nonzero bonus change shows the points dialog instead of the success toast
                    // and finish.
                    if (momentSaveResult.getData().getBonusExchange() != null && momentSaveResult.getData().getBonusExchange().getChange() != 0) {
                        Utils.showPointsChangeDialogByDataResult(MomentCreateActivity.this, momentSaveResult.getData(), true);
                    } else {
                        MyToastUtils.showToast("发布成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    MyToastUtils.showToast("发布失败");
                }
            }

            @Override
            public void afterRequest() {
                // Dismissing here covers both the success and the non-success result.
                mLoadingDialog.dismiss();
            }

            @Override
            public void onFailureRequest(Call<MomentSaveResult> call, Throwable t) {
                mLoadingDialog.dismiss();
                Utils.showErrorToast(t);
            }
        });
    }

    /***
     * 上传图片
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        // One HttpUtils instance is created on first use and reused for every upload in the chain.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        // Each send replaces mUploadHandler, so onDestroy always cancels the most recent upload.
        mUploadHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        // The chain stops here. A later publish tap starts again from the
                        // first image.
                        hideDialog();
                        mLoadingDialog.dismiss();
                        Utils.showErrorToast(e);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Only status 1 with at least one returned file name counts as success;
                        // otherwise the chain stops and the dialog is dismissed.
                        UpFile bean = JsonParser.getJson(arg0.result.toString(), UpFile.class);
                        if (bean.getStatus() == 1) {
                            List<String> urls = null;
                            if (bean.getData() != null) {
                                urls = bean.getData().getFileNames();
                            }
                            // The first returned name becomes the picture's url, and the entry is
                            // marked uploaded.
                            if (urls != null && urls.size() > 0 && reqList != null) {
                                String url = urls.get(0);
                                FileBean fileBean = reqList.get(index);
                                fileBean.setUrl(url);
                                fileBean.setUpload(true);
                                // After the last picture the index is reset and the moment is
                                // saved with all urls filled in.
                                if (isUploadedAll(reqList)) {
                                    mCurrentUploadIndex = 0;
                                    publishMoment();

                                } else {
                                    // Advances the shared index and uploads the next picture with
                                    // the same list, so pictures go up strictly in order.
                                    mCurrentUploadIndex++;
                                    RequestParams params = MomentCreateActivity.this.getRequestParams(reqList.get(mCurrentUploadIndex));
                                    upload(params, reqList, mCurrentUploadIndex);
                                }
                            } else {
                                mLoadingDialog.dismiss();
                                MyToastUtils.showToast("发布失败");
                            }
                        } else {
                            mLoadingDialog.dismiss();
                            MyToastUtils.showToast("发布失败");
                        }
                    }

                });
    }
}

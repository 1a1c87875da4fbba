/*
 * Lets the user attach pictures to each required photo row of a notarial application and then
 * submits it. onInit runs once the views are bound. It loads the rows for the application's
 * category from a bundled JSON asset and gives each row its own list ending in a placeholder
 * entry. Adapter callbacks copy the tapped row's list into mImageList and remember
 * mCurrentPosition; camera or gallery results are added to mImageList and then copied back into
 * that row. On submit, checkParams validates the rows, getNeedUploadList flattens them, upload
 * sends the files one request at a time, and postNotarial saves the application with the returned
 * URLs.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.NotarizationCreatPicRecycleAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.NotarizationBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.NotarialParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

public class HandingNotarizationPicCreateActivity extends BaseCreateActivity {
    private static final int REQUEST_CODE_SELECT_GROUP = 10003;
    TextView mTvTitle;
    RecyclerView recyclerView;
    ArrayList<FileBean> imageList;
    /**
     * Application being built; it is injected from the intent extra before onInit runs, its
     * category selects the photo rows, and postNotarial fills in its attachments and sends it.
     */
    NotarialParam databean;
    @Override
    protected void onDestroy() {

        super.onDestroy();

    }
    /**
     * Working list for the row being edited: its pictures followed by mDefaultFileBean as the last
     * entry. Rows hold their own copies, so a change here reaches a row only when it is copied
     * back at mCurrentPosition.
     */
    private List<FileBean> mImageList = new ArrayList<FileBean>();
    /**
     * Files gathered by getNeedUploadList at submit time; upload sets each one's URL and
     * postNotarial turns them into attachments.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<FileBean>();
    /**
     * Backing list that getNeedUploadList clears, refills and returns on each call, so
     * mNeedUploadImageList ends up pointing at this same list object.
     */
    private List<FileBean> mTotalSeletedImageList = new ArrayList<FileBean>();
    private static final Object MAX_LENGTH = 500;
    TextView mTvPublish;
    TextView tv_submit01;
    TextView tv_submit02;
    private ImageAddAdapter mImageAdapter;
    private int mImageContainerWidth;
    private HttpUtils httpUtils;

    private List<InfoItem> mOptionsItem = new ArrayList<>();
    /**
     * Placeholder entry kept at the end of each row's list; pickImage, browseImage and checkParams
     * all assume exactly one trailing entry that is not a picture.
     */
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Size limit for mImageList with the placeholder included, so ten entries means nine pictures,
     * which matches the 9 shown in the limit toast.
     */
    private int mMaxGridItems = 10;
    /**
     * Index into mNeedUploadImageList of the file being sent; each successful upload advances it,
     * and it is reset to 0 once the whole list is done.
     */
    private int mCurrentUploadIndex = 0;
    private NotarizationCreatPicRecycleAdapter adapter;

    /**
     * Row whose pictures are being edited; the adapter callbacks set it, and camera and gallery
     * results use it to find the row they belong to.
     */
    private int mCurrentPosition;

    /**
     * Called by the subclass after views are bound, so databean must already be injected from the
     * extras, because its category is compared below.
     */
    void onInit() {
        mTvTitle.setText(R.string.online_handle);
        tv_submit01.setText("上一步");
        tv_submit02.setText("确定");

        InfoItem to = new InfoItem();
        to.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(to);

        // Every row starts with just the placeholder entry.
        mImageList.add(mDefaultFileBean);
        String json = CommonUtil.getJson(HandingNotarizationPicCreateActivity.this, "NAMediaInfo.json");
        notarizationBeans = CommonUtil.jsonToList(json, NotarizationBean.class);
        // Keeps the image rows of the asset entry whose category matches the application; if
        // several match, the last one wins, and if none match, imgArray stays null.
        for (int i = 0; i < notarizationBeans.size(); i++) {
            if (notarizationBeans.get(i).getCategory().equals(databean.getCategory())) {
                imgArray = notarizationBeans.get(i).getImgArray();

            }
        }
        List<FileBean> list;
        if (!listIsEmpty(imgArray)) {
            for (int i = 0; i < imgArray.size(); i++) {
                // Each row gets a fresh copy so its pictures stay separate, while all rows share
                // the one mOptionsItem list.
                list = new ArrayList<>();
                list.addAll(mImageList);
                imgArray.get(i).setmImageList(list);
                imgArray.get(i).setmOptionItems(mOptionsItem);
            }
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(linearLayoutManager);
            // The adapter is created only on first set-up; later calls refresh the existing
            // adapter with the new rows.
            if (recyclerView.getAdapter() == null) {

                adapter = new NotarizationCreatPicRecycleAdapter(this, imgArray);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.refresh(imgArray);
            }
        }

        adapter.setOnActionListenner(new NotarizationCreatPicRecycleAdapter.OnActions() {
            @Override
            public void togglePicOptions(int position, List<FileBean> mImageList) {
                List<FileBean> list = new ArrayList<FileBean>();
                list.addAll(mImageList);
                HandingNotarizationPicCreateActivity.this.mImageList.clear();
                HandingNotarizationPicCreateActivity.this.mImageList.addAll(list);
                if (!listIsEmpty(imgArray) && imgArray.size() > position) {
                    imgArray.get(position).setmImageList(list);
                }
                mCurrentPosition = position;
                toggleOptions();
            }

            @Override
            public void picOnDeleted(int position, List<FileBean> mImageList) {

                List<FileBean> list = new ArrayList<>();
                list.addAll(mImageList);
                HandingNotarizationPicCreateActivity.this.mImageList.clear();
                HandingNotarizationPicCreateActivity.this.mImageList.addAll(list);
                if (!listIsEmpty(imgArray) && imgArray.size() > position) {
                    imgArray.get(position).setmImageList(list);
                }
                mCurrentPosition = position;
            }
        });
    }


    private void updateStatus(String content) {
        if (isEmptyText(content)) {
            int length = mImageList.size();
        }
    }

    /**
     * Publish and the second submit button run the same flow: validate, show loading and disable
     * publishing, then either upload files first or post directly. Back and the first submit
     * button just close the screen.
     */
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish) {
            if (checkParams()) {
                showLoading("");
                UiUtils.setViewClickAble(mTvPublish, false);
                // This is true when any row holds at least one picture besides its placeholder.
                // Only then does the upload chain run before
                // posting.
                mNeedUploadImageList = getNeedUploadList();
                if (!mNeedUploadImageList.isEmpty()) {
                    upload(getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex)),
                            mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    postNotarial();
                }
            }
        } else if (id == R.id.tv_submit01) {
            finish();
        } else if (id == R.id.tv_submit02) {
            if (checkParams()) {
                showLoading("");
                UiUtils.setViewClickAble(mTvPublish, false);
                mNeedUploadImageList = getNeedUploadList();
                if (!mNeedUploadImageList.isEmpty()) {
                    upload(getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex)),
                            mNeedUploadImageList, mCurrentUploadIndex);
                } else {
                    postNotarial();
                }
            }
        }
    }

    private void photograph() {
        // The size includes the trailing placeholder, so with the limit of 10 no more pictures are
        // accepted once nine are present; pickImage applies the same check.
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)+9
                    +getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= mMaxGridItems) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose)+9
                    +getResources().getString(R.string.num_pic));
            return;
        }
        //不选择默认图片
        List<FileBean> list = mImageList.subList(0, mImageList.size() - 1);
        openGallery(getSelectedImageModels(list));
    }

    List<NotarizationBean> notarizationBeans = null;
    List<NotarizationBean.ImgArrayBean> imgArray = null;

    /**
     * Fails with a toast when the network is down, or when a row other than the last has fewer
     * than two entries, meaning no picture besides the placeholder. For example, a row holding
     * only the placeholder has size 1 and stops the submit, while the last row may stay empty.
     */
    private boolean checkParams() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }


        if (!listIsEmpty(imgArray)) {
            for (int i = 0; i < imgArray.size(); i++) {

                List<FileBean> list = imgArray.get(i).getmImageList();
                if (i != imgArray.size() - 1) {
                    if (list == null || list.size() < 2) {
                        MyToastUtils.showToast(imgArray.get(i).getName() + "照片不能为空");
                        return false;
                    }
                }
            }
        }


        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results need RESULT_OK, while gallery results are recognised by both codes being
        // FROM_IMAGE.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FROM_CAMERA) {
                updateCameraImage(data);
            }
        } else if (resultCode == FROM_IMAGE && requestCode == FROM_IMAGE) {
            //update picture
            updateImage(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns each returned gallery image into a FileBean that keeps the original path plus the path
     * of a compressed copy. It then moves the placeholder to the end, copies the working list into
     * the row at mCurrentPosition and refreshes the adapter.
     */
    private void updateImage(Intent data) {
        List<ImageModel> imageModels = (List<ImageModel>) data.getSerializableExtra("images");

        for (int i = 0; i < imageModels.size(); i++) {
            String imgPath = imageModels.get(i).getImagePath();
            //根据目标路径和图片路径设置压缩后图片路径等信息
            String imagePath = CompressImageUtil.scal(imgPath).getPath();
            FileBean compressFileBean = new FileBean(imgPath);
            compressFileBean.setCompressPath(imagePath);
            compressFileBean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, compressFileBean, mMaxGridItems);
        }
        addDefaultImage();

        List<FileBean> list;
        if (!listIsEmpty(imgArray) && imgArray.size() > mCurrentPosition) {
            list = new ArrayList<>();
            list.addAll(mImageList);
            imgArray.get(mCurrentPosition).setmImageList(list);
        }
        adapter.refresh(imgArray);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the captured photo from the base class's file field rather than from data. A missing
     * path or a file of five bytes or fewer counts as no photo, yet the placeholder and the row
     * are still refreshed.
     */
    private void updateCameraImage(Intent data) {
        if ((file.getPath() == null) || (file.length() <= 5)) {

        } else {
            FileBean fileBean = new FileBean(file.getPath());
            String filePath = file.getPath();


            fileBean.setFilePath(filePath);
            fileBean.category = FileInfo.FileCategory.Picture;

            String imagePath = CompressImageUtil.scal(file.getPath()).getPath();

            //压缩后的路径
            fileBean.setFilePath(imagePath);

            imagePath = fileBean.getFilePath();

            // Starts as not uploaded; upload sets the flag once its URL comes back.
            fileBean.setUpload(false);
            syncUploadFileData(mImageList, fileBean, mMaxGridItems);
        }
        addDefaultImage();
        List<FileBean> list;
        if (!listIsEmpty(imgArray) && imgArray.size() > mCurrentPosition) {
            list = new ArrayList<>();
            list.addAll(mImageList);
            imgArray.get(mCurrentPosition).setmImageList(list);
        }

        adapter.refresh(imgArray);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Removing and then re-adding moves the placeholder behind any pictures just appended, so it
     * stays the last entry.
     */
    private void addDefaultImage() {
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    /**
     * Builds the viewer list from local paths only and leaves out the final attachment, the
     * placeholder; with only the placeholder present, the viewer gets an empty list.
     */
    private void browseImage(int position) {
        List<Attachment> attachments = getAttachments(mImageList);
        ArrayList<Attachment> listTemp = new ArrayList<Attachment>();
        if (attachments != null && attachments.size() > 1) {
            for (int i = 0; i < attachments.size() - 1; i++) {
                Attachment temp = new Attachment();
                temp.setLocalPath(attachments.get(i).getLocalPath());
                listTemp.add(temp);
            }
        }
        ImageBrowserActivity_.intent(this).isLocal(true)
                .mCurrentItem(position)
                .mImageList(listTemp).start();
    }



    /**
     * Shows the pick_picture options: the first opens the camera and the second the gallery, and
     * both are checked against the size limit.
     */
    private void toggleOptions() {
        new DialogService().showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int which) {
                        if (which == 0) {
                            photograph();
                        } else if (which == 1) {
                            pickImage();
                        }
                    }
                });
    }

    /**
     * 根据集合数据  来统一判断  哪些是需要 上传的
     */
    private List<FileBean> getNeedUploadList() {
        // Flattens every row into one list and stamps each FileBean with its row's attach type.
        // The row lists are copied, so removals here do not change them, but the FileBean objects
        // are shared and keep the new attach type and, later, their uploaded URL.
        mTotalSeletedImageList.clear();
        if (!listIsEmpty(imgArray)) {
            if (imgArray.size() > 0) {
                for (int i = 0; i < imgArray.size(); i++) {
                    List<FileBean> list = imgArray.get(i).getmImageList();
                    List<FileBean> temp = new ArrayList<FileBean>();
                    temp.addAll(list);
                    int type = imgArray.get(i).getAttachType();
                    for (int j = 0; j < temp.size(); j++) {
                        FileBean fileBean = temp.get(j);
                        fileBean.setAttachType(type);

                        String path = fileBean.getFilePath();
                        if (TextUtils.isEmpty(fileBean.getCompressPath())) {//压缩图片路径和原始图片路径都为空时移除
                            if (TextUtils.isEmpty(path)) {
                                temp.remove(j);
                            }
                        }
                    }

                    mTotalSeletedImageList.addAll(temp);
                }
            }
        }


        return mTotalSeletedImageList;
    }


    private void postNotarial() {
        // The attachments come from mNeedUploadImageList, so getNeedUploadList and any uploads
        // must have run first for the URLs to be set; loading is closed on both success and
        // failure.
        databean.setAttachments(getAttachments(mNeedUploadImageList));
        Call<EmptyResult> call = userBiz.saveNotarial(databean);
        LogUtils.e("saveNotarial :param :", databean.toString());
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                closeLoading();
                MyToastUtils.showToast("发送成功");
                // On success the result screen is opened; this activity is not finished here.
                NotarizationSuccessActivity_.intent(HandingNotarizationPicCreateActivity.this).start();

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable throwable) {
                closeLoading();
                Utils.showErrorToast(throwable);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Uploads reqList one file per request. Each success starts the next index, and after the last
     * file postNotarial runs. A failure closes the loading dialog, shows an error and re-enables
     * publishing, so nothing is posted.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int currentIndex) {
        // A single HttpUtils is created lazily and reused for every file in the chain.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        String url = "https://backend.example/util/upload";
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        httpUtils.send(method, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                closeLoading();
                Utils.showErrorToast(e);
                UiUtils.setViewClickAble(mTvPublish, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {

                String resultStr = result.result.toString();
                UpFile upFile = JsonParser.getJson(resultStr, UpFile.class);
                // Status 1 counts as success, and the first returned file name becomes this file's
                // URL.
                if (upFile.getStatus() == 1) {
                    List<String> list = null;
                    if (null != upFile.getData()) {
                        list = upFile.getData().getFileNames();
                    }

                    if (null != list && list.size() > 0 && null != reqList) {
                        String img = list.get(0);
                        FileBean temp = reqList.get(currentIndex);
                        temp.setUrl(img);
                        temp.setUpload(true);
                        // When isUploadedAll reports the list done, the index is reset for the
                        // next submit and the application is posted. Otherwise the next index is
                        // sent from this callback, so uploads never overlap; with three files, the
                        // index goes 0, 1, 2 and the post follows the third success.
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            postNotarial();
                        } else {
                            mCurrentUploadIndex += 1;
                            upload(getRequestParams(reqList.get(mCurrentUploadIndex)),
                                    reqList, mCurrentUploadIndex);
                        }
                    } else {
                        // A success status with no file name is handled as a failure.
                        onUploadFailed();
                    }
                } else {
                    onUploadFailed();
                }
            }
        });
    }

    /**
     * Ends a failed upload chain: closes loading, shows a toast and re-enables publishing so the
     * user can retry.
     */
    private void onUploadFailed() {
        closeLoading();
        MyToastUtils.showToast("上传失败");
        UiUtils.setViewClickAble(mTvPublish, true);
    }

    @Override
    public ArrayList<Attachment> getAttachments(List<FileBean> imageList) {
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (imageList != null) {
            for (FileBean item : imageList) {
                Attachment attachment = new Attachment();
                attachment.setAttachType(item.getAttachType());
                attachment.setUrl(item.getUrl());
                attachment.setAttribute(item.getAttribute());
                attachment.setLocalPath(item.getFilePath());
                if (item.getSeconds() == null) {
                    attachment.setSeconds("");
                } else {
                    attachment.setSeconds(item.getSeconds());
                }

                attachments.add(attachment);
            }
        }
        return attachments;
    }

}

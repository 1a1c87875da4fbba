/*
 * Lets the user add up to nine pictures and a text note to an existing rescue record, then send
 * them. Pictures from the camera or the gallery are compressed and kept in mImageList, with a
 * placeholder tile at the end that opens the picker dialog. On publish, pictures are uploaded one
 * at a time. Each successful upload stores the returned file name on its FileBean and starts the
 * next one. After the last upload, supplyInfo sends the text, the collected URLs and rescueId. The
 * views and rescueId must be assigned before onInit runs.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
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
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.AddRescueInfoParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.moment.MomentSaveResult;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 * 补充信息页面
 */
public class RescueSupplyActivity extends BaseCreateActivity {

    /**
     * These views and rescueId are assigned by the subclass before onInit is called; rescueId
     * names the record this supplement is attached to.
     */
    TextView mTvTitle;
    GridView mImageGrid;
    EditText mContentEdit;
    long rescueId;
    TextView tv_number;

    /**
     * Selected pictures followed by mDefaultFileBean, the add-tile placeholder; the grid adapter
     * renders this list as is.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Pictures of the current submission; upload() walks it by mCurrentUploadIndex and supplyInfo
     * reads their URLs from it.
     */
    private List<FileBean> mNeedUploadImageList = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;
    private int mImageContainerWidth;
    /**
     * Holds the single add-image option; its size is subtracted from list and grid counts to tell
     * picture cells from the tile.
     */
    private List<InfoItem> mOptionsItem = new ArrayList<>();
    private FileBean mDefaultFileBean = new FileBean();
    /**
     * Counts the placeholder too, so 10 entries means nine real pictures, which is why the limit
     * toast says 9.
     */
    private int mMaxGridItems = 10;
    /**
     * Position of the picture being uploaded; it is reset to 0 after the last upload so a later
     * publish starts from the first picture.
     */
    private int mCurrentUploadIndex = 0;
    private Call<MomentSaveResult> call;
    private HttpUtils httpUtils;

    void onInit() {
        mTvTitle.setText("补充信息");
        InfoItem item1 = new InfoItem();
        item1.iconResId = R.drawable.ic_add_image_round;
        mOptionsItem.add(item1);

        mImageList.add(mDefaultFileBean);
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageAdapter.setOptionItems(mOptionsItem);
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {

            @Override
            public void onClick(int position) {
                // The delete callback's position is range-checked before removal so a stale index
                // cannot throw.
                if (position < mImageList.size()) {
                    mImageList.remove(position);
                    mImageAdapter.refresh(mImageList);
                }
            }
        });

        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Example: if getCount is 3 and there is one option item, positions 0 and 1 open
                // the image browser and position 2 opens the camera/gallery dialog.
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
                int imageContainerWidth = mImageGrid.getWidth();

                // The width is 0 before the first layout pass; the second check and the listener
                // removal make the cell sizing run only once.
                if (imageContainerWidth != 0 && mImageContainerWidth == 0) {
                    int spacing = mImageGrid.getHorizontalSpacing();
                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int numColumn = mImageGrid.getNumColumns();

                    // Example: width 720, paddings 10 and 10, spacing 10, 4 columns gives (720 -
                    // 20 - 30) / 4 = 167 px square cells; integer division drops the remainder.
                    int imageWidth = (imageContainerWidth - paddingLeft - paddingRight - spacing
                            * (numColumn - 1))
                            / numColumn;

                    mImageAdapter.setSize(imageWidth, imageWidth);
                    mImageAdapter.notifyDataSetChanged();

                    mImageContainerWidth = imageContainerWidth;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });

        UiUtils.setTextChangedListenner(mContentEdit, 100, tv_number);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending request and dismisses the loading dialog before the activity is torn
        // down.
        if (call != null){
            if (!call.isCanceled()){
                call.cancel();
            }
        }
        closeLoading();
        super.onDestroy();
    }

    private void photograph() {
        // The size includes the placeholder, so reaching 10 entries means nine pictures are
        // already chosen.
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
        List<FileBean> data;
        // Leaves out the trailing placeholder so only real pictures are passed to the gallery as
        // already selected.
        data = mImageList.subList(0, mImageList.size() - 1);

        openGallery(getSelectedImageModels(data));

    }

    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_publish && checkParams(mContentEdit)) {
            showLoading("");
            // More entries than option items means at least one real picture, so the first one is
            // uploaded and the upload callback continues the chain.
            if (mImageList.size() > mOptionsItem.size()){
                // The returned subList is a view of mImageList, so URLs set during upload land on
                // the same FileBean objects the grid shows.
                mNeedUploadImageList = getNeedUploadList();
                upload(getRequestParams(mNeedUploadImageList.get(mCurrentUploadIndex)), mNeedUploadImageList, mCurrentUploadIndex);
            } else {
                // With no pictures, the text is submitted directly with an empty attachment list.
                mNeedUploadImageList = new ArrayList<>();
                supplyInfo();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results need RESULT_OK; gallery picks are recognised when resultCode itself
        // equals FROM_IMAGE and requestCode is also FROM_IMAGE.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // camera capture
                case FROM_CAMERA:
                    updateCameraImage(data);
                    break;
            }
        } else if (resultCode == FROM_IMAGE) {
            switch (requestCode) {
                // multiple images picked
                case FROM_IMAGE:
                    updateImage(data);
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent data) {
        // Each picked image keeps its original path as the bean's source and records the
        // compressed copy from CompressImageUtil.scal separately.
        List<ImageModel> images = (List<ImageModel>) data.getSerializableExtra("images");
        for (int i = 0; i < images.size(); i++) {
            ImageModel o = images.get(i);
            String imagePath = o.getImagePath();
            String compressPath = CompressImageUtil.scal(imagePath).getPath();
            FileBean fb = new FileBean(imagePath);
            fb.setCompressPath(compressPath);
            fb.category = FileInfo.FileCategory.Picture;

            // Each picture is added through syncUploadFileData, which receives mMaxGridItems as
            // its limit.
            syncUploadFileData(mImageList, fb, mMaxGridItems);

        }
        // Moves the placeholder back to the end after new pictures were appended.
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void updateCameraImage(Intent data) {
        // Uses the base class's camera output file; files of five bytes or less, such as an empty
        // capture, are ignored.
        if ((file.getPath() != null) && (file.length() > 5)) {
            FileBean fb = new FileBean(file.getPath());
            fb.setFilePath(file.getPath());
            fb.category = FileInfo.FileCategory.Picture;

            // Replaces the file path with the compressed copy's path and marks the bean as not yet
            // uploaded.
            fb.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            fb.setUpload(false);
            syncUploadFileData(mImageList, fb, mMaxGridItems);

        }
        addDefaultImage();
        mImageAdapter.refresh(mImageList);
        mImageGrid.setVisibility(View.VISIBLE);
    }

    private void addDefaultImage() {
        // Removing and then re-adding puts the placeholder in last position; if it was absent, it
        // is simply appended.
        mImageList.remove(mDefaultFileBean);
        mImageList.add(mDefaultFileBean);
    }

    private void browseImage(int currentItem) {
        List<Attachment> data = getAttachments(mImageList);
        ArrayList<Attachment> imageList = new ArrayList<>();
        // Copies the local paths of every attachment except the last, the placeholder's position;
        // with only the placeholder, the browser gets an empty list.
        if (data != null && data.size() > 1) {
            for (int i = 0; i < data.size() - 1; i++) {
                Attachment attachment = new Attachment();
                attachment.setLocalPath(data.get(i).getLocalPath());
                imageList.add(attachment);
            }
        }

        ImageBrowserActivity_.intent(this).isLocal(true).mCurrentItem(currentItem).mImageList(imageList).start();
    }

    private void toggleOptions() {

        DialogService ds = new DialogService();
        // Option 0 takes a photo and option 1 picks from the gallery; any other position does
        // nothing.
        ds.showOptionDialog(
                RescueSupplyActivity.this,
                Arrays.asList(getResources().getStringArray(R.array.pick_picture)),
                new DialogService.OptionCallback() {

                    @Override
                    public void onCallback(int position) {
                        switch (position) {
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

    private List<FileBean> getNeedUploadList(){
        // Example: 4 entries minus 1 option item gives the first 3 beans; a negative length leaves
        // the previous list unchanged.
        int needUploadLength = mImageList.size() - mOptionsItem.size();
        if (needUploadLength >= 0) {
            mNeedUploadImageList = mImageList.subList(0, needUploadLength);
        }
        return mNeedUploadImageList;
    }

    private void supplyInfo(){
        // Sends the session id, rescueId, the typed text and the URLs gathered by the upload
        // chain.
        Call<EmptyResult> call = userBiz.addRescueInfo(new AddRescueInfoParam(myPrefs.sessionId().get(), rescueId, mContentEdit.getText().toString(), getRescueImageList(mNeedUploadImageList)));
        call.enqueue(new MyCallback<EmptyResult>(RescueSupplyActivity.this, call) {

            @Override
            public void afterRequest() {
                closeLoading();
                finish();
            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Status 1 means the server accepted the supplement; its message is shown and the
                // input is cleared.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    mContentEdit.setText("");
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    private List<AttachArrBean> getRescueImageList(List<FileBean> list){
        List<AttachArrBean> resultList = new ArrayList<>();
        if (list != null){
            for (FileBean bean : list) {
                // Each URL comes from the file name that upload() stored on the bean.
                resultList.add(new AttachArrBean(bean.getUrl()));
            }
        }
        return resultList;
    }

    /**
     * Sends one file per request and calls itself from the success callback for the next index, so
     * the uploads run strictly in order.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/util/upload", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // A failed upload stops the chain here and hides the dialog.
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Object object = responseInfo.result.toString();

                UpFile upload = JsonParser.getJson(object.toString(), UpFile.class);

                // Status 1 means the file was stored; the first returned file name becomes that
                // bean's URL.
                if (upload.getStatus() == 1) {
                    List<String> resultList = null;
                    if (upload.getData() != null)
                        resultList = upload.getData().getFileNames();
                    // A success status with no file names also ends the chain, with loading
                    // closed.
                    if (resultList == null || resultList.size() <= 0) {
                        closeLoading();
                        return;
                    }
                    if (reqList != null) {
                        String res = resultList.get(0);
                        FileBean bean = reqList.get(index);
                        bean.setUrl(res);
                        bean.setUpload(true);
                        // Example: with three pictures, three successful callbacks advance the
                        // index 0, 1, 2 before isUploadedAll lets supplyInfo run.
                        if (isUploadedAll(reqList)) {
                            mCurrentUploadIndex = 0;
                            supplyInfo();
                            // 提交
                        } else {
                            mCurrentUploadIndex++;
                            upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                        }
                    }
                } else {
                    closeLoading();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

}

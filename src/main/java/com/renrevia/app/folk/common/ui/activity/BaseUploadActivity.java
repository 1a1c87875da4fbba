/*
 * Stamps each picked image with a caption and today's date, saves the stamped copies, and sends
 * them all in one multipart POST. On success it writes the returned names back onto the selected
 * FileBean entries as URLs, builds attachment beans from them and hands off to the subclass.
 * Subclasses fill mUploadFileList, call upLoadFile, and implement refreshUpload and finishUpload;
 * both run only on the success path. The stamped copies listed in loadFilePath are deleted after
 * either outcome.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseUploadActivity extends BaseActivity {
    protected HttpUtils httpUtils;
    protected int mMaxUploadSize = 9;//可传最大文件数
    /**
     * Images chosen for upload; after a successful upload, entry i takes the i-th returned file
     * name as its URL.
     */
    protected List<FileBean> mUploadFileList = new ArrayList<>();
    /**
     * Attachment beans built from mUploadFileList after a successful upload, each carrying a URL
     * and a content string; this class only appends to it.
     */
    protected List<FileBean> attachArrBeen = new ArrayList<>();
    /**
     * Paths of the stamped temporary copies; each response callback deletes these files and then
     * empties the list.
     */
    protected List<String> loadFilePath = new ArrayList<>();//上传路径集合
    private static final String TAG = BaseUploadActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void upLoadFile() {
        // The client is created on first use and reused on later uploads.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        RequestParams params = new RequestParams();
        // Year-month-day pattern with Chinese unit characters, used only in the caption text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        for(int i = 0; i<mUploadFileList.size(); i++) {
            File file = new File(mUploadFileList.get(i).getFilePath());
            // Each source image is decoded, captioned at the bottom right and saved under its
            // original file name, and the saved copy is uploaded instead of the original.
            Bitmap bm = PhotoUtils.getDiskBitmap(this, mUploadFileList.get(i).getFilePath());
            Bitmap bitmap = PhotoUtils.drawTextToRightBottom(this, bm, "夷陵一家亲 " + time);
            String fPath = PhotoUtils.saveBitmap(bitmap, file.getName());
            file = new File(fPath);
            // The part is keyed by the file name, so the server sees one part per stamped copy.
            params.addBodyParameter(file.getName(), file);
            loadFilePath.add(fPath);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Failure path: the progress dialog closes and the copies are removed, and no
                // FileBean is marked as uploaded.
                MyToastUtils.showToast(s.toString());
                hideDialog();
                for (int i = 0; i < loadFilePath.size(); i++) {
                    File imgFile = new  File(loadFilePath.get(i));
                    imgFile.delete();
                }
                loadFilePath.clear();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                // Only status 1 counts as success; any other status closes the dialog and shows
                // the failure toast.
                if (upFile.getStatus() == 1) {

                    // Returned names are matched to selected images by position, e.g. the second
                    // name becomes the URL of the second image; refreshUpload runs once for each
                    // returned name.
                    for (int i = 0; i < upFile.getData().getFileNames().size(); i++) {
                        mUploadFileList.get(i).setUrl(upFile.getData().getFileNames().get(i).toString());
                        mUploadFileList.get(i).setUpload(true);//只要上传成功加上true
                        refreshUpload();
                    }
                    MyToastUtils.showToast("文件上传完成");
                    Log.e(TAG, responseInfo.result.toString());
                    for (int i = 0; i < mUploadFileList.size(); i++) {
                        String filePath = mUploadFileList.get(i).getUrl();
                        FileBean fileBean = new FileBean(filePath);
                        fileBean.setUrl(filePath);
                        // A null description becomes an empty string, so every attachment gets
                        // non-null content.
                        if (mUploadFileList.get(i).getDescribe() != null) {
                            fileBean.setContent(mUploadFileList.get(i).getDescribe() + "");
                        } else {
                            fileBean.setContent("");
                        }
                        attachArrBeen.add(fileBean);
                    }
                    // The dialog is shown again, not hidden, before finishUpload takes over.
                    showMyDialog("正在添加");
                    finishUpload();
                } else {
                    hideDialog();
                    MyToastUtils.showToast("文件上传失败");
                }

                // Runs for both status outcomes, after finishUpload has returned on the success
                // path.
                for (int i = 0; i < loadFilePath.size(); i++) {
                    File imgFile = new  File(loadFilePath.get(i));
                    imgFile.delete();
                }
                loadFilePath.clear();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog opens as the request starts and each response path closes or reuses
                // it.
                showMyDialog("");
                MyToastUtils.showToast("正在上传文件。。");
            }
        });
    }

    protected abstract void refreshUpload();

    protected abstract void finishUpload();
}

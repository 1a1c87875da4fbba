/*
 * Shared base for detail screens that record, replay and upload audio and images, and that show
 * option menus for posts. onCreate sets up one DialogService whose record, submit, play and stop
 * buttons call recordAudio, upload, startPlaying and stopPlaying. Uploads send one file per
 * request in a chain: upload() picks the next image, or the next audio file once the images are
 * done, and each successful response stores the server path on the FileBean, appends an Attachment
 * and starts the following request. mCurrentUploadIndex is the position shared between these
 * calls. Progress goes both to overridable hooks and to an optional OnUploadListener.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.moment.MomentOption;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一些关于Details页面的公共内容
 *
 */

public class BaseDetailsActivity extends BaseCreateVoiceActivity {
    /**
     * Server results of finished uploads, in completion order: type 0 for images, type 1 for audio
     * (with seconds); recordAudio removes the audio entries again.
     */
    protected List<Attachment> mAttachments = new ArrayList<>();
    /**
     * Images to upload; while any of them is not uploaded, upload() sends these before any audio.
     */
    protected List<FileBean> mImageList = new ArrayList<>();
    private Dialog mPlayDialog;
    private DialogService mPlayAudioDialogService;
    /**
     * Newest recording, chosen in setAudioData; it is what the play button plays and what
     * recordAudio deletes from disk.
     */
    private FileBean mAudioFile;
    /**
     * Pixel sizes of the play button, read once in onCreate for subclasses to use.
     */
    protected int mAudioBtnWidth;
    protected int mAudioBtnHeight;
    /**
     * Created on the first upload and reused for every later request.
     */
    private HttpUtils mHttpUtils;
    /**
     * Index into whichever list is being uploaded; it is reset to 0 when images give way to audio
     * and when the audio is all done.
     */
    private int mCurrentUploadIndex;
    private OnUploadListener mOnUploadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setAudioData can reach showPlayDialog, which uses the service without a
        // null check.
        initPlayDialog();
        mAudioBtnWidth = getResources().getDimensionPixelOffset(R.dimen.play_btn_width);
        mAudioBtnHeight = getResources().getDimensionPixelOffset(R.dimen.play_btn_height);
    }

    private void initPlayDialog(){
        // The guard keeps one service and one listener even if this is called again.
        if(mPlayAudioDialogService == null){
            mPlayAudioDialogService = new DialogService();
            mPlayAudioDialogService.setOnMediaActionListener(new DialogService.OnMediaActionListener() {
                @Override
                public void onRecord() {
                    recordAudio();
                }

                @Override
                public void onSubmit() {
                    // Submit from the play dialog starts the whole upload chain, images first.
                    upload();
                }

                @Override
                public void onPlay() {
                    // Nothing plays until setAudioData has chosen a file; playback starts at
                    // position 0.
                    if(mAudioFile != null){
                        startPlaying(mAudioFile.getFilePath(),0);
                    }
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onStop() {
                    stopPlaying();
                }
            });
        }
    }

    /**
     * 开始上传
     */
    public void upload() {
        // Hooks fire before the lists are checked, so a start is reported even when nothing is
        // left, and the finish hooks then follow at once.
        onUploadStart();
        if(mOnUploadListener != null){
            mOnUploadListener.onUploadStart();
        }
        if (mImageList.size() > 0 && !isUploadedAll(mImageList)) {
            // The modulo pulls a leftover index back into range, e.g. index 5 with 3 images
            // resumes at 2.
            int index = mCurrentUploadIndex % mImageList.size();
            mCurrentUploadIndex = index;
            RequestParams requestParams = getRequestParams(mImageList.get(index));
            upload(requestParams, mImageList, index);
        } else if (mAudioList.size() > 0) {
            int index = mCurrentUploadIndex % mAudioList.size();
            mCurrentUploadIndex = index;
            RequestParams requestParams = getRequestParams(mAudioList.get(index));
            upload(requestParams, mAudioList, index);
        }else{
            // With nothing left to send, the chain ends at once.
            onUploadFinishAll();
            if(mOnUploadListener != null){
                mOnUploadListener.onUploadFinishAll();
            }
        }
    }

    /**
     * 请求上传时候的参数
     * @return 参数实体
     */
    @Override
    public RequestParams getRequestParams(FileBean fileBean) {
        // A null bean gives null parameters.
        if (fileBean == null) {
            return null;
        }

        File file = new File(fileBean.getFilePath());

        String newPath = fileBean.getFilePath();
        // Music files are sent from their own path unchanged; every other category goes through
        // the watermark branch.
        if(fileBean.getCategory() == FileInfo.FileCategory.Music){
            newPath = fileBean.getFilePath();
        }else{
            // 如果是图片，需要加水印
            Bitmap bitmap = PhotoUtils.getDiskBitmap(this, fileBean.getFilePath());
            // If the bitmap cannot be loaded, the original file is sent without a watermark.
            if (bitmap != null) {
                // The caption is fixed text followed by getTime(); the marked copy is saved under
                // the original file name and its path replaces newPath.
                bitmap = PhotoUtils.drawTextToRightBottom(this, bitmap, "夷陵一家亲 " + getTime());
                newPath = PhotoUtils.saveBitmap(bitmap, file.getName());
            }
        }

        File newFile = new File(newPath);

        RequestParams requestParams = new RequestParams();
        // The part is named after the file that is sent, e.g. a saved copy "x.jpg" goes as part
        // "x.jpg".
        requestParams.addBodyParameter(newFile.getName(), newFile);

        return requestParams;

    }

    @Override
    protected void setAudioData() {
        super.setAudioData();
        // Only the last recording in the list becomes mAudioFile, and the play dialog opens
        // showing its duration.
        if(mAudioList != null && mAudioList.size() > 0){
            mAudioFile = mAudioList.get(mAudioList.size() - 1);
            showPlayDialog();
        }
    }

    @Override
    public void onPlayCompletion(int index) {
        super.onPlayCompletion(index);
        // Tells the dialog that playback has ended once the player reports completion.
        if(mPlayAudioDialogService != null){
            mPlayAudioDialogService.stopPlay(this);
        }
    }

    private void showPlayDialog(){

        if(mAudioFile != null){
            // The duration text is refreshed on every call, including when an existing dialog is
            // shown again.
            mPlayAudioDialogService.setMediaDuration(getFormatTime(mAudioFile.getSeconds()));
        }
        // The dialog is built once; later calls only show it again if it is hidden.
        if(mPlayDialog == null){
            mPlayDialog = mPlayAudioDialogService.showPlayDialog(this);
        }else{
            if(!mPlayDialog.isShowing()){
                mPlayDialog.show();
            }
        }
    }

    public String getFormatTime(String seconds){
        try{
            // E.g. "125" gives 125/60 = 2 and 125%60 = 5, so "02:05"; null or non-numeric text
            // falls back to "00:00".
            int sec = Integer.parseInt(seconds);
            return String.format("%02d:%02d",sec/60,sec%60);
        }catch (NumberFormatException e){
            return "00:00";
        }
    }

    /**
     * 图片、音频上传
     * @param requestParams 参数
     * @param reqList 传入的参数集合（图片、音频）
     * @param index 要上传的文件集合的集合（图片、音频）中的下标
     */
    public void upload(RequestParams requestParams, final List<FileBean> reqList,
                         final int index) {
        // One HttpUtils instance serves every request in the chain.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        // 上传文件
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/util/upload", requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure ends the chain; mCurrentUploadIndex keeps the failed position,
                // so the next upload() starts from that file.
                e.printStackTrace();
                hideDialog();
                onUploadFailed();
                if(mOnUploadListener != null){
                    mOnUploadListener.onUploadFailed();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply is parsed as UpFile; status 1 means the server accepted the file.
                UpFile data =
                        JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if(data.getStatus() == 1) {
                    // 服务器文件相对路径
                    List<String> urls = null;
                    if (data.getData() != null) {
                        urls = data.getData().getFileNames();
                    }

                    // Each request carries one file, so only the first returned name is used; with
                    // no names nothing is recorded and no further request or hook follows.
                    if (urls != null && urls.size() > 0 && reqList != null) {
                        String url = urls.get(0);
                        FileBean bean = reqList.get(index);
                        bean.setUrl(url);
                        bean.setUpload(true);

                        // Comparing by identity tells which of the two lists this request came
                        // from.
                        if (mImageList == reqList) {
                            // Called after every image success, before that image's attachment is
                            // added.
                            onUploadedImages(reqList);
                            // 把已上传的图片添加到集合中
                            Attachment attachment = new Attachment();
                            attachment.setType(0);
                            attachment.setUrl(url);
                            mAttachments.add(attachment);

                            if (isUploadedAll(reqList)) {// 所有图片上传完毕
                                // 开始上传音频
                                mCurrentUploadIndex = 0;
                                // Audio always starts at index 0, whatever position the images
                                // ended on.
                                if (mAudioList.size() > 0) {
                                    FileBean audioBean = mAudioList.get(mCurrentUploadIndex);

                                    RequestParams requestParams = getRequestParams(audioBean);
                                    upload(requestParams, mAudioList, mCurrentUploadIndex);
                                }else {
                                    onUploadFinishAll();
                                    if(mOnUploadListener != null){
                                        mOnUploadListener.onUploadFinishAll();
                                    }
                                }
                            } else {
                                // 上传多张图片，其中有一张上传完毕了
                                mCurrentUploadIndex++;
                                // 继续上传下一张图片
                                RequestParams params =
                                        getRequestParams(reqList.get(mCurrentUploadIndex));
                                // E.g. after image 0 of 3 succeeds, the index becomes 1 and image
                                // 1 is sent.
                                upload(params, reqList, mCurrentUploadIndex);
                            }

                        } else if (mAudioList == reqList) {
                            // 把已上传的音频添加到集合中
                            Attachment a = new Attachment();
                            a.setType(1);
                            a.setUrl(url);
                            // Audio attachments also carry the recording length taken from the
                            // bean.
                            a.setSeconds(bean.getSeconds());
                            mAttachments.add(a);

                            if (isUploadedAll(reqList)) {
                                // The reset lets a later upload() begin at the start of the lists.
                                mCurrentUploadIndex = 0;
                                onUploadFinishAll();
                                if(mOnUploadListener != null){
                                    mOnUploadListener.onUploadFinishAll();
                                }
                            } else {
                                // Called only when more audio remains, not after the last audio
                                // file.
                                onUploadedAudio(reqList);
                                // 是一个录音文件，但是有可能是多段录音
                                // 继续上传下一个音频
                                mCurrentUploadIndex++;
                                RequestParams audioRequestParams =
                                        getRequestParams(reqList.get(mCurrentUploadIndex));
                                upload(audioRequestParams, reqList, mCurrentUploadIndex);
                            }
                        }
                    }
                }else{
                    // A status other than 1 shows a toast unless the activity is closing, then
                    // reports failure through both the hook and the listener.
                    if (!isFinishing()) {
                        MyToastUtils.showToast("文件上传失败");
                    }
                    onUploadFailed();
                    if(mOnUploadListener != null){
                        mOnUploadListener.onUploadFailed();
                    }
                }

            }
        });
    }

    /**
     * 重新录制音频
     */
    public void recordAudio() {
        // The current recording's files are deleted from disk before a new one is made.
        if(mAudioFile != null){
            deleteFile(mAudioFile);
            mAudioFile = null;
        }
        // For each audio file, the first attachment with a matching URL is removed; audio never
        // uploaded has no URL and matches nothing, and image attachments stay.
        for (FileBean fileBean : mAudioList) {
            for (int i = 0; i < mAttachments.size(); i++) {
                Attachment a = mAttachments.get(i);
                if (a.getUrl() != null &&
                        a.getUrl().equals(fileBean.getUrl())) {
                    mAttachments.remove(i);
                    break;
                }
            }
        }
        // The list is cleared only after the loop, which needs its URLs.
        mAudioList.clear();

        showRecordingDialog();
    }

    public void deleteFile(FileBean fileBean){
        if(fileBean == null){
            return;
        }
        // Both the original and the compressed copy are removed; empty paths and missing files are
        // skipped, and the result of delete is not checked.
        String[] paths = {fileBean.getFilePath(),fileBean.getCompressPath()};
        for (String path : paths) {
            if(TextUtils.isEmpty(path)){
                continue;
            }
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
    /**
     * The overloads only fix the MomentType; the ones without a callback pass null, so taps in
     * that dialog do nothing.
     */
    public void showMomentOptionsDialog(long uid,long authorId,
                                        boolean isFunction){
        showOptionsDialog(uid,authorId,isFunction,MomentOption.MomentType.Moment);
    }
    public void showMomentOptionsDialog(long uid,long authorId,boolean isFunction,OptionCallback callback){
        showOptionsDialog(uid, authorId, isFunction, MomentOption.MomentType.Moment, callback);
    }
    public void showEventsOptionsDialog(long uid,long authorId,boolean isFunction){
        showOptionsDialog(uid,authorId,isFunction,MomentOption.MomentType.Event);
    }
    public void showEventsOptionsDialog(long uid,long authorId,boolean isFunction,OptionCallback callback){
        showOptionsDialog(uid,authorId,isFunction,MomentOption.MomentType.Event,callback);
    }
    public void showQuestionOptionsDialog(long uid,long authorId,boolean isFunction){
        showOptionsDialog(uid,authorId,isFunction,MomentOption.MomentType.Question);
    }
    public void showQuestionOptionsDialog(long uid,long authorId,boolean isFunction,OptionCallback callback){
        showOptionsDialog(uid,authorId,isFunction,MomentOption.MomentType.Question,callback);
    }
    public void showVoteOptionsDialog(long uid,long authorId,boolean isFunction){
        showVoteOptionsDialog(uid,authorId,isFunction,null);
    }
    /**
     * Votes use the Survey type.
     */
    public void showVoteOptionsDialog(long uid,long authorId,boolean isFunction,OptionCallback callback){
        showOptionsDialog(uid,authorId,isFunction,MomentOption.MomentType.Survey,callback);
    }
    public void showOptionsDialog(long uid,long authorId,boolean isFunction,MomentOption.MomentType momentType){
        showOptionsDialog(uid, authorId, isFunction, momentType, null);
    }
    public void showOptionsDialog(long uid, final long authorId, boolean isFunction,
                                  MomentOption.MomentType type,final OptionCallback callback){
        // 是否是自己发布的朋友圈
        boolean isMine = myPrefs.id().get() == authorId || uid == myPrefs.id().get();
        // Surveys and events both count as events here.
        boolean isEvent = MomentOption.MomentType.Survey == type || MomentOption.MomentType.Event == type;
        // Set only for non-event types whose nonzero uid equals the current user id; for example,
        // uid 0 never counts as finished.
        boolean isFinished = !isEvent && uid != 0 && uid == myPrefs.id().get();
        // 展示选择项
        final List<MomentOption> options = MomentOption.getMomentOption(type,
                isFinished,isMine,isFunction);
        // A new DialogService each time; the tapped index points into the same options list that
        // was shown.
        DialogService dialogService = new DialogService();
        dialogService.setOnActionListener(new DialogService.OnActionListener() {
            @Override
            public void onClick(int index) {
                if (callback != null) {
                    callback.onCallback(index, options.get(index));
                }
            }
        });
        dialogService.showOptionDialog(this,options);
    }

    /**
     * The flags decide which entries getRuralOptions returns; the callback gets the tapped
     * position and its option.
     */
    public void showRuralOptionDialog(boolean showShare,boolean showMine,boolean showMember,
                                      boolean showHelp,boolean showAsk, final OptionCallback callback){
        final List<MomentOption> options = MomentOption.getRuralOptions(showShare, showMine, showMember, showHelp, showAsk);
        new DialogService().showOptionDialog(this, options, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int index) {
                if (callback != null) {
                    callback.onCallback(index, options.get(index));
                }
            }
        });
    }
    public void showRuralOptionDialog(boolean showMine,final OptionCallback callback){
        final List<MomentOption> options = MomentOption.getRuralOptions(showMine);
        new DialogService().showOptionDialog(this, options, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int index) {
                if (callback != null) {
                    callback.onCallback(index, options.get(index));
                }
            }
        });
    }

    /**
     * Receives the tapped position and the MomentOption at that position.
     */
    public interface OptionCallback{
        void onCallback(int pos,MomentOption option);
    }
    /**
     * At most one listener is held; each method runs right after the matching overridable hook.
     */
    public interface OnUploadListener{
        void onUploadStart();
        void onUploadFinishAll();
        void onUploadFailed();
    }

    public void setOnUploadListener(OnUploadListener listener){
        mOnUploadListener = listener;
    }

    /**
     * Empty hooks for subclasses; onUploadFailed runs both on network failure and on a non-success
     * status.
     */
    public void onUploadFailed() {
    }

    public void onUploadedImages(List<FileBean> reqList) {

    }

    public void onUploadedAudio(List<FileBean> reqList) {

    }

    public void onUploadStart() {

    }

    public void onUploadFinishAll() {

    }
}

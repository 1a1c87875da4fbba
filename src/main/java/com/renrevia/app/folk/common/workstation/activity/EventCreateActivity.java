/*
 * Lets the user compose an event from text, up to nine images and voice recordings, uploads the
 * files one by one, and then hands the result to RegionsActivity_. A confirm tap checks the input,
 * shows a loading dialog and starts a chain of POST uploads. Each success callback stores the
 * returned URL on its FileBean, adds an Attachment and sends the next file: all images first, then
 * the audio. The last upload calls submit. mCurrentUploadIndex is the shared cursor for that
 * chain; it is reset to 0 when a chain starts and when the chain moves from images to audio.
 * submit passes the request bean to the next screen through static fields of AssignDataUtils, not
 * through intent extras.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.ui.activity.BaseCreateActivity;
import com.renrevia.app.folk.common.ui.activity.BaseCreateVoiceActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.workstation.bean.SaveEventAssignRequestBean;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 发布事项
 */
public class EventCreateActivity extends BaseCreateVoiceActivity {
    /**
     * 最大内容字数
     */
    private static final int MAX_CONTENT_LENGTH = 1000;

    /**
     * These view fields are filled in by EventCreateActivity_.onViewChanged, which then calls
     * onInit, so onInit and the handlers can use them.
     */
    EditText mEtContent;
    GridView mImageGrid;
    GridView mGvVoices;
    TextView mTvConfirm;
    TextView mTvNum;
    ImageView ivImage;

    /**
     * Starting text for the editor; EventCreateActivity_ sets it from the "content" intent extra,
     * and onInit copies it into mEtContent.
     */
    String content = "";

    /**
     * setAudioData takes this from the voice grid's current adapter and creates it only when the
     * grid has none, so its listeners are attached once.
     */
    private AudioAdapter<FileBean> mAudioAdapter;
    /**
     * 选中的本地图片
     */
    private List<FileBean> mImageList = new ArrayList<FileBean>();
    /**
     * 当前上传的索引
     */
    private int mCurrentUploadIndex = 0;
    /**
     * 图片适配器
     */
    private ImageAddAdapter mImageAdapter;
    /**
     * 网络请求工具
     */
    private HttpUtils mHttpUtils;
    /**
     * 附件列表
     */
    private List<Attachment> mAttachments = new ArrayList<Attachment>();

    /**
     * Closes any loading dialog still open from an unfinished upload chain before the activity is
     * torn down.
     */
    @Override
    protected void onDestroy() {
        closeLoading();
        super.onDestroy();
    }

    /**
     * Finishes this screen when an EventBus event tagged close_activity is posted; the String
     * payload is not used.
     */
    @Subscriber(tag = "close_activity")
    public void close_activity(String from) {
        finish();
    }

    /**
     * 申请权限的回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 9999 goes to handleRequestPermissionResult; other codes get only the
        // superclass handling.
        if (requestCode == 9999) {
            handleRequestPermissionResult(requestCode, grantResults);
        }
    }

    /**
     * 初始化控件
     */
    void onInit() {
        // The adapter is built over mImageList itself, so picks and removals made on that list
        // show up once refresh is called.
        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the image browser at the tapped position, over Attachments built from the
                // current image list.
                browseImages(i, getAttachments(mImageList), true);
            }
        });
        setOnImagePickListener(new BaseCreateActivity.OnImagePickListener() {
            @Override
            public void onRefresh() {
                // Runs after a photo or gallery pick has changed mImageList; the grid stays
                // visible only while it holds at least one image.
                mImageAdapter.refresh(mImageList);
                mImageGrid.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRefreshCompleted() {

            }
        });
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Removing an image does not call updateView, because images alone never decide
                // whether confirm is enabled.
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
            }
        });
        // EditTextManager enforces the 1000-character cap, and the watcher below shows the count;
        // after twelve characters the label reads 12/1000.
        EditTextManager manger = new EditTextManager(mEtContent, MAX_CONTENT_LENGTH);
        manger.init();
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mTvNum.setText(String.format("%d/%d", editable.toString().length(), MAX_CONTENT_LENGTH));
                updateView();
            }
        });
        // Puts the passed-in text into the editor; the watcher then updates the counter and the
        // confirm state.
        mEtContent.setText(content);
        updateView();
    }

    /**
     * 更新视图
     */
    private void updateView() {
        // Confirm is enabled by non-empty text or at least one recording. setClickable has to run
        // after setOnClickListener, which sets clickable back to true; this works because onInit
        // runs after the listeners are attached. A disabled confirm is dimmed to 0.8 alpha, not
        // hidden.
        boolean clickable = !isEmptyText(mEtContent) || !mAudioList.isEmpty();
        mTvConfirm.setClickable(clickable);
        mTvConfirm.setAlpha(clickable ? 1.0f : 0.8f);
    }

    /**
     * 选择图片或拍照
     */
    private void toggleOptions() {
        // Hides the keyboard, then shows the photo or gallery options from R.array.pick_picture.
        hideSoftKeyBoard(mEtContent);
        DialogService dialog = new DialogService();
        List<String> datas = Arrays.asList(getResources().getStringArray(R.array.pick_picture));
        dialog.showOptionDialog(EventCreateActivity.this, datas, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // Option 0 takes a photo and option 1 opens the gallery; any other position does
                // nothing.
                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    /**
     * 拍照
     */
    private void photograph() {
        // At nine or more images, a toast made of two string resources around the number 9 is
        // shown instead of opening the camera.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + 9 + getResources().getString(R.string
                    .num_pic));
        } else {
            openCamera();
        }
    }

    /**
     * 选取图片
     */
    private void pickImage() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + 9 + getResources().getString(R.string
                    .num_pic));
        } else {
            // Same nine-image cap as photograph; the gallery is given ImageModels for the images
            // already chosen.
            openGallery(getSelectedImageModels(mImageList));
        }
    }

    /**
     * 点击控件
     *
     * @param view 控件
     */
    void onClickView(View view) {
        // Back and cancel finish the screen, iv_image and iv_voice open the pickers, and confirm
        // starts the upload. Clicks on ll_target also come here but match none of the ids.
        int id = view.getId();
        if (id == R.id.iv_back || id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.iv_image) {
            toggleOptions();
        } else if (id == R.id.iv_voice) {
            showRecording();
        } else if (id == R.id.tv_confirm) {
            // Images are uploaded first, then audio; with no files, submit runs at once. For
            // example, two images and one recording make three POSTs in a row before submit.
            if (checkParams()) {
                showLoading("");
                mCurrentUploadIndex = 0;
                if (mImageList.size() > 0) {
                    // Each confirm starts again from the first file, as files may have been
                    // removed since a failed upload, so the modulo gives 0.
                    int index = mCurrentUploadIndex % mImageList.size();
                    upload(getRequestParams(mImageList.get(index)), mImageList, mCurrentUploadIndex);
                } else if (mAudioList.size() > 0) {
                    int index = mCurrentUploadIndex % mAudioList.size();
                    upload(getRequestParams(mAudioList.get(index)), mAudioList, mCurrentUploadIndex);
                } else {
                    submit();
                }
            }
        }
    }

    /**
     * 检查输入
     *
     * @return 是否通过
     */
    private boolean checkParams() {
        // Runs three checks in order: the network, then text or a recording, then
        // EditTextManager.checkText on non-empty text. The first check that fails shows a toast
        // and returns false.
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if (isEmptyText(mEtContent) && mAudioList.isEmpty()) {
            MyToastUtils.showToast("请输入内容或录制声音");
            return false;
        }
        if (!isEmptyText(mEtContent)) {
            return EditTextManager.checkText(EventCreateActivity.this, mEtContent.getText().toString());
        }
        return true;
    }

    /**
     * 提交
     */
    private void submit() {
        // Closes the loading dialog that was opened at confirm and kept up through the whole
        // upload chain.
        closeLoading();
        SaveEventAssignRequestBean data = new SaveEventAssignRequestBean(myPrefs.sessionId().get());
        data.content = mEtContent.getText().toString();
        data.attachment = getAttachment(mImageList, mAudioList);
        // The bean and type 0 are passed through static fields of AssignDataUtils; the intent that
        // starts RegionsActivity_ carries no extras.
        AssignDataUtils.saveEventAssignRequestBean = data;
        AssignDataUtils.type = 0;
        RegionsActivity_.intent(this).start();
    }

    /**
     * 同步附件
     *
     * @param attachments 附件集合
     */
    private void syncAttachments(List<Attachment> attachments) {
        if (mAudioList.size() > 0) {
            for (int i = 0; i < mAudioList.size(); i++) {
                FileBean record = mAudioList.get(i);
                Attachment attachment = new Attachment();
                attachment.setUrl(record.getUrl());
                attachment.setSeconds(record.getSeconds());
                attachment.setType(1);
                attachments.add(attachment);
            }
        }
    }

    /**
     * 上传
     *
     * @param params 请求参数
     * @param list   集合
     * @param index  上传索引
     */
    private void upload(RequestParams params, final List<FileBean> list, final int index) {
        // One HttpUtils is created on the first upload and reused for every later one.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        // Each call posts a single file, and the callback decides what to send next, so uploads
        // run strictly one after another.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A reply counts as a success only when it parses, has status 1 and carries at
                // least one file name; the first name is taken as the file's URL.
                UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if (upFile != null && upFile.getStatus() == 1) {
                    List<String> fileNames = null;
                    if (upFile.getData() != null) {
                        fileNames = upFile.getData().getFileNames();
                    }
                    if (fileNames != null && fileNames.size() > 0 && list != null) {
                        String url = fileNames.get(0);
                        // index is the value captured when this request was sent, so the URL is
                        // stored on the file that was actually uploaded.
                        FileBean record = list.get(index);
                        record.setUrl(url);
                        record.setUpload(true);
                        // The list reference, not its contents, tells images from audio.
                        // mImageList gives type 0 attachments; mAudioList gives type 1 attachments
                        // with the recording's seconds.
                        if (mImageList == list) {
                            mImageAdapter.refresh(list);
                            Attachment item = new Attachment();
                            item.setType(0);
                            item.setUrl(url);
                            mAttachments.add(item);
                            // Once isUploadedAll reports the images done, the cursor goes back to
                            // 0 and the chain moves to the first recording, or submits if there
                            // are none.
                            if (isUploadedAll(list)) {
                                mCurrentUploadIndex = 0;
                                if (mAudioList.size() > 0) {
                                    FileBean temp = mAudioList.get(mCurrentUploadIndex);
                                    upload(getRequestParams(temp), mAudioList, mCurrentUploadIndex);
                                } else {
                                    submit();
                                }
                            } else {
                                // Otherwise the cursor moves to the next image; for example, after
                                // index 0 of three images succeeds, index 1 is sent.
                                mCurrentUploadIndex++;
                                FileBean temp = list.get(mCurrentUploadIndex);
                                upload(getRequestParams(temp), list, mCurrentUploadIndex);
                            }
                        } else if (mAudioList == list) {
                            Attachment item = new Attachment();
                            item.setType(1);
                            item.setUrl(url);
                            item.setSeconds(record.getSeconds());
                            mAttachments.add(item);
                            // After the last recording is uploaded, the cursor is reset and submit
                            // runs; until then each success sends the next recording.
                            if (isUploadedAll(list)) {
                                mCurrentUploadIndex = 0;
                                submit();
                            } else {
                                mCurrentUploadIndex++;
                                FileBean temp = list.get(mCurrentUploadIndex);
                                upload(getRequestParams(temp), list, mCurrentUploadIndex);
                            }
                        }
                    } else {
                        // A status-1 reply without file names only closes the loading dialog; no
                        // toast is shown and the chain stops here.
                        closeLoading();
                    }
                } else {
                    closeLoading();
                    if (!isFinishing()) {
                        MyToastUtils.showToast("文件上传失败");
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // The next confirm tap starts again from the first file in onClickView.
                closeLoading();
                if (!isFinishing()) {
                    MyToastUtils.showToast("文件上传失败");
                }
            }
        });
    }

    /**
     * 设置音频数据
     */
    @Override
    protected void setAudioData() {
        // Runs whenever the recordings change; the voice grid is hidden while the list is empty.
        if (mAudioList.size() < 1) {
            mGvVoices.setVisibility(View.GONE);
        } else {
            mGvVoices.setVisibility(View.VISIBLE);
        }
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
                    // The bounds check skips play requests for positions that are no longer in
                    // mAudioList.
                    if (mAudioList.size() > position) {
                        FileBean record = mAudioList.get(position);
                        String path = record.getFilePath();
                        startPlaying(path, position);
                    }
                }

                @Override
                public void onRemove(int position) {
                    // Removing a recording calls setAudioData again, which refreshes the grid and
                    // recomputes whether confirm is enabled.
                    mAudioList.remove(position);
                    setAudioData();
                }
            });
            mGvVoices.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }
        // Recordings affect whether confirm is enabled, so the state is recomputed after every
        // change to the list.
        updateView();
    }

    /**
     * 播放完成
     *
     * @param position 播放的位置
     */
    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        // Stops the playing animation of the finished item, but only once the audio adapter
        // exists.
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }

    /**
     * 回调处理
     *
     * @param resultCode 回调码
     * @param requestCode 请求码
     * @param data 参数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the camera adds the captured image to mImageList; any other OK result
        // only refreshes the confirm state.
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA) {
                updateCameraImage(mImageList);
            }
            updateView();
        } else if (resultCode == FROM_IMAGE && requestCode == FROM_IMAGE) {
            List<ImageModel> temp = getImagesFromGallery(data);
            updateImage(temp, mImageList, 9);
            updateView();
        }
        // The superclass receives every result after this handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

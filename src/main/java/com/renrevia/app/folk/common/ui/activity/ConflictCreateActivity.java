/*
 * Lets the user file a conflict case: the user picks a party and a target, writes text and can
 * attach up to 9 images and voice clips. On confirm, images are uploaded one at a time, then the
 * audio clips, and then submit() posts the case. Each upload callback starts the next upload or
 * the final submit, with mCurrentUploadIndex shared across the chain. updateView() keeps the
 * confirm button in step with the text, audio, party and target state. Search results come back
 * through onActivityResult and update mTarget or mClient, which may not be the same user.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.renrevia.app.folk.common.adapter.AudioAdapter;
import com.renrevia.app.folk.common.adapter.ImageAddAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.ImageInfo;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ConflictPoseParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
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

@EActivity
public class ConflictCreateActivity extends BaseCreateVoiceActivity {

    @ViewById
    TextView mTvTitle;
    @ViewById
    EditText mEtContent;
    @ViewById
    TextView mTvNum;
    @ViewById
    GridView mImageGrid;

    @ViewById
    TextView mEditTarget;
    @ViewById
    TextView mTvParty;
    @ViewById
    TextView mTvConfirm;
    @ViewById
    GridView mGvVoices;

    /**
     * Extras read from the launching intent; none of them is used by the methods shown here.
     */
    @Extra
    String thirdParty;
    @Extra
    int createType;
    @Extra
    long id;
    @Extra
    long groupId;
    /**
     * mImageList backs the image grid and is the source for image uploads; mImageAdapter redraws
     * it after every add, remove or upload.
     */
    private ImageAddAdapter mImageAdapter;
    /**
     * Collects one Attachment per upload that succeeds, type 0 for images and type 1 for audio.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Position of the file being uploaded in whichever list is in progress. It stays unchanged
     * after a failure, so the next confirm resumes from there.
     */
    private int mCurrentUploadIndex = 0;

    private HttpUtils mHttpUtils;

    /**
     * 最大内容设置
     */
    private static final int MAX_CONTENT_LENGTH = 500;
    private static final int REQUEST_CODE_SELECT_GROUP = 10001;
    private static final int REQUEST_CODE_SELECT_TARGET = 10002;
    private static final int REQUEST_CODE_SELECT_PARTY = 10003;
    public static final int TYPE_CONFLICT = 6;
    private ConflictBean.ConflictTarget mTarget;
    private ConflictBean.ConflictTarget mClient;
    private AudioAdapter<FileBean> mAudioAdapter;

    /**
     * Runs once the annotated views are bound, so every view field is set before this body uses
     * it.
     */
    @AfterViews
    void onInit() {
        mTvTitle.setText(R.string.resolve_conflicts);
        mEtContent.setHint(R.string.please_enter_content);

        // 附加图片
        mImageAdapter = new ImageAddAdapter(ConflictCreateActivity.this, mImageList);
        mImageGrid.setAdapter(mImageAdapter);
        // Tapping a thumbnail opens the image browser at that position over all picked images.
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                browseImages(position, getAttachments(mImageList), true);
            }
        });
        // Called after the camera or gallery adds images. The grid is hidden while no image is
        // picked.
        setOnImagePickListener(new OnImagePickListener() {
            @Override
            public void onRefresh() {
                mImageAdapter.refresh(mImageList);
                mImageGrid.setVisibility(mImageList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRefreshCompleted() {

            }
        });
        // The adapter's delete control removes that image from the backing list before redrawing
        // it.
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
            }
        });
        // 内容
        EditTextManager mTextManager = new EditTextManager(mEtContent, MAX_CONTENT_LENGTH);
        // Limits the content field to MAX_CONTENT_LENGTH characters.
        mTextManager.init();

        // 当事人
        initParty();
        // initParty() has just set mClient from the signed-in user's prefs, so the party shows
        // that user until another one is picked.
        mTvParty.setText(mClient.getUsername());
        updateTextView(mTvParty, getResources().getString(R.string.please_enter_name_or_phone));
        // Updates the counter and the confirm state on every edit, so the button turns on as soon
        // as text is typed.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows typed length over the limit, for example 12 typed characters give
                // "12/500".
                mTvNum.setText(String.format("%d/%d", s.toString().length(), MAX_CONTENT_LENGTH));
                updateView();
            }
        });
        updateView();
    }

    /**
     * Confirm is enabled only with a party and a target, plus some text or at least one audio
     * clip. Images alone do not enable it.
     */
    private void updateView() {
        boolean isText = isEmptyText(mEtContent);
        boolean isEmptyList = mAudioList.isEmpty();
        boolean isEnable = mClient != null && mTarget != null && !(isText && isEmptyList);

        mTvConfirm.setClickable(isEnable);
        // A disabled button stays visible, at 80% opacity, and ignores taps.
        mTvConfirm.setAlpha(isEnable ? 1.0f : 0.8f);
    }

    /**
     * The current user, built from stored preferences, is the default party, so confirm needs only
     * a target and content.
     */
    private void initParty() {
        mClient = new ConflictBean.ConflictTarget();
        mClient.setUserIcon(myPrefs.icon().get());
        mClient.setUserId(myPrefs.id().get());
        mClient.setUsername(myPrefs.name().get());
        mClient.setAddress(myPrefs.address().get());
        mClient.setCellPhone(myPrefs.cellPhone().get());

    }

    /**
     * Closes any loading dialog still open from an upload or submit before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        closeLoading();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 9999 is handed on to the base class's permission handling.
        if (requestCode == 9999) {
            handleRequestPermissionResult(requestCode, grantResults);
        }
    }

    /**
     * Hides the keyboard so the option dialog is not covered. Option 0 takes a photo and option 1
     * picks from the gallery.
     */
    private void toggleOptions() {
        hideSoftKeyBoard(mEtContent);
        new DialogService().showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)), new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                // 拍照
                if (position == 0) {
                    photograph();
                    // 相册获取
                } else if (position == 1) {
                    pickImage();
                }
            }
        });
    }

    /**
     * Refuses to open the camera once 9 images are picked and shows a toast with the limit.
     */
    private void photograph() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    /**
     * Same 9-image cap as photograph(). Current picks are passed so the gallery can show them as
     * selected.
     */
    private void pickImage() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
            return;
        }
        openGallery(getSelectedImageModels(mImageList));

    }

    /**
     * One click handler for all bound views, which branches on the view id.
     */
    @Click
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_image) {
            toggleOptions();
        } else if (id == R.id.iv_voice) {
            showRecording();
        } else if (id == R.id.tv_confirm) {
            if (checkParams()) {
                showLoading("");
                // Images upload first; the audio and submit steps start from the upload callback.
                // The modulo keeps a saved index inside the list if items were removed since a
                // failure. Example: after a failure at index 2 with 3 images, deleting two images
                // leaves 2 % 1 = 0.
                if (!mImageList.isEmpty()) {
                    mCurrentUploadIndex = mCurrentUploadIndex % mImageList.size();
                    int index = mCurrentUploadIndex;
                    upload(getRequestParams(mImageList.get(index)), mImageList, index);
                } else if (!mAudioList.isEmpty()) {
                    mCurrentUploadIndex = mCurrentUploadIndex % mAudioList.size();
                    int index = mCurrentUploadIndex;
                    upload(getRequestParams(mAudioList.get(index)), mAudioList, index);
                } else {
                    submit();
                }
            }
        } else if (id == R.id.ll_target) {
            searchTarget();
        } else if (id == R.id.v_party) {
            searchParty();
        }
    }

    /**
     * Same rules as updateView(), plus a network check and a text check, each showing a toast when
     * it fails.
     */
    private boolean checkParams() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if (mClient == null) {
            MyToastUtils.showToast("请选择当事人");
            return false;
        }
        if (mTarget == null) {
            MyToastUtils.showToast("请选择调解对象");
            return false;
        }
        // Content may be empty only when at least one audio clip exists.
        if (isEmptyText(mEtContent) && mAudioList.isEmpty()) {
            MyToastUtils.showToast("请输入内容或录制声音");
            return false;
        }
        // Text, when present, must also pass EditTextManager.checkText, whose result decides the
        // submit.
        if (!isEmptyText(mEtContent)) {
            return EditTextManager.checkText(this, mEtContent.getText().toString());
        }
        return true;
    }

    /**
     * Builds the request from the session id, target, party and content. Attachments come from
     * getAttachment over both file lists, which by now hold the uploaded URLs.
     */
    private void submit() {
        ConflictPoseParam param = new ConflictPoseParam(myPrefs.sessionId().get());
        param.setTargetId(mTarget.getUserId());
        param.setTargetName(mTarget.getUsername());
        param.setClientId(mClient.getUserId());
        param.setPartyUserName(mClient.getUsername());
        param.setContent(mEtContent.getText().toString());
        param.setAttachment(getAttachment(mImageList, mAudioList));

        Call<EmptyResult> call = userBiz.conflictPose(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void onSuccessRequest(EmptyResult data) {
                // Success means the response reports exactly one affected row. Any other result
                // shows the server message and keeps the screen open.
                if (data.getData() != null && data.getData().getAffected() == 1) {
                    MyToastUtils.showToast("发送成功");
                    finish();
                } else {
                    MyToastUtils.showToast(data.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                Utils.showErrorToast(t);
                closeLoading();
            }
        });
        // Registers the call with the base activity's task list.
        addTask(call);
    }

    /**
     * 整理多媒体信息
     */
    private void syncAttachments(List<Attachment> mAttachments) {
        // Builds attachments from both lists. Images get their pixel size read from the local file
        // when it exists, and audio clips carry their length in seconds.
        if (mImageList.size() > 0) {
            for (int i = 0; i < mImageList.size(); i++) {
                FileBean image = mImageList.get(i);
                ImageInfo imageInfo = getImageInfo(image.getFilePath());

                Attachment attachment = new Attachment();
                attachment.setUrl(image.getUrl());
                if (imageInfo != null) {
                    attachment.setTall(imageInfo.getHeight() + "");
                    attachment.setWide(imageInfo.getWidth() + "");
                }
                attachment.setType(0);
                mAttachments.add(attachment);
            }

        }
        if (mAudioList.size() > 0) {
            for (int i = 0; i < mAudioList.size(); i++) {
                FileBean voice = mAudioList.get(i);

                Attachment attachment = new Attachment();
                attachment.setUrl(voice.getUrl());
                attachment.setSeconds(voice.getSeconds());
                attachment.setType(1);
                mAttachments.add(attachment);
            }
        }

    }

    /**
     * Returns null when the path is empty or the file does not exist.
     */
    private ImageInfo getImageInfo(String path) {
        // Stays null for an empty path or a missing file.
        ImageInfo imageInfo = null;
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (file != null && file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the width and height from the file header, without allocating pixel
            // memory for the image.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            imageInfo = new ImageInfo();
            imageInfo.setHeight(options.outHeight);
            imageInfo.setWidth(options.outWidth);
        }
        return imageInfo;
    }

    /**
     * Uploads reqList[index] and, on success, chains the next step from the callback. Which list
     * is in progress is told by comparing reqList with mImageList and mAudioList by reference.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        // The HttpUtils instance is created on first use and reused for every later upload.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/util/upload", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException e, String errorMsg) {
                        // A network failure stops the chain and clears the loading state.
                        // mCurrentUploadIndex still points at the failed file.
                        e.printStackTrace();
                        hideDialog();
                        MyToastUtils.showToast(errorMsg);
                        closeLoading();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Only the first returned file name is used as the file's URL.
                        UpFile file = JsonParser.getJson(responseInfo.result.toString(),
                                UpFile.class);
                        // A status of 1 means the upload succeeded. Any other status ends the
                        // chain with a toast, which is skipped if the activity is finishing.
                        if (file.getStatus() == 1) {
                            // 上传成功
                            List<String> list = null;
                            if (file.getData() != null) {
                                list = file.getData().getFileNames();
                            }
                            if (list != null && list.size() > 0) {
                                if (reqList != null) {
                                    String url = list.get(0);
                                    FileBean fileBean = reqList.get(index);
                                    fileBean.setUrl(url);
                                    fileBean.setUpload(true);
                                    // Image branch: marks the file uploaded, redraws the grid so
                                    // it shows the upload state, and records a type-0 attachment.
                                    if (mImageList == reqList) {
                                        mImageAdapter.refresh(reqList);
                                        Attachment attachment = new Attachment();
                                        attachment.setType(0);
                                        attachment.setUrl(url);
                                        mAttachments.add(attachment);
                                        // When every image is uploaded, the index resets to 0 and
                                        // the chain moves to the first audio clip, or straight to
                                        // submit() if there is none.
                                        if (isUploadedAll(reqList)) {
                                            mCurrentUploadIndex = 0;
                                            if (!mAudioList.isEmpty()) {
                                                FileBean audioBean = mAudioList.get(mCurrentUploadIndex);
                                                upload(getRequestParams(audioBean), mAudioList
                                                        , mCurrentUploadIndex);
                                            } else {
                                                submit();
                                            }
                                        } else {
                                            // Otherwise the index moves to the next image.
                                            // Example: with 3 images, success at index 0 uploads
                                            // index 1 next.
                                            mCurrentUploadIndex++;
                                            FileBean image = reqList.get(mCurrentUploadIndex);
                                            upload(getRequestParams(image), reqList
                                                    , mCurrentUploadIndex);
                                        }
                                    } else if (mAudioList == reqList) {
                                        // Audio branch: records a type-1 attachment with the
                                        // clip's length, then uploads the next clip or submits
                                        // after the last one.
                                        Attachment attachment = new Attachment();
                                        attachment.setType(1);
                                        attachment.setUrl(url);
                                        attachment.setSeconds(fileBean.getSeconds());
                                        mAttachments.add(attachment);
                                        if (isUploadedAll(reqList)) {
                                            mCurrentUploadIndex = 0;
                                            submit();
                                        } else {
                                            mCurrentUploadIndex++;
                                            FileBean bean = reqList.get(mCurrentUploadIndex);
                                            upload(getRequestParams(bean), reqList
                                                    , mCurrentUploadIndex);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Closes loading before the toast so the screen is usable again for a
                            // retry.
                            closeLoading();
                            if (!isFinishing()) MyToastUtils.showToast( "文件上传失败");
                        }
                    }
                });
    }

    /**
     * Called after the audio list changes. It hides the voice grid when the list is empty and then
     * rechecks the confirm state, since audio alone can enable it.
     */
    @Override
    protected void setAudioData() {
        if (mAudioList.size() < 1) {
            mGvVoices.setVisibility(View.GONE);
        } else {
            mGvVoices.setVisibility(View.VISIBLE);
        }
        // Reuses the adapter already set on the grid, so the listener is attached only once; later
        // calls just refresh it.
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
                    // Guards against a position left over from a list that has since shrunk.
                    if (mAudioList.size() > position) {
                        String path = mAudioList.get(position).getFilePath();
                        startPlaying(path, position);
                    }

                }

                @Override
                public void onRemove(int position) {
                    // Calls setAudioData() again so the grid, its visibility and the confirm state
                    // all reflect the removal.
                    mAudioList.remove(position);
                    setAudioData();
                }
            });
            mGvVoices.setAdapter(mAudioAdapter);
        } else {
            mAudioAdapter.refresh(mAudioList);
        }
        updateView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and search results arrive with RESULT_OK. Gallery picks arrive with result code 2
        // and are capped so the list holds at most 9 images.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA:
                    updateCameraImage(mImageList);
                    break;
                case REQUEST_CODE_SELECT_TARGET:
                    updateTarget(data);
                    break;
                case REQUEST_CODE_SELECT_PARTY:
                    updateParty(data);
            }
            updateView();
        } else if (resultCode == 2) {
            if (requestCode == FROM_IMAGE) {
                updateImage(getImagesFromGallery(data), mImageList, 9);
                updateView();
            }
        }

        // The base class is called after this handling for every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A search that returns no object clears the target. A target with the same positive user id
     * as the party is rejected, and the previous target is kept.
     */
    private void updateTarget(Intent data) {
        ConflictBean.ConflictTarget target = data != null && data.hasExtra("OBJECT") ?
                (ConflictBean.ConflictTarget) data.getSerializableExtra("OBJECT") : null;
        if (target != null && mClient != null
                && target.getUserId() > 0 && target.getUserId() == mClient.getUserId()) {
            MyToastUtils.showToast("当事人与和解对象不能为同一人");
            return;
        }
        // Showing the name also clears the hint, and an empty name brings the hint back.
        mTarget = target;
        String text = mTarget != null ? mTarget.getUsername() : "";
        mEditTarget.setText(text);
        updateTextView(mEditTarget, getResources().getString(R.string.please_enter_name_or_phone));
    }

    /**
     * Mirror of updateTarget(): a missing result clears the party, which disables confirm, and a
     * party equal to the target is rejected.
     */
    private void updateParty(Intent data) {
        ConflictBean.ConflictTarget target = data != null && data.hasExtra("OBJECT") ?
                (ConflictBean.ConflictTarget) data.getSerializableExtra("OBJECT") : null;
        if (target != null && mTarget != null
                && target.getUserId() > 0 && target.getUserId() == mTarget.getUserId()) {
            MyToastUtils.showToast("当事人与和解对象不能为同一人");
            return;
        }
        mClient = target;
        mTvParty.setText(mClient != null ? mClient.getUsername() : "");
        updateTextView(mTvParty, getResources().getString(R.string.please_enter_name_or_phone));
    }

    /**
     * Shows the hint only while the view has no text, so a hint never sits beside a chosen name.
     */
    private void updateTextView(TextView textView, String hint) {
        if (textView == null) return;
        if (isEmptyText(textView)) {
            textView.setHint(hint);
        } else {
            textView.setHint("");
        }
    }

    /**
     * Stops the playing animation for the finished clip once the audio adapter exists.
     */
    @Override
    public void onPlayCompletion(int position) {
        super.onPlayCompletion(position);
        if (mAudioAdapter != null) {
            mAudioAdapter.stopPlayAnim(position);
        }
    }

    /**
     * Target and party use the same search screen and differ only by request code, which
     * onActivityResult uses to route the result.
     */
    private void searchTarget() {
        ConflictTargetSearchActivity_.intent(this)
                .startForResult(REQUEST_CODE_SELECT_TARGET);
    }

    private void searchParty() {
        ConflictTargetSearchActivity_.intent(this)
                .startForResult(REQUEST_CODE_SELECT_PARTY);
    }
}

/*
 * Screen for filing a conflict-mediation request: the user picks a party (defaulting to the
 * signed-in user) and a mediation target, enters text and/or records audio, and may attach up to
 * nine images. Tapping confirm validates the form, then uploads the images one at a time, then the
 * audio clips, each POST starting from the previous one's success callback. Once every file has a
 * server URL, it posts the request through userBiz. The shared cursor mCurrentUploadIndex and the
 * two lists mImageList and mAudioList hold the state of that upload chain between callbacks.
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
import com.renrevia.app.folk.common.bean.eventBus.DataBeanConflictChanged;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 矛盾调解
 */
@EActivity(R.layout.activity_conflict_create4dot1)
public class ConflictCreateActivity4dot1 extends BaseCreateVoiceActivity {
    /**
     * Length cap passed to EditTextManager and shown as the denominator of the counter in mTvNum.
     */
    private static final int MAX_CONTENT_LENGTH = 1000;
    /**
     * Limit enforced by photograph() and pickImage() before opening a picker, and passed to
     * updateImage for gallery results.
     */
    private static final int MAX_NUM_IMAGES = 9;

    private static final int REQUEST_CODE_SELECT_GROUP = 10001;
    /**
     * Request codes sent with the search screen; onActivityResult routes the returned person to
     * the target or the party by these values.
     */
    private static final int REQUEST_CODE_SELECT_TARGET = 10002;
    private static final int REQUEST_CODE_SELECT_PARTY = 10003;

    @ViewById
    TextView mTvTitle, mTvParty, mTvConfirm, mEditTarget, mTvNum;
    @ViewById
    EditText mEtContent;
    @ViewById
    GridView mImageGrid, mGvVoices;

    public static final int TYPE_CONFLICT = 6;
    int createType;
    long id,
            groupId;
    String thirdParty;


    private ImageAddAdapter mImageAdapter;
    private HttpUtils mHttpUtils;


    /**
     * The party (mClient) and the mediation target (mTarget) must both be non-null before confirm
     * is enabled or checkParams passes; they may not share a positive user id.
     */
    private ConflictBean.ConflictTarget mClient,
            mTarget;
    /**
     * Filled by the upload callbacks with one entry per uploaded file; submit() builds its
     * attachment payload from the two file lists instead.
     */
    private List<Attachment> mAttachments = new ArrayList<>();
    /**
     * Backing list for mImageAdapter; the grid, the remove handler and the upload chain all mutate
     * it in place.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Position in the list currently being uploaded; it persists after a failed upload, so the
     * next confirm resumes from that file.
     */
    private int mCurrentUploadIndex = 0;
    private AudioAdapter<FileBean> mAudioAdapter;

    @AfterViews
    void onInit() {
        mTvTitle.setText(R.string.resolve_conflicts);
        mEtContent.setHint(R.string.please_enter_content);

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageGrid.setAdapter(mImageAdapter);
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // Tapping a thumbnail opens the browser at that position over the current images.
                browseImages(position, getAttachments(mImageList), true);
            }
        });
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
        mImageAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int pos) {
                // Removes the image at the tapped position and redraws the grid from the same
                // list.
                mImageList.remove(pos);
                mImageAdapter.refresh(mImageList);
            }
        });
        EditTextManager manager = new EditTextManager(mEtContent, MAX_CONTENT_LENGTH);
        manager.init();

        // Prefills the party with the signed-in user, so a fresh screen only needs a target and
        // content to be submittable.
        initParty();
        mTvParty.setText(mClient.getUsername());
        updateTextView(mTvParty,getResources().getString(R.string.please_enter_name_or_phone));

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.toString().length();
                // Shows the live count against the cap, e.g. 37 characters gives "37/1000".
                mTvNum.setText(String.format("%d/%d", len, MAX_CONTENT_LENGTH));
                updateView();
            }
        });
        // Sets the initial confirm state, which stays disabled because no target is chosen yet.
        updateView();

    }

    /**
     * Confirm is enabled only when both people are chosen and there is text or at least one
     * recording; disabled confirm is dimmed to 0.8 alpha and made non-clickable.
     */
    private void updateView() {
        boolean isTextEmpty = isEmptyText(mEtContent) && mAudioList.isEmpty();
        boolean enable = mClient != null && mTarget != null &&
                !isTextEmpty;
        mTvConfirm.setClickable(enable);
        mTvConfirm.setAlpha(enable ? 1.0f : 0.8f);
    }

    /**
     * Copies the stored profile fields of the current user into a new target object used as the
     * default party.
     */
    private void initParty() {
        mClient = new ConflictBean.ConflictTarget();
        mClient.setUserIcon(myPrefs.icon().get());
        mClient.setUserId(myPrefs.id().get());
        mClient.setUsername(myPrefs.name().get());
        mClient.setAddress(myPrefs.address().get());
        mClient.setCellPhone(myPrefs.cellPhone().get());
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog before the activity goes away, since an upload or submit
        // may still be in flight.
        closeLoading();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 9999 is forwarded to the shared permission handler; other codes
            // get only the superclass handling.
            case 9999:
                handleRequestPermissionResult(requestCode, grantResults);
                break;
        }
    }

    private void toggleOptions() {
        // Hides the keyboard first so the option dialog isn't covered by it.
        hideSoftKeyBoard(mEtContent);
        new DialogService().showOptionDialog(this,
                Arrays.asList(getResources().getStringArray(R.array.pick_picture)),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int position) {
                        if (position == 0) {//拍照
                            photograph();
                        } else if (position == 1) {//相册
                            pickImage();
                        }
                    }
                });
    }

    private void photograph() {
        // Refuses to open the camera once nine images are attached, showing the limit in a toast.
        if (mImageList.size() >= MAX_NUM_IMAGES) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + MAX_NUM_IMAGES
                    + getResources().getString(R.string.num_pic));
            return;
        }
        openCamera();
    }

    private void pickImage() {
        if (mImageList.size() >= MAX_NUM_IMAGES) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + MAX_NUM_IMAGES
                    + getResources().getString(R.string.num_pic));
            return;
        }
        // Passes the already-picked images so the gallery can show them as selected.
        openGallery(getSelectedImageModels(mImageList));
    }

    @Click({R.id.iv_back, R.id.iv_image, R.id.iv_voice, R.id.tv_confirm,
            R.id.ll_target,R.id.v_party})
    void onClickView(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.iv_image) {//图片
            toggleOptions();

        } else if (i == R.id.iv_voice) {//语音
            showRecording();

        } else if (i == R.id.tv_confirm) {//提交
            // Validation runs before the loading dialog, so a rejected form never shows a spinner.
            if (checkParams()) {
                showLoading("");
                if (mImageList.size() > 0) {
                    // Takes the index modulo the list size so a saved cursor stays in range after
                    // images were removed: a failure at index 2 of 3 images, followed by removing
                    // one, gives 2 % 2 = 0.
                    int index = mCurrentUploadIndex % mImageList.size();
                    mCurrentUploadIndex = index;
                    FileBean img = mImageList.get(index);
                    upload(getRequestParams(img), mImageList, mCurrentUploadIndex);

                } else if (mAudioList.size() > 0) {
                    int index = mCurrentUploadIndex % mAudioList.size();
                    mCurrentUploadIndex = index;
                    FileBean img = mAudioList.get(index);
                    upload(getRequestParams(img), mAudioList, mCurrentUploadIndex);
                } else {
                    // With no files at all the request is posted at once.
                    submit();
                }
            }

        } else if (i == R.id.ll_target) {//search target
            searchTarget();
        }else if(i == R.id.v_party){//search party
            searchParty();
        }
    }

    /**
     * Checks run in order: network, party, target, then content; the first failing check shows its
     * toast and stops. When text is present, its result comes from EditTextManager.checkText.
     */
    private boolean checkParams() {
        if (!CommonUtil.isNetworkAvailable(this)) {
            MyToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        if(mClient == null){
            MyToastUtils.showToast("请选择当事人");
            return false;
        }
        if(mTarget == null){
            MyToastUtils.showToast("请选择调解对象");
            return false;
        }
        if (isEmptyText(mEtContent) && mAudioList.isEmpty()) {
            MyToastUtils.showToast("请输入内容或录制声音");
            return false;
        }
        if (!isEmptyText(mEtContent)){
            return EditTextManager.checkText(this, mEtContent.getText().toString());
        }
        return true;
    }

    /**
     * Builds the request from the chosen people, the text and the attachments derived from both
     * file lists via the inherited getAttachment, then enqueues it and registers the call with
     * addTask.
     */
    private void submit() {
        ConflictPoseParam param = new ConflictPoseParam(myPrefs.sessionId().get());
        param.setTargetId(mTarget.getUserId());
        param.setTargetName(mTarget.getUsername());
        param.setClientId(mClient.getUserId());
        param.setPartyUserName(mClient.getUsername());
        param.setContent(mEtContent.getText().toString());
        param.setAttachment(getAttachment(mImageList, mAudioList));

        Call<EmptyResult> call = userBiz.conflictPose4dot1(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Success means the server reports exactly one affected row; any other answer
                // shows the server message and keeps the screen open for another try.
                if (result.getData() != null && result.getData().getAffected() == 1) {
                    closeLoading();
                    DataBeanConflictChanged bean = new DataBeanConflictChanged();
                    bean.setRefresh(true);
                    // Broadcast before finishing so that screens listening for DataBeanConflictChanged reload
                    // and show the new entry.
                    EventBus.getDefault().post(bean);

                    MyToastUtils.showToast("创建成功");
                    finish();
                    return;
                }
                closeLoading();
                MyToastUtils.showToast(result.getMsg());
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // On transport failure the error is shown and the spinner closed; nothing is
                // reset, so the user can confirm again.
                Utils.showErrorToast(t);
                closeLoading();
            }
        });
        addTask(call);
    }

    /**
     * Appends one attachment per image (type 0, with pixel height and width when the local file
     * can be read) and then one per recording (type 1, with its seconds), all using the uploaded
     * URLs.
     */
    private void syncAttachments(List<Attachment> attaches) {
        if (mImageList.size() > 0) {
            for (int i = 0; i < mImageList.size(); i++) {
                FileBean img = mImageList.get(i);
                ImageInfo info = getImageInfo(img.getFilePath());
                Attachment att = new Attachment();
                att.setUrl(img.getUrl());
                if (info != null) {
                    att.setTall(info.getHeight() + "");
                    att.setWide(info.getWidth() + "");
                }
                att.setType(0);
                attaches.add(att);
            }
        }
        if (mAudioList.size() > 0) {
            for (int i = 0; i < mAudioList.size(); i++) {
                FileBean img = mAudioList.get(i);
                Attachment att = new Attachment();
                att.setUrl(img.getUrl());
                att.setSeconds(img.getSeconds());
                att.setType(1);
                attaches.add(att);
            }
        }
    }

    /**
     * Reads only the image bounds: inJustDecodeBounds makes decodeFile fill outWidth and outHeight
     * without loading pixels. Returns null for an empty path or a missing file; if decoding fails,
     * the sizes come back as -1.
     */
    private ImageInfo getImageInfo(String filePath) {
        ImageInfo info = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                info = new ImageInfo();
                info.setHeight(options.outHeight);
                info.setWidth(options.outWidth);
            }
        }
        return info;
    }

    /**
     * Posts one file to the upload endpoint and continues the chain from the success callback;
     * reqList and index identify which bean receives the returned URL.
     */
    private void upload(RequestParams params, final List<FileBean> reqList, final int index) {
        if (mHttpUtils == null) {
            // The HTTP client is created on first use and reused for every later upload from this
            // screen.
            mHttpUtils = new HttpUtils();
        }
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.app.example/util/upload", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed upload stops the chain and closes the spinner;
                        // mCurrentUploadIndex keeps the failed position for the next confirm.
                        error.printStackTrace();
                        MyToastUtils.showToast(msg);
                        closeLoading();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile uf = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                        // A status of 1 means the upload succeeded; only the first returned file
                        // name is used as the bean's URL.
                        if (uf.getStatus() == 1) {
                            List<String> files = null;
                            if (uf.getData() != null) {
                                files = uf.getData().getFileNames();
                            }
                            if (files != null && files.size() > 0 && reqList != null) {
                                String file = files.get(0);
                                FileBean fb = reqList.get(index);
                                fb.setUrl(file);
                                fb.setUpload(true);

                                // The list identity tells which phase is running: images first,
                                // then audio.
                                if (mImageList == reqList) {
                                    mImageAdapter.refresh(reqList);
                                    Attachment attaching = new Attachment();
                                    attaching.setType(0);
                                    attaching.setUrl(file);
                                    mAttachments.add(attaching);
                                    // After the last image the cursor resets to 0, then audio
                                    // starts at its first clip, or the request is submitted if
                                    // there is none.
                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;

                                        //start upload sound files
                                        if (mAudioList.size() > 0) {
                                            FileBean img = mAudioList.get(mCurrentUploadIndex);
                                            upload(getRequestParams(img), mAudioList, mCurrentUploadIndex);

                                        } else {
                                            submit();
                                        }

                                    } else {
                                        // Otherwise the cursor advances and the next image is
                                        // sent, e.g. after index 0 of 3 the upload for index 1
                                        // starts.
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)),
                                                reqList,
                                                mCurrentUploadIndex);
                                    }

                                } else if (mAudioList == reqList) {
                                    Attachment att = new Attachment();
                                    att.setType(1);
                                    att.setUrl(file);
                                    // Audio attachments also carry the clip length from the bean.
                                    att.setSeconds(fb.getSeconds());
                                    mAttachments.add(att);

                                    // After the last clip the cursor resets and the request is
                                    // posted.
                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        submit();
                                    } else {
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)),
                                                reqList,
                                                mCurrentUploadIndex);
                                    }
                                }
                            }

                        } else {
                            closeLoading();
                            // The toast is skipped when the activity is already closing.
                            if (!isFinishing()) {
                                MyToastUtils.showToast("文件上传失败");
                            }
                        }
                    }
                });
    }

    @Override
    protected void setAudioData() {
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
                public void onStop(int pos) {
                    stopPlaying();
                }

                @Override
                public void onPlay(int pos) {
                    if (mAudioList.size() > pos) {
                        FileBean bean = mAudioList.get(pos);
                        String aUrl = bean.getFilePath();
                        startPlaying(aUrl, pos);
                    }
                }

                @Override
                public void onRemove(int pos) {
                    // Removing a clip re-enters this method, which refreshes the adapter and
                    // re-evaluates the confirm button.
                    mAudioList.remove(pos);
                    setAudioData();
                }
            });
            mGvVoices.setAdapter(mAudioAdapter);


        } else {
            mAudioAdapter.refresh(mAudioList);
        }
        // A recording can stand in for text, so the confirm state must follow audio changes too.
        updateView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera, target and party results arrive with RESULT_OK; gallery picks arrive with result
        // code 2 instead.
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA) {//从拍照获取的图片
                updateCameraImage(mImageList);

            } else if (requestCode == REQUEST_CODE_SELECT_TARGET) {//调解对象
                updateTarget(data);

            } else if (requestCode == REQUEST_CODE_SELECT_PARTY) {//当事人
                updateParty(data);
            }

            updateView();

        } else if (resultCode == 2) {
            if (requestCode == FROM_IMAGE) {//从图库中选择的图片
                updateImage(getImagesFromGallery(data), mImageList, MAX_NUM_IMAGES);
                updateView();
            }
        }
        // The superclass still sees every result after this screen has handled its own codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the chosen person from the "OBJECT" extra; a missing extra clears the target and its
     * label.
     */
    private void updateTarget(Intent data) {
        ConflictBean.ConflictTarget target = null;
        if (data != null && data.hasExtra("OBJECT")) {
            target = (ConflictBean.ConflictTarget) data.getSerializableExtra("OBJECT");
        }
        // Rejects a target whose positive user id equals the party's, e.g. party 42 picking 42,
        // and keeps the previous target; an id of 0 is never compared.
        if(target != null && mClient != null &&
                target.getUserId() > 0 && target.getUserId() == mClient.getUserId()){
            MyToastUtils.showToast("当事人与和解对象不能为同一人");
            return ;
        }
        mTarget = target;

        String name = mTarget != null ? mTarget.getUsername() : "";
        mEditTarget.setText(name);
        updateTextView(mEditTarget,getResources().getString(R.string.please_enter_name_or_phone));


    }

    /**
     * Mirror of updateTarget for the party, checked against the current target with the same rule.
     */
    private void updateParty(Intent data) {
        ConflictBean.ConflictTarget party = null;
        if (data != null && data.hasExtra("OBJECT")) {
            party = (ConflictBean.ConflictTarget) data.getSerializableExtra("OBJECT");
        }
        if(party != null && mTarget != null &&
                party.getUserId() > 0 && party.getUserId() == mTarget.getUserId()){
            MyToastUtils.showToast("当事人与和解对象不能为同一人");
            return ;
        }
        mClient = party;
        String name = mClient != null ? mClient.getUsername() : "";
        mTvParty.setText(name);
        updateTextView(mTvParty,getResources().getString(R.string.please_enter_name_or_phone));
    }

    /**
     * Shows the placeholder only while the view has no text, so a chosen name is never overlaid by
     * the hint.
     */
    private void updateTextView(TextView view,String hint){
        if(view == null) return;
        if(isEmptyText(view)){
            view.setHint(hint);
        }else{
            view.setHint("");
        }
    }

    @Override
    public void onPlayCompletion(int id) {
        super.onPlayCompletion(id);
        if(mAudioAdapter != null){
            mAudioAdapter.stopPlayAnim(id);
        }
    }

    private void searchTarget(){
        // Both pickers open the same search screen; only the request code decides whether the
        // result becomes the target or the party.
        ConflictTargetSearchActivity_.intent(this).startForResult(REQUEST_CODE_SELECT_TARGET);
    }

    private void searchParty(){
        ConflictTargetSearchActivity_.intent(this).startForResult(REQUEST_CODE_SELECT_PARTY);
    }
}

/*
 * Collects a written result plus optional photos for one conflict and submits the conflict as
 * solved. Pressing the right-hand title button disables it and starts a chain. Images in
 * mImageList upload one at a time by index, then recordings in mAudioList, each success calling
 * upload for the next index and the last one calling conflictSolve. With no images the submit
 * happens at once. mCurrentUploadIndex is the shared cursor for that chain; the upload and submit
 * error callbacks re-enable the button. An accepted submission posts a DataBeanConflictChanged
 * event, sets RESULT_OK and finishes.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanConflictChanged;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ConflictSolveParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ConflicSolveActivity extends BaseCreateVoiceActivity {

    EditText mEtContent;

    ImageView iv_voice;

    ImageView iv_image;

    GridView mImageGrid;

    GridView mGvVoices;

    TextView mTvRightTitle;

    TextView tv_num;

    private HttpUtils mHttpUtils;

    /**
     * Used both as the conflict id in the solve request and as the id in the posted change event.
     */
    long conflictId;

    /**
     * Copied into the text box by onInit. A null value shows an empty field.
     */
    String content;

    public static final int TYPE_NAME = 0;
    public static final int TYPE_BRIEF = 1;
    public static final int TYPE_CONFLICT = 2;

    /**
     * Chooses the title and input length limit in onInit and the length rule in checkParams. It
     * defaults to TYPE_CONFLICT.
     */
    int type = TYPE_CONFLICT;

    GroupDetailBean.ObjectBean group;

    private GroupDetailBean.ObjectBean groupNew;

    /**
     * Grows by one entry per successful upload: type 0 for images, and type 1 for recordings
     * together with their seconds.
     */
    private List<Attachment> mAttachments = new ArrayList<>();

    private List<FileBean> mImageList = new ArrayList<>();
    private ImageAddAdapter mImageAdapter;

    private int mCurrentUploadIndex = 0; // 需要上传的文件索引
    private AudioAdapter<FileBean> mAudioAdapter;

    void onInit() {
        mTvRightTitle.setVisibility(View.VISIBLE);
        mTvRightTitle.setText(R.string.confirm);
        mEtContent.setText(content);
        mEtContent.setClickable(true);
        mEtContent.setFocusable(true);
        mEtContent.setFocusableInTouchMode(true);
        mEtContent.setHint("请简要描述纠纷处理结果...");
        iv_voice.setVisibility(View.GONE);

        UiUtils.setTextChangedListenner(mEtContent, 500, tv_num);

        // Each type caps input length: 100 for TYPE_BRIEF, 10 for TYPE_NAME and 500 for
        // TYPE_CONFLICT. Any other value keeps the default title and adds no filter.
        if (type == TYPE_BRIEF) {
            setTitleText(R.string.group_summary);
            mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        } else if (type == TYPE_NAME) {
            setTitleText(R.string.group_name_2);
            mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (type == TYPE_CONFLICT) {
            setTitleText(R.string.conflict_solved);
            mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        }

        mImageAdapter = new ImageAddAdapter(this, mImageList);
        mImageGrid.setAdapter(mImageAdapter);

        initListenner();
    }

    private void initListenner() {
        mImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
            public void onClick(int position) {
                // Removes by adapter position. This matches mImageList because the adapter is
                // refreshed from that same list after each change.
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
            }
        });

        mImageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mImageGrid.getWidth();
                // mImageContainerWidth being 0 makes the sizing run once. The listener is removed
                // only after the first layout pass with a non-zero width, since earlier passes can
                // report 0.
                if (width != 0 && mImageContainerWidth == 0) {
                    // 获取宽度时，进行0判断
                    int margin = mImageGrid.getHorizontalSpacing();

                    int paddingLeft = mImageGrid.getPaddingLeft();
                    int paddingRight = mImageGrid.getPaddingRight();
                    int total = width - paddingLeft - paddingRight;

                    int column = mImageGrid.getNumColumns();
                    // Cell side is (inner width minus gaps) divided by columns. For example, width
                    // 1000 with padding 20 on each side, 3 columns and spacing 10 gives (960 - 20)
                    // / 3 = 313 px square cells.
                    int width1 = (total - (column - 1) * margin) / column;
                    mImageAdapter.setSize(width1, width1);
                    mImageAdapter.notifyDataSetChanged();

                    mImageContainerWidth = width;
                    mImageGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * 拍照
     */
    private void photograph() {
        // Nine images is the cap. At 9 or more, a toast names the limit instead of opening the
        // camera.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        }else {
            openCamera();
        }
    }

    /**
     * 选择图片
     */
    private void pickImage() {
        // Uses the same nine-image cap as photograph, and passes the current selection through
        // getSelectedImageModels.
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        }else {
            openGallery(getSelectedImageModels(mImageList));
        }

    }

    private void conflictSolve() {
        // Validation runs at the end of the chain, after any files were already uploaded. Failing
        // here re-enables the button that onClickView disabled.
        if (!checkParams()) {
            mTvRightTitle.setClickable(true);
            return;
        }

        ConflictSolveParam param = new ConflictSolveParam(myPrefs.sessionId().get());
        param.setConflictId(conflictId);
        param.setContent(mEtContent.getText().toString().trim());
        param.setAttachment(getAttachment(mImageList, mAudioList));

        closeLoading();
        showLoading("");
        Call<EmptyResult> call = userBiz.conflictSolve(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                mTvRightTitle.setClickable(true);
                closeLoading();

                // Only non-null data with status 1 counts as success. Any other response just
                // re-enables the button and hides loading, leaving the screen open.
                if (result.getData() != null) {
                    if (result.getStatus() == 1) {
                        DataBeanConflictChanged conflictEvent = new DataBeanConflictChanged();
                        conflictEvent.setId(conflictId);
                        conflictEvent.setStatus(3);
                        conflictEvent.setStatusDes("已解决");
                        // Subscribers to DataBeanConflictChanged receive the new status for conflictId.
                        EventBus.getDefault().post(conflictEvent);

                        // 提交成功，关闭此界面
                        Intent intent = new Intent();
                        // The result Intent carries no extras, so the caller learns only that the
                        // submission succeeded.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable e) {
                mTvRightTitle.setClickable(true);
                Utils.showErrorToast(e);
                closeLoading();
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    /**
     * isEmptyText decides the empty case and returns false with no toast here. Length is checked
     * on the untrimmed text: TYPE_NAME needs 2 to 10 characters and every other type 2 to 500, so
     * "ab" passes and "a" fails.
     */
    private boolean checkParams() {
        if (isEmptyText(mEtContent)) {
            return false;
        }

        String content = mEtContent.getText().toString();
        if (type == TYPE_NAME) {
            if (content.length() < 2 || content.length() > 10) {
                MyToastUtils.showToast(String.format("请输入%d-%d个字", 2, 10));
                return false;
            }
        } else {
            if (content.length() < 2 || content.length() > 500) {
                MyToastUtils.showToast(String.format("请输入%d-%d个字", 2, 500));
                return false;
            }
        }

        return true;
    }

    /**
     * 文件上传
     *
     * @param requestParams
     */
    private void upload(RequestParams requestParams, final List<FileBean> reqList, final int index) {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }

        mHttpUtils.send(HttpRequest.HttpMethod.POST,
                "https://backend.example/util/upload",
                requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        MyToastUtils.showToast(s);
                        closeLoading();
                        mTvRightTitle.setClickable(true);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        String resultStr = result.result.toString();
                        UpFile data = JsonParser.getJson(resultStr, UpFile.class);

                        int status = data.getStatus();
                        // Status 1 with a non-empty file-name list is success. The first name is
                        // stored as the URL of reqList at index, and that file is marked uploaded.
                        if (status == 1) {
                            List<String> files = null;
                            if (data.getData() != null)
                                files = data.getData().getFileNames();

                            if (files != null && files.size() > 0 && reqList != null) {
                                String url = files.get(0);
                                FileBean fileBean = reqList.get(index);
                                fileBean.setUrl(url);
                                fileBean.setUpload(true);

                                // An identity comparison tells which list this call is uploading,
                                // since images and recordings are both FileBean lists sharing one
                                // callback.
                                if (mImageList == reqList) {
                                    mImageAdapter.refresh(reqList);

                                    Attachment attachment = new Attachment();
                                    attachment.setType(0);
                                    attachment.setUrl(url);
                                    mAttachments.add(attachment);

                                    // 文件是否全部上传完成
                                    if (isUploadedAll(reqList)) {
                                        // Resetting to 0 starts the audio phase at the first
                                        // recording, with mCurrentUploadIndex reused as the audio
                                        // cursor.
                                        mCurrentUploadIndex = 0;
                                        // 当前全部图片上传完成, 判断是否有录音文件进行上传
                                        if (mAudioList.size() > 0) {
                                            FileBean audioBean = mAudioList.get(mCurrentUploadIndex);
                                            upload(getRequestParams(audioBean), mAudioList, mCurrentUploadIndex);
                                        } else {
                                            // 没有录音文件是，直接提交修改数据
                                            conflictSolve();
                                        }
                                    } else {
                                        // Steps to the next image, so with 3 images index 0
                                        // becomes 1. If stepping past the end still leaves files
                                        // not uploaded, the chain stops with a toast and the
                                        // button is re-enabled.
                                        mCurrentUploadIndex++;
                                        // 图片未全部传完，继续上传图片
                                        if (mCurrentUploadIndex >= reqList.size()) {
                                            MyToastUtils.showToast("图片选择错误，请从新选取");
                                            mTvRightTitle.setClickable(true);
                                            return;
                                        }
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                    }
                                } else if (mAudioList == reqList) {
                                    Attachment attachment = new Attachment();
                                    attachment.setType(1);
                                    attachment.setUrl(url);
                                    attachment.setSeconds(fileBean.getSeconds());
                                    mAttachments.add(attachment);

                                    // Recordings follow the same one-at-a-time chain, and the last
                                    // one triggers the submit.
                                    if (isUploadedAll(reqList)) {
                                        mCurrentUploadIndex = 0;
                                        // 当前全部录音上传完成
                                        conflictSolve();
                                    } else {
                                        mCurrentUploadIndex++;
                                        upload(getRequestParams(reqList.get(mCurrentUploadIndex)), reqList, mCurrentUploadIndex);
                                    }
                                }
                            }
                        } else {
                            // A status other than 1 ends the chain. isFinishing suppresses the
                            // toast once the activity is closing.
                            closeLoading();
                            mTvRightTitle.setClickable(true);
                            if (!isFinishing())
                                MyToastUtils.showToast("文件上传失败");
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                }
        );
    }

    /**
     * 切换弹窗选项
     */
    private void toggleOptions() {
        hideSoftKeyBoard(mEtContent);

        DialogService dialogService = new DialogService();
        dialogService.showOptionDialog(this,
                Arrays.asList(getResources().getStringArray(R.array.pick_picture)),
                new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int which) {
                        // Option 0 of R.array.pick_picture opens the camera and option 1 the
                        // gallery; any other index does nothing.
                        if (which == 0) {
                            photograph();
                        } else if (which == 1) {
                            pickImage();
                        }
                    }
                });
    }

    void onClickView(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_right_title) {
            // Disabled first so repeated taps cannot start a second chain; the callbacks turn it
            // back on.
            mTvRightTitle.setClickable(false);
            if (mImageList.size() > 0) {
                // The modulo keeps the start index inside the list. After an earlier failure, the
                // chain resumes at the image that stopped it. If images were removed since then,
                // the index wraps, so index 4 with 3 images becomes 1.
                int currentUploadIndex = mCurrentUploadIndex % mImageList.size();
                FileBean fileBean = mImageList.get(currentUploadIndex);
                mCurrentUploadIndex = currentUploadIndex;
                upload(getRequestParams(fileBean), mImageList, currentUploadIndex);
            } else {
                conflictSolve();
            }
        } else if (viewId == R.id.iv_image) {
            toggleOptions();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera images are taken only with RESULT_OK, and gallery images only with result code 2,
        // the gallery path capped at 9. super runs for every result.
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA) {
                updateCameraImage(mImageList);
            }
        }else if (resultCode == 2) {
            if (requestCode == FROM_IMAGE) {
                updateImage(getImagesFromGallery(data), mImageList, 9);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}

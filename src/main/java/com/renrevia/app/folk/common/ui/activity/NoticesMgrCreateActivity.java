/*
 * Composes a notice from a title, content, department, images and chosen receivers, then uploads
 * the attachments and posts the notice. init gives a grid adapter and a pager adapter the same
 * mImageList, so each change to that list is followed by refreshing both. Pick results arrive in
 * onActivityResult and are routed by request code into the image list or the three target lists.
 * Submitting runs checkAndSubmit, then a confirmation dialog, then prepareUpload and upload for
 * each file. Only after isUploadedAll reports the list done does submit send the notice, so it
 * reads the URLs that upload wrote into the beans.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FeedAddAdapter;
import com.renrevia.app.folk.common.adapter.ImagePagerAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.NoticeMgrCreateParam;
import com.renrevia.app.folk.common.net.param.TargetParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class NoticesMgrCreateActivity extends BaseCreateActivity  {

    private static final String TAG = NoticesMgrCreateActivity.class.getSimpleName();
    /**
     * Request code for the target chooser; onActivityResult matches it to send the result to
     * updateTarget.
     */
    private static final int REQUEST_CHOOSE_CODE = 7000;

    private ImagePagerAdapter mImagePagerAdapter;
    private FeedAddAdapter mImageAdapter;
    /**
     * The current selection of regions, admins and users. launchChooser passes these lists back so
     * the chooser opens with them, and submit sends their ids.
     */
    private ArrayList<TaskMgrTarget> mRegions = new ArrayList<>();
    private ArrayList<TaskMgrTarget> mAdmins = new ArrayList<>();
    private ArrayList<TaskMgrTarget> mUsers = new ArrayList<>();
    EditText mEtDept;
    EditText mEtTitle;
    EditText mEtContent;
    TextView mTvNum;
    View mLlPublic;
    TextView mTvChooseTarget;
    HorizontalScrollView mSvTarget;
    TextView mTvTarget;
    ViewPager mViewPager;
    GridView mGvImages;
    private HttpUtils httpUtils;
    /**
     * Shared by mImageAdapter and mImagePagerAdapter. upload writes each returned URL into these
     * beans before submit reads them through getAttachments.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    /**
     * Audio attachments uploaded after the images; upload moves on to this list only when it is
     * non-empty.
     */
    private List<FileBean> mAudioList = new ArrayList<>();
    /**
     * Cleared and refilled by prepareUpload with the path actually sent for each file, which is
     * the stamped copy for images.
     */
    private List<String> mLoadPathList = new ArrayList<>();

    void init() {
        setTitleText(R.string.new_board);
        // Each text field gets its own EditTextManager with its own number passed in. Only the
        // content field is linked to the counter view mTvNum.
        mImageAdapter = new FeedAddAdapter(mImageList, this);
        mImageAdapter.setEdit(true);
        mGvImages.setAdapter(mImageAdapter);
        updateGridSize(mGvImages, mImageAdapter);
        mImageAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int position) {
                // Removing by index keeps the list and the grid positions aligned. Both adapters
                // are refreshed because they show the same list, and the grid is hidden once the
                // last image is gone.
                mImageList.remove(position);
                mImageAdapter.refresh(mImageList);
                mImagePagerAdapter.refresh(mImageList);
                if (mImageList.size() == 0) {
                    mGvImages.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUploadClick(int position) {
            }
        });
        // The pager is built over the same mImageList instance as the grid, so both views show the
        // same images.
        mImagePagerAdapter = new ImagePagerAdapter(this, mViewPager, mImageList);
        mViewPager.setAdapter(mImagePagerAdapter);
        new EditTextManager(mEtTitle, 50).init();
        EditTextManager editTextManager = new EditTextManager(mEtContent, 300);
        editTextManager.setNumView(mTvNum);
        editTextManager.init();
        new EditTextManager(mEtDept, 15).init();
    }

    void onClickView(View view) {
        // Dispatches clicks by view id. ll_public only toggles its selected state, and tv_submit
        // starts validation rather than submitting directly.
        int id = view.getId();
        if (id == R.id.iv_photo) {
            showAddPhotoDialog();
        } else if (id == R.id.ll_dept) {
            // nothing to do
        } else if (id == R.id.ll_public) {
            mLlPublic.setSelected(!mLlPublic.isSelected());
        } else if (id == R.id.ll_chooser) {
            launchChooser();
        } else if (id == R.id.tv_submit) {
            checkAndSubmit();
        }
    }

    private void showAddPhotoDialog() {
        // Builds a dialog anchored to the bottom of the screen. Its layout attributes are changed
        // after show() and written back with setAttributes so they take effect, and multiplying
        // the window width by 1 makes it span the full width.
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);
        View size = LayoutInflater.from(this).inflate(R.layout.dialog_chosefile, null);
        dialog.setContentView(size);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        dialog.getWindow().setGravity(Gravity.BOTTOM);

        layoutParams.width = SystemInfoUtils.getWindowsWidth(this) * 1;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(layoutParams);
        final LinearLayout cameraLayout = (LinearLayout) size.findViewById(R.id.ll_camera);
        final LinearLayout photoLayout = (LinearLayout) size.findViewById(R.id.ll_photo);
        final LinearLayout fileLayout = (LinearLayout) size.findViewById(R.id.ll_wenjian);
        final TextView cancelText = (TextView) size.findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Models built from the current images are passed to the gallery; each option
                // dismisses the dialog after starting its picker.
                List<ImageModel> models = getSelectedImageModels(mImageList);
                openGallery(models);
                dialog.dismiss();
            }
        });
        fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSharpFileBrowser();
                dialog.dismiss();
            }
        });
    }

    private void openSharpFileBrowser() {
        // Starts the file chooser with needNum 5. FROM_SHARP is used as both resultNum and request
        // code, so onActivityResult can route the result.
        SharpChooseFileActivity_.intent(this).needNum(5)
                .resultNum(FROM_SHARP)
                .startForResult(FROM_SHARP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are routed by request code. The gallery pick is matched
        // separately because it comes back with FROM_IMAGE as its result code instead of
        // RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code FROM_SHARP matches the one used by openSharpFileBrowser.
                case FROM_SHARP://图片文件
                    updateSharpImage(data);
                    break;
                case FROM_CAMERA:// take photo
                    updateCameraImage(data);
                    break;
                case REQUEST_CHOOSE_CODE:
                    updateTarget(data);
                    break;
            }
        } else if(resultCode == FROM_IMAGE && requestCode == FROM_IMAGE) {
            // the gallery picker returns its selection with result code 2
            updateImage(data);
        }

    }

    private void updateSharpImage(Intent data) {
        // A null Intent leaves the list unchanged. Each returned FileBean is merged through
        // syncUploadFileData with 9 passed in, then both adapters are refreshed and the grid is
        // shown.
        if (data != null) {
            List<FileBean> fileBeanList = (List<FileBean>) data.getSerializableExtra("FileBean");
            for (int i = 0; i < fileBeanList.size(); i++) {
                syncUploadFileData(mImageList, fileBeanList.get(i), 9);
            }
            mImageAdapter.refresh(mImageList);
            mImagePagerAdapter.refresh(mImageList);
            mGvImages.setVisibility(View.VISIBLE);
        }
    }

    private void updateImage(Intent data) {
        // For each picked image, the original path stays the bean path, and a scaled copy from
        // CompressImageUtil.scal is stored as the compress path. The bean is tagged as a picture
        // before it is merged.
        List<ImageModel> selectedImageModels = (List<ImageModel>) data
                .getSerializableExtra("images");
        for (int i = 0; i < selectedImageModels.size(); i++) {
            String imgPath = selectedImageModels.get(i).getImagePath();
            String compressPath = CompressImageUtil.scal(
                    selectedImageModels.get(i).getImagePath()).getPath();
            FileBean bean = new FileBean(imgPath);
            bean.setCompressPath(compressPath);
            bean.category = FileInfo.FileCategory.Picture;
            syncUploadFileData(mImageList, bean, 9);
        }
        mImageAdapter.refresh(mImageList);
        mImagePagerAdapter.refresh(mImageList);
        mGvImages.setVisibility(View.VISIBLE);
    }

    private void updateCameraImage(Intent data) {
        // Reads the photo from the file field rather than from the returned Intent. A length above
        // 5 bytes is required, and File.length is 0 for a missing file, so an absent or empty
        // capture adds nothing.
        if (file.getPath() != null && file.length() > 5) {
            FileBean bean = new FileBean(file.getPath());
            bean.setFilePath(file.getPath());
            bean.category = FileInfo.FileCategory.Picture;
            String compressPath = CompressImageUtil.scal(file.getPath()).getPath();
            bean.setCompressPath(compressPath);
            // Marked not uploaded so the photo goes through prepareUpload on submit.
            bean.setUpload(false);
            syncUploadFileData(mImageList, bean, 9);
            mImageAdapter.refresh(mImageList);
            mImagePagerAdapter.refresh(mImageList);
            mGvImages.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Extra keys read from the chooser's result; the users key is read as a literal.
     */
    private static final String KEY_REGIONS = "regions";
    private static final String KEY_ADMINS = "admins";

    private void updateTarget(Intent data) {
        ArrayList<TaskMgrTarget> regions = null;
        ArrayList<TaskMgrTarget> admins = null;
        ArrayList<TaskMgrTarget> users = null;
        if (data != null) {
            if (data.hasExtra(KEY_REGIONS)) {
                regions = data.getParcelableArrayListExtra(KEY_REGIONS);
            }
            if (data.hasExtra(KEY_ADMINS)) {
                admins = data.getParcelableArrayListExtra(KEY_ADMINS);
            }
            if (data.hasExtra("users")) {
                users = data.getParcelableArrayListExtra("users");
            }
        }
        // The old selection is always cleared, even when the Intent is null or lacks every extra;
        // in that case nothing is selected afterwards.
        mRegions.clear();
        mAdmins.clear();
        mUsers.clear();
        StringBuilder sb = new StringBuilder();
        if (regions != null && regions.size() > 0) {
            mRegions.addAll(regions);
            for (TaskMgrTarget region : regions) {
                sb.append(region.getName()).append("、");
            }
        }
        if (admins != null && admins.size() > 0) {
            mAdmins.addAll(admins);
            for (TaskMgrTarget region : admins) {
                sb.append(region.getName()).append("、");
            }
        }else if (users != null && users.size() > 0) {
            mUsers.addAll(users);
            for (TaskMgrTarget user : users) {
                sb.append(user.getName()).append("、");
            }
        }
        String target = sb.toString();
        // Drops the trailing separator, turning "A、B、C、" into "A、B、C".
        if (target.endsWith("、") && target.length() > 1) {
            target = target.substring(0, target.length() - 1);
        }
        // The scroll view is hidden only when nothing was selected. In that case mTvTarget is
        // emptied.
        if (TextUtils.isEmpty(target)) {
            mTvTarget.setText("");
            mSvTarget.setVisibility(View.GONE);
            mTvChooseTarget.setHint(R.string.please_select);
        } else {
            mSvTarget.setVisibility(View.VISIBLE);
            mTvTarget.setText(target);
            mTvChooseTarget.setHint(R.string.modify);
        }
    }

    private void launchChooser() {
        // isNotice(true) is passed to the chooser, and its result comes back under
        // REQUEST_CHOOSE_CODE.
        TargetListActivity_.intent(this).regions(mRegions).admins(mAdmins).users(mUsers)
                .isNotice(true).startForResult(REQUEST_CHOOSE_CODE);
    }

    private void checkAndSubmit() {
        // The checks run in order and stop at the first failure, each with its own toast or none.
        // They cover the network, a present title, EditTextManager.checkText on the title, the
        // same two checks on the content, and then a non-empty target label. Only updateTarget
        // fills that label.
        if (!CommonUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isEmptyText(mEtTitle)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_title_of_board));
            return;
        }
        if (!EditTextManager.checkText(this, mEtTitle.getText().toString())) {
            return;
        }
        if (isEmptyText(mEtContent)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_content_of_board));
            return;
        }
        if (!EditTextManager.checkText(this, mEtContent.getText().toString())) {
            return;
        }
        if (isEmptyText(mTvTarget)) {
            MyToastUtils.showToast(getResources()
                                           .getString(R.string.choose_to_receive_objects));
            return;
        }
        showSubmitDialog();
    }

    private void prepareUpload(List<FileBean> reqList) {
        //把时间添加到图片中
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        String time = format.format(date);

        // Each file is sent as its own request in this loop without waiting for the previous one.
        // The index i lets the callback find the bean to update.
        mLoadPathList.clear();
        for (int i = 0; i < reqList.size(); i++) {
            FileBean fileBean = reqList.get(i);
            // Resetting the flag makes isUploadedAll wait for this round's results, including
            // files that were marked uploaded in an earlier attempt.
            fileBean.setUpload(false);
            File file = new File(fileBean.getFilePath());
            String newSavePath;
            // Music files are sent unchanged. Other files are decoded, stamped with a label and
            // today's date in the bottom-right corner, and saved as a new bitmap under the
            // original file name, so the server receives the stamped copy.
            if (fileBean.getCategory() == FileInfo.FileCategory.Music) {
                newSavePath = fileBean.getFilePath();
            } else {
                Bitmap image = PhotoUtils
                        .getDiskBitmap(this, fileBean.getFilePath());
                //把时间添加到图片中
                Bitmap newImage = PhotoUtils.drawTextToRightBottom(this, image, "夷陵一家亲 " + time);
                newSavePath = PhotoUtils.saveBitmap(newImage, file.getName());
            }
            File newFile = new File(newSavePath);

            RequestParams params = new RequestParams();
            // The form field is named after the file itself; the callback uses only the first file
            // name returned.
            params.addBodyParameter(newFile.getName(), newFile);
            mLoadPathList.add(newSavePath);
            upload(params, reqList, i);
        }
    }

    private void upload(RequestParams params, final List<FileBean> reqList, final int position) {
        // One HttpUtils is created on first use and reused for every later upload.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only the first file's start shows the progress toast, so a batch
                        // produces one toast.
                        if (position == 0) {
                            MyToastUtils.showToast("正在上传文件...");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String arg1) {
                        hideDialog();
                        MyToastUtils.showToast("文件上传失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile upFile = JsonParser
                                .getJson(responseInfo.result.toString(), UpFile.class);
                        // A status of 1 means success. The first returned file name becomes the
                        // bean's URL, and the bean is marked uploaded.
                        if (upFile.getStatus() == 1) {
                            List<String> urls = null;
                            if (upFile.getData() != null) {
                                urls = upFile.getData().getFileNames();
                            }
                            if (urls != null && urls.size() > 0 && reqList != null) {
                                String url = urls.get(0);
                                FileBean fileBean = reqList.get(position);
                                fileBean.setUrl(url);
                                fileBean.setUpload(true);
                                // A reference comparison decides the phase. For the image list,
                                // the grid is refreshed and, when complete, the flow moves on to
                                // audio or submits; the audio list submits once complete.
                                if (mImageList == reqList) {
                                    mImageAdapter.refresh(reqList);
                                    if (isUploadedAll(reqList)) {
                                        if (mAudioList.size() > 0) {
                                            prepareUpload(mAudioList);
                                        } else {
                                            showMyDialog("");
                                            submit();
                                        }
                                    }
                                } else if (mAudioList == reqList) {
                                    if (isUploadedAll(reqList)) {
                                        showMyDialog(getResources().getString(R.string
                                                                                      .clues_being_submitted));
                                        submit();
                                    }
                                }
                            }
                        } else {
                            // Any other status hides the progress dialog and reports failure.
                            // Requests already sent for other files are not stopped.
                            hideDialog();
                            MyToastUtils.showToast("文件上传失败");
                        }
                    }
                });
    }


    private void submit() {
        // The param is created with the stored session id. It carries the form text, the
        // attachments of mImageList and the ids of each target group, and a null department text
        // becomes "".
        NoticeMgrCreateParam param = new NoticeMgrCreateParam(myPrefs.sessionId().get());
        param.setTitle(mEtTitle.getText().toString());
        param.setContent(mEtContent.getText().toString());
        param.setImages(getAttachments(mImageList));
        param.setAdmins(getTargetParams(mAdmins));
        param.setUsers(getTargetParams(mUsers));
        param.setRegions(getTargetParams(mRegions));
        param.setDept(mEtDept.getText() != null ? mEtDept.getText().toString() : "");
        Call<EmptyResult> req = userBiz.noticeMgrCreate(param);
        req.enqueue(new MyCallback<EmptyResult>(this, req) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only status 1 confirms and closes the screen; any other result leaves the form
                // open.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(getResources().getString(R.string.submit_success));
                    finish();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable reason) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private List<TargetParam> getTargetParams(List<TaskMgrTarget> targetList) {
        // Maps each target to a TargetParam carrying only its id. A null list gives an empty list,
        // never null.
        List<TargetParam> params = new ArrayList<>();
        if (targetList != null) {
            for (TaskMgrTarget target : targetList) {
                params.add(new TargetParam(target.getId()));
            }
        }
        return params;
    }

    private void showSubmitDialog() {
        final DialogManager dialog = new DialogManager(this);
        dialog.setTitle(getResources().getString(R.string.hint));
        dialog.setContent(R.string.publish_notice_hint);
        // The left button only closes the dialog.
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When images exist they are uploaded first, because submit needs their URLs;
                // otherwise the notice is submitted directly.
                dialog.dismiss();
                showMyDialog("");
                if (mImageList.size() > 0) {
                    prepareUpload(mImageList);
                } else {
                    submit();
                }
            }
        });
        dialog.show();
    }
}

/*
 * Screen for composing a board notice: a title and a body with live length counters, plus a list
 * of attached files taken from the camera, a photo picker or a file browser. The attachments live
 * in the data list behind FeedAddAdapter. onActivityResult appends picked files to it, and adapter
 * callbacks upload or remove single rows. Submitting checks the two text fields in a fixed order
 * and then posts the title and body with the stored session id. The PublicBoardActivity_ subclass
 * fills id before onCreate here runs and binds the view fields during setContentView, so both are
 * ready for the steps that follow.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import com.renrevia.app.folk.common.bean.task.TypeInfoBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.BoardSaveParam;
import com.renrevia.app.folk.common.net.param.FeedBackDetailParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.FeedbackDetailResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ADIWebUtils;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class PublicBoardActivity extends BaseActivity {

    /**
     * Bound by PublicBoardActivity_.onViewChanged when setContentView runs, so these are null
     * before that call.
     */
    CustomListView lv_feedAdd;
    EditText et_content, et_title;
    TextView tv_type, tv_titleNum, tv_contentNum;
    /**
     * The list object the adapter was built with; rows are added or removed here in place, and
     * refresh is then called so the adapter shows the change.
     */
    private List<FileBean> data;
    private FeedAddAdapter adapter;
    /**
     * Created on the first upload and reused for every later one.
     */
    HttpUtils httpUtils;

    /**
     * Zero means there is no record to load; PublicBoardActivity_ overwrites it from the id extra
     * before this class's onCreate runs.
     */
    Long id = 0l;

    /**
     * Request codes for startActivityForResult; they must differ so onActivityResult can tell
     * gallery, camera and file-browser results apart.
     */
    private final int FROM_IMAGE = 2;
    private final int FROM_CAMERA = 5;
    private final int FROM_FILE = 3;
    private List<TypeInfoBean.ListBean> typeData;
    /**
     * Target of the latest camera capture; openCamera sets it and the FROM_CAMERA result reads it
     * back, so that result is only handled correctly after openCamera ran in this instance.
     */
    File file;
    private Uri imageUri;
    /**
     * Emptied at the start of every submit attempt.
     */
    private List<AttachArrBean> attachArrBeen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_board);
        setTitleText(getResources().getString(R.string.release_notice));
        setRight1SRC(R.drawable.em_new_friends_icon);

        // Must come after setContentView, because that call triggers view binding in the subclass
        // and this method uses lv_feedAdd.
        initListview();

        attachArrBeen = new ArrayList<>();

        // Only a non-zero id taken from the intent starts the detail request.
        if (id != 0) {
            getFeedDetail();
        }
    }

    private void initListview() {
        data = new ArrayList<>();
        adapter = new FeedAddAdapter(data, this);
        lv_feedAdd.setAdapter(adapter);
        typeData = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        adapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int position) {
                // Removes by row index and redraws; the list view is hidden once the last
                // attachment is gone.
                data.remove(position);
                adapter.refresh(data);
                if (data.size() == 0) {
                    lv_feedAdd.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUploadClick(int position) {
                upLoadFile(position);
            }

        });

        lv_feedAdd.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press only flags the row as deleting and redraws; the removal itself
                // happens in onDeletViewClick. Returning true consumes the press, so no normal
                // item click follows.
                data.get(position).setDeleting(true);
                adapter.refresh(data);
                return true;
            }
        });


        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 400 on every edit, e.g. 12 characters gives
                // 12/400; the watcher only displays the count and does not shorten the text.
                tv_contentNum.setText(et_content.getText().length() + "/400");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counter for the title against 20; longer input is not trimmed here.
                tv_titleNum.setText(et_title.getText().length() + "/20");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    void getFeedDetail() {
        // Sends the stored session id with the record id; the callback only reads the status of a
        // non-null result.
        Call<FeedbackDetailResult> call = userBiz.feedBackDetail(new FeedBackDetailParam(myPrefs.sessionId().get(), id));
        call.enqueue(new MyCallback<FeedbackDetailResult>(this, call) {

            @Override
            public void onSuccessRequest(FeedbackDetailResult result) {
                if (result != null) {
                    result.getStatus();
                }
            }

            @Override
            public void onFailureRequest(Call<FeedbackDetailResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void upLoadFile(final int position) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        RequestParams params = new RequestParams();
        // Takes the path of the row at position; the multipart part is named after the file's own
        // name, so photo.png is sent under the key photo.png.
        File file = new File(data.get(position).getFilePath());
        params.addBodyParameter(file.getName(), file);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://upload-server.example/util/upload"
                , params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress dialog opened here is closed on both the success and
                        // failure paths.
                        showMyDialog("");
                        MyToastUtils.showToast(getResources().getString(R.string.uploading_file));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);

                        // Only status 1 counts as success: the first returned file name becomes
                        // the row's url and the row is marked uploaded. Any other status just
                        // closes the dialog without a message.
                        if (upFile.getStatus() == 1) {

                            data.get(position).setUrl(upFile.getData().getFileNames().get(0).toString());
                            data.get(position).setUpload(true);
                            adapter.refresh(data);

                            MyToastUtils.showToast(getResources().getString(R.string.upload_completed));
                        }
                        hideDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Shows the failure message passed in by the HTTP library.
                        MyToastUtils.showToast(msg.toString());
                        hideDialog();
                    }
                });
    }

    /**
     * Handles the add, submit and top-right buttons, which PublicBoardActivity_ wires to this
     * method; the view id picks the branch.
     */
    void onViewClick(final View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_add) {
            showAddFileDialog();

        } else if (viewId == R.id.btn_Submmit) {
            // Checks run in this order: empty title, emoji in title, empty content, emoji in
            // content. The first failing check shows its toast and returns, so no dialog opens and
            // no request is sent.
            attachArrBeen.clear();
            if (isEmptyText(et_title)) {
                MyToastUtils.showToast(getResources().getString(R.string.enter_title));
                return;
            }

            if (EditTextManager.containsEmoji(et_title.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                return;
            }

            if (isEmptyText(et_content)) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_content));
                return;
            }

            if (EditTextManager.containsEmoji(et_content.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                return;
            }

            // This dialog is closed by the callbacks in submitBoard.
            showMyDialog(getResources().getString(R.string.adding));
            submitBoard();

        } else if (viewId == R.id.iv_right1) {
            // Opens the board list screen.
            BoardListActivity_.intent(this).start();
        }
    }

    void submitBoard() {
        // Sends the session id, the body and the title; the body comes before the title in the
        // parameter's constructor.
        Call<EmptyResult> call = userBiz.boardSave(new BoardSaveParam(myPrefs.sessionId().get(), et_content.getText().toString(),
                et_title.getText().toString()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }

            @Override
            public void afterRequest() {
                // Closes the progress dialog opened in onViewClick; onFailureRequest closes it
                // too.
                hideDialog();
            }
        });
    }


    private void showAddFileDialog() {
        final CustomDialog dialog = new CustomDialog(PublicBoardActivity.this, R.style.customDialog, R.layout.dialog_chosefile);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Bottom-aligned dialog at 95% of the window width, cut to an int: a 1080-pixel window
        // gives 1026.
        lp.width = (int) ((SystemInfoUtils.getWindowsWidth(PublicBoardActivity.this)) * .95);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        LinearLayout ll_camera = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_camera);
        LinearLayout ll_photo = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_photo);
        LinearLayout ll_wenjian = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_wenjian);
        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        //弹出对话框界面的点击事件
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Each option first launches its source and then closes the chooser; the file browser
        // returns under FROM_FILE.
        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });
        ll_wenjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileCategoryActivity_.intent(PublicBoardActivity.this).startForResult(FROM_FILE);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void openCamera() {
        // Stops with a toast when the free size reported by ADIWebUtils is below 50, before any
        // file or intent is created.
        if (ADIWebUtils.getSDFreeSize() < 50) {
            MyToastUtils.showToast(getResources().getString(R.string.memory_is_insufficient));
            return;
        }
        //创建拍照存储的图片文件
        //创建拍照后输出图片的Uri
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Date d = new Date();
        // The name is the literal PNG, an underscore and the current date and time to the second,
        // plus .png, placed at the root of external storage.
        SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        String image_name = sdf.format(d);
        file = new File(Environment.getExternalStorageDirectory(), image_name + ".png");
        imageUri = Uri.fromFile(file);
        // The capture app writes the full image to this Uri, so the result intent is not read for
        // the camera case.
        intent.putExtra("output", imageUri);
        startActivityForResult(intent, FROM_CAMERA);
    }

    @Override
    public void openGallery() {
        // The picker sends its selection back under FROM_IMAGE in the images extra.
        SelectPhotoActivity_.intent(this)
                .needNum(5)
                .resultNum(2)
                .startForResult(FROM_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results are used whenever data is present, and resultCode is not checked. Each
        // image is shrunk with CompressImageUtil.scal, and the compressed path is stored as a
        // Picture row.
        if (requestCode == FROM_IMAGE && data != null) {
            List<ImageModel> list = (List<ImageModel>) data.getSerializableExtra("images");
            for (int i = 0; i < list.size(); i++) {
                FileBean fileBean = new FileBean(CompressImageUtil.scal(list.get(i).getImagePath()).getPath());
                Log.e("aaa", fileBean.getFilePath() + "   pathan  " + "相册" + "  dlength  ");
                fileBean.category = FileInfo.FileCategory.Picture;
                this.data.add(fileBean);
            }
            adapter.refresh(this.data);
            lv_feedAdd.setVisibility(View.VISIBLE);
        } else if (requestCode == FROM_CAMERA && resultCode == RESULT_OK) {
            FileBean fileBean = new FileBean(file.getPath());
            Log.e("aaa", file.getPath() + "   pathandlength  " + file.length());
            fileBean.category = FileInfo.FileCategory.Picture;
            fileBean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
            String filePath = fileBean.getFilePath();
            fileBean.setUpload(false);
            Log.e("aaa", fileBean.getFilePath() + "   filebeanpathandlength  ");
            this.data.add(fileBean);
            adapter.refresh(this.data);
            lv_feedAdd.setVisibility(View.VISIBLE);

        } else if (requestCode == FROM_FILE && data != null) {
            List<FileInfo> list = (List<FileInfo>) data.getSerializableExtra("paths");
            for (int i = 0; i < list.size(); i++) {
                File file = new File(list.get(i).filePath);
                if (!file.exists()) {
                    Toast.makeText(PublicBoardActivity.this, R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (file.length() > 1024 * 1024 * 10) {
                    Toast.makeText(PublicBoardActivity.this, file.getName() + getString(R.string.The_file_is_not_greater_than_10_m), Toast.LENGTH_SHORT).show();
                    return;
                }
                FileBean fileBean = new FileBean(list.get(i).filePath);
                fileBean.category = list.get(i).category;
                this.data.add(fileBean);
                adapter.refresh(this.data);
                lv_feedAdd.setVisibility(View.VISIBLE);
            }

        }
        // Passed on to the superclass for every request code, including codes not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Screen for submitting a rectification: the user types text, attaches camera photos, optionally
 * includes stored coordinates, and submits. The photos live in the one list data, which both the
 * grid adapter and a full-screen ViewPager preview read, so every change must refresh both. On
 * submit the text is validated and all photos go up in one multipart POST. The returned file names
 * are written back onto data by index and turned into attachArrBeen, and then clueAdd sends the
 * session, id, text, coordinates and attachments. The submit button stays unclickable while these
 * requests run and is made clickable again when a step fails.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ClueAddParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ADIWebUtils;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

/**
 * 整改提交
 */
public class ModifyCommitActivity extends BaseActivity {

    /**
     * Full-screen preview over the grid, closed by tapping a photo or pressing back.
     */
    ViewPager viewPager;
    CustomGridVeiw lv_feedAdd;
    /**
     * Shared by the grid adapter, the pager and the upload; position i here is matched to uploaded
     * file name i.
     */
    private List<FileBean> data;
    private FeedAddAdapter adapter; //每个表格里面的适配器
    TextView tv_contentNum;//文字统计
    EditText et_content;//编写处置意见
    Button btn_Submmit;
    /**
     * Cleared at each submit and refilled only after a successful upload.
     */
    private List<AttachArrBean> attachArrBeen;
    Long id;
    /**
     * Both stay empty unless the location box is checked; they are copied from prefs when the box
     * changes, not when submitting.
     */
    private String latitu="";
    private String longtitu="";
    /**
     * Created lazily in upLoadFile and reused for later uploads.
     */
    HttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_commit);
        attachArrBeen = new ArrayList<>();
        setTitleText("提交整改");
        // The listener is attached before the box is checked below, so the check copies the stored
        // coordinates; setChecked(true) fires it only if the box was not already checked.
        CheckBox cb=(CheckBox)findViewById(R.id.cb_location);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    longtitu=myPrefs.longitude().get();
                    latitu=myPrefs.latitude().get();
                }else{
                    longtitu="";
                    latitu="";
                }


            }
        });
        ((CheckBox)findViewById(R.id.cb_location)).setChecked(true);
        // Uses lv_feedAdd, so it must run after setContentView.
        initListview();
    }

    private void initListview() {
        data = new ArrayList<FileBean>();
        // The adapter is given the same list that refresh(data) later passes back.
        adapter = new FeedAddAdapter(data, this);
        lv_feedAdd.setAdapter(adapter);
        initViews();
    }

    private void initViews() {
        adapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int pos) {

                // After removal both the grid and the pager are refreshed, because each reads
                // positions from data.
                data.remove(pos);
                adapter.refresh(data);
                viewPager.getAdapter().notifyDataSetChanged();
                // Emptying the list hides the grid and greys out and disables submit.
                if (data.size() == 0) {
                    lv_feedAdd.setVisibility(View.GONE);
                    btn_Submmit.setBackgroundColor(getResources().getColor(R.color.caaaaaa));
                    btn_Submmit.setClickable(false);
                }
            }

            @Override
            public void onUploadClick(int pos) {
            }
        });
        // Converts a 15dp margin to pixels; at density 2.0 the margin is 30px.
        float density = getResources().getDisplayMetrics().density;
        viewPager.setPageMargin((int) (15 * density));
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes the pager rebuild every page on
                // notifyDataSetChanged, so added or removed photos don't leave stale pages.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // Each page gets a new zoomable PhotoView, loaded from the file path by Glide with
                // a default drawable on error.
                PhotoView photoView = new PhotoView(ModifyCommitActivity.this);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setVisibility(View.GONE);
                    }
                });
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(ModifyCommitActivity.this).load(data.get(position).getFilePath()).error(R.drawable.ic_list_item_default).into(photoView);
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        lv_feedAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the preview at the tapped photo; the indexes line up because grid and
                // pager both read data.
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(position);
            }
        });
        lv_feedAdd.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the photo for deletion so the adapter can show its delete control;
                // returning true consumes the press so the click handler doesn't also open the
                // preview.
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
                // Shows the current length over 100, e.g. 37 typed characters display "37/100".
                tv_contentNum.setText(et_content.getText().length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Shows a bottom dialog at 95% of the window width, e.g. 1080px gives 1026 after truncation to
     * int. The file option is hidden; camera and photo each start their picker and then dismiss.
     */
    private void showAddFileDialog(){
        final CustomDialog customDialog=new CustomDialog(this,R.style.customDialog,R.layout.dialog_chosefile);
        customDialog.show();
        WindowManager.LayoutParams params=customDialog.getWindow().getAttributes();
        customDialog.getWindow().setGravity(Gravity.BOTTOM);//设置显示的位置
        params.width= (int) ((double)SystemInfoUtils.getWindowsWidth(this)*0.95);
        params.height= LinearLayout.LayoutParams.WRAP_CONTENT;
        customDialog.getWindow().setAttributes(params);
        LinearLayout llCamera=(LinearLayout)customDialog.getCustomView().findViewById(R.id.ll_camera);
        LinearLayout llPhoto=(LinearLayout)customDialog.getCustomView().findViewById(R.id.ll_photo);
        LinearLayout llFile=(LinearLayout)customDialog.getCustomView().findViewById(R.id.ll_wenjian);
        llFile.setVisibility(View.GONE);
        TextView tvCancle=(TextView)customDialog.getCustomView().findViewById(R.id.tv_cancel);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
                customDialog.dismiss();
            }
        });
        llPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
                customDialog.dismiss();
            }
        });
        llFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
    }
    // Picking from the gallery does nothing here.
    @Override
    public void openGallery() {
    }
    File file;
    private Uri imageUri;
    @Override
    public void openCamera() {
        // When the reported free space is below 50, only a toast is shown and no camera is
        // launched.
        if (ADIWebUtils.getSDFreeSize() < 50) {
            MyToastUtils.showToast(getResources().getString(R.string.memory_is_insufficient));
            return;
        } else {
            Intent openCameraIntent =
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Date date = new Date();
            // The name has a quoted literal prefix and the time to the second, so two photos taken
            // in the same second map to the same file.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "'PNG'_yyyyMMdd_HHmmss");
            String filename = sdf.format(date);
            file = new File(Environment.
                    getExternalStorageDirectory(), filename + ".png");
            // Passing a file Uri as EXTRA_OUTPUT makes the camera write the full image to file,
            // and onActivityResult reads that file, not the returned intent.
            imageUri = Uri.fromFile(file);
            openCameraIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(openCameraIntent, FROM_CAMERA);
        }
    }

    /**
     * Request codes; FROM_CAMERA is sent by openCamera and checked in onActivityResult, and
     * FROM_IMAGE expects an "images" list in the result.
     */
    private final int FROM_IMAGE = 2;
    private final int FROM_CAMERA = 5;
    private final int FROM_FILE = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e("aaa", "相机回来  " + requestCode);
        if (requestCode == FROM_IMAGE && intent != null) {
            // Each returned ImageModel path is appended as a Picture entry; this branch leaves the
            // submit button as it was.
            List<ImageModel> ls=(List<ImageModel>)intent.getSerializableExtra("images");
            for (int i = 0; i < ls.size(); i++) {

                FileBean bean = new FileBean(ls.get(i).getImagePath());
                bean.category = FileInfo.FileCategory.Picture;
                data.add(bean);
            }

            viewPager.getAdapter().notifyDataSetChanged();
            adapter.refresh(data);
            lv_feedAdd.setVisibility(View.VISIBLE);


        } else if (requestCode == FROM_CAMERA && resultCode == RESULT_OK && file.getPath() != null) {
            // Reached only with RESULT_OK, so a cancelled capture adds nothing; the photo is
            // appended and submit is enabled.
            Log.e("aaa", "相机回来 data != null  " + requestCode);

            FileBean bean = new FileBean(file.getPath());
            bean.category = FileInfo.FileCategory.Picture;
            data.add(bean);
            viewPager.getAdapter().notifyDataSetChanged();
            adapter.refresh(data);
            lv_feedAdd.setVisibility(View.VISIBLE);
            btn_Submmit.setBackgroundColor(getResources().getColor(R.color.ce84651));
            btn_Submmit.setClickable(true);

        }
        // The parent still receives every result after this handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * The add icon launches the camera; the submit button validates and then starts the upload and
     * submit chain.
     */
    void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_add) {
            openCamera();
        } else if (viewId == R.id.btn_Submmit) {
            // Clearing first stops a repeated submit from sending attachments twice.
            attachArrBeen.clear();
            // Checks run in order (empty, blank per isEmptyText, emoji, HTML); the first failure
            // toasts and returns while submit stays clickable.
            if ("".equals(et_content.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_content));
                return;
            } else if(isEmptyText(et_content)){
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_content));
                return;
            }else if (EditTextManager.containsEmoji(et_content.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                return;
            }else if(RegexpUtils.containHtml(et_content.getText().toString())){
                MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                return;
            }

            // At least one photo is required; submit is disabled only once the upload has been
            // started.
            if (data.size() != 0) {
                //上传文件
                upLoadFile();
                btn_Submmit.setClickable(false);

            } else {
                showMyDialog("请添加图片");
                return;
            }
        }
    }

    private void upLoadFile() {
        showMyDialog("正在上传图片");
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        RequestParams params = new RequestParams();
        for (int i = 0; i < data.size(); i++) {
            File f = new File(data.get(i).getFilePath());
            // Each file becomes a body part named after its own file name.
            params.addBodyParameter(f.getName(), f);
        }
        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed upload hides the dialog and makes submit clickable again for a retry.
                MyToastUtils.showToast(s.toString());
                    hideDialog();
                btn_Submmit.setClickable(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {

                UpFile upFile = JsonParser.getJson(stringResponseInfo.result.toString(), UpFile.class);
                // Status 1 means success; file name i is stored as the url of data i and the photo
                // is marked uploaded, so the response order must match the request order.
                if (upFile.getStatus() == 1) {
                    for (int i = 0; i < upFile.getData().getFileNames().size(); i++) {
                        data.get(i).setUrl(upFile.getData().getFileNames().get(i).toString());
                        data.get(i).setUpload(true);
                        adapter.refresh(data);
                    }
                    MyToastUtils.showToast(getResources().getString(R.string.image_upload_is_complete));
                    Log.e("aaa", stringResponseInfo.result.toString());
                    // Builds one attachment per photo from its url, with its description or an
                    // empty string.
                    for (int j = 0; j < data.size(); j++) {
                        AttachArrBean bean = new AttachArrBean(data.get(j).getUrl());

                        if (data.get(j).getDescribe() != null) {
                            bean.setContent("" + data.get(j).getDescribe());
                        } else {
                            bean.setContent("");
                        }
                        attachArrBeen.add(bean);
                    }
                    // The submit request is chained here, so it starts only after a successful
                    // upload.
                    showMyDialog(getResources().getString(R.string.adding));
                    submitFeedBack();
                } else {
                    hideDialog();
                    MyToastUtils.showToast(getResources().getString(R.string.image_upload_failed));
                    btn_Submmit.setClickable(true);
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                showMyDialog("");
                MyToastUtils.showToast(getResources().getString(R.string.uploading_file));
            }
        };
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.app.example/util/upload", params, requestCallBack);
    }
    /**
     * 提交信息
     */
    void submitFeedBack() {
        // Checks the text again because this request needs it.
        if ("".equals(et_content.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_rectification));
            return;
        }
        // id comes from the launching intent, and the coordinates are empty when location is
        // unchecked.
        Call<EmptyResult> call = userBiz.clueAdd(new ClueAddParam("", 1, longtitu, latitu,
                myPrefs.sessionId().get(),id, et_content.getText().toString(), attachArrBeen));
        // afterRequest hides the progress dialog; status 1 shows the server message and closes the
        // screen; any other status shows the message and makes submit clickable again; a null
        // result only hides the dialog.
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
                MyToastUtils.showToast("提交失败");
                btn_Submmit.setClickable(true);
            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null) {
                    if (result.getStatus() == 1) {
                        MyToastUtils.showToast(result.getMsg());
                        finish();
                    } else {
                        MyToastUtils.showToast(result.getMsg());
                        btn_Submmit.setClickable(true);
                    }
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open preview and closes the screen only when no preview is showing.
        if (viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
}

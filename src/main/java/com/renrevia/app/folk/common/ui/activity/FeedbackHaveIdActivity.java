/*
 * Collects a text feedback entry for one existing item (clueId), with optional pictures, phone
 * number, anonymity and location, and sends it to the server. Pictures taken with the camera or
 * picked from the gallery arrive in onActivityResult and are appended to mDataList. That one list
 * is read by both the thumbnail grid adapter and the full-screen ViewPager, so both must be
 * notified after each change. Submitting first checks the text. With pictures, it uploads them all
 * in one multipart POST and, on success, builds the attachment list from the returned names before
 * calling submitFeedBack; with none, it calls submitFeedBack directly. Location and anonymity are
 * held in fields and checkbox state set by listeners in onCreate, and read only at submission.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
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
import com.renrevia.app.folk.common.adapter.FeedTypeAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import com.renrevia.app.folk.common.bean.task.TypeInfoBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.MyUrls;
import com.renrevia.app.folk.common.net.param.ClueAddParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ADIWebUtils;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

/**
 * Screen for sending a feedback entry tied to the id in clueId. Attached pictures are uploaded
 * first, and only then is the entry submitted with the returned file names.
 */
public class FeedbackHaveIdActivity extends BaseActivity{
    EditText et_content;
    ViewPager viewPager;
    CustomGridVeiw lv_feedAdd;
    private FeedAddAdapter adapter;
    /**
     * Selected pictures in display order; the same list object backs the grid adapter and the
     * pager adapter, and its indexes are matched to upload results by position.
     */
    private List<FileBean> mDataList;
    TextView tv_IDnumber;
    TextView  tv_clueTitle;
    /**
     * Shown after a fixed label in tv_IDnumber; it is not sent with the submission.
     */
    String bianhao;
    /**
     * Target of the most recent camera capture, kept so onActivityResult can check whether the
     * camera wrote to it.
     */
    File file;
    /**
     * Attachments sent with the entry; cleared at each submit and refilled only after a successful
     * upload, so a text-only submit sends it empty.
     */
    private List<AttachArrBean> attachArrBeen;

    EditText et_phone;   //电话
    CheckBox cb_location;
    /**
     * Stays empty unless the location box is ticked; it is sent as-is, so an unticked box submits
     * empty coordinates.
     */
    private String latitu="";
    private String longtitu="";

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int FROM_IMAGE = 2;
    private final int FROM_CAMERA = 5;
    private final int FROM_FILE = 3;
    TextView tv_contentNum;
    private List<TypeInfoBean.ListBean> typeData;  //类型数据
    private Uri imageUri;
    TextView tv_titleNum;
    /**file上传组件*/
    HttpUtils httpUtils;
    String clueTitle;

    /**
     * Passed unchanged into ClueAddParam so the feedback attaches to that existing item.
     */
    Long clueId;  //当前的信息id

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feed_back_have_idctivity);
        setTitleText(getResources().getString(R.string.situation_reflection));
        // Created here, before any submit path can clear or fill it.
        attachArrBeen = new ArrayList<>();

        initListview();
        new EditTextManager(et_content,100).init();

        /**定位 监听*/
        final CheckBox cb_location = (CheckBox)findViewById(R.id.cb_location);
        // Coordinates are copied from preferences when the box is ticked, not at submit time;
        // unticking clears them so nothing is sent.
        cb_location.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    longtitu = myPrefs.longitude().get();
                    latitu = myPrefs.latitude().get();
                }else {
                    longtitu = "";
                    latitu = "";
                }
            }
        });
        final CheckBox cb_IsAnon = (CheckBox) findViewById(R.id.cb_IsAnon);
        // Anonymity only greys out and locks the phone field here; submitFeedBack reads the box
        // again to blank the phone and set the anonymous flag.
        cb_IsAnon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    et_phone.setFocusable(false);
                    et_phone.setTextColor(getResources().getColor(R.color.ce5e5e5));
                }else{
                    et_phone.setFocusable(true);
                    et_phone.setFocusableInTouchMode(true);
                    et_phone.setTextColor(getResources().getColor(R.color.c333333));
                }
            }
        });
        // Prefilled with the stored phone number, which the user can edit unless anonymous.
        et_phone.setText(myPrefs.cellPhone().get());
    }

    /**
     * Creates the list and grid adapter first, because initViews attaches click callbacks to that
     * adapter and builds a pager that reads the same list.
     */
    private void initListview() {
        mDataList = new ArrayList<>();
        adapter = new FeedAddAdapter(mDataList, this);
        lv_feedAdd.setAdapter(adapter);
        initViews();
    }

    private void initViews() {
        tv_IDnumber.setText("编号："+bianhao);
        tv_clueTitle.setText(clueTitle);
        adapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int pos) {
                // Removing by position shifts later entries down; both views are refreshed so grid
                // and pager indexes stay aligned, and the grid hides once the list is empty.
                mDataList.remove(pos);
                adapter.refresh(mDataList);
                viewPager.getAdapter().notifyDataSetChanged();
                if (mDataList.size() == 0) lv_feedAdd.setVisibility(View.GONE);
            }

            @Override
            public void onUploadClick(int pos) {

            }
        });

        //设置两个Viewpager图片的间距
        viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        // Pages are built on demand from mDataList, so the pager always reflects the current
        // picture list.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a zoomable view; tapping it hides the whole pager and returns to
                // the form.
                PhotoView photoView = new PhotoView(FeedbackHaveIdActivity.this);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setVisibility(View.GONE);
                    }
                });
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(FeedbackHaveIdActivity.this).load(mDataList.get(position).getFilePath())
                        .error(R.drawable.ic_list_item_default).into(photoView);
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager discard and rebuild every page on
                // notifyDataSetChanged, which is needed because entries are removed or appended in
                // place rather than tracked by identity.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

        viewPager.setAdapter(pagerAdapter);

        // Grid position equals pager position because both read mDataList, so a tap opens the
        // preview on the same picture.
        lv_feedAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(position);
            }
        });
        lv_feedAdd.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only flags the entry and redraws; the actual removal happens in
                // onDeletViewClick.
                mDataList.get(position).setDeleting(true);
                adapter.refresh(mDataList);
                return true;
            }
        });
    }

    /**
     * Dispatches clicks by view id; the submit branch checks the text before anything is sent.
     */
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_add) {
            showAddFileDialog();
        }else if(id == R.id.ll_choseType){//事项

            showGridViewDialog();
        }else if(id == R.id.btn_Submmit){//提交
            // Emptied first so a repeat submit after a failed attempt does not send attachments
            // twice.
            attachArrBeen.clear();
            if ("".equals(et_content.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.please_enter_content));
                return;
            }
            if (EditTextManager.containsEmoji(et_content.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                return;
            }
            // With pictures, the upload runs first and submitFeedBack is called from its success
            // callback; without pictures, the entry goes out at once.
            if (mDataList.size() != 0) {
                upLoadFile();
            } else {
                showMyDialog("正在添加");
                submitFeedBack();
            }
        }

    }


    /**
     * Sends every picture in one multipart POST, each part named after its file's name; the
     * callback continues the submission.
     */
    private void upLoadFile() {
        // Created once and reused for later uploads.
        if (httpUtils == null)
            httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();

        for (int i = 0; i < mDataList.size(); i++) {
            File file = new File(mDataList.get(i).getFilePath());
            params.addBodyParameter(file.getName(), file);
        }


        httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/util/upload", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                MyToastUtils.showToast(msg.toString());
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A status of 1 counts as success; the returned file names are taken to follow the
                // same order as mDataList.
                UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                if (upFile.getStatus() == 1) {
                    // Name j is written onto entry j; for example, three pictures and names [a, b,
                    // c] give entry 0 url a, entry 1 url b and entry 2 url c.
                    for (int j = 0; j < upFile.getData().getFileNames().size(); j++) {
                        mDataList.get(j).setUrl(upFile.getData().getFileNames().get(j).toString());
                        mDataList.get(j).setUpload(true);
                        adapter.refresh(mDataList);
                    }
                    MyToastUtils.showToast("图片上传完成");
                    Log.e("aaa", responseInfo.result.toString());

                    // Builds one attachment per picture from its stored url and description, using
                    // an empty string when no description was set.
                    for(int i = 0;i<mDataList.size();i++){
                        AttachArrBean attachArrBean = new AttachArrBean(mDataList.get(i).getUrl());
                        if(mDataList.get(i).getDescribe() != null){
                            attachArrBean.setContent(""+mDataList.get(i).getDescribe());
                        }else{
                            attachArrBean.setContent("");
                        }
                        attachArrBeen.add(attachArrBean);
                    }
                    // Reopens the progress dialog with a new message before the second request.
                    showMyDialog("正在添加");
                    submitFeedBack();
                } else {
                    // Any other status stops here: the dialog closes and the entry is not
                    // submitted.
                    hideDialog();
                    MyToastUtils.showToast("图片上传失败");
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Progress dialog shown while the upload runs; it is hidden by the failure path,
                // by a non-success status, or after the submit request.
                showMyDialog("");
                MyToastUtils.showToast("正在上传文件。。");
            }
        });

    }

    /**
     * Builds ClueAddParam from the current form state and sends it; on status 1 the server message
     * is shown and the screen closes.
     */
    void submitFeedBack(){
        String bGo=et_content.getText().toString();
        // A second guard on empty content, because this method is also reached from the upload
        // callback.
        if("".equals(bGo)){
            MyToastUtils.showToast("请输入反馈内容");
            return;
        }

        // When anonymous, the phone becomes an empty string and the flag is 1; otherwise the typed
        // phone and 0 are sent.
        Call call = userBiz.clueAdd(
                new ClueAddParam(
                        ((CheckBox) findViewById(R.id.cb_IsAnon)).isChecked() ? "" : et_phone.getText().toString(),
                        ((CheckBox) findViewById(R.id.cb_IsAnon)).isChecked() ? 1 : 0,
                        longtitu,
                        latitu,
                        myPrefs.sessionId().get(),
                        clueId,
                        et_content.getText().toString(),
                        attachArrBeen
                )
        );
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if(result!=null){
                    // Only status 1 closes the screen; any other result leaves the form filled so
                    // the user can try again.
                    if(result.getStatus()==1){

                        MyToastUtils.showToast(result.getMsg());
                        finish();
                        return;
                    }
                }

            }

            @Override
            public void afterRequest() {
                // Closes the dialog opened by onViewClick or by the upload callback.
                hideDialog();
            }
        });

    }



    /**选择类型 弹出层*/
    private void showGridViewDialog() {
        // Type picker shown as a bottom dialog; its grid is filled from typeData through
        // FeedTypeAdapter.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_feedtype);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Width is 95% of the window, so a 1080 px window gives 1026 px; height wraps the content.
        lp.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.95); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp); // 设置生效
        TextView tv_cancel_chose = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        tv_cancel_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        /*GridView*/
        GridView gridView = (GridView) dialog.getCustomView().findViewById(R.id.gv_choseType);
        FeedTypeAdapter feedTypeAdapter = new FeedTypeAdapter(typeData, this);
        gridView.setAdapter(feedTypeAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
    /**弹出添加文件窗口*/
    private void showAddFileDialog() {
        // Bottom dialog with three rows; the camera and photo rows launch their pickers before the
        // dialog closes, and the third row only closes it.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_chosefile);

        dialog.show();

//获取对话框当前的layoutParames
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Same sizing rule as the type picker: 95% of the window width.
        lp.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.95); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp); // 设置生效

        LinearLayout ll_camera = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_camera);
        LinearLayout ll_photo = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_photo);
        LinearLayout ll_wenjian = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_wenjian);

        TextView tv_textview_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        tv_textview_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*返回不保存*/
                dialog.dismiss();
            }
        });
        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
                dialog.dismiss();
            }
        });

        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
                dialog.dismiss();
            }
        });

        ll_wenjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void openCamera() {
        // Refuses to start the camera when ADIWebUtils reports a free size below 50.
        if (ADIWebUtils.getSDFreeSize() < 50) {
            MyToastUtils.showToast(getResources().getString(R.string.memory_is_insufficient));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The quoted PNG is a literal prefix, and the rest stamps the capture time to the second,
        // so captures made in different seconds get distinct names.
        SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        Date date = new Date();
        String fileName = sdf.format(date);
        // Stored in the field file because onActivityResult needs the same path to check the
        // result.
        file = new File(Environment.getExternalStorageDirectory(), fileName + ".png");
        imageUri = Uri.fromFile(file);
        // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
        // thumbnail in the intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FROM_CAMERA);


    }

    @Override
    public void openGallery() {

        // The result comes back to onActivityResult under FROM_IMAGE.
        SelectPhotoActivity_.intent(FeedbackHaveIdActivity.this).needNum(5).resultNum(FROM_IMAGE).startForResult(FROM_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; a cancelled picker is filtered out only by data being
        // null.
        if (requestCode == FROM_IMAGE && data != null) {
            // Each ImageModel path is appended as a picture entry after any pictures already
            // chosen.
            List<ImageModel> imageModels= (List<ImageModel>) data.getSerializableExtra("images");
            for(int i=0;i<imageModels.size();i++){
                FileBean fileBean = new FileBean(imageModels.get(i).getImagePath());
                fileBean.category=FileInfo.FileCategory.Picture;
                mDataList.add(fileBean);

            }
            viewPager.getAdapter().notifyDataSetChanged();
            adapter.refresh(mDataList);
            lv_feedAdd.setVisibility(View.VISIBLE);

        } else if (requestCode == FROM_CAMERA) {
            // File.length returns 0 when the camera wrote nothing, so a cancelled capture adds no
            // entry; more than 5 bytes counts as a real image.
            if( file.getPath()!=null&&file.length()>5){
                FileBean fileBean = new FileBean(file.getPath());
                fileBean.category=FileInfo.FileCategory.Picture;
                mDataList.add(fileBean);
                viewPager.getAdapter().notifyDataSetChanged();
                adapter.refresh(mDataList);
                lv_feedAdd.setVisibility(View.VISIBLE);
                }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // Back first closes the full-screen preview and leaves the screen only when the preview is
        // already hidden.
        if (viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }
}

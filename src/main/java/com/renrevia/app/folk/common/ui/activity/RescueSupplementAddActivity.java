/*
 * Collects a supplementary text of up to 100 characters and optional attachments (camera photos,
 * gallery images, chosen files) and submits them as additional information for a rescue. Every
 * attachment lives in mUploadFileList, which backs both the thumbnail grid and the full-screen
 * ViewPager preview, so each change to the list is followed by refreshing both. On confirm, if the
 * list is empty, submit runs directly. Otherwise upLoadFile posts watermarked copies of the
 * decodable images and records each copy's list index in loadFileIndex. Its success handler writes
 * the returned URLs back into the list, rebuilds attachArrBeen from them and only then calls
 * submit, which turns attachArrBeen into the request's attachment list.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.mapapi.SDKInitializer;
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
import com.renrevia.app.folk.common.net.param.AddRescueInfoParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

/**
 * 添加救援信息的补充信息
 */

@EActivity
public class RescueSupplementAddActivity extends BaseActivity {
    private static final String TAG = RescueSupplementAddActivity.class.getSimpleName();
    @ViewById(R.id.et_content)
    EditText et_content;
    /**
     * Sent as the rescue id by submit. The local variable id in onViewClick shadows this field, so
     * that method never reads it.
     */
    long id = 0;
    @ViewById(R.id.tv_confirm)
    TextView mTvConfirm;

    @ViewById(R.id.tv_num)
    TextView tvNum;
    @ViewById(R.id.gv_images)
    GridView mGvImages;
    private FeedAddAdapter adapter;
    /**
     * Created in initViews; the grid adapter, the pager's getCount and the upload loop all read
     * this same list instance, so an index in one view is the same entry in the other.
     */
    private List<FileBean> mUploadFileList;
    /**
     * Rebuilt by the upload success handler from entries that have a URL, and read by getImages
     * when submit builds the request.
     */
    private ArrayList<FileBean> attachArrBeen = new ArrayList<>();
    /**
     * Parallel to loadFileIndex: the k-th path is the watermarked temporary copy sent as the k-th
     * body part, and the k-th index is that entry's position in mUploadFileList. Both are cleared
     * after every response.
     */
    private List<String> loadFilePath = new ArrayList<>();
    private List<Integer> loadFileIndex = new ArrayList<>();


    @ViewById(R.id.vp_main)
    ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map SDK is initialized with the application context, so it is not bound to this
        // activity's lifetime, and this happens before the layout is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_rescue_supplement_add);
        setTitleText(getResources().getString(R.string.supplementary_information));
        // AndroidAnnotations injects the @ViewById fields when setContentView is called on the
        // generated subclass, so initViews must come after it or the views would still be null.
        initViews();
    }


    private void initViews() {
        mTvConfirm.setText(getResources().getString(R.string.submit));
        mUploadFileList = new ArrayList<>();
        adapter = new FeedAddAdapter(mUploadFileList, this);
        // The same dimension is used for width and height, so grid thumbnails are square.
        int gridview_image_width = getResources().getDimensionPixelSize(R.dimen.task_report_image_width);
        // 每张图片的宽度
        adapter.setImageHeight(gridview_image_width);
        adapter.setImageWidth(gridview_image_width);
        mGvImages.setAdapter(adapter);
        adapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int position) {
                // Removes the entry, then redraws the grid and tells the pager that its count,
                // read from the same list, has changed; the grid is hidden once nothing is left.
                mUploadFileList.remove(position);
                adapter.refresh(mUploadFileList);
                viewPager.getAdapter().notifyDataSetChanged();
                if (mUploadFileList.size() == 0) {
                    mGvImages.setVisibility(View.GONE);
                }

            }

            @Override
            public void onUploadClick(int position) {

            }
        });
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 15dp to pixels; on a screen with density 2.0 this gives a 30px gap between
        // pages.
        int margin = (int) (metrics.density * 15);// 15dp
        viewPager.setPageMargin(margin);


        // Captured because inside the anonymous adapter below, this would refer to the adapter
        // rather than the activity.
        final Context context = this;


        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mUploadFileList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // Video entries get an inflated page with a VideoView under a cover ImageView
                // loaded by Glide; every other category is shown in a zoomable PhotoView. Playback
                // starts as soon as the page is instantiated, and the pager also builds pages
                // adjacent to the current one.
                if (mUploadFileList.get(position).getCategory() == FileInfo.FileCategory.Video) {
                    View view = View.inflate(context, R.layout.viewpage_item, null);
                    final VideoView vv = (VideoView) view.findViewById(R.id.vv_play);
                    final ImageView iv_video = (ImageView) view.findViewById(R.id.iv_video);

                    Glide.with(context).load(mUploadFileList.get(position).getFilePath()).error(R.drawable.ic_list_item_default).into(iv_video);
                    // 准备播放路径地址,本地地址和网络地址都可以
                    vv.setVideoPath(mUploadFileList.get(position).getFilePath());

                    vv.setMediaController(new MediaController(context));
                    iv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the cover only hides it to reveal the video; tapping the
                            // video itself pauses it.
                            iv_video.setVisibility(View.GONE);
                        }
                    });
                    vv.start();
                    vv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vv.pause();
                        }
                    });
                    container.addView(view);
                    return view;
                } else {
                    PhotoView view = new PhotoView(context);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping a photo closes the whole preview rather than just this page.
                            viewPager.setVisibility(View.GONE);
                        }
                    });
                    view.enable();
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    Glide.with(context).load(mUploadFileList.get(position).getFilePath()).error(R.drawable.ic_list_item_default).into(view);
                    container.addView(view);
                    return view;
                }


            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough.
                return arg0 == arg1;
            }

        });
        mGvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid and pager share one list, so the tapped grid position is also the
                // matching page index.
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(position);
            }
        });
        mGvImages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets the entry's deleting flag and redraws the grid; returning true consumes the
                // long press so the item click handler does not also open the preview.
                mUploadFileList.get(position).setDeleting(true);
                adapter.refresh(mUploadFileList);
                return true;
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // When text goes past 100 characters, for example a 120-character paste, it is cut
                // back to the first 100, the cursor moves to the end and a limit toast appears.
                // The setText call fires this watcher again with 100 characters, which takes the
                // else branch and shows 100/100.
                if (s.length() > 100) {
                    et_content.setText(s.toString().substring(0, 100));
                    et_content.setSelection(100);
                    MyToastUtils.showToast("输入字数已达上限");
                } else {
                    tvNum.setText(et_content.getText().length() + "/100");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Created lazily on the first upload and reused for later ones.
     */
    HttpUtils httpUtils;

    private void upLoadFile() {
        if (null == httpUtils) {
            httpUtils = new HttpUtils();
        }
        RequestParams params = new RequestParams();
        File upload;
        // Day-precision date that is drawn into the watermark together with the fixed label.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy年MM月dd日");
        String cNowStr = sdf.format(new Date(System
                .currentTimeMillis()));
        // Only entries whose bitmap decodes to non-null are sent. For a list [photo, file, photo]
        // where the middle entry yields null, two parts are sent and loadFileIndex becomes [0, 2].
        for (int i = 0; i < mUploadFileList.size(); i++) {
            File f = new File(mUploadFileList.get(i).getFilePath());
            Bitmap bitmap = PhotoUtils.getDiskBitmap(RescueSupplementAddActivity.this, mUploadFileList.get(i).getFilePath());

            if (null != bitmap) {
                // 图片右下角加上水印和日期
                String newPath = PhotoUtils.saveBitmap(PhotoUtils.drawTextToRightBottom(this, bitmap, "示例社区 " + cNowStr), f.getName());
                upload = new File(newPath);
                // Each part is keyed by the watermarked file's name, and newPath and i are
                // recorded in the same order so the response can be matched back.
                params.addBodyParameter(upload.getName(), upload);
                loadFilePath.add(newPath);
                loadFileIndex.add(i);
            }

        }

        String url = "https://backend.example/util/upload";

        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure the dialog is closed, the temporary watermarked copies are
                        // deleted and both tracking lists are cleared, so a retry starts from the
                        // current list.
                        MyToastUtils.showToast(arg1.toString());
                        hideDialog();
                        for (int k = 0; k < loadFilePath.size(); k++) {
                            File file = new File(loadFilePath.get(k));
                            file.delete();
                        }
                        loadFilePath.clear();
                        loadFileIndex.clear();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Only a status of 1 counts as success; any other status hides the dialog
                        // and skips submitting.
                        UpFile resp = JsonParser.getJson(arg0.result.toString(), UpFile.class);
                        if (resp.getStatus() == 1) {
                            // The i-th returned file name is stored as the URL of the i-th entry
                            // that was added to the request.
                            for (int i = 0; i < resp.getData().getFileNames().size(); i++) {
                                // With loadFileIndex [0, 2] and returned names [a, b], entry 0
                                // gets URL a and entry 2 gets URL b; each is also marked as
                                // uploaded.
                                mUploadFileList.get(loadFileIndex.get(i)).setUrl(resp.getData().getFileNames().get(i).toString());
                                mUploadFileList.get(loadFileIndex.get(i)).setUpload(true);
                                adapter.refresh(mUploadFileList);
                            }

                            MyToastUtils.showToast("文件上传完成");
                            Log.e(TAG, arg0.result.toString());

                            // Every entry with a URL becomes an attachment bean carrying it. A
                            // missing description becomes an empty string.
                            attachArrBeen.clear();
                            for (int j = 0; j < mUploadFileList.size(); j++) {
                                String fileUrl = mUploadFileList.get(j).getUrl();
                                if (fileUrl == null) {
                                    continue;
                                }
                                // Only the URL of these beans reaches the request, because
                                // getImages copies getUrl alone, so the content set here is not
                                // sent.
                                FileBean bean = new FileBean(fileUrl);
                                bean.setUrl(fileUrl);
                                if (mUploadFileList.get(j).getDescribe() != null) {
                                    bean.setContent(mUploadFileList.get(j).getDescribe() + "");

                                } else {
                                    bean.setContent("");
                                }
                                attachArrBeen.add(bean);
                            }


                            // submit is called only from here on the upload path, so it sees the
                            // attachArrBeen that was just rebuilt.
                            showMyDialog("正在添加");
                            submit();


                        } else {
                            hideDialog();
                            MyToastUtils.showToast("文件上传失败");

                        }
                        // The watermarked copies are deleted in both branches; this is possible
                        // because submit sends the returned URLs, not the local files.
                        for (int j = 0; j < loadFilePath.size(); j++) {
                            File file = new File(loadFilePath.get(j));
                            file.delete();
                        }
                        loadFilePath.clear();
                        loadFileIndex.clear();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the progress dialog before the request goes out; the success and
                        // failure handlers are responsible for hiding it.
                        showMyDialog("");
                        MyToastUtils.showToast("正在上传文件。。");
                    }
                });
    }

    @Click({R.id.iv_add, R.id.tv_confirm})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_add) {
            showAddFileDialog();
        } else if (id == R.id.tv_confirm) {
            // Checks run in order (empty text, emoji, network), and the first one that fails shows
            // its toast and stops the submission.
            if (isEmptyText(et_content)) {
                MyToastUtils.showToast(getResources().getString(R.string.enter_supplement));
                return;
            }
            if (EditTextManager.containsEmoji(et_content.getText().toString())) {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                return;
            }
            if (!CommonUtil.isNetworkAvailable(RescueSupplementAddActivity.this)) {
                MyToastUtils.showToast(getResources().getString(R.string.can_not_connect_to_the_network));
                return;
            }

            // With attachments, submitting waits for the upload callback; without them the request
            // goes out at once with whatever attachArrBeen holds.
            if (mUploadFileList.size() != 0) {
                upLoadFile();
            } else {
                showMyDialog("正在添加");
                submit();
            }
        }
    }


    /**
     * Sends the session id, id, the text and the attachment URLs.
     */
    void submit() {
        // myPrefs and userBiz are not declared in this class and come from the base class.
        String sessionId = myPrefs.sessionId().get();
        long rescueId = id;
        String content = et_content.getText().toString();
        // Reads attachArrBeen, so on the upload path this depends on the success handler having
        // filled it first.
        List<AttachArrBean> attachArr = getImages();


        AddRescueInfoParam param = new AddRescueInfoParam(sessionId, rescueId, content, attachArr);

        Call<EmptyResult> call = userBiz.addRescueInfo(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only a non-null result with status 1 shows the completion toast and closes the
                // screen; otherwise the user stays on the form with the text intact.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(getResources().getString(R.string.complete));
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                // Hides the progress dialog that the caller opened before calling submit.
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }

    /**
     * Maps each attachment bean to an AttachArrBean carrying only its URL; returns an empty list
     * when there are none.
     */
    private List<AttachArrBean> getImages() {
        List<AttachArrBean> attachArr = new ArrayList<>();

        for (int i = 0; i < attachArrBeen.size(); i++) {
            AttachArrBean bean = new AttachArrBean(attachArrBeen.get(i).getUrl());
            attachArr.add(bean);
        }
        return attachArr;
    }

    private void showAddFileDialog() {
        // Shown at the bottom of the screen, as wide as the window and as tall as its content; the
        // window attributes are changed after show.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_chosefile);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        lp.width = SystemInfoUtils.getWindowsWidth(this);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        LinearLayout ll_camera = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_camera);
        LinearLayout ll_photo = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_photo);
        LinearLayout ll_wenjian = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_wenjian);
        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option starts its picker and then dismisses the chooser; the picked items
                // come back through onActivityResult.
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
                openFileBrowser();
                dialog.dismiss();
            }
        });
    }


    /**
     * 打开文件选择
     */
    private void openFileBrowser() {
        // FROM_SHARP is matched by the first branch of onActivityResult.
        SharpChooseFileActivity_.intent(this).needNum(5).resultNum(FROM_SHARP).startForResult(FROM_SHARP);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. The file-chooser and gallery branches need a non-null
        // intent, and every branch adds items through syncUploadFileData with 9, then refreshes
        // the grid and pager and shows the grid.
        if (requestCode == FROM_SHARP && data != null) {
            // 变更文件选择后的回调
            List<FileBean> beanList = (List<FileBean>) data.getSerializableExtra("FileBean");
            for (int i = 0; i < beanList.size(); i++) {
                syncUploadFileData(mUploadFileList, beanList.get(i), 9);
            }
            adapter.refresh(mUploadFileList);
            viewPager.getAdapter().notifyDataSetChanged();
            mGvImages.setVisibility(View.VISIBLE);

        } else if (requestCode == FROM_IMAGE && data != null) {


            List<ImageModel> images = (List<ImageModel>) data.getSerializableExtra("images");
            for (int i = 0; i < images.size(); i++) {
                // Each gallery image is compressed by CompressImageUtil.scal first; the returned
                // file's path is what gets stored, marked as a picture.
                FileBean bean = new FileBean(CompressImageUtil.scal(images.get(i).getImagePath()).getPath());
                Log.e(TAG, bean.getFilePath() + "   pathan  " + "相册" + "  dlength  ");
                bean.category = FileInfo.FileCategory.Picture;
                syncUploadFileData(mUploadFileList, bean, 9);
            }
            adapter.refresh(mUploadFileList);
            viewPager.getAdapter().notifyDataSetChanged();
            mGvImages.setVisibility(View.VISIBLE);

        } else if (requestCode == FROM_CAMERA) {
            // file is not declared in this class. A capture of 5 bytes or fewer is ignored, and so
            // is a missing file, since File.length returns 0 for it.
            if (file.getPath() != null && file.length() > 5) {
                FileBean bean = new FileBean(file.getPath());
                Log.e(TAG, file.getPath() + "   pathandlength  " + file.length());
                bean.category = FileInfo.FileCategory.Picture;
                // The bean is first built with the raw capture path and then switched to the
                // compressed copy's path, so the stored path is the compressed copy.
                bean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
                bean.getFilePath();

                bean.setUpload(false);
                Log.e(TAG, bean.getFilePath() + "   filebeanpathandlength  ");
                syncUploadFileData(mUploadFileList, bean, 9);
                adapter.refresh(mUploadFileList);
                viewPager.getAdapter().notifyDataSetChanged();
                mGvImages.setVisibility(View.VISIBLE);
            }

        }
        // Runs after this class's handling for every request code, so the base class also sees
        // each result.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open preview and only leaves the screen once the preview is hidden.
        if(viewPager.getVisibility()==View.VISIBLE){
            viewPager.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }
}

/*
 * Collects supplementary text and up to eight pictures, watermarks and uploads the pictures, then
 * submits the text with the file names the server returns. Pictures from the picture picker or the
 * camera come back through onActivityResult, are compressed and appended to mUploadFileList, which
 * the thumbnail grid and the full-screen pager both read directly. On submit, checkAttech
 * validates the text, posts watermarked copies with HttpUtils, rebuilds urlList from the reply and
 * then calls addRescueInfo. With no pictures it calls addRescueInfo at once. The subclass
 * AddImageFileActivity_ binds the views and rescueId before initViews runs.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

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
import com.renrevia.app.folk.common.utils.ADIWebUtils;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.PhotoUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class AddImageFileActivity extends BaseActivity {

    /**
     * A new instance is created on each submit that has pictures to upload.
     */
    HttpUtils httpUtils;

    ViewPager mViewPager;

    EditText et_content;

    TextView mTvNum;

    GridView mGvImages; //  图片

    /**
     * Passed unchanged into AddRescueInfoParam when the text is submitted.
     */
    Long rescueId;

    TextView mTvConfirm;

    /**
     * Request codes. FROM_IMAGE and FROM_CAMERA are matched in onActivityResult. FROM_FILE starts
     * the file category screen.
     */
    private final  int FROM_IMAGE = 2;
    private final  int FROM_CAMERA = 5;
    private final  int FROM_FILE = 3;

    /**
     * Shared by the grid adapter and the pager adapter, so a grid position is also the pager page
     * index, and every change must refresh both.
     */
    private ArrayList<FileBean> mUploadFileList = new ArrayList<>();  //  上传的图片,文件等
    private FeedAddAdapter mGridAdapter;

    private String mContent;
    /**
     * Cleared and refilled on each successful upload reply, and cleared again after a successful
     * submission.
     */
    private List<AttachArrBean> urlList = new ArrayList<>();  //  上传到服务器的图片地址
    /**
     * Watermarked copies written before upload. Every upload reply, success or failure, deletes
     * them and empties this list.
     */
    private List<String> deleteFilePath = new ArrayList<>();   //  要删除的文件路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image_file);
        setTitleText(getResources().getString(R.string.supplementary_information));
        initViews();
    }

    /**
     * Both stay zero until the grid first lays out with a nonzero size. They act as a one-shot
     * flag for the item size calculation.
     */
    private int mGridWidth = 0;
    private int mGridHeight = 0;

    /**
     * Expects the view fields to be bound already, which happens during setContentView in
     * onCreate.
     */
    private void initViews() {
        mTvConfirm.setText(getResources().getString(R.string.submit));
        // The list is replaced before either adapter is built, so the grid adapter, the pager's
        // getCount and instantiateItem all see this one instance.
        mUploadFileList = new ArrayList<>();
        mGridAdapter = new FeedAddAdapter(mUploadFileList, this);
        mGridAdapter.setEdit(true);
        int imageSize = getResources().getDimensionPixelSize(R.dimen.task_report_image_width);
        mGridAdapter.setImageHeight(imageSize);
        mGridAdapter.setImageWidth(imageSize);
        mGvImages.setAdapter(mGridAdapter);
        mGridAdapter.setOnViewClickListener(new FeedAddAdapter.OnViewClick() {
            @Override
            public void onDeletViewClick(int position) {
                // The removal goes to the shared list, so the grid is refreshed and the pager told
                // to rebuild, or the pager would keep a page for the removed item.
                mUploadFileList.remove(position);
                mGridAdapter.refresh(mUploadFileList);
                mViewPager.getAdapter().notifyDataSetChanged();
                if (mUploadFileList.size() == 0) {
                    mGvImages.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUploadClick(int position) {

            }
        });

        // Converts 15 dp to pixels, e.g. density 2.0 gives a 30 px gap between pages.
        mViewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        final Context context = this;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUploadFileList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A video item gets a cover image plus a VideoView. Tapping the cover hides it and
                // starts playback, and tapping the video pauses it.
                if (mUploadFileList.get(position).getCategory() == FileInfo.FileCategory.Video) {
                    View view = View.inflate(context, R.layout.viewpage_item, null);
                    final VideoView vv = (VideoView) view.findViewById(R.id.vv_play);
                    final ImageView iv_video = (ImageView) view.findViewById(R.id.iv_video);
                    Glide.with(context)
                            .load(mUploadFileList.get(position).getFilePath())
                            .error(R.drawable.ic_list_item_default).into(iv_video);
                    vv.setVideoPath(mUploadFileList.get(position).getFilePath());
                    vv.setMediaController(new MediaController(context));
                    iv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iv_video.setVisibility(View.GONE);
                            vv.start();
                        }
                    });
                    vv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vv.pause();
                        }
                    });
                    container.addView(view);
                    return view;
                } else {
                    // A picture item is shown fit-to-centre. Tapping it hides the pager and
                    // returns to the grid.
                    PhotoView imageView = new PhotoView(context);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mViewPager.setVisibility(View.GONE);
                        }
                    });
                    imageView.enable();
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(context)
                            .load(mUploadFileList.get(position).getFilePath())
                            .error(R.drawable.ic_list_item_default).into(imageView);
                    container.addView(imageView);
                    return imageView;
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // POSITION_NONE makes ViewPager destroy and re-create every page on
            // notifyDataSetChanged, so inserts and deletes in the shared list never leave stale
            // pages.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        // Opens the pager on the same index that was tapped in the grid.
        mGvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mViewPager.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(position);
            }
        });
        // Flags the item as deleting and redraws the grid. Returning true consumes the long press,
        // so onItemClick does not also fire.
        mGvImages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mUploadFileList.get(position).setDeleting(true);
                mGridAdapter.refresh(mUploadFileList);
                return true;
            }
        });
        EditTextManager manager = new EditTextManager(et_content, 100);
        manager.setNumView(mTvNum);
        manager.init();


        final int hPadding = getResources().getDimensionPixelSize(R.dimen.grid_horizontal_spacing);
        // onGlobalLayout runs on every layout pass. The zero check on mGridWidth and mGridHeight
        // limits the item size calculation to the first pass with a real size.
        mGvImages.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mGvImages.getWidth();
                int height = mGvImages.getHeight();
                if (width != 0 && height != 0) {
                    if (mGridWidth == 0 && mGridHeight == 0) {
                        mGridWidth = width;
                        mGridHeight = height;
                        // Width minus the horizontal spacing for each column minus 1, split
                        // evenly. For example, width 1000, spacing 10 and 4 columns give (1000 -
                        // 40 - 1) / 4 = 239 px per item, rounded down.
                        int imageSize = (mGridWidth - hPadding * mGvImages.getNumColumns() - 1) / mGvImages.getNumColumns();
                        mGridAdapter.setItemSize(imageSize, imageSize);
                        mGridAdapter.refresh(mUploadFileList);
                    }
                }
            }
        });
    }

    /**
     * The subclass routes clicks from the photo, camera, file and confirm views here.
     */
    void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_photo) {
            SelectPhotoActivity_.intent(this).needNum(9).resultNum(FROM_IMAGE).startForResult(FROM_IMAGE);
        } else if (id == R.id.ll_camera) {
            openCamera();
        } else if (id == R.id.ll_wenjian) {
            FileCategoryActivity_.intent(this).startForResult(FROM_FILE);
        } else if (id == R.id.tv_confirm) {
            checkAttech();  //   上传
        }
    }

    /**
     * Checks in order that the text is non-empty, has no emoji and has no HTML, with a separate
     * toast for each failure. Only text that passes all three is sent.
     */
    private void checkAttech() {
        if (!isEmptyText(et_content)) {
            mContent = et_content.getText().toString();
            if (!EditTextManager.containsEmoji(mContent)) {
                if (!RegexpUtils.containHtml(mContent)) {
                    if (mUploadFileList.size() > 0) {   // 有文件或图片要上传
                        httpUtils = new HttpUtils();
                        RequestParams params = new RequestParams();
                        // Watermark text: the fixed prefix followed by today's date in the
                        // year-month-day pattern below.
                        String res = "夷陵一家亲 ";
                        Date date = new Date(System.currentTimeMillis());
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                        res += simpleDateFormat.format(date);
                        // Only entries whose compress path is longer than 5 characters and exists
                        // on disk are uploaded. Others are skipped without a message.
                        for (int i = 0; i < mUploadFileList.size(); i++) {
                            String fileListPath = mUploadFileList.get(i).getCompressPath();
                            if (!TextUtils.isEmpty(fileListPath) && fileListPath.length() > 5) {
                                File f = new File(fileListPath);
                                if (f.exists()) {
                                    // 给图片右下角加上水印后另存，上传完成后删除
                                    Bitmap myBitmap = PhotoUtils.getDiskBitmap(this, f.getPath());
                                    Bitmap bmap2 = PhotoUtils.drawTextToRightBottom(this, myBitmap, res);
                                    // The watermarked copy is saved under the original file name.
                                    // Its name becomes the form part name, and its path is queued
                                    // for deletion after the reply.
                                    String imgPathString = PhotoUtils.saveBitmap(bmap2, f.getName());
                                    File file = new File(imgPathString);
                                    params.addBodyParameter(file.getName(), file);
                                    deleteFilePath.add(imgPathString);
                                }
                            }
                        }
                        String url = "https://backend.app.example/util/upload";
                        // The request is asynchronous and the callbacks below run later. The
                        // dialog shown in onStart stays open until a reply arrives.
                        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                showMyDialog("");
                                MyToastUtils.showToast(getResources().getString(R.string.uploading_file));
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                hideDialog();
                                MyToastUtils.showToast(s.toString());
                                for (int i = 0; i < deleteFilePath.size(); i++) {
                                    File f_del = new File(deleteFilePath.get(i));
                                    f_del.delete();
                                }
                                deleteFilePath.clear();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                UpFile upFile = JsonParser.getJson(responseInfo.result.toString(), UpFile.class);
                                if (upFile != null && upFile.getStatus() == 1) {
                                    urlList.clear();
                                    for (int j = 0; j < upFile.getData().getFileNames().size(); j++) {
                                        AttachArrBean attachArrBean = new AttachArrBean(upFile.getData().getFileNames().get(j).toString());
                                        urlList.add(attachArrBean);
                                    }
                                    MyToastUtils.showToast(getResources().getString(R.string.upload_completed));
                                    addRescueInfo();
                                } else {
                                    hideDialog();
                                }
                                for (int i = 0; i < deleteFilePath.size(); i++) {
                                    File f_del = new File(deleteFilePath.get(i));
                                    f_del.delete();
                                }
                                deleteFilePath.clear();
                            }
                        });
                    } else {
                        // With no pictures, urlList keeps whatever it already holds and the text
                        // is submitted directly.
                        showMyDialog(getResources().getString(R.string.adding));
                        addRescueInfo();
                    }
                } else {
                    MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                }
            } else {
                MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            }
        } else {
            MyToastUtils.showToast(getResources().getString(R.string.enter_supplement));
        }
    }

    void addRescueInfo() {
        // rescueId comes from the "id" extra and is null when the caller did not set it. urlList holds
        // the names returned by every upload since the last successful submission.
        Call<EmptyResult> call = userBiz.addRescueInfo(new AddRescueInfoParam(myPrefs.sessionId().get(), rescueId, mContent, urlList));
        // Only a body with status 1 shows the server message, clears the text and urlList, and
        // closes the activity. Otherwise the screen stays open for another attempt.
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult body) {
                if (body != null && body.getStatus() == 1) {
                    MyToastUtils.showToast(body.getMsg());
                    et_content.setText("");
                    urlList.clear();
                    finish();
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }
        });
    }

    @Override
    public void openCamera() {   //  打开照相机
        // Refuses to open the camera when ADIWebUtils.getSDFreeSize reports less than 50.
        double cache = ADIWebUtils.getSDFreeSize();
        if (cache < 50) {
            MyToastUtils.showToast(getResources().getString(R.string.memory_is_insufficient));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Date date = new Date();
        // The quoted PNG is literal, so the names are PNG_ followed by the date and time, which
        // keeps captures taken in different seconds apart.
        String timestamp = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss").format(date);
        // file is an inherited field. The camera writes to it through EXTRA_OUTPUT, and
        // onActivityResult reads it back.
        file = new File(Environment.getExternalStorageDirectory(), timestamp + ".png");
        imageUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FROM_CAMERA);
    }

    private Uri imageUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FROM_IMAGE && data != null) {
            List<ImageModel> models = (List<ImageModel>) data.getSerializableExtra("images");
            for (int i = 0; i < models.size(); i++) {
                File f = CompressImageUtil.scal(models.get(i).getImagePath());
                setImge(f);
            }
        } else if (requestCode == FROM_CAMERA) {        //相机
            // File.length returns 0 for a missing file, so a capture that wrote nothing to the
            // target is skipped.
            if (file.getPath() != null && file.length() > 5) {
                Log.e("aaa", "  相机返回  ");
                File f = CompressImageUtil.scal(file.getPath());
                setImge(f);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void setImge(File f) {
        updateImage(f);
    }

    /**
     * Adding is refused once the list holds more than 7 items: size 7 accepts the eighth, size 8
     * rejects the ninth. Every added item is a Picture whose file and compress paths are the same.
     */
    private void updateImage(File f) {
        if (mUploadFileList.size() > 7) {
            MyToastUtils.showToast(getResources().getString(R.string.max_upload_hint));
        } else {
            FileBean image = new FileBean();
            image.setFilePath(f.getPath());
            image.setCompressPath(f.getPath());
            image.setCategory(FileInfo.FileCategory.Picture);
            mUploadFileList.add(image);
            mGridAdapter.refresh(mUploadFileList);
            mViewPager.getAdapter().notifyDataSetChanged();
            // Shows the grid again if a delete had hidden it when the list emptied.
            mGvImages.setVisibility(mUploadFileList.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reads the size from FileInputStream.available. It returns 0 when the file is missing or an
     * IOException is thrown.
     */
    private static long getFileSize(File f) {
        long size = 0;
        try {
            if (f.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(f);
                size = fis.available();
            } else {
                f.createNewFile();
                Log.e("获取文件大小", "文件不存在!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }
}

/*
 * Shows one or more attachments in a swipeable full-screen pager, with a page counter and a save
 * button that downloads the current item's URL and hands the file to the album. The list, start
 * index and local flag are set on the fields before init() runs. When no list was supplied, init()
 * builds a single attachment from the "url", "is_local" and "localUrl" extras, then creates the
 * adapter. Each page picks the local path or the URL by isLocal, shows a play icon for ".mp4"
 * entries, and loads other images through Glide behind one shared progress dialog. Tapping a page
 * closes the activity.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.qcloud.uikit.common.Bean.Attachment;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.ImageLoadManager;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageBrowserActivity02 extends BaseActivity {
    TextView number;
    TextView save;
    ViewPager mViewPager;
    /**
     * Makes every page use local paths instead of URLs and hides the save button.
     * receivedDataFromIntent can overwrite it from the "is_local" extra.
     */
    boolean isLocal = false;
    /**
     * Static, so every instance of this activity shares it; releaseBitmapResources recycles and
     * clears all entries when any instance is destroyed.
     */
    private static Map<String, Bitmap> mBitmapMap = new HashMap<>();
    ArrayList<Attachment> mImageList;
    /**
     * Index of the page being shown. onPageScrolled keeps it current, and the save button reads it
     * to pick which URL to download.
     */
    int mCurrentItem;
    /**
     * Captured once in init from the list size and used as the denominator of the counter.
     */
    int nTotalNum;
    String imagePath;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds its own copy of mImageList, so later changes to the list do not reach the pager.
     */
    private ImageBrowserAdapter<Attachment> mAdapter;

    String IMAGE = "image";

    /**
     * Views and data are not ready here. The generated subclass injects extras before this runs
     * and calls init() only after the layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatuBarColor(0);

    }

    /**
     * Must run after mViewPager is bound and the layout is inflated, since it calls setAdapter and
     * findViewById. The counter shows one-based positions: starting at index 2 of 5 items, it
     * reads "3/5".
     */
    void init() {
        receivedDataFromIntent();
        mLayoutInflater = LayoutInflater.from(this);
        mAdapter = new ImageBrowserAdapter<Attachment>(this, mImageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentItem);
        number=(TextView) findViewById(R.id.number);
        save=(TextView) findViewById(R.id.save);
        // Local items are already on the device, so the save button is hidden.
        if (isLocal) {
            save.setVisibility(View.GONE);
        }
        nTotalNum = mImageList.size();
        number.setText((mCurrentItem+1)+"/"+nTotalNum);
        final ImageBrowserActivity02 context = this;
        save.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Requests read and write storage with request code 1, but only when write
                // permission is not yet granted.
                String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                //动态获取权限
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ) {
                    ActivityCompat.requestPermissions(ImageBrowserActivity02.this,mPermissionList,1);
                }
                // Always reads the URL, never the local path; the button is hidden in local mode.
                final String urlPath = mImageList.get(mCurrentItem).getUrl();
                final String filepath = getFileRoot(context);
                LogUtils.e("devuser---------urlPath---------",urlPath);
                LogUtils.e("devuser---------filePath---------",filepath);

                // The download runs off the main thread because Android disallows network I/O
                // there. The returned path is stored in imagePath.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imagePath = getDownloadFile2CacheByHttpUrlConnect(urlPath, filepath);

                    }
                }).start();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The scroll callback reports the first visible page, so the counter and
                // mCurrentItem follow the drag rather than waiting for onPageSelected.
                number.setText((position+1)+"/"+nTotalNum);
                mCurrentItem=position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fills the list only when no list extra was injected, wrapping the "url" and "localUrl"
     * extras in one Attachment, so the pager has a single page. With no intent the list stays
     * empty and the counter reads "1/0".
     */
    private void receivedDataFromIntent() {
        if (mImageList == null) {
            mImageList = new ArrayList<>();
            Attachment attachment=new Attachment();
            Intent intent = getIntent();
            if (intent!=null) {
                attachment.setUrl(intent.getStringExtra("url"));
                isLocal=intent.getBooleanExtra("is_local",false);
                attachment.setLocalPath(intent.getStringExtra("localUrl"));
                mImageList.clear();
                mImageList.add(0, attachment);
            }

        }
    }

    @Override
    protected void onDestroy() {
        releaseBitmapResources();
        super.onDestroy();
    }

    /**
     * Recycling frees each bitmap's pixel memory, and clearing afterwards keeps recycled bitmaps
     * from being handed out again.
     */
    private void releaseBitmapResources() {
        for (Map.Entry<String, Bitmap> entry : mBitmapMap.entrySet()) {
            entry.getValue().recycle();
        }
        mBitmapMap.clear();
    }


    /**
     * Builds each page on demand from its own copy of the data. An item that is not an Attachment
     * gets an empty page that still closes the activity on tap.
     */
    class ImageBrowserAdapter<T> extends PagerAdapter {
        private List<T> mDataList = new ArrayList<>();
        private Context mContext;

        public ImageBrowserAdapter(Context context, List<T> dataList) {
            mContext = context;
            if (dataList != null) {
                mDataList.addAll(dataList);
            }
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to the container below. The view itself is
            // returned as the page key, which is why isViewFromObject compares by identity and
            // destroyItem removes it directly.
            View view = mLayoutInflater.inflate(R.layout.item_page_image_browser, null);
            final PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
            final ImageView playIcon = (ImageView) view.findViewById(R.id.playIcon);
            Object obj = mDataList.get(position);
            if (obj != null) {
                if (obj instanceof Attachment) {
                    final Attachment attachment = (Attachment) obj;
                    // Both branches make the same three-way choice, on the local path or on the
                    // URL. Empty gives the placeholder; a ".mp4" suffix gives a thumbnail via
                    // ImageLoadManager plus a play icon that opens the video player; anything else
                    // loads through Glide.
                    if (isLocal) {
                        if (TextUtils.isEmpty(attachment.getLocalPath())) {
                            imageView.setImageResource(R.drawable.ic_placeholder_1);
                            playIcon.setVisibility(View.GONE);
                        } else if(attachment.getLocalPath().endsWith(".mp4")){
                            playIcon.setVisibility(View.VISIBLE);
                            setImage(imageView, attachment.getLocalPath(),R.drawable.ic_list_item_default);
                            playIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    playVideo(attachment.getLocalPath());
                                }
                            });
                        }
                        else{
                            playIcon.setVisibility(View.GONE);
                            loadImage(mContext,imageView, attachment.getLocalPath());
                        }
                    } else {
                        if (TextUtils.isEmpty(attachment.getUrl())) {
                            imageView.setImageResource(R.drawable.ic_placeholder_1);
                            playIcon.setVisibility(View.GONE);
                        } else if(attachment.getUrl().endsWith(".mp4")){
                            playIcon.setVisibility(View.VISIBLE);
                            setImage(imageView, attachment.getUrl(),R.drawable.ic_list_item_default);
                            playIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    playVideo(attachment.getUrl());
                                }
                            });
                        }else {
                            playIcon.setVisibility(View.GONE);
                            loadImage(mContext,imageView, attachment.getUrl());
                        }
                    }
                }
            }
            container.addView(view);
            // A tap on the page background or on the photo finishes the activity; taps outside the
            // photo do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }

                public void onOutsidePhotoTap() {

                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    private void playVideo(String path){

        // Starts the generated player activity, passing the path through its builder.
        VideoPlayerActivity_.intent(this).path(path).start();
    }

    /**
     * Creates a fresh ImageLoadManager on each call; id is the fallback drawable handed along with
     * the URL.
     */
    private void setImage(ImageView imageView, String strURL,int id) {

        ImageLoadManager loadManager = new ImageLoadManager();
        loadManager.loadImage(strURL,imageView,id);
    }
    /**
     * Shows the shared progress dialog before the request. Both listener callbacks dismiss it and
     * return false, so Glide still applies the error drawable or the loaded image to the view.
     * Because there is one dialog, the first page to finish dismisses it for all pending loads.
     */
    private void loadImage(Context context, ImageView imageView, String url){
        showMyDialog("加载中",true);
        Glide.with(context).load(url).error(R.drawable.ic_placeholder_1).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                pDialog.dismiss();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                pDialog.dismiss();
                return false;
            }
        }).into(imageView);

    }
    public ProgressDialog pDialog;
    /**
     * Reuses one dialog for the activity's lifetime and does nothing once the activity is
     * finishing. An empty message is replaced by a default text.
     */
    @Override
    public void showMyDialog(String msg, boolean isCancle) {

        if (isFinishing())
            return;
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
        }
        pDialog.setCancelable(isCancle);
        if ("".equals(msg)) {
            pDialog.setMessage("请稍后");
        } else {
            pDialog.setMessage(msg);
        }

        pDialog.show();
    }

    /**
     * Follows the same download-then-save flow as getDownloadFile2CacheByHttpUrlConnect, but over
     * Apache HttpClient. It copies the buffered response entity to the file in 1 KB chunks.
     */
    public String getDownloadFile2Cache(String url, String filePath) {
        String realPath = null;
        try {
            // The file name is everything after the last '/': ".../img/photo.jpg" becomes
            // "photo.jpg". With no '/' at all, lastIndexOf gives -1, so the whole URL becomes the
            // name.
            String file_name = url.substring(url.lastIndexOf('/') + 1);
            realPath = filePath + "/" + file_name;
            File file = new File(realPath);
            // An existing file of that name counts as already saved, so nothing is downloaded and
            // only a toast is shown.
            if (!file.exists()) {//图片不存在，直接下载保存到本地
                // 输出流
                FileOutputStream outputStream = new FileOutputStream(filePath + "/" + file_name);
                InputStream inputStream = null;
                try {
                    // 输入流
                    HttpGet get = new HttpGet(url);
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpResponse response = httpClient.execute(get);
                    HttpEntity entity = response.getEntity();
                    BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
                    inputStream = bufHttpEntity.getContent();
                    byte[] data = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, len);
                    }
                    outputStream.close();
                    inputStream.close();
                } finally {
                    closeQuietly(outputStream);
                    closeQuietly(inputStream);
                }
                String tip = getResources().getString(R.string.saved_to_the_system_album);
                CommonUtil.saveImageToAlbumCJW(this, realPath);
                MyToastUtils.showToast(tip, Toast.LENGTH_SHORT);
            } else {
                MyToastUtils.showToast("图片已经保存");
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyToastUtils.showToast(getResources().getString(R.string.failed_to_save_image), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
            MyToastUtils.showToast(getResources().getString(R.string.failed_to_save_image), Toast.LENGTH_SHORT);
        }
        // Returns the target path once the name is built, whether or not the download worked.
        return realPath;
    }

    /**
     * Called from the save button's worker thread. Downloads with HttpURLConnection into filePath,
     * then passes the file to CommonUtil.saveImageToAlbumCJW and shows a toast. Any exception is
     * printed and reported with a failure toast instead of propagating.
     */
    public String getDownloadFile2CacheByHttpUrlConnect(String url, String filePath) {
        String realPath = null;
        try {
            String file_name = url.substring(url.lastIndexOf('/') + 1);
            realPath = filePath + "/" + file_name;
            File file = new File(realPath);
            if (!file.exists()) {//图片不存在，直接下载保存到本地
                // 输出流
                FileOutputStream outputStream = new FileOutputStream(filePath + "/" + file_name);
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                // Set only after the whole body is copied. Otherwise the finally block deletes the
                // file, so a partial download is never taken for a saved image by the exists()
                // check on the next attempt.
                boolean done = false;
                try {
                    // 输入流
                    URL url1 = new URL(url);
                    connection = (HttpURLConnection)url1.openConnection();
                    connection.setReadTimeout(10000);//设置网络超时10秒
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);//设置获取服务器返回的数据
                    inputStream = connection.getInputStream();
                    byte[] data = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, len);
                    }
                    // Closed here on success. The finally block closes the streams again to cover
                    // the failure path, and closeQuietly tolerates the repeat.
                    outputStream.close();
                    inputStream.close();
                    done = true;
                } finally {
                    closeQuietly(outputStream);
                    closeQuietly(inputStream);
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (!done) {
                        file.delete();
                    }
                }
                String tip = getResources().getString(R.string.saved_to_the_system_album);
                CommonUtil.saveImageToAlbumCJW(this, realPath);
                MyToastUtils.showToast(tip, Toast.LENGTH_SHORT);
            } else {
                MyToastUtils.showToast("图片已经保存");
            }
        } catch (IOException e) {
            e.printStackTrace();
            MyToastUtils.showToast(getResources().getString(R.string.failed_to_save_image), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
            MyToastUtils.showToast(getResources().getString(R.string.failed_to_save_image), Toast.LENGTH_SHORT);
        }
        // The path is non-null whenever the name could be built, even if the copy failed and the
        // file was deleted. It is null only when the failure came earlier, for example on a null
        // URL.
        return realPath;
    }

    /**
     * Prefers the app's external files directory when storage is mounted and that directory
     * resolves. Otherwise it falls back to the app's internal files directory.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Null is a no-op and close failures are dropped, so it can run in finally blocks without
     * replacing the original exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Rejects an empty path or a missing file with a failure toast. Otherwise it inserts the file
     * into MediaStore, titled with the current time in the yyyyMMddhhmmss pattern, and broadcasts
     * a media scan of the path. A FileNotFoundException from the insert is only printed.
     */
    private  void saveImage(String path){
        if (isEmptyText(path)||!new File(path).exists()){
            MyToastUtils.showToast("保存失败");

        }else {
            try {
                MediaStore.Images.Media.insertImage(getContentResolver(), path,
                        new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()), "");
                MyToastUtils.showToast("已成功保存到相册",Toast.LENGTH_SHORT);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 发送广播，通知刷新图库的显示
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(path)));
        }
    }

    /**
     * Sizes the view to the largest box with the drawable's aspect ratio that fits the screen. On
     * a 1080x1920 screen, a wider 1000x500 drawable keeps width 1080 and gets height 500 /
     * (1000/1080), about 540. A taller 500x1000 drawable keeps height 1920 and gets width 500 *
     * 1920/1000, about 960, because the int cast truncates. Equal ratios keep the screen size. The
     * view must already hold a drawable.
     */
    public static void matchAll(Context context,ImageView view) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        int sw = dm.widthPixels;
        int sh = dm.heightPixels;

        Drawable d = view.getDrawable();
        int dWidth = d.getIntrinsicWidth();
        int dHight = d.getIntrinsicHeight();

        float sScale = sw * 1.0f / sh;
        float dScale = dWidth * 1.0f / dHight;
        if (sScale > dScale) {
            sw = (int) (dWidth * (sh * 1.0f / dHight));
        } else if (sScale < dScale) {
            sh = (int) (dHight * 1.0f / (dWidth * 1.0f / sw));
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sw, sh);
        view.setLayoutParams(params);
    }

}

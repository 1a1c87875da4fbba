/*
 * Shows attachments in a full-screen pager and lets the user save the current remote image to the
 * album. init reads the intent into mImageList, hands a copy to ImageBrowserAdapter, and keeps the
 * "n/total" counter and mCurrentItem in step with the pager as it scrolls. Each page reads either
 * the local path or the URL, depending on isLocal. A page shows a zoomable photo, or for paths
 * ending in ".mp4" a thumbnail with a play icon, and a tap anywhere on it closes the screen. The
 * save button runs getDownloadFile2CacheByHttpUrlConnect on a new thread into the app's files
 * directory, and onDestroy recycles and clears the static bitmap map.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览界面
 */

public class ImageBrowserActivity extends BaseActivity {

    private LayoutInflater mLayoutInflater;
    private ImageBrowserAdapter<Attachment> mAdapter;
    ArrayList<Attachment> mImageList;
    /**
     * Static, so it is shared by every instance of this activity; releaseBitmapResources recycles
     * each bitmap and empties it.
     */
    private static Map<String, Bitmap> mBitmapMap = new HashMap<>();
    /**
     * Index of the visible page, updated from scroll callbacks and read by the save button to pick
     * which attachment's URL to download.
     */
    int mCurrentItem;
    ViewPager mViewPager;
    TextView number;
    TextView save;
    int nTotalNum;
    /**
     * Set from the "is_local" extra; it makes pages read localPath instead of the URL, and it
     * hides the save button.
     */
    boolean isLocal = false;
    /**
     * Assigned on the download thread with the path returned by
     * getDownloadFile2CacheByHttpUrlConnect.
     */
    String imagePath;
    String IMAGE = "image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatuBarColor(Color.TRANSPARENT);
    }

    /**
     * Uses mViewPager without looking it up, so it needs that field already bound;
     * receivedDataFromIntent runs first so the adapter and nTotalNum both see the filled list.
     */
    void init() {
        receivedDataFromIntent();

        mLayoutInflater = LayoutInflater.from(this);

        mAdapter = new ImageBrowserAdapter<>(this, mImageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentItem);

        number = (TextView) findViewById(R.id.number);
        save = (TextView) findViewById(R.id.save);

        if (isLocal) {
            save.setVisibility(View.GONE);
        }


        nTotalNum = mImageList.size();

        // With the single attachment built from the intent and mCurrentItem 0, this shows "1/1".
        number.setText((mCurrentItem + 1) + "/" + nTotalNum);
        final ImageBrowserActivity context = this;
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] PERMISSIONS_STORAGE = {
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"};
                // When write permission is missing, both storage permissions are requested with
                // request code 1.
                int i = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (i != PackageManager.PERMISSION_GRANTED) {
                    // 如果没有写sd卡权限
                    ActivityCompat.requestPermissions(ImageBrowserActivity.this, PERMISSIONS_STORAGE, 1);
                }
                // The URL is read at click time, so the page visible when the button is tapped is
                // the one saved; localPath is not used here, which matches the button being hidden
                // when isLocal is true.
                final String urlPath = mImageList.get(mCurrentItem).getUrl();
                //本项目定位到 项目路径 getExternalFilesDir
                final String filePath = getFileRoot(context);

                LogUtils.e("zhangsan---------urlPath---------", urlPath);
                LogUtils.e("zhangsan---------filePath---------", filePath);

                // The download runs off the main thread because Android throws
                // NetworkOnMainThreadException for network I/O on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imagePath = getDownloadFile2CacheByHttpUrlConnect(urlPath, filePath);
                    }
                }).start();

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a drag with the leftmost visible page as
                // position, so the counter and mCurrentItem follow the drag rather than waiting
                // for a settled selection.
                number.setText((position + 1) + "/" + nTotalNum);
                mCurrentItem = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void receivedDataFromIntent() {
        // The list is built only once; if mImageList is already set, the intent is not read again.
        if (mImageList == null) {

            mImageList = new ArrayList<>();
            Attachment attachment = new Attachment();

            Intent intent = getIntent();
            if (intent != null) {
                attachment.setUrl(intent.getStringExtra("url"));
                isLocal = intent.getBooleanExtra("is_local", false);
                attachment.setLocalPath(intent.getStringExtra("localUrl"));

                // Clearing before inserting at index 0 leaves exactly one attachment, holding the
                // "url" and "localUrl" extras.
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
     * Each bitmap is recycled before the map is cleared, so no later lookup can hand out a
     * recycled bitmap; because the map is static, this also affects other instances.
     */
    private void releaseBitmapResources() {
        for (Map.Entry<String, Bitmap> entry : mBitmapMap.entrySet()) {
            entry.getValue().recycle();
        }
        mBitmapMap.clear();
    }

    /**
     * Copies dataList at construction, so later changes to mImageList do not change the page
     * count; getCount and instantiateItem read only the copy.
     */
    class ImageBrowserAdapter<T> extends PagerAdapter {

        private List<T> mDataList = new ArrayList<>();
        private Context mContext;

        public ImageBrowserAdapter(Context context, List<T> dataList) {
            this.mContext = context;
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
            View layout = mLayoutInflater.inflate(R.layout.item_page_image_browser, null);
            PhotoView photoView = (PhotoView) layout.findViewById(R.id.image);
            final ImageView playIcon = (ImageView) layout.findViewById(R.id.playIcon);

            // An item that is null or not an Attachment still gets a page, just with no image set
            // on it.
            Object data = mDataList.get(position);
            if (data != null &&
                    data instanceof Attachment) {
                final Attachment attachment = (Attachment) data;
                // An empty localPath or URL shows ic_placeholder_1 and hides the play icon.
                if (isLocal) {
                    if (TextUtils.isEmpty(attachment.getLocalPath())) {
                        photoView.setImageResource(R.drawable.ic_placeholder_1);
                        playIcon.setVisibility(View.GONE);
                    } else {
                        // Only the case-sensitive suffix ".mp4" counts as video, so "clip.MP4"
                        // goes to loadImage as a picture.
                        if (attachment.getLocalPath().endsWith(".mp4")) {
                            playIcon.setVisibility(View.VISIBLE);
                            // The video thumbnail is loaded through ImageLoadManager with
                            // ic_list_item_default as the failure image; the play icon opens
                            // VideoPlayerActivity_ with the same path.
                            setImage(photoView, attachment.getLocalPath(), R.drawable.ic_list_item_default);
                            playIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playVideo(attachment.getLocalPath());
                                }
                            });
                        } else {
                            playIcon.setVisibility(View.GONE);
                            loadImage(mContext, photoView, attachment.getLocalPath());
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(attachment.getUrl())) {
                        photoView.setImageResource(R.drawable.ic_placeholder_1);
                        playIcon.setVisibility(View.GONE);
                    } else {
                        if (attachment.getUrl().endsWith(".mp4")) {
                            playIcon.setVisibility(View.VISIBLE);
                            setImage(photoView, attachment.getUrl(), R.drawable.ic_list_item_default);
                            playIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playVideo(attachment.getUrl());
                                }
                            });
                        } else {
                            playIcon.setVisibility(View.GONE);
                            loadImage(mContext, photoView, attachment.getUrl());
                        }
                    }
                }

            }

            // The inflated layout is added to the container here and returned below as the page
            // key.
            container.addView(layout);
            // Taps on the page background and taps on the photo both finish the activity; taps
            // outside the photo do nothing.
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();

                }
            });
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }

                public void onOutsidePhotoTap() {
                }
            });

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the layout returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem uses the page view itself as its
            // key.
            return view == object;
        }
    }

    private void playVideo(String path) {
        VideoPlayerActivity_.intent(this).path(path).start();
    }

    private void setImage(ImageView imageView, String path, int failResId) {
        // A new ImageLoadManager is created on every call.
        ImageLoadManager imageLoadManager = new ImageLoadManager();
        imageLoadManager.loadImage(path, imageView, failResId);
    }

    private void loadImage(Context context, ImageView imageView, String path) {
        // ic_placeholder_1 is shown while loading and again if the load fails.
        Glide.with(context)
                .load(path)
                .placeholder(R.drawable.ic_placeholder_1)
                .error(R.drawable.ic_placeholder_1)
                .into(imageView);
    }

    /**
     * 根据url下载图片到指定目录并保存到相册，返回本地文件路径
     */
    public String getDownloadFile2Cache(String path, String filePath) {

        // newPath stays null only if the failure happens before the target path is built;
        // otherwise it is returned even on failure.
        String newPath = null;
        FileOutputStream fos = null;
        InputStream instream = null;
        try {

            String fileEnd = path.substring(path.lastIndexOf('/') + 1);

            newPath = filePath + "/" + fileEnd;

            File destDir = new File(newPath);
            // An existing file short-circuits the method, so it is neither downloaded nor added to
            // the album again.
            if (destDir.exists()) {
                MyToastUtils.showToast("图片已经保存");
                return newPath;
            }


            fos = new FileOutputStream(filePath + "/" + fileEnd);

            HttpGet httpGet = new HttpGet(path);
            HttpEntity httpEntity = new DefaultHttpClient().execute(httpGet).getEntity();

            // BufferedHttpEntity reads the whole response body into memory before it is copied to
            // the file.
            BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
                    httpEntity);
            instream = bufferedHttpEntity.getContent();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = instream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            // The streams are closed explicitly before the album step so the file is complete;
            // closeQuietly in finally covers the failure paths, and closing an already closed
            // stream is allowed.
            fos.close();
            instream.close();
            String successMsg = getResources().getString(R.string.saved_to_the_system_album);
            CommonUtil.saveImageToAlbumCJW(ImageBrowserActivity.this, newPath);
            MyToastUtils.showToast(successMsg, Toast.LENGTH_SHORT);
            return newPath;
        } catch (IOException e) {

            e.printStackTrace();
            // Each failure, I/O or otherwise, shows the failed_to_save_image toast and falls
            // through to return newPath.
            MyToastUtils.showToast(getResources().getString(R.string.failed_to_save_image), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
            MyToastUtils.showToast(getResources().getString(R.string.failed_to_save_image), Toast.LENGTH_SHORT);
        } finally {
            closeQuietly(fos);
            closeQuietly(instream);
        }

        return newPath;
    }

    /**
     * 根据url下载图片到指定目录并保存到相册，返回本地文件路径
     */
    public String getDownloadFile2CacheByHttpUrlConnect(String path, String filePath) {

        String newPath = null;
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        // Marks that every byte was written and both streams were closed; finally uses it to
        // decide whether to delete the file.
        boolean done = false;


        try {

            String fileEnd = path.substring(path.lastIndexOf('/') + 1);
            newPath = filePath + "/" + fileEnd;
            File destDir = new File(newPath);
            if (destDir.exists()) {
                MyToastUtils.showToast("图片已经保存");

                return newPath;
            }
            // Opening the stream creates the target file before any byte arrives, which is why the
            // cleanup in finally checks fos.
            fos = new FileOutputStream(filePath + "/" + fileEnd);

            URL url = new URL(path);
            //创建HttpURLConnection 对象
            conn = (HttpURLConnection) url.openConnection();
            // Only a 10-second read timeout is set here.
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");

            conn.setDoInput(true);//表示从服务器获取数据

            is = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            is.close();
            // done becomes true only after the copy loop reaches end of stream and both streams
            // close, so an error in the album step leaves the downloaded file in place.
            done = true;

            String successMsg = getResources().getString(R.string.saved_to_the_system_album);

            CommonUtil.saveImageToAlbumCJW(ImageBrowserActivity.this, newPath);
            MyToastUtils.showToast(successMsg, Toast.LENGTH_SHORT);
            return newPath;
        } catch (IOException e) {

            e.printStackTrace();
            MyToastUtils.showToast(getResources().getString(R.string.failed_to_save_image), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
            MyToastUtils.showToast(getResources().getString(R.string.failed_to_save_image), Toast.LENGTH_SHORT);
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
            // A non-null fos means the file was created; if the copy did not finish, the partial
            // file is deleted so the next save does not hit the "already saved" shortcut with a
            // broken image.
            if (fos != null && !done) {
                new File(newPath).delete();
            }
        }

        return newPath;
    }

    /**
     * 返回应用 files 目录的路径，外部存储可用时优先使用外部存储
     */
    private String getFileRoot(Context context) {
        // Uses the app-specific external files directory when storage is mounted and that
        // directory is not null; otherwise it uses the internal files directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }

        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Close errors are logged rather than thrown, so a finally block can go on to close the second
     * stream.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveImage(String picPath) {
        // When isEmptyText rejects picPath, or the file does not exist, the failure toast at the
        // end is shown instead.
        if (!isEmptyText(picPath)) {
            File file = new File(picPath);
            if (file.exists()) {
                try {
                    // The title uses the pattern "yyyyMMddhhmmss", where "hh" is the 12-hour
                    // clock, so 01:05 and 13:05 give the same digits. The scan broadcast below is
                    // still sent if the insert throws FileNotFoundException.
                    MediaStore.Images.Media.insertImage(getContentResolver(), picPath, new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()), "");
                    MyToastUtils.showToast("已成功保存到相册", Toast.LENGTH_SHORT);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // 最后通知图库更新
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(picPath)));
                return;
            }
        }
        MyToastUtils.showToast("保存失败");
    }

    public static void matchAll(Context context, ImageView imageView) {
        // 得到屏幕的宽和高
        WindowManager wM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wM.getDefaultDisplay().getMetrics(metric);
        int windowWidth = metric.widthPixels;
        int windowHeight = metric.heightPixels;

        // 得到图片的宽和高
        Drawable d = imageView.getDrawable();
        int imageWidth = d.getIntrinsicWidth();
        int imageHeight = d.getIntrinsicHeight();

        // 得到窗口和图片的宽高比
        float windowScale = windowWidth / (float) windowHeight;
        // Example: a 1080x1920 screen has a ratio of 0.5625 and a 2000x1000 image has 2.0, so the
        // second branch keeps the width at 1080 and sets the height to 1000 / (2000 / 1080) = 540.
        // Equal ratios keep the full screen size.
        float imageScale = imageWidth / (float) imageHeight;

        /*
         * 根据窗口与图片尺寸关系决定图片的对齐方式. 如果窗口比图片"窄",说明图片需要靠左右两边对齐; 否则, 图片上下对齐
         */
        if (windowScale > imageScale) {
            /*
             *  这里表示, 图片的高一定等于窗口的高. 图片的宽度可能比窗口宽, 也可能比窗口窄. 没有办法,
             * 这个"比率"只能根据实际情况求
             */
            windowWidth = (int) (imageWidth * (windowHeight / (float) imageHeight));
        } else if (windowScale < imageScale) {
            /*
             * 这里表示图片的宽一定等于窗口的宽
             */
            windowHeight = (int) (imageHeight / (imageWidth / (float) windowWidth));
        }

        // Replaces any existing layout params with RelativeLayout params sized to the fitted width
        // and height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                windowWidth,
                windowHeight);
        imageView.setLayoutParams(layoutParams);
    }
}

/*
 * Shows a video frame thumbnail or an APK's launcher icon in an ImageView. Results are kept in a
 * memory cache keyed by file path. A cache hit is set at once on the calling thread. A miss starts
 * an AsyncTask: it builds the bitmap in the background, then caches and shows it on the main
 * thread. Before setting the image, it checks that the view's tag still matches the path.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 在后台取视频缩略图、安装包图标并显示，取到的图按路径缓存。ImageView 的 tag 须为该路径，
 * 列表复用时不会显示到别的条目上。
 */
public class MyVideoApkThumbLoader {

    /**
     * Kept so apkIcon can reach the PackageManager from the background thread.
     */
    private final Context context;
    /**
     * The limit is in bytes, one sixteenth of the heap limit; for example, a 256 MB heap gives a
     * 16 MB cache. sizeOf makes each entry count by its pixel byte size, not as one item.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public MyVideoApkThumbLoader(Context context) {
        this.context = context;
    }

    public void showThumbByAsynctack(String path, ImageView imageView) {
        show(path, imageView, false);
    }

    public void showApkThumbByAsynctack(String path, ImageView imageView) {
        show(path, imageView, true);
    }

    /**
     * Both public entry points share this path; apk chooses whether the background step reads an
     * APK icon or a video frame.
     */
    private void show(final String path, final ImageView imageView, final boolean apk) {
        Bitmap cached = cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Each cache miss starts its own task, so several requests for the same uncached path each
        // decode it again.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return apk ? apkIcon(path) : ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null result leaves the view as it was and caches nothing, so a later call
                // tries again.
                if (bitmap == null) {
                    return;
                }
                cache.put(path, bitmap);
                // The bitmap is cached even when the view has since been reused for another path.
                // A view with no tag accepts any result.
                if (imageView.getTag() == null || path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    /**
     * Reads the icon of an APK file that is not installed. Returns null when the archive cannot be
     * parsed.
     */
    private Bitmap apkIcon(String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        // Pointing both source paths at the archive lets loadIcon read the icon from the APK file.
        appInfo.sourceDir = path;
        appInfo.publicSourceDir = path;
        Drawable drawable = appInfo.loadIcon(pm);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1.
        // In that case the result is a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}

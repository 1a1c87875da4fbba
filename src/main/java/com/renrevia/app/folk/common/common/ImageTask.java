/*
 * Background job that produces a bitmap for a file path and puts it into an ImageView, or a
 * fallback drawable when no bitmap comes back. The setters must all be called before execute. The
 * two maps are shared with ImageLoadManager: mBitmapMap is a path-keyed cache filled on the worker
 * thread, and taskMap tracks the job until onPostExecute removes it.
 */
package com.renrevia.app.folk.common.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.CommonUtil;

import java.util.Map;

public class ImageTask extends AsyncTask<String, String, Bitmap> {


    private String path;
    private ImageView imageView;
    private int defaultResId;


    private Map<String, ImageTask> taskMap;
    private Map<String, Bitmap> mBitmapMap;


    public void setPath(String path) {
        this.path = path;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {

        // The varargs are ignored and the input comes from the path field; a null path yields
        // null, which leads to the fallback image.
        Bitmap bitmap = null;
        if (path != null) {
            if (mBitmapMap != null) {
                if (mBitmapMap.containsKey(path)) {
                    bitmap = mBitmapMap.get(path);
                } else {
                    bitmap = CommonUtil.createVideoThumbnail(path, 400, 400);
                    // Whatever createVideoThumbnail returns is stored, null included, so a later
                    // task for the same path takes the cached value without trying again.
                    mBitmapMap.put(path, bitmap);
                }
            } else {
                bitmap = CommonUtil.createVideoThumbnail(path, 400, 400);
            }
        }
        return bitmap;
    }


    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Only a positive resource id counts as set; 0, the int default, selects
            // R.drawable.ic_list_item_default.
            if (defaultResId > 0) {
                imageView.setImageResource(defaultResId);
            } else {
                imageView.setImageResource(R.drawable.ic_list_item_default);
            }
        }

        // Removing the path lets ImageLoadManager.loadImage start a new task for it.
        if (taskMap != null) {
            if (taskMap.containsKey(path)) {
                taskMap.remove(path);
            }
        }

    }

    public void setTaskMap(Map<String, ImageTask> taskMap) {
        this.taskMap = taskMap;
    }

    public void setBitmapMap(Map<String, Bitmap> bitmapMap) {
        mBitmapMap = bitmapMap;
    }
}

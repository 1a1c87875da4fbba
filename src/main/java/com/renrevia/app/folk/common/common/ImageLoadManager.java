/*
 * Loads images into ImageViews in two ways: through an instance that runs one ImageTask per path,
 * or through static helpers that pass the work to Glide. The instance creates two maps and shares
 * them with every task it starts. One holds pending tasks keyed by path, which blocks a second
 * load of the same path until the first finishes. The other holds decoded bitmaps keyed by path,
 * which the tasks fill and reuse. The static methods hand the URL, error resource and placeholder
 * resource straight to Glide.
 */
package com.renrevia.app.folk.common.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.HashMap;
import java.util.Map;

public class ImageLoadManager {

    private Map<String, ImageTask> mTaskMap;

    private Map<String, Bitmap> mBitmapMap;

    public ImageLoadManager() {
        mBitmapMap = new HashMap<>();
        mTaskMap = new HashMap<>();
    }


    public void loadImage(String path, ImageView imageView, int defaultResId) {

        // A path already in mTaskMap has a task running, so this request is dropped, ImageView
        // included, rather than queued behind it.
        if (mTaskMap.containsKey(path)) {
            return;
        }
        ImageTask task = new ImageTask();
        task.setTaskMap(mTaskMap);
        task.setBitmapMap(mBitmapMap);
        task.setPath(path);
        task.setDefaultResId(defaultResId);
        task.setImageView(imageView);
        task.execute();
        // ImageTask.onPostExecute removes this entry later on the main thread, so registering it
        // after execute still happens before it is removed.
        mTaskMap.put(path, task);
    }



    /**
     * Centre-crops the image without Glide's fade animation, shows placeholder while loading and
     * errorId on failure.
     */
    public static void load(Context context, ImageView view, String url, int errorId, int placeholder) {
        Glide.with(context).load(url)
                .centerCrop()
                .dontAnimate()
                .error(errorId)
                .placeholder(placeholder)
                .into(view);
    }

    public static void loadCircleImage(Context context, ImageView view, String url, int errorId, int placeholder) {
        Glide.with(context).load(url)
                .centerCrop()
                .dontAnimate()
                .error(errorId)
                .placeholder(placeholder)
                .into(view);
    }

    public static void loadRoundImage(Context context, final ImageView view, String url, int placeholder, int errorId) {
    }



    /**
     * Unlike load, this decodes the image as a bitmap and wraps it in a circular
     * RoundedBitmapDrawable before setting it, so the view shows it clipped to a circle.
     */
    public static void loadImage(final Context context, final ImageView imageView, String url,int error,int placeholder) {

           Glide.with(context)
                   .load(url)
                   .asBitmap()
                   .centerCrop()
                   .error(error)
                   .placeholder(placeholder)
                   .into(new BitmapImageViewTarget(imageView) {
               @Override
               protected void setResource(Bitmap resource) {
                   RoundedBitmapDrawable circularBitmapDrawable =
                           RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                   circularBitmapDrawable.setCircular(true);
                   imageView.setImageDrawable(circularBitmapDrawable);
               }
           });


    }

}

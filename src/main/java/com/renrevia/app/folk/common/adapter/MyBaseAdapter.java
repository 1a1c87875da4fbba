/*
 * Abstract base for list adapters: keeps its own ArrayList of items and answers count, item and id
 * queries from it, leaving getView to subclasses. It offers add, remove and refresh; only
 * remove(T), remove(int) and refresh call notifyDataSetChanged, so after add, remove(List) or
 * clear the caller has to notify. It also holds click, option and long-click listener fields and
 * item and image sizes for subclasses to use, plus helpers for background frame animations,
 * resizing views, Glide image loading and opening the image browser.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter{
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * The adapter's own list; the constructor copies the given items into it, so later changes to
     * the caller's list do not reach the adapter.
     */
    protected ArrayList<T> mDataSet = new ArrayList<>();
    protected OnClickListener mOnClickListener;
    protected OnOptionListener mOnOptionListener;
    protected int mItemWidth;
    protected int mItemHeight;
    protected OnItemLongClickListener mOnItemLongClickListener;
    /*背景*/
    protected int mBackgroundDrawable;

    /**
     * A null data set leaves the adapter empty.
     */
    public MyBaseAdapter(Context context,List<T> dataSet){
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        if (dataSet != null)
            mDataSet.addAll(dataSet);
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing, which lets subclasses
        // check for null.
        return mDataSet != null && mDataSet.size() > position ? mDataSet.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    /**
     * Appends without notifying the view.
     */
    public void add(T object){
        this.mDataSet.add(object);
    }
    public void add(int index, T object){
        // Indexes from 0 to size are accepted, so index equal to size appends; any other index is
        // ignored silently.
        if (index <= mDataSet.size() && index >= 0)
            this.mDataSet.add(index, object);
    }
    public void add(List<T> objects){
        if (objects != null)
            mDataSet.addAll(objects);
    }
    /**
     * Removes only the first element equal to the item and notifies only when something was
     * removed.
     */
    public void remove(T item){
        if (mDataSet.contains(item)) {
            mDataSet.remove(item);
            notifyDataSetChanged();
        }
    }
    public void remove(int index){
        if (index >= 0 && index < mDataSet.size()) {
            mDataSet.remove(index);
            notifyDataSetChanged();
        }
    }
    /**
     * Removes every element equal to any in the list and does not notify.
     */
    public void remove(List<T> objects){
        mDataSet.removeAll(objects);
    }
    public void clear(){
        mDataSet.clear();
    }
    /**
     * Replaces the whole contents and notifies once; passing null leaves the adapter empty,
     * because add ignores null.
     */
    public void refresh(List<T> objects){
        clear();add(objects);
        notifyDataSetChanged();
    }

    /**
     * 停止背景帧动画并回到第一帧
     */
    public void stopPlayAnim(View anim){
        if (anim != null) {
            Drawable drawable = anim.getBackground();
            // Backgrounds that are not an AnimationDrawable are left alone; the same check is used
            // by isPlayAnim and startPlayAnim.
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable animDrawable = (AnimationDrawable) drawable;
                animDrawable.stop();
                animDrawable.selectDrawable(0);
            }
        }
    }

    /**
     * 背景帧动画是否正在运行
     */
    public boolean isPlayAnim(View anim){
        if (anim != null) {
            Drawable drawable = anim.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable animDrawable = (AnimationDrawable) drawable;
                return animDrawable.isRunning();
            }
        }
        return false;
    }

    /**
     * 开始背景帧动画
     */
    public void startPlayAnim(View anim){
        if (anim != null) {
            Drawable drawable = anim.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                AnimationDrawable animDrawable = (AnimationDrawable) drawable;
                animDrawable.start();
            }
        }
    }

    /**
     * Subclasses decide when to call this listener; here it is only stored.
     */
    public void setOnClickListener(OnClickListener onClickListener){
        this.mOnClickListener = onClickListener;
    }

    public void setBackgroundDrawable(int backgroundDrawable) {
        this.mBackgroundDrawable = backgroundDrawable;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Item sizes are only stored here for subclasses to read.
     */
    public void setSize(int width, int height){
        mItemWidth = width;
        mItemHeight = height;
    }

    public void setItemHeight(int itemHeight) {
        this.mItemHeight = itemHeight;
    }

    public void setItemWidth(int itemWidth) {
        this.mItemWidth = itemWidth;
    }

    protected int mImageWidth;

    protected int mImageHeight;

    public void setImageWidth(int mImageWidth) {
        this.mImageWidth = mImageWidth;
    }

    public void setImageSize(int width, int height){
        mImageWidth = width;
        mImageHeight = height;
    }

    public void setImageHeight(int mImageHeight) {
        this.mImageHeight = mImageHeight;
    }

    /**
     * 更新控件加大小
     */
    public void updateItemSize(View view){
        // Nothing changes unless both image dimensions are positive: width 200 with height 0
        // leaves the layout as it was.
        if (mImageWidth > 0 && mImageHeight > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A view with no layout params yet gets plain ViewGroup.LayoutParams of the image
            // size.
            if (lp == null)
                lp = new ViewGroup.LayoutParams(mImageWidth, mImageHeight);
            else {
                lp.width = mImageWidth;
                lp.height = mImageHeight;
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * 更新控件加大小
     */
    public void updateViewSize(View view, int width, int height){
        // Same rule as updateItemSize but with explicit sizes, so width 0 or height 0 leaves the
        // view as it was.
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null)
                lp = new ViewGroup.LayoutParams(width, height);
            else {
                lp.width = width;
                lp.height = height;
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * 更新图片内容
     */
    public void updateImageData(String url, ImageView ivImage, int placeholder){
        // An empty URL loads the placeholder resource directly, without the rounded transform, and
        // returns early.
        if (TextUtils.isEmpty(url)) {
            Glide.with(mContext)
                    .load(placeholder)
                    .into(ivImage);
            return;
        }
        // A real URL shows the placeholder while loading and on error, and the result is
        // center-cropped with rounded corners.
        Glide
            .with(mContext)
            .load(url)
            .placeholder(placeholder)
            .error(placeholder)
            .bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
            .into(ivImage);
    }

    public void setOnOptionListener(OnOptionListener onOptionListener) {
        this.mOnOptionListener = onOptionListener;
    }

    /**
     * Opens the image browser at the given index; the second overload always marks the images as
     * not local.
     */
    public void browseImages(int currentItem, ArrayList<Attachment> images, boolean isLocal) {
        ImageBrowserActivity_.intent(mContext).mImageList(images).mCurrentItem(currentItem)
                .isLocal(isLocal).start();
    }

    public void browseImages(int currentItem, ArrayList<Attachment> images) {
        ImageBrowserActivity_.intent(mContext).mImageList(images).mCurrentItem(currentItem)
                .isLocal(false).start();
    }

    /**
     * Uses the default view type, so every row shares a single type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Subclasses pass the row index to this callback.
     */
    public interface OnClickListener{
        void onClick(int index);
    }

    public interface OnOptionListener{
        void onOptionClick(int index);
    }

    public interface OnItemLongClickListener{
        boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }
}

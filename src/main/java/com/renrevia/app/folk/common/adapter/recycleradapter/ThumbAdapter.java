/*
 * Shows a list of image URL strings as thumbnails, loading each with Glide and falling back to a
 * placeholder drawable for empty entries or failed loads. Each thumbnail takes the caller-set
 * width and height when both are positive, and otherwise default sizes read once in the
 * constructor. Taps on a thumbnail report the row position to an optional listener. setDataSet and
 * the size setters only store values, so the caller has to notify the adapter before rows already
 * on screen change.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;

import java.util.List;

public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mDataSet;
    /**
     * The caller-set size in pixels; both stay 0 until set, and 0 selects the defaults.
     */
    private int mImageWidth;
    private int mImageHeight;

    private int mDefaultImageHeight;
    private int mDefaultImageWidth;

    private OnItemClickListener mOnItemClickListener;

    public ThumbAdapter(Context context, List<String> dataSet) {
        mContext = context;
        mDataSet = dataSet;
        // The defaults are read once as pixel offsets from dimension resources, so they already
        // match the screen density.
        mDefaultImageHeight =
                context.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_image_height);
        mDefaultImageWidth =
                context.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_image_width);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.thumb_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String img = mDataSet.get(position);
        // A null or empty entry shows the placeholder without starting a network load.
        if (TextUtils.isEmpty(img)) {
            Glide.with(mContext).load(R.drawable.ic_placeholder)
                    .into(holder.ivIcon);
        } else {
            // dontAnimate shows the image without a fade, and the same placeholder covers both
            // loading and failure.
            Glide.with(mContext).load(img)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .into(holder.ivIcon);
        }

        // The cast expects ivIcon's parent in thumb_item to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) holder.ivIcon.getLayoutParams();
        // Both values must be positive to override the defaults: after setImageWidth(200) alone,
        // with the height still 0, the defaults are used for both sides.
        if (mImageHeight > 0 && mImageWidth > 0) {
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
            } else {
                layoutParams.width = mImageWidth;
                layoutParams.height = mImageHeight;
            }
        } else {
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(mDefaultImageWidth, mDefaultImageHeight);
            } else {
                layoutParams.width = mDefaultImageWidth;
                layoutParams.height = mDefaultImageHeight;
            }
        }
        // A new listener is set on every bind, so a recycled view reports the position of the item
        // it now shows.
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        // Setting the params back is needed both when new params were created and when they were
        // changed in place, so that the view lays out again at the new size.
        holder.ivIcon.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // Size of the current list; replacing the list through setDataSet changes this count
        // without notifying observers.
        return mDataSet.size();
    }

    public void setDataSet(List<String> list) {
        mDataSet = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setImageWidth(int imageWidth) {
        mImageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        mImageHeight = imageHeight;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;

        public ViewHolder(View v) {
            super(v);
            ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
        }
    }
}

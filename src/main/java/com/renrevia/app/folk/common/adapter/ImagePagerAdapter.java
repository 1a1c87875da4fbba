/*
 * Pager adapter that shows a list of FileBean entries one per page. A picture gets a zoomable
 * PhotoView, and a video gets a cover image over a VideoView. The constructor and refresh copy the
 * entries into the adapter's own ArrayList. refresh, together with getItemPosition returning
 * POSITION_NONE, makes the pager rebuild every page. setDisplayType, setAlwaysVisibility and
 * setImageScaleType are read only when a page is built, so they affect pages created after the
 * call.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * This is an owned copy, so changes to the caller's list show only after refresh.
     */
    private List<FileBean> mImageList = new ArrayList<>();
    private boolean mAlwaysVisibility;
    /**
     * Starts at -1, so pages load from file paths unless setDisplayType(IMAGE_RESOURCE) is called.
     */
    private int mDisplayType = -1;
    public static final int IMAGE_RESOURCE = 0;
    private ImageView.ScaleType mImageScaleType;
    /**
     * Kept so that a tap on a photo can hide the whole pager.
     */
    private ViewPager mViewPager;

    public ImagePagerAdapter(Context context, ViewPager viewPager, List<FileBean> list) {
        mContext = context;
        mViewPager = viewPager;
        if (list != null && list.size() > 0) {
            mImageList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // ViewPager also builds neighbouring pages, so playback starts only when the cover is
        // tapped.
        if (mImageList.get(position).getCategory() == FileInfo.FileCategory.Video) {
            // The cover and the video both come from the same file path, and the default drawable
            // stands in while loading or on error.
            View inflate = View.inflate(mContext, R.layout.viewpage_item, null);
            final VideoView vv = (VideoView) inflate.findViewById(R.id.vv_play);
            final ImageView iv_video = (ImageView) inflate.findViewById(R.id.iv_video);
            Glide.with(mContext).load(mImageList.get(position).getFilePath()).error(R.drawable.ic_list_item_default).placeholder(R.drawable.ic_list_item_default).into(iv_video);
            vv.setVideoPath(mImageList.get(position).getFilePath());
            //设置控制栏
            vv.setMediaController(new MediaController(mContext));
            iv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the cover hides it and starts the video, and tapping the video
                    // pauses it.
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
            container.addView(inflate);
            return inflate;
        } else {
            PhotoView photoView = new PhotoView(mContext);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unless setAlwaysVisibility(true) was called, tapping a photo hides the
                    // pager.
                    if (!mAlwaysVisibility) {
                        mViewPager.setVisibility(View.GONE);
                    }
                }
            });
            //支持图片手势缩放操作
            photoView.enable();
            // A null scale type falls back to FIT_CENTER.
            if (mImageScaleType != null) {
                photoView.setScaleType(mImageScaleType);
            } else {
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            if (mDisplayType == IMAGE_RESOURCE) {
                // A drawable id of 0 means none was set, so the default drawable is loaded
                // instead.
                if (mImageList.get(position).getDrawableId() != 0) {
                    Glide.with(mContext)
                            .load(mImageList.get(position).getDrawableId())
                            .into(photoView);
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.ic_list_item_default)
                            .into(photoView);
                }

            } else {
                Glide.with(mContext)
                        .load(mImageList.get(position).getFilePath())
                        .error(R.drawable.ic_list_item_default)
                        .placeholder(R.drawable.ic_list_item_default)
                        .into(photoView);
            }
            container.addView(photoView);
            return photoView;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key handed back is the page view returned by instantiateItem, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    /**
     * Every page is reported as changed, so notifyDataSetChanged destroys and re-creates each live
     * page instead of reusing it.
     */
    @Override
    public int getItemPosition(Object object) {
        // 通过该方法，通知viewpager可以刷新所有视图
        return POSITION_NONE;
    }

    public void refresh(List<FileBean> list) {
        // Clearing first means a null or empty list leaves the pager with zero pages.
        mImageList.clear();
        if (list != null && list.size() > 0) {
            mImageList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setDisplayType(int type) {
        mDisplayType = type;
    }

    public void setAlwaysVisibility(boolean alwaysVisibility) {
        mAlwaysVisibility = alwaysVisibility;
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        mImageScaleType = scaleType;
    }
}

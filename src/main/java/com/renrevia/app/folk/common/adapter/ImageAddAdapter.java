/*
 * Grid adapter that turns each data item into a picture cell with a remove button. FileBean items
 * show local or remote photos, and Attachment items show remote attachments. getView picks a
 * source path and applies the shape chosen through setImageStyleType. When option items are set,
 * it treats the last positions as fixed option icons instead of photos. A tap on a photo's remove
 * button goes to the base class's click listener with that cell's position, and setEdit decides
 * whether the button shows when no option items are set.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.common.ImageStyleType;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.List;

/**
 * 描述：配置添加图片的适配器，该adapter具备一个特殊的按钮来提供一些配置的操作
 */
public class ImageAddAdapter extends MyBaseAdapter {
    private static final String TAG = ImageAddAdapter.class.getSimpleName();
    /**
     * Option entries take the last items.size() positions of the list, and null means every
     * position is an ordinary picture.
     */
    private List<InfoItem> mOptionItems;

    public ImageAddAdapter(Context context, List data) {
        super(context, data);
    }

    /**
     * 设置最后的选项项目，这些项目中要设置相应的图标资源id，这些图标将放到最后
     *
     * @param items
     */
    public void setOptionItems(List<InfoItem> items) {
        // The list is kept by reference and read again on every getView call.
        mOptionItems = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Recycled cells keep their holder in the view tag, so every visibility and image below is
        // set again for each position rather than assumed fresh.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.image_add_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.removeView = (ImageView) convertView.findViewById(R.id.removeView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 更新布局尺寸
        updateViewSize(holder.imageView, mImageWidth, mImageHeight);

        // This is reset on each bind because a recycled cell may still show the button from its
        // previous position.
        holder.removeView.setVisibility(mEdit ? View.VISIBLE : View.GONE);

        Object data = getItem(position);
        if (data != null) {
            if (data instanceof FileBean) {
                FileBean photo = (FileBean) data;
                String url = photo.getUrl();
                String filePath = photo.getFilePath();
                String compressPath = photo.getCompressPath();
                // The source order is filePath, then compressPath, then url. For example, url "a"
                // with filePath "b" loads "b", and all three empty falls back to the default
                // list-item drawable.
                if (TextUtils.isEmpty(url)) {
                    url = null;
                }
                if (!TextUtils.isEmpty(filePath)) {
                    url = filePath;
                } else if (!TextUtils.isEmpty(compressPath)) {
                    url = compressPath;
                }
                // Circle gives a circular crop and Rect a rounded center crop. Any other style,
                // including null, leaves the picture untransformed.
                BitmapTransformation transformation = null;
                if (mImageStyleType == ImageStyleType.Circle) {
                    transformation = new GlideCircleTransform(mContext);
                } else if (mImageStyleType == ImageStyleType.Rect) {
                    transformation = new GlideRoundTransformCenterCrop(mContext);
                }
                if (!TextUtils.isEmpty(url)) {
                    DrawableTypeRequest<String> load = Glide
                            .with(mContext).load(url);
                    if (transformation != null ){
                        load.bitmapTransform(transformation);
                    }
                    load.dontAnimate().into(holder.imageView);
                } else {
                    DrawableTypeRequest<Integer> load = Glide
                            .with(mContext).load(R.drawable.ic_list_item_default);
                    if (transformation != null){
                        load.bitmapTransform(transformation);
                    }
                    load.dontAnimate()
                            .into(holder.imageView);
                }
                // optionIndex counts from the first option slot: with getCount() 5 and two
                // options, positions 3 and 4 give 0 and 1, and position 2 gives -1, a photo.
                // Option cells are reached only when their item is a non-null FileBean. While
                // options are set, a photo cell shows its remove button whatever setEdit chose.
                if (mOptionItems != null) {
                    // 图像数据已经填写完毕，剩下的都是选项数据
                    int optionIndex = position - (getCount() - mOptionItems.size());
                    // 处理选项情况
                    if (optionIndex >= 0) {
                        // This later into() on the same ImageView replaces the photo request made
                        // above, so the option icon is what stays.
                        InfoItem item = mOptionItems.get(optionIndex);
                        // An iconResId of 0 means no icon was given, so the rounded add-image
                        // drawable is shown.
                        if (item.iconResId != 0) {
                            Glide.with(mContext).load(item.iconResId).dontAnimate().into(holder.imageView);
                        } else {
                            Glide.with(mContext).load(R.drawable.ic_add_image_round).dontAnimate()
                                    .bitmapTransform(new GlideRoundTransform(mContext)).into(holder.imageView);
                        }
                        // 最后的图标中不存在可删除的按钮
                        holder.removeView.setVisibility(View.GONE);
                    } else {
                        // 添加的附图情况
                        holder.removeView.setVisibility(View.VISIBLE);
                    }
                }

                // The listener is set again on every bind, so a recycled cell reports the position
                // it currently shows.
                holder.removeView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(position);
                        }
                    }
                });
            } else if (data instanceof Attachment) {
                // Attachments use only their url. An empty url shows the default drawable, and a
                // pending or failed load shows the placeholder.
                String attachment = ((Attachment) data).getUrl();
                // With both sizes positive, the image is decoded at exactly the cell size;
                // otherwise Glide sizes it from the view.
                if (mImageWidth > 0 && mImageHeight > 0) {
                    if (TextUtils.isEmpty(attachment)) {
                        Glide.with(mContext)
                                .load(R.drawable.ic_list_item_default)
                                .dontAnimate()
                                .override(mImageWidth, mImageHeight)
                                .into(holder.imageView);
                    } else {
                        Glide.with(mContext).load(attachment)
                                .placeholder(R.drawable.ic_placeholder_1)
                                .error(R.drawable.ic_placeholder_1)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontAnimate()
                                .override(mImageWidth, mImageHeight)
                                .into(holder.imageView);
                    }
                } else {
                    if (TextUtils.isEmpty(attachment)) {
                        Glide.with(mContext)
                                .load(R.drawable.ic_list_item_default)
                                .dontAnimate()
                                .into(holder.imageView);
                    } else {
                        Glide.with(mContext).load(attachment)
                                .placeholder(R.drawable.ic_placeholder_1)
                                .error(R.drawable.ic_placeholder_1)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontAnimate()
                                .into(holder.imageView);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the two views of one cell so findViewById runs only when the cell is first inflated.
     */
    private class ViewHolder {
        ImageView imageView;
        ImageView removeView;
    }

    /**
     * Read on every getView, so cells already drawn keep their old shape until they are bound
     * again.
     */
    private ImageStyleType mImageStyleType;
    private boolean roundImage;

    public void setImageStyleType(ImageStyleType imageStyleType) {
        this.mImageStyleType = imageStyleType;
    }

    /**
     * Defaults to true, so remove buttons show until setEdit(false) is called; set option items
     * override this for each cell.
     */
    private boolean mEdit = true;

    public void setEdit(boolean edit) {
        this.mEdit = edit;
    }
}

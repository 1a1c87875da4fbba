/*
 * Binds a list of ArticlesBean items to an AbsListView with one of two row layouts, chosen by
 * mType: NEWS rows show region, time and an optional colored tag label, while LIBRARY and RULES
 * rows share a layout with brief, source and read count. getView fills in the text first. It then
 * sets up the image area from each item's display value: no image, one Glide-loaded thumbnail, or
 * a strip of up to three images built by setThumbsView and sized by calculateHeight. Setters
 * change flags that getView reads. refresh and setType also request a redraw, which is posted
 * through the parent view when setParent has been called.
 */
package com.renrevia.app.folk.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseNewsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Internal copy of the rows; the constructor and refresh copy from the caller's list, so later
     * changes to that list are not shown until refresh is called again.
     */
    private List<ArticlesBean> data = new ArrayList<>();

    /**
     * Defaults to NEWS; getView reads it to pick both the layout and the fields to bind.
     */
    private Type mType = Type.NEWS;

    public BaseNewsListAdapter(Context context, List<ArticlesBean> data) {
        this.context = context;
        if (data != null) {
            this.data.addAll(data);
        }
    }

    /**
     * Whether NEWS rows show the tag label; only getView reads it, and setShowType does not
     * redraw, so a change shows on the next bind.
     */
    private boolean mIsShowType;
    /**
     * When set, redraws are posted to this view's message queue instead of running at once.
     */
    private AbsListView mParent;

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * BaseAdapter returns 0 here, so every row shares one recycling pool; that is why getView
     * checks which layout a recycled row was built with.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout and the holder are set up when a row is inflated. A recycled row whose layout
        // does not match the current mType is inflated again; otherwise its holder comes from the tag.
        if (null == convertView
                || (((ViewHolder) convertView.getTag()).brief == null) != (mType == Type.NEWS)) {
            holder = new ViewHolder();
            if (mType == Type.LIBRARY || mType == Type.RULES) { //规章制度和资料库类型共享一个布局
                convertView = View.inflate(context, R.layout.item_news_library, null);
                holder.brief = (TextView) convertView.findViewById(R.id.tv_brief);
                holder.readCount = (TextView) convertView.findViewById(R.id.tv_read_quantity);
                holder.sourceText = (TextView) convertView.findViewById(R.id.tv_source);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_change_to_top = (TextView) convertView.findViewById(R.id.tv_change_to_top);
            } else {
                convertView = View.inflate(context, R.layout.item_listview_homepage, null);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            }
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.thumbs = (LinearLayout) convertView.findViewById(R.id.ll_thumbs);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem and getView index the same copied list, so position must be below getCount.
        ArticlesBean item = data.get(position);
        holder.title.setText(item.getTitle());
        if (mType == Type.NEWS) {
            // NEWS rows show the region, three spaces, then the formatted creation time.
            holder.time.setText(item.getRegion() + "   " + DateUtils.getFormatTime(item.getCreatedAt()));
            setTag(position, holder.tvType, mIsShowType , item);
        } else {
            holder.time.setText(DateUtils.getFormatTime(item.getCreatedAt()));
            // The title line limit only applies in the library layout; NEWS rows keep the layout's
            // own limit.
            holder.title.setMaxLines(mTitleLines);
            holder.brief.setText(item.getBrief());
            holder.sourceText.setText(item.getSource());
            // The read count is followed by the persons_of_read string, for example 12 becomes
            // "12" plus that suffix.
            holder.readCount.setText(item.getReadCount() + context.getResources().getString(R.string.persons_of_read));
        }

        // The background is set on every bind because a recycled row keeps whatever background its
        // previous item had.
        if (mNeedBackground) {
            convertView.setBackgroundResource(R.drawable.base_bg_round);
        } else {
            convertView.setBackgroundResource(0);
        }

        // LIBRARY rows never show images; RULES rows share the library layout but still go through
        // the display switch below.
        if (mType != Type.LIBRARY) {
            switch (data.get(position).getDisplay()) {
                case 1:    // 默认格式显示
                    if (holder.image.getVisibility() != View.GONE) holder.image.setVisibility(View.GONE);

                    if (holder.thumbs.getVisibility() != View.GONE) holder.thumbs.setVisibility(View.GONE);
                    break;
                case 2:    // 小图格式显示
                    //取第一张图
                    if (holder.thumbs.getVisibility() != View.GONE) holder.thumbs.setVisibility(View.GONE);

                    // Only the first thumbnail is used; with no thumbnails the image is hidden so
                    // a recycled row does not keep its previous picture.
                    if (item.getThumbs() != null && item.getThumbs().size() >= 1) {
                        if (holder.image.getVisibility() != View.VISIBLE) {
                            holder.image.setVisibility(View.VISIBLE);
                        }
                        // The default drawable shows while loading and replaces the image if the
                        // load fails.
                        Glide.with(context)
                                .load(data.get(position).getThumbs().get(0))
                                .error(R.drawable.ic_list_item_default)
                                .placeholder(R.drawable.ic_list_item_default)
                                .into(holder.image);
                    } else if (holder.image.getVisibility() != View.GONE) {
                        holder.image.setVisibility(View.GONE);
                    }
                    break;
                case 3:    // 大图格式显示
                    if (holder.image.getVisibility() != View.GONE) holder.image.setVisibility(View.GONE);
                    // The strip is rebuilt from this item's thumbnail list; display is passed so
                    // setThumbsView can check it again.
                    setThumbsView(holder.thumbs, data.get(position).getDisplay(), item.getThumbs());
                    break;
            }
        } else {
            holder.image.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * tvType is found only in the NEWS layout, so this returns early for the other layouts. The
     * background and color come from the row position, not from the tag itself. The label shows the
     * tag's name, and only when canShow is set.
     */
    private void setTag(int position, TextView tvType,boolean canShow , ArticlesBean item) {
        if (tvType == null) return;
        tvType.setVisibility(canShow ? View.VISIBLE : View.GONE);
        ArticlesBean.Tag tag = item.getTag();
        if (item == null || tag == null || TextUtils.isEmpty(tag.getName())) {
            tvType.setBackgroundResource(Color.TRANSPARENT);
            tvType.setText("");
            tvType.setVisibility(View.GONE);
        } else {
            int[] drawables = new int[] {R.drawable.news_tab_type_bg_dynamic,
                    R.drawable.news_tab_type_bg_notice,
                    R.drawable.news_tab_type_bg_work,
                    R.drawable.news_tab_type_bg_policy };
            int[] colors = new int[] {R.color.news_type_color_dynamic,
                    R.color.news_type_color_notice,
                    R.color.news_type_color_work,
                    R.color.news_type_color_policy };
            int primaryColor = R.color.colorPrimary;

            // The style cycles through four entries by row position, for example position 5 gives
            // 5 % 4 = 1, the notice background and color.
            int bg = drawables[position % drawables.length];
            int color = colors[position % colors.length];

            tvType.setBackgroundResource(bg);
            tvType.setText(tag.getName());
            tvType.setTextColor(context.getResources().getColor(color));
            // The label is hidden when canShow is false even though its text and colors were
            // already set.
            if (!canShow || TextUtils.isEmpty(tvType.getText())) {
                tvType.setVisibility(View.GONE);
            } else {
                tvType.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setParent(AbsListView parent) {
        this.mParent = parent;
    }

    /**
     * Builds the strip of thumbnails for display value 3 by adding one weighted ImageView per URL,
     * up to three, each loaded with Glide.
     */
    private void setThumbsView(LinearLayout thumbsLayout, int display, List<String> imageUrls) {

        // Every call starts from an empty layout, so images left from a recycled row's previous
        // item are dropped and built again.
        thumbsLayout.removeAllViews();

        switch (display) {
            case 3:    // 大图格式显示
                if (imageUrls != null && imageUrls.size() >= 1) {
                    if (thumbsLayout.getVisibility() != View.VISIBLE) thumbsLayout.setVisibility(View.VISIBLE);
                    // The strip height comes from the full URL count, so four or more URLs are
                    // sized like three.
                    setThumbnailParentSize(thumbsLayout, calculateHeight(imageUrls.size()));
                    ImageView mImageView;

                    int widthZero = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size_zero);

                    // Each image takes width from image_thumbnail_size_zero plus weight 1, so the
                    // free width is shared equally among the images.
                    LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(widthZero,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    lllp.weight = 1f;

                    // Images after the first copy the same size and weight but add a left margin
                    // to space them apart.
                    LinearLayout.LayoutParams otherLayoutParams = new LinearLayout.LayoutParams(lllp.width,
                            lllp.height);
                    int marginLeft = context.getResources().getDimensionPixelSize(R.dimen.item_image_left);
                    otherLayoutParams.leftMargin = marginLeft;
                    otherLayoutParams.weight = 1f;

                    int childCount = thumbsLayout.getChildCount();

                    if (childCount == 0) {
                        int index = 0;
                        for (String url : imageUrls) {
                            mImageView = new ImageView(context);
                            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Glide.with(context)
                                    .load(url)
                                    .error(R.drawable.ic_list_item_default)
                                    .placeholder(R.drawable.ic_list_item_default)
                                    .into(mImageView);
                            if (index > 0){
                                mImageView.setLayoutParams(otherLayoutParams);
                            }else {
                                mImageView.setLayoutParams(lllp);
                            }
                            thumbsLayout.addView(mImageView);

                            //如果加载3张图，已经没有意义，不再循环
                            if (++index >= 3) {
                                break;
                            }
                        }
                        return;
                    } else if (childCount < 3 && childCount < imageUrls.size()) {    //不够就补全
                        for (int i = 0; i < 3 - childCount; i++) {
                            mImageView = new ImageView(context);
                            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            mImageView.setLayoutParams(otherLayoutParams);
                            thumbsLayout.addView(mImageView);
                        }
                    } else if (childCount > imageUrls.size()) {
                        for (int i = 0; i < childCount - imageUrls.size(); i++) {
                            thumbsLayout.removeViewAt(thumbsLayout.getChildCount() - 1);
                        }
                    }

                    for (int i = 0; i < thumbsLayout.getChildCount(); i++) {
                        ImageView imageView = (ImageView) thumbsLayout.getChildAt(i);
                        if (imageUrls.size() > 0) {
                            Glide.with(context)
                                    .load(imageUrls.get(i % imageUrls.size()))
                                    .error(R.drawable.ic_list_item_default)
                                    .placeholder(R.drawable.ic_list_item_default)
                                    .into(imageView);
                        }
                    }
                } else if (thumbsLayout.getVisibility() != View.GONE) {
                    // With a null or empty URL list the whole strip is hidden.
                    thumbsLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Height of one thumbnail for a strip of imgSize images: the window width minus twice the
     * thumbnail margin, minus one item spacing per gap, divided by the image count, times 0.54 for
     * one image or 0.67 for two or more. For example, a window width of 1080, a margin of 30 and a
     * spacing of 30 with three images give (1080 - 60 - 60) / 3 = 320, and 320 * 0.67 = 214.4,
     * which is truncated to 214.
     */
    private int calculateHeight(int imgSize) {
        int itemSpacing = context.getResources().getDimensionPixelOffset(R.dimen.list_item_horizontal_spacing);
        int imgHorizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_margin_left)
                * 2;

        float imgHeight;     // ==> img height
        if (imgSize <= 1) {
            // The context must be an Activity here, or the cast throws ClassCastException.
            float imgWidth = (SystemInfoUtils.getWindowsWidth((Activity) context) - imgHorizontalSpacing);
            imgHeight = imgWidth * 0.54f;
        } else if (imgSize == 2) {
            float imgWidth = (SystemInfoUtils.getWindowsWidth((Activity) context) - imgHorizontalSpacing
                    - itemSpacing) / 2;
            imgHeight = imgWidth * 0.67f;
        } else {
            float imgWidth = (SystemInfoUtils.getWindowsWidth((Activity) context) - imgHorizontalSpacing
                    - itemSpacing * 2) / 3;
            imgHeight = imgWidth * 0.67f;
        }
        return (int) imgHeight;
    }

    /**
     * Gives the strip the computed height, creating MATCH_PARENT-width params if the layout has
     * none yet and otherwise changing only the height of its existing params.
     */
    private void setThumbnailParentSize(LinearLayout layout, int imageHeight) {
        int margin = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_margin_left);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        if (layoutParams == null) {
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
        } else {
            layoutParams.height = imageHeight;
        }
    }

    /**
     * Replaces the rows with a copy of the list; null leaves the adapter empty.
     */
    public void refresh(List<ArticlesBean> data) {
        this.data.clear();
        if (null != data) {
            this.data.addAll(data);
        }
        postNotifyDataSetChanged();
    }

    /**
     * Changing the type redraws all rows, and the layout check in getView re-inflates recycled
     * rows built for the other layout.
     */
    public void setType(Type type) {
        this.mType = type;
        postNotifyDataSetChanged();
    }

    /**
     * With a parent set, notifyDataSetChanged runs later through a message posted to that view;
     * without one, it runs at once on the calling thread.
     */
    private void postNotifyDataSetChanged(){
        if (mParent != null) {
            mParent.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }else {
            notifyDataSetChanged();
        }
    }

    /**
     * Does not redraw; the new value shows as rows are bound again.
     */
    public void setShowType(boolean showType) {
        this.mIsShowType = showType;
    }
    /**
     * Title line limit for library-layout rows, 1 by default.
     */
    private int mTitleLines = 1;
    /**
     * When true each row gets the round background drawable; when false the background is cleared.
     */
    private boolean mNeedBackground;
    /**
     * Redraws only when a parent has been set; otherwise the new limit shows on the next bind.
     */
    public void setTitleLines(int maxLine) {
        this.mTitleLines = maxLine;
        if (mParent != null) {
            mParent.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setNeedBackground(boolean needBackground) {
        this.mNeedBackground = needBackground;
    }

    /**
     * LIBRARY and RULES share one row layout; only LIBRARY skips images.
     */
    public enum Type {
        NEWS, LIBRARY, RULES    //新闻/资料库/规章制度
    }

    /**
     * Holds the views found when a row is inflated; brief, readCount, sourceText and
     * tv_change_to_top are set only in the library layout and tvType only in the NEWS layout, so a
     * null brief marks a NEWS row.
     */
    private class ViewHolder {
        TextView title;
        TextView time;
        TextView from;
        ImageView image;
        LinearLayout thumbs;

        public TextView brief;
        public TextView readCount;
        public TextView sourceText;
        public TextView tv_change_to_top;
        public TextView tvType;

    }
}

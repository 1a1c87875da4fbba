/*
 * Builds the rows of an article list from ArticlesBean entries in one of two styles, NEWS or
 * LIBRARY, each with its own row layout. getView picks or reuses a row for the current style. It
 * then fills the title and its read colour, source and time or a brief, the pin and priority marks
 * and the read count. For NEWS rows it also lays out zero, one or up to three thumbnails loaded
 * with Glide. After binding, a pre-draw listener waits for the title's line count and then sets
 * the content block's top margin. setType and setTitleLines change shared settings and redraw
 * every row, and refresh swaps the data.
 */
package com.renrevia.app.folk.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoticesAdapter<T> extends BaseAdapter {
    /**
     * Log tag used by the title-line trace in calculateTitle.
     */
    private static final String TAG = NoticesAdapter.class.getSimpleName();
    /**
     * Private copy of the entries. Entries of other types, or null ones, still count as rows but
     * are left unbound.
     */
    private List<T> data = new ArrayList<>();
    private Context context;
    private Type mType = Type.NEWS;
    /**
     * Maximum title lines, used only by LIBRARY rows. setTitleLines keeps it at 1 or more.
     */
    private int mTitleLines = 2;


    public enum Type {
        NEWS,
        LIBRARY
    }

    public NoticesAdapter(Context context, List<T> data) {
        this.context = context;
        if (data != null) {
            this.data.addAll(data);
        }
    }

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = convertView == null ? null : (ViewHolder)convertView.getTag();
        // A recycled row is rebuilt when its holder lacks the view the current type needs: brief
        // for LIBRARY, time for NEWS. So after setType, a row made for the other style is inflated
        // again instead of being bound with a null view.
        if (holder == null || (mType == Type.LIBRARY ? holder.brief == null : holder.time == null)) {
            holder = new ViewHolder();
            if (mType == Type.LIBRARY) {
                convertView = View.inflate(context, R.layout.item_news_library, null);
                holder.brief = (TextView)convertView.findViewById(R.id.tv_brief);
            } else {
                convertView = View.inflate(context, R.layout.item_listview_homepage, null);
                holder.time = (TextView)convertView.findViewById(R.id.tv_time);
            }
            holder.llContent = convertView.findViewById(R.id.ll_content);
            holder.tvType = (TextView)convertView.findViewById(R.id.tv_type);
            holder.readLayout = convertView.findViewById(R.id.ll_read);
            holder.readQuantity = (TextView)convertView.findViewById(R.id.tv_read_quantity);
            holder.title = (TextView)convertView.findViewById(R.id.tv_title);
            holder.image = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.thumbs = (LinearLayout)convertView.findViewById(R.id.ll_thumbs);
            holder.ivPriority = (ImageView)convertView.findViewById(R.id.iv_priority);
            holder.tv_change_to_top = (TextView) convertView.findViewById(R.id.tv_change_to_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The background is reset on every bind, whether the row is new or reused.
        convertView.setBackgroundResource(R.drawable.base_bg_round);
        T t = data.get(position);
        // Entries that are not ArticlesBean leave a reused row showing whatever it showed before.
        if (t != null && t instanceof ArticlesBean) {
            ArticlesBean article = (ArticlesBean) t;
            holder.title.setText(article.getTitle());
            // Articles with readed above zero get the read colour, all others primary black.
            if (article.readed > 0) {
                holder.title.setTextColor(context.getResources().getColor(R.color.new_readed));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.primary_black));
            }
            if (mType == Type.NEWS) {
                holder.tvType.setVisibility(View.GONE);
                String time = DateUtils.getFormatTime(article.getCreatedAt());
                if (!TextUtils.isEmpty(article.getSource())) {
                    // For example, an article with a source gets it passed through
                    // subStringWithEnd with 5, placed before the formatted creation time with two
                    // spaces between. An empty source leaves only the time.
                    time = UiUtils.subStringWithEnd(article.getSource(), 5) + "  " + time;
                }
                holder.time.setText(time);
            } else {
                // Only LIBRARY rows limit the title to mTitleLines.
                holder.title.setMaxLines(mTitleLines);
                holder.brief.setText(article.getBrief());
            }
            // The title's line count is not known until layout, so the margin is set later from a
            // pre-draw callback.
            calculateTitle(holder);
            // Checked for null because findViewById returns null when the inflated layout has no
            // view with that id.
            if (holder.tv_change_to_top != null) {
                if (article.getIsTop() == 1) {
                    holder.tv_change_to_top.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_change_to_top.setVisibility(View.GONE);
                }
            }
            int readCount = article.getReadCount();
            // A read count of zero hides the whole read block, though the number is still written
            // into it.
            holder.readLayout.setVisibility(readCount == 0 ? View.GONE : View.VISIBLE);
            holder.readQuantity.setText(String.valueOf(readCount));
            // LIBRARY rows never show the single image, while NEWS rows let the article's display
            // value choose.
            if (mType != Type.LIBRARY) {
                showThumbsByUser(article.getDisplay(), holder.image, holder.thumbs, article.getThumbs());
            } else {
                holder.image.setVisibility(View.GONE);
            }
            // Any other publish type hides the priority icon, so a reused row does not keep it.
            if (article.getPublishType() == 4) {//重要消息
                holder.ivPriority.setVisibility(View.VISIBLE);
            } else {
                holder.ivPriority.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Registers a pre-draw listener on the title. It stays registered until a pass sees a non-zero
     * line count, then removes itself and hands that count to calculateTimeMargin.
     */
    private void calculateTitle(final ViewHolder holder) {
        final TextView textView = holder.title;
        ViewTreeObserver observer = textView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int titleLine = textView.getLineCount();
                Log.e(TAG, "titleline==>" + titleLine);
                if (titleLine != 0) {
                    textView.getViewTreeObserver().removeOnPreDrawListener(this);
                    calculateTimeMargin(titleLine, holder);
                }
                // Returning false cancels the drawing pass in which this runs.
                return false;
            }
        });
    }

    /**
     * The top margin comes from new_desc_item_margin_top_1 only for a one-line title next to a
     * visible single image with the thumbnail strip hidden. Any other case, such as a two-line
     * title or a multi-image row, uses new_desc_item_margin_top_2.
     */
    private void calculateTimeMargin(int lines, ViewHolder holder) {
        if (lines < 2 && holder.image.getVisibility() == View.VISIBLE
                && holder.thumbs.getVisibility() == View.GONE) {
            // The cast needs llContent's params to be LinearLayout params. When there are none
            // yet, wrap_content params are created before the margin is set.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.llContent
                    .getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.topMargin = context.getResources().getDimensionPixelOffset(
                    R.dimen.new_desc_item_margin_top_1);
            holder.llContent.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.llContent
                    .getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.topMargin = context.getResources().getDimensionPixelOffset(
                    R.dimen.new_desc_item_margin_top_2);
            holder.llContent.setLayoutParams(params);
        }
    }

    /**
     * display 1 hides both image views. 2 shows only the single image, and only when a first
     * thumbnail exists. 3 hides the single image and fills the strip. Any other value leaves both
     * views as they were.
     */
    private void showThumbsByUser(int display,
                                  ImageView imageView,
                                  LinearLayout thumbsLayout,
                                  List<String> thumbs) {
        switch (display) {
            case 1://无图
                if (imageView.getVisibility() != View.GONE) {
                    imageView.setVisibility(View.GONE);
                }
                if (thumbsLayout.getVisibility() != View.GONE) {
                    thumbsLayout.setVisibility(View.GONE);
                }
                break;
            case 2://单图
                if (thumbsLayout.getVisibility() != View.GONE) {
                    thumbsLayout.setVisibility(View.GONE);
                }
                // Guards thumbs.get(0) against a null or empty list, hiding the image instead.
                if (thumbs != null && thumbs.size() >= 1) {
                    if (imageView.getVisibility() != View.VISIBLE) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    Glide.with(context).load(thumbs.get(0)).error(R.drawable.ic_list_item_default).
                            into(imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                break;
            case 3://多图
                if (imageView.getVisibility() != View.GONE) {
                    imageView.setVisibility(View.GONE);
                }
                setThumbsView(thumbsLayout, display, thumbs);
                break;
        }
    }

    private void setThumbsView(LinearLayout thumbsLayout, int display, List<String> thumbs) {
        // Clears the strip first, so the child count read below starts at zero for every bind.
        thumbsLayout.removeAllViews();
        switch (display) {
            case 1://无图
                break;
            case 2://单图
                break;
            case 3://多图
                // With no thumbnails the strip is hidden and left empty.
                if (thumbs == null || thumbs.size() < 1) {
                    if (thumbsLayout.getVisibility() != View.GONE) {
                        thumbsLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                if (thumbsLayout.getVisibility() != View.VISIBLE) {
                    thumbsLayout.setVisibility(View.VISIBLE);
                }
                // The strip height depends on the thumbnail count. A list of three or more uses
                // the three-column width.
                int height = calculateHeight(thumbs.size());
                setThumbnailParentSize(thumbsLayout, height);
                int dimen = context.getResources().
                        getDimensionPixelSize(R.dimen.image_thumbnail_size_zero);
                //第一个ImageView的布局参数
                LinearLayout.LayoutParams zeroParams =
                        new LinearLayout.LayoutParams(dimen, LinearLayout.LayoutParams.MATCH_PARENT);
                // Every image takes an equal share of the strip through weight 1. Only images
                // after the first get the item_image_left gap from usualParams.
                zeroParams.weight = 1;
                //第2.3个ImageView的布局参数
                LinearLayout.LayoutParams usualParams =
                        new LinearLayout.LayoutParams(zeroParams.width, zeroParams.height);
                usualParams.leftMargin = context.getResources()
                        .getDimensionPixelSize(R.dimen.item_image_left);
                usualParams.weight = 1;
                int itemCount = thumbsLayout.getChildCount(),
                        i = 0;
                if (itemCount == 0) {
                    // Adds at most three images, so five thumbnails show their first three. Each
                    // image is centre-cropped and falls back to the default image on a load error.
                    for (String thumb : thumbs) {
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(context).load(thumb).error(R.drawable.ic_list_item_default)
                                .into(imageView);
                        if (i > 0) {
                            imageView.setLayoutParams(usualParams);
                        } else {
                            imageView.setLayoutParams(zeroParams);
                        }
                        thumbsLayout.addView(imageView);
                        i++;
                        if (i >= 3) {
                            break;
                        }
                    }
                    return;
                }
                if (itemCount < 3 && itemCount < thumbs.size()) {
                    //新的图片多于子View的个数,创建ImageView
                    for (int j = 0; j < 3 - itemCount; j++) {
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(usualParams);
                        thumbsLayout.addView(imageView);
                    }
                } else if (itemCount > thumbs.size()) {
                    //新的图片少于子View的个数，删除多余的View
                    for (int j = 0; j < itemCount - thumbs.size(); j++) {
                        thumbsLayout.removeViewAt(thumbsLayout.getChildCount() - 1);
                    }
                }
                for (i = 0; i < thumbsLayout.getChildCount(); i++) {
                    ImageView imageView = (ImageView)thumbsLayout.getChildAt(i);
                    if (thumbs.size() > 0) {
                        Glide.with(context).load(thumbs.get(i % thumbs.size()))
                                .error(R.drawable.ic_list_item_default).into(imageView);
                    }
                }
                break;
        }
    }

    /**
     * Column width is the window width minus twice the thumbnail margin and the gaps between
     * columns, split into 1, 2 or 3 columns. Height is width times 0.54 for one image and 0.67
     * otherwise. For example, window 1080, margin 30, spacing 10 and three images give (1080 - 20
     * - 60) / 3 = 333 and (int)(333 * 0.67) = 223.
     */
    private int calculateHeight(int size) {
        int spacing = context.getResources().getDimensionPixelOffset(R.dimen.list_item_horizontal_spacing);
        int width;
        int margin = context.getResources().getDimensionPixelSize
                (R.dimen.image_thumbnail_margin_left);
        // context is cast to Activity here, so the adapter must be created with an Activity, or
        // this throws ClassCastException.
        width = size <= 1 ? SystemInfoUtils.getWindowsWidth((Activity)context) - 2 * margin :
                size == 2 ?
                        (SystemInfoUtils.getWindowsWidth((Activity)context) - spacing - 2 * margin) / 2 :
                        (SystemInfoUtils.getWindowsWidth((Activity)context) - 2 * spacing - 2 * margin) / 3;
        float aspectRadio = 0.67f;
        if (size <= 1) {
            aspectRadio = 0.54f;
        }
        return (int)(width * aspectRadio);
    }

    /**
     * Applies only the height. When the strip has no params yet, new match_parent-width params are
     * set; otherwise the height field of the existing params is written.
     */
    private void setThumbnailParentSize(LinearLayout thumbsLayout,
                                        int height) {
        int margin = context.getResources().getDimensionPixelSize
                (R.dimen.image_thumbnail_margin_left);
        ViewGroup.LayoutParams p = thumbsLayout.getLayoutParams();
        if (p == null) {
            thumbsLayout.setLayoutParams(new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            p.height = height;
        }
    }

    /**
     * Which fields are filled depends on the type: time only for NEWS rows, brief only for LIBRARY
     * rows. from is never filled here.
     */
    private class ViewHolder {
        TextView time;
        TextView from;
        public TextView brief;
        TextView title;
        public View llContent;
        ImageView image;
        public LinearLayout thumbs;
        public TextView tvType;
        public View readLayout;
        public TextView readQuantity;
        public ImageView ivPriority;
        public TextView tv_change_to_top;
    }

    public void refresh(List<T> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Recycled rows inflated for the other type are inflated again, so every row follows the new
     * type.
     */
    public void setType(Type type) {
        mType = type;
        notifyDataSetChanged();
    }

    /**
     * Values below 1 are raised to 1, so setTitleLines(0) leaves LIBRARY titles at one line.
     */
    public void setTitleLines(int lines) {
        mTitleLines = lines;
        if (mTitleLines < 1) {
            mTitleLines = 1;
        }
        notifyDataSetChanged();
    }
}

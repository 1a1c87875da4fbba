/*
 * Binds a list of articles to the rows of an AbsListView. NEWS rows use the homepage layout, while
 * LIBRARY and RULES rows share a layout that adds brief and source text. getView picks or reuses a
 * row through its ViewHolder tag and fills the title, time, read count and background. It then
 * shows no image, one image or a strip of up to three thumbnails, depending on each article's
 * display value. setType, refresh and setTitleLines trigger a redraw, going through the parent
 * view when setParent was called. setShowType, setNeedBackground and setShowReadCount only store a
 * value that rows use when next bound.
 */
package com.renrevia.app.folk.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

public class NewsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own copy of the articles; positions given to getView index into it, and only
     * refresh replaces its contents.
     */
    private List<ArticlesBean> data = new ArrayList<>();
    /**
     * Selects the row layout and which fields are bound: NEWS uses the homepage layout, LIBRARY
     * and RULES the library layout.
     */
    private Type mType = Type.NEWS;
    /**
     * Optional list view used to post change notifications; while it is null, notifications run at
     * once.
     */
    private AbsListView mParent;
    private float mDensity;
    /**
     * Maximum title lines, applied only to LIBRARY and RULES rows.
     */
    private int mTitleLines = 1;
    /**
     * When true every row gets the rounded background drawable; when false the row background is
     * cleared.
     */
    private boolean mNeedBackground;
    private boolean mShowReadCount = true;
    /**
     * Whether NEWS rows show the coloured tag chip built by the private setType.
     */
    private boolean mIsShowType;


    /**
     * The caller's list is copied into the adapter's own list, so a null list gives an empty
     * adapter and later changes to the caller's list are not seen until refresh.
     */
    public NewsListAdapter(Context context, List<ArticlesBean> data) {
        this.context = context;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        mDensity = displayMetrics.density;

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
        // The position doubles as the id, so ids follow positions rather than articles.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the default single view type is reported, so ListView may hand back a row of either
        // layout and getView checks the layout itself.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // The layout is chosen when a row is inflated. A recycled row whose layout does not match
        // the current mType is inflated again.
        if (convertView == null
                || (((ViewHolder) convertView.getTag()).brief == null) != (mType == Type.NEWS)) {
            // The two layouts cache different optional views: only library rows get brief and
            // source, only homepage rows get the to-top marker, and the rest are looked up in
            // both.
            holder = new ViewHolder();
            if (mType == Type.LIBRARY || mType == Type.RULES) {
                convertView = View.inflate(context, R.layout.item_news_library, null);
                holder.brief = (TextView) convertView.findViewById(R.id.tv_brief);
                holder.sourceText = (TextView) convertView.findViewById(R.id.tv_source);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            } else {
                convertView = View.inflate(context, R.layout.item_listview_homepage, null);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_change_to_top = convertView.findViewById(R.id.tv_change_to_top);
            }
            holder.llExtContent = convertView.findViewById(R.id.ll_content);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.thumbs = convertView.findViewById(R.id.ll_thumbs);
            holder.readCount = convertView.findViewById(R.id.tv_read_quantity);
            holder.readLayout = convertView.findViewById(R.id.ll_read);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ArticlesBean articlesBean = data.get(position);

        holder.title.setText(articlesBean.getTitle());

        // Articles with a positive readed value get the read colour; all others get the normal
        // black.
        if (articlesBean.readed > 0) {
            holder.title.setTextColor(context.getResources().getColor(R.color.new_readed));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.primary_black));
        }
        // NEWS rows show region and formatted time separated by spaces, the to-top marker when
        // isTop is 1, and the tag chip; other types show the time only, apply mTitleLines and fill
        // brief and source.
        if (mType == Type.NEWS) {
            String formatTime = DateUtils.getFormatTime(articlesBean.getCreatedAt());
            holder.time.setText(articlesBean.getRegion() + "   " + formatTime);
            holder.tv_change_to_top.setVisibility(articlesBean.getIsTop() == 1 ? View.VISIBLE : View.GONE);
            setType(position, holder.tvType, mIsShowType, articlesBean);
        } else {
            String formatTime = DateUtils.getFormatTime(articlesBean.getCreatedAt());
            holder.time.setText(formatTime);
            holder.title.setMaxLines(mTitleLines);
            holder.brief.setText(articlesBean.getBrief());
            holder.sourceText.setText(articlesBean.getSource());
        }

        // Example: a read count of 25 with the setting on shows "25" followed by the
        // persons_of_read string; a zero count or the setting off hides the layout and clears the
        // text, so a recycled row keeps no old count.
        if (articlesBean.getReadCount() > 0 && mShowReadCount) {
            holder.readLayout.setVisibility(View.VISIBLE);
            holder.readCount.setText(articlesBean.getReadCount() + context.getResources().getString(R.string.persons_of_read));
        } else {
            holder.readLayout.setVisibility(View.GONE);
            holder.readCount.setText("");
        }

        if (mNeedBackground) {
            convertView.setBackgroundResource(R.drawable.base_bg_round);
        } else {
            // Resource id 0 removes any background left from a row that was bound while
            // mNeedBackground was on.
            convertView.setBackgroundResource(0);
        }

        // RULES rows share the library layout but still go through the display switch; LIBRARY
        // rows always hide the single image.
        if (mType != Type.LIBRARY) {
            int display = data.get(position).getDisplay();
            switch (display) {
                // Display 1 hides both the single image and the thumbnail strip.
                case 1://只显示标题
                    if (holder.image.getVisibility() != View.GONE) {
                        holder.image.setVisibility(View.GONE);
                    }
                    if (holder.thumbs.getVisibility() != View.GONE) {
                        holder.thumbs.setVisibility(View.GONE);
                    }
                    break;
                // Display 2 hides the strip and shows the first thumb in the single image view, or
                // hides that view when the article has no thumbs.
                case 2://显示图片和标题(一张图片)
                    if (holder.thumbs.getVisibility() != View.GONE) {
                        holder.thumbs.setVisibility(View.GONE);
                    }
                    if (articlesBean.getThumbs() == null || articlesBean.getThumbs().size() < 1) {
                        if (holder.image.getVisibility() != View.GONE) {
                            holder.image.setVisibility(View.GONE);
                        }
                        break;
                    }
                    if (holder.image.getVisibility() != View.VISIBLE) {
                        holder.image.setVisibility(View.VISIBLE);
                    }
                    List<String> thumbList = data.get(position).getThumbs();
                    String url = null;
                    if (thumbList != null && thumbList.size() > 0) {
                        url = thumbList.get(0);
                    }
                    // An empty first URL loads the placeholder itself; otherwise the placeholder
                    // shows while loading and on error.
                    if (TextUtils.isEmpty(url)) {
                        Glide.with(context).load(R.drawable.ic_placeholder_1).dontAnimate().into(holder.image);
                    } else {
                        Glide.with(context).load(url).dontAnimate().error(R.drawable.ic_placeholder_1).placeholder(R.drawable.ic_placeholder_1).into(holder.image);
                    }
                    break;
                // Display 3 hides the single image and lets setThumbsView build the strip, which
                // hides itself when there are no thumbs.
                case 3://显示一行带图片的标题
                    if (holder.image.getVisibility() != View.GONE) {
                        holder.image.setVisibility(View.GONE);
                    }
                    setThumbsView(holder.thumbs, display, articlesBean.getThumbs());
                    break;
            }
        } else {
            holder.image.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Per-row cache of child views stored as the row's tag; a null brief marks a homepage-layout
     * row.
     */
    private class ViewHolder {
        TextView title;
        ImageView image;
        View llExtContent;
        LinearLayout thumbs;
        TextView time;
        public TextView brief;
        public TextView sourceText;
        TextView from;
        TextView tvType;
        public TextView tv_change_to_top;
        public TextView readCount;
        public View readLayout;
    }

    /**
     * The colour pair is chosen by list position, not by the tag: position 5 gives index 5 % 4 =
     * 1, the notice background and colour, and position 8 wraps back to index 0.
     */
    private void setType(int postion, TextView view, boolean showType, final ArticlesBean bean) {
        if (view == null) {
            return;
        }
        view.setVisibility(showType ? View.VISIBLE : View.GONE);
        // The text stays empty when the article has no tag, and that empty text later hides the
        // chip.
        String text = "";
        if (bean == null) {
            String typeText = "";
            view.setBackgroundResource(0);
            view.setText(typeText);
            view.setVisibility(View.GONE);
        } else {
            if (bean.getTag() != null) {
                text = bean.getTag().getName();
            }
            int bgColor = R.drawable.news_tab_type_bg_dynamic;
            int textColor = R.color.colorPrimary;
            int bg[] = {R.drawable.news_tab_type_bg_dynamic,
                    R.drawable.news_tab_type_bg_notice,
                    R.drawable.news_tab_type_bg_work,
                    R.drawable.news_tab_type_bg_policy};

            int colors[] = {R.color.news_type_color_dynamic,
                    R.color.news_type_color_notice,
                    R.color.news_type_color_work,
                    R.color.news_type_color_policy};

            bgColor = bg[postion % bg.length];
            textColor = colors[postion % colors.length];

            view.setBackgroundResource(bgColor);
            view.setText(text);
            view.setTextColor(context.getResources().getColor(textColor));
            // The chip shows only when showType is on and the tag name is not empty. A null tag
            // leaves the chip hidden.
            if (!showType || TextUtils.isEmpty(view.getText())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Needed for postNotifyDataSetChanged and setTitleLines to post through the list view.
     */
    public void setParent(AbsListView parent) {
        mParent = parent;
    }

    /**
     * Builds the thumbnail strip for display 3; the strip is emptied first, so each bind rebuilds
     * its image views.
     */
    private void setThumbsView(LinearLayout rootView, int display, List<String> thumbs) {

        rootView.removeAllViews();

        switch (display) {
            case 3:
                if (thumbs == null || thumbs.size() < 1) {
                    if (rootView.getVisibility() != View.GONE) {
                        rootView.setVisibility(View.GONE);
                    }
                    break;
                }
                if (rootView.getVisibility() != View.VISIBLE) {
                    rootView.setVisibility(View.VISIBLE);
                }

                // The strip height follows the thumb count; see calculateHeight.
                int height = calculateHeight(thumbs.size());

                setThumbnailParentSize(rootView, height);

                // Every image gets this width plus weight 1, so extra space in the strip is split
                // equally between the images.
                int thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size_zero);

                LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(thumbnailSize,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams0.weight = 1;

                // A copy of the first image's params with a left margin, used for every image
                // after the first so that spacing appears only between images.
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(layoutParams0.width,
                        layoutParams0.height);
                layoutParams1.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.item_image_left);
                layoutParams1.weight = 1;

                int existedSize = rootView.getChildCount();

                // With an empty strip, one image is added per URL and the loop stops after three,
                // so a list of five URLs shows only the first three.
                if (existedSize == 0) {
                    int i = 0;
                    for (String url : thumbs) {
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(context).load(url).error(R.drawable.ic_list_item_default).placeholder(R.drawable.ic_list_item_default).into(imageView);
                        if (i > 0) {
                            imageView.setLayoutParams(layoutParams1);
                        } else {
                            imageView.setLayoutParams(layoutParams0);
                        }
                        rootView.addView(imageView);

                        if (++i >= 3) {
                            break;
                        }
                    }
                    break;

                } else if (existedSize < 3 && existedSize < thumbs.size()) {
                    for (int i = 0; i < 3 - existedSize; i++) {
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(layoutParams1);
                        rootView.addView(imageView);
                    }
                } else if (existedSize > thumbs.size()) {
                    for (int i = 0; i < existedSize - thumbs.size(); i++) {
                        rootView.removeViewAt(rootView.getChildCount() - 1);
                    }
                }

                for (int i = 0; i < rootView.getChildCount(); i++) {
                    ImageView imageView = (ImageView) rootView.getChildAt(i);
                    if (thumbs.size() > 0) {
                        Glide.with(context).load(thumbs.get(i % thumbs.size())).error(R.drawable.ic_list_item_default).placeholder(R.drawable.ic_list_item_default).into(imageView);
                    }
                }
                break;
        }

    }

    /**
     * Returns the strip height in pixels from the window width, minus both side margins and the
     * gaps. Example with width 1080, margin 30 and spacing 10: one thumb gives (1080 - 60) * 0.54
     * = 550; two give (1080 - 70) / 2 = 505, times 0.67 = 338; three give (1080 - 80) / 3 = 333 in
     * integer division, times 0.67 = 223.
     */
    private int calculateHeight(int viewCount) {
        int height = 0;
        int spacing
                = context.getResources().getDimensionPixelOffset(R.dimen.list_item_horizontal_spacing);
        int margin
                = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_margin_left);

        if (viewCount <= 1) {
            // Counts of 0 and 1 both use this branch; the cast requires the adapter's Context to
            // be an Activity, or it throws ClassCastException.
            float width = (SystemInfoUtils.getWindowsWidth((Activity) context) - margin * 2) * 0.54f;
            height = (int) width;
        } else if (viewCount == 2) {
            float width = (SystemInfoUtils.getWindowsWidth((Activity) context)
                    - margin * 2 - spacing) / viewCount * 0.67f;
            height = (int) width;
        } else {
            float width = (SystemInfoUtils.getWindowsWidth((Activity) context)
                    - margin * 2 - spacing * 2) / 3 * 0.67f;
            height = (int) width;
        }
        return height;
    }

    /**
     * Sets only the strip height: existing params are changed in place, and missing ones are
     * created with full parent width.
     */
    private void setThumbnailParentSize(LinearLayout layout, int height) {
        int margin
                = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_margin_left);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layout.setLayoutParams(lp);
        } else {
            lp.height = height;
        }
    }

    /**
     * 删除所有数据,重新展示新的数据
     */
    public void refresh(List<ArticlesBean> list) {
        // A null list leaves the adapter empty.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        postNotifyDataSetChanged();
    }

    public enum Type {
        NEWS, LIBRARY, RULES
    }

    /**
     * Also forces a redraw, so that the layout check in getView re-inflates rows that do not match
     * the new type.
     */
    public void setType(Type type) {
        mType = type;
        postNotifyDataSetChanged();
    }

    /**
     * With a parent, the notification is posted to the list view's queue and runs later on the UI
     * thread; without one it runs at once on the calling thread.
     */
    private void postNotifyDataSetChanged() {
        if (mParent != null) {
            mParent.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Stored only; it is applied when NEWS rows are next bound.
     */
    public void setShowType(boolean show) {
        mIsShowType = show;
    }

    /**
     * A redraw is posted only when a parent is set; otherwise the new line count shows when rows
     * are next bound.
     */
    public void setTitleLines(int lines) {
        mTitleLines = lines;
        if (mParent != null) {
            mParent.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Stored only, like setShowReadCount; both take effect on the next bind.
     */
    public void setNeedBackground(boolean visible) {
        mNeedBackground = visible;
    }

    public void setShowReadCount(boolean showReadCount) {
        mShowReadCount = showReadCount;
    }
}

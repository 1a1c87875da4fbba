/*
 * Renders article lists in one of three row styles chosen for the whole adapter by setType. A news
 * row has a title, read count, date, source and up to three thumbnails; an avatar row has one
 * image and a description; an FAQ row gets a rounded background that depends on its place in the
 * list. getItemViewType returns the header code for position 0 when a header view exists, and
 * otherwise the style from mType. onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it from an ArticlesBean. News rows then adjust in two deferred steps: a
 * pre-draw listener sets the info bar's top margin from the title's line count, and a
 * global-layout listener sizes the thumbnails once the nested grid has a width.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying simple info list
 */

public class SimpleInfoAdapter<T> extends BaseRecyclerAdapter<T> {

    private static final String TAG = SimpleInfoAdapter.class.getSimpleName();
    private static final int MAX_NAME_LEN = 5;
    /**
     * View-type codes from getItemViewType; onCreateViewHolder falls back to the news layout for
     * any code it doesn't match, including INFO.
     */
    private static final int ITEM_VIEW_TYPE_INFO = 0;
    private static final int ITEM_VIEW_TYPE_MORAL_MODEL = 1;
    private static final int ITEM_VIEW_TYPE_POLICY_ADVICE = 2;
    private static final int ITEM_VIEW_TYPE_FAQ = 3;
    /**
     * Null until setType is called; getItemViewType compares by identity, so null gives the news
     * row.
     */
    private Type mType;
    /**
     * Kept apart from the row codes 0–3 so a header at position 0 never collides with a row style.
     */
    private static final int ITEM_TYPE_HEADER=9;

    /**
     * Wraps mHeader as is; onBindViewHolder fills only the three row holder types, so the header
     * is never bound here.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder{
        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (ITEM_VIEW_TYPE_MORAL_MODEL == viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.moral_model_item, parent, false);
            return new MoralModelViewHolder(itemView);
        } else if (ITEM_VIEW_TYPE_FAQ == viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.faq_item, parent, false);
            return new FAQViewHolder(itemView);
        }else if(viewType==ITEM_TYPE_HEADER){
            // Every header holder wraps the same mHeader instance instead of inflating a new view.
            return new HeadViewHolder(mHeader);
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simple_info_list, parent, false);
        return new InfoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Anything that is not an ArticlesBean leaves item null.
        T obj = getItem(getRealItemPosition(holder));
        ArticlesBean item = null;
        if (obj instanceof ArticlesBean) {
            item = (ArticlesBean) obj;
        }
        if (holder instanceof InfoViewHolder) {
            InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
            // findViewById returns null when the layout lacks tv_change_to_top, so the pin label
            // is handled only when present; isTop 1 shows it and any other value hides it.
            if(infoViewHolder.tv_change_to_top != null){
                if (item.getIsTop() == 1){
                    infoViewHolder.tv_change_to_top.setVisibility(View.VISIBLE);
                }else {
                    infoViewHolder.tv_change_to_top.setVisibility(View.GONE);
                }
            }
            infoViewHolder.tvTitle.setText(item != null ? item.getTitle() : "");
            // Colors and badges are set in both branches because holders are recycled between
            // articles with different read states.
            if(item.readed > 0){
                infoViewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.new_readed));
            }else {
                infoViewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.primary_black));
            }
            int readCount = item.getReadCount();
            if (readCount > 0) {
                infoViewHolder.vReadCount.setVisibility(View.VISIBLE);
                infoViewHolder.tvReadCount.setText(String.valueOf(readCount));
            } else {
                infoViewHolder.vReadCount.setVisibility(View.GONE);
                infoViewHolder.tvReadCount.setText("");
            }
            infoViewHolder.tvCreated.setText(item != null ? DateUtils.getFormatTime(item.getCreatedAt()) : "");
            infoViewHolder.tvSource.setText(item != null ? CommonUtil.getText(item.getSource(), MAX_NAME_LEN,true) : "");
            // This is deferred because the title's line count is known only after layout. The
            // pre-draw callback runs after this method returns, so bindImageData below has already
            // set the rvThumbs visibility that calculateMargin reads.
            preCalculateMargin(infoViewHolder);
            // The real position is captured for the thumbnail click callback.
            bindImageData(item, (InfoViewHolder) holder, getRealItemPosition(holder));
        } else if (holder instanceof MoralModelViewHolder) {
            MoralModelViewHolder moralModelViewHolder = (MoralModelViewHolder) holder;
            // Only the first thumbnail is used; a missing list or an empty first URL shows
            // ic_avatar without a network load.
            List<String> thumbs = item != null ? item.getThumbs() : null;
            String imageUrl = "";
            if (thumbs != null && thumbs.size() > 0) {
                imageUrl = thumbs.get(0);
            }
            moralModelViewHolder.tvDesc.setText(item != null ? item.getTitle() : "");
            if (TextUtils.isEmpty(imageUrl)) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(moralModelViewHolder.ivAvatar);
            } else {
                Glide.with(mContext).load(imageUrl).dontAnimate().placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar).into(moralModelViewHolder.ivAvatar);
            }
        } else if (holder instanceof FAQViewHolder) {
            FAQViewHolder faqViewHolder = (FAQViewHolder) holder;
            faqViewHolder.tvTitle.setText(item != null ? item.getTitle() : "");
            // Backgrounds follow the row's place. A lone row is fully rounded with no divider.
            // Otherwise the first row gets the rounded top, the last gets the rounded bottom
            // without a divider, and the others get the middle shape. Example with three rows: 0
            // gets the header shape, 1 the middle shape and 2 the footer shape.
            if(getDataItemCount()==1){
                faqViewHolder.vDivider.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.drawable.list_all_round_bg);
                return;
            }
            if(getRealItemPosition(holder)==0){
                holder.itemView.setBackgroundResource(R.drawable.list_header_round_bg);
                faqViewHolder.vDivider.setVisibility(View.VISIBLE);
                return;
            }
            if(getRealItemPosition(holder)==getDataItemCount()-1){
                holder.itemView.setBackgroundResource(R.drawable.list_footer_round_bg);
                faqViewHolder.vDivider.setVisibility(View.GONE);
            }else{
                holder.itemView.setBackgroundResource(R.drawable.list_middle_round_bg);
                faqViewHolder.vDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The listener returns false, which cancels drawing for that frame, until the title reports at
     * least one line. It then applies the margin and removes itself, and setLayoutParams requests
     * a new layout. Each bind adds a fresh listener.
     */
    private void preCalculateMargin(final InfoViewHolder holder) {
        ViewTreeObserver vto = holder.tvTitle.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (holder.tvTitle.getLineCount() > 0) {
                    calculateMargin(holder);
                    holder.tvTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return false;
            }
        });
    }

    /**
     * Example: hidden thumbnails and a one-line title give margin_top_2, while a title of two or
     * more lines, or a visible thumbnail grid, gives margin_top_1. Existing params are reused with
     * their size reset to wrap content, or created if absent.
     */
    private void calculateMargin(InfoViewHolder holder) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.vInfo.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int lineCount = holder.tvTitle.getLineCount();
        if (holder.rvThumbs.getVisibility() == View.GONE) {
            if (lineCount < 2) {
                lp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_2);
            } else {
                lp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_1);
            }
        } else {
            lp.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.simple_info_item_time_margin_top_1);
        }
        holder.vInfo.setLayoutParams(lp);
    }

    private void bindImageData(final ArticlesBean article, InfoViewHolder holder, final int itemPosition) {
        final List<String> thumbs = article.getThumbs();
        // Display code 1, 2 or 3 picks the image layout; any other code leaves ivIcon and rvThumbs
        // as the recycled holder had them.
        int type = article.getDisplay();
        switch (type) {
            case 1://无图片
                holder.ivIcon.setVisibility(View.GONE);
                holder.rvThumbs.setVisibility(View.GONE);
                break;
            case 2://单张图片
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.rvThumbs.setVisibility(View.GONE);
                // With no thumbnails the single image is hidden; an empty first URL loads the
                // placeholder directly.
                if (thumbs != null && thumbs.size() > 0) {
                    String url = thumbs.get(0);
                    if (TextUtils.isEmpty(url)) {
                        Glide.with(mContext).load(R.drawable.ic_placeholder).into(holder.ivIcon);
                    } else {
                        Glide.with(mContext).load(url).dontAnimate().placeholder(R.drawable.ic_placeholder)
                                .error(R.drawable.ic_placeholder).into(holder.ivIcon);
                    }
                } else {
                    holder.ivIcon.setVisibility(View.GONE);
                }
                break;
            case 3://多张图片
                holder.ivIcon.setVisibility(View.GONE);
                if (thumbs != null && thumbs.size() > 0) {
                    holder.rvThumbs.setVisibility(View.VISIBLE);
                    final List<String> list = new ArrayList<>();
                    list.clear();
                    // At most the first three thumbnails are shown.
                    if (thumbs.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            list.add(thumbs.get(i));
                        }
                    } else {
                        list.addAll(thumbs);
                    }
                    final int horizontalSpacing = mContext.getResources().getDimensionPixelSize(R.dimen.homepage_list_image_horizontal_spacing);
                    GridLayoutManager layoutManager;
                    // Columns follow the full thumbnail count, so four or more also get three
                    // columns; for example, five thumbnails give a list of three in three columns.
                    if(thumbs.size() == 1){
                        layoutManager = new GridLayoutManager(mContext, 1);
                    } else if(thumbs.size() == 2){
                        layoutManager = new GridLayoutManager(mContext, 2);
                    } else {
                        layoutManager = new GridLayoutManager(mContext, 3);
                    }
                    if(holder.rvThumbs.getLayoutManager() != null){
                        holder.rvThumbs.setLayoutManager(null);
                    }
                    holder.rvThumbs.setLayoutManager(layoutManager);
                    // The decoration is added once per holder and kept, because adding it on every
                    // bind would stack the right-hand gap; it keeps the spacing read on its first
                    // bind.
                    if (holder.thumbDecoration == null) {
                        holder.thumbDecoration = new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                super.getItemOffsets(outRect, view, parent, state);
                                outRect.set(0, 0, horizontalSpacing, 0);
                            }
                        };
                        holder.rvThumbs.addItemDecoration(holder.thumbDecoration);
                    }
                    // In this class rvThumbs is only ever given a ThumbAdapter or null, so the
                    // cast holds, and an existing adapter gets new data instead of being replaced.
                    ThumbAdapter adapter = (ThumbAdapter) holder.rvThumbs.getAdapter();
                    if (adapter == null) {
                        adapter = new ThumbAdapter(mContext, list);
                        holder.rvThumbs.setAdapter(adapter);
                    } else {
                        adapter.setDataSet(list);
                        adapter.notifyDataSetChanged();
                    }
                    updateImageViewSize(holder.rvThumbs, layoutManager.getSpanCount(), horizontalSpacing, adapter, list.size());
                    // Replaced on every bind so the captured row position and article match the
                    // current row; a tap on any thumbnail reports the row, not the image index.
                    adapter.setOnItemClickListener(new ThumbAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int imagePosition) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(itemPosition, article);
                            }
                        }
                    });
                } else {
                    holder.rvThumbs.setVisibility(View.GONE);
                    // Removing the adapter lets a later bind with thumbnails create a fresh
                    // ThumbAdapter.
                    holder.rvThumbs.setAdapter(null);
                }
                break;
        }

    }

    /**
     * Waits for a laid-out width, then splits it: container = width − padding − (columns − 1) ×
     * spacing, image width = container / imageSize, and height = width / ratio. The ratio is 2 for
     * one image, 1.44 for two and 1.47 otherwise. Example: width 1000, no padding, three columns
     * and spacing 10 give a container of 980, width 326 and height 221. The listener stays
     * registered until the container is positive.
     */
    private void updateImageViewSize(final RecyclerView parent, final int numColumns, final int horizontalSpacing,
                                     final ThumbAdapter adapter, final int imageSize) {

        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                double ratio = 1.47;
                int containerSize = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
                        - ((numColumns - 1) * horizontalSpacing);
                if (imageSize == 1) {
                    ratio = 2;
                } else if (imageSize == 2) {
                    ratio = 1.44;
                }
                if (containerSize > 0) {
                    int weight = containerSize / imageSize;
                    double h = weight;
                    adapter.setImageWidth(weight);
                    adapter.setImageHeight((int) (h / ratio));
                    adapter.notifyDataSetChanged();
                    parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
    }

    static class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;
        TextView tvCreated;
        TextView tvSource;
        TextView tvReadCount;
        RecyclerView rvThumbs;
        View vReadCount;
        View vInfo;
        ImageView tvCatch;
        TextView tv_change_to_top;
        RecyclerView.ItemDecoration thumbDecoration;

        public InfoViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvCreated = (TextView) itemView.findViewById(R.id.tv_created);
            tvSource = (TextView) itemView.findViewById(R.id.tv_source);
            tvReadCount = (TextView) itemView.findViewById(R.id.tv_read_count);
            rvThumbs = (RecyclerView) itemView.findViewById(R.id.rv_thumbs);
            vReadCount = itemView.findViewById(R.id.v_read);
            vInfo = itemView.findViewById(R.id.v_info);
            tvCatch = (ImageView) itemView.findViewById(R.id.tv_catch);
            tv_change_to_top = (TextView) itemView.findViewById(R.id.tv_change_to_top);
        }
    }

    static class MoralModelViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvDesc;

        public MoralModelViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }

    static class FAQViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        View vDivider;

        public FAQViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            vDivider=itemView.findViewById(R.id.v_divider);
        }
    }

    public SimpleInfoAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    /**
     * ITEM_VIEW_TYPE_INFO 正常项
     * ITEM_VIEW_TYPE_MORAL_MODEL 道德模范项
     * ITEM_VIEW_TYPE_POLICY_ADVICE 政策征集
     * ITEM_VIEW_TYPE_FAQ  常见问答
     */
    @Override
    public int getItemViewType(int position) {
        // A header, when set, always takes position 0; every other position gets the same code
        // because the row style applies to the whole adapter.
        if (mHeader!=null && position==0){
            return ITEM_TYPE_HEADER;
        }
        if (Type.MoralModel == mType) {
            return ITEM_VIEW_TYPE_MORAL_MODEL;
        } else if (Type.FAQ == mType) {
            return ITEM_VIEW_TYPE_FAQ;
        }
        return ITEM_VIEW_TYPE_INFO;
    }


    /**
     * Row styles for setType; Info, like a null mType, selects the news row.
     */
    public enum Type {
        Info, MoralModel, FAQ
    }

    /**
     * Does not notify the adapter, so rows already shown keep their style until a notify call
     * rebinds them.
     */
    public void setType(Type type) {
        mType = type;
    }

    /**
     * Half the screen width after subtracting 31 dp converted to pixels, using integer division.
     */
    private int caculateImageWidth() {
        return (BesafeApplication.screenWidth - Utils.convertDpToPixel(31)) / 2;
    }
}

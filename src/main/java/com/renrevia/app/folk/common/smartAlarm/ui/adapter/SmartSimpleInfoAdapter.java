/*
 * Binds a RecyclerView list whose row layout is picked once for the whole adapter by setType, not
 * per item: getItemViewType maps the chosen Type to a view-type code, and onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder fills only alarm rows, reading name,
 * tip, creation time, status and icon from AlarmInfoListData.ListBean items. The private helpers
 * lay out article rows from an ArticlesBean: bindImageData shows an icon, a thumbnail grid or
 * nothing depending on the display mode. updateImageViewSize sizes the grid images once the grid
 * has a width, and preCalculateMargin with calculateMargin sets the info block's top margin after
 * the title's line count is known.
 */
package com.renrevia.app.folk.common.smartAlarm.ui.adapter;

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
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ThumbAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.smartAlarm.bean.dataBean.AlarmInfoListData;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SmartSimpleInfoAdapter<T> extends BaseRecyclerAdapter<T> {
    private static final String TAG = SmartSimpleInfoAdapter.class.getSimpleName();
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; any code
     * other than 1, 3 or 4 gets the plain info layout.
     */
    private static final int ITEM_VIEW_TYPE_INFO = 0;
    private static final int ITEM_VIEW_TYPE_MORAL_MODEL = 1;
    private static final int ITEM_VIEW_TYPE_POLICY_ADVICE = 2;
    private static final int ITEM_VIEW_TYPE_FAQ = 3;
    private static final int ITEM_VIEW_TYPE_ALARM_INFO = 4;

    private static final int MAX_NAME_LEN = 5;

    /**
     * Values passed to setType; Info, like an unset mType, maps to the plain info row.
     */
    public enum Type{
        Info,MoralModel,FAQ,ALARMINFO
    }

    /**
     * Layout kind for every row, read by getItemViewType for each position; rows already on screen
     * keep their layout until the data set is refreshed.
     */
    private Type mType;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_MORAL_MODEL){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.moral_model_item, parent, false);
            return new MoralModelViewHolder(view);
        }else if (viewType == ITEM_VIEW_TYPE_FAQ){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.faq_item, parent, false);
            return new FAQViewHolder(view);
        }else if (viewType == ITEM_VIEW_TYPE_ALARM_INFO){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.smart_alarm_info_list, parent, false);
            return new AlarmInfoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_info_list, parent, false);
            return new InfoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        T item = getItem(getRealItemPosition(holder));
        // Only AlarmInfoListData.ListBean items are cast; any other item type leaves mAlartInfo
        // null.
        AlarmInfoListData.ListBean mAlartInfo = null;
        if (item instanceof AlarmInfoListData.ListBean)
            mAlartInfo = (AlarmInfoListData.ListBean) item;

        // Only alarm holders are filled here, and for them the item must be a ListBean because
        // info is dereferenced directly.
        if (holder instanceof AlarmInfoViewHolder) {
            AlarmInfoViewHolder alarmInfoViewHolder = (AlarmInfoViewHolder) holder;
            AlarmInfoListData.ListBean info = mAlartInfo;
            alarmInfoViewHolder.name.setText(info.getUsername());
            alarmInfoViewHolder.tv_type.setText(info.getTip());
            alarmInfoViewHolder.tv_time.setText(DateUtils.getFormatTime03(info.getCreatedAt()));
            // Status 2 shows the finished label and hides the in-progress one; any other status,
            // for example 0 or 1, shows the in-progress label instead.
            if (info.getStatus() == 2){
                alarmInfoViewHolder.tv_finished.setVisibility(View.VISIBLE);
                alarmInfoViewHolder.tv_doing.setVisibility(View.GONE);
            }else {
                alarmInfoViewHolder.tv_finished.setVisibility(View.GONE);
                alarmInfoViewHolder.tv_doing.setVisibility(View.VISIBLE);
            }

            String avatarUrl = info.getIcon();
            Utils.loadPic(avatarUrl,alarmInfoViewHolder.avatar,R.drawable.ic_avatar,R.drawable.ic_avatar);
        }
    }

    public SmartSimpleInfoAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    /**
     * Defers calculateMargin until the title has been laid out, since getLineCount reports 0
     * before layout.
     */
    private void preCalculateMargin(final InfoViewHolder holder) {
        holder.tvTitle.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // protect from being called more than once and causing problems
                        if (holder.tvTitle.getLineCount() > 0) {
                            calculateMargin(holder);
                            holder.tvTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        // Returning false cancels this draw pass, so frames are skipped until the
                        // margin has been set from a real line count.
                        return false;
                    }
                });
    }

    /**
     * With the thumbnail grid gone and a one-line title the margin is
     * simple_info_item_time_margin_top_2; every other case uses
     * simple_info_item_time_margin_top_1. Width and height are reset to wrap content each time.
     */
    private void calculateMargin(InfoViewHolder holder) {
        // The cast requires vInfo to sit inside a LinearLayout; a missing params object is
        // replaced with new wrap-content params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.vInfo.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int lineCount = holder.tvTitle.getLineCount();
        if (holder.rvThumbs.getVisibility() == View.GONE){
            if (lineCount<2){
                layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen
                        .simple_info_item_time_margin_top_2);
            }else {
                layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen
                        .simple_info_item_time_margin_top_1);
            }
        }else {
            layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen
                    .simple_info_item_time_margin_top_1);
        }
        holder.vInfo.setLayoutParams(layoutParams);
    }

    /**
     * Picks images by getDisplay: 1 hides both the icon and the grid, 2 shows one icon from the
     * first thumbnail, 3 shows a grid of at most three thumbnails. Any other value leaves
     * visibility as the recycled holder had it.
     */
    private void bindImageData(final ArticlesBean article, final InfoViewHolder holder, final
    int itemPosition) {
        final List<String> thumbs = article.getThumbs();
        int displayMode = article.getDisplay();
        switch (displayMode) {
            case 1:
                holder.ivIcon.setVisibility(View.GONE);
                holder.rvThumbs.setVisibility(View.GONE);
                break;
            case 2:
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.rvThumbs.setVisibility(View.GONE);
                // With no thumbnails or an empty first URL the placeholder drawable is loaded, so
                // in mode 2 ivIcon always receives a new image.
                if (thumbs != null && thumbs.size() > 0) {
                    String thumbUrl = thumbs.get(0);
                    if (TextUtils.isEmpty(thumbUrl)) {
                        Glide.with(mContext).load(R.drawable.ic_placeholder).into(holder.ivIcon);
                    } else {
                        Glide.with(mContext).load(thumbUrl).dontAnimate().placeholder(R.drawable
                                .ic_placeholder).error(R.drawable.ic_placeholder).into(holder
                                .ivIcon);
                    }
                } else {
                    Glide.with(mContext).load(R.drawable.ic_placeholder).into(holder.ivIcon);
                }
                break;
            case 3:
                holder.ivIcon.setVisibility(View.GONE);
                final RecyclerView rvThumbs = holder.rvThumbs;
                if (thumbs != null && thumbs.size() > 0) {
                    rvThumbs.setVisibility(View.VISIBLE);
                    // At most the first three URLs are shown: a list of 5 yields its first 3, a
                    // list of 2 is copied whole.
                    List<String> newThumb = new ArrayList<>();
                    newThumb.clear();
                    if (thumbs.size()>3){
                        for (int i = 0; i < 3; i++) {
                            newThumb.add(thumbs.get(i));
                        }
                    }else {
                        newThumb.addAll(thumbs);
                    }
                    final int horizontalSpacing = mContext.getResources().getDimensionPixelSize(R
                            .dimen.homepage_list_image_horizontal_spacing);
                    // Span count follows the full thumbnail count: 1 gives one column, 2 gives
                    // two, 3 or more gives three, which matches the capped list size.
                    final GridLayoutManager layoutManager = thumbs.size() == 1 ? new
                            GridLayoutManager(mContext, 1) : thumbs.size() == 2 ? new
                            GridLayoutManager(mContext, 2) : new GridLayoutManager(mContext, 3);
                    if (holder.rvThumbs.getLayoutManager() != null)
                        holder.rvThumbs.setLayoutManager(null);
                    holder.rvThumbs.setLayoutManager(layoutManager);
                    // Each cell gets a right offset of horizontalSpacing and no offset on the
                    // other sides.
                    holder.rvThumbs.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,

                                                   RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            outRect.set(0, 0, horizontalSpacing, 0);
                        }
                    });
                    // A holder that already has a ThumbAdapter reuses it with the new list, so a
                    // recycled row keeps one adapter instead of building a new one per bind.
                    ThumbAdapter adapter = (ThumbAdapter) holder.rvThumbs.getAdapter();
                    if (adapter == null) {
                        adapter = new ThumbAdapter(mContext, newThumb);
                        holder.rvThumbs.setAdapter(adapter);
                    } else {
                        adapter.setDataSet(newThumb);
                        adapter.notifyDataSetChanged();
                    }
                    // Column count and image count are passed separately; they agree because both
                    // stop at three.
                    updateImageViewSize(rvThumbs, layoutManager.getSpanCount(), horizontalSpacing,
                            adapter, newThumb.size());
                    // A tap on any thumbnail reports the whole article at the row's itemPosition
                    // to the outer listener, not the thumbnail index pos.
                    adapter.setOnItemClickListener(new ThumbAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(itemPosition, article);
                            }
                        }
                    });
                } else {
                    // Mode 3 without thumbnails hides the grid and drops its adapter, so images
                    // from a recycled row do not stay bound.
                    holder.rvThumbs.setVisibility(View.GONE);
                    holder.rvThumbs.setAdapter(null);
                }
                break;
        }
    }

    /**
     * Waits for a global layout pass so the grid has a width, then sets the ThumbAdapter image
     * size and refreshes it; the listener stays registered until a layout gives a positive usable
     * width.
     */
    private void updateImageViewSize(final RecyclerView rvThumbs, final int numColumns,
                                     final int horizontalSpacing, final ThumbAdapter adapter, final
                                     int imageSize) {
        rvThumbs.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Usable width is the grid width minus padding and the gaps between columns, e.g.
                // 1000 px wide, no padding, 3 columns and 10 px spacing give 1000 - 2 * 10 = 980.
                final int recyclerWidth = rvThumbs.getWidth() - rvThumbs.getPaddingLeft()
                        - rvThumbs.getPaddingRight() - (numColumns - 1) * horizontalSpacing;
                if (recyclerWidth > 0) {
                    // Height is width divided by an aspect factor: 2 for one image, 1.44 for two,
                    // 1.47 for three. Continuing the example, 980 / 3 = 326 wide and (int) (326 /
                    // 1.47) = 221 high.
                    final double factor;
                    if (imageSize == 1){
                        factor = 2;
                    }else {
                        factor = imageSize == 2 ? 1.44 : 1.47;
                    }
                    int imageWidth = recyclerWidth / imageSize;
                    int imageHeight = (int) (imageWidth / factor);
                    adapter.setImageWidth(imageWidth);
                    adapter.setImageHeight(imageHeight);
                    adapter.notifyDataSetChanged();
                    // Removed only after a successful sizing, so later layouts of the same grid do
                    // not recompute and refresh again.
                    rvThumbs.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }


    /**
     * Holder for moral_model_item rows, resolving its avatar and description views once when the
     * row is created.
     */
    static class MoralModelViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvDesc;

        public MoralModelViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Holder for faq_item rows, resolving a title and a divider view.
     */
    static class FAQViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        View vDivider;

        public FAQViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            vDivider = itemView.findViewById(R.id.v_divider);
        }
    }

    /**
     * Holder for simple_info_list rows; the helpers above read tvTitle, vInfo, ivIcon and rvThumbs
     * from it.
     */
    static class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvCreated, tvSource, tvReadCount,tv_change_to_top;
        ImageView ivIcon;
        RecyclerView rvThumbs;
        View vReadCount, vInfo;
        ImageView tvCatch;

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

    /**
     * Holder for smart_alarm_info_list rows; onBindViewHolder sets every view here except
     * fl_status.
     */
    static class AlarmInfoViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name, tv_type, tv_finished, tv_doing, tv_time;
        View fl_status;

        public AlarmInfoViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_finished = (TextView) itemView.findViewById(R.id.tv_finished);
            tv_doing = (TextView) itemView.findViewById(R.id.tv_doing);
            fl_status = itemView.findViewById(R.id.fl_status);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (Type.MoralModel == mType){
            return ITEM_VIEW_TYPE_MORAL_MODEL;
        }else if (Type.FAQ == mType){
            return ITEM_VIEW_TYPE_FAQ;
        }else if (Type.ALARMINFO == mType){
            return ITEM_VIEW_TYPE_ALARM_INFO;
        }else {
            return ITEM_VIEW_TYPE_INFO;
        }
    }

    public void setType(Type type){
        this.mType = type;
    }

    /**
     * Half of the screen width after subtracting Utils.convertDpToPixel(31), e.g. a 1080 px screen
     * and a result of 93 give (1080 - 93) / 2 = 493, integer division dropping the half.
     */
    private int caculateImageWidth(){
        return (BesafeApplication.screenWidth - Utils.convertDpToPixel(31))/2;
    }

}

/*
 * Binds a list of published-info items to swipeable rows, each of which can be dragged from its
 * right edge to show a delete button. The swipeable base adapter creates holders through
 * newViewHolder and fills them through withBindHolder. The binding shows one of three arrangements
 * of title, small icon and large image, chosen by whether the item has a thumbnail and a title.
 * The delete button removes the row at the holder's current position, and removeNotifyExternal
 * closes the swipe item at a given position. Header and footer holders reuse the same holder class
 * without looking up any row views.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.SwipeableUltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.URLogs;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.swipe.SwipeLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.user.PublishInfoItem;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.List;

/**
 * Adapter with swipe-to-delete support
 */
// Extend from SwipeableUltimateViewAdapter
public class SwipeAdapter<T> extends SwipeableUltimateViewAdapter<T> {
    public SwipeAdapter(List<T> content) {
        super(content);
    }

    /**
     * Inserting the data into the views
     * @param holder the viewholder with views to be populated
     * @param obj the bound object
     * @param position the position within the list
     */
    @Override
    protected void withBindHolder(UltimateRecyclerviewViewHolder holder, T obj, int position) {
        // Base binding runs first; the rest of the method only fills this adapter's own row views.
        super.withBindHolder(holder, obj, position);

        // The item is fetched by position and read as a PublishInfoItem, so the list is expected
        // to hold that type.
        Object object = getItem(position);
        PublishInfoItem pi = null;
        if (object instanceof PublishInfoItem) {
            pi = (PublishInfoItem) object;
        }
        SVHolder vh = (SVHolder) holder;

        // The title is limited to two lines by the shared utility before the visibility states
        // below decide whether it is shown at all.
        Utils.setMaxEcplise(vh.tvTitle, 2, pi.getTitle());
        vh.tvTime.setText(DateUtils.getFormatTime(pi.getCreatedAt()));
        vh.tvFrom.setText(pi.getSource());
        String thumb = pi.getThumb();
        // Each branch sets the visibility of all four views, because holders are recycled and a
        // state left from a previous item would otherwise remain. With a thumbnail and a title,
        // the title shows beside the small icon in its card. With a thumbnail only, the large
        // image shows alone. With no thumbnail, only the title shows and no image is loaded.
        if (!TextUtils.isEmpty(thumb)) {
            vh.ivIcon.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(pi.getTitle())) {
                vh.ivImage.setVisibility(View.VISIBLE);
                vh.tvTitle.setVisibility(View.GONE);
                vh.cvIcon.setVisibility(View.GONE);
                loadImage(holder.getContext(), vh.ivImage, thumb);
            } else {
                vh.ivImage.setVisibility(View.GONE);
                vh.tvTitle.setVisibility(View.VISIBLE);
                vh.cvIcon.setVisibility(View.VISIBLE);
                loadImage(holder.getContext(), vh.ivIcon, thumb);
            }
        } else {
            vh.ivIcon.setVisibility(View.GONE);
            vh.ivImage.setVisibility(View.GONE);
            vh.tvTitle.setVisibility(View.VISIBLE);
            vh.cvIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Loads url into view, with the default list drawable as placeholder, or loads that drawable
     * directly when url is null or empty; the binding code only calls it with a non-empty
     * thumbnail.
     */
    private void loadImage(Context context, ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url)
                    .placeholder(R.drawable.ic_list_item_default)
                    .into(view);
        } else {
            Glide.with(context).load(R.drawable.ic_list_item_default).into(view);
        }
    }

    @Override
    protected int getNormalLayoutResId() {
        // The row layout id comes from the holder class, so the layout and the view ids the holder
        // looks up stay together.
        return SVHolder.layout_2;
    }

    /**
     * ViewHolder initialization
     * @param view the inflated view
     * @return
     */
    @Override
    protected UltimateRecyclerviewViewHolder newViewHolder(View view) {
        // Setup view parts click
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URLogs.d("click");
            }
        });

        // Passing true makes the holder look up the row views and configure the swipe layout,
        // which the listeners below rely on.
        final SVHolder viewHolder = new SVHolder(view, true);

        // bind double click
        viewHolder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout swipeLayout, boolean surface) {
                Toast.makeText(view.getContext(), "DoubleClick", Toast.LENGTH_SHORT).show();
            }
        });

        // bind delete
        viewHolder.vDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's position at click time rather than one captured at creation,
                // since earlier removals shift the rows.
                removeAt(viewHolder.getPosition());

                Toast.makeText(view.getContext(), "Deleted " + viewHolder.getPosition(),
                        Toast.LENGTH_SHORT).show();
            }
        });

        return viewHolder;
    }

    @Override
    public SVHolder newFooterHolder(View view) {
        // Passing false skips all view lookups, so every row field of a footer holder stays null.
        return new SVHolder(view, false);
    }

    @Override
    public SVHolder newHeaderHolder(View view) {
        // Same as the footer holder: no row views or swipe layout are bound.
        return new SVHolder(view, false);
    }

    @Override
    protected void removeNotifyExternal(int position) {
        // Closes the swipe item at the removed position.
        closeItem(position);
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position gets header id 0, so all items share one header id.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows above it are removed.
        return position;
    }

    /**
     * Setup view parts here
     *
     * <p>
     *  swipe view =&gt; R.id.recyclerview_swipe
     *  delete button =&gt; R.id.delete
     * </p>
     */
    public static class SVHolder extends UltimateRecyclerviewViewHolder {

        public static final int layout_2 = R.layout.item_swipeable;

        public TextView tvTitle;
        public TextView tvFrom;
        public TextView tvTime;
        public ImageView ivIcon;
        public CardView cvIcon;
        public ImageView ivImage;
        // view parts
        public View vDel;
        public SwipeLayout swipeLayout;

        /**
         * Constructor
         * @param itemView the inflated view
         * @param isItem to bind the view or not
         */
        public SVHolder(View itemView, boolean isItem) {
            super(itemView);
            // Only real rows carry these views; header and footer layouts are built with isItem
            // false.
            if (isItem) {
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvFrom = (TextView) itemView.findViewById(R.id.tv_from);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                cvIcon = (CardView) itemView.findViewById(R.id.cv_icon);
                ivImage = (ImageView) itemView.findViewById(R.id.iv_image);

                vDel = itemView.findViewById(R.id.delete);
                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.recyclerview_swipe);
                // delete from the right edge
                swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
                // PullOut mode moves the delete view in together with the dragged surface rather
                // than revealing it underneath.
                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

            }
        }
    }

}

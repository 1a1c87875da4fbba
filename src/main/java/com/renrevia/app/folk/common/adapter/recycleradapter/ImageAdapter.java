/*
 * Displays image thumbnails from Attachment items. It supports an optional header view and a
 * footer, which is either a caller-supplied view or a built-in add-image tile. mHeader, mFooter,
 * mHasFooter, mDataSet and mOnItemClickListener come from BaseRecyclerAdapter. getItemCount adds
 * one row for the header and one for the footer. getRealPosition subtracts the header so adapter
 * positions map to list indices. Every cell with an iv_icon is resized to the size from
 * setImageSize, or to a square default. In editable local mode a delete button reports through
 * OnActionListener.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.utils.ImageUtil;

import java.util.List;

public class ImageAdapter<T> extends BaseRecyclerAdapter<T> {
    /**
     * View type codes. Both footer kinds occupy the last position, and only one of them is ever
     * used.
     */
    private static final int ITEM_TYPE_NORMAL = 0;
    private static final int ITEM_TYPE_FOOTER = 1;
    private static final int ITEm_TYPE_FOOTER_CUSTOM = 2;
    private static final int ITEM_TYPE_HEADER = 3;
    /**
     * Both defaults read the same dimension, so the fallback cell is square.
     */
    private int mDefaultImageHeight;
    private int mDefaultImageWidth;

    /**
     * Zero until setImageSize is called. Without two positive values, the defaults apply.
     */
    private int mImageWidth;
    private int mImageHeight;

    private OnActionListener mOnActionListener;
    /**
     * Selects which Attachment field is loaded: Network uses getUrl, Local uses getLocalPath.
     */
    private ImageCategory mImageCategory = ImageCategory.Network;
    private boolean mEditable = false;

    public ImageAdapter(Context context, List<T> itemList) {
        super(context, itemList);
        mDefaultImageHeight = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_width_2);
        mDefaultImageWidth = context.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_width_2);
    }

    @Override
    public int getItemViewType(int position) {
        // A custom footer wins over the built-in one. Either way the footer takes the last
        // position. The header, when set, takes the first.
        if (mHeader != null && position == 0) {
            return ITEM_TYPE_HEADER;
        } else if(mFooter != null && position == getItemCount() - 1) {
            return ITEm_TYPE_FOOTER_CUSTOM;
        } else if (mHasFooter && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        }
        // For example, with a header, mHasFooter set and 4 items, the count is 6. Position 0 is
        // the header, position 5 is the footer and positions 1–4 are images.
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            // The header holder gets no binding apart from the row click listener set at the end
            // of onBindViewHolder.
            return new RecyclerView.ViewHolder(mHeader) {};
        } else if (viewType == ITEm_TYPE_FOOTER_CUSTOM) {
            // CustomFooterViewHolder looks up iv_icon inside mFooter, and binding resizes that
            // view, so the custom footer must contain a view with that id.
            return new CustomFooterViewHolder(mFooter);
        } else if (viewType == ITEM_TYPE_FOOTER) {
            // The built-in footer reuses the image cell layout and is bound with the add-image
            // icon.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
            return new FooterViewHolder(view);
        }


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.ivIcon.setImageResource(R.drawable.ic_add_image_round);
        } else if (holder instanceof ImageViewHolder) {
            int real_position = getRealPosition(position);
            // Stays empty when the item is not an Attachment or the index is out of range, and is
            // still passed to ImageUtil.load.
            String image = "";
            if (mDataSet != null && mDataSet.size() > real_position) {
                final T item = mDataSet.get(real_position);
                if (item instanceof Attachment) {
                    Attachment attachment = (Attachment) item;
                    image = mImageCategory == ImageCategory.Local ? attachment.getLocalPath() : attachment.getUrl();
                }

                // Delete is offered only for editable local images. Otherwise it is hidden, so a
                // recycled holder does not keep a visible delete button.
                if (mEditable && mImageCategory == ImageCategory.Local) {
                    ((ImageViewHolder) holder).ivDelete.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnActionListener != null) {
                                // Passes the adapter layout position, which includes the header
                                // offset. That is the form remove(int) expects.
                                mOnActionListener.onDelete(holder.getLayoutPosition(), item);
                            }
                        }
                    });
                } else {
                    ((ImageViewHolder) holder).ivDelete.setVisibility(View.GONE);
                }
            }

            ImageUtil.load(mContext, image, R.drawable.ic_placeholder_1, R.drawable.ic_placeholder_1, ((ImageViewHolder) holder).ivIcon, mImageWidth, mImageHeight);
        }

        // Covers image cells and both footer kinds. The header holder is not a BaseHolder, so it
        // is never resized.
        if (holder instanceof BaseHolder) {
            BaseHolder baseHolder = (BaseHolder)holder;
            FrameLayout.LayoutParams layoutParams
                    = (FrameLayout.LayoutParams) baseHolder.ivIcon.getLayoutParams();
            // Both sizes must be positive. For example, setImageSize(200, 0) falls back to the
            // default square.
            if (mImageHeight > 0 && mImageWidth > 0) {
                // The cast assumes iv_icon sits inside a FrameLayout. New params are created only
                // when the view has none.
                if (layoutParams == null) {
                    layoutParams
                            = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
                } else {
                    layoutParams.width = mImageWidth;
                    layoutParams.height = mImageHeight;
                }
            } else {
                if (layoutParams == null) {
                    layoutParams
                            = new FrameLayout.LayoutParams(mDefaultImageWidth, mDefaultImageHeight);
                } else {
                    layoutParams.width = mDefaultImageWidth;
                    layoutParams.height = mDefaultImageHeight;
                }
            }

            baseHolder.ivIcon.setLayoutParams(layoutParams);
        }

        // Item clicks report the layout position with a null item, whatever the row type.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(holder.getLayoutPosition(), null);
                }
            }
        });
    }

    /**
     * A header shifts data down by one. For example, position 3 with a header maps to index 2.
     * Footers are not accounted for here.
     */
    private int getRealPosition(int position) {
        int real_position = position;
        if (mHeader != null) {
            real_position = position - 1;
        }

        return real_position;
    }

    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    @Override
    public int getItemCount() {
        int extra = 0;

        if (mHeader != null) {extra += 1;} // section header
        // A custom footer and the built-in flag together still add only one row.
        if (mFooter != null || mHasFooter) {extra += 1;} // section footer

        // A null list still yields the header and footer rows.
        return mDataSet != null ? mDataSet.size() + extra : extra;
    }

    static class BaseHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;

        public BaseHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    static class ImageViewHolder extends BaseHolder {
        ImageView ivDelete;

        public ImageViewHolder(View view) {
            super(view);

            ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }

    static class FooterViewHolder extends BaseHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    static class CustomFooterViewHolder extends BaseHolder {
        public CustomFooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 刪除图片
     * @param position 位置
     */
    public void remove(int position) {
        int real_position = getRealPosition(position);
        // Footer or out-of-range positions are ignored. For example, with a header, a footer and 4
        // items, the footer at position 5 maps to index 4, which is not below the size of 4.
        if (mDataSet != null && mDataSet.size() > real_position) {
            this.mDataSet.remove(real_position);
            // Notifies at the adapter position rather than the data index, so the row that
            // disappears matches the one on screen when a header is present.
            this.notifyItemRemoved(position);
            notifyItemChanged(position, getItemCount());
        }
    }

    public enum ImageCategory {
        Local, Network
    }

    public void setImageCategory(ImageCategory imageCategory) {
        this.mImageCategory = imageCategory;
    }

    public void refresh(List<T> dataSet) {
        // Always takes the new reference, even if it is null, and redraws every row.
        mDataSet = dataSet;

        notifyDataSetChanged();
    }

    public interface OnActionListener<T> {
        void onDelete(int position, T item);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    /**
     * Only has an effect when the category is Local, since delete buttons are shown only for local
     * images.
     */
    public void setEditable(boolean editable) {
        this.mEditable = editable;
    }
}

/*
 * Feeds a RecyclerView with QaBean posts, or with one caller-supplied empty view while the list is
 * empty and an empty view is set. onBindViewHolder routes to bindData, which fills name, time and
 * avatar, calls bindMoment for the tag and counters, wires click listeners, then lays out a nested
 * image grid bound to an ImageAdapter. Taps reach the registered OnItemClickListener and
 * OnActionListener with the bound position and bean. The constructor's list is kept by reference;
 * add and remove mutate it and send the matching notifications.
 */
package com.renrevia.app.folk.common.baishi.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ViewUtils;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.ImageAdapter;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class QaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = QaListAdapter.class.getSimpleName();

    private Context mContext;
    private OnActionListener mOnActionListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Held by reference, so changes made to the same list elsewhere only appear after a notify
     * call.
     */
    private List<QaBean> mDataSet;
    private final LayoutInflater mInflater;
    /**
     * When non-null and mDataSet is empty, the adapter reports exactly one ITEM_TYPE_EMPTY row
     * showing this view; when null, an empty list shows nothing.
     */
    private View mEmptyView;

    private static final int ITEM_TYPE_EMPTY = 2;
    private static final int ITEM_TYPE_MOMENT = 3;

    public QaListAdapter(Context context, List<QaBean> dataSet) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than ITEM_TYPE_EMPTY inflates item_baishi into a MomentHolder; the empty
        // holder wraps the same mEmptyView instance instead of inflating a view.
        if (viewType != ITEM_TYPE_EMPTY) {
            View view = mInflater.inflate(R.layout.item_baishi, parent, false);
            return new MomentHolder(view);
        } else {
            return new EmptyViewHolder(mEmptyView);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 0 beans with an empty view gives 1 placeholder row; 0 beans without one gives
        // 0; 5 beans gives 5 either way.
        int count = mDataSet.size();
        if (mEmptyView != null && count == 0) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on position, which matches
        // getItemCount reporting a single row in that case.
        if (mEmptyView != null && mDataSet.size() == 0) {
            return ITEM_TYPE_EMPTY;
        } else {
            return ITEM_TYPE_MOMENT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindData(holder, position);
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private void bindData(final RecyclerView.ViewHolder holder, final int position) {
        // Only BaseHolder rows are bound; the empty-view holder is left as the caller built it.
        if (holder instanceof BaseHolder) {
            BaseHolder h = (BaseHolder) holder;

            QaBean entry = null;
            // The locals below start as empty strings and are replaced only from a bean found at a
            // valid position.
            if (position >= 0 && mDataSet.size() > position) {
                entry = mDataSet.get(position);
            }
            String avatar = "";
            String title = "";
            String time = "";
            // A fresh list per bind, captured by the image click callback and later handed to the
            // image browser.
            final List<Attachment> imageList = new ArrayList<>();
            String name = "";
            if (entry != null) {
                title = entry.content;
                avatar = entry.icon;
                if (entry.attachment != null) {
                    if (entry.attachment.images != null) {
                        imageList.addAll(entry.attachment.images);
                    }
                }
                name = entry.name;
                time = DateUtils.getFormatTime(entry.createdAt);
            }
            h.tvName.setText(name);
            h.tvTime.setText(time);
            h.tvRegionName.setText(entry.regionName);
            // The region text is set, but the view is hidden right after, so it never shows in
            // this list.
            h.tvRegionName.setVisibility(View.GONE);

            // Without an avatar URL the bundled ic_avatar drawable is loaded directly; with one,
            // ic_avatar is the placeholder and error image. Both paths apply the same rounded
            // center-crop transform.
            if (TextUtils.isEmpty(avatar))
                Glide.with(mContext)
                        .load(R.drawable.ic_avatar)
                        .transform(new GlideRoundTransformCenterCrop(mContext))
                        .into(h.ivAvatar);
            else
                Glide.with(mContext)
                        .load(avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .transform(new GlideRoundTransformCenterCrop(mContext))
                        .into(h.ivAvatar);

            // registerListener runs after this and sets its own click listener on the same
            // tvTitle.
            CommonUtil.bindCopyEvent(h.tvTitle);
            // bind data to views
            bindMoment((MomentHolder) holder, entry, position);

            // view click lister
            registerListener(holder, position, entry);

            //设置内容
            ((MomentHolder) holder).tvTitle.setText(title);

            // fit grid view of images
            int imageSize[] = getGridImageSize();
            // update grid view layout params
            if (imageList.size() < 1) {
                // With no images the grid is hidden, but the code below still hands the empty list
                // to the image adapter, so a recycled holder does not keep a previous row's
                // images.
                h.rvItems.setVisibility(View.GONE);
            } else {
                //重设图片展示尺寸
                ViewUtils.updateMomentImageSize(h.rvItems, imageList);
                h.rvItems.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp;
                GridLayoutManager manager;
                // Column count follows image count: 1 image uses one column, 2 or 4 use two
                // columns (4 forms a 2x2 square), and 3, 5 or more use three. Example: 5 images
                // give 3 columns, with rows of 3 and 2.
                if (imageList.size() == 1) {
                    manager = new GridLayoutManager(mContext, 1, LinearLayoutManager.VERTICAL, false);
                    final Attachment data = imageList.get(0);
                    lp = getLayoutParams(h.rvItems, 0, mContext.getResources()
                            .getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing), 0, 0);

                    // The single image's size comes from its attribute string, replacing the
                    // square grid size used for the other cases.
                    String attribute = data.getAttribute();
                    imageSize = ViewUtils.getMomentSingleImageSize(mContext, attribute);
                } else if (imageList.size() == 2 || imageList.size() == 4) {
                    // Two-column grids get a right margin equal to imageSize[0], one cell width;
                    // the other branches set no right margin.
                    lp = getLayoutParams(h.rvItems, 0, mContext.getResources()
                            .getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing),
                            imageSize[0], 0);
                    manager = new GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false);
                } else {
                    lp = getLayoutParams(h.rvItems, 0, mContext.getResources()
                            .getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing),
                            0, 0);
                    manager = new GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false);
                }

                // Margins are set in every branch because getLayoutParams reuses the view's
                // existing params object across binds.
                h.rvItems.setLayoutParams(lp);
                h.rvItems.setLayoutManager(manager);

                // The view tag remembers the decoration already added to this recycled grid;
                // without the check each rebind would add another decoration and the spacing would
                // keep growing.
                RecyclerView.ItemDecoration itemDecoration = (RecyclerView.ItemDecoration) h.rvItems.getTag();
                if (itemDecoration == null) {
                    itemDecoration = new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            // Each cell gets right and bottom spacing only, taken from the
                            // horizontal and vertical spacing dimens.
                            outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing), mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
                        }
                    };
                    h.rvItems.addItemDecoration(itemDecoration);
                    h.rvItems.setTag(itemDecoration);
                }
            }
            // bind images adapter
            ImageAdapter<Attachment> imageAdapter = (ImageAdapter) h.rvItems.getAdapter();
            // The first bind of this holder creates the adapter; later binds reuse it, resetting
            // size and list and notifying a full change.
            if (imageAdapter == null) {
                imageAdapter = new ImageAdapter<Attachment>(mContext, imageList);
                imageAdapter.setImageSize(imageSize[0], imageSize[1]);
                h.rvItems.setAdapter(imageAdapter);
            } else {
                imageAdapter.setImageSize(imageSize[0], imageSize[1]);
                imageAdapter.refresh(imageList);
                imageAdapter.notifyDataSetChanged();
            }

            // The listener is replaced on every bind so a tap opens the images of the row
            // currently bound, starting at the tapped index.
            imageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Attachment>() {
                @Override
                public void onItemClick(int index, Attachment data) {
                    // preview images
                    browseImages(index, imageList);
                }
            });

        }

    }

    private void browseImages(int index, List<Attachment> images) {
        // The cast holds because bindData always passes the ArrayList it built.
        ImageBrowserActivity_.intent(mContext).mImageList((ArrayList<Attachment>) images).mCurrentItem(index).isLocal(false).start();
    }

    /**
     * One listener is shared by the row, option icon, title, avatar and like view, and dispatches
     * by comparing the clicked view. position and entry are captured at bind time.
     */
    private void registerListener(final RecyclerView.ViewHolder holder, final int position, final QaBean entry) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item-click callback fires for a tap on the whole row, independently of the
                // action checks below.
                if (mOnItemClickListener != null) {
                    // callback on item clicked
                    if (view == holder.itemView) {
                        mOnItemClickListener.onItemClick(position, entry);
                    }
                }
                // An avatar tap opens the contact page for entry.userId, passing the signed-in id
                // from the activity's myPrefs, then returns before any action callback; a userId
                // of 0 does nothing. mContext must be a BaseActivity here.
                if (holder instanceof BaseHolder && view == ((BaseHolder) holder).ivAvatar) {
                    if (entry != null && entry.userId != 0)
                        UiUtils.jumpToContactDetail((BaseActivity) mContext, entry.userId, ((BaseActivity) mContext).myPrefs.id().get());
                    return;
                }

                // Option and title taps are checked only when an OnActionListener is set, so
                // without one a title tap does not reach onItemClick.
                if (mOnActionListener != null) {
                    // check item option open event
                    if (holder instanceof BaseHolder && view == ((BaseHolder) holder).ivOption) {
                        mOnActionListener.onOptionOpen(position, entry);
                    }
                    else if (holder instanceof BaseHolder && view == ((BaseHolder) holder).tvTitle) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position, entry);
                            return;
                        }
                    }
                    // callback on holder type ITEM_TYPE_MOMENT
                    if (holder instanceof MomentHolder) {
                        // bindMoment also puts a listener on vLike, but this one is set later and
                        // replaces it, so like taps are sent from here.
                        if (view == ((MomentHolder) holder).vLike) {
                            mOnActionListener.onLike(position, entry);
                        }
                    }
                }
            }
        };
        // Setting listeners on every bind replaces those of the previous bind on this recycled
        // holder, keeping the captured position and entry current.
        holder.itemView.setOnClickListener(listener);

        if (holder instanceof BaseHolder) {
            BaseHolder h = (BaseHolder) holder;
            h.ivOption.setOnClickListener(listener);
            h.tvTitle.setOnClickListener(listener);
            h.ivAvatar.setOnClickListener(listener);
            if (holder instanceof MomentHolder) {
                ((MomentHolder) holder).vLike.setOnClickListener(listener);
            }
        }
    }

    /**
     * Reuses the view's params when present, which requires rvItems to have LinearLayout params.
     * Width and height are reset each time so a previous bind's values never carry over.
     */
    private LinearLayout.LayoutParams getLayoutParams(View view, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.rightMargin = right;
        lp.bottomMargin = bottom;
        return lp;
    }

    /**
     * Returns a square {size, size} cell for multi-image grids; bindData replaces it for single
     * images.
     */
    private int[] getGridImageSize() {
        // get grid set width and height of images
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.homepage_list_image_width_2);
        return new int[]{size, size};
    }

    /**
     * A zero count shows a label instead of the number. Example: likeTotal 0 shows
     * R.string.like_1, likeTotal 3 shows "3".
     */
    private void bindMoment(final MomentHolder holder, final QaBean entry, final int position) {
        // bind text data to view
        int favorCount = 0;
        long discussCount = 0;
        if (entry != null) {
            favorCount = entry.likeTotal;
            discussCount = entry.descendantTotal;

        }
        //中间标签显示
        if (!TextUtils.isEmpty(entry.contentTypeDesc)) {
            holder.tvTag.setText("# " + entry.contentTypeDesc + " #");
        } else {
            holder.tvTag.setText("");
        }


        holder.tvLike.setText(favorCount > 0 ? String.valueOf(favorCount) : mContext.getResources().getString(R.string.like_1));

        // The like view is selected only when likeGiven equals 1.
        holder.vLike.setSelected(entry.likeGiven == 1);
        holder.tvComment.setText(discussCount > 0 ? String.valueOf(discussCount) : mContext.getResources().getString(R.string.comment));
        // Handles contact and comment taps; its vLike branch is reached only until
        // registerListener replaces the listener on vLike.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnActionListener != null) {
                    if (view == holder.vLike) {
                        mOnActionListener.onLike(position, entry);
                    } else if (view == holder.tv_contact) {
                        mOnActionListener.onContact(position, entry);
                    } else if (view == holder.tvComment) {
                        mOnActionListener.onComment(position, entry);
                    }
                }
            }
        };

        holder.vLike.setOnClickListener(listener);
        holder.tv_contact.setOnClickListener(listener);
        holder.tvComment.setOnClickListener(listener);

    }


    /**
     * The new empty view can switch getItemCount between 0 and 1, so a full refresh is issued.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    /**
     * Out-of-range positions are ignored. Removing the last bean with an empty view set turns the
     * real row into the placeholder row, which a single removal notice cannot describe, so a full
     * refresh is used.
     */
    public void remove(int position) {
        if (position >= 0 && mDataSet.size() > position) {
            mDataSet.remove(position);
            if (mEmptyView != null && mDataSet.isEmpty()) {
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(position);
            }
        }
    }

    public void add(int position, QaBean qaBean) {
        // position may equal the size to append at the end. Inserting into an empty list with an
        // empty view replaces the placeholder row, so this case also uses a full refresh.
        if (position >= 0 && mDataSet.size() >= position) {
            boolean wasEmpty = mDataSet.isEmpty();
            mDataSet.add(position, qaBean);
            if (mEmptyView != null && wasEmpty) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(position);
            }
        }
    }

    public void update(int position, HomepageEntryData.HomepageEntry dataForUpdate) {
        // Only notifies; the bean at position is not changed, and dataForUpdate goes out as the
        // payload while this adapter rebinds the whole row.
        if (position >= 0 && position < mDataSet.size()) {
            notifyItemChanged(position, dataForUpdate);
        }
    }

    // view holders

    private abstract class BaseHolder extends RecyclerView.ViewHolder {
        protected TextView tvName;
        protected TextView tvTitle;
        protected TextView tvTime;
        protected TextView tvRegionName;
        protected ImageView ivAvatar;
        protected ImageView ivOption;
        protected RecyclerView rvItems;

        /**
         * Looks up the views shared by post rows in item_baishi; tvTitle is bound to tv_content.
         */
        public BaseHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvRegionName = (TextView) itemView.findViewById(R.id.tv_regionName);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_content);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
            rvItems = (RecyclerView) itemView.findViewById(R.id.rv_images);
        }
    }

    class MomentHolder extends BaseHolder {
        public TextView tvLike;
        TextView tvComment;
        public TextView tvTag;
        TextView tv_contact;

        View vLike;

        /**
         * Adds the tag, like, comment and contact views; vLike is the ll_like container, which
         * takes like taps and the selected state.
         */
        public MomentHolder(View itemView) {
            super(itemView);

            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvLike = (TextView) itemView.findViewById(R.id.tv_favour);
            tvComment = (TextView) itemView.findViewById(R.id.tv_discuss);
            vLike = itemView.findViewById(R.id.ll_like);
            tv_contact = (TextView) itemView.findViewById(R.id.tv_contact);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the caller's empty view as is; bindData binds nothing to it.
         */
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    // listeners

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    /**
     * Row actions raised by this adapter (like, contact, comment and option-open) each carry the
     * bound position and QaBean.
     */
    public interface OnActionListener<T> {
        void onLike(int position, T data);

        void onContact(int position, T data);

        void onComment(int position, T data);

        void onCollect(int position, T data);

        void onDelete(int position, T data);

        void onOptionOpen(int position, T data);
    }
}

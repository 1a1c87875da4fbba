/*
 * Binds a list of QaBean replies into RecyclerView rows. Each row shows the poster's circular
 * avatar, name, formatted time, text, a tag, like and comment counts, and a nested grid of
 * attached images. Every position uses the same view type, so every row is a MomentHolder.
 * onBindViewHolder hands it to bindData, which wires clicks through registerListener, fills the
 * header, calls bindMoment for the counts, and finally lays out the image grid and its
 * ImageAdapter. Clicks go to the OnItemClickListener and OnActionListener set by the host, and
 * image taps open the image browser.
 */
package com.renrevia.app.folk.common.baishi.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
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
import com.renrevia.app.folk.common.mentality.bean.Attachments;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class QaReplyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = QaReplyListAdapter.class.getSimpleName();
    private final LayoutInflater mInflater;
    private Context mContext;
    /**
     * Held by reference from the constructor, so remove and add also change the list the caller
     * passed in.
     */
    private List<QaBean> mDataSet;
    private OnItemClickListener mOnItemClickListener;
    private OnActionListener mOnActionListener;

    private View mEmptyView;

    /**
     * The only value getItemViewType returns, so onCreateViewHolder always takes its single case
     * and builds a MomentHolder.
     */
    private static final int ITEM_TYPE_MOMENT = 0x3;

    public QaReplyListAdapter(Context context, List<QaBean> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataSet = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case ITEM_TYPE_MOMENT:
                // Inflated without attaching to parent, because RecyclerView adds the view itself;
                // the null return below is reached only for a view type getItemViewType never
                // produces.
                view = mInflater.inflate(R.layout.item_baishi, parent, false);
                return new MomentHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_MOMENT;
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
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

    /**
     * Fills one row in a fixed order: listeners, then header text and avatar, then bindMoment,
     * then the image grid. Header values start as empty strings and an empty list, and are
     * overwritten only when an entry exists at position.
     */
    private void bindData(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof BaseHolder)) {
            return;
        }
        BaseHolder baseHolder = (BaseHolder) holder;
        QaBean entry = null;
        if (position >= 0 && mDataSet.size() > position) {
            entry = mDataSet.get(position);
        }
        registerListener(holder, position, entry);
        // A fresh ArrayList on every bind; browseImages later casts it back to ArrayList, which
        // holds because it is created here.
        List<Attachment> images = new ArrayList<>();

        String title = "";
        String userName = "";
        String avatar = "";
        String time = "";
        if (entry != null) {
            avatar = entry.postUserIcon;
            title = entry.content;
            Attachments attachments = entry.attachment;
            if (attachments != null && attachments.images != null) {
                images.addAll(attachments.images);
            }
            userName = entry.postUserName;
            time =  DateUtils.getFormatTime(entry.createdAt);
        }

        baseHolder.tvName.setText(userName);
        baseHolder.tvTime.setText(time);
        // Without an icon URL the default avatar is loaded directly. With one, the same drawable
        // serves as placeholder and failure image. Both paths crop to a circle.
        if (TextUtils.isEmpty(avatar)) {
            Glide.with(mContext)
                    .load(R.drawable.ic_avatar)
                    .transform(new GlideCircleTransform(mContext))
                    .into(baseHolder.ivAvatar);
        } else {
            Glide.with(mContext)
                    .load(avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .error(R.drawable.ic_avatar)
                    .transform(new GlideCircleTransform(mContext))
                    .into(baseHolder.ivAvatar);
        }

        CommonUtil.bindCopyEvent(baseHolder.tvTitle);
        // The cast holds because onCreateViewHolder only creates MomentHolder. bindMoment also
        // replaces the like listener that registerListener set, and both report onLike.
        MomentHolder momentHolder = (MomentHolder) holder;
        bindMoment(momentHolder, entry, position);

        momentHolder.tvTitle.setText(title);

        // Square default cell size from homepage_list_image_width_2; only the single-image case
        // swaps it for a size derived from that image's attribute.
        int[] gridImageSize = getGridImageSize();
        // With no images the grid is hidden, but the code below still hands its ImageAdapter the
        // empty list, so a recycled row drops its old pictures.
        if(images.size() < 1) {
            baseHolder.rvItems.setVisibility(View.GONE);
        } else {
            ViewUtils.updateMomentImageSize(baseHolder.rvItems, images);
            baseHolder.rvItems.setVisibility(View.VISIBLE);
            GridLayoutManager layoutManager;
            LinearLayout.LayoutParams layoutParams;
            // Columns by count: one image gets one column. Two or four images get two columns plus
            // a right margin of one cell width, which narrows the grid so that four images form a
            // 2x2 block. Three, and five or more, get three columns. The third GridLayoutManager
            // argument, 1, is vertical orientation.
            if (images.size() == 1) {
                layoutManager = new GridLayoutManager(mContext, 1, 1, false);
                Attachment attachment = images.get(0);
                layoutParams = getLayoutParams(baseHolder.rvItems, 0, 0, 0, 0);
                String attribute = attachment.getAttribute();
                gridImageSize = ViewUtils.getMomentSingleImageSize(mContext, attribute);
            } else if (images.size() == 2 || images.size() == 4) {
                layoutManager = new GridLayoutManager(mContext, 2, 1, false);
                layoutParams = getLayoutParams(baseHolder.rvItems, 0, 0, gridImageSize[0], 0);
            } else {
                layoutManager = new GridLayoutManager(mContext, 3, 1, false);
                layoutParams = getLayoutParams(baseHolder.rvItems, 0, 0, 0, 0);
            }

            baseHolder.rvItems.setLayoutParams(layoutParams);
            baseHolder.rvItems.setLayoutManager(layoutManager);

            // The decoration is kept in the RecyclerView's tag so it is added only once per view;
            // otherwise every rebind of a recycled row would stack another set of offsets and
            // widen the gaps.
            RecyclerView.ItemDecoration oldItemDecoration = (RecyclerView.ItemDecoration) baseHolder.rvItems.getTag();
            if (oldItemDecoration == null) {
                RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Each image cell gets right and bottom spacing from dimension resources,
                        // and nothing on the left or top.
                        outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing),
                                mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
                    }
                };
                baseHolder.rvItems.addItemDecoration(itemDecoration);
                baseHolder.rvItems.setTag(itemDecoration);
            }
        }
        // rvItems holds either no adapter or an ImageAdapter. The ImageAdapter is created on the
        // first bind of this view and reused afterwards. Reuse resets the cell size and the list,
        // because the view may now show a different entry.
        ImageAdapter adapter = (ImageAdapter) baseHolder.rvItems.getAdapter();

        if(adapter == null) {
            adapter = new ImageAdapter(mContext, images);
            adapter.setImageSize(gridImageSize[0], gridImageSize[1]);
            baseHolder.rvItems.setAdapter(adapter);
        } else {
            adapter.setImageSize(gridImageSize[0], gridImageSize[1]);
            adapter.refresh(images);
            adapter.notifyDataSetChanged();
        }
        // Set again on every bind, so a tap opens the browser on this bind's image list at the
        // tapped index.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i, Object o) {
                browseImages(i, images);
            }
        });

    }

    private void browseImages(int index, List<Attachment> images) {
        // Opens the browser activity at index with non-local images; the cast needs an ArrayList,
        // which bindData supplies.
        ImageBrowserActivity_.intent(mContext).mImageList((ArrayList<Attachment>) images).
                mCurrentItem(index).isLocal(false).
                start();
    }

    /**
     * One listener serves the row and its child views and tells them apart by comparing v with
     * each view. Row and title clicks report onItemClick. An avatar click with a non-zero userId
     * opens the poster's contact page; this needs mContext to be a BaseActivity, since it is cast
     * to read the current user's id. The option icon reports onOptionOpen and the like view
     * reports onLike, each only when a listener is set.
     */
    private void registerListener(final RecyclerView.ViewHolder holder, final int position, final QaBean entry) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && v == holder.itemView) {
                    mOnItemClickListener.onItemClick(position, entry);
                }
                if (holder instanceof BaseHolder){
                    if (v == ((BaseHolder) holder).ivAvatar && entry != null && entry.userId != 0) {
                        UiUtils.jumpToContactDetail
                                ((BaseActivity) mContext, entry.userId, ((BaseActivity)mContext).myPrefs.id().get());
                    }
                }
                if (holder instanceof BaseHolder) {
                    if (mOnActionListener != null && v == ((BaseHolder) holder).ivOption) {
                        mOnActionListener.onOptionOpen(position, entry);
                    } else if (v == ((BaseHolder) holder).ivAvatar) {

                    } else if (v == ((BaseHolder) holder).tvTitle) {
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onItemClick(position, entry);
                        }
                    }

                    if (mOnActionListener != null && holder instanceof MomentHolder && v == ((MomentHolder) holder).vLike) {
                        mOnActionListener.onLike(position, entry);
                    }
                }
            }
        };
        holder.itemView.setOnClickListener(onClickListener);

        if (holder instanceof BaseHolder) {
            BaseHolder uiHolder = (BaseHolder) holder;
            uiHolder.ivOption.setOnClickListener(onClickListener);
            uiHolder.tvTitle.setOnClickListener(onClickListener);
            uiHolder.ivAvatar.setOnClickListener(onClickListener);

            if (holder instanceof MomentHolder) {
                ((MomentHolder) holder).vLike.setOnClickListener(onClickListener);
            }
        }
    }


    /**
     * Reuses the view's existing params, which must be LinearLayout.LayoutParams, or creates new
     * ones. Width becomes MATCH_PARENT (-1) and height WRAP_CONTENT (-2). The four values set the
     * left, top, right and bottom margins in that order, so the parameter named height sets
     * bottomMargin.
     */
    private LinearLayout.LayoutParams getLayoutParams(View view, int leftMargin, int topMargin, int rightWidth, int height) {
        LinearLayout.LayoutParams mWindowLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (mWindowLayoutParams == null) {
            mWindowLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        } else {
            mWindowLayoutParams.width = -1;
            mWindowLayoutParams.height = -2;
        }
        mWindowLayoutParams.leftMargin = leftMargin;
        mWindowLayoutParams.topMargin = topMargin;
        mWindowLayoutParams.rightMargin = rightWidth;
        mWindowLayoutParams.bottomMargin = height;
        return mWindowLayoutParams;
    }

    private int[] getGridImageSize() {
        int itemSize =  mContext.getResources().getDimensionPixelSize(R.dimen.homepage_list_image_width_2);
        return new int[]{itemSize, itemSize};
    }

    /**
     * Looks up the header views common to rows; bindData uses these fields without null checks, so
     * each id must exist in the inflated layout.
     */
    private abstract class BaseHolder extends RecyclerView.ViewHolder {
        protected ImageView ivAvatar;
        protected TextView tvName;
        protected TextView tvTime;
        protected TextView tvTitle;
        protected RecyclerView rvItems;
        protected ImageView ivOption;

        public BaseHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvTitle = (TextView) view.findViewById(R.id.tv_content);
            ivOption = (ImageView) view.findViewById(R.id.iv_option);
            rvItems = (RecyclerView) view.findViewById(R.id.rv_images);
        }
    }

    /**
     * Adds the tag, like-count and comment-count text views and the selectable like icon vLike to
     * the shared header.
     */
    class MomentHolder extends BaseHolder {
        public TextView tvTag;
        public TextView tvLike;
        TextView tvComment;
        View vLike;

        public MomentHolder(View view) {
            super(view);
            tvTag = (TextView) view.findViewById(R.id.tv_tag);
            tvLike = (TextView) view.findViewById(R.id.tv_favour);
            tvComment = (TextView) view.findViewById(R.id.tv_discuss);
            vLike = view.findViewById(R.id.iv_like);
        }
    }

    /**
     * A zero count falls back to a label string: likeTotal 0 shows the like_1 string, while 12
     * shows "12". descendantTotal drives the comment label the same way. vLike is selected only
     * when likeGiven equals 1.
     */
    private void bindMoment(MomentHolder holder, QaBean entry, int position) {
        int likeTotal = 0;
        long commentTotal = 0;
        if (entry != null) {
            likeTotal = entry.likeTotal;
            commentTotal = entry.descendantTotal;
        }

        holder.tvTag.setText(entry.contentTypeDesc);
        holder.tvLike.setText(likeTotal > 0 ?
                String.valueOf((likeTotal)) : mContext.getResources().getString(R.string.like_1));
        holder.vLike.setSelected(entry.likeGiven == 1);
        holder.tvComment.setText(commentTotal > 0 ?
                String.valueOf((commentTotal)) : mContext.getResources().getString(R.string.comment));

        // Replaces the listener registerListener put on vLike earlier in bindData, so like taps
        // are handled here.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionListener != null && v == holder.vLike) {
                    mOnActionListener.onLike(position, entry);
                }
            }
        };
        holder.vLike.setOnClickListener(onClickListener);
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * Stores the view and asks every row to rebind.
     */
    public void setEmptyView(View view) {
        mEmptyView = view;
        notifyDataSetChanged();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    /**
     * Ignores positions out of range; notifyItemRemoved lets just that row animate out rather than
     * rebinding the whole list.
     */
    public void remove(int position) {
        if (position < 0 || mDataSet.size() <= position) {
            return;
        }
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Allows position equal to size, which appends; with 3 items, positions 0 to 3 are accepted.
     */
    public void add(int position, QaBean entry) {
        if (position < 0 || mDataSet.size() < position) {
            return;
        }
        mDataSet.add(position, entry);
        notifyItemInserted(position);
    }

    /**
     * Leaves mDataSet unchanged and only asks the row to rebind, with entry as payload. Only the
     * two-argument onBindViewHolder is overridden, so the row is fully rebound from its existing
     * QaBean.
     */
    public void update(int position, HomepageEntryData.HomepageEntry entry) {
        if (position < 0 || position >= mDataSet.size()) {
            return;
        }
        notifyItemChanged(position, entry);
    }

    /**
     * Used as a raw type; this adapter calls only onOptionOpen and onLike, passing the QaBean as
     * item.
     */
    public interface OnActionListener<T> {
        void onOptionOpen(int position, T item);
        void onDelete(int position, T item);
        void onCollect(int position, T item);
        void onLike(int position, T item);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int pos, T item);
    }
}

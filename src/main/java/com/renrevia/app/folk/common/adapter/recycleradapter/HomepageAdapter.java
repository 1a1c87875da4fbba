/*
 * Feeds a RecyclerView with a home feed of entries held in a list shared with the caller. The feed
 * can be wrapped by one header view and one footer view, and an empty-state view takes the place
 * of the rows while the list is empty. Adapter positions map to list indices by subtracting one
 * when a header is set. getItemViewType picks a row kind from each entry's category string, and
 * onCreateViewHolder inflates the matching layout. bindData fills the common author, time and
 * avatar fields, calls a per-kind binder, then lays out an inner RecyclerView of attachment images
 * in one, two or three columns, and routes taps to the two listener interfaces with the entry's
 * list index.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ViewUtils;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class HomepageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = HomepageAdapter.class.getSimpleName();

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; header,
     * footer and empty each wrap a single caller-supplied view, so each appears at most once in
     * the list.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_FOOTER = 1;
    private static final int ITEM_TYPE_EMPTY = 2;
    private static final int ITEM_TYPE_MOMENT = 3;
    private static final int ITEM_TYPE_ACTIVITY = 4;
    private static final int ITEM_TYPE_VOTE = 5;
    private static final int ITEM_TYPE_SHARE = 6;
    private static final int TYPE_SUSPENSION = 7;


    /**
     * Bound to the constructor context once and reused for every row layout inflated below.
     */
    private final LayoutInflater mInflater;
    private Context mContext;
    /**
     * After construction or refresh this is the caller's own list, so add and remove here change
     * that same list, and changes made by the caller need a notify call to show.
     */
    private List<HomepageEntryData.HomepageEntry> mDataSet = new ArrayList<>();

    /**
     * Each non-null view adds one adapter row: the header at position 0, the footer at the last
     * position, the empty view only while mDataSet has no entries.
     */
    private View mHeadView;
    private View mFooterView;
    private View mEmptyView;

    private OnItemClickListener mOnItemClickListener;
    private OnActionListener mOnActionListener;
    private boolean isNeedRefresh = true;


    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }

    /**
     * Entries whose category string equals one of these constant names get the matching row type;
     * "Share" and "public_menu" are matched as plain strings instead.
     */
    public enum Category {
        Moment, Vote, Activity
    }

    /**
     * Avatar taps cast this context to BaseActivity to read the current user's id, so the adapter
     * must be created with such an activity for that tap to work.
     */
    public HomepageAdapter(Context context, List<HomepageEntryData.HomepageEntry> dataSet) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header, footer and empty holders wrap the stored views directly instead of inflating, so
        // the matching view must be set before that row is created.
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                return new HeadViewHolder(mHeadView);
            case ITEM_TYPE_FOOTER:
                return new FooterViewHolder(mFooterView);
            case ITEM_TYPE_EMPTY:
                return new EmptyViewHolder(mEmptyView);
            case ITEM_TYPE_MOMENT:
                View viewMoment = mInflater.inflate(R.layout.homepage_moment_list_item, parent, false);
                return new MomentHolder(viewMoment);
            case ITEM_TYPE_ACTIVITY:
                View viewActivity = mInflater.inflate(R.layout.homepage_activity_list_item, parent, false);
                return new ActivityHolder(viewActivity);
            case ITEM_TYPE_VOTE:
                View viewVote = mInflater.inflate(R.layout.homepage_vote_list_item, parent, false);
                return new VoteHolder(viewVote);
            case ITEM_TYPE_SHARE:
                View viewShare = mInflater.inflate(R.layout.homepage_share_list_item, parent, false);
                return new ShareHolder(viewShare);
            case TYPE_SUSPENSION:
                View view = mInflater.inflate(R.layout.homepage_ll_publish, parent, false);
                return new SuspensionHolder(view);
            // Any unknown type code falls back to the moment layout.
            default:
                View viewDefault = mInflater.inflate(R.layout.homepage_moment_list_item, parent, false);
                return new MomentHolder(viewDefault);
        }
    }

    @Override
    public int getItemCount() {
        // Example: three entries with header and footer give 3 + 1 + 1 = 5; no entries with
        // header, footer and empty view give 0 + 1 + 1 + 1 = 3.
        int count = mDataSet.size();
        if (mEmptyView != null && count == 0) {
            count++;
        }

        if (mHeadView != null) {
            count++;
        }

        if (mFooterView != null) {
            count++;
        }
        return count;
    }


    /**
     * 根据条目的 category 返回对应的 itemType：比如 Moment, public_menu, Activity, Share, Vote 等。
     * 在 onCreateViewHolder 方法里针对 不同的 itemType 要返回对应的 ViewHolder
     */
    @Override
    public int getItemViewType(int position) {
        // Checks run in order: header at 0, footer at the last position, then the empty row for
        // any other position while the list is empty; only after these is an entry looked up.
        if (mHeadView != null && position == 0) {
            return ITEM_TYPE_HEADER;
        } else if (mFooterView != null && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        } else if (mEmptyView != null && mDataSet.size() == 0) {
            return ITEM_TYPE_EMPTY;
        }

        HomepageEntryData.HomepageEntry entry;
        if (mHeadView != null) {
            if (position == 0) {
                return ITEM_TYPE_HEADER;
            } else {
                entry = getItemObject(position);
            }
        } else {
            entry = getItemObject(position);
        }

        //Category 枚举目前包括 Moment,Vote,Activity
        String category = entry != null ? entry.getCategory() : "";
        // A null entry, from an index outside the list, yields an empty category and so ends in
        // the moment type.
        if (Category.Moment.name().equals(category)) {
            return ITEM_TYPE_MOMENT;
        }
        if ("public_menu".equals(category)) {
            return TYPE_SUSPENSION;
        } else if (Category.Activity.name().equals(category)) {
            return ITEM_TYPE_ACTIVITY;
        } else if ("Share".equals(category)) {
            return ITEM_TYPE_SHARE;
        } else if (Category.Vote.name().equals(category)) {
            return ITEM_TYPE_VOTE;
        } else {
            return ITEM_TYPE_MOMENT;
        }
    }

    /**
     * Converts an adapter position to a list index and returns null rather than throwing when the
     * index falls outside the list, as for the footer position.
     */
    private HomepageEntryData.HomepageEntry getItemObject(int position) {
        int dataPosition = getItemPosition(position);
        if (mDataSet.size() > dataPosition && dataPosition >= 0) {
            return mDataSet.get(dataPosition);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes the list index, not the adapter position; header, footer and empty holders are
        // not BaseHolders, so bindData leaves them untouched.
        bindData(holder, getItemPosition(position));
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Binds any BaseHolder row in three steps: common fields, then the per-kind binder, then the
     * image grid, which every kind except VoteHolder goes through. The position here is a list
     * index, and it is what all click callbacks receive.
     */
    private void bindData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseHolder) {
            String title = "";
            String content = "";
            String icon = "";
            String createAt = "";
            String authorName = "";
            List<Attachment> images = null;
            String groupName = "";
            BaseHolder baseHolder = (BaseHolder) holder;
            HomepageEntryData.HomepageEntry entry;
            // An out-of-range index binds with a null entry and the empty-string defaults above.
            if (position >= 0 && mDataSet.size() > position) {
                entry = mDataSet.get(position);
            } else {
                entry = null;
            }
            // Handlers are registered before the per-kind binders run, so bindMoment and bindShare
            // can replace the like and comment handlers set here.
            registerListener(holder, position, entry);
            // A separate list lets the activity branch trim it to one image without changing the
            // entry's own attachment list.
            List<Attachment> images2 = new ArrayList<>();

            if (entry != null) {
                title = entry.getTitle();
                content = entry.getContent();
                icon = entry.getIcon();
                AttachmentData attachment = entry.getAttachment();
                if (attachment != null) {
                    images = attachment.getImages();
                    if (images != null) {
                        images2.addAll(images);
                    }
                }
                authorName = entry.getUsername();
                createAt = DateUtils.getFormatTime(entry.getCreatedAt());


                groupName = entry.getGroupName();
            } else {
                images = null;
            }

            baseHolder.tvName.setText(authorName);
            baseHolder.tvTime.setText(createAt);
            baseHolder.tvFrom.setText(groupName);

            // With no icon URL the default avatar drawable is loaded directly; otherwise the same
            // drawable serves as placeholder and error image.
            if (TextUtils.isEmpty(icon)) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(baseHolder.ivAvatar);
            } else {
                Glide.with(mContext)
                        .load(icon)
                        .placeholder(R.drawable.ic_avatar)
                        .error(R.drawable.ic_avatar)
                        .into(baseHolder.ivAvatar);
            }
            CommonUtil.bindCopyEvent(baseHolder.tvTitle);

            // Vote rows skip the image grid; their rvItems shows the vote options instead.
            if (holder instanceof VoteHolder) {
                bindVote((VoteHolder) holder, entry);
            } else {
                if (holder instanceof ActivityHolder) {
                    ActivityHolder holder1 = (ActivityHolder) holder;
                    CommonUtil.bindCopyEvent(holder1.tvContent);
                    bindActivity(holder1, entry);
                    holder1.tvContent.setText(content);
                    holder1.tvTitle.setText(title);
                    // The cutoff is compared with System.currentTimeMillis, so it is read as epoch
                    // milliseconds; a cutoff equal to the current time still shows as running
                    // here.
                    long cutoffAt = entry.getCutoffAt();
                    boolean over = cutoffAt < System.currentTimeMillis();
                    holder1.tvStatus.setText(over ? "已结束" : "进行中");
                    holder1.tvStatus.setSelected(!over);
                    UiUtils.updateTextView(holder1.tvContent, content, 35);
                    // 活动只显示第一张图片
                    if (images != null && images.size() > 1) {
                        // Example: an activity with three images keeps only the first, so the grid
                        // below takes the single-image path.
                        images2.clear();
                        images2.add(images.get(0));
                    }
                } else if (holder instanceof MomentHolder) {
                    // For moments and shares the title view shows the entry content, not its
                    // title.
                    MomentHolder holder2 = (MomentHolder) holder;
                    bindMoment(holder2, entry, position);
                    holder2.tvTitle.setText(content);
                } else if (holder instanceof ShareHolder) {
                    ShareHolder holder3 = (ShareHolder) holder;
                    bindShare(holder3, entry, position);
                    holder3.tvTitle.setText(content);
                }

                //绑定前先获取对应的尺寸 信息
                int[] size = getGridImageSize();

                // The default cell size comes from getGridImageSize. With no images the grid is
                // hidden, but the adapter step below still runs with the empty list, so a recycled
                // row drops its old pictures.
                if (images2.size() < 1) {
                    baseHolder.rvItems.setVisibility(View.GONE);
                } else {
                    ViewUtils.updateMomentImageSize(baseHolder.rvItems, images2);

                    baseHolder.rvItems.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = null;
                    LinearLayoutManager lm = null;
                    // The grid depends on the image count: one image uses a single column sized
                    // from the attachment's attribute; two or four use two columns with a right
                    // margin of one cell width, so four images form a 2x2 block narrower than the
                    // row; three or five and up use three columns.
                    if (images2.size() == 1) {
                        lm = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
                        Attachment att = images2.get(0);
                        layoutParams = getLayoutParams(baseHolder.rvItems, 0,
                                mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_top),
                                0, 0);
                        String attribute = att.getAttribute();
                        size = ViewUtils.getMomentSingleImageSize(mContext, attribute);
                    } else {
                        if (images2.size() == 2 || images2.size() == 4) {
                            layoutParams = getLayoutParams(baseHolder.rvItems, 0,
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_top),
                                    size[0], 0);
                            lm = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
                        } else {
                            layoutParams = getLayoutParams(baseHolder.rvItems, 0,
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.question_reply_image_margin_top),
                                    0, 0);
                            lm = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
                        }
                    }
                    // Layout params and manager are reset on every bind because a recycled row may
                    // have shown a different image count.
                    baseHolder.rvItems.setLayoutParams(layoutParams);

                    baseHolder.rvItems.setLayoutManager(lm);
                    // 间距只添加一次，记录在 tag 中
                    if (baseHolder.rvItems.getTag() == null) {
                        // Without the tag check each rebind of a recycled row would stack another
                        // offset decoration and widen the gaps.
                        final RecyclerView.ItemDecoration id = new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                super.getItemOffsets(outRect, view, parent, state);
                                int left = 0;
                                int top = 0;
                                // Every cell gets the horizontal spacing on its right and the
                                // vertical spacing below, including cells in the last column and
                                // row.
                                int right = mContext.getResources().getDimensionPixelOffset(
                                        R.dimen.homepage_list_image_horizontal_spacing);
                                int bottom = mContext.getResources().getDimensionPixelOffset(
                                        R.dimen.homepage_list_image_vertical_spacing);
                                outRect.set(left, top, right, bottom);
                            }
                        };
                        baseHolder.rvItems.addItemDecoration(id);
                        baseHolder.rvItems.setTag(id);
                    }
                }
                // The inner adapter is created once per holder and refreshed afterwards; the cell
                // size is set again each time since it changes with the image count.
                ImageAdapter adapter = (ImageAdapter) baseHolder.rvItems.getAdapter();
                if (adapter == null) {
                    adapter = new ImageAdapter(mContext, images2);
                    adapter.setImageSize(size[0], size[1]);
                    baseHolder.rvItems.setAdapter(adapter);
                } else {
                    adapter.setImageSize(size[0], size[1]);
                    adapter.refresh(images2);
                    adapter.notifyDataSetChanged();
                }

                // Captured per bind so a tap opens the list shown in this row; images2 is always
                // an ArrayList, which the cast in browseImages relies on.
                final List<Attachment> finalImages = images2;
                adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int imagePosition, Object object) {
                        browseImages(imagePosition, finalImages);
                    }
                });
            }
        }
    }

    /**
     * Opens the image browser at the tapped index over the row's images, flagged as remote rather
     * than local files.
     */
    private void browseImages(int position, List<Attachment> images) {
        ImageBrowserActivity_.intent(mContext)
                .mImageList((ArrayList<Attachment>) images)
                .mCurrentItem(position)
                .isLocal(false) //网络展示
                .start();
    }

    /**
     * One listener serves every tappable view in the row and tells them apart by identity;
     * position and entry are the values fixed when the row was bound.
     */
    private void registerListener(final RecyclerView.ViewHolder holder, final int position, final HomepageEntryData.HomepageEntry entry) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap reaches the item listener only when the tapped view is itemView
                // itself.
                if (mOnItemClickListener != null && v == holder.itemView) {
                    mOnItemClickListener.onItemClick(position, entry);
                }
                // Avatar taps open the author's contact page unless the author id is 0, and this
                // works even when no action listener is set.
                if (holder instanceof BaseHolder && v == ((BaseHolder) holder).ivAvatar && entry != null) {
                    final long authorId = entry.getUserId();
                    if (authorId != 0) {
                        final long userId = ((BaseActivity)mContext).myPrefs.id().get();
                        UiUtils.jumpToContactDetail((BaseActivity)mContext, authorId, userId);
                    }
                }
                // Everything below needs an action listener; in particular a title tap reaches the
                // item listener only when both listeners are set.
                if (mOnActionListener != null) {
                    if (holder instanceof BaseHolder) {
                        if (v == ((BaseHolder) holder).ivOption) {
                            mOnActionListener.onOptionOpen(position, entry);
                        } else if (v == ((BaseHolder) holder).ivAvatar) {
                            //点击头像的事件处理 放到了上面
                        } else if (v == ((BaseHolder) holder).tvTitle) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(position, entry);
                            }
                        }
                        if (holder instanceof MomentHolder) {
                            if (v == ((MomentHolder) holder).vComment) {
                                mOnActionListener.onComment(position, entry);
                            } else if (v == ((MomentHolder) holder).vLike) {
                                mOnActionListener.onLike(position, entry);
                            }
                        }
                        // Taps on an activity's content text act like a row tap.
                        if (holder instanceof ActivityHolder) {
                            if (v == ((ActivityHolder) holder).tvContent && mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(position, entry);
                            }
                        }
                    }
                }
            }
        };
        holder.itemView.setOnClickListener(listener);
        if (holder instanceof BaseHolder) {
            ((BaseHolder) holder).ivOption.setOnClickListener(listener);
            ((BaseHolder) holder).tvTitle.setOnClickListener(listener);
            ((BaseHolder) holder).ivAvatar.setOnClickListener(listener);
            // The moment like and comment views get this listener here, but bindMoment runs later
            // in bindData and replaces it with its own.
            if (holder instanceof MomentHolder) {
                ((MomentHolder) holder).vLike.setOnClickListener(listener);
                ((MomentHolder) holder).vComment.setOnClickListener(listener);
            } else if (holder instanceof ActivityHolder) {
                ((ActivityHolder) holder).tvContent.setOnClickListener(listener);
            }
        }
        ((BaseHolder) holder).tvTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Maps the touch point to a character offset and consumes down and up events that
                // land on a ClickableSpan in the title, firing the span on up; other touches are
                // not consumed and go on to the click listener.
                boolean result = false;

                // 获取输入的字符串
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();

                Spannable sp = Spannable.Factory.getInstance().newSpannable(
                        text);

                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Touch coordinates are relative to the view; subtracting padding and adding
                    // scroll gives a point in the text layout's own space. Example: a touch at
                    // x=40 with 16px left padding and no scroll lands at layout x=24.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] link = sp.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        //和文本内容交互触发点
                        result = true;
                        // Down is consumed too, so the gesture stays with this view and the up
                        // event can reach the span.
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                    }
                }
                return result;
            }
        });
    }

    /**
     * Reuses the view's existing params when present, which requires the parent to be a
     * LinearLayout; width is always match-parent and height wrap-content, and only the margins
     * vary.
     */
    private LinearLayout.LayoutParams getLayoutParams(View view, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;
        return params;
    }

    /**
     * Returns a square cell whose side is the homepage_list_image_width_2 dimension, used as the
     * default for multi-image grids.
     */
    private int[] getGridImageSize() {
        final int rvWidth = mContext.getResources().getDimensionPixelSize(R.dimen.homepage_list_image_width_2);
        int imageWidth = rvWidth;
        int imageHeight = rvWidth;
        return new int[]{imageWidth, imageHeight};
    }

    /**
     * 绑定 Moment itemType
     */
    private void bindMoment(MomentHolder holder, HomepageEntryData.HomepageEntry entry, int position) {
        // A count of zero shows the like or comment label instead of a number; the like view is
        // selected when the entry's likeit flag is 1.
        int likitCount = 0;
        int commentCount = 0;
        if (entry != null) {
            likitCount = entry.getLikeitCount();
            commentCount = entry.getCommentCount();
        }
        holder.tvTag.setText(entry.getTag());
        holder.tvTag.setVisibility(TextUtils.isEmpty(entry.getTag()) ? View.GONE : View.VISIBLE);
        holder.tvLike.setText(likitCount > 0 ? String.valueOf(likitCount) : mContext.getResources().getString(R.string.like_1));
        holder.vLike.setSelected(entry.getLikeit() == 1);
        holder.tvComment.setText(commentCount > 0 ? String.valueOf(commentCount) : mContext.getResources().getString(R.string.comment));
        // Moment rows hide the group name that bindData filled in.
        holder.tv_from_hint.setVisibility(View.GONE);
        holder.tvFrom.setVisibility(View.GONE);
        // Replaces the listener that registerListener set on the like and comment views, with the
        // same two callbacks limited to those views.
        View.OnClickListener lis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionListener != null) {
                    if (v == holder.vLike) {
                        mOnActionListener.onLike(position, entry);
                    } else if (v == holder.vComment) {
                        mOnActionListener.onComment(position, entry);
                    }
                }
            }
        };
        holder.vLike.setOnClickListener(lis);
        holder.vComment.setOnClickListener(lis);
    }

    /**
     * 绑定 Share itemType
     */
    private void bindShare(ShareHolder holder, HomepageEntryData.HomepageEntry entry, int position) {
        // Same counts and like state as bindMoment, plus a link card built from the entry icon and
        // content.
        int likitCount = 0;
        int commentCount = 0;
        if (entry != null) {
            likitCount = entry.getLikeitCount();
            commentCount = entry.getCommentCount();
        }
        holder.tvTag.setText(entry.getTag());
        holder.tvTag.setVisibility(TextUtils.isEmpty(entry.getTag()) ? View.GONE : View.VISIBLE);
        holder.tvLike.setText(likitCount > 0 ? String.valueOf(likitCount) : mContext.getResources().getString(R.string.like_1));
        holder.vLike.setSelected(entry.getLikeit() == 1);
        holder.tvComment.setText(commentCount > 0 ? String.valueOf(commentCount) : mContext.getResources().getString(R.string.comment));

        // The share image is center-cropped with rounded corners and cached on disk in both source
        // and transformed form, with a link icon as placeholder and on error.
        Glide.with(mContext)
                .load(entry.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .dontAnimate()
                .bitmapTransform(new GlideRoundTransform(mContext, 2))
                .placeholder(R.drawable.icon_lian)
                .error(R.drawable.icon_lian)
                .into(holder.iv_image);
        holder.tv_share_content.setText(entry.getContent());

        holder.tv_from_hint.setVisibility(View.GONE);
        holder.tvFrom.setVisibility(View.GONE);

        // registerListener sets nothing on the share like and comment views, so these handlers are
        // their only ones.
        View.OnClickListener lis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionListener != null) {
                    if (v == holder.vLike) {
                        mOnActionListener.onLike(position, entry);
                    } else if (v == holder.vComment) {
                        mOnActionListener.onComment(position, entry);
                    }
                }
            }
        };
        holder.vLike.setOnClickListener(lis);
        holder.vComment.setOnClickListener(lis);
    }

    /**
     * Vote rows reuse rvItems as a vertical list of options instead of images.
     */
    private void bindVote(VoteHolder holder, HomepageEntryData.HomepageEntry entry) {
        holder.rvItems.setVisibility(View.VISIBLE);

        holder.tvTitle.setText(entry != null ? entry.getTitle() : "");
        long cutoffAt = entry.getCutoffAt();
        // A cutoff equal to the current time already counts as over here.
        boolean over = cutoffAt <= System.currentTimeMillis();
        holder.tvStatus.setText(mContext.getResources().getString(over ? R.string.over : R.string.processing_1));
        holder.tvStatus.setSelected(!over);

        List options = new ArrayList<>();
        List temp = entry != null ? entry.getSurveyOptions() : null;
        if (temp != null && temp.size() > 0) {
            // Copies at most three options: the check runs after each add, so with five options
            // indices 0, 1 and 2 are added and the loop stops.
            for (int i = 0; i < temp.size(); i++) {
                options.add(temp.get(i));
                if (i > 1) {//限制最多显示3项
                    break;
                }
            }
        }
        LinearLayoutManager lm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        holder.rvItems.setLayoutManager(lm);
        // The decoration from this holder's previous bind is removed before a fresh one is added,
        // so exactly one stays attached; the tag holds it between binds.
        RecyclerView.ItemDecoration oldDecoration = (RecyclerView.ItemDecoration) holder.rvItems.getTag();
        if (oldDecoration != null) {
            holder.rvItems.removeItemDecoration(oldDecoration);
        }
        final RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int left = 0;
                int top = 0;
                int right = 0;
                // Each option gets only a bottom gap of the divider height.
                int bottom = mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_item_divider_height);
                outRect.set(left, top, right, bottom);
            }
        };

        holder.rvItems.addItemDecoration(decoration);
        holder.rvItems.setTag(decoration);

        // The options adapter is created once per holder and refreshed afterwards, with the survey
        // type set on every bind.
        VoteAdapter adapter = (VoteAdapter) holder.rvItems.getAdapter();
        if (adapter == null) {
            adapter = new VoteAdapter(mContext, options);
            adapter.setVoteType(entry.getSurveyType());
            holder.rvItems.setAdapter(adapter);
        } else {
            adapter.setVoteType(entry.getSurveyType());
            adapter.refresh(options);
        }
        // The survey image is hidden when the entry has no image URL, so a recycled row does not
        // keep a previous one.
        if (TextUtils.isEmpty(entry.getSurveyImg())) {
            holder.ivImage.setVisibility(View.GONE);
        } else {
            holder.ivImage.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(entry.getSurveyImg())
                    .placeholder(R.drawable.ic_placeholder_1)
                    .error(R.drawable.ic_placeholder_1)
                    .into(holder.ivImage);
        }
    }

    /**
     * Turns an adapter position into a list index: with a header, position 1 maps to index 0 and
     * the header's own 0 maps to -1.
     */
    public int getItemPosition(int position) {
        return (null != mHeadView) ? position - 1 : position;
    }


    private class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds the tag, like and comment counts and the like and comment tap targets to the common row
     * views.
     */
    class MomentHolder extends BaseHolder {
        public TextView tvTag, tvLike;
        TextView tvComment;
        View vLike, vComment;

        public MomentHolder(View itemView) {
            super(itemView);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvLike = (TextView) itemView.findViewById(R.id.tv_like);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            vLike = itemView.findViewById(R.id.v_like);
            vComment = itemView.findViewById(R.id.v_comment);
        }
    }

    /**
     * Share rows carry the same counts and tap targets as moments, plus an image and text for the
     * shared content.
     */
    class ShareHolder extends BaseHolder {
        public TextView tvTag, tvLike;
        TextView tvComment;
        View vLike, vComment, ll_share;
        ImageView iv_image;
        TextView tv_share_content;

        public ShareHolder(View itemView) {
            super(itemView);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvLike = (TextView) itemView.findViewById(R.id.tv_like);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
            vLike = itemView.findViewById(R.id.v_like);
            vComment = itemView.findViewById(R.id.v_comment);
            ll_share = itemView.findViewById(R.id.ll_share);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_share_content = (TextView) itemView.findViewById(R.id.tv_share_content);
        }
    }

    /**
     * This row has no binder of its own and goes through the common and image-grid steps in
     * bindData.
     */
    private class SuspensionHolder extends BaseHolder {
        LinearLayout ll_filter;

        public SuspensionHolder(View view) {
            super(view);
            ll_filter = (LinearLayout) view.findViewById(R.id.ll_filter);
        }
    }

    /**
     * Activity rows add a content text and a running or ended status label.
     */
    class ActivityHolder extends BaseHolder {
        TextView tvContent;
        TextView tvStatus;

        public ActivityHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Vote rows add a status label and an optional survey image.
     */
    private class VoteHolder extends BaseHolder {
        TextView tvStatus;
        ImageView ivImage;

        public VoteHolder(View itemView) {
            super(itemView);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * Looks up the views all row kinds share, including rvItems, which the image-grid step and
     * bindVote fill.
     */
    private abstract class BaseHolder extends RecyclerView.ViewHolder {
        protected ImageView ivAvatar;
        protected TextView tvName;
        protected TextView tvTime;
        protected TextView tvFrom;
        protected TextView tvTitle;
        protected ImageView ivOption;
        protected RecyclerView rvItems;
        protected TextView tv_from_hint;


        public BaseHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvFrom = (TextView) itemView.findViewById(R.id.tv_from);
            tv_from_hint = (TextView) itemView.findViewById(R.id.tv_from_hint);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);
            rvItems = (RecyclerView) itemView.findViewById(R.id.rv_images);
        }
    }

    /**
     * Notifies an insertion at position 0, which matches the row count only when no header was set
     * before; setmHeadView below changes the field with no notification.
     */
    public void setHeadView(View headView) {
        mHeadView = headView;
        this.notifyItemInserted(0);
    }

    public View getHeadView() {
        return this.mHeadView;
    }

    /**
     * The insertion is notified at the new last position, computed after the field is set.
     */
    public void addFooterView(View footerView) {
        this.mFooterView = footerView;
        this.notifyItemInserted(getItemCount() - 1);
    }

    public void removeFooterView(View footerView) {
        if (mFooterView == footerView) {
            mFooterView = null;
            // After clearing the field, getItemCount is one less, which equals the index the
            // footer held. Example: three entries and a footer put the footer at 3; the count
            // drops to 3, so position 3 is removed.
            this.notifyItemRemoved(getItemCount());
        }
    }

    public View getFooterView() {
        return this.mFooterView;
    }

    /**
     * Redraws everything, since the empty row may appear or vanish depending on the list.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        this.notifyDataSetChanged();
    }

    public View getEmptyView() {
        return this.mEmptyView;
    }

    /**
     * Keeps the given list as the backing list and always redraws all rows, even when passed the
     * list already held.
     */
    public void refresh(List<HomepageEntryData.HomepageEntry> entries) {
        if (entries != this.mDataSet) {
            this.mDataSet = entries;
        }
        this.notifyDataSetChanged();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    /**
     * The adapter invokes onLike, onComment and onOptionOpen; its listener field is a raw type, so
     * the object passed is the row's HomepageEntry or null.
     */
    public interface OnActionListener<T> {
        void onLike(int pos, final T object);

        void onComment(int pos, final T object);

        void onCollect(int pos, final T object);

        void onOptionOpen(int pos, final T object);

        void onDelete(int pos, final T object);
    }

    /**
     * Inverse of getItemPosition: turns a list index, such as the position handed to listeners,
     * back into an adapter position.
     */
    public int getOriginalPosition(int position) {
        return (null != mHeadView) ? position + 1 : position;
    }

    /**
     * Takes an adapter position. The change is notified at that position, and the data index is
     * derived from it.
     */
    public void remove(int position) {
        int dataPosition = getItemPosition(position);
        if (dataPosition >= 0 && mDataSet.size() > dataPosition) {
            mDataSet.remove(dataPosition);
            // Emptying the list while an empty view is set leaves the row count unchanged, since
            // the empty row takes the removed row's place, so it is notified as a change. Example:
            // header, one entry and empty view keep a count of 2 and position 1 changes.
            if (mEmptyView != null && mDataSet.size() == 0) {
                notifyItemChanged(position);
            } else {
                notifyItemRemoved(position);
            }
        }
    }

    public void add(int position, HomepageEntryData.HomepageEntry entry) {
        int dataPosition = getItemPosition(position);
        // An index equal to the list size appends. Adding the first entry while an empty view is
        // set swaps the empty row for the entry, so that case is notified as a change.
        if (dataPosition >= 0 && mDataSet.size() >= dataPosition) {
            mDataSet.add(dataPosition, entry);
            if (mEmptyView != null && mDataSet.size() == 1) {
                notifyItemChanged(position);
            } else {
                notifyItemInserted(position);
            }
        }
    }

    /**
     * Only notifies, with the entry as payload; the list itself is not changed. Since only the
     * two-argument onBindViewHolder is overridden, the row rebinds fully from mDataSet.
     */
    public void update(int position, HomepageEntryData.HomepageEntry entry) {
        if (getItemPosition(position) >= 0 && getItemPosition(position) < mDataSet.size()) {
            notifyItemChanged(position, entry);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T object);

    }

    public View getmHeadView() {
        return mHeadView;
    }

    /**
     * Sets the header without any notification, unlike setHeadView.
     */
    public void setmHeadView(View mHeadView) {
        this.mHeadView = mHeadView;
    }

    private void bindActivity(ActivityHolder holder, HomepageEntryData.HomepageEntry entry) {
    }

    /**
     * Builds a spannable copy of the view's text with one clickable span over its full length that
     * only logs on click, and sets LinkMovementMethod on the view.
     */
    private void setSpan(TextView content){
        SpannableString spannableString = new SpannableString(content.getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.e(TAG, "ClickableSpan#onClick");
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

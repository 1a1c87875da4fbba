/*
 * Displays a list of conflict records in a RecyclerView, with optional header, footer and
 * empty-state rows around the data rows. Each record's numeric type picks a row layout. Picture
 * rows show the poster's avatar, name, time and content, plus a nested grid of attachment images
 * whose column count and margins depend on how many images there are. When a header is set,
 * adapter positions run one ahead of list indices, and getItemPosition and getOriginalPosition
 * convert between the two for binding and for add, remove and update. One shared MediaPlayer and a
 * map of play icons keyed by position let voice rows toggle playback, with each icon's
 * AnimationDrawable started or stopped to match.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ViewUtils;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.conflict.ConflictRecordBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConflictRecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ConflictRecordListAdapter.class.getSimpleName();

    /**
     * These three types depend only on position and on which optional views are set, never on a
     * record's contents.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_FOOTER = 1;
    private static final int ITEM_TYPE_EMPTY = 2;

    /**
     * getItemViewType maps a record's type field to these: 1 text, 2 picture, 3 video, 4 voice, 5
     * location, and any other value to text.
     */
    private static final int ITEM_TYPE_TEXT = 3;
    private static final int ITEM_TYPE_PICTURE = 4;
    private static final int ITEM_TYPE_VOICE = 5;
    private static final int ITEM_TYPE_VIDEO = 6;
    private static final int ITEM_TYPE_lOCATION = 7;


    /* data set */
    private List<ConflictRecordBean.ListBean> mDataSet = new ArrayList<>();

    /* listener */
    private OnItemClickListener mOnItemClickListener;
    private OnActionListener mOnActionListener;
    private Context mContext;
    /**
     * Starts true; callers read and change it through isNeedRefresh and setNeedRefresh.
     */
    private boolean isNeedRefresh = true;


    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }

    /**
     * Interface for basic item click event
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    /**
     * Interface for basic action of an item
     */
    public interface OnActionListener<T> {

        void onComment(int position, T data);

        void onCollect(int position, T data);

        void onDelete(int position, T data);

        void onLike(int position, T data);

        void onOptionOpen(int position, T data);
    }

    /**
     * Enumerate the category of data set
     */
    public enum Category {
        Moment,
        Vote,
        Activity
    }


    /*****
     * Head holder, footer holder and empty holder
     */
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
     * Base of every data-row holder. rvItems is found by R.id.rv_images and is the nested image
     * grid that bindData shows or hides on every non-voice row, so each of those layouts needs a
     * view with that id.
     */
    private abstract class BaseHolder extends RecyclerView.ViewHolder {
        protected RecyclerView rvItems;

        public BaseHolder(View itemView) {
            super(itemView);
            rvItems = (RecyclerView) itemView.findViewById(R.id.rv_images);
        }
    }


    /**
     * Backs type-1 rows, and also the fallback in onCreateViewHolder, which inflates a different
     * layout.
     */
    class TypeTextHolder extends BaseHolder {
        public TextView tv_info;
        public TextView tv_time;


        public TypeTextHolder(View itemView) {
            super(itemView);
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * setAudioData fills these views: the time, the duration label and the play area whose icon
     * background is animated during playback.
     */
    private class TypeVoiceHolder extends BaseHolder {

        TextView tvStatus;

        RelativeLayout play_layout;

        ImageView play_icon;

        TextView tv_time;
        TextView tv_voice_duration;

        public TypeVoiceHolder(View itemView) {
            super(itemView);

            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_voice_duration = (TextView) itemView.findViewById(R.id.tv_voice_duration);
            play_icon = (ImageView) itemView.findViewById(R.id.play_icon);
            play_layout = (RelativeLayout) itemView.findViewById(R.id.play_layout);
        }


    }

    class TypeVideoHolder extends BaseHolder {

        ImageView iv_video;
        TextView tv_time;

        public TypeVideoHolder(View itemView) {
            super(itemView);
            iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    class TypePicHolder extends BaseHolder {
        /**
         * Found with the same id as the inherited rvItems, so both fields refer to the same grid
         * view.
         */
        RecyclerView rv_images;
        TextView tv_content;
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_time;


        public TypePicHolder(View itemView) {
            super(itemView);
            rv_images = (RecyclerView) itemView.findViewById(R.id.rv_images);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    private class TypeLocationHolder extends BaseHolder {

        TextView  tv_address_building;
        TextView tv_address_street;
        TextView tv_time;
        ImageView iv_location;
        ImageView iv_point;



        public TypeLocationHolder(View itemView) {
            super(itemView);

            tv_address_building = (TextView) itemView.findViewById(R.id.tv_address_building);
            tv_address_street = (TextView) itemView.findViewById(R.id.tv_address_street);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_location = (ImageView) itemView.findViewById(R.id.iv_location);
            iv_point = (ImageView) itemView.findViewById(R.id.iv_point);

        }


    }

    /**
     * Store fixed head, fixed footer and empty view
     */
    private View mHeadView;
    private View mFooterView;
    private View mEmptyView;

    /* inflater */
    private final LayoutInflater mInflater;

    /**
     * The caller's list is kept by reference, so add and remove below also change the caller's
     * list.
     */
    public ConflictRecordListAdapter(Context context, List<ConflictRecordBean.ListBean> dataSet) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataSet = dataSet;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                return new HeadViewHolder(mHeadView);

            case ITEM_TYPE_FOOTER:
                return new FooterViewHolder(mFooterView);

            case ITEM_TYPE_EMPTY:
                return new EmptyViewHolder(mEmptyView);

            case ITEM_TYPE_PICTURE:
                view = mInflater.inflate(R.layout.item_recycler_conflict_detail_record, parent, false);
                return new TypePicHolder(view);

            case ITEM_TYPE_TEXT:
                view = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_text, parent, false);
                return new TypeTextHolder(view);

            case ITEM_TYPE_VOICE:
                view = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_voice, parent, false);
                return new TypeVoiceHolder(view);

            case ITEM_TYPE_VIDEO:
                view = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_video, parent, false);
                return new TypeVideoHolder(view);

            case ITEM_TYPE_lOCATION:
                view = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_location, parent, false);
                return new TypeLocationHolder(view);


        }
        // getItemViewType returns only the types handled above, so this fallback is reached only
        // if that mapping changes.
        view = mInflater.inflate(R.layout.homepage_moment_list_item, parent, false);
        return new TypeTextHolder(view);
    }

    @Override
    public int getItemCount() {
        int count = mDataSet.size();
        if (mEmptyView != null && count == 0)
            count++;

        if (mHeadView != null)
            count++;

        if (mFooterView != null)
            count++;

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeadView != null && position == 0)
            return ITEM_TYPE_HEADER;
        if (mFooterView != null && position == getItemCount() - 1)
            return ITEM_TYPE_FOOTER;
        if (mEmptyView != null && mDataSet.size() == 0)
            return ITEM_TYPE_EMPTY;

        if (mHeadView != null) {
            if (position == 0)
                return ITEM_TYPE_HEADER;
        }

        ConflictRecordBean.ListBean data = getItemObject(position);

        int type = data.getType();
        if (type == 1) {
            return ITEM_TYPE_TEXT;
        } else if (type == 2) {
            return ITEM_TYPE_PICTURE;
        } else if (type == 3) {
            return ITEM_TYPE_VIDEO;
        } else if (type == 4) {
            return ITEM_TYPE_VOICE;
        } else if (type == 5) {
            return ITEM_TYPE_lOCATION;
        }

        return ITEM_TYPE_TEXT;

    }

    /**
     * Subtracts the header offset, then returns null for any index outside 0 to size-1 instead of
     * throwing.
     */
    private ConflictRecordBean.ListBean getItemObject(int position) {
        int datePosition = getItemPosition(position);
        if (mDataSet.size() <= datePosition || datePosition < 0)
            return null;
        return mDataSet.get(datePosition);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        position = getItemPosition(position);
        bindData(holder, position);
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * togglePlay sets this to the file most recently toggled.
     */
    private FileBean mCurrentAttachment = null;

    /**
     * Bind data
     *
     * @param holder
     * @param position
     */
    private void bindData(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BaseHolder) {
            final BaseHolder item = (BaseHolder) holder;
            //checking whether the data set has any data
            final ConflictRecordBean.ListBean mData;
            // Reads the list with a bounds check; an out-of-range index gives a null record, which
            // is still passed to registerListener.
            if (position < 0 || mDataSet.size() <= position) {
                mData = null;
            } else {
                mData = mDataSet.get(position);
            }
            /* set the listener accordingly */
            registerListener(holder, position, mData);

            // Kept final because the image-click callback below captures it and passes it to the
            // image browser.
            final List<Attachment> imageList = new ArrayList<>();
            List<Attachment> attachmentList = new ArrayList<>();

            // The grid setup sits inside the else branch, so voice rows go only to bindVoice and
            // never touch rvItems.
            if (holder instanceof TypeVoiceHolder) {
                TypeVoiceHolder typeVoiceHolder = (TypeVoiceHolder) holder;
                bindVoice(typeVoiceHolder, position, mData);

            } else {
                if (holder instanceof TypePicHolder) {
                    int userId = mData.getUserId();
                    String content = mData.getContent();
                    String userIcon = mData.getUserIcon();
                    String userName  = mData.getUserName();
                    TypePicHolder typePicHolder = (TypePicHolder) holder;
                    typePicHolder.tv_name.setText(UiUtils.subStringWithEnd(userName,5));

                    typePicHolder.tv_content.setText(content);
                    String time = DateUtils.getData06ForString(mData.getCreatedAt());
                    typePicHolder.tv_time.setText(time);
                    Glide.with(mContext)
                            .load(userIcon)
                            .dontAnimate()
                            .placeholder(R.drawable.ic_avatar)
                            .error(R.drawable.ic_avatar)
                            .into(typePicHolder.iv_avatar);

                    // TextUtils.isEmpty treats null and an empty string alike, so both cases
                    // collapse the content view.
                    if (TextUtils.isEmpty(content)) {
                        typePicHolder.tv_content.setVisibility(View.GONE);
                    } else {
                        typePicHolder.tv_content.setVisibility(View.VISIBLE);
                    }

                    // Each attachment becomes an Attachment with type 0 and only its url set; its
                    // other fields keep their defaults.
                    List<ConflictRecordBean.ListBean.AttachmentsBean> attachmentsBeanList = mData.getAttachment();
                    if (attachmentsBeanList != null) {
                        for (int i = 0; i < attachmentsBeanList.size(); i++) {
                            ConflictRecordBean.ListBean.AttachmentsBean attachmentsBean = attachmentsBeanList.get(i);
                            Attachment attachment = new Attachment();
                            attachment.setType(0);
                            attachment.setUrl(attachmentsBean.getUrl());
                            attachmentList.add(attachment);
                        }

                    }

                    if (attachmentList.size() > 0) {
                        imageList.clear();
                        imageList.addAll(attachmentList);
                    }

                    // Only a nonzero user id opens contact details. The cast means the adapter
                    // must be built with a BaseActivity context, or the click throws
                    // ClassCastException.
                    typePicHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(userId !=0){
                                UiUtils.jumpToContactDetail(((BaseActivity)mContext), userId, ((BaseActivity)mContext).myPrefs.id().get());
                            }

                        }
                    });


                } else if (holder instanceof TypeTextHolder) {

                    // Text rows format the time with getDate03, while picture rows use
                    // getData06ForString.
                    TypeTextHolder typePicHolder = (TypeTextHolder) holder;
                    typePicHolder.tv_info.setText(mData.getContent());

                    String time = DateUtils.getDate03(mData.getCreatedAt());
                    typePicHolder.tv_time.setText(time);


                } else if (holder instanceof TypeLocationHolder) {


                } else if (holder instanceof TypeVideoHolder) {


                }


                // The default cell is square. It is replaced by the single-image size when there
                // is exactly one image.
                int[] size = getGridImageSize();
                // Only picture rows fill imageList, so text, location and video rows always hide
                // the grid here.
                if (imageList.size()<1) {
                    item.rvItems.setVisibility(View.GONE);
                } else {
                    ViewUtils.updateMomentImageSize(item.rvItems, imageList);
                    item.rvItems.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams layoutParams;
                    GridLayoutManager layoutManager;
                    // Layout by image count. 1 image uses one column, sized by
                    // ViewUtils.getMomentSingleImageSize from the attachment's attribute. 2 or 4
                    // images use two columns with a right margin of one cell width, so 4 images
                    // form a 2x2 block. 3, 5 or more use three columns with no margin.
                    if (imageList.size()==1) {
                        layoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
                        Attachment attachment = imageList.get(0);
                        layoutParams = getLayoutParams(item.rvItems, 0, 0, 0, 0);
                        String url = attachment.getAttribute();

                        int[] wh = ViewUtils.getMomentSingleImageSize(mContext, url);
                        size = wh;
                    } else if (imageList.size() == 2 || imageList.size() == 4) {
                        layoutParams = getLayoutParams(item.rvItems, 0, 0, size[0], 0);
                        layoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
                    } else {

                        layoutParams = getLayoutParams(item.rvItems, 0, 0, 0, 0);
                        layoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
                    }

                    item.rvItems.setLayoutParams(layoutParams);
                    item.rvItems.setLayoutManager(layoutManager);
                    // The decoration is stored in the view's tag, so a recycled row that is bound
                    // again does not stack a second spacing decoration. It adds spacing on the
                    // right and bottom of every cell.
                    RecyclerView.ItemDecoration decoration = (RecyclerView.ItemDecoration) item.rvItems.getTag();
                    if (decoration == null) {
                        decoration = new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                super.getItemOffsets(outRect, view, parent, state);

                                outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing),
                                        mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
                            }
                        };
                        item.rvItems.addItemDecoration(decoration);
                        item.rvItems.setTag(decoration);
                    }
                }

                // A recycled row reuses its ImageAdapter with the new size and list. Refreshing
                // even when the grid is hidden stops a hidden grid from keeping the previous row's
                // images.
                ImageAdapter imageAdapter = (ImageAdapter) item.rvItems.getAdapter();
                if (imageAdapter == null) {
                    imageAdapter = new ImageAdapter(mContext, imageList);
                    imageAdapter.setImageSize(size[0], size[1]);
                    item.rvItems.setAdapter(imageAdapter);
                } else {
                    imageAdapter.setImageSize(size[0], size[1]);
                    imageAdapter.refresh(imageList);
                    imageAdapter.notifyDataSetChanged();
                }
                // Set again on every bind so a click opens this row's imageList. Inside the
                // callback, position is the image index and shadows the row position.
                imageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object item) {
                        browseImages(position, imageList);
                    }
                });
            }


        }
    }

    /**
     * The cast holds because bindData always builds imageList as an ArrayList. The browser opens
     * at pos and treats the images as remote.
     */
    private void browseImages(int pos, List<Attachment> newImageList) {
        ImageBrowserActivity_.intent(mContext).mImageList((ArrayList<Attachment>) newImageList).mCurrentItem(pos).isLocal(false).start();
    }


    /**
     * Register a click listener on the item view
     *
     * @param holder
     * @param position
     * @param mData
     */
    private void registerListener(final RecyclerView.ViewHolder holder, final int position, final ConflictRecordBean.ListBean mData) {
        View.OnClickListener onClickEvent = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && v == holder.itemView) {
                    mOnItemClickListener.onItemClick(position, mData);
                    return;
                }

                if (mOnActionListener == null)
                    return;
                if (holder instanceof BaseHolder) {

                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, mData);
                    }
                }
            }
        };
        holder.itemView.setOnClickListener(onClickEvent);
    }

    /**
     * Get the layout params of a view.
     *
     * @param view          the view that need to get its layout params
     * @param defaultLeft   margin assigned to left
     * @param defaultTop    margin assigned to top
     * @param defaultRight  margin assigned to right
     * @param defaultBottom margin assigned to bottom
     * @return a LinearLayout.LayoutParams
     */
    private LinearLayout.LayoutParams getLayoutParams(View view, int defaultLeft, int defaultTop, int defaultRight, int defaultBottom) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

        if (layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        else {
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        layoutParams.leftMargin = defaultLeft;
        layoutParams.topMargin = defaultTop;
        layoutParams.rightMargin = defaultRight;
        layoutParams.bottomMargin = defaultBottom;

        return layoutParams;
    }

    /**
     * Get grid image size.
     *
     * @return image size array: width*height
     */
    private int[] getGridImageSize() {
        // Both entries use the same dimension, so grid cells are square.
        int imageSize = mContext.getResources().getDimensionPixelSize(R.dimen.homepage_list_image_width_2);
        return new int[]{imageSize, imageSize};
    }

    /**
     * Get the position of the underlying data
     *
     * @param position
     * @return
     */
    public int getItemPosition(int position) {
        if (mHeadView != null)
            return position - 1;
        else
            return position;
    }

    /**
     * Reports an insertion at position 0, which moves every existing row down one position.
     */
    public void setHeadView(View headView) {
        mHeadView = headView;
        notifyItemInserted(0);
    }

    public View getHeadView() {
        return mHeadView;
    }

    /**
     * The view is stored before counting, so getItemCount minus 1 is the new footer's position.
     */
    public void addFooterView(View footerView) {
        mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * The footer's position is read before the field is cleared, because getItemCount drops by one
     * afterwards. Nothing happens unless the same view instance is passed.
     */
    public void removeFooterView(View footerView) {
        if (mFooterView == footerView) {
            int footerPosition = getItemCount() - 1;
            mFooterView = null;
            notifyItemRemoved(footerPosition);
        }
    }

    public View getFooterView() {
        return mFooterView;
    }


    /**
     * A full refresh is used because the empty row appears or disappears depending on the list
     * size as well as on this view.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * Swaps in the new list only if it is a different object, but always notifies a full change,
     * so changes made in place to the current list also show.
     */
    public void refresh(List<ConflictRecordBean.ListBean> dataSet) {
        if (dataSet != mDataSet) {
            mDataSet = dataSet;
        }
        notifyDataSetChanged();
    }

    public void setOnActionListener(OnActionListener t) {
        mOnActionListener = t;
    }

    /**
     * The inverse of getItemPosition: with a header, list index 0 maps back to adapter position 1.
     */
    public int getOriginalPosition(int pos) {
        if (mHeadView != null)
            return pos + 1;
        else
            return pos;
    }

    /**
     * Takes an adapter position. With a header, remove(3) deletes list index 2 and reports
     * position 3 removed. Out-of-range positions are ignored.
     */
    public void remove(int position) {
        int dataPosition = getItemPosition(position);
        if (dataPosition < 0 || mDataSet.size() <= dataPosition)
            return;
        mDataSet.remove(dataPosition);
        notifyItemRemoved(position);
    }

    /**
     * Uses size as the inclusive upper bound so an item can be appended. With a header and 4
     * records, add(5, item) inserts at index 4.
     */
    public void add(int position, ConflictRecordBean.ListBean item) {
        int dataPosition = getItemPosition(position);
        if (dataPosition < 0 || mDataSet.size() < dataPosition)
            return;
        mDataSet.add(dataPosition, item);
        notifyItemInserted(position);
    }

    /**
     * The list itself is not changed; item only travels as the change payload. Only the
     * two-argument onBindViewHolder is overridden here, so the row is rebound from mDataSet.
     */
    public void update(int position, ConflictRecordBean.ListBean item) {
        int dataPosition = getItemPosition(position);
        if (dataPosition < 0 || mDataSet.size() <= dataPosition)
            return;
        notifyItemChanged(position, item);
    }

    public View getmHeadView() {
        return mHeadView;
    }

    /**
     * Unlike setHeadView, this sends no notification, so the caller must refresh the adapter
     * itself.
     */
    public void setmHeadView(View mHeadView) {
        this.mHeadView = mHeadView;
    }


    /**
     * Saves the play icon under this position so togglePlay can animate it. A missing or empty
     * seconds value shows as 0s; 12 shows as 12s.
     */
    protected void setAudioData(TypeVoiceHolder holder, final FileBean fileBean, final int position) {
        mPlayIconMap.put(position, holder.play_icon);
        String createdAt = fileBean.getCreatedAt();
        String time = DateUtils.getDate03(createdAt);
        holder.tv_time.setText(time);
        holder.play_layout.setVisibility(View.VISIBLE);


        holder.play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay(fileBean, position);
            }
        });

        String second = fileBean.getSeconds();
        if (TextUtils.isEmpty(second)) {
            second = "0";
        }
        String seconds = second + "s";
        holder.tv_voice_duration.setText(seconds);


    }

    /**
     * Keyed by position. A recycled holder bound at a new position adds another key for the same
     * icon, and stopAllPlayAnim stops every entry.
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * -1 means no row was last toggled, so the next tap on any row is treated as a different row.
     */
    private int mCurrentPlayIndex = -1;

    private MediaPlayer mPlayer;

    private View getPlayIcon(int position) {
        if (mPlayIconMap.containsKey(position)) {
            return mPlayIconMap.get(position);
        }
        return null;
    }


    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() < 1) return;
        for (Map.Entry entry : mPlayIconMap.entrySet()) {
            View playIcon = (View) entry.getValue();
            stopPlayAnim(playIcon);
        }
    }


    /**
     * Tapping the same row with no player starts playback. Tapping it while a player exists stops
     * and releases it. Tapping another row releases any current player and starts the new file.
     * The icon animates only if startPlay left a player, since a failed start releases it. The
     * index is saved even when stopping, so a later tap on the same row starts playback again.
     */
    private void togglePlay(FileBean fileBean, int index) {
        if (mCurrentPlayIndex == index) {
            if (mPlayer == null) {
                stopAllPlayAnim();
                startPlay(fileBean);
                if (mPlayer != null) {
                    startPlayAnim(getPlayIcon(index));
                }
            } else {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            }
        } else {
            if (mPlayer != null) {
                stopPlay();
                releasePlay();
            }

            stopAllPlayAnim();
            startPlay(fileBean);
            if (mPlayer != null) {
                startPlayAnim(getPlayIcon(index));
            }
        }
        mCurrentAttachment = fileBean;
        mCurrentPlayIndex = index;
    }

    /**
     * isPlaying is checked so stop is not called on a player that has not started yet.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Nulling the field is how togglePlay and startPlay tell that no player exists.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Reuses an existing player or creates one, sets fresh listeners and prepares asynchronously.
     * Playback starts in onPrepared, not here, so mPlayer is set immediately even though sound
     * begins later. A null voice or an empty url only shows the toast.
     */
    public void startPlay(final FileBean voice) {
        if (voice != null && !TextUtils.isEmpty(voice.getUrl())) {


            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mPlayer.start();
                    voice.setPlaying(true);
                    notifyDataSetChanged();
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player is released and the index goes back to -1, so the
                    // next tap starts fresh. Because the error listener returns false, MediaPlayer
                    // also calls this path after a playback error.
                    voice.setPlaying(false);
                    releasePlay();
                    notifyDataSetChanged();

                    mCurrentPlayIndex = -1;
                    stopAllPlayAnim();
                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });


            // If the source cannot be set, the player is released and a toast is shown, so
            // togglePlay sees a null player and does not start the animation.
            try {
                mPlayer.setDataSource(voice.getUrl());
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                releasePlay();
                MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            }
        } else {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
        }
    }


    /**
     * Does nothing unless the background is an AnimationDrawable. Going back to frame 0 leaves the
     * icon on its first, resting frame.
     */
    public void stopPlayAnim(View v) {
        if (v == null) return;
        Drawable drawable = v.getBackground();
        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        }
    }

    /**
     * Returns false for a null view or a background that is not an AnimationDrawable.
     */
    public boolean isPlayAnim(View v) {
        if (v == null) return false;
        Drawable drawable = v.getBackground();
        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                return animationDrawable.isRunning();
            }
        }
        return false;
    }


    /**
     * Animates only an AnimationDrawable background and does nothing for any other view.
     */
    public void startPlayAnim(View v) {
        if (v == null) return;
        Drawable drawable = v.getBackground();
        if (drawable != null) {
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.start();
            }
        }
    }


    private void bindVoice(TypeVoiceHolder voiceHolder, int pos, ConflictRecordBean.ListBean mData) {
    }



    public void releaseListener() {
    }

}

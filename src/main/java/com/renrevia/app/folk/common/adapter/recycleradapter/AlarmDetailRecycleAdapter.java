/*
 * Shows an alarm's detail entries as a RecyclerView list, with one row layout per entry type
 * (text, picture, voice, video or location) and optional header, footer and empty rows. When a
 * header view is set, adapter positions are one ahead of data indexes. getItemPosition converts
 * between the two before bindData fills the matching holder. Picture rows get a nested image grid
 * driven by ImageAdapter. Voice rows share one MediaPlayer and a map from data index to play icon:
 * togglePlay, startPlay, stopPlay and releasePlay coordinate playback, and the icon's
 * AnimationDrawable background shows progress. When the context is AlarmDetailActivity, a callback
 * registered there restarts the current voice when it reports false, and releaseListener removes
 * that callback.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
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

import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.common.component.video.VideoViewActivity;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ViewUtils;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.task.TaskLocation;
import com.renrevia.app.folk.common.smartAlarm.bean.dataBean.AlarmInfoDetailData;
import com.renrevia.app.folk.common.ui.activity.AlarmDetailActivity;
import com.renrevia.app.folk.common.ui.activity.BaseActivityCompat;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.ui.activity.LocationBrowserActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 普通列表适配器
 * 添加类型 头部ITEM
 * 底部ITEM
 * 空白ITEM
 */
public class AlarmDetailRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = AlarmDetailRecycleAdapter.class.getSimpleName();
    /**
     * Only tested for null in registerListener; none of its methods are invoked by this adapter.
     */
    private OnActionListener mOnActionListener;
    private OnItemClickListener mOnItemClickListener;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; header,
     * footer and empty use the single views stored by their setters.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_FOOTER = 1;
    private static final int ITEM_TYPE_EMPTY = 2;
    private static final int ITEM_TYPE_TEXT = 3;
    private static final int ITEM_TYPE_PICTURE = 4;
    private static final int ITEM_TYPE_VOICE = 5;
    private static final int ITEM_TYPE_VIDEO = 6;
    private static final int ITEM_TYPE_lOCATION = 7;
    private final LayoutInflater mInflater;
    private Context mContext = null;
    /**
     * Holds the caller's list reference as given by the constructor or refresh, so remove and add
     * change that same list.
     */
    private List<AlarmInfoDetailData.ObjectBean.ListBean> mDataSet = new ArrayList<AlarmInfoDetailData.ObjectBean.ListBean>();
    private boolean isNeedRefresh = true;//是否需要刷新
    private View mEmptyView;
    private View mFooterView;
    private View mHeadView;
    /**
     * The one player shared by all voice rows; it is created lazily in startPlay and set back to
     * null by releasePlay, so null means nothing is prepared or playing.
     */
    private MediaPlayer mPlayer;
    /**
     * Set only when the context is AlarmDetailActivity, so that releaseListener can unregister the
     * callback.
     */
    private AlarmDetailActivity listActivity;
    /**
     * 播放语音动画的View
     */
    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();
    /**
     * Data index of the last toggled voice; -1 means none, and it is reset to -1 when playback
     * completes.
     */
    private int mCurrentPlayIndex = -1;

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }
    /**
     * Last voice passed to togglePlay; the activity callback replays it from the start.
     */
    private FileBean mCurrentAttachment = null;

    /**
     * Stores the list reference without copying; the inflater is created once here and reused for
     * every typed row.
     */
    public AlarmDetailRecycleAdapter(Context context, List<AlarmInfoDetailData.ObjectBean.ListBean> data) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDataSet = data;
    }

    /**
     * Common base of every typed row; bindData only binds holders of this type, and rvItems is the
     * nested image grid configured at the end of bindData.
     */
    private abstract class BaseHolder extends RecyclerView.ViewHolder {
        protected RecyclerView rvItems;

        public BaseHolder(View itemView) {
            super(itemView);
            rvItems = (RecyclerView) itemView.findViewById(R.id.rv_images);
        }
    }

    /**
     * Wraps the header view supplied by setHeadView; bindData skips it because it isn't a
     * BaseHolder.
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
     * 文字
     */
    class TypeTextHolder extends BaseHolder {
        public TextView tv_time;
        public TextView tv_info;

        public TypeTextHolder(View itemView) {
            super(itemView);
            this.tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * 图片
     */
    class TypePicHolder extends BaseHolder {
        /**
         * Looks up the same rv_images view as the inherited rvItems; the grid binding in bindData
         * goes through rvItems.
         */
        RecyclerView rv_images;
        TextView tv_time;

        public TypePicHolder(View itemView) {
            super(itemView);
            rv_images = (RecyclerView) itemView.findViewById(R.id.rv_images);
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * 语音
     */
    private class TypeVoiceHolder extends BaseHolder {
        TextView tvStatus;
        ImageView play_icon;
        TextView tv_time;
        TextView tv_voice_duration;
        RelativeLayout play_layout;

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
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }


    /**
     * 位置信息
     */
    private class TypeLocationHolder extends BaseHolder {
        ImageView iv_location;
        TextView tv_time;
        ImageView iv_point;
        TextView tv_address_building;
        TextView tv_address_street;

        public TypeLocationHolder(View itemView) {
            super(itemView);
            this.tv_address_building = (TextView) itemView.findViewById(R.id.tv_address_building);
            this.tv_address_street = (TextView) itemView.findViewById(R.id.tv_address_street);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_location = (ImageView) itemView.findViewById(R.id.iv_location);
            iv_point = (ImageView) itemView.findViewById(R.id.iv_point);
        }
    }


    /**
     * Counts data entries plus one row for each extra view. For example, 3 entries with both
     * header and footer give 5; an empty list with an empty view and a header gives 2. The empty
     * row counts only while the list is empty.
     */
    @Override
    public int getItemCount() {
        /*如果有头部${defaultItemCount}条+第一个[位置]条
        如果有底部${defaultItemCount}条+最后一个[位置]条*/
        int defaultItemCount = mDataSet.size();
        //如果有空布局${defaultItemCount}条+第一个[位置]条
        if (this.mEmptyView != null && defaultItemCount == 0) {
            defaultItemCount += 1;
        }
        if (this.mHeadView != null) {
            defaultItemCount += 1;
        }
        if (this.mFooterView != null) {
            defaultItemCount += 1;
        }
        return defaultItemCount;
    }

    @Override

    public int getItemViewType(int position) {
        // The header is checked first, then the footer at the last position, then the empty case,
        // so those rows win over any data type.
        if (this.mHeadView != null && position == 0) {
            return ITEM_TYPE_HEADER;
        }
        if (this.mFooterView != null && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        }
        // While the list is empty, every position that is not the header or footer maps to the
        // empty row.
        if (this.mEmptyView != null && this.mDataSet.size() == 0) {
            return ITEM_TYPE_EMPTY;
        }
        // Both branches map the same type codes; getItemObject already removes the header offset,
        // so the split only repeats the header check.
        int dataType = 0;
        if (this.mHeadView != null) {
            if (position == 0) {
                return ITEM_TYPE_HEADER;
            } else {
                AlarmInfoDetailData.ObjectBean.ListBean 
                        o = getItemObject(position);
                // 数据类型: 1文字 2图片 3视频 4语音 5位置
                dataType = o.getType();
                // Maps the server's type code to a view type, for example 4 to ITEM_TYPE_VOICE and
                // 5 to ITEM_TYPE_lOCATION.
                if (dataType == 1){
                    return ITEM_TYPE_TEXT;
                }
                if (dataType == 2) {
                    return ITEM_TYPE_PICTURE;
                }
                if (dataType == 3) {
                    return ITEM_TYPE_VIDEO;
                }
                if (dataType == 4) {
                    return ITEM_TYPE_VOICE;
                }
                if (dataType == 5) {
                    return ITEM_TYPE_lOCATION;
                }
                // Any code outside 1 to 5 falls back to the text row.
                return ITEM_TYPE_TEXT;
            }
        } else {
            AlarmInfoDetailData.ObjectBean.ListBean 
                    o = getItemObject(position);
            dataType = o.getType();
            if (dataType == 1) {
                return ITEM_TYPE_TEXT;
            }
            if (dataType == 2) {
                return ITEM_TYPE_PICTURE;
            }
            if (dataType == 3) {
                return ITEM_TYPE_VIDEO;
            }
            if (dataType == 4) {
                return ITEM_TYPE_VOICE;
            }
            if (dataType == 5) {
                return ITEM_TYPE_lOCATION;
            }
            return ITEM_TYPE_TEXT;
        }
    }

    /**
     * Converts an adapter position to a data index and returns null when that index is outside
     * mDataSet, for example the footer position.
     */
    private AlarmInfoDetailData.ObjectBean.ListBean getItemObject(int position) {
        AlarmInfoDetailData.ObjectBean.ListBean b = null;
        int pos = getItemPosition(position);
        if (this.mDataSet.size() > pos && pos >= 0) {
            b = this.mDataSet.get(pos);
        }
        return b;
    }

    /**
     * Header, footer and empty rows reuse the one stored view instead of inflating. Typed rows
     * inflate with attachToRoot false so that RecyclerView attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                return new HeadViewHolder(this.mHeadView);
            case ITEM_TYPE_FOOTER:
                return new FooterViewHolder(this.mFooterView);
            case ITEM_TYPE_EMPTY:
                return new EmptyViewHolder(this.mEmptyView);
            case ITEM_TYPE_TEXT:
                itemView = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_text, parent, false);
                return new TypeTextHolder(itemView);
            case ITEM_TYPE_PICTURE:
                itemView = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_pic, parent, false);
                return new TypePicHolder(itemView);
            case ITEM_TYPE_VOICE:
                itemView = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_voice, parent, false);
                return new TypeVoiceHolder(itemView);
            case ITEM_TYPE_VIDEO:
                itemView = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_video, parent, false);
                return new TypeVideoHolder(itemView);
            case ITEM_TYPE_lOCATION:
                itemView = mInflater.inflate(R.layout.item_recycler_alarm_detail_type_location, parent, false);
                return new TypeLocationHolder(itemView);
            // Unknown types inflate a different layout but still use TypeTextHolder, whose lookups
            // depend on that layout's ids.
            default:
                itemView = mInflater.inflate(R.layout.homepage_moment_list_item, parent, false);
                return new TypeTextHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes a data index, not the adapter position, so bindData and the click listeners all
        // work in mDataSet indexes.
        bindData(holder, getItemPosition(position));
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * 设置条目点击事件
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the entry for the data index, attaches the row click listener, fills the
     * type-specific views, then configures the nested image grid for every BaseHolder except voice
     * rows.
     */
    private void bindData(RecyclerView.ViewHolder holder, int dataPosition) {
        if (holder instanceof BaseHolder) {
            BaseHolder baseHolder = (BaseHolder) holder;
            AlarmInfoDetailData.ObjectBean.ListBean entry = null;
            if (dataPosition >= 0 && this.mDataSet.size() > dataPosition) {
                entry = this.mDataSet.get(dataPosition);
            }
            final int position = dataPosition;
            // Runs before the type branches, so the video branch below can replace this row click
            // listener with its own.
            registerListener(holder, position, entry);

            // Only the picture branch fills imageList; for other row types it stays empty and the
            // grid below is hidden.
            List<Attachment> imageList = new ArrayList<>();
            List<Attachment> attachments = new ArrayList<>();
            if (holder instanceof TypeVoiceHolder) {
                final TypeVoiceHolder typeVoiceHolder = (TypeVoiceHolder) holder;
                bindVoice(typeVoiceHolder, position, entry);
                // Voice rows return here and skip the image grid setup entirely.
                return;
            } else if (holder instanceof TypePicHolder) {
                TypePicHolder picHolder = (TypePicHolder) holder;
                picHolder.tv_time.setText(DateUtils.getDate03(entry.getCreatedAt()));
                List<AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean> attachmentsBeans = entry.getAttachments();
                if (attachmentsBeans != null) {
                    for (int i = 0; i < attachmentsBeans.size(); i++) {
                        AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean attachmentsBean = attachmentsBeans.get(i);
                        Attachment attachment = new Attachment();
                        // Each picture attachment becomes an Attachment of type 0 that carries the
                        // URL and the attribute used later for single-image sizing.
                        attachment.setType(0);
                        attachment.setUrl(attachmentsBean.getUrl());
                        attachment.setAttribute(attachmentsBean.getAttribute());
                        attachments.add(attachment);
                    }
                }
                if (attachments.size() > 0) {
                    imageList.clear();
                    imageList.addAll(attachments);
                }
            } else if (holder instanceof TypeTextHolder) {
                TypeTextHolder textHolder = (TypeTextHolder) holder;
                textHolder.tv_info.setText(entry.getContent());
                textHolder.tv_time.setText(DateUtils.getDate03(entry.getCreatedAt()));
            } else if (holder instanceof TypeLocationHolder) {
                TypeLocationHolder typeLocationHolder = (TypeLocationHolder) holder;
                 typeLocationHolder.tv_address_building.setText(entry.getLocation());
                 typeLocationHolder.tv_address_street.setText(entry.getAddress());
                typeLocationHolder.tv_time.setText(DateUtils.getDate03(entry.getCreatedAt()));
                List<AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean> attachmentsVideoBeans = entry.getAttachments();
                // The point marker shows only when an attachment exists, and the first
                // attachment's URL is loaded as the location image.
                if (attachmentsVideoBeans != null && attachmentsVideoBeans.size() > 0) {
                    typeLocationHolder.iv_point.setVisibility(View.VISIBLE);
                   Utils.loadPic( entry.getAttachments().get(0).getUrl(),
                           typeLocationHolder.iv_location, R.drawable.ic_slideshow_default,
                                               R.drawable.ic_slideshow_default);
                } else {
                    typeLocationHolder.iv_point.setVisibility(View.GONE);
                }
                final AlarmInfoDetailData.ObjectBean.ListBean finalEntry = entry;
                typeLocationHolder.iv_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TaskLocation location = new TaskLocation();
                        // coordinateText keeps a missing coordinate as null, so TextUtils.isEmpty
                        // catches it and the toast is shown instead of opening the browser; a
                        // value such as 31.2 becomes "31.2".
                        location.setLatitude(coordinateText(finalEntry.getLatitude()));
                        location.setLongitude(coordinateText(finalEntry.getLongitude()));
                        if(!TextUtils.isEmpty(location.getLatitude())&&!TextUtils.isEmpty(location.getLongitude())){
                            ArrayList<TaskLocation> locations = new ArrayList<>();
                            locations.add(location);
                            // Opens the location browser with a one-element list under the extra
                            // key it reads, together with the geo flag value 1.
                            LocationBrowserActivity_.intent(mContext)
                                    .geo(1)
                                    .parcelableArrayListExtra("OBJECT2", locations)
                                    .start();
                        }else {
                            MyToastUtils.showToast("位置坐标未获取到");
                        }
                    }
                });
            }
            else if (holder instanceof TypeVideoHolder) {
                /** 视频*/
                TypeVideoHolder typeVideoHolder = (TypeVideoHolder) holder;
                typeVideoHolder.tv_time.setText(DateUtils.getDate03(entry.getCreatedAt()));
                // Uses only the first attachment: its url is the thumbnail shown in iv_video and
                // its videoUrl is what gets played.
                AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean attachmentsBean = null;
                List<AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean> attachmentsBeans = entry.getAttachments();
                if (attachmentsBeans != null && attachmentsBeans.size() > 0) {
                    attachmentsBean = attachmentsBeans.get(0);
                }
                String imgUrl1 = "";
                String videoUrl1 = "";
                if (attachmentsBean != null) {
                    imgUrl1 = attachmentsBean.getUrl();
                      Utils.loadPic( imgUrl1,
                              typeVideoHolder.iv_video, R.drawable.ic_slideshow_default,
                                               R.drawable.ic_slideshow_default);
                    videoUrl1 = attachmentsBean.getVideoUrl();
                }
                final String finalVideoUrl = videoUrl1;
                final String finalImgUrl = imgUrl1;
                ((TypeVideoHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(finalVideoUrl)) {
                            Intent intent = new Intent(TUIKit.getAppContext(), VideoViewActivity.class);
                            Uri playUri = Uri.parse(finalVideoUrl);
                            // NEW_TASK is required because the activity is started from an
                            // application context rather than from an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("camera_image_path", finalImgUrl);
                            intent.putExtra("camera_video_path", playUri);
                            TUIKit.getAppContext().startActivity(intent);
                        }
                    }
                });
            }

            // Default grid cell is a square whose side comes from the homepage_list_image_width_2
            // dimension; the single-image case overrides it.
            int[] imageSize = getGridImageSize();
            if (imageList.size() < 1) {
                baseHolder.rvItems.setVisibility(View.GONE);
            } else {
                ViewUtils.updateMomentImageSize(baseHolder.rvItems, imageList);
                baseHolder.rvItems.setVisibility(View.VISIBLE);

                GridLayoutManager layoutManager;
                LinearLayout.LayoutParams params;

                // One image uses a single column sized from its attribute. Two or four images use
                // two columns with a right margin of one cell width, so four form a 2x2 block. Any
                // other count uses three columns.
                if (imageList.size() == 1) {
                    layoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
                    Attachment attachment = imageList.get(0);
                    params = getLayoutParams(baseHolder.rvItems, 0, 0, 0, 0);
                    String attribute = attachment.getAttribute();
                    imageSize = ViewUtils.getMomentSingleImageSize(mContext, attribute);
                } else if (imageList.size() == 2 || imageList.size() == 4) {
                    layoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
                    params = getLayoutParams(baseHolder.rvItems, 0, 0, imageSize[0], 0);
                } else {
                    layoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
                    params = getLayoutParams(baseHolder.rvItems, 0, 0, 0, 0);
                }

                baseHolder.rvItems.setLayoutParams(params);
                baseHolder.rvItems.setLayoutManager(layoutManager);

                // The tag marks grids that already carry the spacing decoration; without it, every
                // rebind of a recycled row would add another decoration and the gaps would grow.
                if (baseHolder.rvItems.getTag() == null) {
                    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            outRect.set(0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_horizontal_spacing), mContext.getResources().getDimensionPixelOffset(R.dimen.homepage_list_image_vertical_spacing));
                        }
                    };
                    baseHolder.rvItems.addItemDecoration(itemDecoration);
                    baseHolder.rvItems.setTag(itemDecoration);
                }
            }
            final List<Attachment> finalImageList = imageList;
            // Reuses the nested adapter on recycled rows and only updates its cell size and list;
            // the first bind creates one.
            ImageAdapter<Attachment> adapter = (ImageAdapter<Attachment>) baseHolder.rvItems.getAdapter();
            if (adapter == null) {
                adapter = new ImageAdapter<>(mContext, imageList);
                adapter.setImageSize(imageSize[0], imageSize[1]);
                baseHolder.rvItems.setAdapter(adapter);
            } else {
                adapter.setImageSize(imageSize[0], imageSize[1]);
                adapter.refresh(finalImageList);
                adapter.notifyDataSetChanged();
            }
            // Set on every bind so that the click captures this row's image list rather than the
            // list of a previously bound entry.
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object object) {
                    browseImages(position, finalImageList);
                }
            });

        }
    }

    /**
     * 绑定声音数据
     *
     * @param holder
     * @param position
     */
    private void bindVoice(final TypeVoiceHolder holder, final int position, AlarmInfoDetailData.ObjectBean.ListBean entry) {
        // Only the first attachment is played; it is copied into a FileBean whose url feeds
        // startPlay and whose seconds and createdAt fill the row.
        List<AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean> attachmentsVoiceBeans = entry.getAttachments();
        if (attachmentsVoiceBeans != null && attachmentsVoiceBeans.size() > 0) {
            AlarmInfoDetailData.ObjectBean.ListBean.AttachmentsBean attachmentsVoiceBean = attachmentsVoiceBeans.get(0);
            List<FileBean> voiceList = new ArrayList<>();
            FileBean fileBean = new FileBean();
            fileBean.setSeconds(attachmentsVoiceBean.getSeconds());
            fileBean.setCategory(FileInfo.FileCategory.Music);
            fileBean.setAttribute(attachmentsVoiceBean.getAttribute());
            fileBean.setFilePath(attachmentsVoiceBean.getUrl());
            fileBean.setUrl(attachmentsVoiceBean.getUrl());
            fileBean.setId(attachmentsVoiceBean.getId());
            fileBean.setDeleting(false);
            fileBean.setName(attachmentsVoiceBean.getFileName());
            fileBean.setUpload(true);
            fileBean.setCreatedAt(attachmentsVoiceBean.getCreatedAt());
            voiceList.add(fileBean);
            setAudioData(holder, fileBean, position);
        }
    }

    /**
     * Returns null for null, so callers can detect a missing coordinate; otherwise it returns the
     * value's string form.
     */
    private static String coordinateText(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private void browseImages(int position, List<Attachment> imageList) {
        // The raw cast holds because bindData always builds the list as an ArrayList; the browser
        // opens on the tapped index with remote images.
        ImageBrowserActivity_.intent(mContext).mImageList((ArrayList)imageList).mCurrentItem(position).isLocal(false).start();
    }

    /**
     * Forwards the data index (not the adapter position) and the entry to OnItemClickListener when
     * the row is tapped; nothing is forwarded while that listener is null.
     */
    private void registerListener(final RecyclerView.ViewHolder holder, final int position, final AlarmInfoDetailData.ObjectBean.ListBean entry) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null && view == holder.itemView) {
                    mOnItemClickListener.onItemClick(position, entry);
                } else if (mOnActionListener != null) {
                    if (holder instanceof BaseHolder) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position, entry);
                        }
                    }
                }
            }
        };

        holder.itemView.setOnClickListener(listener);
    }

    /**
     * Reuses the grid's existing params when present, so the cast requires its parent to be a
     * LinearLayout; width and height are always reset to match-parent and wrap-content before the
     * margins are applied.
     */
    private LinearLayout.LayoutParams getLayoutParams(View view, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        params.bottomMargin = bottom;

        return params;
    }


    /**
     * Returns {width, height} with both sides equal.
     */
    private int[] getGridImageSize() {
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.homepage_list_image_width_2);
        int height = width;
        return new int[]{width, height};
    }


    public enum Category {
        Moment, Vote, Activity,
    }


    /**
     * 获取数据真实的索引
     *
     * @param position
     * @return
     */
    public int getItemPosition(int position) {
        // Adapter position to data index: with a header, adapter position 3 is data index 2, and
        // the header itself maps to -1.
        return mHeadView != null ? position - 1 : position;
    }

    /**
     * 设置头部的View
     */
    public void setHeadView(View headView) {
        // Notifies position 0 because the header always occupies the first adapter position.
        mHeadView = headView;
        notifyItemInserted(0);
    }

    /**
     * 获取头部的View
     */
    public View getHeadView() {
        return mHeadView;
    }

    /**
     * 添加一个尾部的View
     */
    public void addFooterView(View footView) {
        mFooterView = footView;
        // The footer is assigned first, so getItemCount already includes it and its last index is
        // the footer's position.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * 删除一个尾部的View
     *
     * @param footView
     */
    public void removeFooterView(View footView) {
        if (mFooterView == footView) {
            mFooterView = null;
            // After nulling, getItemCount is one smaller, which equals the old footer position:
            // with 5 rows the footer was at 4, and the new count of 4 is notified.
            notifyItemRemoved(getItemCount());
        }
    }

    /**
     * 获取尾部的View
     */
    public View getFooterView() {
        return mFooterView;
    }

    /**
     * 添加一个空布局的View
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        // Uses a full refresh because the empty row can appear or disappear depending on the data
        // size.
        notifyDataSetChanged();//全刷新
    }

    /**
     * 获取空布局的View
     */
    public View getEmptyView() {
        return mEmptyView;
    }

    /***
     * 刷新
     */
    public void refresh(List<AlarmInfoDetailData.ObjectBean.ListBean> demoBeans) {
        // Only the reference is replaced, with no copy; passing the same list just triggers the
        // full refresh.
        if (demoBeans != this.mDataSet) {
            this.mDataSet = demoBeans;
        }
        notifyDataSetChanged();
    }

    /**
     * 设置行为操作事件
     */
    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    /**
     * 行为操作事件
     *
     * @param <T>
     */
    public interface OnActionListener<T> {
        void onCollect(int position, T object);

        void onDelete(int position, T object);

        void onLike(int position, T object);

        void onComment(int position, T object);

        void onOptionOpen(int position, T object);
    }

    /**
     * 获取原始位置
     *
     * @param position
     * @return
     */
    public int getOriginalPosition(int position) {
        // Inverse of getItemPosition: with a header, data index 2 becomes adapter position 3.
        return mHeadView != null ? position + 1 : position;
    }

    /*****************************************************************
     * 并且添加对应的更新插入删除的方法:
     */

    /**
     * 移除指定位置的Item
     *
     * @param position
     */
    public void remove(int position) {
        // Takes an adapter position, removes the matching data entry, and notifies the same
        // adapter position.
        int pos = getItemPosition(position);
        if (pos >= 0 && mDataSet.size() > pos) {
            mDataSet.remove(pos);
            notifyItemRemoved(position);//只刷新移除的Item
        }
    }

    /**
     * 添加(插入)一个Item
     *
     * @param position
     * @param item
     */
    public void add(int position, AlarmInfoDetailData.ObjectBean.ListBean item) {
        int pos = getItemPosition(position);
        // Allows pos to equal the size, so inserting at the end appends.
        if (pos >= 0 && mDataSet.size() >= pos) {
            mDataSet.add(pos, item);
            notifyItemInserted(position);//只刷新插入的Item
        }
    }

    /**
     * 刷新一个更新Item
     *
     * @param position
     * @param item
     */
    public void update(int position, AlarmInfoDetailData.ObjectBean.ListBean item) {
        // Doesn't write item into mDataSet; it only goes out as the change payload, so the entry
        // must already be updated in the list.
        if (getItemPosition(position) >= 0 && getItemPosition(position) < mDataSet.size()) {
            notifyItemChanged(position, item);//只刷新更新的Item
        }
    }

    public View getmHeadView() {
        return mHeadView;
    }

    public void setmHeadView(View mHeadView) {
        // Unlike setHeadView, this sets the header without notifying the adapter.
        this.mHeadView = mHeadView;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T model);
    }

    /**
     * 设置语音框数据
     *
     * @param voiceHolder
     * @param currentVoice
     * @param position
     */
    protected void setAudioData(TypeVoiceHolder voiceHolder, final FileBean currentVoice, final int position) {
        // Keyed by data index so that togglePlay can look up this row's icon later.
        mPlayIconMap.put(position, voiceHolder.play_icon);
        voiceHolder.tv_time.setText(DateUtils.getDate03(currentVoice.getCreatedAt()));
        voiceHolder.play_layout.setVisibility(View.VISIBLE);
        voiceHolder.play_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay(currentVoice, position);
            }
        });
        String audioDuration = currentVoice.getSeconds();
        // A missing duration shows as "0s"; a value of "12" shows as "12s".
        audioDuration = TextUtils.isEmpty(audioDuration) ? "0" : audioDuration;
        voiceHolder.tv_voice_duration.setText(audioDuration + "s");

        Context context = mContext;
        // Each voice bind registers a new callback on the activity, so the latest one replaces the
        // earlier ones.
        if (context instanceof AlarmDetailActivity) {
            listActivity = (AlarmDetailActivity) context;
            listActivity.setDojob(new BaseActivityCompat.Dojob() {
                @Override
                public void voiceSpeakOn(Boolean newOn) {
                    // When newOn is false and audio is playing, the current voice restarts from
                    // the beginning on a fresh player, with the animation back on the current
                    // index's icon.
                    if (!newOn) {
                        if (mPlayer != null) {
                            if (mPlayer.isPlaying()) {
                                stopPlay();
                                stopAllPlayAnim();
                                releasePlay();
                                startPlayAnim(getPlayIcon(mCurrentPlayIndex));
                                startPlay(mCurrentAttachment);
                            }
                        }
                    }
                }
            });

        }
    }


    /**
     * Returns null when no icon is recorded for that index; the animation helpers ignore null.
     */
    private View getPlayIcon(int pos) {
        View view = null;
        if (mPlayIconMap.containsKey(pos)) {
            view = mPlayIconMap.get(pos);
        }
        return view;
    }

    /**
     * Resets every recorded icon, so only the icon started afterwards animates.
     */
    public void stopAllPlayAnim() {
        if (mPlayIconMap.size() < 1) {
            return;
        }
        for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
            stopPlayAnim(entry.getValue());
        }
    }

    /**
     * Same index with a player stops and releases it. Same index without a player starts again. A
     * new index releases any old player and starts the new voice. For example, tapping row 2
     * starts it, a second tap stops it, and a third tap starts it again.
     */
    private void togglePlay(FileBean v, int pos) {
        //如果当前播放语音的位置和已经正在播放的位置相同
        if (mCurrentPlayIndex == pos) {
            if (null != mPlayer) {
                if (mPlayer.isPlaying()) {
                    stopPlay();
                }
                stopAllPlayAnim();
                releasePlay();
            } else {
                //停止当前已经播放的动画
                stopAllPlayAnim();
                startPlay(v);
                startPlayAnim(getPlayIcon(pos));
            }
        } else {
            if (null != mPlayer) {
                stopPlay();
                releasePlay();
            }
            //停止当前已经播放的动画
            stopAllPlayAnim();
            startPlay(v);
            startPlayAnim(getPlayIcon(pos));
        }
        mCurrentAttachment = v;
        mCurrentPlayIndex = pos;
    }

    /**
     * Stops only while playing; the player is kept until releasePlay.
     */
    public void stopPlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Setting the field to null makes the next startPlay create a fresh player.
     */
    public void releasePlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Removes the callback registered in setAudioData and drops the activity reference; it does
     * nothing beyond that when no activity was recorded.
     */
    public void releaseListener() {
        if (listActivity != null) {
            listActivity.removeDojob();
        }
        listActivity = null;
    }

    /**
     * A null voice or empty URL shows a toast and returns. Otherwise the existing player is reused
     * or a new one is created, and preparation runs asynchronously.
     */
    public void startPlay(final FileBean voice) {

        if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
            MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
            return;
        }
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // Starts once preparation finishes, marks the voice as playing and refreshes every
                // row.
                mPlayer.start();
                voice.setPlaying(true);
                notifyDataSetChanged();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // On completion the player is released and the index reset to -1, so the next tap
                // on the same row counts as a new index.
                voice.setPlaying(false);
                releasePlay();
                notifyDataSetChanged();
                mCurrentPlayIndex = -1;
                stopAllPlayAnim();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning false makes MediaPlayer call the completion listener after an error,
                // which releases the player and resets the state.
                return false;
            }
        });
        try {
            mPlayer.setDataSource(voice.getUrl());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止语音播放动画
     *
     * @param v 播放动画的View
     */
    public void stopPlayAnim(View v) {
        // Stops the background animation and shows its first frame again, so the icon returns to
        // its idle look.
        if (v != null) {
            Drawable drawable = v.getBackground();
            if (drawable != null) {
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
            }
        }
    }

    /**
     * 判断是否是播放动画状态
     *
     * @param v 播放动画的View
     */
    public boolean isPlayAnim(View v) {
        // True only when the view's background is an AnimationDrawable that is currently running.
        if (v != null) {
            Drawable drawable = v.getBackground();
            if (drawable != null) {
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    return animationDrawable.isRunning();
                }
            }
        }
        return false;
    }


    /**
     * 开始语音播放动画
     *
     * @param v 播放动画的View
     */
    public void startPlayAnim(View v) {
        // Starts the animation only when the background is an AnimationDrawable; other or missing
        // backgrounds are ignored.
        if (v != null) {
            Drawable drawable = v.getBackground();
            if (drawable != null) {
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    animationDrawable.start();
                }
            }
        }
    }

}

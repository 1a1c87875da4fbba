/*
 * Renders a feed of mixed items into ListView rows that share one layout and one view holder.
 * getView inflates or reuses the row and sets its background and tap handling, which report the
 * position to the inherited click listener. It then dispatches on the item's runtime type.
 * MomentItem rows get counts, tag, avatar, images and action handlers, while reply beans and event
 * log entries get name, time, avatar and text, with the image grid and option icon hidden. Event
 * log rows compare their author with the id given to setLoginUserId, and the nested DiscussAdapter
 * renders reply lines as colored HTML.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.OnMomentOptionListener;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.event.EventLogItem;
import com.renrevia.app.folk.common.bean.group.event.EventReplyBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentItem;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleMomentListAdapter<T> extends MyBaseAdapter<T> {
    private boolean isShowEmpty = false;
    private OnMomentActionListener mOnMomentActionListener;
    private OnMomentOptionListener mOnMomentOptionListener;
    /**
     * Compared with EventLogItem.getUserId in bindLogs. It stays 0 until setLoginUserId is called,
     * so before then only entries with user id 0 count as the user's own.
     */
    private long mLoginUserId;

    public SimpleMomentListAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is built once per inflated row and kept in the tag, so every bind method
        // below reaches views without findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.village_moment_item, null);
            holder.itemView = convertView.findViewById(R.id.root);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.llLikeEvent = convertView.findViewById(R.id.ll_like_event);
            holder.tvLike = (TextView) convertView.findViewById(R.id.tv_favour);
            holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
            holder.imageGrid = (GridView) convertView.findViewById(R.id.imageGrid);
            holder.imageRecycler = (RecyclerView) convertView.findViewById(R.id.image_recycler);
            holder.llDiscussEvent = (LinearLayout) convertView.findViewById(R.id.ll_discuss_event);
            holder.tvDiscuss = (TextView) convertView.findViewById(R.id.tv_discuss);
            holder.ivDiscuss = (ImageView) convertView.findViewById(R.id.iv_discuss);
            holder.lvDiscuss = (ListView) convertView.findViewById(R.id.lv_discuss);
            holder.llLikeDiscuss = convertView.findViewById(R.id.ll_like_discuss);
            holder.ivOption = (ImageView) convertView.findViewById(R.id.iv_option);
            holder.llOptions = convertView.findViewById(R.id.ll_options);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A nonzero inherited mBackgroundDrawable wins; 0 falls back to base_bg_round. It is set
        // on every bind, so a recycled row never keeps another row's background.
        if (mBackgroundDrawable != 0) {
            convertView.setBackgroundResource(mBackgroundDrawable);
        } else {
            convertView.setBackgroundResource(R.drawable.base_bg_round);
        }
        // Row, content and time each report the bound position to the inherited click listener,
        // and they are re-set on every bind so recycled rows report their current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });
        if (holder.tvContent != null) {
            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }
                }
            });
        }

        if (holder.tvTime != null) {
            holder.tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(position);
                    }

                }
            });
        }
        CommonUtil.bindCopyEvent(holder.tvContent);

        Object item = getItem(position);
        // Dispatch by runtime type: a null item or one of any other type leaves the row's views as
        // they were last bound.
        if (item != null) {
            if (item instanceof MomentItem) {
                MomentItem b = (MomentItem) item;
                bindMomentData(holder, b, position);

            } else if (item instanceof MomentReplyBean) {
                MomentReplyBean bean = (MomentReplyBean) item;
                bindReplyData(holder, bean);
            } else if (item instanceof EventReplyBean) {
                EventReplyBean bean = (EventReplyBean) item;
                bindReplyData(holder, bean);
            } else if (item instanceof EventLogItem) {
                EventLogItem bean = (EventLogItem) item;
                bindLogs(holder, bean);
            }
        }
        return convertView;
    }

    /**
     * Event log rows never show the image grid or option icon. The option bar and visibility tag
     * appear only when the entry's author equals mLoginUserId.
     */
    private void bindLogs(ViewHolder holder, EventLogItem bean) {
        holder.tvName.setText(bean.getUsername());
        holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
        bindAvatar(bean.getIcon(), holder.ivAvatar, R.drawable.ic_avatar);
        holder.tvContent.setText(bean.getContent());

        holder.llOptions.setVisibility(View.GONE);
        holder.ivOption.setVisibility(View.GONE);
        holder.imageGrid.setVisibility(View.GONE);

        if (bean.getUserId() == mLoginUserId) {
            holder.llOptions.setVisibility(View.VISIBLE);
            // open == 1 picks the first label and any other value the second; the tag is restyled
            // here in the primary color with the edit frame background.
            holder.tvTag.setText(bean.getOpen() == 1 ? "公开" : "非公开");
            holder.tvTag.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.tvTag.setBackgroundResource(R.drawable.news_edit_frame_bg);
            // For the user's own entries the like and discuss bars are hidden.
            holder.llDiscussEvent.setVisibility(View.GONE);
            holder.llLikeEvent.setVisibility(View.GONE);
        } else {
            holder.llOptions.setVisibility(View.GONE);
        }
    }

    /**
     * Bound from EventReplyBean's post-user fields; replies carry no options or images, so those
     * parts are hidden to clear what a recycled row showed.
     */
    private void bindReplyData(ViewHolder holder, EventReplyBean bean) {
        holder.tvName.setText(bean.getPostUserName());
        holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
        bindAvatar(bean.getPostUserIcon(), holder.ivAvatar, R.drawable.ic_avatar);
        holder.tvContent.setText(bean.getContent());

        holder.llOptions.setVisibility(View.GONE);
        holder.ivOption.setVisibility(View.GONE);
        holder.imageGrid.setVisibility(View.GONE);
    }

    /**
     * Same layout as event replies but read from MomentReplyBean's post-user fields.
     */
    private void bindReplyData(ViewHolder holder, MomentReplyBean bean) {
        holder.tvName.setText(bean.getPostusername());
        holder.tvTime.setText(DateUtils.getFormatTime(bean.getCreatedAt()));
        bindAvatar(bean.getPosticon(), holder.ivAvatar, R.drawable.ic_avatar);
        holder.tvContent.setText(bean.getContent());

        holder.llOptions.setVisibility(View.GONE);
        holder.ivOption.setVisibility(View.GONE);
        holder.imageGrid.setVisibility(View.GONE);
    }


    /**
     * Fills a moment row and wires its actions; every listener captures position, so callbacks
     * identify the moment by its place in the adapter's list.
     */
    private void bindMomentData(ViewHolder holder, final MomentItem b, final int position) {
        holder.tvName.setText(b.getUsername());
        holder.tvTime.setText(DateUtils.getFormatTime(b.getCreatedAt()));
        holder.tvContent.setText(b.getContent());
        // A count above 0 shows the number, otherwise a fixed label: favour 12 shows "12", favour
        // 0 shows the label. The reply count follows the same rule.
        final String likeItem = b.getFavour() > 0 ? String.valueOf(b.getFavour()) : "赞";
        String discussItem = b.getReply() > 0 ? String.valueOf(b.getReply()) : "评论";

        holder.tvLike.setText(likeItem);
        // Any nonzero favour status marks both icon and text selected, so their selected state
        // reflects the liked state.
        holder.ivLike.setSelected(b.getFavourStatus() != 0);
        holder.tvLike.setSelected(b.getFavourStatus() != 0);
        holder.tvDiscuss.setText(discussItem);

        // A null or empty tag hides the tag view instead of showing a blank one.
        boolean isEmpty = TextUtils.isEmpty(b.getTag());
        holder.tvTag.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        holder.tvTag.setText(b.getTag());

        // Round avatar, with the default image used while loading and on failure.
        bindIcon(b.getIcon(), holder.ivAvatar, true, R.drawable.ic_avatar);

        holder.imageGrid.setVisibility(View.GONE);
        holder.imageRecycler.setVisibility(View.VISIBLE);
        // Images come from the attachment's image list, cast to ArrayList; with no attachment,
        // attachments stays null.
        AttachmentData attachment = b.getAttachment();
        ArrayList<Attachment> attachments = null;
        if (attachment != null) {
            attachments = (ArrayList<Attachment>) attachment.getImages();
        }

        if (holder.imageGrid.getVisibility() == View.VISIBLE) {
            if (attachments != null && attachments.size() >= 0) {
                holder.imageGrid.setVisibility(View.VISIBLE);
            } else {
                holder.imageGrid.setVisibility(View.GONE);
            }
            ImageAddAdapter imageAddAdapter = (ImageAddAdapter) holder.imageGrid.getAdapter();
            if (imageAddAdapter == null) {
                imageAddAdapter = new ImageAddAdapter(mContext, attachments);
                imageAddAdapter.setEdit(false);
                holder.imageGrid.setAdapter(imageAddAdapter);
            } else {
                imageAddAdapter.refresh(attachments);
            }
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).updateGridViewSize(holder.imageGrid, imageAddAdapter);
            }
        }

        // Hidden for a null or empty list; otherwise ViewUtils.updateMomentImageSize sizes the
        // recycler from the attachments.
        if (attachments == null || attachments.isEmpty()) {
            holder.imageRecycler.setVisibility(View.GONE);
        } else {
            holder.imageRecycler.setVisibility(View.VISIBLE);
            ViewUtils.updateMomentImageSize(holder.imageRecycler, attachments);
        }

        // Opens the author's contact detail, passing the author id and the logged-in id read from
        // the activity's prefs.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.jumpToContactDetail((BaseActivity) mContext, b.getUserId(), ((BaseActivity) mContext).myPrefs.id().get());
            }
        });
        final ArrayList<Attachment> finalAttachments = attachments;
        holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBrowserActivity_.intent(mContext)
                        .mImageList(finalAttachments)
                        .mCurrentItem(position)
                        .start();
            }
        });


        // Discuss and like taps pass only the position to OnMomentActionListener, and option taps
        // go to OnMomentOptionListener; when the listener is not set, the tap does nothing.
        holder.llDiscussEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentActionListener != null) {
                    mOnMomentActionListener.onDiscuss(position);
                }
            }
        });


        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentOptionListener != null) {
                    mOnMomentOptionListener.onOption(position);
                }
            }
        });

        holder.llLikeEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMomentActionListener != null) {
                    mOnMomentActionListener.onLiked(position);
                }
            }
        });

    }

    /**
     * Loads an image with Glide. An empty URL loads defaultRes directly; otherwise defaultRes
     * serves as the placeholder and error image. round adds GlideRoundTransform, and remote loads
     * use dontAnimate so the image appears without a fade.
     */
    private void bindIcon(String icon, ImageView imageView, boolean round, int defaultRes) {
        if (TextUtils.isEmpty(icon)) {
            if (round) {
                Glide.with(mContext)
                        .load(defaultRes)
                        .bitmapTransform(new GlideRoundTransform(mContext))
                        .into(imageView);
            } else {
                Glide.with(mContext)
                        .load(defaultRes)
                        .into(imageView);
            }
        } else if (round) {
            Glide.with(mContext)
                    .load(icon)
                    .placeholder(defaultRes)
                    .error(defaultRes)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .dontAnimate()
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(icon)
                    .placeholder(defaultRes)
                    .error(defaultRes)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * Lists the replies of one moment as single text lines; an item that is not a MomentReplyBean
     * leaves the recycled line as it was.
     */
    public static class DiscussAdapter<T> extends MyBaseAdapter<T> {

        public DiscussAdapter(Context context, List<T> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.moment_discuss_item, null);
                holder.mTvReply = (TextView) convertView.findViewById(R.id.tv_reply);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Object item = getItem(position);
            if (item instanceof MomentReplyBean) {
                MomentReplyBean bean = (MomentReplyBean) item;
                String receiveusername = bean.getReceiveusername();
                // Content and names are HTML-escaped before being wrapped in color markup, so
                // characters such as < or & show literally under Html.fromHtml instead of being
                // parsed. A null content becomes the text null through String.valueOf.
                String content = TextUtils.htmlEncode(String.valueOf(bean.getContent()));
                String name = "";
                if (!TextUtils.isEmpty(bean.getPostusername())) {
                    name = TextUtils.htmlEncode(bean.getPostusername());
                }

                // Example: poster A with no receiver gives a colored "A" and full-width colon,
                // then the content. With receiver B it gives colored A, the reply word, colored
                // "B" with colon, then the content. A missing poster name leaves that colored part
                // empty.
                String reply;
                if (TextUtils.isEmpty(receiveusername)) {
                    reply = CommonUtil.getColorText(name + "：", "#4A90E2") + content;
                } else {
                    reply = CommonUtil.getColorText(name, "#4A90E2") + "回复" + CommonUtil.getColorText(TextUtils.htmlEncode(receiveusername) + "：", "#4A90E2") + content;
                }
                holder.mTvReply.setText(Html.fromHtml(reply));
            }
            return convertView;
        }


        private class ViewHolder {
            TextView mTvReply;
        }
    }

    /**
     * Holds every view of village_moment_item. Each bind method works on the same fields whatever
     * the item type, so each one sets the visibility of parts it does not use.
     */
    private class ViewHolder {
        public View itemView;
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        public ImageView ivDel;

        View llLikeEvent;
        TextView tvLike;
        ImageView ivLike;

        LinearLayout llDiscussEvent;
        ListView lvDiscuss;
        TextView tvDiscuss;
        ImageView ivDiscuss;
        View llLikeDiscuss;

        public ImageView ivOption;
        public View llOptions;
        public TextView tvTag;
        GridView imageGrid;
        RecyclerView imageRecycler;
    }


    /**
     * Like bindIcon with round fixed to true, but without dontAnimate.
     */
    private void bindAvatar(String icon, ImageView ivAvatar, int ic_avatar) {
        if (TextUtils.isEmpty(icon)) {
            Glide.with(mContext)
                    .load(ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(ivAvatar);
        } else {
            Glide.with(mContext)
                    .load(icon)
                    .placeholder(ic_avatar)
                    .error(ic_avatar)
                    .bitmapTransform(new GlideRoundTransform(mContext))
                    .into(ivAvatar);
        }

    }

    private void setReplyData(ListView lvDiscuss, final MomentBean b) {
        final List<MomentReplyBean> replyRows = b == null ? null : b.getReplyRows();

        if (replyRows == null || replyRows.size() < 1) {
            lvDiscuss.setVisibility(View.GONE);
        } else {
            lvDiscuss.setVisibility(View.VISIBLE);
            DiscussAdapter adapter = (DiscussAdapter) lvDiscuss.getAdapter();
            if (adapter == null) {
                lvDiscuss.setAdapter(new DiscussAdapter(mContext, replyRows));
            } else {
                adapter.refresh(replyRows);
            }
        }

        lvDiscuss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MomentReplyBean bean = replyRows.get(position);
                long id2 = b.getId();
                long userId = bean.getPostUserId();
                if (mOnMomentActionListener != null) {
                    mOnMomentActionListener.onDiscuss(id2, userId);
                }

            }
        });
    }

    private void setLikeData(TextView view, List<Favour> favours) {
        if (favours == null || favours.size() < 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < favours.size(); i++) {
                sb.append(favours.get(i).getUsername());
                if (i < favours.size() - 1) {
                    sb.append("，");
                }
            }
            view.setText(sb.toString());
        }
    }


    /**
     * Read by bindLogs on each bind, so a new value applies to rows bound after the call.
     */
    public void setLoginUserId(long loginUserId) {
        mLoginUserId = loginUserId;
    }

    /**
     * Receives like and discuss taps from moment rows, keyed by position.
     */
    public void setOnMomentActionListener(OnMomentActionListener onMomentActionListener) {
        mOnMomentActionListener = onMomentActionListener;
    }

    public void setOnMomentOptionListener(OnMomentOptionListener onMomentOptionListener) {
        mOnMomentOptionListener = onMomentOptionListener;
    }

    public OnMomentOptionListener getOnMomentOptionListener() {
        return mOnMomentOptionListener;
    }
}

/*
 * Binds moment items into rows of the moment_item layout, reusing inflated views through a
 * ViewHolder kept in each view's tag. Each row shows the author, time, text, like and reply
 * counts, an avatar loaded with Glide, a grid of image attachments backed by ImageAddAdapter, a
 * comma-joined list of likers and a nested reply list backed by DiscussAdapter. Nested adapters
 * stay attached to recycled rows and are refreshed with the new data instead of being recreated.
 * Taps on the like, discuss, delete and reply areas go to the OnMomentActionListener, and a tap on
 * the whole row goes to the base class OnClickListener with the row position.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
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
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.bean.moment.MomentBean;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Although generic, getView only fills in items that are MomentBean; any other item type gets the
 * recycled view back with whatever content it last held.
 */
public class MomentListAdapter<T> extends MyBaseAdapter<T> {
    /**
     * Receives all per-moment actions; while it is null, taps on like, discuss, delete and replies
     * do nothing beyond local view changes.
     */
    private OnMomentActionListener mOnMomentActionListener;

    public MomentListAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the holder, so later binds of a
        // recycled row skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.moment_item, null);
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName= (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ivDel= (ImageView) convertView.findViewById(R.id.iv_del);
            holder.llLikeEvent = convertView.findViewById(R.id.ll_like_event);
            holder.tvLike = (TextView) convertView.findViewById(R.id.tv_favour);
            holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
            holder.gvAttachment= (GridView) convertView.findViewById(R.id.gv_image);
            holder.llLike = convertView.findViewById(R.id.ll_like);
            holder.tvLikePerson= (TextView) convertView.findViewById(R.id.tv_like_person);
            holder.llDiscussEvent= (LinearLayout) convertView.findViewById(R.id.ll_discuss_event);
            holder.tvDiscuss= (TextView) convertView.findViewById(R.id.tv_discuss);
            holder.ivDiscuss= (ImageView) convertView.findViewById(R.id.iv_discuss);
            holder.lvDiscuss= (ListView) convertView.findViewById(R.id.lv_discuss);
            holder.llLikeDiscuss= convertView.findViewById(R.id.ll_like_discuss);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The base getItem returns null for a position at or past the end, which the null check
        // below then skips.
        Object bean = getItem(position);

        if (bean!=null && bean instanceof MomentBean) {
            final MomentBean momentBean = (MomentBean) bean;
            holder.tvName.setText(momentBean.getUsername());
            holder.tvTime.setText(momentBean.getCreatedAt());
            holder.tvContent.setText(momentBean.getContent());
            holder.tvLike.setText(String.valueOf(momentBean.getFavour()));
            holder.tvDiscuss.setText(String.valueOf(momentBean.getReply()));

            // An empty icon URL shows the bundled default avatar; dontAnimate turns off Glide's
            // transition so recycled rows switch images without a fade.
            if (TextUtils.isEmpty(momentBean.getIcon()))
                Glide.with(mContext).load(R.drawable.ic_avatar).dontAnimate().into(holder.ivAvatar);
            else
                Glide.with(mContext).load(momentBean.getIcon()).dontAnimate().into(holder.ivAvatar);

            // Declared final so the grid's click listener below can capture the list of this
            // moment.
            final List<Attachment> finalImages;

            AttachmentData attachmentData = momentBean.getAttachment();
            if (attachmentData != null) {
                finalImages = attachmentData.getImages();
            }else {
                finalImages = null;
            }
            // The grid is hidden when there is no attachment data, when it has no image list, or
            // when the list is empty.
            if (finalImages != null && finalImages.size() > 0) {
                holder.gvAttachment.setVisibility(View.VISIBLE);
            } else {
                holder.gvAttachment.setVisibility(View.GONE);
            }
            // The first bind of a row creates a non-editing ImageAddAdapter; later binds refresh
            // that same adapter, passing null when this moment has no images.
            ImageAddAdapter imageAdapter = (ImageAddAdapter) holder.gvAttachment.getAdapter();
            if (imageAdapter == null) {
                imageAdapter = new ImageAddAdapter(mContext, finalImages);
                imageAdapter.setEdit(false);
                holder.gvAttachment.setAdapter(imageAdapter);
            } else {
                imageAdapter.refresh(finalImages);
            }
            // Grid resizing is only done when the context is a BaseActivity, since the helper
            // lives there.
            if (mContext instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) mContext;
                baseActivity.updateGridViewSize(holder.gvAttachment, imageAdapter);
            }
            // Opens the image browser at the tapped index, passing this moment's attachment list
            // cast to ArrayList.
            holder.gvAttachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ImageBrowserActivity_.intent(mContext).mImageList((ArrayList) finalImages).mCurrentItem(position).start();
                }
            });

            // Listeners are set again on every bind so a recycled row reports its current
            // position, not the one it was created for.
            holder.llDiscussEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMomentActionListener != null)
                        mOnMomentActionListener.onDiscuss(position);
                }
            });

            final ViewHolder finalHolder = holder;
            // The listener is told first, then the count on screen is changed locally: with favour
            // 5, status 1 shows 4 and any other status shows 6. The bean itself is not changed
            // here.
            holder.llLikeEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMomentActionListener != null)
                        mOnMomentActionListener.onLiked(position);
                    int favour;
                    if (momentBean.getFavourStatus() == 1) {
                        favour = momentBean.getFavour() - 1;
                    } else {
                        favour = momentBean.getFavour() + 1;
                    }
                    finalHolder.tvLike.setText(String.valueOf(favour));
                }
            });

            // A tap anywhere else on the row goes to the base class click listener with the row
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null)
                        mOnClickListener.onClick(position);
                }
            });

            boolean isDiscussEmpty;
            boolean isLikeEmpty;

            // A reply or like list counts as empty when it is null or has no elements.
            if ((momentBean.getReplyRows() == null || momentBean.getReplyRows().size() < 1)){
                isDiscussEmpty = true;
            } else
                isDiscussEmpty = false;
            if (momentBean.getFavourRows() == null || momentBean.getFavourRows().size() < 1){
                isLikeEmpty = true;
            } else
                isLikeEmpty = false;

            // The combined like and reply block is hidden only when both are empty; otherwise the
            // like line is hidden on its own when there are no likes, and setReplyData hides the
            // reply list when there are no replies.
            if (isDiscussEmpty && isLikeEmpty) {
                holder.llLikeDiscuss.setVisibility(View.GONE);
            } else {
                holder.llLikeDiscuss.setVisibility(View.VISIBLE);
                holder.llLike.setVisibility(isLikeEmpty?View.GONE:View.VISIBLE);
                setLikeData(holder.tvLikePerson, momentBean.getFavourRows());
                setReplyData(holder.lvDiscuss, momentBean);
            }

            // The delete icon is shown only on moments whose user id equals the id saved in the
            // activity's preferences; with a context that is not a BaseActivity, its visibility is
            // left as the recycled row had it.
            if (mContext instanceof BaseActivity){
                BaseActivity baseActivity = (BaseActivity) mContext;
                if (momentBean.getUserId() == baseActivity.myPrefs.id().get())
                {
                    holder.ivDel.setVisibility(View.VISIBLE);
                    holder.ivDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Delete reports the moment id rather than the row position.
                            if (mOnMomentActionListener != null)
                                mOnMomentActionListener.onDelete(momentBean.getId());
                        }
                    });
                }else {
                    holder.ivDel.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Shows or hides the reply list, reuses its DiscussAdapter across binds, and turns a tap on a
     * reply into onDiscuss(momentId, posterIdOfThatReply), so the new reply is addressed to the
     * person who wrote the tapped one.
     */
    private void setReplyData(ListView lvDiscuss, final MomentBean bean) {
        List<MomentReplyBean> replyBeanList;
        if (bean == null)
            replyBeanList = null;
        else
            replyBeanList = bean.getReplyRows();
        final List<MomentReplyBean> replies;
        if (replyBeanList == null || replyBeanList.size() < 1) {
            lvDiscuss.setVisibility(View.GONE);
        } else {
            lvDiscuss.setVisibility(View.VISIBLE);
            DiscussAdapter adapter = (DiscussAdapter) lvDiscuss.getAdapter();
            if (adapter== null)
                lvDiscuss.setAdapter(new DiscussAdapter(mContext, replyBeanList));
            else
                adapter.refresh(replyBeanList);
        }
        // Copied into a final variable for the click listener; the listener is set even when the
        // list is hidden.
        replies = replyBeanList;
        lvDiscuss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MomentReplyBean replyBean = replies.get(position);
                long postId = bean.getId();
                long toId = replyBean.getPostUserId();
                if (mOnMomentActionListener != null)
                    mOnMomentActionListener.onDiscuss(postId, toId);
            }
        });
    }

    /**
     * Joins liker names with a full-width comma and no trailing separator: names A, B, C give
     * "A，B，C" and a single name gives just that name.
     */
    private void setLikeData(TextView tvLikePerson, List<Favour> likes) {
        if (likes== null || likes.size() < 1)
            tvLikePerson.setVisibility(View.GONE);
        else {
            tvLikePerson.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0;i < likes.size(); i++) {
                stringBuilder.append(likes.get(i).getUsername());
                if (i < likes.size() - 1)
                    stringBuilder.append("，");
            }
            tvLikePerson.setText(stringBuilder.toString());
        }
    }

    /**
     * Caches the child views of one moment row; it is stored as the row's tag.
     */
    private class ViewHolder{
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTime;
        public ImageView ivDel;
        View llLikeEvent;
        GridView gvAttachment;
        TextView tvContent;
        TextView tvLike;
        ImageView ivLike;
        public View llLike;
        TextView tvLikePerson;
        LinearLayout llDiscussEvent;
        TextView tvDiscuss;
        ImageView ivDiscuss;
        public View llLikeDiscuss;
        ListView lvDiscuss;
    }

    /**
     * Replaces the action listener; passing null turns off the action callbacks.
     */
    public void setOnMomentListener(OnMomentActionListener onMomentListener){
        this.mOnMomentActionListener = onMomentListener;
    }

    public OnMomentActionListener getOnMomentListener(){
        return mOnMomentActionListener;
    }

    /**
     * Renders each reply as one line of HTML text whose user names are colored.
     */
    public static class DiscussAdapter<T> extends MyBaseAdapter<T> {

        public DiscussAdapter(Context context, List<T> dataSet) {
            super(context, dataSet);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.moment_discuss_item, null);
                holder.mTvReply = (TextView) convertView.findViewById(R.id.tv_reply);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            Object bean = getItem(position);
            // Items that are not MomentReplyBean leave the recycled row unchanged.
            if (bean instanceof MomentReplyBean) {
                MomentReplyBean replyBean = (MomentReplyBean) bean;
                String nameTo = replyBean.getReceiveusername();
                String reply = replyBean.getContent();
                // Content and names are HTML-escaped before being put into markup, so characters
                // such as < or & in user text show as written instead of being parsed by
                // Html.fromHtml.
                if (reply != null)
                    reply = TextUtils.htmlEncode(reply);
                // An empty poster name becomes an empty string rather than being escaped.
                String nameFrom = TextUtils.isEmpty(replyBean.getPostusername())?"":TextUtils.htmlEncode(replyBean.getPostusername());
                String discuss = "";
                // Without a receiver the line is "poster：content"; with one it is the colored
                // poster, the fixed word from the code, then the colored "receiver：" and the
                // content, for example poster Ann, receiver Bo, content hi.
                if (TextUtils.isEmpty(nameTo)){
                    discuss = CommonUtil.getColorText(nameFrom + "：", "#4A90E2") + reply;
                }else {
                    discuss = CommonUtil.getColorText(nameFrom, "#4A90E2") + "回复" + CommonUtil.getColorText(TextUtils.htmlEncode(nameTo) + "：", "#4A90E2") + reply;
                }
                holder.mTvReply.setText(Html.fromHtml(discuss));
            }
            return convertView;
        }

        private class ViewHolder{
            TextView mTvReply;
        }
    }
}

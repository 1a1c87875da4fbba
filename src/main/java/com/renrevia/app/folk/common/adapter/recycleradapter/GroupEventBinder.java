/*
 * Binds group event items for a list in which each DataBinder supplies its own holders, item count
 * and binding to a parent adapter. newViewHolder inflates the event row, and bindViewHolder fills
 * it from the GroupEventBean at that position, skipping the row when the index is out of range or
 * the element is of another type. Each row shows the title, a deadline-based status, time, type,
 * author, avatar and an optional tappable image, with copy behaviour added to title and content.
 * initListenner then wires avatar, option icon, title and content taps to listeners fetched from
 * getAdapter() at click time, so the adapter and its listeners may be attached after binding.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.GroupEventBean;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupEventBinder<T> extends DataBinder {

    /**
     * Hands the list to DataBinder; it is read back here as mDataSet.
     */
    public GroupEventBinder(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public AbstractRecyclerAdapter.BaseViewHolder newViewHolder(ViewGroup parent) {
        // Every row uses the event row layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(AbstractRecyclerAdapter.BaseViewHolder holder, int position) {
        // The cast relies on the parent adapter passing only holders made by newViewHolder.
        bindData((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than failing.
        return mDataSet != null ? mDataSet.size() : 0;
    }

    private void bindData(final ViewHolder holder, final int position) {
        GroupEventBean data = null;
        // Guards against a position past the end and against other element types; in either case
        // data stays null and nothing is bound.
        if (mDataSet != null && mDataSet.size() > position) {
            Object obj = mDataSet.get(position);
            if (obj != null && obj instanceof GroupEventBean) {
                data = (GroupEventBean) obj;
            }
        }
        if (data != null) {
            // A final copy lets the image click listener read the bean.
            final GroupEventBean finalBean = data;
            holder.tvTitle.setText(data.getTitle());
            // CommonUtil.bindCopyEvent is applied to the title here and to the content further
            // down.
            CommonUtil.bindCopyEvent(holder.tvTitle);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // the event stays in progress until its deadline has passed, or when the deadline can't be parsed
            boolean isInProgress = true;
            try {
                Date endDate = simpleDateFormat.parse(data.getDeadline());
                // after() is strict, so a deadline equal to now still reads as in progress, and a
                // deadline that fails to parse keeps the default true.
                isInProgress = !(new Date()).after(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Ended events set the selected state and in-progress ones clear it; the first label
            // goes with in progress, the second with ended.
            holder.tvStatus.setSelected(!isInProgress);
            holder.tvStatus.setText(isInProgress ? "进行中" : "已结束");
            holder.tvTime.setText(DateUtils.getFormatTime(data.getCreatedAt()));
            holder.tvType.setText(data.getType());
            holder.tvName.setText(data.getUsername());
            int defResid = R.drawable.ic_avatar;
            // With no icon the default avatar is loaded without the rounding transform; otherwise
            // it is both placeholder and error image.
            if (TextUtils.isEmpty(data.getIcon())) {
                Glide.with(mContext).load(defResid).into(holder.ivAvatar);
            } else {
                Glide.with(mContext).load(data.getIcon())
                        .placeholder(defResid)
                        .error(defResid)
                        .transform(new GlideRoundTransformCenterCrop(mContext))
                        .into(holder.ivAvatar);
            }
            // Visibility is set on every bind in both branches, so a recycled row never keeps an
            // image from an earlier item.
            if (TextUtils.isEmpty(data.getUrl())) {
                holder.ivImage.setVisibility(View.GONE);
            } else {
                defResid = R.drawable.ic_list_item_default;
                holder.ivImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(data.getUrl())
                        .placeholder(defResid)
                        .error(defResid)
                        .into(holder.ivImage);

                holder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The browser takes a list of attachments, so a one-element list wrapping
                        // the event URL is opened at index 0.
                        ArrayList<Attachment> attachments = new ArrayList<>();
                        Attachment attachment = new Attachment();
                        attachment.setUrl(finalBean.getUrl());
                        attachments.add(attachment);

                        ImageBrowserActivity_.intent(mContext)
                                .isLocal(false)
                                .mCurrentItem(0)
                                .mImageList(attachments)
                                .start();
                    }
                });
            }

            // Content is limited to 2 lines by the Utils helper before copy behaviour is added.
            Utils.setMaxEcpliseEndWithFindMore02(holder.tvContent, 2, data.getContent());
            CommonUtil.bindCopyEvent(holder.tvContent);
            // Listeners are set again on every bind so each tap reports this bind's position and
            // bean.
            initListenner(holder, position, data);
        }
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated.
     */
    public class ViewHolder extends AbstractRecyclerAdapter.BaseViewHolder {
        public ImageView ivAvatar, ivOption, ivImage;

        public TextView tvName, tvTitle, tvType, tvTime, tvContent, tvStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            ivOption = (ImageView) itemView.findViewById(R.id.iv_option);

            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }

    private void initListenner(final ViewHolder holder, final int position, final GroupEventBean bean) {
        // The contact page opens only when the adapter exists and has an OnMomentActionListener,
        // though that listener is not called here; mContext must also be a BaseActivity, whose
        // prefs give the current user id passed as the third argument.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null && getAdapter().getOnMomentActionListener() != null && bean!=null) {
                    if (mContext instanceof BaseActivity) {
                        UiUtils.jumpToContactDetail((BaseActivity) mContext, bean.getUserId(), ((BaseActivity) mContext).myPrefs.id().get());
                    }
                }
            }
        });

        // The option icon reports the bound position to the adapter's OnMomentOptionListener, if
        // one is set.
        holder.ivOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentOptionListener onMomentOptionListener = getAdapter().getOnMomentOptionListener();
                    if (onMomentOptionListener != null) {
                        onMomentOptionListener.onOption(position);
                    }
                }
            }
        });

        // Content and title taps both call onContentClick with the same position, so the listener
        // cannot tell the two apart.
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener onMomentActionListener = getAdapter().getOnMomentActionListener();
                    if (onMomentActionListener != null) {
                        onMomentActionListener.onContentClick(position);
                    }
                }
            }
        });

        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    OnMomentActionListener onMomentActionListener = getAdapter().getOnMomentActionListener();
                    if (onMomentActionListener != null) {
                        onMomentActionListener.onContentClick(position);
                    }
                }
            }
        });
    }
}

/*
 * Shows the supplements added to a rescue record, one row for each
 * RescueInfoBean.ObjectBean.AdditionsBean. Each row has the author's avatar, name, text, creation
 * time and a three-column grid of attached images. createItemView binds a row, and setAttachment
 * converts the attachment beans and reuses or creates the grid's AttachmentAdapter. setAttachment
 * also sizes the image cells once the grid has a measured width and opens an image browser when an
 * image is tapped. Tapping the avatar opens the author's contact detail. The item list, context
 * and getItem come from MyBaseAdapter.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import com.renrevia.app.folk.common.bean.rescue.RescueInfoBean;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class RescueAdditionsAdapter<T> extends MyBaseAdapter {
    public RescueAdditionsAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // New rows find their views once and keep the holder in the view's tag; recycled rows
            // read it back.
            convertView = View.inflate(mContext, R.layout.item_rescue_supplement, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvRegion = (TextView) convertView.findViewById(R.id.tv_region);
            holder.gv = (GridView) convertView.findViewById(R.id.gv_images);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        } else {
            holder = (RescueAdditionsAdapter<T>.ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        // Items of any other type leave the recycled row's views unchanged.
        if (object != null && object instanceof RescueInfoBean.ObjectBean.AdditionsBean) {
            RescueInfoBean.ObjectBean.AdditionsBean bean = (RescueInfoBean.ObjectBean.AdditionsBean) object;

            // The avatar listener is set on every bind so it always opens the current author.
            initListener(holder, bean.getUserId());

            // 加载用户头像
            if (!TextUtils.isEmpty(bean.getUserIcon())) {
                Glide.with(mContext).load(bean.getUserIcon()).error(R.drawable.ic_avatar).placeholder(R.drawable.ic_avatar).transform(new GlideRoundTransform(mContext)).into((holder).ivAvatar);
            } else {
                holder.ivAvatar.setImageResource(R.drawable.ic_avatar);
            }
            holder.tvName.setText(bean.getUserName());
            // The region is always cleared.
            holder.tvRegion.setText("");

            String content = bean.getContent();
            List<AttachArrBean> mAttachArr = bean.getAttachments();

            holder.tvTitle.setText(content);
            holder.tvTime.setText(bean.getCreatedAt());
            setAttachment(holder.gv, getAttachments(mAttachArr));
        }

        return convertView;
    }

    class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvRegion;
        public TextView tvTime;
        TextView tvTitle;
        private GridView gv;
    }

    /**
     * Holds the adapter of whichever grid was bound most recently; each setAttachment call
     * overwrites it.
     */
    private AttachmentAdapter<Attachment> adapter;
    /**
     * Cell width measured from an earlier grid, or 0 until one has been measured. Grid adapters
     * created later start at this width instead of the dimension resource.
     */
    private int mImageWidth;

    private List<Attachment> getAttachments(List<AttachArrBean> mAttachArr) {
        List<Attachment> attachments = new ArrayList<>();
        // Only the URL is copied into each Attachment. A null or empty input gives an empty list.
        if (mAttachArr != null && mAttachArr.size() > 0) {
            for (AttachArrBean bean : mAttachArr) {
                Attachment attachment = new Attachment();
                attachment.setUrl(bean.getUrl());
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    private void setAttachment(GridView gv, final List<Attachment> attachments) {
        // A recycled row's grid keeps its adapter, which then only receives the new attachments.
        adapter = (AttachmentAdapter<Attachment>) gv.getAdapter();
        if (adapter == null) {
            adapter = new AttachmentAdapter<Attachment>(mContext, attachments);
            adapter.setType(AttachmentAdapter.Type.IMAGE);
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.rescue_image_width);
            if (mImageWidth > 0) {
                width = mImageWidth;
            }
            // Cells start out square, at the default or previously measured width.
            adapter.setImageWidth(width);
            adapter.setImageHeight(width);
            adapter.setType(AttachmentAdapter.Type.IMAGE);
            gv.setAdapter(adapter);
        } else {
            adapter.refresh(attachments);
        }

        final AttachmentAdapter<Attachment> gridAdapter = adapter;
        final int horizontalSpacing = gv.getHorizontalSpacing();
        // Every bind registers a new listener. Each one measures once, as soon as the grid reports
        // a non-zero width, and then removes itself.
        gv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int initGridWidth = 0;

            @Override
            public void onGlobalLayout() {
                int gridWidth = gv.getWidth();
                int paddingLeft = gv.getPaddingLeft();
                int paddingRight = gv.getPaddingRight();
                if (gridWidth != 0) {
                    if (initGridWidth == 0) {
                        // Splits the inner width into three columns with two gaps between them.
                        // For example, a width of 720 with 20 padding on each side and spacing 10
                        // gives (720 - 40 - 20) / 3 = 220.
                        int width = (gridWidth - paddingLeft - paddingRight - horizontalSpacing * 2) / 3;
                        gridAdapter.setImageWidth(width);
                        gridAdapter.setImageHeight(width);
                        gridAdapter.notifyDataSetChanged();
                        initGridWidth = gridWidth;
                        mImageWidth = width;
                        gv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (attachments != null && attachments.size() > position) {
                    // The cast holds because getAttachments always builds an ArrayList. The viewer
                    // receives all of the row's images and the index that was tapped.
                    ImageBrowserActivity_.intent(mContext)
                            .parcelableArrayListExtra("OBJECT", (ArrayList) attachments)
                            .extra("position", position)
                            .start();
                }
            }
        });

    }

    /**
     * The author's id is passed as both arguments of UiUtils.jumpToContactDetail.
     */
    private void initListener(final ViewHolder holder, final int userId) {
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.jumpToContactDetail(mContext, userId, userId);
            }
        });
    }
}

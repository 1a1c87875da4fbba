/*
 * Renders one list that mixes friend requests and group join requests, choosing the binding for
 * each row by the item's runtime type. Both kinds show an avatar through setIcon, a name, content
 * text and a handle control. Status 0 turns the handle into an active agree control that reports
 * through OnActionListener.onAgree; statuses 1 to 3 show a fixed label. Row clicks reach
 * mOnClickListener only when it implements this class's OnClickListener, group rows also forward
 * long clicks, and avatar taps open the contact detail page, which requires mContext to be a
 * BaseActivity.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.GroupApplyListData;
import com.renrevia.app.folk.common.bean.user.FriendApplyBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

public class FriendApplyAdapter<T> extends MyBaseAdapter<T> {

    private static final String TAG = FriendApplyAdapter.class.getSimpleName();

    /**
     * Set through setOnActionListener and may be null; every handle click checks it before
     * calling.
     */
    private OnActionListener mOnActionListener;

    public FriendApplyAdapter(Context cxt, List<T> list) {
        super(cxt, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = createView(position, convertView, parent);

        return view;
    }

    /**
     * Inflates apply_friend_item once per recycled view and keeps its children in a ViewHolder
     * tag, so later binds skip findViewById.
     */
    private View createView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.apply_friend_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvHandle = (TextView) convertView.findViewById(R.id.tv_handle);
            // Kept as a plain View because only its clickability and click listener are used.
            holder.llHandle = convertView.findViewById(R.id.ll_handle);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.contentLayout = (ViewGroup) convertView.findViewById(R.id.content_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Friend requests are bound inline below and group requests are bound in setGroupData.
        final Object item = getItem(position);
        if (item instanceof FriendApplyBean) {
            final FriendApplyBean bean = (FriendApplyBean) item;
            // The same group avatar drawable serves as both the empty-URL image and the
            // loading/error placeholder.
            setIcon(holder.ivAvatar, bean.getIcon(), R.drawable.ic_group_avatar, R.drawable.ic_group_avatar);
            holder.tvName.setText(bean.getUsername());
            holder.tvContent.setText(bean.getContent());

            // Status 0 selects the handle, shows the agree text and makes it clickable; the
            // listener is re-set each bind so it reports the current position.
            if(bean.getStatus() == 0 ){
                holder.tvHandle.setSelected(true);
                holder.tvHandle.setText(R.string.agree);
                holder.llHandle.setClickable(true);
                holder.llHandle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnActionListener != null) {
                            mOnActionListener.onAgree(position);
                        }
                    }
                });
            }else{
                // Any other status deselects and disables the handle, and the switch picks the
                // label for statuses 1, 2 and 3.
                holder.tvHandle.setSelected(false);
                holder.llHandle.setClickable(false);
                switch (bean.getStatus()){
                    case 1:
                        holder.tvHandle.setText("\u5df2\u6dfb\u52a0");
                        break;
                    case 2:
                        holder.tvHandle.setText("\u5df2\u62d2\u7edd");
                        break;
                    case 3:
                        holder.tvHandle.setText("\u5df2\u8fc7\u671f");
                        break;
                }
            }

            // Only a listener implementing FriendApplyAdapter.OnClickListener receives row clicks;
            // other MyBaseAdapter listeners are ignored here.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnClickListener != null && mOnClickListener instanceof FriendApplyAdapter.OnClickListener) {
                        ((FriendApplyAdapter.OnClickListener) mOnClickListener).onClickContentView(position);
                    }
                }
            });

            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A post user id of 0 skips the jump. The cast requires mContext to be a
                    // BaseActivity, and the current user's id from its prefs is passed as the
                    // third argument.
                    if(bean != null && bean.getPostUserId() != 0 && mContext != null){
                        UiUtils.jumpToContactDetail((BaseActivity) mContext, bean.getPostUserId(), ((BaseActivity) mContext).myPrefs.id().get());
                    }
                }
            });

        } else if (item instanceof GroupApplyListData.GroupApplyListBean) {
            final GroupApplyListData.GroupApplyListBean bean = (GroupApplyListData.GroupApplyListBean) item;
            setGroupData(convertView, position, holder, bean);
            // A final copy is needed because convertView is reassigned above, so the anonymous
            // listener cannot capture it directly.
            final View finalConvertView = convertView;

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemLongClickListener != null) {
                        // The parent is cast to AdapterView, and the position is passed as both
                        // position and id.
                        mOnItemLongClickListener.onItemLongClick((AdapterView<?>) parent, finalConvertView, position, position);
                    }
                    // Returning false leaves the long click unconsumed, so other long-click
                    // handling on the row can still run.
                    return false;
                }
            });
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bean != null && bean.getUserId() != 0 && mContext != null){
                        UiUtils.jumpToContactDetail((BaseActivity) mContext, bean.getUserId(), ((BaseActivity) mContext).myPrefs.id().get());
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Binds a group join request. The content line is formatted from the applicant's name and the
     * group name, and the row click listener is attached here rather than in createView.
     */
    private void setGroupData(final View convertView, final int position, final ViewHolder holder, final GroupApplyListData.GroupApplyListBean bean) {
        setIcon(holder.ivAvatar, bean.getIcon(), R.drawable.ic_group_avatar, R.drawable.ic_group_avatar);
        holder.tvName.setText(bean.getUsername());
        holder.tvContent.setText(String.format("%s申请加入“%s”", bean.getUsername(), bean.getGroupName()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null && mOnClickListener instanceof FriendApplyAdapter.OnClickListener) {
                    ((FriendApplyAdapter.OnClickListener) mOnClickListener).onClickContentView(position);
                }
            }
        });

        if(bean.getStatus() == 0 ){
            holder.tvHandle.setSelected(true);
            holder.tvHandle.setText(R.string.agree);
            convertView.setClickable(true);
            // Setting a click listener also makes llHandle clickable, so status 0 enables the
            // agree control.
            holder.llHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnActionListener != null) {
                        mOnActionListener.onAgree(position);
                    }
                }
            });
        }else{
            switch (bean.getStatus()){
                case 1:
                    holder.tvHandle.setText("\u5df2\u6dfb\u52a0");
                    break;
                case 2:
                    holder.tvHandle.setText("\u5df2\u62d2\u7edd");
                    break;
                case 3:
                    holder.tvHandle.setText("\u5df2\u8fc7\u671f");
                    break;
            }
            // Non-zero statuses deselect the handle and disable it, so agree cannot fire for a
            // handled request.
            holder.tvHandle.setSelected(false);
            holder.llHandle.setClickable(false);
            convertView.setClickable(false);
        }

        // Runs after both branches, so the row itself ends clickable for every status.
        convertView.setClickable(true);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvHandle;
        public View llHandle;
        TextView tvContent;
        ViewGroup contentLayout;
    }

    /**
     * Extends the base listener type so it can be stored in mOnClickListener; the instanceof
     * checks above select it.
     */
    public interface OnClickListener extends MyBaseAdapter.OnClickListener {
        void onClickContentView(int position);
    }

    public interface OnActionListener {
        void onAgree(int position);
    }

    /**
     * A non-empty URL loads with placeHolder as both its loading and error image. A null or empty
     * URL loads the resId drawable instead, with the same center-crop rounding.
     */
    private void setIcon(ImageView view, String url, int resId, int placeHolder) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(mContext)
                    .load(url)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .into(view);
        } else {
            Glide.with(mContext)
                    .load(resId)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
                    .into(view);
        }
    }
}

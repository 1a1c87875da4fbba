/*
 * Binds friend or group entries into a small member row that shows either an avatar image or the
 * first character of the name. onBindViewHolder checks each item's runtime class and hands its
 * icon URL, name, fallback drawable and user id to bindData. bindData chooses among a remote
 * image, a fixed drawable and a one-letter badge, based on whether the URL is empty and on the
 * adapter-wide mode set by setType. refresh and remove edit the backing list and notify the view.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;

import java.util.List;

public class SelectMemberAdapter<T> extends BaseRecyclerAdapter<T> {

    /**
     * Applies to the whole adapter, not to each item: bindData reads it for every row, and it
     * starts as TYPE_FRIEND.
     */
    private int mType = TYPE_FRIEND;
    /**
     * Any value other than TYPE_GROUP behaves like TYPE_FRIEND, since bindData only tests for
     * TYPE_GROUP.
     */
    public static final int TYPE_FRIEND = 0;
    public static final int TYPE_GROUP = 1;

    public SelectMemberAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selected_member_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ViewHolder) {
            int realPosition = getRealItemPosition(holder);
            T t = getItem(realPosition);
            // Null items, and items of neither bean class, leave the recycled row showing whatever
            // it last displayed.
            if (t != null) {
                if (t instanceof FrindListBean.ListBean) {
                    FrindListBean.ListBean data = (FrindListBean.ListBean) t;
                    bindData((ViewHolder) holder, data.getIcon(), data.getName(), R.drawable.ic_avatar,0);
                } else if (t instanceof GroupListBean.BaseListBean) {
                    GroupListBean.BaseListBean data = (GroupListBean.BaseListBean) t;
                    // Group entries also pass their user id, which bindData forwards to isGroupMgr
                    // only in group mode with a non-empty icon URL.
                    bindData((ViewHolder) holder, data.getIcon(), data.getName(), R.drawable.ic_group_avatar,data.getUserId());
                }
            }
        }
    }

    /**
     * Example in friend mode: an empty URL with name "Lin" hides the avatar and shows "L", and an
     * empty URL with a blank name shows ic_avatar. Any URL is loaded with defaultAvatarId as
     * placeholder and error image. In group mode only the image is set, and the empty-URL branch
     * uses a fixed drawable rather than defaultAvatarId.
     */
    private void bindData(ViewHolder holder, String imageUrl, String name, int defaultAvatarId,int userId) {
        if (TextUtils.isEmpty(imageUrl)) {
            if (mType == TYPE_GROUP){
                Glide.with(mContext).load(R.drawable.ic_group_avatar).into(holder.ivAvatar);
            }else {
                // The trim check catches whitespace-only names, which TextUtils.isEmpty lets
                // through.
                if (TextUtils.isEmpty(name) || name.trim().length() < 1) {
                    holder.ivAvatar.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
                    holder.tvLastName.setVisibility(View.GONE);
                } else {
                    holder.ivAvatar.setVisibility(View.GONE);
                    holder.tvLastName.setVisibility(View.VISIBLE);
                    holder.tvLastName.setText(name.substring(0, 1));
                }
            }
        } else {
            if (mType == TYPE_GROUP){
                Glide.with(mContext).load(imageUrl).placeholder(R.drawable.ic_group_avatar)
                        .error(R.drawable.ic_group_avatar).dontAnimate().into(holder.ivAvatar);
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).isGroupMgr(userId);
                }
            }else {
                // Both visibilities are set because a recycled holder may still be showing the
                // letter badge.
                holder.ivAvatar.setVisibility(View.VISIBLE);
                holder.tvLastName.setVisibility(View.GONE);
                Glide.with(mContext).load(imageUrl).placeholder(defaultAvatarId)
                        .error(defaultAvatarId).dontAnimate().into(holder.ivAvatar);
            }
        }
    }

    public void remove(int position) {
        // Positions at or past the end are ignored; the same index is used for the list removal
        // and the notification.
        if (mDataSet != null && mDataSet.size() > position) {
            mDataSet.remove(position);
            notifyItemRemoved(position);
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLastName;
        ImageView ivAvatar;
        ImageView owner;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLastName = (TextView) itemView.findViewById(R.id.tv_last_name);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            owner = (ImageView) itemView.findViewById(R.id.owner);
        }
    }

    /**
     * Does not notify, so rows already on screen keep their look until rebound.
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Copies into the existing list rather than keeping the caller's list; null simply empties it.
     */
    public void refresh(List<T> dataSet){
        mDataSet.clear();
        if (dataSet != null){
            mDataSet.addAll(dataSet);
        }
        notifyDataSetChanged();
    }
}

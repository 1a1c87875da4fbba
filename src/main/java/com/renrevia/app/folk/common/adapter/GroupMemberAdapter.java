/*
 * Binds one recycled cell (avatar, name and an indicator icon) for a MyBaseAdapter data set that
 * can mix three item types: group-detail members, attachments and group-event members. Each type
 * reads its own fields and loads the avatar through Glide, falling back to a bundled drawable when
 * the URL is empty. For group-detail members, setShowGroiupIndentify decides whether an owner or
 * mute badge may appear. setOptionItems lets the last positions replace that member's avatar and
 * name with an option's icon and label. The ViewHolder kept in the view tag lets recycled views
 * skip inflation and child lookups.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.group.event.GroupEventObject;
import com.renrevia.app.folk.common.common.InfoItem;

import java.util.List;

public class GroupMemberAdapter extends MyBaseAdapter {

    /**
     * When false, the indicator is cleared and hidden for every group-detail member whatever their
     * owner or mute state; it defaults to showing.
     */
    private boolean mShowGroiupIndentify = true;

    /**
     * Options mapped onto the final mOptionItems.size() positions of getCount(); null turns the
     * override off entirely.
     */
    private List<InfoItem> mOptionItems;

    public GroupMemberAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    public void setOptionItems(List<InfoItem> optionItems) {
        mOptionItems = optionItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.group_member_item, null);
            viewHolder.ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.ivIndicator = (ImageView) view.findViewById(R.id.iv_indicator);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        updateItemSize(viewHolder.ivAvatar);
        Object item = getItem(position);
        if (item != null) {
            if (item instanceof GroupDetailBean.MembersBean) {
                GroupDetailBean.MembersBean member = (GroupDetailBean.MembersBean) item;
                String imageUrl = member.getUserIcon();
                String userName = member.getUserName();
                String userRemark = member.getFriendRemark();
                long userId = member.getUserId();
                // An empty URL still goes through Glide with the default drawable, so a request
                // left on a recycled ImageView from an earlier row is replaced rather than
                // finishing over this row.
                if (!TextUtils.isEmpty(imageUrl)) {
                    Glide.with(mContext)
                            .load(imageUrl)
                            .dontAnimate()
                            .placeholder(R.drawable.ic_avatar)
                            .into(viewHolder.ivAvatar);
                } else {
                    Glide.with(mContext).load(R.drawable.ic_avatar).dontAnimate().into(viewHolder.ivAvatar);
                }
                // Owner wins over mute: an owner whose mute is 1 still shows the manager badge.
                // Any mute value other than 1 counts as not muted.
                if (mShowGroiupIndentify) {
                    if (member.isGroupOwner()) {
                        viewHolder.ivIndicator.setVisibility(View.VISIBLE);
                        viewHolder.ivIndicator.setImageResource(R.drawable.ic_group_mgr);
                    } else if (member.getMute() == 1) {
                        viewHolder.ivIndicator.setVisibility(View.VISIBLE);
                        viewHolder.ivIndicator.setImageResource(R.drawable.ic_mute);
                    } else {
                        viewHolder.ivIndicator.setVisibility(View.GONE);
                        // Clearing the drawable as well as hiding the view keeps a recycled cell
                        // from carrying an old badge if its visibility is changed later.
                        viewHolder.ivIndicator.setImageResource(0);
                    }
                } else {
                    viewHolder.ivIndicator.setImageResource(0);
                    viewHolder.ivIndicator.setVisibility(View.GONE);
                }
                // A non-empty friend remark replaces the user name.
                viewHolder.tvName.setText(TextUtils.isEmpty(userRemark) ? userName : userRemark);
                if (mOptionItems != null) {
                    // option items occupy the last positions of the list
                    int OptionBegin = getCount() - mOptionItems.size();
                    // Example: getCount() of 10 with 2 options gives OptionBegin 8, so positions 8
                    // and 9 use options 0 and 1. The override is applied only inside this member
                    // branch, so those positions must still hold a MembersBean.
                    if (position >= OptionBegin) {
                        InfoItem Option = mOptionItems.get(position - OptionBegin);
                        // An iconResId of 0 means the option has no icon, so the default avatar is
                        // shown instead.
                        if (Option.iconResId != 0) {
                            Glide.with(mContext).load(Option.iconResId).into(viewHolder.ivAvatar);
                        } else {
                            Glide.with(mContext).load(R.drawable.ic_avatar).dontAnimate().into(viewHolder.ivAvatar);
                        }

                        viewHolder.tvName.setText(Option.label);
                    }
                }
                initListenner(viewHolder, userId);
            } else if (item instanceof Attachment) {
                Attachment action = (Attachment) item;
                String url = action.getUrl();
                if (TextUtils.isEmpty(url)) {
                    Glide.with(mContext).load(R.drawable.ic_group_avatar).into(viewHolder.ivAvatar);
                } else {
                    Glide.with(mContext).load(url).dontAnimate().into(viewHolder.ivAvatar);
                }
            } else if (item instanceof GroupEventObject.Member) {
                GroupEventObject.Member member = (GroupEventObject.Member) item;
                long userId = member.getUserId();

                // Event members never show a badge, and the name comes straight from getUsername()
                // with no remark lookup.
                viewHolder.ivIndicator.setVisibility(View.GONE);
                viewHolder.tvName.setText(member.getUsername());
                if (TextUtils.isEmpty(member.getIcon())) {
                    Glide.with(mContext).load(R.drawable.ic_group_avatar).into(viewHolder.ivAvatar);
                }else {
                    Glide.with(mContext).load(member.getIcon()).dontAnimate().into(viewHolder.ivAvatar);
                }
                initListenner(viewHolder, userId);
            }
        }

        return view;
    }


    private void initListenner(ViewHolder viewHolder, final long useId) {
    }

    public void setShowGroiupIndentify(boolean showGroiupIndentify) {
        mShowGroiupIndentify = showGroiupIndentify;
    }

    private class ViewHolder {
        public ImageView ivAvatar;
        public TextView tvName;
        ImageView ivIndicator;
    }
}

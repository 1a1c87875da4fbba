/*
 * Binds group rows with a name, a rounded icon, a join-status control and an owner badge,
 * comparing each group with the logged-in user's id from the application prefs. A row whose
 * isMember is 0 shows the control unselected and clickable, and reports taps to the adapter's
 * child-click listener. Any other value shows the control selected and inert. The isGroupMgr
 * helpers use a similar id comparison but never count user id 0 as a manager.
 */
package com.renrevia.app.folk.common.community.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.List;

public class CommunityGroupListAdapter extends BaseQuickAdapter<GroupListBean.ListBean, BaseViewHolder> {


    public CommunityGroupListAdapter(List<GroupListBean.ListBean> data) {
        super(R.layout.item_community_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupListBean.ListBean item) {
        helper.setText(R.id.tv_name, item.getName());
        Glide.with(mContext).load(item.getIcon()).error(R.drawable.ic_group_avatar).dontAnimate().placeholder(R.drawable.ic_group_avatar).transform(new GlideRoundTransformCenterCrop(mContext)).into(((ImageView) helper.getView(R.id.iv_icon)));
        // Only 0 counts as not a member; every other value is treated as joined.
        if (item.getIsMember() == 0) {
            helper.getView(R.id.ll_status).setSelected(false);
            helper.getView(R.id.ll_status).setClickable(true);
        } else {
            helper.getView(R.id.ll_status).setSelected(true);
            helper.getView(R.id.ll_status).setClickable(false);
        }
        // The tag carries the row's bean, so a click handler can read it from the view.
        helper.getView(R.id.ll_status).setTag(item);
        if (item.getIsMember() == 0)
        helper.addOnClickListener(R.id.ll_status);
        else {
            // Clearing the listener matters for recycled rows that were registered earlier while
            // showing a non-member group.
            helper.getView(R.id.ll_status).setOnClickListener(null);
        }
        //如果是群聊管理员
        boolean isOwner = BesafeApplication.getInstance().myPrefs.id().get().longValue() == item.getUserId();
        // Compares the stored user id directly with item.getUserId(), with no zero check here.
        helper.setVisible(R.id.owner, isOwner);
    }

    public boolean isGroupMgr(long createUserId) {
        return isGroupMgr(createUserId, BesafeApplication.getInstance().myPrefs.id().get());
    }

    /**
     * 是否是群组管理员
     */
    public boolean isGroupMgr(long createUserId, long userid) {
        // For example, createUserId 42 with userid 42 gives true, while 0 with 0 gives false
        // because a zero user id is rejected first.
        return (0 != userid && createUserId == userid);
    }
}

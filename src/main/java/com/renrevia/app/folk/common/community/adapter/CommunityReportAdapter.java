/*
 * Binds each QaBean into the policy_advice_item row: shortened name, content, formatted time,
 * new-reply dot, reply count and a rounded avatar. BaseQuickAdapter calls convert for every
 * visible row, so all the state comes from the item itself.
 */
package com.renrevia.app.folk.common.community.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;

import java.util.List;

public class CommunityReportAdapter extends BaseQuickAdapter<QaBean, BaseViewHolder>{
    public CommunityReportAdapter(List<QaBean> data) {
        super(R.layout.policy_advice_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QaBean item) {

        helper.setText(R.id.tv_name, CommonUtil.getText(item.name));
        helper.setText(R.id.tv_title, item.content);
        helper.setText(R.id.tv_created, DateUtils.getFormatTime(item.createdAt));
        // Unlike the other adapter, there is no switch here: the dot follows newReplyCount alone.
        helper.setVisible(R.id.v_notice, item.newReplyCount > 0 );

        // For example, replyTotal 4 shows "4回复", while 0 hides the label.
        if (item.replyTotal > 0) {
            helper.setText(R.id.tv_reply, item.replyTotal+ "回复");
            helper.setVisible(R.id.tv_reply, true);
        } else {
            helper.setVisible(R.id.tv_reply, false);
        }

        // An empty icon loads the bundled avatar with the same rounded center-crop transform, so
        // default and remote avatars look alike.
        if (TextUtils.isEmpty(item.icon)) {
            Glide.with(mContext).load(R.drawable.ic_avatar).transform(new GlideRoundTransformCenterCrop(mContext))
                    .into((ImageView) helper.getView(R.id.iv_avatar));
        } else {
            Glide.with(mContext).load(item.icon)
                    .placeholder(R.drawable.ic_avatar).transform(new GlideRoundTransformCenterCrop(mContext))
                    .into((ImageView) helper.getView(R.id.iv_avatar));
        }
    }
}

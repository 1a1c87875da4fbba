/*
 * Fills one sari_hands_up_item row for each DisasterBean. The content and tag go to text views,
 * and the reply total decides which of two reply labels is visible. The username goes through
 * CommonUtil.getText with 6 and true, the creation time goes through DateUtils.getFormatTime, and
 * the icon is loaded with Glide.
 */
package com.renrevia.app.folk.common.sari.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.sari.bean.DisasterBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

/**
 * 举手发言render adapter
 *
 */
public class DisasterListAdapter extends BaseQuickAdapter<DisasterBean, BaseViewHolder> {

    public DisasterListAdapter(List<DisasterBean> datas) {
        super(R.layout.sari_hands_up_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, DisasterBean item) {


        helper.setText(R.id.tv_title, item.content);
        helper.setText(R.id.tv_type, item.tag);

        // A total of zero or less shows tv_noreply instead. For example, a total of 3 shows "3回复"
        // in tv_reply.
        if (item.replyTotal > 0) {
            helper.setText(R.id.tv_reply, item.replyTotal + "回复");

            helper.setVisible(R.id.tv_reply, true);
            helper.setVisible(R.id.tv_noreply, false);
        } else {

            helper.setVisible(R.id.tv_reply, false);
            helper.setVisible(R.id.tv_noreply, true);
        }

        helper.setText(R.id.tv_name, CommonUtil.getText(item.username, 6, true));

        helper.setText(R.id.tv_created, DateUtils.getFormatTime(item.createdAt));


        // The ic_avatar drawable is shown as a placeholder until the icon loads.
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_avatar));
    }


}

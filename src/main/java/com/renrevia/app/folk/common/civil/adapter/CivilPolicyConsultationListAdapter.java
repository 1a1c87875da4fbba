/*
 * Binds question entries to rows showing the asker's name, avatar, creation time and content, plus
 * a reply state. That state is either a reply count with an optional new-answer marker or a
 * no-reply label. Tapping the main area opens the consultation detail screen for the item's id.
 */
package com.renrevia.app.folk.common.civil.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.civil.activity.CivilPolicyConsultationInfoActivity_;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class CivilPolicyConsultationListAdapter extends BaseQuickAdapter<QaBean, BaseViewHolder> {

    public CivilPolicyConsultationListAdapter(List<QaBean> data) {
        super(R.layout.item_civil_policy_consultation, data);
    }

    @Override
    public void setData(int i, QaBean newData) {
        super.setData(i, newData);
    }

    @Override
    protected void convert(BaseViewHolder helper, final QaBean item) {
        helper.setText(R.id.tv_name, item.name);
        Glide.with(mContext)
                .load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_avatar));

        helper.setText(R.id.tv_create_time, DateUtils.getFormatTime(item.createdAt));
        helper.setText(R.id.tv_content, item.content);
        // For example, replyTotal 3 with replyUnchecked 1 shows "3回复" and the new-answer marker.
        // With replyTotal 0, the count and the marker are hidden and the no-reply label is shown,
        // whatever replyUnchecked holds.
        if (item.replyTotal > 0) {
            helper.setVisible(R.id.tv_answer_count, true);
            helper.setVisible(R.id.tv_noreply, false);
            helper.setText(R.id.tv_answer_count, item.replyTotal + "回复");
            if (item.replyUnchecked > 0) {
                helper.setVisible(R.id.iv_new_answer, true);
            } else {
                helper.setVisible(R.id.iv_new_answer, false);
            }
        } else {
            helper.setVisible(R.id.tv_answer_count, false);
            helper.setVisible(R.id.tv_noreply, true);
            helper.setVisible(R.id.iv_new_answer, false);
        }
        // Rebound on every bind so a recycled row opens the detail screen for the id it currently
        // shows.
        helper.getView(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CivilPolicyConsultationInfoActivity_.intent(mContext).id(item.id).start();
            }
        });
    }
}

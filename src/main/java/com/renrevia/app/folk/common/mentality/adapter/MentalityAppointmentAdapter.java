/*
 * Binds each AppointmentBean to a row of the item_mentality_advice layout: name, avatar, title,
 * formatted appointment and creation times, content, and the two type descriptions, then the reply
 * status and a row click. BaseQuickAdapter calls convert for each visible row and reuses view
 * holders, so every view touched here is set again on every bind. Tapping a row opens the
 * appointment detail screen for that item's id.
 */
package com.renrevia.app.folk.common.mentality.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.mentality.activity.MentalityAppointmentInfoActivity_;
import com.renrevia.app.folk.common.mentality.bean.AppointmentBean;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class MentalityAppointmentAdapter extends BaseQuickAdapter<AppointmentBean, BaseViewHolder> {

    public MentalityAppointmentAdapter(List<AppointmentBean> list) {
        super(R.layout.item_mentality_advice, list);
    }

    @Override
    public void setData(int i, AppointmentBean appointmentBean) {
        super.setData(i, appointmentBean);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AppointmentBean item) {
        helper.setText(R.id.tv_name, item.name);

        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_advice_time, DateUtils.getData03ForLong(item.appointedAt));
        helper.setText(R.id.tv_create_time, DateUtils.getFormatTime(item.createdAt));
        helper.setText(R.id.tv_content, item.content);
        helper.setText(R.id.tv_advice_type, item.serviceTypeDesc);
        helper.setText(R.id.tv_style, item.contentTypeDesc);

        //回复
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

        helper.getView(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is final so this listener, rebuilt on each bind, opens the detail of the
                // item the row currently shows.
                MentalityAppointmentInfoActivity_.intent(mContext).id(item.id).start();
            }
        });

    }


}

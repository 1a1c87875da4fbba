/*
 * Binds each MentalityPersonBean to a card showing name, avatar, title, speciality and a row of
 * tag chips built by addStyle. The card wires three click targets: the chat button hands the
 * person's thirdParty value and name to ChatUtils.toChat, the order button opens appointment
 * creation for the person's id, and the rest of the row opens that person's profile. Listeners are
 * replaced on every bind, so each refers to the item currently shown.
 */
package com.renrevia.app.folk.common.mentality.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.mentality.activity.MentalityAppointmentCreateActivity_;
import com.renrevia.app.folk.common.mentality.activity.MentalityPersonInfoActivity_;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonBean;
import com.renrevia.app.folk.common.mentality.bean.Tag;

import java.util.List;

public class MentalityPersonAdapter extends BaseQuickAdapter<MentalityPersonBean, BaseViewHolder> {
    public MentalityPersonAdapter(List<MentalityPersonBean> list) {
        super(R.layout.item_mentality_person, list);
    }

    @Override
    public void setData(int i, MentalityPersonBean item) {
        super.setData(i, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MentalityPersonBean item) {
        helper.setText(R.id.tv_name, item.name);
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_desc, item.title);
        helper.setText(R.id.tv_brief, item.speciality);
        addStyle(item.tags, (LinearLayout) helper.getView(R.id.ll_style));
        helper.getView(R.id.tv_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtils.toChat(mContext, item.thirdParty, item.name);
            }
        });
        helper.getView(R.id.tv_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MentalityAppointmentCreateActivity_.intent(mContext).userId(item.id).start();

            }
        });
        helper.getView(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MentalityPersonInfoActivity_.intent(mContext).userId(item.id).start();
            }
        });
    }

    /**
     * 添加标签
     */
    private void addStyle(List<Tag> tags, LinearLayout ll_style) {
        // Clearing first matters because rows are recycled; without it a reused row would keep the
        // previous person's chips and append these after them.
        ll_style.removeAllViews();
        // One centred TextView chip per tag, each with a 10 px left margin, 7 px padding on every
        // side, 10 sp text, a fixed text colour and the bg_round_4c9fff background; an empty list
        // leaves the row blank.
        for (Tag tag : tags) {
            TextView textView = new TextView(mContext);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.setMargins(10, 0, 0, 0);

            textView.setText(tag.name);
            textView.setTextSize(10);
            textView.setTextColor(0xFF4C9FFF);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(7,7,7,7);
            textView.setLayoutParams(lp);
            textView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_4c9fff));
            ll_style.addView(textView);
        }
    }
}

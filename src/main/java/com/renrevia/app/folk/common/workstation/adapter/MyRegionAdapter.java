/*
 * Binds PolicyAdviceBean posts into rows with the content, a reply count, a shortened user name,
 * the formatted time and an avatar. Tapping the main area posts the bean under "choose_my_region"
 * on the default EventBus.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.policy.PolicyAdviceBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

import org.simple.eventbus.EventBus;

public class MyRegionAdapter extends BaseQuickAdapter<PolicyAdviceBean, BaseViewHolder> {

    public MyRegionAdapter(List<PolicyAdviceBean> data) {
        super(R.layout.policy_advice_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PolicyAdviceBean item) {

        helper.setText(R.id.tv_title, item.getContent());
        // A positive reply total is shown with its text suffix, so 3 gives "3回复". Zero or less
        // hides the view, so a recycled row does not keep an old count.
        if (item.getReplyTotal() > 0)
            helper.setText(R.id.tv_reply, item.getReplyTotal() + "回复").setVisible(R.id.tv_reply, true);
        else
            helper.setVisible(R.id.tv_reply, false);
        helper.setText(R.id.tv_name, CommonUtil.getText(item.getUsername(), 6, true));
        helper.setText(R.id.tv_created, DateUtils.getFormatTime(item.getCreatedAt()));

        Glide.with(mContext)
                .load(item.getIcon())
                .placeholder(R.drawable.ic_avatar)
                .into((ImageView) helper.getView(R.id.iv_avatar));

        // Only ll_main reacts to taps, and the subscriber receives the bean bound in this call.
        helper.getView(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "choose_my_region");
            }
        });

    }

}

/*
 * Binds each MentalityCommentBean to a comment row, showing the content, author name and avatar,
 * the creation time formatted by DateUtils.getFormatTime, and the satisfaction text held in
 * starsDesc. Only convert does work; setData passes straight through to the base adapter and no
 * click handling is attached.
 */
package com.renrevia.app.folk.common.mentality.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.mentality.bean.MentalityCommentBean;
import com.renrevia.app.folk.common.utils.DateUtils;

import java.util.List;

public class MentalityCommentAdapter extends BaseQuickAdapter<MentalityCommentBean, BaseViewHolder> {

    public MentalityCommentAdapter(List<MentalityCommentBean> list) {
        super(R.layout.item_mentality_comment, list);
    }

    @Override
    public void setData(int i, MentalityCommentBean formatAdviceBean) {
        super.setData(i, formatAdviceBean);
    }

    @Override
    protected void convert(BaseViewHolder helper, MentalityCommentBean item) {
        helper.setText(R.id.tv_content, item.content);
        helper.setText(R.id.tv_name, item.name);
        // Glide shows ic_avatar while the icon loads.
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_create_time, DateUtils.getFormatTime(item.createdAt));
        helper.setText(R.id.tv_satisfy, item.starsDesc);
    }

}

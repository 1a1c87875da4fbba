/*
 * Binds lawyer entries to rows showing a name, a circular avatar and a brief, and registers the
 * call and order buttons so their taps reach the adapter's child-click listener. A private helper
 * can fill a LinearLayout with styled text chips, one per Tag.
 */
package com.renrevia.app.folk.common.community.adapter;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonBean;
import com.renrevia.app.folk.common.mentality.bean.Tag;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.List;

/**
 * 社区法律服务列表
 */
public class CommunityLawyerAdapter extends BaseQuickAdapter<MentalityPersonBean, BaseViewHolder> {

    public CommunityLawyerAdapter(List<MentalityPersonBean> data) {
        super(R.layout.item_legal_lawyer, data);
    }

    @Override
    public void setData(int position, MentalityPersonBean dataBean) {
        super.setData(position, dataBean);
    }

    @Override
    protected void convert(BaseViewHolder helper, MentalityPersonBean item) {
        helper.setText(R.id.tv_name, item.name);
        // The placeholder shows while the image loads, and GlideCircleTransform crops the loaded
        // image to a circle.
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).transform(new GlideCircleTransform(mContext)).into((ImageView) helper.getView(R.id.iv_avatar));
        helper.setText(R.id.tv_desc, item.brief);
        helper.addOnClickListener(R.id.tv_call);
        helper.addOnClickListener(R.id.tv_order);
    }

    private void addStyle(List<Tag> style, LinearLayout parent) {
        // Clearing first keeps chips from piling up when the same parent is filled again; an empty
        // list leaves the parent empty.
        parent.removeAllViews();
        for (Tag tag : style) {
            LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpText.gravity = Gravity.CENTER;
            // The margins and padding are raw pixels, so their size on screen varies with density,
            // while setTextSize(10) is measured in sp.
            lpText.setMargins(10, 0, 0, 0);
            TextView textview = new TextView(mContext);
            textview.setText(tag.name);
            textview.setTextSize(10);
            // ARGB literal with alpha ff, which makes the color fully opaque.
            textview.setTextColor(0xff4c9fff);
            textview.setGravity(Gravity.CENTER);
            textview.setPadding(7, 7, 7, 7);
            textview.setLayoutParams(lpText);
            textview.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_4c9fff));
            parent.addView(textview);
        }
    }
}

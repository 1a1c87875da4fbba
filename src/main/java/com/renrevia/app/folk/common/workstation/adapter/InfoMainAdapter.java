/*
 * Binds InfoMainBean entries as tiles with an icon and a title. The icon is whatever iconDrawable
 * holds, loaded through Glide with the avatar placeholder. No click listener is set in this
 * adapter.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.bean.InfoMainBean;

import java.util.List;

public class InfoMainAdapter extends BaseQuickAdapter<InfoMainBean, BaseViewHolder> {

    public InfoMainAdapter(List<InfoMainBean> data) {
        super(R.layout.info_main_item, data);
    }

    @Override
    public void setData(int position, InfoMainBean data) {
        super.setData(position, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoMainBean item) {
        // The placeholder stays until Glide finishes loading iconDrawable.
        Glide.with(mContext)
                .load(item.iconDrawable)
                .placeholder(R.drawable.ic_avatar)
                .into((ImageView) helper.getView(R.id.iv_icon));

        helper.setText(R.id.tv_name, item.title);
    }

}

/*
 * Shows each EpcMainBean as an epc_main_item tile with a remotely loaded icon above its title. The
 * list given to the constructor becomes the adapter's data, and convert fills one tile each time
 * BaseQuickAdapter binds a row.
 */
package com.renrevia.app.folk.common.epc.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.epc.bean.EpcMainBean;

import java.util.List;

public class EpcMainAdapter extends BaseQuickAdapter<EpcMainBean, BaseViewHolder> {

    public EpcMainAdapter(List<EpcMainBean> data) {
        super(R.layout.epc_main_item, data);
    }

    @Override
    public void setData(int position, EpcMainBean data) {
        super.setData(position, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EpcMainBean item) {
        // Glide loads item.icon into iv_icon and shows ic_avatar until the image arrives.
        Glide.with(mContext)
                .load(item.icon)
                .placeholder(R.drawable.ic_avatar)
                .into((ImageView) helper.getView(R.id.iv_icon));
        helper.setText(R.id.tv_name, item.title);
    }
}

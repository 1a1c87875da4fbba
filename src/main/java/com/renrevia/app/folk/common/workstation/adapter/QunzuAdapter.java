/*
 * Shows each QunzuBean's name and icon, with the avatar drawable as placeholder, in an item_qunzu
 * row filled by BaseQuickAdapter's per-item convert callback. A tap on rl_m posts the bound item
 * on the default EventBus under the tag "chooseQunzu", so the choice reaches any subscriber
 * registered for that tag instead of a listener held by the adapter.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.bean.QunzuBean;

import java.util.List;

import org.simple.eventbus.EventBus;

public class QunzuAdapter extends BaseQuickAdapter<QunzuBean, BaseViewHolder> {

    public QunzuAdapter(List<QunzuBean> data) {
        super(R.layout.item_qunzu, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, QunzuBean item) {
        holder.setText(R.id.tv_name, item.name);
        holder.setVisible(R.id.iv_icon, true);
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) holder.getView(R.id.iv_icon));
        holder.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "chooseQunzu");
            }
        });
    }
}

/*
 * Binds BumenBean rows in the same layout as the address-book department list. A tapped bean is
 * posted under "chooseBumen", so a different subscriber handles the choice.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;

import java.util.List;

import org.simple.eventbus.EventBus;

public class BumenAdapter extends BaseQuickAdapter<BumenBean, BaseViewHolder> {

    public BumenAdapter(List<BumenBean> data) {
        super(R.layout.item_qunzu, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, BumenBean item) {
        helper.setText(R.id.tv_name, item.name);

        // Only rl_m reacts to taps, and the bean posted is the one bound in this call.
        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "chooseBumen");
            }
        });
    }

}

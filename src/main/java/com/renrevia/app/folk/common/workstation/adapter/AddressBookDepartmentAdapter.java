/*
 * Shows each BumenBean by name and, when its row is tapped, posts that bean on the default
 * EventBus under "choose_address_book_department". The choice is handled only by a subscriber to
 * that tag.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;

import java.util.List;

import org.simple.eventbus.EventBus;

public class AddressBookDepartmentAdapter extends BaseQuickAdapter<BumenBean, BaseViewHolder> {

    public AddressBookDepartmentAdapter(List<BumenBean> data) {
        super(R.layout.item_qunzu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BumenBean item) {
        helper.setText(R.id.tv_name, item.name);

        // The listener is set again on every bind, which replaces the one left on a recycled view
        // by its previous item.
        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "choose_address_book_department");
            }
        });
    }

}

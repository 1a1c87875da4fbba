/*
 * Binds each ChooseBean row to a name label and a choice marker whose style depends on the public
 * type field, and forwards taps on the marker to the adapter's child-click listener.
 */
package com.renrevia.app.folk.common.community.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.community.bean.ChooseBean;

import java.util.List;

public class ActivityChooseAdapter extends BaseQuickAdapter<ChooseBean, BaseViewHolder> {

    public int type = 1;

    public ActivityChooseAdapter(List<ChooseBean> data) {
        super(R.layout.item_choose_activity, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseBean item) {
//        type = 1 代表单选   2代表多选
        if (type == 1) {
            // Any type other than 1 gets the check-box style, not only 2.
            helper.setBackgroundRes(R.id.cb_chose, R.drawable.vote_radio_selector);
        } else {
            helper.setBackgroundRes(R.id.cb_chose, R.drawable.vote_check_selector);
        }
        helper.setText(R.id.tv_name, item.name);
        // Both branches set the selected state explicitly, because rows are recycled and would
        // otherwise keep an earlier item's state.
        if (item.selected) {
            helper.getView(R.id.cb_chose).setSelected(true);
        } else {
            helper.getView(R.id.cb_chose).setSelected(false);
        }
        helper.addOnClickListener(R.id.cb_chose);
    }
}

/*
 * Binds each EpcListBean to one epc_list_item row, with name, phone and receiving region as text
 * and three status icons chosen from integer flags. BaseQuickAdapter calls convert for each row it
 * binds, and every branch below sets its icon explicitly, so a reused row never keeps an icon from
 * the item it showed before.
 */
package com.renrevia.app.folk.common.epc.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.epc.bean.EpcListBean;

import java.util.List;

public class EpcListAdapter extends BaseQuickAdapter<EpcListBean, BaseViewHolder> {

    public EpcListAdapter(List<EpcListBean> data) {
        super(R.layout.epc_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EpcListBean item) {
        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_phone, item.contactNumber);
        helper.setText(R.id.tv_area, item.receiveRegionName);
        // Only the value 1 counts as done; 0 or any other value shows the unchecked icon, and the
        // same rule holds for secCheckDone below.
        if (item.fstCheckDone == 1) {
            helper.setImageResource(R.id.iv_morning, R.drawable.ic_checked);
        } else {
            helper.setImageResource(R.id.iv_morning, R.drawable.ic_unchecked);
        }

        if (item.secCheckDone == 1) {
            helper.setImageResource(R.id.iv_afternoon, R.drawable.ic_checked);
        } else {
            helper.setImageResource(R.id.iv_afternoon, R.drawable.ic_unchecked);
        }

        // The sense is inverted here: controlStatus 0 shows the finish icon, and any nonzero value
        // shows the processing icon.
        if (item.controlStatus == 0) {
            helper.setImageResource(R.id.iv_processing, R.drawable.ic_finish);
        } else {
            helper.setImageResource(R.id.iv_processing, R.drawable.ic_processing);
        }
    }
}

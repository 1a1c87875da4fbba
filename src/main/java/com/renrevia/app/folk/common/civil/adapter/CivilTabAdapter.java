/*
 * Renders CivilTabBean entries as icon-and-name tabs with a red-ball badge whose visibility Utils
 * decides from the tab's params.messageTypes. A tap clears the badge state for the first message
 * type and posts badge-change events. It then publishes the tapped bean on the EventBus under the
 * civil_tab_click tag, for whichever screen subscribes.
 */
package com.renrevia.app.folk.common.civil.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.widget.MsgView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.List;

import org.simple.eventbus.EventBus;

public class CivilTabAdapter extends BaseQuickAdapter<CivilTabBean, BaseViewHolder> {
    public CivilTabAdapter(List<CivilTabBean> data) {
        super(R.layout.item_service_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CivilTabBean item) {
        Glide.with(mContext).load(item.icon).dontAnimate().into((ImageView) helper.getView(R.id.iv_pic));
        helper.setText(R.id.tv_name, item.name);
        int type = item.type;
        helper.getView(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first message type is cleared, and only when the list exists and is
                // non-empty. Tabs without params go straight to the EventBus post.
                if (item.params != null && item.params.messageTypes != null && item.params.messageTypes.size() >= 1) {
                    Utils.clearRedBallDate(item.params.messageTypes.get(0));
                    Utils.resetAllUrendRedBall(item.params.messageTypes.get(0));
                    Utils.postEventRedBallChange(item.params.messageTypes.get(0));
                    Utils.postEventRedBallChange(200);
                }
                EventBus.getDefault().post(item, "civil_tab_click");
            }
        });
        // The badge is hidden first so a recycled row stays blank when this item has no message
        // types. setRedBallVisibility then decides for the items that have them.
        helper.setVisible(R.id.msgView, false);
        if (item.params != null && item.params.messageTypes != null) {
            // Copies the boxed list into an int array for Utils. Unboxing means every entry must
            // be non-null.
            int integers[] = new int[item.params.messageTypes.size()];
            int i = 0;
            for (Integer type1 : item.params.messageTypes) {
                integers[i] = type1;
                i++;
            }
            Utils.setRedBallVisibility((MsgView) helper.getView(R.id.msgView), integers);
        }
    }
}

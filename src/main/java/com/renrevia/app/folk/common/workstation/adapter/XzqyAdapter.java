/*
 * Draws a ZzjgBean tree as flat, indented rows, each with a name, an expand arrow for nodes that
 * have children, and a checkbox. Taps only flip flags on the bean and post it on the EventBus:
 * "xzqy_refreshView" for expand or collapse and "xzqy_selected" for checking. The subscriber must
 * rebuild or refresh the list for either change to show.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;

import java.util.List;

import org.simple.eventbus.EventBus;

public class XzqyAdapter extends BaseQuickAdapter<ZzjgBean, BaseViewHolder> {

    public XzqyAdapter(List<ZzjgBean> data) {
        super(R.layout.item_xzqy, data);
    }

    @Override
    public void setData(int index, ZzjgBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ZzjgBean item) {
        helper.setText(R.id.tv_name, item.name);
        // The indent grows by 60 pixels for each level past 1: level 1 gives 0 and level 3 gives
        // 120.
        helper.getView(R.id.ll_main).setPadding(60 * (item.level - 1), 0, 0, 0);
        if (item.hasChild)
            helper.setVisible(R.id.ll_down, true);
        else
            helper.getView(R.id.ll_down).setVisibility(View.INVISIBLE);
        // Collapsed parents show up_arrow, while expanded parents and childless nodes get
        // down_arrow, even though the arrow is hidden for the latter.
        if (!item.isShowChild && item.hasChild) {
            ((ImageView) helper.getView(R.id.iv_updown)).setImageResource(R.drawable.up_arrow);
        } else {
            ((ImageView) helper.getView(R.id.iv_updown)).setImageResource(R.drawable.down_arrow);
        }
        if (!item.isSelected)
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_unchecked);
        else
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_checked);
        helper.getView(R.id.ll_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isShowChild = !item.isShowChild;
                EventBus.getDefault().post(item, "xzqy_refreshView");
            }
        });
        helper.getView(R.id.cb_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking only goes one way here: an already checked box ignores taps, so
                // isSelected only moves from false to true in this adapter.
                if (item.isSelected)
                    return;
                item.isSelected = !item.isSelected;
                EventBus.getDefault().post(item, "xzqy_selected");
            }
        });
    }
}

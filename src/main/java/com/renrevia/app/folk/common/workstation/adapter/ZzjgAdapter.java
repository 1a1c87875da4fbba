/*
 * Draws a ZzjgBean tree as indented rows, each with an expand arrow and two optional sub-rows,
 * rl_1 and rl_2, which appear when cMember or gMember is above 0. Collapsing a node that has
 * children hides both sub-rows, while expanded nodes and childless ones show them according to
 * their counts. Taps post the bean on the EventBus: "refreshView" after isShowChild is flipped,
 * "notify_bumen" from rl_1 and "notify_qunzu" from rl_2, with any list changes left to the
 * subscribers.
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

public class ZzjgAdapter extends BaseQuickAdapter<ZzjgBean, BaseViewHolder> {

    public ZzjgAdapter(List<ZzjgBean> data) {
        super(R.layout.item_zzjg, data);
    }

    @Override
    public void setData(int index, ZzjgBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ZzjgBean item) {
        helper.setText(R.id.tv_name, item.name);
        // Level 1 gets no indent and each further level adds 60 pixels, so level 2 gives 60.
        helper.getView(R.id.ll_main).setPadding(60 * (item.level - 1), 0, 0, 0);
        if (item.hasChild)
            helper.setVisible(R.id.ll_down, true);
        else
            helper.getView(R.id.ll_down).setVisibility(View.INVISIBLE);

        // For example, a parent with cMember 3 and gMember 0 shows neither sub-row while
        // collapsed, and only rl_1 once expanded.
        if (!item.isShowChild && item.hasChild) {
            helper.setVisible(R.id.rl_1, false);
            helper.setVisible(R.id.rl_2, false);
            ((ImageView) helper.getView(R.id.iv_down)).setImageResource(R.drawable.up_arrow);
        } else {
            if (item.cMember > 0)
                helper.setVisible(R.id.rl_1, true);
            else
                helper.setVisible(R.id.rl_1, false);
            if (item.gMember > 0)
                helper.setVisible(R.id.rl_2, true);
            else
                helper.setVisible(R.id.rl_2, false);
            ((ImageView) helper.getView(R.id.iv_down)).setImageResource(R.drawable.down_arrow);
        }
        helper.getView(R.id.ll_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before posting, so the subscriber, which receives this same
                // bean, sees the new state.
                item.isShowChild = !item.isShowChild;
                EventBus.getDefault().post(item, "refreshView");
            }
        });
        helper.getView(R.id.rl_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "notify_bumen");
            }
        });
        helper.getView(R.id.rl_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "notify_qunzu");
            }
        });
    }
}

/*
 * Shows a flat list of ZzjgBean rows as an indented tree. Each row is padded by its level, shows
 * the expand control only when it has children, and picks the arrow image from isShowChild. Taps
 * are not handled here. They are posted on the default EventBus under string tags, and a
 * subscriber must rebuild or refresh the list.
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

public class AddressBookAdapter extends BaseQuickAdapter<ZzjgBean, BaseViewHolder> {

    public AddressBookAdapter(List<ZzjgBean> data) {
        super(R.layout.item_zzjg, data);
    }

    @Override
    public void setData(int position, ZzjgBean data) {
        super.setData(position, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZzjgBean item) {
        helper.setVisible(R.id.rl_2, false);
        helper.setText(R.id.tv_1, "组织架构");
        helper.setText(R.id.tv_name, item.name);

        // The indent grows by 60 px for each level below the first, so level 3 gives 120 px of
        // left padding and level 1 gives none.
        helper.getView(R.id.ll_main).setPadding((item.level -1) *60,0,0,0);

        if (item.hasChild){
            helper.setVisible(R.id.ll_down, true);
        } else {
            // INVISIBLE hides the control but keeps its space, so leaf rows stay aligned with
            // parent rows.
            helper.getView(R.id.ll_down).setVisibility(View.INVISIBLE);
        }

        if (!item.isShowChild && item.hasChild){
            helper.setVisible(R.id.rl_1, false);
            ((ImageView) helper.getView(R.id.iv_down)).setImageResource(R.drawable.up_arrow);
        } else {
            helper.setVisible(R.id.rl_1, true);
            ((ImageView) helper.getView(R.id.iv_down)).setImageResource(R.drawable.down_arrow);
        }

        helper.getView(R.id.ll_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the bean itself before posting, so the subscriber
                // receives the new state and the next bind shows the matching arrow.
                item.isShowChild = !item.isShowChild;
                EventBus.getDefault().post(item, "refreshView_address_book");
            }
        });

        helper.getView(R.id.rl_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "notify_zuzhi");
            }
        });
    }
}

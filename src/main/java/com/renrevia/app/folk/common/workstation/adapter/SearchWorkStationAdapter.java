/*
 * Binds MemberBean rows for a selectable search list: the checkbox background follows
 * item.selected, unregistered members (userId 0) get the cb_unselected background plus a marker,
 * and each row shows an avatar, a combined display name and a region. Tapping a registered
 * member's row posts the bean on the EventBus under "search_work_station_choose". The adapter
 * never toggles selected itself, so any change to it must come from the subscriber followed by a
 * rebind.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;

import java.util.List;

import org.simple.eventbus.EventBus;

public class SearchWorkStationAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public SearchWorkStationAdapter(List<MemberBean> data) {
        super(R.layout.item_bumen_member, data);
    }

    @Override
    public void setData(int index, MemberBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MemberBean item) {
        if (item.selected)
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_checked);
        else
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_unchecked);
        //是否未注册
        helper.setVisible(R.id.iv_unregister, false);
        // This check runs after the selected check, so for userId 0 the cb_unselected background
        // overrides checked or unchecked.
        if (item.userId == 0) {
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_unselected);
            helper.setVisible(R.id.iv_unregister, true);
        }
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_icon));
        if (item.realName != null && !item.realName.equals(""))
            if (item.name != null && !item.name.equals(""))
                helper.setText(R.id.tv_name, item.realName + "(" + item.name + ")");
            else
                helper.setText(R.id.tv_name, item.realName);
        else
            helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_desc, item.regionStr);
        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unregistered members can't be chosen: the tap is ignored and nothing is posted.
                if (item.userId == 0)
                    return;
                EventBus.getDefault().post(item, "search_work_station_choose");
            }
        });
    }
}

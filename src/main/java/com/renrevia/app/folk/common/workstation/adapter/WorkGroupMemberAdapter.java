/*
 * Binds work-group members into item_workgroup_member rows, showing the combined display name, an
 * extra icon when owner equals 1, the avatar, and a checkbox background driven by selected.
 * Members with userId 0 get the cb_unselected background and the unregistered marker, and tapping
 * them does nothing. Tapping any other row posts the bean under "choose_work_group_one" for a
 * subscriber to handle.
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

public class WorkGroupMemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public WorkGroupMemberAdapter(List<MemberBean> data) {
        super(R.layout.item_workgroup_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MemberBean item) {
        if (item.realName != null && !item.realName.equals(""))
            if (item.name != null && !item.name.equals(""))
                helper.setText(R.id.tv_name, item.realName + "(" + item.name + ")");
            else
                helper.setText(R.id.tv_name, item.realName);
        else
            helper.setText(R.id.tv_name, item.name);
        // Both branches set visibility explicitly, because recycled row views keep whatever state
        // the previous item left on them.
        if (item.owner == 1)
            helper.setVisible(R.id.iv_icon2, true);
        else
            helper.setVisible(R.id.iv_icon2, false);
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_icon));
        if (item.selected)
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_checked);
        else
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_unchecked);

        //是否未注册
        helper.setVisible(R.id.iv_unregister, false);
        // This sits after the selected check so that, for userId 0, cb_unselected wins over
        // cb_checked even when selected is true.
        if (item.userId == 0) {
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_unselected);
            helper.setVisible(R.id.iv_unregister, true);
        }
        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.userId == 0)
                    return;
                EventBus.getDefault().post(item, "choose_work_group_one");
            }
        });
    }
}

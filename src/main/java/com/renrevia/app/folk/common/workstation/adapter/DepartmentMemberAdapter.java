/*
 * Lists MemberBean rows for selection. Each row shows a composed name, the post and a Glide
 * avatar, and the checkbox background follows the bean's selected flag. Members with userId 0 get
 * an unregistered marker and an unselected-style box, and taps on them are ignored. Other taps
 * post the bean under "choose_depart_one" on the default EventBus, and the subscriber changes the
 * selection.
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

public class DepartmentMemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public DepartmentMemberAdapter(List<MemberBean> data) {
        super(R.layout.item_bumen_member, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, MemberBean item) {
        // The name is "realName(name)" when both are non-empty, realName alone when only it is
        // set, and otherwise name as it stands.
        if (item.realName != null && !item.realName.equals("") && item.name != null && !item.name.equals("")) {
            helper.setText(R.id.tv_name, item.realName + "("+item.name+")");
        } else if (item.realName != null && !item.realName.equals("") ) {
            helper.setText(R.id.tv_name, item.realName);
        } else {
            helper.setText(R.id.tv_name, item.name);
        }
        helper.setText(R.id.tv_desc, item.post);

        Glide.with(mContext)
                .load(item.icon)
                .placeholder(R.drawable.ic_avatar)
                .into((ImageView) helper.getView(R.id.iv_icon));

        if (item.selected){
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_checked);
        } else {
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_unchecked);
        }
        // The marker is reset before the check, so a recycled row does not keep it from another
        // member.
        helper.setVisible(R.id.iv_unregister, false);
        if (item.userId == 0){
            // This runs after the selected check, so for userId 0 it overrides cb_checked or
            // cb_unchecked.
            helper.getView(R.id.cb_1).setBackgroundResource(R.drawable.cb_unselected);
            helper.setVisible(R.id.iv_unregister, true);
        }

        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.userId == 0){
                    return;
                }
                EventBus.getDefault().post(item, "choose_depart_one");
            }
        });
    }

}

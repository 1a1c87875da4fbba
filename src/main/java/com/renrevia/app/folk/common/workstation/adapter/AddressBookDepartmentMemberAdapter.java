/*
 * Lists MemberBean rows as contacts to open, not to select. Each row shows a composed name, the
 * post and a Glide avatar, and marks members whose userId is 0. The checkbox is always hidden.
 * Tapping a row posts the bean under "find_address_one" on the default EventBus.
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

public class AddressBookDepartmentMemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public AddressBookDepartmentMemberAdapter(List<MemberBean> data) {
        super(R.layout.item_bumen_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberBean item) {
        // When both names are non-empty, the row shows "realName(name)". When only realName is
        // set, it shows realName alone. Otherwise it shows name as it is, even when name is empty.
        if (item.realName != null && !item.realName.equals("") && item.name != null && !item.name.equals("")) {
            helper.setText(R.id.tv_name, item.realName + "("+item.name+")");
        } else if (item.realName != null && !item.realName.equals("") ) {
            helper.setText(R.id.tv_name, item.realName);
        } else {
            helper.setText(R.id.tv_name, item.name);
        }
        // The marker is reset first, because a recycled view may still show it from an earlier row
        // with userId 0.
        helper.setVisible(R.id.iv_unregister, false);
        if (item.userId == 0){
            helper.setVisible(R.id.iv_unregister, true);
        }
        helper.setText(R.id.tv_desc, item.post);

        helper.setVisible(R.id.cb_1, false);

        Glide.with(mContext)
                .load(item.icon)
                .placeholder(R.drawable.ic_avatar)
                .into((ImageView) helper.getView(R.id.iv_icon));

        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "find_address_one");
            }
        });
    }

}

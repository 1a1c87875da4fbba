/*
 * Renders MemberBean search results as rows with an avatar, a combined display name and a region,
 * always hiding the checkbox and showing the unregistered marker only when userId is 0. Tapping a
 * row posts that same bean on the EventBus under the tag "search_address_book_choose", for any
 * member, registered or not.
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

public class SearchAddressBookAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public SearchAddressBookAdapter(List<MemberBean> data) {
        super(R.layout.item_bumen_member, data);
    }

    @Override
    public void setData(int index, MemberBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MemberBean item) {
        helper.setVisible(R.id.cb_1, false);
        //是否未注册
        helper.setVisible(R.id.iv_unregister, false);
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_icon));
        // A realName of "Li" with a name of "lz" shows "Li(lz)", and a non-empty realName on its
        // own shows "Li". An empty or null realName falls back to name as given.
        if (item.realName != null && !item.realName.equals(""))
            if (item.name != null && !item.name.equals(""))
                helper.setText(R.id.tv_name, item.realName + "(" + item.name + ")");
            else
                helper.setText(R.id.tv_name, item.realName);
        else
            helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_desc, item.regionStr);
        helper.setVisible(R.id.iv_unregister, false);
        if (item.userId == 0)
            helper.setVisible(R.id.iv_unregister, true);
        // The listener is set again on every bind, so a recycled row posts the bean it now shows.
        helper.getView(R.id.rl_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "search_address_book_choose");
            }
        });
    }
}

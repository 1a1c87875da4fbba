/*
 * Lists MemberBean entries as rows with an avatar, a combined display name, a region and a delete
 * control. Tapping delete posts the bean on the EventBus under "zhuanfa_delete". The adapter
 * removes nothing itself, so the subscriber must drop the item from the backing list and refresh
 * the view.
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

public class ZhuanfaMemberAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {

    public ZhuanfaMemberAdapter(List<MemberBean> data) {
        super(R.layout.item_zhuanfa_member, data);
    }

    @Override
    public void setData(int index, MemberBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MemberBean item) {
        Glide.with(mContext).load(item.icon).placeholder(R.drawable.ic_avatar).into((ImageView) helper.getView(R.id.iv_icon));
        // A realName of "Li" plus a name of "lz" shows "Li(lz)". With an empty or null realName,
        // only name is shown.
        if (item.realName != null && !item.realName.equals(""))
            if (item.name != null && !item.name.equals(""))
                helper.setText(R.id.tv_name, item.realName + "(" + item.name + ")");
            else
                helper.setText(R.id.tv_name, item.realName);
        else
            helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_desc, item.regionStr);
        // The handler posts this row's own bean instance, so the subscriber can find and remove
        // that exact object.
        helper.getView(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "zhuanfa_delete");
            }
        });
    }
}

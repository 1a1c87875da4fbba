/*
 * Binds CapableObject entries into cards. Each card has a rounded, center-cropped avatar, a name
 * shortened by UiUtils.subStringWithEnd with limit 3, a certified badge, the field and type text,
 * and a brief shown only for expandable items. Each tap target posts the item on the default
 * EventBus under its own tag. The avatar and the comment area share "item_clicked", and the phone
 * and chat buttons post "call" and "chat". Subscribers do the navigation, dialing or chat.
 */
package com.renrevia.app.folk.common.workstation.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

import org.simple.eventbus.EventBus;

public class CapableMemberAdapter extends BaseQuickAdapter<CapableObject, BaseViewHolder> {

    public CapableMemberAdapter(List<CapableObject> data) {
        super(R.layout.item_capable_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CapableObject item) {

        String icon = item.getIcon();
        // An empty icon clears any pending load and sets the default image directly. The error
        // drawable covers failed loads of non-empty URLs.
        if(TextUtils.isEmpty(icon)) {
            Glide.clear((ImageView) helper.getView(R.id.avatar));
            ((ImageView) helper.getView(R.id.avatar)).setImageResource(R.drawable.ic_avatar);
        }
        else {
            // Non-empty URLs get the round center-crop transform, so the default image set in the
            // other branch is shown without it.
            Glide.with(mContext)
                    .load(icon)
                    .error(R.drawable.ic_avatar)
                    .placeholder(R.drawable.ic_avatar)
                    .transform(new GlideRoundTransformCenterCrop(mContext))
                    .into(((ImageView) helper.getView(R.id.avatar)));
        }
        helper.setText(R.id.tv_name, UiUtils.subStringWithEnd(item.getName(), 3));
        // The badge is driven by the selected state, so the layout's drawable decides its look.
        // Only certified == 1 selects it, and any other value clears it.
        helper.getView(R.id.iv_capable).setSelected(item.getCertified() == 1);
        helper.setText(R.id.tv_desc, item.field);
        helper.setText(R.id.tv_title, item.typeDesc);

        helper.setText(R.id.tv_desc2, item.getBrief());

        // Both branches set visibility on every bind, so a recycled card never keeps the brief's
        // state from another item.
        if (item.isExpandable()){
            helper.setVisible(R.id.tv_desc2, true);
        } else {
            helper.setVisible(R.id.tv_desc2, false);
        }

        helper.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "item_clicked");
            }
        });

        // The comment area posts the same tag as the avatar, so one subscriber handles both taps.
        helper.getView(R.id.rl_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "item_clicked");
            }
        });

        helper.getView(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "call");
            }
        });

        helper.getView(R.id.tv_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item, "chat");
            }
        });


    }

}

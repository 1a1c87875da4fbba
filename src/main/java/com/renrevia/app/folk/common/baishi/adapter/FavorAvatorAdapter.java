/*
 * Shows each Favour as a circle-cropped avatar in a favor_avatar_item row, loaded by Glide with
 * the ic_avatar drawable as the placeholder while the icon loads.
 */
package com.renrevia.app.folk.common.baishi.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;

import java.util.List;

public class FavorAvatorAdapter extends BaseQuickAdapter<Favour, BaseViewHolder>{
    public FavorAvatorAdapter(List<Favour> data) {
        super(R.layout.favor_avatar_item, data);
    }

    /**
     * Only delegates to the base setData, so replacing the item at index behaves exactly as in the
     * parent adapter.
     */
    @Override
    public void setData(int index, Favour data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Favour item) {
        Glide.with(mContext).load(item.getIcon()).placeholder(R.drawable.ic_avatar).transform(
                new GlideCircleTransform(mContext)).into((ImageView) helper.getView(R.id.iv_avatar));
    }
}

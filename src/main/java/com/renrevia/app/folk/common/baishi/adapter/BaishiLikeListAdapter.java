/*
 * Binds each Favour to an item_like_list row, showing a name and a circle-cropped avatar that
 * Glide loads from the icon.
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

public class BaishiLikeListAdapter extends BaseQuickAdapter<Favour, BaseViewHolder> {
    public BaishiLikeListAdapter(List<Favour> data) {
        super(R.layout.item_like_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Favour item) {
        // The name field wins whenever it is non-null, so an empty name still shows as blank; only
        // a null name falls back to getUsername().
        if(item.name!=null){
            helper.setText(R.id.tv_name, item.name);
        }else {
            helper.setText(R.id.tv_name, item.getUsername());
        }
        Glide.with(mContext).load(item.getIcon()).bitmapTransform(new GlideCircleTransform(mContext)).into((ImageView) helper.getView(R.id.iv_avatar));
    }
}

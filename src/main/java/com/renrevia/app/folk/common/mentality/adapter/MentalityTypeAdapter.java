/*
 * Binds Tag items to item_mentality_type rows showing the tag name, with the name view's selected
 * state following the tag's select flag.
 */
package com.renrevia.app.folk.common.mentality.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.mentality.bean.Tag;

import java.util.List;

public class MentalityTypeAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {
    public MentalityTypeAdapter(List<Tag> list) {
        super(R.layout.item_mentality_type, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Tag item) {
        helper.setText(R.id.tv_name, item.name);
        // Both branches set the state so a recycled row drops a previous item's selection.
        if (item.select){
            helper.getView(R.id.tv_name).setSelected(true);
        }else {
            helper.getView(R.id.tv_name).setSelected(false);
        }
    }
}

/*
 * Fills item_sticky_tab rows from a list of CivilTabBean, writing only each bean's name field into
 * the tv_name text view.
 */
package com.renrevia.app.folk.common.baishi.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;

import java.util.List;

public class BaishiStickyTabAdapter extends BaseQuickAdapter<CivilTabBean, BaseViewHolder> {

    public BaishiStickyTabAdapter(List<CivilTabBean> data) {
        super(R.layout.item_sticky_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CivilTabBean item) {
        helper.setText(R.id.tv_name, item.name);
    }
}

/*
 * Fills info_main_item rows from CivilTabBean entries by loading the icon URL into iv_icon through
 * Glide and writing the name. It binds no click listener itself.
 */
package com.renrevia.app.folk.common.civil.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;

import java.util.List;

public class CivilWSBSAdapter extends BaseQuickAdapter<CivilTabBean, BaseViewHolder> {

    public CivilWSBSAdapter(List<CivilTabBean> data) {
        super(R.layout.info_main_item, data);
    }

    @Override
    public void setData(int index, CivilTabBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CivilTabBean item) {
        Glide.with(mContext).load(item.icon).into((ImageView) helper.getView(R.id.iv_icon));
        helper.setText(R.id.tv_name, item.name);
    }
}

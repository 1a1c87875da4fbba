/*
 * Shows ArticlesBean entries in item_common_civil rows, each displaying only the title from
 * getTitle(). No other bean field is bound and the row sets no click listener.
 */
package com.renrevia.app.folk.common.civil.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import java.util.List;

public class CommonListAdapter extends BaseQuickAdapter<ArticlesBean, BaseViewHolder> {
    public CommonListAdapter(List<ArticlesBean> data) {
        super(R.layout.item_common_civil, data);
    }

    @Override
    public void setData(int index, ArticlesBean data) {
        super.setData(index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ArticlesBean item) {
        helper.setText(R.id.tv_name, item.getTitle());
    }
}

/*
 * Shows region names in the platform's single-line row layout. When isSub is true, regions whose
 * hasChildren value is 1 get a trailing arrow to show they can be opened further.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.RegionDetailBean;

import java.util.List;

/**
 * 选择地区的列表（上级地区与下级地区各一个）；下级列表（isSub）中有下级的地区后面显示 "›"。列表由界面修改后刷新。
 */
public class ModifyAddressAdapter extends BackedListAdapter<RegionDetailBean.ListBean> {

    /**
     * Read on every bind, so toggling it needs a refresh before the arrows update.
     */
    public boolean isSub = false;

    public ModifyAddressAdapter(Context context, List<RegionDetailBean.ListBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        RegionDetailBean.ListBean bean = data.get(position);
        String name = bean.getName();
        // Only the exact value 1 adds the arrow, and only in the sub-list; the bean's own name is
        // not changed.
        if (isSub && bean.getHasChildren() == 1) {
            name = name + "  ›";
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
        return convertView;
    }
}

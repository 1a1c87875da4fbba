/*
 * Binds CityBean items into two-line rows: a letter header and the city name. The header shows
 * only on the first city of each initial letter, so the list must be sorted by letter for each
 * letter to appear once.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.CityBean;

import java.util.List;

/**
 * 城市列表（已按首字母排好），每个字母的第一个城市上方显示该字母。列表由界面修改后刷新。
 */
public class SelectCityAdapter extends BackedListAdapter<CityBean> {

    public SelectCityAdapter(List<CityBean> data, Context context) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
        }
        CityBean bean = data.get(position);
        TextView letter = (TextView) convertView.findViewById(android.R.id.text1);
        TextView name = (TextView) convertView.findViewById(android.R.id.text2);
        // String.valueOf turns a null letter into "null", so the comparison cannot throw. For
        // example, with letters A, A, B, position 1 matches position 0 and is hidden, and position
        // 2 differs and is shown.
        boolean first = position == 0 || !String.valueOf(bean.getInitialLetter()).equals(String.valueOf(data.get(position - 1).getInitialLetter()));
        // A city with a null letter never shows a header.
        letter.setVisibility(first && bean.getInitialLetter() != null ? View.VISIBLE : View.GONE);
        letter.setText(bean.getInitialLetter());
        name.setText(bean.getName());
        return convertView;
    }
}

/*
 * Holds the name TextView and the parent LinearLayout of one RecyclerView row, found once from the
 * row view so binding code can reuse them.
 */
package com.renrevia.app.folk.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

class HomePageViewHolder extends RecyclerView.ViewHolder {
    TextView tv_name;
    LinearLayout ll_parent;
    public HomePageViewHolder(View v) {
        super(v);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        ll_parent = (LinearLayout) v.findViewById(R.id.ll_parent);
    }
}

/*
 * Holds the tv_signDay text and ll_parent layout of a RecyclerView row, looked up once in the
 * constructor so binding code can reuse them. The class is package-private, so it is used only by
 * code in this package.
 */
package com.renrevia.app.folk.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

class MyViewHolder extends RecyclerView.ViewHolder {
    TextView tv_signDay;
    LinearLayout ll_parent;

    public MyViewHolder(View itemView) {
        super(itemView);
        tv_signDay = itemView.findViewById(R.id.tv_signDay);
        ll_parent = itemView.findViewById(R.id.ll_parent);
    }
}

/*
 * Shows a list of articles. Each row holds the title cut to two lines and the article's first
 * thumbnail, or the default avatar drawable when there is no thumbnail.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.List;

public class MoralModelAdapter extends RecyclerView.Adapter<MoralModelAdapter.ViewHolder> {

    private Context mContext;
    private List<ArticlesBean> mDataSet;

    /**
     * The raw list is stored as a list of ArticlesBean without a check, so every element must be
     * an ArticlesBean or binding fails with a ClassCastException.
     */
    public MoralModelAdapter(Context context, List data) {
        mContext = context;
        mDataSet = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.moral_model_item, parent, false);
        return new ViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ArticlesBean items = mDataSet.get(position);
        // url stays empty when thumbs is null or empty, and that selects the fallback load below.
        String url = "";
        List<String> list = items.getThumbs();
        if (list != null && list.size() > 0) {
            url = list.get(0);
        }
        Utils.setMaxEcplise(holder.tvDesc, 2, items.getTitle());

        // An empty url loads the avatar drawable directly. Otherwise the same drawable serves as
        // the placeholder while loading and as the error image on failure.
        if (TextUtils.isEmpty(url)) {
            Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
        } else {
            Glide.with(mContext).load(url).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(holder.ivAvatar);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvDesc = itemView.findViewById(R.id.tv_desc);
        }
    }
}

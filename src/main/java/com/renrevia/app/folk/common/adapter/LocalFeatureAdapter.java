/*
 * Shows article items as grid-like RecyclerView cells with the first thumbnail and the title, and
 * gives each cell margins from a configurable spacing and column count. BaseRecyclerAdapter
 * obtains cells through createItemView and createHolder, then the holder's onBind fills the image
 * and title while updateViewSize hands the cell to the outer bindViewSize. The spacing and column
 * fields are shared by every holder, so the setters should be called before items are laid out.
 * setmNumColumns must run before any cell is sized, because the column count starts at zero and is
 * used as a divisor.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import java.util.List;

public class LocalFeatureAdapter extends BaseRecyclerAdapter<ArticlesBean> {

    /**
     * Both values become int pixel margins and are truncated, so a horizontal spacing of 15 gives
     * 7 on one side of each cell.
     */
    private float mHorizontalSpacing, mVerticalSpacing;
    private int mNumColumns;

    public LocalFeatureAdapter(Context context, List<ArticlesBean> data) {
        super(context, data);
    }

    @Override
    protected View createItemView(Context context) {
        // Inflating with no parent means the root's XML layout params are not applied, which is
        // why bindViewSize builds its own params when none are present.
        return LayoutInflater.from(context).inflate(R.layout.village_business_item, null, false);
    }

    @Override
    protected BaseRecyclerAdapter.ViewHolder<ArticlesBean> createHolder(View view) {
        return new ViewHolder(view);
    }


    public void setHorizontalSpacing(float horizontalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(float verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
    }

    /**
     * Values below 1, such as 0 or -3, are clamped to 1 so the modulo in bindViewSize always has a
     * valid divisor.
     */
    public void setmNumColumns(int numColumns) {
        mNumColumns = numColumns;
        if (mNumColumns < 1) {
            mNumColumns = 1;
        }
    }

    private class ViewHolder extends BaseRecyclerAdapter.ViewHolder<ArticlesBean> {
        private ImageView imageView;
        private TextView titleView;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.title);
        }

        @Override
        protected void onBind(ArticlesBean bean) {
            // Only the first thumbnail is used. A null list, an empty list or an empty first URL
            // all fall through to the default drawable without calling Glide.
            List<String> thumbs = bean.getThumbs();
            String url = null;
            if(thumbs != null && thumbs.size() > 0) {
                url = thumbs.get(0);
            }
            if(TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.drawable.ic_list_item_default);
            }else {
                // The same default drawable serves as the placeholder and the error image, so a
                // slow or failed load looks the same as a missing thumbnail.
                Glide.with(mContext).load(url)
                        .placeholder(R.drawable.ic_list_item_default)
                        .error(R.drawable.ic_list_item_default)
                        .into(imageView);
            }
            titleView.setText(bean.getTitle());
        }

        @Override
        protected void updateViewSize(int position) {
            bindViewSize(itemView, position);
        }
    }

    /**
     * With 3 columns and a spacing of 20, positions 0 and 3 get right 10 and left 0, while
     * positions 1, 2, 4 and 5 get left 10 and right 0. Every cell, including the first row, gets
     * the full vertical spacing as its top margin.
     */
    private void bindViewSize(View view, int position) {

        // Assumes the item is attached under a RecyclerView, so any existing params are of this
        // type.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        }

        if (position % mNumColumns == 0) {
            //首列只留右侧半个间距，其余列只留左侧半个间距
            layoutParams.rightMargin = (int) (mHorizontalSpacing / 2);
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = (int) (mHorizontalSpacing / 2);
            layoutParams.rightMargin = 0;
        }
        layoutParams.topMargin = (int) (mVerticalSpacing);
        view.setLayoutParams(layoutParams);

    }


}

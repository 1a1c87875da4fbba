/*
 * Adapts a list of articles for a list view, showing each article's first thumbnail and its title.
 * Row views are reused through a holder kept in the view's tag, so the layout is inflated and its
 * views looked up only once per row. Items that are not ArticlesBean keep whatever the row last
 * showed.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import java.util.List;

public class VillageBusinessAdapter<T> extends MyBaseAdapter<T> {

    public VillageBusinessAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    /**
     * 创建列表条目View
     */
    private View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder hodler;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder stored in the tag for later reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.village_business_item, null);
            hodler = new ViewHolder();
            hodler.imageView = (ImageView) convertView.findViewById(R.id.image);
            hodler.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        Object object = getItem(position);
        // Other item types skip binding entirely, so a recycled row keeps its previous image and
        // title.
        if (object != null && object instanceof ArticlesBean) {
            ArticlesBean articlesBean = (ArticlesBean) object;
            List<String> list = articlesBean.getThumbs();
            String url = null;
            // Only the first thumbnail is shown, and a null or empty list leaves url null.
            if(list != null && list.size()>0){
                url = list.get(0);
            }
            if(TextUtils.isEmpty(url)) {
                // Clearing first cancels any load still pending for this recycled ImageView, so it
                // cannot overwrite the default image later.
                Glide.clear(hodler.imageView);
                hodler.imageView.setImageResource(R.drawable.ic_list_item_default);
            } else {
                Glide.with(mContext).load(url)
                        .placeholder(R.drawable.ic_list_item_default)
                        .error(R.drawable.ic_list_item_default)
                        .into(hodler.imageView);
            }

            hodler.titleView.setText(articlesBean.getTitle());
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView titleView;
    }


}

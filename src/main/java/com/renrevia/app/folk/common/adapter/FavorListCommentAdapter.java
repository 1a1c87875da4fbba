/*
 * Renders the users who liked an item, showing the avatar and username of each Favour, where a tap
 * on the row or on the avatar opens that user's contact detail. It relies on MyBaseAdapter for
 * mInflater, mContext and the mDataSet it counts.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 列表评论适配器
 *
 * @param <T>
 */
public class FavorListCommentAdapter<T> extends MyBaseAdapter<T> {

    private HashMap<Integer, View> mPlayIconMap = new HashMap<>();

    public FavorListCommentAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.favor_list_item, null);
            holder = new ViewHolder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items of other types leave the row unbound, so a recycled row keeps whatever it showed
        // before.
        Object t = getItem(position);
        if (t instanceof Favour){
            Favour favour = (Favour) t;
            if (favour != null) {
                final long userId = favour.getUserId();
                // Passing false loads the avatar without the rounding transform.
                bindImage(holder.ivAvatar, favour.getIcon(), R.drawable.ic_avatar, false);
                holder.tvName.setText(favour.getUsername());
                // Listeners are reset on every bind so that a recycled row opens its current user,
                // not the one it was first built for.
                initListenner(holder, userId);
            }
        }
        return convertView;
    }

    /**
     * A null or empty url loads the placeholder resource itself; otherwise the placeholder also
     * serves as the error image, and isAvatar adds GlideRoundTransform.
     */
    private void bindImage(ImageView imageView, String url, int placeHolder, boolean isAvatar) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(mContext).load(placeHolder).into(imageView);
        } else {
            if (isAvatar) {
                Glide.with(mContext).load(url).placeholder(placeHolder).error(placeHolder).transform(new BitmapTransformation[]{new GlideRoundTransform(mContext)}).into(imageView);
            } else {
                Glide.with(mContext).load(url).placeholder(placeHolder).error(placeHolder).into(imageView);
            }
        }
    }

    private void initListenner(ViewHolder holder, final long userId) {
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same user id is passed as both id arguments.
                UiUtils.jumpToContactDetail(mContext, userId, userId);
            }
        });
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.jumpToContactDetail(mContext, userId, userId);
            }
        });
    }

    @Override
    public int getCount() {
        // Counts straight from the base class's data set.
        return mDataSet.size();
    }

    private class ViewHolder {
        ImageView ivAvatar;
        TextView tvName, tvTime;
        public RelativeLayout rl_root;
    }
}

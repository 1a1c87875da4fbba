/*
 * Binds a list of legal advisers into rows that show a name, a brief and an avatar. Taps on each
 * row's call and message views go to an optional action listener, together with the row position
 * and the adviser.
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
import com.renrevia.app.folk.common.bean.village.LegalAdvisersData;

import java.util.List;

public class LegalCounselAdapter extends RecyclerView.Adapter<LegalCounselAdapter.ViewHolder>{
    private Context mContext;
    private List<LegalAdvisersData.LegalAdviser> mDataSet;
    private OnActionListener mOnActionListener;
    /**
     * Pixel sizes read once from dimension resources; getDimensionPixelOffset truncates them to
     * whole pixels.
     */
    private int mAvatarWidth, mAvatarHeight;
    public LegalCounselAdapter(Context context, List<LegalAdvisersData.LegalAdviser> data){
        this.mContext = context;
        this.mDataSet = data;
        mAvatarWidth = context.getResources().getDimensionPixelOffset(R.dimen.legal_consel_item_avatar_width);
        mAvatarHeight = context.getResources().getDimensionPixelOffset(R.dimen.legal_consel_item_avatar_height);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.legal_counsel_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // getItemCount has no null check, so the list passed to the constructor must not be null.
        final LegalAdvisersData.LegalAdviser item = mDataSet.get(position);
        holder.tvName.setText(item.getName());
        holder.tvBrief.setText(item.getBrief());

        String icon = item.getIcon();
        // A null or empty icon loads the default avatar directly. A URL uses the same drawable as
        // both placeholder and error image, so a failed load still shows the default avatar.
        if (TextUtils.isEmpty(icon)) {
            Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
        } else {
            Glide.with(mContext).load(icon).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar)
                    .dontAnimate()
                    .into(holder.ivAvatar);
        }

        // One listener serves both views and dispatches by comparing the tapped view with the
        // holder's fields. Position and item are captured at bind time and go stale if rows move
        // without a rebind.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // receives taps.
                if(mOnActionListener != null) {
                    if(v == holder.vCall){
                        mOnActionListener.onCall(position, item);
                    } else if(v == holder.vMsg){
                        mOnActionListener.onSendMsg(position, item);
                    }
                }
            }
        };

        holder.vMsg.setOnClickListener(clickListener);
        holder.vCall.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvBrief;
        View vCall;
        View vMsg;
        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvBrief = (TextView) itemView.findViewById(R.id.tv_brief);
            vCall = itemView.findViewById(R.id.v_call);
            vMsg = itemView.findViewById(R.id.v_msg);
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    /**
     * Generic callback; the raw field passes the LegalAdviser as the data.
     */
    public interface OnActionListener<T> {
        void onCall(int position, T data);
        void onSendMsg(int position, T data);
    }
}

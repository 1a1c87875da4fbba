/*
 * Shows conflict user entries as avatar-and-name rows in one of two layouts, chosen for the whole
 * list by the Type value rather than per item. getItemViewType returns that value, and
 * onCreateViewHolder inflates the solver layout for ITEM_VIEW_TYPE_SOLVER_LIST and the compact
 * layout for anything else. onBindViewHolder branches on the holder class, passes a limit of 5 or
 * 10 to UiUtils.subStringWithEnd and loads the avatar with a default fallback. Row taps report the
 * current layout position to an optional listener.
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
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

public class MemberListWithNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_FOOTER = 1;
    public static final int ITEM_VIEW_TYPE_SOLVER_LIST = 2;
    /**
     * Default 0, which is ITEM_VIEW_TYPE_NORMAL and gives the compact layout.
     */
    private int Type = 0;
    private Context mContext;
    private List<ConflictBean.UserMapBean> mDataSet;
    private OnItemClickListener mOnItemClickListener;
    public MemberListWithNameAdapter(Context context, List<ConflictBean.UserMapBean> data) {
        this.mContext = context;
        this.mDataSet = data;
    }

    public int getType() {
        return Type;
    }

    /**
     * Changes the view type of every row. Rows already on screen keep their layout until the
     * adapter is notified and rebinds them.
     */
    public void setType(int type) {
        this.Type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any value other than ITEM_VIEW_TYPE_SOLVER_LIST, including ITEM_VIEW_TYPE_FOOTER, gets
        // the compact layout and a plain ViewHolder.
        if (viewType == ITEM_VIEW_TYPE_SOLVER_LIST) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar_name_with_more, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar_name02, parent, false);
        }
        if (viewType == ITEM_VIEW_TYPE_SOLVER_LIST) {
            return new SolverViewHolder(view);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderTemp, int position) {
        // ViewHolder and SolverViewHolder are sibling subclasses of BaseViewHolder, so at most one
        // branch runs.
        if (viewHolderTemp instanceof ViewHolder) {
            ConflictBean.UserMapBean info = mDataSet.get(position);
            String name = info.getUserName();
            String icon = info.getUserIcon();
            info.getUserId();

            MemberListWithNameAdapter.ViewHolder viewHolder = (MemberListWithNameAdapter.ViewHolder) viewHolderTemp;
            // The compact row passes a length limit of 5 to subStringWithEnd.
            viewHolder.tvName.setText(UiUtils.subStringWithEnd(name, 5));

            if (TextUtils.isEmpty(icon)) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(viewHolder.ivIcon);
            } else {
                Glide.with(mContext).load(icon).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(viewHolder.ivIcon);
            }
        } else if (viewHolderTemp instanceof SolverViewHolder) {
            ConflictBean.UserMapBean info = mDataSet.get(position);
            MemberListWithNameAdapter.SolverViewHolder viewHolder = (MemberListWithNameAdapter.SolverViewHolder) viewHolderTemp;
            String name = info.getUserName();
            String icon = info.getUserIcon();
            info.getUserId();
            // The solver row passes a larger limit of 10.
            viewHolder.tvName.setText(UiUtils.subStringWithEnd(name, 10));
            if (TextUtils.isEmpty(icon)) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(viewHolder.ivIcon);
            } else {
                Glide.with(mContext).load(icon).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar).into(viewHolder.ivIcon);
            }
            // The separator is hidden only on the final row. With three users, rows 0 and 1 show
            // it and row 2 hides it.
            viewHolder.line.setVisibility(position == mDataSet.size() - 1 ? View.GONE : View.VISIBLE);

        }
        // Set for every holder type; the position is read at tap time, so it reflects moves since
        // the bind.
        viewHolderTemp.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(viewHolderTemp.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return getType();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A null list gives zero rows.
        count = mDataSet != null ? mDataSet.size() : 0;
        return count;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Finds icon, title and owner views. Both subclasses then replace tvName with the R.id.name
     * view, so names are shown there and not in R.id.title.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        ImageView ivOwner;

        public BaseViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.icon);
            tvName = (TextView) itemView.findViewById(R.id.title);
            ivOwner = (ImageView) itemView.findViewById(R.id.owner);
        }
    }

    /**
     * Inner, non-static class, so each instance keeps a reference to the adapter.
     */
    class ViewHolder extends MemberListWithNameAdapter.BaseViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.icon);
            tvName = (TextView) itemView.findViewById(R.id.name);
        }
    }

    private class SolverViewHolder extends MemberListWithNameAdapter.BaseViewHolder {
        View line;

        public SolverViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.icon);
            tvName = (TextView) itemView.findViewById(R.id.name);
            line = itemView.findViewById(R.id.line);
        }
    }

    private class FooterViewHolder extends MemberListWithNameAdapter.BaseViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

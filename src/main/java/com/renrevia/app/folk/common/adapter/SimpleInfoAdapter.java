/*
 * Binds resident records into ListView rows in one of two modes chosen by setType. In VIEW mode
 * each row shows a name and a time from a BasicResidentBean or a ResidentItem. Its remove control
 * reports the row position to the delete listener, and taps on name or time report it to the item
 * click listener. In EDIT mode rows show ResidentInfoItem key/value pairs, shaped by the content
 * gravity and hint flag set beforehand. The adapter keeps its own copy of the data, which only
 * refresh replaces.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.resident.BasicResidentBean;
import com.renrevia.app.folk.common.bean.resident.ResidentInfoItem;
import com.renrevia.app.folk.common.bean.resident.ResidentItem;

import java.util.ArrayList;
import java.util.List;

public class SimpleInfoAdapter<T>
        extends BaseAdapter {
    /**
     * Private copy of the caller's list: the constructor and refresh copy elements in, so changes
     * to the caller's list only show after refresh. Null input leaves it empty, and getCount then
     * returns 0.
     */
    private List<T> mDataList = new ArrayList<>();

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Only Gravity.LEFT is applied as given. Any other value, including the default 0 before
     * setContentGravity is called, right-aligns the content in edit rows.
     */
    private int contentGravity;

    private OnDeleteListener mOnDeleteListener;
    /**
     * Selects the layout and binding getView uses; VIEW unless setType says otherwise.
     */
    private Type mType = Type.VIEW;
    private MyOnItemClickListener mOnItemClickListener;
    private boolean visibleHint;


    public SimpleInfoAdapter(Context context, List<T> dataList) {
        mContext = context;
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {

        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (mType == Type.EDIT) {
            return getResidentEditView(position, convertView, parent);
        }
        ViewHolder vh;
        // Views are looked up once per inflated row and cached in its tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_info_resident, null);
            vh = new ViewHolder();
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tvRemove = (TextView) convertView.findViewById(R.id.tv_remove);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Object item = getItem(position);
        if (item instanceof BasicResidentBean) {
            BasicResidentBean bean = (BasicResidentBean) item;
            vh.tvTime.setText(bean.getCreatedAt());
            vh.tvName.setText(bean.getName());
            // The listener is replaced on every bind, so a recycled row reports the position it
            // shows now, not the one it was inflated for.
            vh.tvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.onDelete(position);
                    }
                }
            });

        } else if (item instanceof ResidentItem) {
            ResidentItem residentBean = (ResidentItem) item;
            BasicResidentBean basics = residentBean.getBasics();
            vh.tvTime.setText(residentBean.getCreatedAt());
            // A ResidentItem may lack basics; the name is then cleared so a recycled row does not
            // keep the previous name.
            if (basics != null) {
                vh.tvName.setText(basics.getName());
            } else {
                vh.tvName.setText("");
            }
            vh.tvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.onDelete(position);
                    }
                }
            });
        }
        // Name and time share one listener that reports the bound position; with no item click
        // listener set, the taps do nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        };
        vh.tvName.setOnClickListener(listener);
        vh.tvTime.setOnClickListener(listener);

        return convertView;
    }

    /**
     * Replaces the contents and redraws; null clears the list. Afterwards any swipe layout the
     * library holds in its cache is smoothly closed, so a remove button left open on the old data
     * does not stay exposed over a row now showing another item.
     */
    public void refresh(List<T> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
        SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
        if (viewCache != null) {
            viewCache.smoothClose();
        }
    }

    public void setType(Type type) {
        this.mType = type;
    }

    private View getResidentEditView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_info_edit, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.tvFlag = convertView.findViewById(R.id.tv_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: Gravity.LEFT aligns content left, while Gravity.CENTER or an unset value both
        // end up Gravity.RIGHT.
        if (contentGravity == Gravity.LEFT) {
            holder.tvContent.setGravity(contentGravity);
        } else {
            holder.tvContent.setGravity(Gravity.RIGHT);
        }
        Object item = getItem(position);
        if (item instanceof ResidentInfoItem) {
            ResidentInfoItem infoItem = (ResidentInfoItem) item;
            holder.tvName.setText(infoItem.getKey());
            // Null or empty values are set to empty text explicitly, so the hint can show and a
            // recycled row drops its old value.
            if (!TextUtils.isEmpty(infoItem.getValue())) {
                holder.tvContent.setText(infoItem.getValue());
            } else {
                holder.tvContent.setText("");
            }
            // Editable fields hide the arrow but keep its space (INVISIBLE) and prompt for entry.
            // Selectable fields show the arrow and prompt for a choice. Either prompt appears only
            // when visibleHint is true.
            if (infoItem.isEdit()) {
                holder.ivArrow.setVisibility(View.INVISIBLE);
                String hint = mContext.getResources().getString(R.string.please_enter);
                holder.tvContent.setHint(visibleHint ? hint : "");
            } else {
                holder.ivArrow.setVisibility(View.VISIBLE);
                String hint = mContext.getResources().getString(R.string.please_select);
                holder.tvContent.setHint(visibleHint ? hint : "");
            }

            // GONE, so optional rows reserve no space for the required marker.
            if (infoItem.isRequire()) {
                holder.tvFlag.setVisibility(View.VISIBLE);
            } else {
                holder.tvFlag.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    public void setContentGravity(int gravity) {
        this.contentGravity = gravity;
    }

    public OnDeleteListener getOnDeleteListener() {
        return mOnDeleteListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }

    public MyOnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(MyOnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setVisibleHint(boolean yes) {
        visibleHint = yes;
    }

    public enum Type {
        VIEW,
        EDIT
    }

    /**
     * One holder type serves both layouts: VIEW rows fill name, status, time and remove, and EDIT
     * rows fill name (the title), content, arrow and flag.
     */
    private class ViewHolder {
        TextView tvName;
        TextView tvStatus;
        TextView tvTime;
        public TextView tvRemove;
        public ImageView ivArrow;
        TextView tvContent;
        public View tvFlag;
    }

    /**
     * Receives the position whose remove control was tapped; removing the item and calling refresh
     * is left to the receiver.
     */
    public interface OnDeleteListener {
        public void onDelete(int position);
    }

    public interface MyOnItemClickListener {
        public void onItemClick(int position);
    }

}

/*
 * Lists face-recognition matches, each row showing a person's photo, match rate, name, gender and
 * household address, with one row highlighted as selected. The constructor keeps only
 * FaceResultBean items that have a non-null person, so positions index this filtered list and not
 * the caller's. selected(position) stores the highlighted row and redraws, and getView compares
 * each row against it to choose the background.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FaceResultBean;

import java.util.ArrayList;
import java.util.List;

public class FaceResultAdapter<T> extends BaseAdapter {

    /**
     * Starts at 0, so the first row is highlighted until selected is called.
     */
    private int mSelected;
    private List<T> mData = new ArrayList<T>();

    private Context context;

    public FaceResultAdapter(Context context, List<T> list) {
        this.context = context;
        if (list != null) {
            // Items of other types and beans without a person are dropped, e.g. a list of 5 in
            // which 2 lack a person gives a count of 3.
            for (T t : list) {
                if (t instanceof FaceResultBean) {
                    FaceResultBean.Person gallery = ((FaceResultBean) t).getPerson();
                    if (gallery != null) {
                        mData.add(t);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int index) {
        return mData.get(index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are looked up once per inflated row and reused through the tag on later binds.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_face_result, null);
            holder.ivFace = (ImageView) view.findViewById(R.id.iv_face);
            holder.tvConfidence = (TextView) view.findViewById(R.id.tv_confidence);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvGender = (TextView) view.findViewById(R.id.tv_gender);
            holder.tvResidence = (TextView) view.findViewById(R.id.tv_residence);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both branches set a background, because a recycled row may still carry the selected one.
        if (mSelected == position) {
            view.setBackground(context.getResources().getDrawable(R.drawable.face_detect_item_selected_bg));
        } else {
            view.setBackground(context.getResources().getDrawable(R.drawable.face_detect_item_bg));
        }

        T object = (T) getItem(position);
        if (object != null && object instanceof FaceResultBean) {
            FaceResultBean.Person gallery = ((FaceResultBean) object).getPerson();
            if (gallery != null) {
                // Each line is a localized label string joined directly to the raw field value.
                holder.tvName.setText(getText(context, R.string.name) + gallery.getName());
                holder.tvConfidence.setText(getText(context, R.string.confidence) + gallery.getMatch_rate());
                holder.tvGender.setText(getText(context, R.string.gender) + gallery.getGender());
                holder.tvResidence.setText(getText(context, R.string.residence) + gallery.getHouseholdAddr());
                // A missing icon URL loads the default drawable directly; otherwise that drawable
                // is shown as a placeholder while the URL loads.
                if (TextUtils.isEmpty(gallery.getIcon())) {
                    Glide.with(context).load(R.drawable.ic_face_default).into(holder.ivFace);
                } else {
                    Glide.with(context).load(gallery.getIcon()).placeholder(R.drawable.ic_face_default).into(holder.ivFace);
                }
            }
        }
        return view;
    }

    private String getText(Context context, int residence) {
        return context.getResources().getString(residence);
    }

    public void selected(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView ivFace;
        TextView tvConfidence, tvName, tvGender, tvResidence, tvDomicile;
    }
}

/*
 * Fills grid cells made by ImageCheckCell.create, where child 0 is the thumbnail and child 1 is
 * the check box. Glide loads each ImageModel's path, and the check box shows its is_selected
 * state.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ImageModel;

import java.util.List;

/**
 * 相册选图的格子：缩略图，右上角勾选框表示是否选中。
 */
public class SPhotoAdapter extends MyBaseAdapter<ImageModel> {

    public SPhotoAdapter(List<ImageModel> data, Context context) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            // The cell size is a quarter of the parent's width. Before layout the parent width is
            // 0, so the screen width is used instead; for example, 1080 px gives 270 px cells. The
            // size is fixed when the cell is made, so recycled cells keep it.
            cell = ImageCheckCell.create(mContext, parent.getWidth() > 0 ? parent.getWidth() / 4 : mContext.getResources().getDisplayMetrics().widthPixels / 4);
        }
        ImageModel model = mDataSet.get(position);
        Glide.with(mContext).load(model.getImagePath()).placeholder(R.drawable.ic_placeholder_1).into((ImageView) cell.getChildAt(0));
        ((CheckBox) cell.getChildAt(1)).setChecked(model.is_selected());
        return cell;
    }
}

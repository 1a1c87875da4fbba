/*
 * Shows each item as a thumbnail in an 80 dp checkable cell, using the item's string form as the
 * image path. The edit flag and selection map come from the base class. The tick box appears only
 * while editing and is ticked when the selection map holds the row's position.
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

import java.util.List;

/**
 * 随手拍的图片格子（数据为文件路径）：编辑状态下右上角勾选框表示是否选中。
 */
public class FileTrimPicAdapter<T> extends BaseFileTrimAdapter<T> {

    public FileTrimPicAdapter(Context context, List<T> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            // A cell is built only when none is recycled, using the fixed child order from
            // ImageCheckCell: image at 0, check box at 1.
            cell = ImageCheckCell.create(mContext, (int) (mContext.getResources().getDisplayMetrics().density * 80));
        }
        T item = mDataSet.get(position);
        // String.valueOf turns each item into the path given to Glide, so items are expected to be
        // path strings.
        Glide.with(mContext).load(String.valueOf(item)).placeholder(R.drawable.ic_placeholder_1).into((ImageView) cell.getChildAt(0));
        CheckBox check = (CheckBox) cell.getChildAt(1);
        check.setVisibility(isEdit() ? View.VISIBLE : View.GONE);
        // The box cannot be tapped, so selection changes go through the map, followed by a refresh
        // that runs this line again.
        check.setChecked(getSelectedMap().containsKey(position));
        return cell;
    }
}

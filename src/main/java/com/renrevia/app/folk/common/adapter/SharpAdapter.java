/*
 * Fills 80 dp cells from ImageCheckCell.create with FileBean thumbnails loaded by Glide from the
 * file path. The edit flag only controls whether the check box is visible; each cell's checked
 * state always follows the bean's isSelected.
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
import com.renrevia.app.folk.common.bean.FileBean;

import java.util.List;

/**
 * 随手拍文件（图片或视频）的选择格子：缩略图；选择状态（setEdit(true)）下右上角显示勾选框。列表由界面修改后刷新。
 */
public class SharpAdapter extends BackedListAdapter<FileBean> {

    /**
     * Defaults to false, so check boxes stay hidden until setEdit(true) is called.
     */
    private boolean edit;

    public SharpAdapter(List<FileBean> data, Context context) {
        super(context, data);
    }

    /**
     * Rebinds every cell so the check boxes appear or disappear at once.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            // A fixed 80 dp size, for example 240 px at density 3.0.
            cell = ImageCheckCell.create(context, (int) (context.getResources().getDisplayMetrics().density * 80));
        }
        FileBean bean = data.get(position);
        Glide.with(context).load(bean.getFilePath()).placeholder(R.drawable.ic_placeholder_1).into((ImageView) cell.getChildAt(0));
        CheckBox check = (CheckBox) cell.getChildAt(1);
        // The checked state is set even while hidden, so turning edit on shows each file's current
        // selection.
        check.setVisibility(edit ? View.VISIBLE : View.GONE);
        check.setChecked(bean.isSelected());
        return cell;
    }
}

/*
 * Builds each history row in code, with a name that takes the spare width and a delete icon on the
 * right. The icon is visible only while isDeleting is true, and a tap on it is reported to the
 * listener by position. The list belongs to the caller through the base class.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.CameraBean;

import java.util.List;

/**
 * 看过的监控：名称；编辑（isDeleting）时每行右侧显示删除按钮。列表由界面修改后刷新。
 */
public class LiveHistoryAdapter extends BackedListAdapter<CameraBean.CamerasEntity> {

    public interface DeleteCameraListener {
        void onDeleteIconClick(int position);
    }

    /**
     * Read during binding, so after changing it the caller must refresh the list for the icons to
     * show or hide.
     */
    public boolean isDeleting = false;

    private DeleteCameraListener deleteCameraListener;

    public LiveHistoryAdapter(List<CameraBean.CamerasEntity> data, Context context) {
        super(context, data);
    }

    public void setDeleteCameraListener(DeleteCameraListener listener) {
        deleteCameraListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is a row built below, so its children can be found by index: name at 0,
        // delete icon at 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // 12 dp padding in pixels: at density 3.0 it is 36 pixels on each side.
            int padding = (int) (context.getResources().getDisplayMetrics().density * 12);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(padding, padding, padding, padding);
            TextView name = new TextView(context);
            // Width 0 with weight 1 lets the name take all the width the icon leaves.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            ImageView delete = new ImageView(context);
            delete.setImageResource(android.R.drawable.ic_menu_delete);
            row.addView(delete);
        }
        ((TextView) row.getChildAt(0)).setText(data.get(position).getName());
        View delete = row.getChildAt(1);
        delete.setVisibility(isDeleting ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind so the reported position matches the row's
        // current item.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteCameraListener != null) {
                    deleteCameraListener.onDeleteIconClick(position);
                }
            }
        });
        return row;
    }
}

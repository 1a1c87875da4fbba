/*
 * Grid of files being attached to a post, each cell showing a thumbnail of a FileBean and a delete
 * badge. The adapter keeps its own copy of the files, and refresh replaces it wholesale. Edit
 * mode, toggled by long press once setCanOnLongClick(true) is set, shows the badge on every cell;
 * outside edit mode only items flagged deleting show it. A cell size set through setItemSize or
 * the width and height setters is forced onto both the image and the cell when both values are
 * positive. Badge taps report their position to OnViewClick.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyVideoApkThumbLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedAddAdapter extends BaseAdapter {

    private Context context;

    private List<FileBean> data = new ArrayList<FileBean>();

    private OnViewClick deleteClick;

    private MyVideoApkThumbLoader loader;

    /**
     * item 的宽高
     */
    private int mImageWidth;
    /**
     * Zero means unset: getView then leaves layout sizes alone, and video thumbnails fall back to
     * 100.
     */
    private int mImageHeight;

    private boolean isEdit = false;//默认list不可编辑

    private boolean isCanOnLongClick = false;//默认不能长按

    public FeedAddAdapter(List<FileBean> data,Context context) {
        this.context = context;
        loader = new MyVideoApkThumbLoader(context);
        if (data != null) {
            // Copies the list so the caller's later edits leave the grid unchanged until refresh.
            this.data.addAll(data);
        }
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gridview_item_feedadd,null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.icon_delete = (ImageView)convertView.findViewById(R.id.iv_iconDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both dimensions must be positive; a 0 in either one skips all resizing.
        if(mImageWidth>0&&mImageHeight>0){
            ViewGroup.LayoutParams imageLp = holder.icon.getLayoutParams();
            // The cast assumes the cell sits in an AbsListView such as a GridView.
            AbsListView.LayoutParams parentLayoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            // A cell inflated without a parent has no params yet, so new ones are created;
            // existing ones are changed in place.
            if (imageLp == null){
                //注意这里类型是ViewGroup的params！！
                imageLp = new ViewGroup.LayoutParams(mImageWidth,mImageHeight);
                holder.icon.setLayoutParams(imageLp);
            }else{
                imageLp.width = mImageWidth;
                imageLp.height = mImageHeight;
            }
            if (parentLayoutParams == null) {
                //注意这里类型是AbsListView的参数
                parentLayoutParams = new AbsListView.LayoutParams(mImageWidth, mImageHeight);
                convertView.setLayoutParams(parentLayoutParams);
            } else {
                parentLayoutParams.width = mImageWidth;
                parentLayoutParams.height = mImageHeight;
            }
        }

        // Edit mode overrides the item flags; outside it, the item's deleting flag alone decides.
        if (isEdit()){//编辑模式
            holder.icon_delete.setVisibility(View.VISIBLE);
        }else if (data.get(position).isDeleting()){//编辑模式选中
            holder.icon_delete.setVisibility(View.VISIBLE);
        }else {
            holder.icon_delete.setVisibility(View.GONE);
        }

        // Rebound on every bind so the captured position matches the row being shown.
        holder.icon_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClick!=null) {
                    deleteClick.onDeletViewClick(position);
                }
            }
        });

        // Cleared explicitly so a recycled cell does not keep the long-press toggle.
        if (isCanOnLongClick) {
            convertView.setOnLongClickListener(mOnLongClickListener);
        } else {
            convertView.setOnLongClickListener(null);
        }

        FileBean fileBean = data.get(position);
        String filePath = null;
        if (fileBean != null) {
            filePath = fileBean.getFilePath();
        }
        if (filePath != null){
            // Only a path ending in mp4 or MP4 counts as video, and its thumbnail is built inside
            // getView at width by width, e.g. 100 by 100 when no size is set.
            if(filePath.endsWith("mp4")||filePath.endsWith("MP4")){
                int width = mImageWidth;
                if(width==0){
                    width = 100;
                }
                Bitmap bitmap =  CommonUtil.createVideoThumbnail(filePath,width,width);
                holder.icon.setImageBitmap(bitmap);
            }else {
                // Other paths go through Glide, with the default image as both placeholder and
                // error.
                Glide.with(context).load(data.get(position).getFilePath()).placeholder(R.drawable.ic_list_item_default)
                        .error(R.drawable.ic_list_item_default)
                        .into(holder.icon);
            }
        }else {
            // A null bean or a null path shows the default image.
            Glide.with(context).load(R.drawable.ic_list_item_default).into(holder.icon);
        }

        return convertView;
    }

    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Flips edit mode for the whole grid and redraws; returning false leaves the long
            // press unconsumed.
            setEdit(!isEdit());
            notifyDataSetChanged();
            return false;
        }
    };

    private class ViewHolder{
        ImageView icon;
        ImageView icon_delete;
    }

    public void refresh(List<FileBean> lists){
        if (data != null){
            data.clear();
        }
        // A null or empty list leaves the grid empty.
        if (lists != null && lists.size() > 0){
            data.addAll(lists);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next getView, because no redraw is triggered here.
     */
    public void setItemSize(int w,int h){
        mImageWidth = w;
        mImageHeight = h;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.mImageHeight = imageHeight;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.mImageWidth = imageWidth;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setOnViewClickListener(OnViewClick onViewClickListener) {
        this.deleteClick = onViewClickListener;
    }

    public boolean isCanOnLongClick() {
        return isCanOnLongClick;
    }

    public void setCanOnLongClick(boolean canOnLongClick) {
        isCanOnLongClick = canOnLongClick;
    }

    /**
     * Sets only the flags; the caller must call notifyDataSetChanged for the badges to appear.
     */
    public void selectAll(boolean selected){
        for (FileBean itemBean:data) {
            itemBean.setDeleting(selected);
        }
    }

    public interface OnViewClick{
        public void onUploadClick(int positon);
        public void onDeletViewClick(int positon);
    }
}

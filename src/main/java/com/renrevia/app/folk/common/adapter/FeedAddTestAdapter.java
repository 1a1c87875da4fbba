/*
 * Lists files to upload, each row showing a thumbnail chosen by file category, an editable
 * description and an upload button. It holds the caller's list itself, so getView reads and writes
 * that list: the description typed in a row is stored back into its FileBean when the field's
 * focus changes. Pictures load through Glide, while videos and APKs go through
 * MyVideoApkThumbLoader. Delete and upload taps report the row position through OnViewClick.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.utils.MyVideoApkThumbLoader;

import java.io.File;
import java.util.List;

public class FeedAddTestAdapter extends BaseAdapter {

    private Context context;

    /**
     * Shared with the caller and not copied; getCount follows its current size.
     */
    private List<FileBean> data;

    private OnViewClick deleteClick;

    private MyVideoApkThumbLoader loader;

    public FeedAddTestAdapter(List<FileBean> data, Context context) {
        this.data = data;
        this.context = context;
        loader = new MyVideoApkThumbLoader(context);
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_feedetail,null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.describe = (EditText) convertView.findViewById(R.id.et_Describe);
            holder.tv_Upload = (TextView)convertView.findViewById(R.id.tv_Upload);
            holder.icon_delete = (ImageView)convertView.findViewById(R.id.iv_iconDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hidden first and shown later only when the item is flagged deleting, so recycled rows
        // start from a known state.
        holder.icon_delete.setVisibility(View.GONE);
        // An alpha of 150 out of 255 makes the badge background partly transparent.
        holder.icon_delete.getBackground().setAlpha(150);
        // Clearing focus before setText fires the listener of the row this view last showed,
        // saving that row's text before the new item's text replaces it.
        if (holder.describe.hasFocus()) {
            holder.describe.clearFocus();
        }
        holder.describe.setText(data.get(position).getDescribe());
        
        holder.tv_Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The size check skips positions that no longer exist after removals; gaining focus and
        // losing it both save the trimmed text.
        holder.describe.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(data.size()>position) {
                    data.get(position).setDescribe(holder.describe.getText().toString().trim());
                }
            }
        });

        // Default icon set before the category switch; categories not matched below keep it.
        holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.image_wenjian));
        switch (data.get(position).category) {
            case Picture://图片
                Glide.with(context).load(new File(data.get(position).getFilePath())).error(R.drawable.image_wenjian).placeholder(R.drawable.ic_list_item_default).into(holder.icon);
                break;
            case Video:
                loader.showThumbByAsynctack(data.get(position).getFilePath(), holder.icon);
                break;
            case Apk:
                loader.showApkThumbByAsynctack(data.get(position).getFilePath(), holder.icon);
                break;
            default:
                break;
        }

        holder.icon_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClick != null) {
                    deleteClick.onDeletViewClick(position);
                }
            }
        });

        if (data.get(position).isDeleting()) {
            holder.icon_delete.setVisibility(View.VISIBLE);
        }

        // Uploaded rows show an "uploaded" label; other rows show "tap to upload" and get a
        // listener that reports onUploadClick.
        if (data.get(position).isUpload()) {
            holder.tv_Upload.setText("已上传");
            holder.tv_Upload.setClickable(false);
        }else {
            holder.tv_Upload.setText("点击上传");
            holder.tv_Upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteClick != null) {
                        deleteClick.onUploadClick(position);
                    }
                }
            });
        }

        return convertView;
    }

    private class ViewHolder{
        ImageView icon;
        TextView tv_Upload;
        EditText describe;
        ImageView icon_delete;
    }

    public void setOnViewClickListener(OnViewClick onViewClickListener) {
        this.deleteClick = onViewClickListener;
    }

    public interface OnViewClick{
        public void onUploadClick(int positon);
        public void onDeletViewClick(int positon);
    }
}

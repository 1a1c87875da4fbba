/*
 * RecyclerView adapter over the caller's attachment list that shows one name per row. A tap opens
 * the attachment's URL with a view intent.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

/**
 * 附件文件列表：显示文件名，点击用系统应用打开文件地址。列表由界面修改后刷新。
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {

    /**
     * The caller's list, not a copy; getItemCount and binding read it directly.
     */
    private final List<Attachment> files;

    public FileAdapter(List<Attachment> files) {
        this.files = files;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        final Attachment file = files.get(position);
        // Label fallback: file name, then title if the name is empty, then the URL if both are
        // empty.
        String name = !TextUtils.isEmpty(file.getFileName()) ? file.getFileName() : file.getTitle();
        holder.name.setText(TextUtils.isEmpty(name) ? file.getUrl() : name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An attachment with an empty or null URL ignores taps.
                if (!TextUtils.isEmpty(file.getUrl())) {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(file.getUrl())));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Caches the row's single text view so binding does not look it up each time.
     */
    static class FileHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FileHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}

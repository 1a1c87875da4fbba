/*
 * Lists attachments in one of two layouts chosen by Type. FILE rows show a title and an icon
 * picked from the URL, and IMAGE rows load the URL as a picture with Glide. The adapter keeps its
 * own list, which the constructor fills and refresh replaces and then notifies observers. setType
 * and the image-size setters only change fields that getView reads, so they affect only rows bound
 * after the call.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter<T> extends BaseAdapter {
    /**
     * Elements are copied into this list, so later additions to or removals from the caller's list
     * do not reach the adapter.
     */
    private List<T> mList = new ArrayList<>();
    private Context mContext;
    private int mImageWidth;
    private int mImageHeight;

    private LayoutInflater mInflater;

    public enum Type {
        IMAGE,
        FILE
    }

    /**
     * Defaults to FILE, so rows use item_attachment until setType(Type.IMAGE) is called.
     */
    private Type mType = Type.FILE;

    public AttachmentAdapter(Context context, List<T> list) {
        mContext = context;
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any type other than FILE falls through to the image layout.
        if (mType == Type.FILE) {
            return getAttachmentView(position, convertView);
        } else {
            return getImageAttachView(position, convertView);
        }
    }

    private View getImageAttachView(int position, View convertView) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_attachment_image, null);
            vh = new ViewHolder();
            vh.image = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The size is applied only when both dimensions are positive; for example, width 200 with
        // height 0 keeps the layout's own size.
        if (mImageHeight > 0 && mImageWidth > 0) {
            ViewGroup.LayoutParams params = vh.image.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(mImageWidth, mImageHeight);
                vh.image.setLayoutParams(params);
            } else {
                // Existing params are edited in place rather than replaced.
                params.width = mImageWidth;
                params.height = mImageHeight;
            }

        }

        Object obj = getItem(position);
        // Items that are not Attachment leave the recycled image as it was.
        if (obj != null && obj instanceof Attachment) {
            Attachment att = (Attachment) obj;
            // An empty or null URL shows the default drawable directly instead of starting a Glide
            // load.
            if (!TextUtils.isEmpty(att.getUrl())) {
                Glide.with(mContext).load(att.getUrl())
                        .error(R.drawable.ic_list_item_default)
                        .placeholder(R.drawable.ic_list_item_default)
                        .into(vh.image);
            } else {
                vh.image.setImageResource(R.drawable.ic_list_item_default);
            }
        }

        return convertView;
    }

    private View getAttachmentView(int position, View convertView) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_attachment, null);
            vh = new ViewHolder();
            vh.image = (ImageView) convertView.findViewById(R.id.iv_type);
            vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Object obj = getItem(position);
        if (obj != null && obj instanceof Attachment) {
            Attachment att = (Attachment) obj;
            vh.tvTitle.setText(att.getTitle());
            setTypeViewStatus(vh.image, att.getUrl());
        }
        return convertView;
    }

    private void setTypeViewStatus(ImageView imageView, String path) {
        // With no URL, the icon keeps whatever the recycled row last showed.
        if (path == null ) {
            return;
        }
        // The path is lowercased before the CommonUtil checks, which run in order so the first
        // match picks the icon; a path that none of them accept gets ic_file.
        path = path.toLowerCase();
        if (CommonUtil.isDoc(path)) {
            imageView.setImageResource(R.drawable.ic_doc);
        } else if (CommonUtil.isPpt(path)) {
            imageView.setImageResource(R.drawable.ic_ppt);
        } else if (CommonUtil.isXsl(path)) {
            imageView.setImageResource(R.drawable.ic_xls);
        } else if (CommonUtil.isPdf(path)) {
            imageView.setImageResource(R.drawable.ic_pdf);
        } else if (CommonUtil.isImage(path)) {
            imageView.setImageResource(R.drawable.ic_jpg);
        } else {
            imageView.setImageResource(R.drawable.ic_file);
        }
    }

    /**
     * The list is cleared first, so passing null or an empty list leaves the adapter empty;
     * notifyDataSetChanged then asks attached views to rebind.
     */
    public void refresh(List<T> list) {
        mList.clear();
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    /**
     * Zero or a negative value turns off the size override in getImageAttachView, as does the
     * matching height setter.
     */
    public void setImageWidth(int width) {
        mImageWidth = width;
    }

    public void setImageHeight(int height) {
        mImageHeight = height;
    }

    private class ViewHolder {
        ImageView image;
        TextView tvTitle;
    }
}

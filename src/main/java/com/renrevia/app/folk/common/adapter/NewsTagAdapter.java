/*
 * Binds tag items in one of two row styles. PublicNumber rows show an icon, a name and a follow
 * label. InfoTag rows show a name chip whose font shrinks for long names, plus a delete icon for
 * editable user tags. getView dispatches on mType, and each style keeps its own holder in the row
 * tag. Row clicks go to the base adapter's mOnClickListener with the row position, and delete
 * clicks go to OnRemoveListener.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.TagListData;

import java.util.List;

public class NewsTagAdapter<T> extends MyBaseAdapter {

    /**
     * 标签文字的默认长度，超过则按比例缩小字号
     */
    private static final int DEFAULE_TEXT_LEN = 4;

    /**
     * Default tag text size in pixels, read from a dimension resource in the constructor.
     */
    private float mDefaultTextSize;
    /**
     * Background drawable for the name chips; 0 selects news_tab_bg.
     */
    private int mStatusBackground;

    /**
     * Row style used by getView; InfoTag by default.
     */
    private Type mType = Type.InfoTag;

    private OnRemoveListener mOnRemoveListener;

    public NewsTagAdapter(Context context, List data) {
        super(context, data);
        mDefaultTextSize = context.getResources().getDimensionPixelSize(R.dimen.news_menu_item_text_size);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (mType == Type.PublicNumber) {
            return getPublicNumberView(position, convertView, parent);
        } else {
            return getInfoDataView(position, convertView, parent);
        }

    }

    private View getPublicNumberView(final int position, View convertView, ViewGroup parent) {
        PublicNumberViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_tag_public_number_list_item, null);
            holder = new PublicNumberViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvAttention = (TextView) convertView.findViewById(R.id.tv_attention);
            convertView.setTag(holder);
        } else {
            holder = (PublicNumberViewHolder) convertView.getTag();
        }

        Object obj = getItem(position);
        if (obj instanceof TagListData.NewsTagItem) {
            TagListData.NewsTagItem tagItem = (TagListData.NewsTagItem) obj;

            holder.tvName.setText(tagItem.getName());
            // A state of 1 marks the number as followed: the row loses its click listener and the
            // label is selected; otherwise a row click reports the position.
            boolean isChecked = tagItem.getState() == 1;
            if (isChecked) {
                convertView.setOnClickListener(null);
                holder.tvAttention.setSelected(true);
                holder.tvAttention.setText("已关注");
            } else {
                holder.tvAttention.setText("关注");
                holder.tvAttention.setSelected(false);
                // A new listener is set on each bind, so the captured position always matches the
                // row's current item.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            // 通知 进行关注操作
                            mOnClickListener.onClick(position);
                        }
                    }
                });
            }

            String iconUrl = tagItem.getIcon();
            // An empty icon URL loads the placeholder directly; otherwise the placeholder shows
            // while loading and on error.
            if (TextUtils.isEmpty(iconUrl)) {
                Glide.with(mContext).load(R.drawable.ic_placeholder_1).into(holder.ivIcon);
            } else {
                Glide.with(mContext).load(iconUrl).placeholder(R.drawable.ic_placeholder_1)
                     .error(R.drawable.ic_placeholder_1)
                     .dontAnimate()
                     .into(holder.ivIcon);
            }
        }

        return convertView;
    }

    private View getInfoDataView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_tag_list_item, null);
            holder = new ViewHolder();
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mStatusBackground != 0) {
            holder.tvName.setBackgroundResource(mStatusBackground);
        } else {
            holder.tvName.setBackgroundResource(R.drawable.news_tab_bg);
        }

        Object tempObj = getItem(position);

        if (tempObj instanceof TagListData.NewsTagItem) {
            TagListData.NewsTagItem tagItem = (TagListData.NewsTagItem) tempObj;
            holder.tvName.setText(tagItem.getName());
            // 设置文字大小
            // 默认是使用相同的大小，如果那超过4个,则根据比例进行调整
            if (TextUtils.isEmpty(tagItem.getName()) || tagItem.getName().length() <= DEFAULE_TEXT_LEN) {
                holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTextSize);
            } else {
                // Example: with a 40 px default, an eight-character name gets 40 * 4 / 8 = 20 px,
                // while names of four characters or fewer keep 40 px.
                float size = mDefaultTextSize * DEFAULE_TEXT_LEN / tagItem.getName().length();
                holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }

            // State 1 dims the chip to half opacity and leaves the row without a click listener;
            // other states report the click position.
            boolean isChecked = tagItem.getState() == 1;
            if (isChecked) {
                convertView.setOnClickListener(null);
                holder.tvName.setAlpha(0.5f);
            } else {
                holder.tvName.setAlpha(1f);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(position);
                        }
                    }
                });
            }
        } else if (tempObj instanceof TagListData.UserNewsTagItem) {
            TagListData.UserNewsTagItem tagItem = (TagListData.UserNewsTagItem) tempObj;

            holder.tvName.setText(tagItem.getName());

            // 设置文字大小
            // 默认是使用相同的大小，如果那超过4个,则根据比例进行调整
            if (TextUtils.isEmpty(tagItem.getName()) || tagItem.getName().length() <= DEFAULE_TEXT_LEN) {
                holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTextSize);
            } else {
                float size = mDefaultTextSize * DEFAULE_TEXT_LEN / tagItem.getName().length();
                holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }

            // The delete icon shows only when the tag is both editable and selected, and its
            // remove listener is attached only in edit mode.
            boolean isEditModel = tagItem.isEditable();

            boolean isSelected = tagItem.isSelected();

            {
                holder.ivDelete.setVisibility(!isEditModel || !isSelected ? View.GONE : View.VISIBLE);
                if (isEditModel) {
                    holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnRemoveListener != null) {
                                // 通知 进行移除操作
                                mOnRemoveListener.onRemove(position);
                            }
                        }
                    });
                }
                // User tags get a row click listener in every state.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(position);
                        }
                    }
                });
            }
        }


        return convertView;
    }


    /**
     * Only stores the style; rows change when the list is next redrawn.
     */
    public void setType(Type type) {
        mType = type;
    }

    public enum Type {
        PublicNumber,
        InfoTag
    }

    private class ViewHolder {
        ImageView ivDelete;
        TextView tvName;
    }

    private class PublicNumberViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvAttention;
    }

    /**
     * Stored only; applied to chips when they are next bound.
     */
    public void setStatusBackground(int bg) {
        mStatusBackground = bg;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        mOnRemoveListener = listener;
    }

    /**
     * Callback for the delete icon on user tags, given the row position.
     */
    public interface OnRemoveListener {
        void onRemove(int position);
    }
}

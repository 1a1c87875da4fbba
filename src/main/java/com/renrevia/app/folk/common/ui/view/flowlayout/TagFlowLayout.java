/*
 * Extends the wrapping layout with children built from a TagAdapter and with click-toggled
 * selection. setAdapter links the adapter and layout both ways and rebuilds. Later
 * notifyDataChanged calls on the adapter rebuild again through onDataChanged. Each click toggles
 * the tag's selected state, reports a copy of the selected positions, and then reports the clicked
 * position.
 */
package com.renrevia.app.folk.common.ui.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 标签流式布局（如搜索历史）：由 TagAdapter 生成标签；点一个标签回调其位置，并切换其选中状态后回调选中集合。
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        /**
         * This layout does not read the returned boolean.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;
    /**
     * Holds the positions of selected tags. It is cleared on every rebuild, so a selection does
     * not survive a data change.
     */
    private final Set<Integer> mSelected = new HashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * The adapter must not be null, because attach is called on it directly.
     */
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.attach(this);
        onDataChanged();
    }

    @SuppressWarnings("unchecked")
    void onDataChanged() {
        removeAllViews();
        mSelected.clear();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            // Copied to a final local so each click listener keeps its own position.
            final int position = i;
            final View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second click on the same tag deselects it. Autoboxing makes contains and
                    // remove match positions by value.
                    if (mSelected.contains(position)) {
                        mSelected.remove(position);
                        tag.setSelected(false);
                    } else {
                        mSelected.add(position);
                        tag.setSelected(true);
                    }
                    if (mOnSelectListener != null) {
                        // The listener gets a copy, so it cannot change the internal set.
                        mOnSelectListener.onSelected(new HashSet<>(mSelected));
                    }
                    if (mOnTagClickListener != null) {
                        // This is called after the selection callback, so the listener sees the
                        // tag already toggled.
                        mOnTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }
}

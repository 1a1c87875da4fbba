/*
 * Adds an edit mode and a position-keyed selection to MyBaseAdapter for file lists. mSelectedMap
 * maps list positions to items, and each setter updates it and then calls notifyDataSetChanged so
 * the rows redraw. remove keeps the keys lined up with mDataSet after an item is deleted.
 * getSelectedList copies the values into a new list in the HashMap's iteration order, not list
 * order.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFileTrimAdapter<T> extends MyBaseAdapter<T>{

    private boolean mIsEdit;
    private boolean mIsSelectAll;
    /**
     * Keys must match indexes in mDataSet. A list change made anywhere other than remove leaves
     * the keys pointing at old positions.
     */
    private HashMap<Integer, T> mSelectedMap = new HashMap<>();

    public BaseFileTrimAdapter(Context context, List dataSet) {
        super(context, dataSet);
    }

    public void setEdit(boolean isEdit){
        this.mIsEdit = isEdit;
        notifyDataSetChanged();
    }

    public boolean isEdit(){
        return mIsEdit;
    }

    public void setSelectAll(boolean selectAll){
        this.mIsSelectAll = selectAll;
        // Select-all adds every index present now, so items added later are not selected. Turning
        // it off clears every selection, including single picks.
        if (mIsSelectAll) {
            for (int i = 0; i < mDataSet.size(); i++) {
                mSelectedMap.put(i, mDataSet.get(i));
            }
        } else {
            mSelectedMap.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelected(int position, boolean selected){
        if (selected) {
            if (!mSelectedMap.containsKey(position)) {
                mSelectedMap.put(position, mDataSet.get(position));
            }
        } else {
            if (mSelectedMap.containsKey(position)) {
                mSelectedMap.remove(position);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelected(int position){
        // Toggles the position: an unselected row becomes selected, and a selected row becomes
        // unselected.
        setSelected(position, !mSelectedMap.containsKey(position));
    }

    public List<T> getSelectedList(){
        List<T> selectedList = new ArrayList<>();
        if (mSelectedMap.size() > 0) {
            for (Map.Entry<Integer, T> file : mSelectedMap.entrySet()) {
                selectedList.add(file.getValue());
            }
        }
        return selectedList;
    }

    /**
     * 通用根据item移除item
     * @param item 移除的item
     */
    @Override
    public void remove(Object item) {
        // indexOf finds the first equal item, so when the list holds duplicates only the first one
        // is removed.
        int index = mDataSet.indexOf(item);
        if (index != -1) {
            mDataSet.remove(index);
            // The removed index's key is dropped and keys of later items are shifted down.
            if (mSelectedMap.containsKey(index)) {
                mSelectedMap.remove(index);
            }
            HashMap<Integer, T> shifted = new HashMap<>();
            for (Map.Entry<Integer, T> entry : mSelectedMap.entrySet()) {
                int key = entry.getKey();
                // For example, removing index 2 when the keys are {1, 3, 4} gives {1, 2, 3}.
                shifted.put(key > index ? key - 1 : key, entry.getValue());
            }
            mSelectedMap.clear();
            mSelectedMap.putAll(shifted);
            notifyDataSetChanged();
        }
    }

    public Map<Integer, T> getSelectedMap(){
        // Returns the field itself, so a caller's changes alter the selection without redrawing
        // the list.
        return mSelectedMap;
    }
}

/*
 * Adds a select-all flag to MyBaseAdapter. setSelectedAll only stores the flag, and it is read
 * back through isIsSelectedAll.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;

import java.util.List;

public abstract class BaseAlbum<T> extends MyBaseAdapter{

    private boolean mIsSelectedAll;

    public BaseAlbum(Context context, List dataSet) {
        super(context, dataSet);
    }

    public void setSelectedAll(boolean isSelectedAll){
        this.mIsSelectedAll = isSelectedAll;
    }

    public boolean isIsSelectedAll() {
        return mIsSelectedAll;
    }
}

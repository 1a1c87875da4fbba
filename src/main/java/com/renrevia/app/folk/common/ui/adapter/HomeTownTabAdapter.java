/*
 * The same tile grid as HomeTabAdapter under its own type, adding no behavior.
 */
package com.renrevia.app.folk.common.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * 首页 "家乡" 一栏的格子，与首页服务格子相同。
 */
public class HomeTownTabAdapter<T> extends HomeTabAdapter<T> {

    public HomeTownTabAdapter(Context context, List<T> data) {
        super(context, data);
    }
}

/*
 * Adds nothing to CivilTabAdapter; every cell and behavior comes from it.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;

import java.util.List;

/**
 * 服务页的服务格子（CommunityInfoBean.ListBean），与 CivilTabAdapter 的格子相同。
 */
public class ServiceTabAdapter<T> extends CivilTabAdapter<T> {

    public ServiceTabAdapter(Context context, List<T> data) {
        super(context, data);
    }
}

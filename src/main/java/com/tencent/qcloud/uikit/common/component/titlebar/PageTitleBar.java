/*
 * An empty horizontal LinearLayout; with only a Context constructor, it cannot be inflated from
 * XML.
 */
package com.tencent.qcloud.uikit.common.component.titlebar;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 聊天面板自带的标题栏（应用的聊天页用自己的标题，故将其隐藏）
 */
public class PageTitleBar extends LinearLayout {

    public PageTitleBar(Context context) {
        super(context);
    }
}

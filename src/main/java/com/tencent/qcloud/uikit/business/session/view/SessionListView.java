package com.tencent.qcloud.uikit.business.session.view;

import android.content.Context;
import android.widget.ListView;

public class SessionListView extends ListView {

    public SessionListView(Context context) {
        super(context);
    }
}

// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served): what the refreshing layout
// offers its users.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout finishRefresh();
}

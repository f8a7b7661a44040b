// Stand-in for the unserved library SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the project's call sites.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}

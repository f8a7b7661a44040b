// Stand-in for the unserved library SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the project's call sites.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** The refresh layout as its listeners see it. */
public interface RefreshLayout {
    ViewGroup getLayout();
    RefreshLayout setEnableRefresh(boolean enabled);
    RefreshLayout setEnableLoadMore(boolean enabled);
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
    RefreshLayout finishRefresh();
    RefreshLayout finishLoadMore();
    boolean autoRefresh();
    boolean autoLoadMore();
    boolean isRefreshing();
    boolean isLoading();
    RefreshHeader getRefreshHeader();
}

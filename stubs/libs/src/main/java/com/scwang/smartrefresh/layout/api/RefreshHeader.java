// Stand-in for the unserved library SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from the project's call sites.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** A header view shown by the refresh layout while it refreshes. */
public interface RefreshHeader {
    View getView();
    /** Primary colours (argb ints) to paint with; the first is the background, the second the accent. */
    void setPrimaryColors(int... colors);
    /** Called when a refresh starts (true) or finishes (false). */
    void onRefreshStateChanged(RefreshLayout layout, boolean refreshing);
}

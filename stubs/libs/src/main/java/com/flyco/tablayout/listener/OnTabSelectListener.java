// Stand-in for the unserved library FlycoTabLayout (com.flyco.tablayout), written from the project's call sites.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}

// Stand-in for the unserved library FlycoTabLayout (com.flyco.tablayout), written from the project's call sites.
package com.flyco.tablayout.listener;

/** One tab: its title and its icons when selected and not selected. */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

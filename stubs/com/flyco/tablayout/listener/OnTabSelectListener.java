// Stand-in for FlycoTabLayout's OnTabSelectListener (not served for android.support): told when a
// tab is tapped, and whether it was already the current one.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}

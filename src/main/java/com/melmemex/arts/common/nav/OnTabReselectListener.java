/*
 * Declares two no-argument tab callbacks, onTabReselect and onTabFirst.
 */
package com.melmemex.arts.common.nav;

public interface OnTabReselectListener {

    void onTabReselect();

    void onTabFirst();
}

/*
 * Re-applies the tab styling to the owner's tab host on every tab change, whichever tab was
 * chosen.
 */
package com.zenranix.cardeluxemobile;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
  final MainActivity owner;

  TabChangeListener(MainActivity activity) {
    this.owner = activity;
  }

  public final void onTabChanged(String tabId) {
    MainActivity.styleTabs(this.owner.tabHost);
  }
}

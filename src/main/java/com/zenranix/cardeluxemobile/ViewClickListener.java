package com.zenranix.cardeluxemobile;

import android.view.View;

/**
 * Forwards a click to MainActivity with the second-click flag off.
 */
final class ViewClickListener implements View.OnClickListener {
  final MainActivity owner;

  ViewClickListener(MainActivity activity) {
    this.owner = activity;
  }

  public final void onClick(View view) {
    this.owner.openVehicleDetail(view, false);
  }
}

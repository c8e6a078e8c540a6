package com.zenranix.cardeluxemobile;

import android.view.View;

/**
 * Forwards a click to MainActivity with the second-click flag on.
 */
final class ViewSecondClickListener implements View.OnClickListener {
  final MainActivity owner;

  ViewSecondClickListener(MainActivity activity) {
    this.owner = activity;
  }

  public final void onClick(View view) {
    this.owner.openVehicleDetail(view, true);
  }
}

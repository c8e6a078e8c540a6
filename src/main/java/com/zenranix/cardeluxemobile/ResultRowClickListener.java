package com.zenranix.cardeluxemobile;

import android.view.View;

/**
 * Opens the tapped result row in the vehicle screen, with the parking flag off.
 */
final class ResultRowClickListener implements View.OnClickListener {
  final MainActivity owner;

  ResultRowClickListener(MainActivity activity) {
    this.owner = activity;
  }

  public final void onClick(View view) {
    this.owner.openVehicleDetail(view, false);
  }
}

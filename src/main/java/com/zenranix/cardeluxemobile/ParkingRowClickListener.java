package com.zenranix.cardeluxemobile;

import android.view.View;

/**
 * Opens the tapped parking row in the vehicle screen, with the parking flag on.
 */
final class ParkingRowClickListener implements View.OnClickListener {
  /**
   * Same as ResultRowClickListener except for the flag passed.
   */
  final MainActivity owner;

  ParkingRowClickListener(MainActivity activity) {
    this.owner = activity;
  }

  public final void onClick(View view) {
    this.owner.openVehicleDetail(view, true);
  }
}

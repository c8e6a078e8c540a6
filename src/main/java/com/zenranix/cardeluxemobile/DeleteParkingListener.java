package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

/**
 * Deletes the selected parking vehicles before closing the dialog.
 */
final class DeleteParkingListener implements DialogInterface.OnClickListener {
  final MainActivity owner;

  DeleteParkingListener(MainActivity activity) {
    this.owner = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    // Any button routed here deletes, since which is never checked. The deletion starts before the
    // dialog closes.
    MainActivity.deleteSelectedParking(this.owner);
    dialog.dismiss();
  }
}

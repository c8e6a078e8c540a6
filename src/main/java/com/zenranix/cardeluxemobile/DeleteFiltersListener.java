package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

/**
 * Starts deleting the marked search filters before closing the dialog.
 */
final class DeleteFiltersListener implements DialogInterface.OnClickListener {
  final MainActivity owner;

  DeleteFiltersListener(MainActivity activity) {
    this.owner = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    // Any button routed here deletes, since which is never checked. The deletion starts before the
    // dialog closes.
    MainActivity.deletePendingFilters(this.owner);
    dialog.dismiss();
  }
}

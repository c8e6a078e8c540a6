package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

/**
 * Runs the reset action in MainActivity before closing the dialog.
 */
final class ResetDialogListener implements DialogInterface.OnClickListener {
  final MainActivity owner;

  ResetDialogListener(MainActivity activity) {
    this.owner = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    MainActivity.deletePendingFilters(this.owner);
    dialog.dismiss();
  }
}

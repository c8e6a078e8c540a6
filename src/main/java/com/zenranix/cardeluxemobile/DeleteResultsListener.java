package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

/**
 * Deletes the selected result vehicles before closing the dialog.
 */
final class DeleteResultsListener implements DialogInterface.OnClickListener {
  final MainActivity owner;

  DeleteResultsListener(MainActivity activity) {
    this.owner = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    // Any button routed here deletes, since which is never checked. The deletion starts before the
    // dialog closes.
    MainActivity.deleteSelectedResults(this.owner);
    dialog.dismiss();
  }
}

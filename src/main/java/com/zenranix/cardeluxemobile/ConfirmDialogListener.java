package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

/**
 * Runs the confirm action in MainActivity before closing the dialog.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {
  final MainActivity owner;

  ConfirmDialogListener(MainActivity activity) {
    this.owner = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    MainActivity.deleteSelectedParking(this.owner);
    dialog.dismiss();
  }
}

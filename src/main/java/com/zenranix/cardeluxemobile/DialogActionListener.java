package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

/**
 * Runs the dialog's action in MainActivity before closing the dialog.
 */
final class DialogActionListener implements DialogInterface.OnClickListener {
  final MainActivity owner;

  DialogActionListener(MainActivity activity) {
    this.owner = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    MainActivity.deleteSelectedResults(this.owner);
    dialog.dismiss();
  }
}

/*
 * Closes the dialog whose button was pressed, whichever button it is; nothing else happens.
 */
package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
  final MainActivity owner;

  DismissDialogListener(MainActivity activity) {
    this.owner = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}

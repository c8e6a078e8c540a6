/*
 * Closes the dialog whose button was pressed, whatever the button; the vehicle activity is only
 * stored, not used.
 */
package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

final class FahrzeugDismissListener implements DialogInterface.OnClickListener {

  final FahrzeugActivity owner;

  FahrzeugDismissListener(FahrzeugActivity activity) {
    this.owner = activity;
  }

  public final void onClick(DialogInterface dialogInterface, int which) {
    dialogInterface.dismiss();
  }
}

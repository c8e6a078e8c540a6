/*
 * Cancels the login fragment's own dialog when this button is pressed, whatever dialog and button
 * the callback reports.
 */
package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
  final LoginDialogFragment owner;

  CancelClickListener(LoginDialogFragment fragment) {
    this.owner = fragment;
  }

  public final void onClick(DialogInterface dialog, int whichButton) {
    this.owner.getDialog().cancel();
  }
}

/*
 * Closes the alert, then tells every registered account listener that it was dismissed, passing
 * whether the login fragment is in register mode.
 */
package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

import java.util.List;

final class DismissClickListener implements DialogInterface.OnClickListener {
  final LoginDialogFragment owner;

  DismissClickListener(LoginDialogFragment fragment) {
    this.owner = fragment;
  }

  public final void onClick(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
    for (AccountDialogListener listener : (List<AccountDialogListener>) this.owner.listeners) {
      listener.onAlertDismissed(this.owner.register);
    }
  }
}

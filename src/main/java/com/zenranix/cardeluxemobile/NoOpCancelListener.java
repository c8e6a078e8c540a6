/*
 * Handles the cancel button with an empty body, so no listener hears of the cancellation.
 */
package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnClickListener {
  final ChoiceDialogFragment owner;

  NoOpCancelListener(ChoiceDialogFragment fragment) {
    this.owner = fragment;
  }

  public final void onClick(DialogInterface dialog, int whichButton) {
  }
}

/*
 * Ignores each tick and untick in the multi-choice list; the choices are read only when OK is
 * pressed.
 */
package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

final class NoOpChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
  final ChoiceDialogFragment owner;

  NoOpChoiceListener(ChoiceDialogFragment fragment) {
    this.owner = fragment;
  }

  public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
  }
}

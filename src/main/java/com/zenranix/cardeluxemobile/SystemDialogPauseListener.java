/*
 * When system dialogs close, asks the main activity to save its session, then clears its
 * startingActivity flag.
 */
package com.zenranix.cardeluxemobile;

import com.zenranix.cardeluxemobile.Modell.SystemDialogListener;

final class SystemDialogPauseListener implements SystemDialogListener {
  final MainActivity owner;

  SystemDialogPauseListener(MainActivity activity) {
    this.owner = activity;
  }

  public final void onSystemDialogsClosed() {
    this.owner.saveSessionOnPause();
    this.owner.startingActivity = false;
  }
}

/*
 * On a tap, passes to every listener the dialog's selectedIndex, the tapped position and that
 * item's label. For example, tapping the second of {"A","B"} sends 1 and "B".
 */
package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

import java.util.Iterator;

final class SingleChoiceListener implements DialogInterface.OnClickListener {
  final ChoiceDialogFragment owner;

  SingleChoiceListener(ChoiceDialogFragment fragment) {
    this.owner = fragment;
  }

  public final void onClick(DialogInterface dialog, int which) {
    Iterator listenerIter = this.owner.listeners.iterator();
    while (listenerIter.hasNext()) {
      ((ResultListener) listenerIter.next()).onSingleChoiceSelected(this.owner.selectedIndex, which, this.owner.items[which].toString());
    }
  }
}

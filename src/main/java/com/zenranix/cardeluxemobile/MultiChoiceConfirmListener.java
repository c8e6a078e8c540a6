/*
 * On OK, collects the labels of the ticked items in list order and hands that list, together with
 * selectedIndex, to every registered listener.
 */
package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class MultiChoiceConfirmListener implements DialogInterface.OnClickListener {
  final ChoiceDialogFragment owner;

  MultiChoiceConfirmListener(ChoiceDialogFragment fragment) {
    this.owner = fragment;
  }

  public final void onClick(DialogInterface dialog, int whichButton) {
    List results = new ArrayList();
    boolean[] selected = this.owner.checked;
    // items and checked must have the same length.
    for (int i = 0; i < selected.length; ++i) {
      // Example: items {"A","B","C"} with checked {true,false,true} yield ["A","C"]; with nothing
      // ticked, the list is empty.
      if (selected[i]) {
        results.add(this.owner.items[i].toString());
      }
    }
    // With no listeners, the method returns without effect.
    Iterator listenerIter = this.owner.listeners.iterator();
    while (true) {
      if (!listenerIter.hasNext()) {
        return;
      }

      ((ResultListener) listenerIter.next()).onMultiChoiceSelected(this.owner.selectedIndex, results);
    }
  }
}

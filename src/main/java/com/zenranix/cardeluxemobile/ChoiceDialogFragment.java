/*
 * Shows a list of items, either as a multi-choice list with OK and Abbrechen buttons or as a plain
 * list where one tap picks an item. The caller fills items, checked, selectedIndex and multiChoice
 * and registers listeners before the dialog is created. The results reach every registered
 * listener through MultiChoiceConfirmListener or SingleChoiceListener.
 */
package com.zenranix.cardeluxemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceDialogFragment extends DialogFragment {
  public CharSequence[] items;
  /**
   * Used only in multi-choice mode, where it must be as long as items; the OK handler reads the
   * ticks back from this array.
   */
  public boolean[] checked;
  /**
   * Passed unchanged as the first argument of every listener callback; nothing here changes it.
   */
  public int selectedIndex = 0;
  public boolean multiChoice = false;
  List listeners = new ArrayList();

  public final void addListener(ResultListener listener) {
    this.listeners.add(listener);
  }

  /**
   * Both modes hide the title bar of the dialog's window.
   */
  public final Dialog onCreateDialog(Bundle bundle) {
    Dialog dialog;
    if (this.multiChoice) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      // Individual ticks are ignored; the selection is read only when OK is pressed.
      builder.setMultiChoiceItems(this.items, this.checked, new NoOpChoiceListener(this));
      builder.setPositiveButton("OK", new MultiChoiceConfirmListener(this));
      builder.setNegativeButton("Abbrechen", new NoOpCancelListener(this));
      dialog = builder.create();
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      return dialog;
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      // A tap on an item reports it and closes the list.
      builder.setItems(this.items, new SingleChoiceListener(this));
      dialog = builder.create();
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      return dialog;
    }
  }
}

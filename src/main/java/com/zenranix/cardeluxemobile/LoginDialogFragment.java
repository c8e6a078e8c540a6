/*
 * Shows a login or a registration form, chosen by register, with the email field filled from the
 * shared static savedEmail. OK goes to SubmitClickListener, which validates the input and calls
 * onLogin or onRegister on the registered listeners. Cancel goes to CancelClickListener. Alerts
 * from showAlert route their OK button through DismissClickListener, which reports the dismissal
 * to the same listeners.
 */
package com.zenranix.cardeluxemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public final class LoginDialogFragment extends DialogFragment {
  List listeners = new ArrayList();
  /**
   * Must be set before the dialog is created, because onCreateDialog picks the layout from it.
   */
  public boolean register = false;
  /**
   * Static, so the email typed last is shown again when any later instance opens.
   */
  public static String savedEmail = "";

  static void showAlert(LoginDialogFragment fragment, String message) {
    // Builds the alert from the fragment's dialog context, so it must be called while that dialog
    // exists.
    AlertDialog alert = new AlertDialog.Builder(fragment.getDialog().getContext()).create();
    alert.setMessage(message);
    alert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DismissClickListener(fragment));
    alert.show();
  }

  public final void addListener(AccountDialogListener listener) {
    this.listeners.add(listener);
  }

  public final Dialog onCreateDialog(Bundle bundle) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
    View view = this.getActivity().getLayoutInflater()
        .inflate(this.register ? R.layout.dialog_register : R.layout.dialog_login, null);
    ((EditText) view.findViewById(R.id.editTextEmailAdresse)).setText(savedEmail);
    builder.setView(view).setPositiveButton(R.string.StringOk, new SubmitClickListener(this))
        .setNegativeButton(R.string.StringAbbrechen, new CancelClickListener(this));
    Dialog dialog = builder.create();
    // Opens the soft keyboard as soon as the dialog appears.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    return dialog;
  }
}

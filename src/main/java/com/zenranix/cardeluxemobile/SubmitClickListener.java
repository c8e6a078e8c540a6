/*
 * Validates the login or registration form when OK is pressed and passes the email and password to
 * every registered listener through onRegister or onLogin. The email is stored in the static
 * savedEmail before any check, so a reopened dialog shows it again.
 */
package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.List;

final class SubmitClickListener implements DialogInterface.OnClickListener {
  final LoginDialogFragment owner;

  SubmitClickListener(LoginDialogFragment fragment) {
    this.owner = fragment;
  }

  public final void onClick(DialogInterface dialog, int whichButton) {
    LoginDialogFragment.savedEmail = ((EditText) this.owner.getDialog().findViewById(R.id.editTextEmailAdresse)).getText().toString();
    String password = ((EditText) this.owner.getDialog().findViewById(R.id.editTextPassword)).getText().toString();
    if (this.owner.register) {
      if (LoginDialogFragment.savedEmail.length() < 5 || password.length() < 6) {
        LoginDialogFragment.showAlert(this.owner, this.owner.getResources().getString(R.string.StringEmailPasswortEingeben));
        dialog.cancel();
        return;
      }
      // The repeat field exists only in the registration layout, so it is looked up only in this
      // branch.
      if (!password.equals(((EditText) this.owner.getDialog().findViewById(R.id.editTextPasswordWiderholung)).getText().toString())) {
        LoginDialogFragment.showAlert(this.owner, this.owner.getResources().getString(R.string.StringPasswortNichtIdentisch));
        // Unlike the length checks, a mismatch shows the alert without cancelling the dialog.
        return;
      }
    } else if (LoginDialogFragment.savedEmail.length() < 5 || password.length() < 2) {
      LoginDialogFragment.showAlert(this.owner, this.owner.getResources().getString(R.string.StringEmailPasswortEingeben));
      dialog.cancel();
      return;
    }
    if (this.owner.register) {
      for (AccountDialogListener listener : (List<AccountDialogListener>) this.owner.listeners) {
        listener.onRegister(LoginDialogFragment.savedEmail, password);
      }
    } else {
      for (AccountDialogListener listener : (List<AccountDialogListener>) this.owner.listeners) {
        listener.onLogin(LoginDialogFragment.savedEmail, password);
      }
    }
  }
}

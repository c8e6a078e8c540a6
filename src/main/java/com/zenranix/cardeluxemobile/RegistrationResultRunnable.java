/*
 * Handles a registration result after the request finishes. It clears the license flag, closes the
 * progress dialog and shows a message chosen by the mapped status.
 */
package com.zenranix.cardeluxemobile;

import com.zenranix.cardeluxemobile.Modell.offer.FilterClient;

final class RegistrationResultRunnable implements Runnable {
  RegistrationResultRunnable(MainActivity activity, FilterClient filterClient, int code) {
    this.activity = activity;
    this.result = filterClient;
    this.code = code;
  }

  public final void run() {
    // This is cleared for every result, before the status is checked.
    MainActivity.hasLicense = false;
    this.activity.dismissProgress();
    // A code that maps to 0 shows no message; a code of 0, or one above the table length, throws.
    switch (EnumSwitchMap.REGISTRATION_LOOKUP_TABLE[this.code - 1]) {
      case 1:
        this.activity.showMessage("Sie haben sich bereits mit diesem Gerät registriert!");
        break;
      case 2:
        this.activity.showMessage("Email-Adresse wird bereits verwendet!");
        break;
      case 3:
        this.activity.showMessage("Es ist ein Fehler aufgetreten, bitte überprüfen Sie Ihre angaben und versuchen Sie es nochmal!");
        break;
      case 4:
        // Only the success case reads the result object: it stores its name and password, saves
        // them and refreshes the login state before telling the user to confirm the email.
        MainActivity.lastUser = this.result.userName;
        MainActivity.lastPassword = this.result.password;
        this.activity.saveCredentials();
        this.activity.updateLoginState();
        this.activity.showMessage("Sie bekommen gleich eine Bestätigung-Email, bitte lesen Sie diese Email und folgen Sie den Anweisungen die in der Email stehen.");
    }

  }

  final MainActivity activity;
  final FilterClient result;
  final int code;
}

package com.zenranix.cardeluxemobile;

import com.zenranix.cardeluxemobile.Modell.offer.FilterClient;

/**
 * Defers the login result handling in MainActivity to a later run, passing the result
 * object and code unchanged.
 */
final class LoginResultRunnable implements Runnable {
  /**
   * All three values are captured here. Later changes to the caller's variables do not reach run.
   */
  LoginResultRunnable(MainActivity activity, FilterClient result, int code) {
    this.activity = activity;
    this.result = result;
    this.code = code;
  }

  public final void run() {
    MainActivity.handleLoginResult(this.activity, this.result, this.code);
  }

  final MainActivity activity;
  final FilterClient result;
  final int code;
}

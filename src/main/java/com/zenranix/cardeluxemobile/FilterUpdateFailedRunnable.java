package com.zenranix.cardeluxemobile;

/**
 * Unlike FilterUpdatedRunnable, this leaves the screen open and only reports the error.
 */
final class FilterUpdateFailedRunnable implements Runnable {

  final FilterItemActivity owner;

  FilterUpdateFailedRunnable(FilterItemActivity filterItemActivity) {
    this.owner = filterItemActivity;
  }

  /**
   * Closes the progress dialog, then shows the transfer error dialog.
   */
  public final void run() {
    FilterItemActivity.dismissProgress(this.owner);
    this.owner.showErrorDialog(this.owner.getResources().getString(R.string.StringFehlerBeimUbertragen));
  }
}

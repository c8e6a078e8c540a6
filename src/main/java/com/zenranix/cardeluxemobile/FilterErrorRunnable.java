package com.zenranix.cardeluxemobile;

final class FilterErrorRunnable implements Runnable {

  final FilterItemActivity owner;

  FilterErrorRunnable(FilterItemActivity filterItemActivity) {
    this.owner = filterItemActivity;
  }

  /**
   * Runs the activity's step before showing the transfer error dialog.
   */
  public final void run() {
    FilterItemActivity.dismissProgress(this.owner);
    this.owner.showErrorDialog(this.owner.getResources().getString(R.string.StringFehlerBeimUbertragen));
  }
}

package com.zenranix.cardeluxemobile;

/**
 * Calls the activity's load step when run.
 */
final class FilterLoadRunnable implements Runnable {

  final FilterItemActivity owner;

  FilterLoadRunnable(FilterItemActivity filterItemActivity) {
    this.owner = filterItemActivity;
  }

  public final void run() {
    FilterItemActivity.dismissAndFinish(this.owner);
  }
}

package com.zenranix.cardeluxemobile;

final class FilterReloadRunnable implements Runnable {

  final FilterItemActivity owner;

  FilterReloadRunnable(FilterItemActivity filterItemActivity) {
    this.owner = filterItemActivity;
  }

  /**
   * Calls the same activity step as the load runnable.
   */
  public final void run() {
    FilterItemActivity.dismissAndFinish(this.owner);
  }
}

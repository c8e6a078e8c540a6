package com.zenranix.cardeluxemobile;

/**
 * Success counterpart of FilterAddFailedRunnable; unlike it, this one also finishes the screen.
 */
final class FilterAddedRunnable implements Runnable {

  final FilterItemActivity owner;

  FilterAddedRunnable(FilterItemActivity filterItemActivity) {
    this.owner = filterItemActivity;
  }

  /**
   * Closes the progress dialog and the screen once the server has added the filter.
   */
  public final void run() {
    FilterItemActivity.dismissAndFinish(this.owner);
  }
}

package com.zenranix.cardeluxemobile;

/**
 * Closes the progress dialog and the screen once the server has updated the filter.
 */
final class FilterUpdatedRunnable implements Runnable {

  final FilterItemActivity owner;

  FilterUpdatedRunnable(FilterItemActivity filterItemActivity) {
    this.owner = filterItemActivity;
  }

  /**
   * Success counterpart of FilterUpdateFailedRunnable; it also finishes the screen.
   */
  public final void run() {
    FilterItemActivity.dismissAndFinish(this.owner);
  }
}

package com.zenranix.cardeluxemobile;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Each edit overwrites maxPower. Nothing here compares it with minPower, so the bounds can end up
 * crossed.
 */
final class FilterPowerToWatcher implements TextWatcher {

  final FilterItemActivity owner;

  FilterPowerToWatcher(FilterItemActivity filterItemActivity) {
    this.owner = filterItemActivity;
  }

  /**
   * Saves the text as the filter's highest power; text that cannot be read becomes 0.
   */
  public final void afterTextChanged(Editable editable) {
    this.owner.filter.maxPower = FilterItemActivity.parseIntOrZero(editable.toString());
  }

  /**
   * Unused; only the finished text in afterTextChanged matters.
   */
  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }

  public final void onTextChanged(CharSequence text, int start, int before, int count) {
  }
}

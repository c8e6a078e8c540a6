package com.zenranix.cardeluxemobile;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Each edit overwrites minPrice. Nothing here compares it with maxPrice, so the bounds can end up
 * crossed.
 */
final class FilterPriceFromWatcher implements TextWatcher {

  final FilterItemActivity owner;

  FilterPriceFromWatcher(FilterItemActivity filterItemActivity) {
    this.owner = filterItemActivity;
  }

  /**
   * Saves the text as the filter's lowest price; text that cannot be read becomes 0.
   */
  public final void afterTextChanged(Editable editable) {
    this.owner.filter.minPrice = FilterItemActivity.parseIntOrZero(editable.toString());
  }

  /**
   * Unused; only the finished text in afterTextChanged matters.
   */
  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }

  public final void onTextChanged(CharSequence text, int start, int before, int count) {
  }
}

package com.zenranix.cardeluxemobile;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Unlike the numeric watchers, nothing is parsed here. Leading zeros of a postal code are kept
 * exactly as typed.
 */
final class FilterZipWatcher implements TextWatcher {

  final FilterItemActivity owner;

  FilterZipWatcher(FilterItemActivity filterItemActivity) {
    this.owner = filterItemActivity;
  }

  /**
   * Saves the text as the filter's search centre (postal code) after every edit.
   */
  public final void afterTextChanged(Editable editable) {
    this.owner.filter.location = editable.toString();
  }

  /**
   * Unused; only the finished text in afterTextChanged matters.
   */
  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }

  public final void onTextChanged(CharSequence text, int start, int before, int count) {
  }
}

package com.zenranix.cardeluxemobile;

import android.text.Editable;
import android.text.TextWatcher;

final class FilterModelWatcher implements TextWatcher {

  final FilterItemActivity owner;

  FilterModelWatcher(FilterItemActivity filterItemActivity) {
    this.owner = filterItemActivity;
  }

  /**
   * Saves the text into the filter's model after every edit.
   */
  public final void afterTextChanged(Editable editable) {
    this.owner.filter.location = editable.toString();
  }

  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }

  public final void onTextChanged(CharSequence text, int start, int before, int count) {
  }
}

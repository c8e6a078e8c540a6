/*
 * Copies the field's text into the owner's filter query after every edit, so the filter always
 * holds the current text. The two earlier text callbacks do nothing.
 */
package com.zenranix.cardeluxemobile;

import android.text.Editable;
import android.text.TextWatcher;

final class FilterNameWatcher implements TextWatcher {

  final FilterItemActivity owner;

  FilterNameWatcher(FilterItemActivity filterItemActivity) {
    this.owner = filterItemActivity;
  }

  public final void afterTextChanged(Editable editable) {
    this.owner.filter.query = editable.toString();
  }

  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }

  public final void onTextChanged(CharSequence text, int start, int before, int count) {
  }
}

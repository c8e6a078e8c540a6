/*
 * Each focus change on the watched view, whether gained or lost, hands focus to the owner's
 * vehicleView.
 */
package com.zenranix.cardeluxemobile;

import android.view.View;

final class FilterFocusListener implements View.OnFocusChangeListener {

  final FilterItemActivity owner;

  FilterFocusListener(FilterItemActivity filterItemActivity) {
    this.owner = filterItemActivity;
  }

  public final void onFocusChange(View view, boolean hasFocus) {
    this.owner.vehicleView.requestFocus();
  }
}

/*
 * Keeps a compound button checked by setting it back to checked whenever its state changes, so the
 * user can never uncheck it.
 */
package com.zenranix.cardeluxemobile;

import android.widget.CompoundButton;

final class FahrzeugCheckListener implements CompoundButton.OnCheckedChangeListener {

  final FahrzeugActivity owner;

  FahrzeugCheckListener(FahrzeugActivity activity) {
    this.owner = activity;
  }

  public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    compoundButton.setChecked(true);
  }
}

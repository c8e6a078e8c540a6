/*
 * Closes the dialog whose button was pressed, whatever the button; the filter activity is only
 * stored, not used here.
 */
package com.zenranix.cardeluxemobile;

import android.content.DialogInterface;

final class FilterDismissListener implements DialogInterface.OnClickListener {

  final FilterItemActivity owner;

  FilterDismissListener(FilterItemActivity filterItemActivity) {
    this.owner = filterItemActivity;
  }

  public final void onClick(DialogInterface dialogInterface, int which) {
    dialogInterface.dismiss();
  }
}

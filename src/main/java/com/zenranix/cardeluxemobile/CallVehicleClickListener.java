/*
 * Starts a phone call for the offer option stored in the tapped view's tag. It first asks the main
 * activity to save its session, then builds a tel: URI from the option's label, code and detail.
 */
package com.zenranix.cardeluxemobile;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenranix.cardeluxemobile.Modell.offer.OfferOption;

final class CallVehicleClickListener implements View.OnClickListener {
  final FahrzeugActivity owner;

  CallVehicleClickListener(FahrzeugActivity activity) {
    this.owner = activity;
  }

  public final void onClick(View v) {
    ((MainActivity) MainActivity.appContext).saveSessionOnPause();
    final OfferOption offerOption = (OfferOption) v.getTag();
    final Intent callIntent = new Intent(Intent.ACTION_CALL);
    String phoneNumber = offerOption.code;
    // with a country prefix, the leading 0 of the number is dropped
    if (offerOption.label.length() > 1 && phoneNumber.length() > 1 && phoneNumber.startsWith("0")) {
      phoneNumber = phoneNumber.substring(1, phoneNumber.length());
    }

    // Example: label "+49", code "0301234" and an empty detail give "tel:+49 301234". A
    // one-character label keeps the leading 0.
    callIntent.setData(Uri.parse("tel:" + offerOption.label + " " + phoneNumber + offerOption.detail));
    v.getContext().startActivity(callIntent);
  }
}

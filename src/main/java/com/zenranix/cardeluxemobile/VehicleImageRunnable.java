/*
 * Puts the set bitmap into the owner activity's main image view. The imageView field is not read
 * here. This must run on the UI thread because it changes a view.
 */
package com.zenranix.cardeluxemobile;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;

public final class VehicleImageRunnable implements Runnable {
  public ImageView imageView;
  public Bitmap bitmap;

  final FahrzeugActivity owner;

  public VehicleImageRunnable(FahrzeugActivity fahrzeugActivity) {
    this.owner = fahrzeugActivity;
  }

  public final void run() {
    this.owner.mainImageView.setImageBitmap(this.bitmap);
  }

  public CarOffer vehicle;
}

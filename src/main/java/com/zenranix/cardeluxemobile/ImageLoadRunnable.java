/*
 * Shows a loaded bitmap in an image view and stores that bitmap as the view's tag. The caller sets
 * imageView and bitmap before posting this, and it must run on the UI thread because it touches a
 * view.
 */
package com.zenranix.cardeluxemobile;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;

public final class ImageLoadRunnable implements Runnable {
  public ImageView imageView;
  public Bitmap bitmap;

  final MainActivity owner;

  public ImageLoadRunnable(MainActivity activity) {
    this.owner = activity;
  }

  public final void run() {
    this.imageView.setImageBitmap(this.bitmap);
    this.imageView.setTag(this.bitmap);
  }

  public CarOffer vehicle;
}

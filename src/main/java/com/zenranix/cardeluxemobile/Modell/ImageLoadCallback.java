/*
 * Called from ImageLoader's worker thread, not the UI thread, with the offer, its target view and
 * the loaded bitmap.
 */
package com.zenranix.cardeluxemobile.Modell;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;

public interface ImageLoadCallback {
	public void onImageLoaded(CarOffer item, ImageView view, Bitmap image);
}

/*
 * One queued load: the offer whose first image URL is fetched, the view handed to callbacks, and
 * the thumbnail flag.
 */
package com.zenranix.cardeluxemobile.Modell;

import android.widget.ImageView;

import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;

final class ImageRequest {
	final ImageLoader loader;
	public ImageView view;
	public CarOffer item;
	public boolean thumbnail;
	
	ImageRequest(ImageLoader loader) {
		super();
		this.loader = loader;
	}
}

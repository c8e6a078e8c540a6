package com.zenranix.cardeluxemobile.Modell;

import android.widget.ImageView;

import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;

final class ImageRequest {
	final ImageLoader loader;
	public ImageView view;
	public CarOffer item;
	public boolean thumbnail;
	
	private ImageRequest(ImageLoader loader) {
		super();
		this.loader = loader;
	}

	/**
	 * The byte argument is ignored and only selects this constructor.
	 */
	ImageRequest(ImageLoader loader, byte unused) {
		this(loader);
	}
}

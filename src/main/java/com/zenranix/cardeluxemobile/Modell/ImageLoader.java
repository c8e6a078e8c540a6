/*
 * Loads offer images on a background thread, using the app cache directory as a JPEG cache.
 * queueImage adds requests under the lock; the ImageLoaderTask started by the constructor serves
 * pending requests first, then retries, loading from cache or downloading, and passes each bitmap
 * to every registered callback. Setting cancelled or stopped ends the worker loop.
 */
package com.zenranix.cardeluxemobile.Modell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class ImageLoader {
	/**
	 * Requests not yet tried; the worker reads the head without removing it and removes it after
	 * success or failure.
	 */
	List pendingRequests = new ArrayList();
	/**
	 * Requests whose first attempt failed; the worker reads them only while the pending list is
	 * empty.
	 */
	List retryRequests = new ArrayList();
	ReentrantLock lock = new ReentrantLock();
	public List callbacks = new ArrayList();
	Context context;
	/**
	 * Width limit for thumbnails; wider images are scaled to it keeping the aspect ratio, e.g.
	 * 800x600 becomes 200x150.
	 */
	public int thumbWidth = 200;
	boolean stopped = false;
	public boolean cancelled = false;

	/**
	 * imageId carries the timg or nimg prefix, so timg1234 reads timg1234.jpg; returns null when
	 * the file is missing, cannot be decoded, or any exception occurs.
	 */
	final Bitmap loadCachedBitmap(String imageId) {
		Bitmap bmp = null;
		try {
			String path = context.getCacheDir().toString();
			File f = new File(path, imageId + ".jpg");
			if (f.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bmp = BitmapFactory.decodeFile(f.toString(), options);
			}
		} catch (Exception e) {
		}
		return bmp;
	}

	public ImageLoader(Context context) {
		this.context = context;
		// Starts a worker at construction; calling startLoading again adds another worker on the
		// same queues.
		startLoading();
	}

	public final void startLoading() {
		ImageLoaderTask task = new ImageLoaderTask(this);
		Thread t = new Thread(task);
		t.start();
	}

	public final void queueImage(CarOffer item, ImageView view, boolean thumbnail) {
		try {
			lock.lock();
			ImageRequest req = new ImageRequest(this);
			req.item = item;
			req.view = view;
			req.thumbnail = thumbnail;
			pendingRequests.add(req);
		} finally {
			lock.unlock();
		}
	}

	public final void addCallback(ImageLoadCallback callback) {
		callbacks.add(callback);
	}
	
	/**
	 * Deletes cached timg or nimg files whose stripped name, e.g. 1234 from timg1234.jpg, matches
	 * no offerId in currentItems.
	 */
	public final void cleanCache(ArrayList currentItems) {
		File folder = context.getCacheDir();
		for (File f : folder.listFiles()) {
			String s = f.toString();
			if (s.indexOf("timg") > 0 || s.indexOf("nimg") > 0) {
				String[] parts = s.split("/");
				String name = parts[parts.length - 1];
				name = name.replace("timg", "");
				name = name.replace("nimg", "");
				name = name.replace(".jpg", "");
				// Names of two characters or fewer are not checked and stay in the cache.
				if (name.length() > 2) {
					long id = Long.parseLong(name);
					boolean found = false;
					for (Object o : currentItems) {
						CarOffer item = (CarOffer) o;
						if (item.offerId == id) {
							found = true;
							break;
						}
					}
					if (!found) { 
						f.delete();
					}
				}				
			}
		}
		// Empties the caller's list after the scan.
		currentItems.clear();		
	}
}

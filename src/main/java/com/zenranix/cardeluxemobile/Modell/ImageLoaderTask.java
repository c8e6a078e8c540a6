package com.zenranix.cardeluxemobile.Modell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

/**
 * Worker loop: takes the first request of the first queue, otherwise of the second, until the
 * loader is stopped or cancelled.
 */
final class ImageLoaderTask implements Runnable {
    final ImageLoader loader;

    ImageLoaderTask(ImageLoader loader) { this.loader = loader; }

    public void run() {
	while (!(loader.stopped) && !(loader.cancelled)) {
		ImageRequest req = null;
		boolean isLaterTry = false;
		try {
			if (loader.pendingRequests.size() > 0) {
				try {
					// stop if this thread already holds the lock
					if (loader.lock.getHoldCount() > 0) {
						break;
					}
					loader.lock.lock();
					req = (ImageRequest) loader.pendingRequests.get(0);
				} finally {
					loader.lock.unlock();
				}
			} else if (loader.retryRequests.size() > 0) {
				try {
					loader.lock.lock();
					req = (ImageRequest) loader.retryRequests.get(0);
					isLaterTry = true;
				} finally {
					loader.lock.unlock();
				}
			}
			if (req != null) {
				// Example: a thumbnail of offer 42 uses cache key "timg42", stored as timg42.jpg.
				final String cacheKey = ((req.thumbnail ? "timg" : "nimg") + req.item.offerId);
				Bitmap bmp = loader.loadCachedBitmap(cacheKey);
				if (bmp == null) {
					// Only the first image URL of the offer is fetched.
					URLConnection con = new URL(req.item.imageUrls.get(0)).openConnection();
					try (InputStream is = con.getInputStream()) {
						bmp = BitmapFactory.decodeStream(is);
					}
					if (req.thumbnail) {
						int cw = bmp.getWidth() ;
						// Keeps the aspect ratio: 800x600 scales to 200x150 with thumbWidth 200.
						if (cw > loader.thumbWidth) {
							float a = (float) cw / bmp.getHeight();
							bmp = Bitmap.createScaledBitmap(bmp, loader.thumbWidth, Math.round(loader.thumbWidth / a), true);
						}
					}
					{
						// write the file to cache
						String path = loader.context.getCacheDir().toString();
						File f = new File(path, cacheKey + ".jpg");
						OutputStream s = new FileOutputStream(f);
						bmp.compress(Bitmap.CompressFormat.JPEG, 85, s);
						s.flush();
						s.close();
					}
				}
				// Image has been loaded, so remove the request from the queue
				try {
					loader.lock.lock();
					loader.pendingRequests.remove(req);
					// The request is removed from whichever queue holds it.
					loader.retryRequests.remove(req);
				} finally {
					loader.lock.unlock();
				}
				Iterator it = loader.callbacks.iterator();
				while (it.hasNext()) {
					((ImageLoadCallback) it.next()).onImageLoaded(req.item, req.view, bmp);
				}
			}
		} catch (Exception e) {
			// request could not be loaded, so move the request in the second queue and try later
			Log.e("loadimage", e.getMessage());
			if (req != null) {
				try {
					loader.lock.lock();
					loader.pendingRequests.remove(req);
				} finally {
					loader.lock.unlock();
					// on connection errors, pause before the next attempt; a request from the first
					// queue still moves to the second, one from the second stays there
					if (e instanceof ConnectException) {
						try { Thread.sleep(500); } catch (Exception e2) {}
						if (!isLaterTry) loader.retryRequests.add(req);
					} else {
						// A failure from the second queue drops the request; a first failure moves
						// it there for one more try.
						if (isLaterTry) {
							loader.retryRequests.remove(req);
						} else {
							loader.retryRequests.add(req);
						}
					}
                }
			}
		}
		try {
			// Short pause between requests keeps the loop from spinning on empty queues.
			Thread.sleep(100);
		} catch (Exception e) {
		}
	}
   }
}

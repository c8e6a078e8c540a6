/*
 * Keeps a list of car offers mirrored in a private app file, one CarOffer.toString line per offer.
 * Each add, remove or clear rewrites the whole file and then notifies every observer. loadFromFile
 * appends the file's parsed lines to the current list, so calling it on a non-empty store keeps
 * the old entries too.
 */
package com.zenranix.cardeluxemobile.Modell;

import android.content.Context;

import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class ItemStore {
	private String fileName;
	private Context context;
	public List items = new ArrayList();
	public List observers = new ArrayList();
	private boolean dirty = false;
	private ReentrantLock lock = new ReentrantLock();
	public int capacity;
	
	/**
	 * Any type other than TYPE_RESULTS or TYPE_PARKING leaves fileName null; each store type
	 * writes its own file.
	 */
	public ItemStore(int type, Context context) {
		super();
		if (type == StoreType.TYPE_RESULTS) {
			fileName = "Ergebnisse.dat";
		} else if (type == StoreType.TYPE_PARKING) {
			fileName = "Parkplatz.dat";
		}
		this.context = context;
		this.capacity = 100;
	}
	
	/**
	 * Past capacity, the oldest entry at index 0 goes through removeItem, which saves and notifies
	 * onItemRemoved before this method saves again and notifies onItemAdded; the 101st add drops
	 * item 0.
	 */
	public final void addItem(CarOffer item) {
		items.add(item);
		dirty = true;
		if (items.size() > capacity) {
			removeItem((CarOffer) items.get(0));
		}
		saveToFile();
		
		Iterator it = observers.iterator();
		while (it.hasNext()) {
			((ItemStoreListener) it.next()).onItemAdded(this, item);
		}
	}
	
	/**
	 * Saves and notifies even when the item was not in the list.
	 */
	public final void removeItem(CarOffer item) {
		items.remove(item);
		dirty = true;
		saveToFile();
		
		Iterator it = observers.iterator();
		while (it.hasNext()) {
			((ItemStoreListener) it.next()).onItemRemoved(this, item);
		}
	}

	public final void clear() {
		items.clear();
		dirty = true;
		saveToFile();
		
		Iterator it = observers.iterator();
		while (it.hasNext()) {
			((ItemStoreListener) it.next()).onStoreCleared(this);
		}
	}

	/**
	 * A listener already present, compared by equals, is not added again, so it is notified once
	 * per change.
	 */
	public final void addObserver(ItemStoreListener listener) {
		int pos = observers.indexOf(listener);
		if (pos < 0) {
			observers.add(listener);
		}
	}
	
	/**
	 * Builds the text under the lock and writes fileName.tmp first; an IOException while writing
	 * leaves dirty set and the old file untouched.
	 */
	private void saveToFile() {
		try {
			lock.lock();
			
			StringBuilder sb = new StringBuilder();
			Iterator it = items.iterator();
			while (it.hasNext()) {
				CarOffer o = (CarOffer) it.next();
				sb.append(o.toString() + "\r\n");
			}
			
			try {
				// write to a temporary file first, then replace the real file with it
				OutputStreamWriter writer = new OutputStreamWriter(context.openFileOutput(fileName + ".tmp", Context.MODE_PRIVATE));
				writer.write(sb.toString());
				writer.close();
				
				File tf = context.getFileStreamPath(fileName + ".tmp");
				File nf = new File(tf.getParent(), fileName);
				if (nf.exists()) {
					context.deleteFile(fileName);
				}
				tf.renameTo(nf);
				// After a successful rename nothing remains under the temp name; after a failed
				// rename this drops the temp copy.
				context.deleteFile(fileName + ".tmp");
				dirty = false;
				
			} catch (IOException e) {
			}
			
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Lines of one character or less are skipped. Starting empty, reading stops once the size
	 * exceeds capacity, keeping 101 items at the default. Any exception, such as a missing file or
	 * a bad line, ends loading silently with the lines already read kept.
	 */
	public final void loadFromFile() {
		try {
			lock.lock();
			
			InputStream fin = context.openFileInput(fileName);
			
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(fin));
			String line;
			while ((line = bufReader.readLine()) != null) {
				if (line.length() > 1) {
					CarOffer o = CarOffer.parse(line); 
					items.add(o);
				}
				if (items.size() > capacity) {
					break;
				}
			}
			fin.close();
			
		} catch (Exception e) {
		} finally {
			lock.unlock();
		}
	}
}

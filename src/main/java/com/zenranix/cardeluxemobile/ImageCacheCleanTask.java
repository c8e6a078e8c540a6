package com.zenranix.cardeluxemobile;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * As a TimerTask it runs on the Timer's background thread, not the UI thread.
 */
final class ImageCacheCleanTask extends TimerTask {
  final MainActivity owner;

  ImageCacheCleanTask(MainActivity activity) {
    this.owner = activity;
  }

  /**
   * Parking items come before result items in the list handed to the image loader.
   */
  public final void run() {
    // The copy gives the image loader one list from both sources without touching either original.
    ArrayList list = new ArrayList();
    list.addAll(MainActivity.parkingList.items);
    list.addAll(MainActivity.resultsList.items);
    // Items in neither list are candidates for removal from the cache.
    this.owner.imageLoader.cleanCache(list);
  }
}

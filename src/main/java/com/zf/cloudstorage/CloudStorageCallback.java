package com.zf.cloudstorage;

import java.util.Iterator;
import java.util.Map;

/**
 * The game's side of a cloud storage: it merges conflicting states and hears of refreshes and
 * resets. Each call comes on the GL thread.
 */
public interface CloudStorageCallback {
  void onReset();

  /**
   * Returns the state to keep when the local and cloud states of a slot conflict, or null when
   * it cannot merge them. A side whose save is empty comes as a null iterator.
   */
  Map<String, Object> mergeStates(Iterator<Map.Entry<String, Object>> local,
      Iterator<Map.Entry<String, Object>> cloud);

  void onSlotRefreshed(int slot, boolean success);
}

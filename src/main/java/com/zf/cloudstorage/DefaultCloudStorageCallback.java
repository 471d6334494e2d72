/*
 * Copies every entry of the cloud iterator into a new key-sorted TreeMap and ignores the local
 * iterator entirely. A null cloud iterator gives an empty map, never null.
 */
package com.zf.cloudstorage;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class DefaultCloudStorageCallback implements CloudStorageCallback {

  @Override
  public void onReset() {
  }

  // Keeps the cloud state and ignores the local one.
  @Override
  public Map<String, Object> mergeStates(Iterator<Map.Entry<String, Object>> local,
      Iterator<Map.Entry<String, Object>> cloud) {
    
    // A TreeMap orders keys by their natural String order, so the merged map iterates in sorted
    // key order whatever order the cloud iterator used.
    Map<String, Object> newState = new TreeMap<String, Object>();
    while (cloud != null && cloud.hasNext()){
      Map.Entry<String, Object> entry = cloud.next();
      newState.put(entry.getKey(), entry.getValue());
    }
    
    return newState;
  }

  @Override
  public void onSlotRefreshed(int slot, boolean success) {
  }

}

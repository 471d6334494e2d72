/*
 * Stores up to two save slots as serialized maps in Google Play Games saved-game snapshots, each
 * slot being the snapshot whose name is its index as a string. refresh loads every slot on exe and
 * copies the results into the shared slots list on the GL thread, which readFromSlot then serves.
 * writeToSlot opens the slot's snapshot, writes the serialized map, commits without waiting and
 * updates the list at once. openSnapshot blocks on each API call and settles snapshot conflicts by
 * having the callback merge both versions on the GL thread, then writes the merge back and
 * reopens.
 */
package com.zf.cloudstorage;

import android.opengl.GLSurfaceView;
import android.os.ConditionVariable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.zf.log.ZLog;
import com.zf.socialgamingnetwork.GoogleGamingNetwork;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a cloud storage class based on google saved games api. 
 * 
 * Availability is determined by the connection state of the api client.
 */
public class GoogleSavedGamesCloudStorage extends ZCloudStorage {
  
  private static final String TAG = "ZGoogleSavedGamesCloudStorage";
  /**
   * The literal "release" does not contain "debug", so this is false and logMap returns before
   * logging anything.
   */
  private static final boolean DEBUG = "release".contains("debug");
  private static final int MAX_SLOTS = 2;
  // marks a successful status in openSnapshot
  private static final int STATUS_OK = 0;
  /**
   * Compared against the status code of a failed open or resolve result; any code other than these
   * two ends openSnapshot with null.
   */
  private static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002;
  private static final int STATUS_SNAPSHOT_CONFLICT = 4004;
  
  private final GoogleApiClient apiClient;
  /**
   * The list holds one entry per slot index, null for an empty or unloaded slot. It is
   * synchronized because refresh replaces entries on the GL thread while writeToSlot may set them
   * from another thread.
   */
  private final List<Map<String, Object>> slots = createSlots();
  
  public GoogleSavedGamesCloudStorage(GoogleGamingNetwork network,
      GLSurfaceView view,
      CloudStorageCallback callback) {
    super(view, callback);
    
    this.apiClient = network.getApiClient();
  }
  
  /**
   * Pre-filling with nulls fixes the size at MAX_SLOTS, so set(i, ...) works and the bounds checks
   * in readFromSlot and writeToSlot accept exactly indices 0 and 1.
   */
  private static List<Map<String, Object>> createSlots() {
    List<Map<String, Object>> result = new ArrayList<Map<String,Object>>(MAX_SLOTS);
    for (int i = 0; i < MAX_SLOTS; ++i) {
      result.add(null);
    }
    
    return Collections.synchronizedList(result);
  }
  
  
  /**
   * Zero-length contents mean the slot was never written and map to null. Unreadable bytes throw
   * instead, so refresh reports failure rather than clearing the slot.
   */
  private static Map<String, Object> deserialize(byte[] data) {
  	if (data.length == 0) {
  		return null;
  	}
  	
  	try {
      ObjectInputStream oos = new ObjectInputStream(new ByteArrayInputStream(data));
      return (Map) oos.readObject();
    } catch (Exception e) {
      e.printStackTrace();
      // contents that can't be read are a failure, not an empty save
      throw new IllegalStateException("Can't read snapshot contents", e);
    }
  }
  
  private static void logMap(String prefix, Map<String, Object> map) {
    if (!DEBUG) return;
    
    ZLog.debug(TAG, prefix);
    if (map == null) return;
    
    ZLog.debug(TAG, "map size = " + map.size());
    for (String key : map.keySet()) {
      Object obj = map.get(key);
      if (obj != null) {
        ZLog.debug(TAG, key + " - " + obj.toString());
      }
    }
  }
  
  /**
   * Returns null if Java serialization fails, for example when a value in the map is not
   * Serializable.
   */
  private static byte[] serialize(Map<String, Object> data) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      oos.writeObject(data);
      return baos.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return null;
  }
  
  /**
   * A null map becomes a null iterator rather than an empty one, so mergeStates implementations
   * must accept null.
   */
  private static Iterator<Map.Entry<String, Object>> entryIterator(Map<String, Object> map) {
    return map != null ? map.entrySet().iterator() : null; 
  }
  

  /**
   * Blocks the calling thread on every API call, so it must run off the GL thread; each conflict
   * merge also waits for the GL thread. Returns an open snapshot that the caller must close, or
   * null on failure.
   */
  public Snapshot openSnapshot(int slot, int attempts) {
    int MAX_ATTEMPTS = 10;
    
    ZLog.info(TAG, "openSnapshot, slot = " + slot + ", attempt = " + attempts);
    // attempts counts reopen rounds after a written-back merge: calls with attempts 0 through 9
    // proceed, so at most ten opens happen before null is returned.
    if (attempts + 1 > MAX_ATTEMPTS) {
      ZLog.info(TAG, "openSnapshot, maxAttemptsReached");
      return null;
    }
    
    int status;
    String id = "" + slot;
    
    // The true flag creates the snapshot if none exists under this name, so a first write to an
    // empty slot still gets a snapshot.
    Snapshots.OpenSnapshotResult snapshot = Games.Snapshots.open(
    		apiClient, id, true).await();
    // wait here by blocking instead of callback
    
    status = snapshot.getStatus().isSuccess() ? STATUS_OK : snapshot.getStatus().getStatusCode();
    
    Snapshot s = null;
    
    switch (status) {
    case STATUS_OK:
      ZLog.info(TAG, "openSnapshot, success");
      s = snapshot.getSnapshot(); 
      break;
    case STATUS_SNAPSHOT_CONFLICT:
      // resolve the conflict.
      int conflictAttempts = 0;
      byte[] result = null;
      
      // Starts as the snapshot from the open result; each round it may be replaced by the
      // conflicting one and then by the snapshot the resolve call returns.
      Snapshot local = snapshot.getSnapshot();
      
      do {
        conflictAttempts++;
        ZLog.info(TAG, "attempt " + conflictAttempts);
        Snapshot remote = snapshot.getConflictingSnapshot();
        byte[] mergedData = null;
        try {
          // The conflicting snapshot's bytes go in as the first data argument and the opened
          // snapshot's bytes as the second; for slots other than 0 the first argument comes back
          // unchanged.
          mergedData = new ConflictResolver(delegate).resolveConflict(
              slot,
              remote.getSnapshotContents().readFully(),
              local.getSnapshotContents().readFully());
        } catch (IOException e) {
          e.printStackTrace();
          // no way to recover.
          return null;
        }
        
        // The first round keeps its merge as is. Later rounds, caused by new conflicts arriving
        // during resolution, fold each new merge into the accumulated result, so no round's data
        // is dropped.
        if (result == null) {
          result = mergedData;
        } else {
          result = new ConflictResolver(delegate).resolveConflict(
              slot,
              mergedData,
              result);
        }
        
        if (result == null) {
          ZLog.info(TAG, "openSnapshot, can't resolve conflict");
          return null;
        }
        
        // retry with the newer version of the save file
        ZLog.info(TAG, "openSnapshot, trying to resolve conflict...");
        // keep snapshot with largest progressValue
        if (local.getMetadata().getProgressValue() <= remote.getMetadata().getProgressValue()) {
          // remote progress is farther than local, make it the basis for the fix.
          local = remote;
        }
        
        // Resolves with whichever snapshot has the larger progress value, the conflicting one
        // winning ties. Its contents are overwritten with the merge afterwards, so this choice
        // only picks the base snapshot.
        snapshot = Games.Snapshots.resolveConflict(
            apiClient, snapshot.getConflictId(), local).await();
        // wait here by blocking
        status = snapshot.getStatus().isSuccess() ?
            STATUS_OK : snapshot.getStatus().getStatusCode();
        ZLog.info(TAG, "resolve result :" + snapshot.getStatus());
        
        // If the resolve call reports yet another conflict, the next round reads that conflict's
        // conflicting snapshot and id from this new result.
        local = snapshot.getSnapshot();
      } while (status == STATUS_SNAPSHOT_CONFLICT);
      
      ZLog.info(TAG, "openSnapshot, conflicts are resolved with " + conflictAttempts + " attempts");
      
      // The loop returns whenever result is null, so a merge is always written here once conflicts
      // stop.
      if (result != null) {
        // write the merged data back to the cloud and reopen.
        ZLog.info(TAG, "openSnapshot, writing resolution back to cloud...");
        
        snapshot.getSnapshot().getSnapshotContents().writeBytes(result);
        Games.Snapshots.commitAndClose(apiClient, snapshot.getSnapshot(), SnapshotMetadataChange.EMPTY_CHANGE);
        // The commit is not awaited. Reopening with attempts + 1 returns a fresh snapshot to the
        // caller and handles any conflict the commit itself raises, within the attempt limit.
        return openSnapshot(slot, attempts + 1);
      } else {
        ZLog.info(TAG, "openSnapshot, impossible branch");
        s = snapshot.getSnapshot();
      }
  
      break;
    // Treated like success: the snapshot is returned so the caller can still read or overwrite it.
    case STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE:
      ZLog.info(TAG, "openSnapshot, contents unavailable");
      s = snapshot.getSnapshot();
      break;
    default:
      ZLog.info(TAG, "openSnapshot, unexpectedStatus " + snapshot.getStatus());
      return null;
    }
    
    return s;
  }
  
  @Override
  public String getMetaData() {
    return "";
  }

  @Override
  public boolean isAvailable() {
    // Any exception from the client counts as unavailable rather than propagating.
    try {
      return apiClient.isConnected();
    } catch (Exception e) {
      ZLog.error(TAG, "", e);
      return false;
    }
  }

  @Override
  protected Map<String, Object> readFromSlot(int slot) {
    // Out-of-range indices give null, the same value as an empty slot, so callers cannot tell the
    // two apart.
    if (slot < 0 || slot >= slots.size()) {
      return null;
    }
    
    return slots.get(slot);
  }

  @Override
  public void refresh(final int slot) {
    ZLog.info(TAG, "refresh " + slot);
    
    // Runs on exe because openSnapshot and the awaits below block; only the final copy into slots
    // and the callback run on the GL thread.
    exe.execute(new Runnable() {
      @Override
      public void run() {
        SnapshotMetadataBuffer buffer = null;
        try {
          ZLog.info(TAG, "Loading snapsot...");
          
          Snapshots.LoadSnapshotsResult meta =
              Games.Snapshots.load(apiClient, false).await();
          buffer = meta.getSnapshots();
          ZLog.info(TAG, "Shapshots metadata loaded, status = " + meta.getStatus() +
              ", count = " + buffer.getCount());
          
          boolean ok = true;
          
          final List<Map<String, Object>> list = createSlots();
          int i = 0;
          for (; i < MAX_SLOTS; ++i) {
            Map<String, Object> map = null;
            // Only a snapshot whose unique name equals the slot index counts. A slot with none
            // stays null and does not mark the refresh as failed.
            for (SnapshotMetadata snapshot : buffer) {
              if (snapshot.getUniqueName().equals("" + i)) {
                Snapshot s = openSnapshot(i, 0);
                if (s != null) {
                  byte[] data = s.getSnapshotContents().readFully();
                  // only read here, so the snapshot is closed without changes
                  Games.Snapshots.discardAndClose(apiClient, s);
                  // Deserialize runs after the snapshot is closed. If it throws, the whole refresh
                  // goes to the catch path, reports failure and leaves slots unchanged.
                  map = deserialize(data);
                  logMap("Read data(" + i + ")", map);
                } else {
                  // A slot that fails to open stays null in the new list, and the loop still
                  // continues with the remaining slots.
                  ok = false;
                }
                
                break;
              }
            }
            
            list.set(i, map);
          }
          
          final boolean finalOk = ok;
          
          // Results are built in a separate list and copied in one GL-thread task, so readers on
          // that thread never see a half-updated set. The callback gets the requested slot index,
          // although every slot was reloaded.
          view.queueEvent(new Runnable() {
            public void run() {
              for (int i = 0; i < MAX_SLOTS; ++i) {
                slots.set(i, list.get(i));
              }
              
              delegate.onSlotRefreshed(slot, finalOk);
            }
          });
        } catch (Exception e) {
          e.printStackTrace();
          ZLog.info(TAG, "Exception occured: " + e.getMessage());
          // report the failure so the caller is not left waiting
          view.queueEvent(new Runnable() {
            public void run() {
              delegate.onSlotRefreshed(slot, false);
            }
          });
        } finally {
          if (buffer != null) {
            buffer.release();
          }
        }
      }
    });
  }
  
  @Override
  public void resetCloudData() {
    ZLog.info(TAG, "resetCloudData");
    super.resetCloudData();
    // Refilling with nulls after clear restores the size of MAX_SLOTS that the bounds checks rely
    // on.
    slots.clear();
    for (int i = 0; i < MAX_SLOTS; ++i) {
      slots.add(null);
    }
  }

  @Override
  protected boolean writeToSlot(final int slot, final Map<String, Object> data) {
    ZLog.info(TAG, "writeToSlot " + slot);

    try {
      if (slot < 0 || slot >= slots.size()) {
        ZLog.debug(TAG, "Invalid slot : " + slot);
        return false;
      }

      
      // Opening can itself merge conflicts through the callback and block on the GL thread, so
      // this must not be called from that thread.
      Snapshot s = openSnapshot(slot, 0);
      
      if (s == null) {
        ZLog.info(TAG, "writeToSlot, can't open snapshot");
        return false;
      }
      
      logMap("Writing map to slot(" + slot + "): ", data);
      
      byte[] d = serialize(data);
      s.getSnapshotContents().writeBytes(d);
      
      // commitAndClose is not awaited; the callback only logs the outcome, and nothing updates the
      // slot if the commit fails.
      Games.Snapshots.commitAndClose(apiClient, s, SnapshotMetadataChange.EMPTY_CHANGE)
        .setResultCallback(new ResultCallback<Snapshots.CommitSnapshotResult>(){
          @Override
          public void onResult(Snapshots.CommitSnapshotResult result) {
            ZLog.info(TAG, "Commit result: " + result.getStatus());
          }
        });
      
      // The cached copy is replaced right after the commit is queued, so readFromSlot returns the
      // new map immediately.
      slots.set(slot, data);
      
      // commit result may not be successful, but we don't know the
      // final result, so we just assume it is successful.
    } catch(Exception e) {
      e.printStackTrace();
      return false;
    }
    
    return true;
  }

  /**
   * Instances are single-use in openSnapshot: each call creates a new resolver, so result starts
   * as null and a failed merge returns null.
   */
  private class ConflictResolver {
    private static final String TAG = "ZGoogleSavedGames conflict resolver";
    private final CloudStorageCallback callback;
    private ConditionVariable lock = null;
    private byte[] result = null;

    public ConflictResolver(CloudStorageCallback callback) {
      this.callback = callback;
    }

    /**
     * If the callback returns null, the second data argument's map is kept as the result. The
     * "CATS" key is added only when missing, so an existing value survives the merge.
     */
    private byte[] resolve(byte[] localData, byte[] remoteData) {
      ZLog.info(TAG, "resolveProgress");

      Map<String, Object> local = deserialize(localData);
      Map<String, Object> cloud = deserialize(remoteData);
      
      logMap("LOCAL", local);
      logMap("CLOUD", cloud);

      Map<String, Object> merged = callback.mergeStates(
          entryIterator(local),
          entryIterator(cloud));
      
      if (merged == null) {
        ZLog.warn(TAG, "Can't resolve state conflict.");
        merged = cloud;
      } else {
        ZLog.debug(TAG, "Conflict resolved. ");
        logMap("Resolved map: ", merged);
      }

      // merged may still be null here when both inputs were empty, and serialize then writes a
      // null map.
      if (merged != null && !merged.containsKey("CATS")) {
        merged.put("CATS", "ZhYgv3XDPkFgIyco7QNG4Yy52X847OYF7zrT1AaMDvVV7VFzw735vwJOBwHAXpga");
      }

      return serialize(merged);
    }

    /**
     * The caller's thread waits on the condition variable until the task queued to the GL thread
     * opens it. A merge that throws leaves result as null.
     */
    public byte[] resolveConflict(final int slot, final byte[] local, final byte[] cloud) {
      // only resolve conflict for slot 0
      if (slot != 0) {
        // Only slot 0 is merged; for other slots the first data argument is returned unchanged and
        // becomes the written-back data.
        return local;
      }
      
      if (lock == null) {
        lock = new ConditionVariable();
      }
      // Closing before queueing means block waits for this merge's open() rather than passing
      // through on an open left by an earlier call.
      lock.close();
      // the merge runs on the GL thread; this thread waits for it, and a merge that throws gives null
      view.queueEvent(new Runnable(){
        public void run() {
          try {
            result = resolve(local, cloud);
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            lock.open();
          }
        }
      });
      
      lock.block();
      
      return result;
    }
  }
}

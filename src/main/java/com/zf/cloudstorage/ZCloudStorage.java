package com.zf.cloudstorage;

import android.opengl.GLSurfaceView;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Slots of saved game state kept in the cloud. Work that blocks runs on exe; results reach the
 * delegate on the GL thread of view.
 */
public abstract class ZCloudStorage {
  protected final GLSurfaceView view;
  protected final CloudStorageCallback delegate;
  protected final ExecutorService exe = Executors.newSingleThreadExecutor();

  public ZCloudStorage(GLSurfaceView view, CloudStorageCallback delegate) {
    this.view = view;
    this.delegate = delegate;
  }

  public abstract String getMetaData();

  public abstract boolean isAvailable();

  protected abstract Map<String, Object> readFromSlot(int slot);

  public abstract void refresh(int slot);

  protected abstract boolean writeToSlot(int slot, Map<String, Object> data);

  public void resetCloudData() {
    delegate.onReset();
  }

  /**
   * The slot's state as last read or written, or null.
   */
  public Map<String, Object> read(int slot) {
    return readFromSlot(slot);
  }

  /**
   * Writes on exe, since writing blocks and a conflict waits for the GL thread; the future gives
   * whether it succeeded.
   */
  public Future<Boolean> write(final int slot, final Map<String, Object> data) {
    return exe.submit(() -> writeToSlot(slot, data));
  }
}

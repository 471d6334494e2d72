/*
 * Tests the saved-games cloud storage against the in-memory PlayServer behind the located
 * GoogleApiClient. Slots are written through the storage, while the tests edit the server's maps
 * directly to act as another device or as a damaged save. Refresh results arrive through a
 * recording callback that puts each event, with its thread name, onto a blocking queue. Each test
 * signs in first, because a signed-out refresh fails.
 */
package com.zf.cloudstorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.PlayServer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zf.Engine;
import com.zf.socialgamingnetwork.ZGooglePlayServices;
import com.zf3.core.ServiceLocator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleSavedGamesCloudStorageTest {
    /**
     * Filled by the callback on the GL thread and read by the test thread; LinkedBlockingQueue
     * makes that handoff thread-safe and lets the reader wait.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private ZGooglePlayServices play;
    private PlayServer server;
    private GoogleSavedGamesCloudStorage storage;

    /** The game's default callback, telling the test what reaches it and on which thread. */
    private class Recorder extends DefaultCloudStorageCallback {
        @Override
        public void onReset() {
            events.add("reset");
        }

        @Override
        public Map<String, Object> mergeStates(Iterator<Map.Entry<String, Object>> local,
                Iterator<Map.Entry<String, Object>> cloud) {
            // The regex strips digits, spaces and hyphens, so a thread named "GLThread 42" is
            // recorded as "GLThread" and the check does not depend on its number.
            events.add("merge on " + Thread.currentThread().getName().replaceAll("[0-9 -]", ""));
            // Delegates to the default merge, so the tests check the default policy. In the
            // conflict test it keeps the other device's map and drops the local one.
            return super.mergeStates(local, cloud);
        }

        @Override
        public void onSlotRefreshed(int slot, boolean success) {
            events.add("refreshed " + slot + " " + success + " on "
                    + Thread.currentThread().getName().replaceAll("[0-9 -]", ""));
        }
    }

    @Before
    public void start() {
        // The storage is given the GLSurfaceView that the activity puts first in its content view,
        // and the callbacks are asserted to run on the GLThread.
        ViewGroup content = Engine.start().get().findViewById(android.R.id.content);
        play = ServiceLocator.getInstance().getService(ZGooglePlayServices.class);
        // The tests act as the server by editing this PlayServer's snapshots and
        // otherDeviceSnapshots maps directly.
        server = ServiceLocator.getInstance().getService(GoogleApiClient.class).server;
        storage = new GoogleSavedGamesCloudStorage(play, (GLSurfaceView) content.getChildAt(0), new Recorder());
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    private static byte[] serialized(Map<String, Object> map) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(map);
        return bytes.toByteArray();
    }

    private String event() throws InterruptedException {
        // Waits at most five seconds and gives null on timeout, so a missing event fails the
        // assertEquals instead of hanging the test.
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void writtenSlotsAreRefreshedAndOthersRejected() throws Exception {
        play.signInButtonPressed();
        // write returns a future whose get waits for the result. Slots 0 and 1 give true, while
        // slots 2 and -1 give false.
        assertTrue(storage.write(0, map("level", 3)).get());
        assertTrue(storage.write(1, map("level", 7)).get());
        assertFalse(storage.write(2, map("level", 1)).get());
        assertFalse(storage.write(-1, map("level", 1)).get());
        // After the reset, slot 0 reads as null locally, yet the server still holds the saves, and
        // refresh(0) brings back both levels.
        storage.resetCloudData();
        assertEquals("reset", event());
        assertNull(storage.read(0));

        storage.refresh(0);
        assertEquals("refreshed 0 true on GLThread", event());
        assertEquals(map("level", 3), storage.read(0));
        assertEquals(map("level", 7), storage.read(1));
        // Slots outside 0 and 1 read as null rather than throwing.
        assertNull(storage.read(2));
        assertNull(storage.read(-1));
    }

    @Test
    public void conflictOnSlotZeroIsMergedByTheCallbackAndWrittenBack() throws Exception {
        play.signInButtonPressed();
        assertTrue(storage.write(0, map("mine", 1)).get());
        assertTrue(storage.write(1, map("mine", 1)).get());
        // An entry in otherDeviceSnapshots makes the next open of that save a conflict.
        server.otherDeviceSnapshots.put("0", serialized(map("theirs", 2)));
        server.otherDeviceSnapshots.put("1", serialized(map("theirs", 2)));

        // Only slot 0 is refreshed here, so one merge event comes before the refreshed event, and
        // slot 1 still reads as the local map.
        storage.refresh(0);
        assertEquals("merge on GLThread", event());
        assertEquals("refreshed 0 true on GLThread", event());
        assertEquals(2, storage.read(0).get("theirs"));
        assertFalse(storage.read(0).containsKey("mine"));
        assertEquals(map("mine", 1), storage.read(1));
        assertTrue(server.otherDeviceSnapshots.isEmpty());
        // Saves are stored as Java-serialized maps, so the committed bytes for "0" must
        // deserialize to the merged state that read(0) returns.
        assertEquals(storage.read(0), new ObjectInputStream(new ByteArrayInputStream(server.snapshots.get("0"))).readObject());
    }

    @Test
    public void unreadableSaveFailsTheRefreshAndEmptyConflictingSaveMerges() throws Exception {
        play.signInButtonPressed();
        assertTrue(storage.write(0, map("mine", 1)).get());
        // These bytes are not a serialized map, so refresh(1) reports failure instead of throwing.
        server.snapshots.put("1", "not a save".getBytes());
        storage.refresh(1);
        assertEquals("refreshed 1 false on GLThread", event());

        server.snapshots.remove("1");
        // A zero-length conflicting save still goes through mergeStates, and the refresh succeeds.
        server.otherDeviceSnapshots.put("0", new byte[0]);
        storage.refresh(0);
        assertEquals("merge on GLThread", event());
        assertEquals("refreshed 0 true on GLThread", event());

        assertTrue(storage.write(0, map("mine", 1)).get());
        byte[] mine = server.snapshots.get("0");
        // When the conflicting version cannot be read, the refresh fails and the committed save
        // keeps exactly the bytes last written.
        server.otherDeviceSnapshots.put("0", "not a save".getBytes());
        storage.refresh(0);
        assertEquals("refreshed 0 false on GLThread", event());
        assertArrayEquals(mine, server.snapshots.get("0"));
    }

    @Test
    public void availabilityFollowsTheClientAndRefreshFailsSignedOut() throws Exception {
        // Engine.start also registers this class as the ZCloudStorage service, apart from the
        // instance built in start().
        assertTrue(ServiceLocator.getInstance().getService(ZCloudStorage.class) instanceof GoogleSavedGamesCloudStorage);
        assertFalse(storage.isAvailable());
        // When signed out, refresh still answers through the callback on the GL thread, with
        // success false.
        storage.refresh(1);
        assertEquals("refreshed 1 false on GLThread", event());
        play.signInButtonPressed();
        assertTrue(storage.isAvailable());
    }
}

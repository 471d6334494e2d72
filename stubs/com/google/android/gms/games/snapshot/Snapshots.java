package com.google.android.gms.games.snapshot;

import com.google.android.gms.PlayServer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the saved games API, on the snapshots of the client's stand-in server. Opening a
 * snapshot that another device also stored is a conflict (4004): getSnapshot() is the other
 * device's version, getConflictingSnapshot() this device's. Like the real client, each call
 * throws IllegalStateException while the client is not connected.
 */
public class Snapshots {
    public static final int STATUS_SNAPSHOT_CONFLICT = 4004;

    public static class OpenSnapshotResult {
        private final Status status;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        OpenSnapshotResult(Status status, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.status = status;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public Status getStatus() {
            return status;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }

        /** A conflict's id is the name of the snapshot in conflict. */
        public String getConflictId() {
            return snapshot.getMetadata().getUniqueName();
        }
    }

    public static class LoadSnapshotsResult {
        private final SnapshotMetadataBuffer snapshots;

        LoadSnapshotsResult(SnapshotMetadataBuffer snapshots) {
            this.snapshots = snapshots;
        }

        public Status getStatus() {
            return new Status(0);
        }

        public SnapshotMetadataBuffer getSnapshots() {
            return snapshots;
        }
    }

    public static class CommitSnapshotResult {
        public Status getStatus() {
            return new Status(0);
        }
    }

    private static PlayServer server(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return client.server;
    }

    /** A missing snapshot opens empty; the game always asks to create it. */
    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
        PlayServer server = server(client);
        byte[] other = server.otherDeviceSnapshots.get(name);
        byte[] mine = server.snapshots.get(name);
        if (other != null) {
            return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(new Status(STATUS_SNAPSHOT_CONFLICT),
                    new Snapshot(name, other), new Snapshot(name, mine != null ? mine : new byte[0])));
        }
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(new Status(0),
                new Snapshot(name, mine != null ? mine : new byte[0]), null));
    }

    /** Keeps the given snapshot's contents as the one version of the snapshot in conflict. */
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        PlayServer server = server(client);
        server.otherDeviceSnapshots.remove(conflictId);
        server.snapshots.put(conflictId, read(snapshot));
        return open(client, conflictId, true);
    }

    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot,
            SnapshotMetadataChange change) {
        server(client).snapshots.put(snapshot.getMetadata().getUniqueName(), read(snapshot));
        return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult());
    }

    /** Closes a snapshot without changes: the server keeps its version. */
    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        server(client);
    }

    public PendingResult<LoadSnapshotsResult> load(GoogleApiClient client, boolean forceReload) {
        List<SnapshotMetadata> names = new ArrayList<SnapshotMetadata>();
        for (String name : server(client).snapshots.keySet()) {
            names.add(new SnapshotMetadata(name));
        }
        return new PendingResult<LoadSnapshotsResult>(new LoadSnapshotsResult(new SnapshotMetadataBuffer(names)));
    }

    private static byte[] read(Snapshot snapshot) {
        try {
            return snapshot.getSnapshotContents().readFully();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

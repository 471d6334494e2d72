package com.google.android.gms.games.snapshot;

/** Stand-in: an open snapshot, its metadata and contents. */
public class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    /**
     * Built directly; the library's Snapshot is an interface.
     */
    public Snapshot(String name, byte[] data) {
        this.metadata = new SnapshotMetadata(name);
        this.contents = new SnapshotContents(data);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}

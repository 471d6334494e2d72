package com.google.android.gms.games.snapshot;

/** Stand-in: a change to a snapshot's metadata; the game commits only EMPTY_CHANGE. */
public class SnapshotMetadataChange {
    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();
}

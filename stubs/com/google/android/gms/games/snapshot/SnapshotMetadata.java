package com.google.android.gms.games.snapshot;

/** Stand-in: a snapshot's name and progress. */
public class SnapshotMetadata {
    private final String uniqueName;

    public SnapshotMetadata(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    /** Only an empty change is ever committed, so no snapshot has progress. */
    public long getProgressValue() {
        return 0;
    }
}

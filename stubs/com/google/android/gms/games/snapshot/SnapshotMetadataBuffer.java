package com.google.android.gms.games.snapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in: the metadata of the stored snapshots. */
public class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata> {
    private final List<SnapshotMetadata> items;

    /**
     * No get(int) here, unlike the library's buffer.
     */
    public SnapshotMetadataBuffer(List<SnapshotMetadata> items) {
        this.items = new ArrayList<SnapshotMetadata>(items);
    }

    public int getCount() {
        return items.size();
    }

    public void release() {
        items.clear();
    }

    @Override
    public Iterator<SnapshotMetadata> iterator() {
        return items.iterator();
    }
}

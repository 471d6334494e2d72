package com.google.android.gms.games.snapshot;

import java.io.IOException;

/** Stand-in: the bytes of an open snapshot. */
public class SnapshotContents {
    private byte[] data;

    public SnapshotContents(byte[] data) {
        this.data = data.clone();
    }

    public byte[] readFully() throws IOException {
        return data.clone();
    }

    /**
     * Always succeeds here, unlike the library's writeBytes.
     */
    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }
}

package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshots;

/** Stand-in: the games APIs under their plain names. */
public final class Games {
    public static final Snapshots Snapshots = new Snapshots();
}

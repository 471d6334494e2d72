package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.games.video.Videos;

/** Stand-in: the games APIs under their plain names. */
public final class Games {
    public static final Snapshots Snapshots = new Snapshots();
    public static final Videos Videos = new Videos();
}

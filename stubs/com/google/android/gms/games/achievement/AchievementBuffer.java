package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

/** Stand-in: a buffer of achievements. */
public class AchievementBuffer extends DataBuffer<Achievement> {
    public AchievementBuffer(List<Achievement> items) {
        super(items);
    }
}

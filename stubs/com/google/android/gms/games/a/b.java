package com.google.android.gms.games.a;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

/** Stand-in: a buffer of achievements. */
public class b extends DataBuffer<a> {
    public b(List<a> items) {
        super(items);
    }
}

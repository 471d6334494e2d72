package com.google.android.gms.plus.a.a;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

/** Stand-in: a buffer of people. */
public class b extends DataBuffer<a> {
    public b(List<a> people) {
        super(people);
    }
}

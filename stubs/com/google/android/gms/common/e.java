package com.google.android.gms.common;

import android.content.Context;

/** Stand-in: whether Play services are there; a(context) gives 0, success. */
public final class e {
    public static int a(Context context) {
        return 0;
    }
}

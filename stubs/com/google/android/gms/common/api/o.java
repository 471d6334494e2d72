package com.google.android.gms.common.api;

/** Stand-in: a result; a() is its status. */
public interface o {
    Status a();
}

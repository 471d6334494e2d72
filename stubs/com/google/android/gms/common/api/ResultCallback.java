package com.google.android.gms.common.api;

/** Stand-in: receives a pending result. */
public interface ResultCallback<R> {
    void onResult(R result);
}

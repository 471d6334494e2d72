package com.google.android.gms.common.api;

/** Stand-in: a result callback; b(result) receives the result. */
public interface p<R extends o> {
    void b(R result);
}

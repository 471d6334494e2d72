package com.google.android.gms.common.api;

/** Stand-in: a result; getStatus() is its status. */
public interface Result {
    Status getStatus();
}

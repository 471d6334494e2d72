package com.google.android.gms.plus.b;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;

/** Stand-in: loaded people. getStatus() its status, c() buffer. */
public class a implements Result {
    private final Status status;
    private final com.google.android.gms.plus.a.a.b people;

    public a(Status status, com.google.android.gms.plus.a.a.b people) {
        this.status = status;
        this.people = people;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public com.google.android.gms.plus.a.a.b c() {
        return people;
    }
}

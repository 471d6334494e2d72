package com.google.android.gms.plus.b;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.o;

/** Stand-in: loaded people. a() status, c() buffer. */
public class a implements o {
    private final Status status;
    private final com.google.android.gms.plus.a.a.b people;

    public a(Status status, com.google.android.gms.plus.a.a.b people) {
        this.status = status;
        this.people = people;
    }

    @Override
    public Status a() {
        return status;
    }

    public com.google.android.gms.plus.a.a.b c() {
        return people;
    }
}

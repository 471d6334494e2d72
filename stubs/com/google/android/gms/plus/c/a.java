package com.google.android.gms.plus.c;

/** Stand-in: the Plus API's options; a() gives a builder whose a() builds them. */
public final class a {
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        public com.google.android.gms.plus.c.a a() {
            return new com.google.android.gms.plus.c.a();
        }
    }
}

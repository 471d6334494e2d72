package com.google.android.gms.games.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.o;

/** Stand-in: the results of the achievement calls. */
public final class e {
    /** Loaded achievements: a() status, c() buffer, b() release. */
    public static class a implements o {
        private final Status status;
        private final com.google.android.gms.games.a.b buffer;

        public a(Status status, com.google.android.gms.games.a.b buffer) {
            this.status = status;
            this.buffer = buffer;
        }

        @Override
        public Status a() {
            return status;
        }

        public com.google.android.gms.games.a.b c() {
            return buffer;
        }

        public void b() {
            buffer.c();
        }
    }

    /** An updated achievement: a() status. */
    public static class b implements o {
        private final Status status;

        public b(Status status) {
            this.status = status;
        }

        @Override
        public Status a() {
            return status;
        }
    }
}

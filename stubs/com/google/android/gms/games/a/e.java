package com.google.android.gms.games.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;

/** Stand-in: the results of the achievement calls. */
public final class e {
    /** Loaded achievements: getStatus() its status, c() buffer, b() release. */
    public static class a implements Result {
        private final Status status;
        private final com.google.android.gms.games.a.b buffer;

        public a(Status status, com.google.android.gms.games.a.b buffer) {
            this.status = status;
            this.buffer = buffer;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public com.google.android.gms.games.a.b c() {
            return buffer;
        }

        public void b() {
            buffer.c();
        }
    }

    /** An updated achievement. */
    public static class b implements Result {
        private final Status status;

        public b(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }
}
